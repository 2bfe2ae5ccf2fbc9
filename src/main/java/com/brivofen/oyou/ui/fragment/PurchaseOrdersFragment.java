/*
 * Shows a paged list of purchase orders, one row per order with its id, supplier, total price in a
 * currency, quantity, order time and stock status. Tapping a row or its pricing button opens the
 * detail screen with that order and the server url. Each page is requested by createRequest with
 * the url and token held in fields. Those fields are set by newInstance and replaced by
 * updateParams, which also empties the list and starts a reload when the url is non-empty.
 */
package com.brivofen.oyou.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivofen.api.PurchaseApi;
import com.brivofen.api.bean.store.Currency;
import com.brivofen.api.bean.purchase.PurchaseOrder;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.core.widget.refresh.XRecyclerView;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.oyou.ui.purchase.PurchaseDetailActivity;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;

import rx.Observable;

/**
 * 进货单列表
 */
public class PurchaseOrdersFragment extends BaseListFragment<StoreListPresenter, PurchaseOrder> {
    private String url;
    private String token;
    private String unit;
    private String searchWord;
    private Currency currency;//当前币种
    /**
     * Fields are assigned directly on the new instance rather than through fragment arguments; the
     * unit comes from app preferences, falling back to the unit string resource.
     */
    public static PurchaseOrdersFragment newInstance(String url, String token) {
        PurchaseOrdersFragment instance = new PurchaseOrdersFragment();
        instance.url = url;
        instance.token = token;
        instance.unit = KFTApplication.getInstance().getAppStorePrefs().getString("appUnitUnit", KFTApplication.getInstance().getString(R.string.unit));
        return instance;
    }

    @Override
    public void onDataLoaded(int pageNumber, Object o) {

    }

    @Override
    protected void onItemClick(View view, int position) {
        PurchaseOrder purchaseOrder = adapter.getItem(position);
        Bundle bundle = new Bundle();
        // The order travels as a Serializable under "pOrder", with the same url, so the detail
        // screen addresses the same server.
        bundle.putSerializable("pOrder", purchaseOrder);
        bundle.putString("url", url);
        UIHelper.jumpActivityWithBundle(getActivity(), PurchaseDetailActivity.class, bundle);
    }

    @Override
    protected void convertItemAt(final BaseViewHolder h, PurchaseOrder item, final int position) {
        String unknownStr = getString(R.string.unknown);
        // Falls back to the "unknown" string when the order has no supplier.
        String supplierName = unknownStr;
        if(item.supplier != null) {
            supplierName = item.supplier.name;
        }
        h.setText2(R.id.tv_poId, item.poId).setText2(R.id.tv_supplier, supplierName);

        // The order's own currency wins over the fragment's currency field; if both are null the
        // name is empty and 2 decimals are used. A currency with decimals 0 formats both total
        // price and quantity with no decimals.
        int decimal = 2;
        //币种
        String currencyName = "";
        Currency currencyBean = item.currency != null?item.currency:currency;
        if(currencyBean != null){
            currencyName = currencyBean.name;
            decimal = currencyBean.decimals;
        }

        h.setText2(R.id.tv_totalPrice, NumericFormat.addThousandSeparator(NumericFormat.formatDigitToStr(item.totalPrice, decimal))+" "+currencyName)
                .setText2(R.id.tv_number, NumericFormat.formatDigitToStr(item.sumNumber, decimal))
                .setText2(R.id.tv_time, item.orderDateTime);

        //入库状态
        TextView statusButton = (TextView) h.findView(R.id.btn_stock);
        boolean isStocked = false;
        // Case-insensitive match on "Stocked"; null, empty or any other status shows the
        // not-stocked label.
        if(!StringUtils.isEmpty(item.stockStatus) && item.stockStatus.equalsIgnoreCase("Stocked")){
            isStocked = true;
        }
        statusButton.setText(isStocked?R.string.stocked:R.string.not_stocked);

        //定价按钮
        h.findView(R.id.btn_makePrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pricing button reuses onItemClick, so it opens the same detail screen as
                // tapping the row.
                onItemClick(rootView, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_purchase_order;
    }

    @Override
    protected Observable createRequest() {
        presenter.setDataType(6);
        ReqPurchaseOrder reqPurchaseOrder = new ReqPurchaseOrder();
        reqPurchaseOrder.url = url;
        reqPurchaseOrder.token = token;
        reqPurchaseOrder.limit = 10;
        // Offset counts rows, not pages: page 0 starts at 0, page 2 at 20.
        reqPurchaseOrder.offset = pageNumber * reqPurchaseOrder.limit;
        reqPurchaseOrder.searchWord = searchWord;
        return new PurchaseApi(reqPurchaseOrder.url, reqPurchaseOrder.token)
                .searchPurchaseOrders(reqPurchaseOrder.searchBy, reqPurchaseOrder.limit, reqPurchaseOrder.offset);
    }

    @Override
    protected void initLayoutManager() {
        // Called after the base setup so the divider is added to the recycler view the base class
        // prepared.
        super.initLayoutManager();
        XRecyclerView recyclerView = getRecyclerView();
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));
    }

    /**
     * Clears the old rows first so no data from the previous url stays visible. An empty url stops
     * there with an empty list; otherwise the refresh is started so the next load uses the new url
     * and token.
     */
    public void updateParams(String url, String token){
        this.url = url;
        this.token = token;
        final XRecyclerView recyclerView = getRecyclerView();
        if(adapter != null){
            adapter.setData(new ArrayList());
        }
        if(StringUtils.isEmpty(url)) return;
        if(recyclerView != null){
            recyclerView.setRefreshingMoveDelta(true);
        }
    }
}
