/*
 * Shows one sale order as a list of line items, with a header for receiver, date and status and a
 * footer for memo, total, coupon, payment, shipping and order number. initViews builds the header
 * and footer into the list and draws any order passed in the starting intent at once through
 * showOrder. It then fetches the full details by id, and pull-to-refresh repeats that same fetch.
 * A successful fetch replaces saleOrder, redraws the header and footer, and hands the line records
 * to the adapter. onActivityResult stores an address chosen in another screen, closes after a
 * finished payment, and reveals the coupon row.
 */
package com.brivofen.oyou;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.ReqAppUserSaleOrder;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.AppUserSaleOrderDetailsData;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.adapter.OrderDetailAdapter;
import com.brivofen.oyou.bean.AppUserSaleOrder;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.SwipeItemLayout;

import java.util.ArrayList;

/**
 * 订单详情
 */

public class OrderDetailActivity extends TitleBaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    OrderDetailAdapter adapter;

    View footerView; //单数详情底部

    View headerView; //头部

    /**
     * Footer views, looked up from footerView in initViews and written by showOrder, so they stay
     * null until initViews has run.
     */
    TextView soIdText;
    TextView payTypeText;
    TextView shippingTypeText;

    /**
     * cartStoreId and mallStoreId together select the cart loaded from the local database in
     * initViews.
     */
    private int cartStoreId;
    private long mallStoreId;
    /**
     * orderId is the key for every detail request and is 0 when the intent has no "id" extra.
     * saleOrder holds the order last shown, first from the intent and then from each successful
     * fetch.
     */
    private long orderId;
    private AppUserSaleOrder saleOrder;


    TextView memoText;
    TextView totalText;
    TextView couponText;
    RelativeLayout addressLayout;
    TextView recNameText;
    TextView recAddressText;
    TextView orderDateTimeText;
    TextView statusText;


    RelativeLayout couponLayout;


    private SharePreferenceUtils appStorePrefs;

    private Cart cart;
    private ReqAppUserSaleOrder reqSaleOrder;
    private UserAddress userAddress;

    /**
     * Request codes matched in onActivityResult to tell which child screen returned.
     */
    private int requestCodeAddressAdd = 1;
    private int requestCodeAddressEdit = 2;
    private int requestCodePay = 3;
    private int requestCodeCoupon = 4;

    private ResData<SimpleData> simpleResponse;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled child screen leaves the page
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeAddressAdd || requestCode == requestCodeAddressEdit) {
                // The returned address is saved to the store preferences both as JSON and as
                // separate keys, then kept in the field. The local variable shadows the field,
                // which is why the assignment below uses this.
                UserAddress userAddress = (UserAddress) data.getSerializableExtra("userAddress");
                appStorePrefs.put("appUserAddress", Json2Bean.toJsonFromBean(userAddress))
                        .put("appUserAddressId", userAddress.sid)
                        .put("appUserAddressCompany", userAddress.contact)
                        .put("appUserAddressContact", userAddress.contact)
                        .put("appUserAddressPhone", userAddress.phone)
                        .put("appUserAddressAddress", userAddress.address)
                        .commit();

                this.userAddress = userAddress;

            } else if (requestCode == requestCodePay) {
                // A finished payment passes RESULT_OK back to the screen that opened this one,
                // then closes.
                setResult(RESULT_OK);
                terminate(null);
            } else if (requestCode == requestCodeCoupon) {
                couponLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();
        // The cart lookup below pairs this fixed id with the mall store id from preferences, which
        // falls back to 0 when none is saved.
        cartStoreId = 999999;
        mallStoreId = appStorePrefs.getLong("mallStoreId", 0L);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getLongExtra("id", 0);
            // An order passed in the intent lets the page draw before the network reply arrives.
            // It may be null, and showOrder then does nothing.
            saleOrder = (AppUserSaleOrder) intent.getSerializableExtra("order");
        }

        cart = DaoHelper.getInstance().getCart(cartStoreId, mallStoreId);

        // The adapter starts empty, and rows arrive only after loadOrderDetail succeeds.
        adapter = new OrderDetailAdapter(activity, new ArrayList<>());
        com.cncoderx.recyclerviewhelper.a_2.a(rv, adapter);
        rv.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor), 1));
        rv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        // Header and footer are inflated against rv without attaching, then registered with the
        // list. Their child views must be looked up here, because showOrder writes to them.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_order_detail, rv, false);
        addressLayout = (RelativeLayout) headerView.findViewById(R.id.rl_address);
        recNameText = (TextView) headerView.findViewById(R.id.tv_recName);
        recAddressText = (TextView) headerView.findViewById(R.id.tv_recAddress);
        orderDateTimeText = (TextView) headerView.findViewById(R.id.tv_orderDateTime);
        statusText = (TextView) headerView.findViewById(R.id.tv_status);
        com.cncoderx.recyclerviewhelper.a_2.a(rv, headerView);

        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_order_detail, rv, false);
        memoText = (TextView) footerView.findViewById(R.id.tv_memo);
        totalText = (TextView) footerView.findViewById(R.id.tv_total);
        couponLayout = (RelativeLayout) footerView.findViewById(R.id.rl_coupon);
        couponText = (TextView) footerView.findViewById(R.id.tv_coupon);
        payTypeText = (TextView) footerView.findViewById(R.id.tv_payType);
        shippingTypeText = (TextView) footerView.findViewById(R.id.tv_shippingType);
        soIdText = (TextView) footerView.findViewById(R.id.tv_soId);

        com.cncoderx.recyclerviewhelper.a_2.b(rv, footerView);

        TextView tv_print_end = (TextView) footerView.findViewById(R.id.tv_print_end);
        String printEndStr = KFTApplication.getInstance().getGlobalPrefs().getString("CompanyPrintEnd", "");
        // The closing text from global preferences stays hidden unless a non-empty value is
        // stored.
        tv_print_end.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(printEndStr)) {
            tv_print_end.setText(printEndStr);
            tv_print_end.setVisibility(View.VISIBLE);
        }

        // Draws the intent's order right away, so every header and footer view above must already
        // be bound.
        showOrder(saleOrder);

        mSwipeRefresh.setColorSchemeResources(
                R.color.colorPrimary
        );

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrderDetail(orderId);
            }
        });

        // First load. The refresh listener above calls the same method with the same orderId.
        loadOrderDetail(orderId);

    }

    /**
     * Requests details for id with the fixed extra arguments 9999 and 0, tracked by rxManager. The
     * second ProgressSubscriber argument is true only when the call did not start from a
     * pull-to-refresh.
     */
    private void loadOrderDetail(long id) {
        rxManager.add(StoreApi.getInstance().getSaleDetails(id, 9999, 0)
                .compose(RxSchedulers.<ResData<AppUserSaleOrderDetailsData>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<AppUserSaleOrderDetailsData>>(activity, !mSwipeRefresh.isRefreshing()) {
                    @Override
                    protected void _onError(String message) {
                        // Both outcomes stop the swipe spinner, so it does not keep spinning after
                        // a failed pull.
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    protected void _onNext(ResData<AppUserSaleOrderDetailsData> appUserSaleOrderDetailsDataResData, int id) {
                        mSwipeRefresh.setRefreshing(false);
                        // Only error code 0 counts as success. Any other code is dropped without a
                        // message, and the page stays as it was.
                        if (appUserSaleOrderDetailsDataResData.error.code == 0) {
                            saleOrder = appUserSaleOrderDetailsDataResData.data.saleOrder;
                            showOrder(saleOrder);
                            // An empty or missing record list leaves the adapter's earlier order
                            // and rows in place, while the header and footer already show the new
                            // order.
                            if (!ListUtils.isEmpty(appUserSaleOrderDetailsDataResData.data.records)) {
                                adapter.setOrder(saleOrder);
                                adapter.setOrderDetails(appUserSaleOrderDetailsDataResData.data.records);
                            }
                        }
                    }
                }));
    }


    /**
     * Copies an order's fields into the header and footer views and returns at once on null. The
     * payment and shipping rows are only ever made visible here. The coupon row is the one row
     * this method also hides.
     */
    private void showOrder(AppUserSaleOrder order) {

        if (order == null) {
            return;
        }

        // The total is the currency name, a space, then the price after formatDouble and
        // addThousandSeparator.
        String totalPriceStr = order.currencyName + " " + NumericFormat.addThousandSeparator(NumericFormat.formatDouble(order.totalPrice));

        memoText.setText(order.memo);
        totalText.setText(totalPriceStr);
        orderDateTimeText.setText(getString(R.string.order_datetime) + ":" + order.orderDateTime);
        soIdText.setText(order.soId);

        // Receiver name and address are written only when a phone number exists, and a null
        // sending address shows as empty text.
        if (!StringUtils.isEmpty(order.phone)) {
            recNameText.setText(order.receiverName + " " + order.phone);
            String sendingAddressStr = StringUtils.isEmpty(order.sendingAddress) ? "" : order.sendingAddress;
            recAddressText.setText(sendingAddressStr);
        }

        // The coupon row appears only for a positive coupon price. The currency and amount are
        // joined without the space the total uses.
        if (order.couponPrice > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            couponText.setText(order.currencyName + NumericFormat.formatDouble(order.couponPrice));
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(order.payType)) {
            footerView.findViewById(R.id.rl_payType).setVisibility(View.VISIBLE);
            payTypeText.setText(order.payType);
        }

        if (!StringUtils.isEmpty(order.shippingType)) {
            footerView.findViewById(R.id.rl_shippingType).setVisibility(View.VISIBLE);
            shippingTypeText.setText(order.shippingType);
        }

        // Picks one label in this order: a shippingStatus of "Shipped" (any case) gives shipping,
        // then a user-cancelled order gives cancel_order. Otherwise, with a non-empty
        // shippingStatus, an orderStatus of "NotPaid" gives waiting_to_pay and "NotShipped" gives
        // order_wait_ship. Anything else, including an empty shippingStatus, gives order_finish.
        // Example: shippingStatus "Pending", not cancelled, orderStatus "NotPaid" shows
        // waiting_to_pay.
        String statusStr = getString(!StringUtils.isEmpty(order.shippingStatus) && order.shippingStatus.equalsIgnoreCase("Shipped")
                ? R.string.shipping : !order.appUserCanceled ? (!StringUtils.isEmpty(order.shippingStatus) && order.orderStatus.equalsIgnoreCase("NotPaid") ? R.string.waiting_to_pay : ((!StringUtils.isEmpty(order.shippingStatus) && order.orderStatus.equalsIgnoreCase("NotShipped")) ? R.string.order_wait_ship : R.string.order_finish)) : R.string.cancel_order);
        statusText.setText(statusStr);
    }


    @Override
    protected void onDestroy() {

        // Clears the adapter, then drops view and data references before the base class tears
        // down.
        if (adapter != null) {
            adapter.clear();
        }

        footerView = null;
        headerView = null;
        adapter = null;
        cart = null;
        reqSaleOrder = null;
        simpleResponse = null;
        super.onDestroy();
    }

    @Override
    public int getTitleText() {
        return R.string.order_detail;
    }
}
