/*
 * Shows an order passed in through the intent, much like OrderDetailActivity, but without a
 * reorder request: the submit button opens StoreProductsActivity and closes this screen. Here the
 * header is not part of the layout. initData inflates it and hands it to the OrderDetailsFragment
 * before the fragment transaction is committed. fillOrderInfo then fills the header's text views,
 * so it has to run after headerView is inflated.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.bean.order.SimpleUserOrder;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.OrderDetailsFragment;

public class OrderDetailActivity1 extends TitleBaseActivity {

    /**
     * Bound to tv_totalPrice in the activity layout. The inflated header has a view with the same
     * id, which is filled separately.
     */
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;

    private OrderDetailsFragment detailsFragment;
    private SimpleUserOrder order;
    private UserAddress address;
    /**
     * The same instance is passed to the fragment, so the texts that fillOrderInfo sets appear on
     * the view the fragment was given.
     */
    private View headerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail1;
    }

    @Override
    protected void onDestroy() {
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
        // Without an order the screen cannot be shown, so the user is prompted and the activity
        // ends before any view is touched.
        if (order == null) {
            showToast2(getString(R.string.please_select_order));
            terminate(null);
            return;
        }

        findViewById(R.id.btn_submit).setOnClickListener((v) -> {
            UIHelper.jumpActivity(activity, StoreProductsActivity.class);
            terminate(null);
        });

        // Unlike OrderDetailActivity, no thousand separators are added here; the currency name
        // follows the number directly.
        tvTotalPrice.setText(NumericFormat.formatDouble(order.totalPrice) + order.currencyName);
        // The content view is passed only so the header gets layout parameters. Because
        // attachToRoot is false, the header is not added to the activity and appears only where
        // the fragment places it.
        headerView = LayoutInflater.from(
                activity).inflate(R.layout.header_order_detail1, (ViewGroup) findViewById(android.R.id.content), false);
        detailsFragment = OrderDetailsFragment.newInstance(order, order.id);
        detailsFragment.setHeaderView(headerView);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, detailsFragment).commit();
        detailsFragment.setUserVisibleHint(true);

        fillOrderInfo(order);
    }

    private void fillOrderInfo(SimpleUserOrder order) {
        TextView tvSoId = (TextView) headerView.findViewById(R.id.tv_soId);
        TextView tvStatus = (TextView) headerView.findViewById(R.id.tv_status);
        TextView tvTotalPrice = (TextView) headerView.findViewById(R.id.tv_totalPrice);
        TextView tvNumber = (TextView) headerView.findViewById(R.id.tv_number);
        TextView tvOrderDateTime = (TextView) headerView.findViewById(R.id.tv_orderDateTime);
        TextView tvAddress = (TextView) headerView.findViewById(R.id.tv_address);
        TextView tvMemo = (TextView) headerView.findViewById(R.id.tv_memo);


        // Only Sent, in any letter case, shows the sent text; any other status shows processed.
        String status = this.getString(R.string.order_processed);
        if (order.status.equalsIgnoreCase("Sent")) {
            status = getString(R.string.order_sent);
        }
        tvStatus.setText(status);

        tvSoId.setText(order.psoId);
        tvTotalPrice.setText(NumericFormat.formatDouble(order.totalPrice) + order.currencyName);
        tvNumber.setText(NumericFormat.formatDouble(order.sumNumber));
        tvOrderDateTime.setText(order.orderDateTime);
        tvMemo.setText(order.memo);

        // address
        String addr = "";
        // Empty parts keep their dashes, so no company with contact C and address A gives "-C-A".
        // A missing address extra leaves the text empty.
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
