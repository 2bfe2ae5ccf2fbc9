/*
 * Shows one order passed in through the intent and lets the user order its goods again. initData
 * reads the order and the optional address extras, and quits early if no order came. It then wires
 * the submit button to a reorder request, fills the total-price text, puts an OrderDetailsFragment
 * into the container and fills the header block through fillOrderInfo. The header and total-price
 * views come from the @BindView fields, so they must be bound before initData runs. A successful
 * reorder broadcasts a tab-switch request and closes this screen.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.SimpleUserOrder;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.OrderDetailsFragment;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends TitleBaseActivity {

    /**
     * Bound to tv_totalPrice1, the price line outside the header. The header has its own
     * tv_totalPrice, which fillOrderInfo fills.
     */
    @BindView(R.id.tv_totalPrice1)
    TextView tvTotalPrice;
    /**
     * Container for the order summary; fillOrderInfo finds its child text views by id.
     */
    @BindView(R.id.order_intro)
    View header;

    private OrderDetailsFragment detailsFragment;
    private int loginUserId;
    private long mallStoreId;
    private SimpleUserOrder order;
    private UserAddress address;
    private SharePreferenceUtils prefs;


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail1;
    }

    @Override
    protected void onDestroy() {
        // Only the reference is cleared here; the fragment itself was added through the fragment
        // manager.
        detailsFragment = null;
        super.onDestroy();
    }

    @Override
    public int getTitleText() {
        return R.string.order_detail;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            order = (SimpleUserOrder) intent.getSerializableExtra("sUserOrder");
            address = (UserAddress) intent.getSerializableExtra("sUserAddress");
        }
        // Without an order nothing on this screen can be filled, so the user is asked to pick one
        // and the activity ends. The return keeps the code below from reading the null order.
        if (order == null) {
            showToast2(getString(R.string.please_select_order));
            terminate(null);
            return;
        }
        prefs = KFTApplication.getInstance().getAppStorePrefs();
        // If no store id was ever saved in the app's store preferences, mallStoreId defaults to 0.
        mallStoreId = prefs.getLong("mallStoreId", 0);
        loginUserId = KFTApplication.getInstance().getLoginUserID();
        findViewById(R.id.btn_submit).setOnClickListener((v) -> {
            // The reorder call takes a list of order ids; here the list always holds just this one
            // order's id.
            List<Long> soIds = new ArrayList<>();
            soIds.add(Long.valueOf(order.id));
            rxManager.add(StoreApi.getInstance().rebuyOrders(soIds).
                    compose(RxSchedulers.applySchedulers()).
                    subscribe(new ProgressSubscriber(activity, getString(R.string.submitting)) {
                        @Override
                        protected void _onNext(Object bean, int tag) {
                            handleResult((ResData<SimpleData>) bean, tag);
                        }

                        @Override
                        protected void _onError(String message) {
                            showToast2(message);
                        }

                        protected void handleResult(ResData<SimpleData> resData, int index) {
                            // An error code of 0 counts as success. A broadcast with action
                            // ptu2.action.switch.main.tab and extra selectTabIndex 2 is sent, and
                            // then this screen closes. Any other code shows the timeout text
                            // through _onError, so the server's own error is not displayed.
                            if (resData.error.code == 0) {
                                Intent intent = new Intent("ptu2.action.switch.main.tab");
                                intent.putExtra("selectTabIndex", 2);
                                sendBroadcast(intent);
                                terminate(null);
                            } else {
                                _onError(getString(R.string.timeout));
                            }
                        }
                    }));
        });

        // The total is formatted as a number, given thousand separators, and followed directly by
        // the currency name with no space between them.
        tvTotalPrice.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDouble(order.totalPrice)) + order.currencyName);
        detailsFragment = OrderDetailsFragment.newInstance(order, order.id);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, detailsFragment).commit();
        // commit only schedules the transaction, so the visibility hint is set on a fragment that
        // may not be attached yet.
        detailsFragment.setUserVisibleHint(true);

        fillOrderInfo(order);
    }

    private void fillOrderInfo(SimpleUserOrder order) {
        TextView tvSoId = (TextView) header.findViewById(R.id.tv_soId);
        TextView tvStatus = (TextView) header.findViewById(R.id.tv_status);
        TextView tvTotalPrice = (TextView) header.findViewById(R.id.tv_totalPrice);
        TextView tvNumber = (TextView) header.findViewById(R.id.tv_number);
        TextView tvOrderDateTime = (TextView) header.findViewById(R.id.tv_orderDateTime);
        TextView tvAddress = (TextView) header.findViewById(R.id.tv_address);
        TextView tvMemo = (TextView) header.findViewById(R.id.tv_memo);


        // Only a status equal to Sent, ignoring case, shows the sent text; every other status
        // shows processed.
        String status = this.getString(R.string.order_processed);
        if (order.status.equalsIgnoreCase("Sent")) {
            status = getString(R.string.order_sent);
        }
        tvStatus.setText(status);

        tvSoId.setText(order.psoId);
        tvTotalPrice.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDouble(order.totalPrice)) + order.currencyName);
        tvNumber.setText(NumericFormat.formatDouble(order.sumNumber));
        tvOrderDateTime.setText(order.orderDateTime);
        tvMemo.setText(order.memo);

        // address
        String addr = "";
        // The parts are joined with dashes even when a part is empty. For example, no company,
        // contact C and address A shows as "-C-A". With no address extra at all, the text is
        // empty.
        if (address != null) {
            addr += StringUtils.isEmpty(address.company) ? "" : address.company;
            addr += "-";
            addr += StringUtils.isEmpty(address.contact) ? "" : address.contact;
            addr += "-";
            addr += StringUtils.isEmpty(address.address) ? "" : address.address;
        }
        tvAddress.setText(addr);
    }
}
