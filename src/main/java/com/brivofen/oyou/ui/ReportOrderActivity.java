/*
 * Turns a locally stored cart into a submitted order. initViews loads the cart whose id came in
 * the intent, and finishes at once if none is found. It then reads tax, currency and the last-used
 * address from the store preferences, fills the payment-memo list and the quantity and total
 * lines, and either shows the stored address or fetches the first one from the server. Addresses
 * returned by the pick and edit screens, like the fetched default, go through setUserAddress,
 * which saves them and redraws the card. Submitting builds request lines from the cart rows in the
 * local database, sends the order, and on success clears the cart and opens the main screen on tab
 * 3.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.ReqCartDetail;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.rep.UserAddressesData;
import com.brivofen.api.bean.req.ReqCommon;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.SwitchView;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.PayMethodsAdapter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.HandyMemo;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class ReportOrderActivity extends TitleBaseActivity {
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.rl_new_address)
    RelativeLayout rlNewAddress;
    @BindView(R.id.rl_select_address)
    RelativeLayout rlSelectAddress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_memo)
    EditText etMemo;
    @BindView(R.id.btn_self_taking)
    SwitchView btnSelfTaking;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_user_address)
    RelativeLayout rlUserAddress;
    @BindView(R.id.tv_memo)
    TextView tvMemo;
    @BindView(R.id.tv_self_taking)
    TextView tvSelfTaking;

    /**
     * Parsed from the "appSelectCurrency" preference; stays null when nothing is stored, and the
     * total then uses the cart's currency name.
     */
    private CurrencySettings currencySettings;
    private Map<String, String> unitNames;
    private PackUnit saleSpecType;
    private Cart cart;
    private SharePreferenceUtils appPrefs;
    /**
     * taxRate stays 0 unless sale tax is enabled, in which case it is the buyer rate plus the
     * seller default rate (5 and 8 give 13); it is copied into cart.storeVatRate.
     */
    private boolean saleTaxEnabled;
    private double taxRate;
    /**
     * Never null once initViews has run (an empty UserAddress stands in when none is stored); sid
     * > 0 marks a real address.
     */
    private UserAddress userAddress;
    private ResData<SimpleData> submitResult;
    private PayMethodsAdapter payMethodsAdapter;
    private List<HandyMemo> payMethods;
    /**
     * Memo of the chosen payment method, sent with the order; starts as the first entry's memo and
     * stays null when the store has no entries.
     */
    private String buyerMemo;
    /**
     * Both ids are copied from the cart and key the cart-detail query and the cart removal after a
     * successful submit.
     */
    public long userId;
    private long mallStoreId;

    /**
     * The phone decides which card is shown, so an address without a phone counts as none. The
     * name joins company and contact with a space: "North" and "Wu" give "North Wu", and a missing
     * company gives " Wu".
     */
    private void showAddress(UserAddress userAddress) {
        if (!StringUtils.isEmpty(userAddress.phone)) {
            rlSelectAddress.setVisibility(View.VISIBLE);
            rlNewAddress.setVisibility(View.GONE);
            String name = StringUtils.isEmpty(userAddress.company) ? "" : userAddress.company;
            name += StringUtils.isEmpty(userAddress.contact) ? "" : (" " + userAddress.contact);
            tvName.setText(name);
            tvPhone.setText(userAddress.phone);
            tvAddress.setText(userAddress.address);
        } else {
            rlSelectAddress.setVisibility(View.GONE);
            rlNewAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for a single address (limit 1). Errors are ignored, so the new-address card
     * stays visible.
     */
    private void loadDefaultAddress() {
        ReqCommon reqCommon = new ReqCommon();
        reqCommon.limit = 1;
        rxManager.add(new StoreApi().getAddresses(reqCommon).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber(activity) {
            @Override
            protected void _onError(String message) {

            }

            @Override
            protected void _onNext(Object t, int id) {
                onAddressLoaded((ResData<UserAddressesData>) t, id);
            }

            protected void onAddressLoaded(ResData<UserAddressesData> resData, int id) {
                // Only a success code with at least one record changes anything; the first record
                // becomes the current address.
                if (resData.error.code == 0 && !ListUtils.isEmpty(resData.data.records)) {
                    UserAddress userAddress = resData.data.records.get(0);
                    setUserAddress(userAddress);
                }
            }
        }));
    }

    /**
     * The whole address is stored as JSON under "appUserAddress", which the next initViews reads
     * back, and its fields are also stored one by one. The field and the view are updated only
     * after the commit.
     */
    public void setUserAddress(UserAddress userAddress) {
        appPrefs.put("appUserAddress", Json2Bean.toJsonFromBean(userAddress))
                .put("appUserAddressId", userAddress.sid)
                .put("appUserAddressCompany", userAddress.company)
                .put("appUserAddressContact", userAddress.contact)
                .put("appUserAddressPhone", userAddress.phone)
                .put("appUserAddressAddress", userAddress.address)
                .commit();
        this.userAddress = userAddress;
        showAddress(userAddress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_order;
    }

    @Override
    public int getTitleText() {
        return R.string.submit_order;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes back from the address list and code 2 from the new-address editor; both
        // return the chosen address under "userAddress".
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            UserAddress address = (UserAddress) data.getSerializableExtra("userAddress");
            setUserAddress(address);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives id 0. If no cart is found the screen finishes before any other
            // field is set.
            long cartId = intent.getLongExtra("cartId", 0L);
            cart = DaoHelper.getInstance().getCart(cartId);
        }
        if (cart == null) {
            showToastById(R.string.no_data);
            terminate(null);
            return;
        }

        tvMemo.setText("1." + getString(R.string.buyer_memo));
        tvSelfTaking.setText("2." + getString(R.string.self_taking));
        tvSelfTaking.setText("2." + getString(R.string.self_taking));

        appPrefs = KFTApplication.getInstance().getAppStorePrefs();
        saleTaxEnabled = appPrefs.getBoolean("appEnableSaleTax", false);
        if (saleTaxEnabled) {
            // The rates are stored as strings, and parseDouble throws on anything non-numeric.
            double selfVatRate = Double.parseDouble(appPrefs.getString("appUserVatRate", "0"));
            double sellerVatRate = Double.parseDouble(appPrefs.getString("appDefaultTax", "0"));
            taxRate = selfVatRate + sellerVatRate;
        }
        cart.storeVatRate = taxRate;
        unitNames = new UnitNameMap().loadUnitNames();
        saleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();

        String str = appPrefs.getString("appSelectCurrency", null);
        if (!StringUtils.isEmpty(str)) {
            currencySettings = Json2Bean.getT(str, CurrencySettings.class);
        }
        mallStoreId = cart.appMallStoreId;
        userId = cart.appUserId;
        str = appPrefs.getString("appUserAddress", "");
        // Replacing a missing address with an empty object lets later code read sid without a null
        // check.
        userAddress = StringUtils.isEmpty(str) ? new UserAddress() : Json2Bean.getT(str, UserAddress.class);
        payMethods = DaoHelper.getInstance().getHandyMemos("SaleOrderPayMethod", mallStoreId);
        // An empty list still gets a fresh ArrayList so the adapter always has a list.
        if (ListUtils.isEmpty(payMethods)) payMethods = new ArrayList<>();
        else buyerMemo = payMethods.get(0).memo;
        payMethodsAdapter = new PayMethodsAdapter(activity, payMethods);
        // Picking a method replaces buyerMemo, so the last pick is what reportOrder sends.
        payMethodsAdapter.setOnSelectListener((i, memo) -> {
            buyerMemo = memo.memo;
        });

        mRecyclerView.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor)));
        mRecyclerView.setAdapter(payMethodsAdapter);

        String unitName = unitNames.get(PackUnit.Unit.getLabel());
        String saleUnitName = unitNames.get(saleSpecType.getLabel());

        // The count is shown in the base unit, plus the sale unit when its name differs (ignoring
        // case): 24 pcs in 2 boxes reads "24pcs/2box", while equal names give just "24pcs".
        String content = NumericFormat.formatDouble(cart.sumNumber) + unitName;
        if (!saleUnitName.equalsIgnoreCase(unitName)) {
            content += ("/" + NumericFormat.formatDouble(cart.sumPackingNumber) + saleUnitName);
        }
        tvNumber.setText(content);
        // Without a stored currency the cart's own currency name is shown, as on the cart page.
        tvTotalPrice.setText(NumericFormat.formatDouble(cart.sumTotalPrice) + (currencySettings != null ? currencySettings.entity.name : cart.currencyName));
        // A stored address with sid > 0 is shown directly; otherwise the first server address is
        // fetched and saved.
        if (userAddress.sid > 0) {
            showAddress(userAddress);
        } else {
            loadDefaultAddress();
        }

        rlNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jumpActivityForResult(activity, EditAddressActivity.class, 2);
            }
        });
        rlSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The current sid (0 when none is chosen) goes to the address list, whose result
                // arrives with request code 1.
                if (userAddress != null) {
                    data.putLong("userAddressId", userAddress.sid);
                }
                UIHelper.jumpActivityWithBundleForResult(activity, UserAddressesActivity.class, data, 1);
            }
        });
        // Open means self pickup: the address block is hidden, and reportOrder then skips the
        // address check.
        btnSelfTaking.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onOpened(SwitchView v) {
                v.setOpened(true);
                rlUserAddress.setVisibility(View.GONE);
            }

            @Override
            public void onClosed(SwitchView v) {
                v.setOpened(false);
                rlUserAddress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stops early when there is no network, or when delivery is chosen without an address. For
     * self pickup the address id sent stays 0.
     */
    @OnClick(R.id.btn_submit)
    public void reportOrder(View view) {
        if (!NetUtil.isNetworkAvailable(activity)) {
            showToastById(R.string.no_network);
            return;
        }
        String memo = etMemo.getText().toString();
        long userAddressId = 0L;
        boolean selfTaking = btnSelfTaking.isOpened();
        if (!selfTaking) {
            if (userAddress.sid <= 0L) {
                showToastById(R.string.select_user_address);
                return;
            }
            userAddressId = userAddress.sid;
        }
        // A final copy, so the anonymous Func1 below can capture it.
        long finalUserAddressId = userAddressId;
        rxManager.add(Observable.just("submitOrder").map(new Func1<String, ResData<SimpleData>>() {
            @Override
            public ResData<SimpleData> call(String str) {
                StoreApi storeApi = new StoreApi();

                // Order lines are read from the local database by store and user, not taken from
                // the cart object. Currency code, name and id are copied only when the cart has a
                // currency id > 0; otherwise each line carries only currencyType.
                List<CartDetail> list = DaoHelper.getInstance().getCartDetails(mallStoreId, userId);
                List<ReqCartDetail> details = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    CartDetail item = list.get(i);

                    ReqCartDetail detail = new ReqCartDetail();
                    detail.productId = item.productId;
                    detail.color = item.color;
                    detail.size = item.size;
                    detail.soPrice = item.soPrice;
                    detail.basePrice = item.basePrice;
                    detail.number = item.number;
                    detail.memo = item.memo;
                    detail.packingNumber = item.packingNumber;
                    detail.currencyType = cart.currencyType;
                    if (cart.currencyId > 0) {
                        detail.currencyCode = cart.currencyCode;
                        detail.currencyName = cart.currencyName;
                        detail.currencyId = cart.currencyId;
                    }
                    details.add(detail);
                }
                // the response stored by this subscriber is handed on as the mapped value
                submitResult = null;
                storeApi.createOrder(cart, mallStoreId, finalUserAddressId, memo, buyerMemo, details).subscribe(new ProgressSubscriber(activity) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(Object t, int id) {
                        ResData<SimpleData> responseData = (ResData<SimpleData>) t;
                        submitResult = responseData;
                    }
                });
                // The value handed on is whatever submitResult holds when the createOrder
                // subscribe call returns. If _onNext has not run, this is null and the failure is
                // shown.
                return submitResult;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber(activity, getString(R.string.submitting)) {
            @Override
            protected void _onError(String message) {
                ReportOrderActivity.this.showToast2(message);
            }

            @Override
            protected void _onNext(Object t, int id) {
                handleResult((ResData<SimpleData>) t, id);
            }

            // On success the order list is refreshed, the local cart is removed, and tab index 3
            // is both passed to MainActivity and saved as "tabCurrentIndex" before this screen
            // finishes with RESULT_OK. Any other result shows the server's message, or the generic
            // failure text when the result is null.
            protected void handleResult(ResData<SimpleData> resData, int id) {
                if (resData != null && resData.error.code == 0) {
                    KFTApplication.getInstance().refreshOrders();
                    showToastById(R.string.success);
                    DaoHelper.getInstance().removeCart(userId, mallStoreId);
                    Bundle bundle = new Bundle();
                    int tabIndex = 3;
                    bundle.putInt("selectTabIndex", tabIndex);
                    KFTApplication.getInstance().getGlobalPrefs().put("tabCurrentIndex", tabIndex).commit();
                    UIHelper.jumpActivityWithBundle(activity, MainActivity.class, bundle);
                    setResult(RESULT_OK);
                    terminate(null);
                } else {
                    _onError(resData != null ? resData.error.message : getString(R.string.fail));
                }
            }
        }));
    }

}
