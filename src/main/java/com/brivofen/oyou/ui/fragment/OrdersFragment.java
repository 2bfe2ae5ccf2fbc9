/*
 * Lists the logged-in user's orders 10 per page, optionally filtered by a date range and a search
 * word. lazyLoadData first reads the page from the local DAO and shows it when no filter is set.
 * When filters are set, the page is empty, or the query throws, it falls back to the base load,
 * which uses createRequest. Tapping an order fills in its address from JSON if needed and saves
 * the store URL to prefs. It then opens OrderDetailActivity with the order and address.
 * setDateRange and setSearchWord store the filters, onRefresh empties the list first, and
 * onDataCount shows the empty-box image when no rows remain.
 */
package com.brivofen.oyou.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.order.SimpleUserOrder;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.order.UserOrder;
import com.brivofen.api.bean.req.ReqUserOrder;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.OrderDetailActivity;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OrdersFragment extends BaseListFragment<StoreListPresenter, UserOrder> {

    /**
     * When this, endDate and searchWord are all null or empty, lazyLoadData may use the locally
     * stored orders.
     */
    private String startDate;

    private String endDate;
    private String searchWord;

    public static OrdersFragment newInstance() {
        OrdersFragment fragment = new OrdersFragment();
        // Read from prefs under "appUnitUnit", falling back to R.string.unit. It is appended to
        // the summed quantity in bindItem, while the total price uses each order's own
        // currencyName.
        fragment.currencyName =  KFTApplication.getInstance().getAppStorePrefs().getString("appUnitUnit",
                KFTApplication.getInstance().getString(R.string.unit));
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDataLoaded(int dataType, Object data) {
        // Ends the pull-to-refresh animation started in onRefresh; the loaded data itself is not
        // read here.
        if (!localMode)
            getRecyclerView().refreshComplete();

    }

    @Override
    public void onDataCount(int count) {

        // Decides from the adapter's row count, not from count, so a list that still has rows
        // keeps them.
        if (adapter == null || adapter.getItemCount() <= 0){
            showNoDataImage(R.mipmap.empty_box, true);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        UserOrder item = adapter.getItem(position);
        // The address may arrive only as JSON. It is parsed once and cached on the item, so later
        // clicks skip parsing; it stays null when both fields are empty.
        if (item.appUserAddress == null && !StringUtils.isEmpty(item.appUserAddressJson))
            item.appUserAddress = Json2Bean.getT(item.appUserAddressJson, UserAddress.class);
        Bundle bundle = new Bundle();
        // Both extras go through putSerializable, so SimpleUserOrder and UserAddress must be
        // Serializable.
        bundle.putSerializable("sUserOrder", new SimpleUserOrder(item));
        bundle.putSerializable("sUserAddress", item.appUserAddress);
        if (item.appMallStore != null) {
            // The store URL is committed before the detail screen opens. If the order has no
            // store, the URL saved earlier stays in prefs.
            KFTApplication.getInstance().getAppStorePrefs().put("storeUrl", item.appMallStore.url).commit();
        }
        UIHelper.jumpActivityWithBundle(getActivity(), OrderDetailActivity.class, bundle);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserOrder item, final int position) {
        // Uses the same parse-once caching as the address in onItemClick, this time for the store.
        if (item.appMallStore == null && !StringUtils.isEmpty(item.appMallStoreJson))
            item.appMallStore = Json2Bean.getT(item.appMallStoreJson, MallStore.class);
        holder.setText2(R.id.tv_store_name, item.appMallStore.storeName)
                .setText2(R.id.tv_soId, item.psoId)
                .setText2(R.id.tv_orderDateTime, item.orderDateTime)
                .setText2(R.id.tv_totalPrice, NumericFormat.addThousandSeparator(NumericFormat.formatDouble(item.totalPrice)) + item.currencyName)
                .setText2(R.id.tv_number, NumericFormat.formatDouble(item.sumNumber) + currencyName);
        TextView tvStatus = (TextView) holder.findView(R.id.tv_status);
        // Defaults to the sent label on the green shape. Only "Processed", in any case, switches
        // the label and background, so any other status also shows as sent.
        String statusStr = getString(R.string.order_sent);
        int bg = R.drawable.shape_green;
        if (item.status.equalsIgnoreCase("Processed")) {
            statusStr = getString(R.string.order_processed);
            bg = R.drawable.shape_green2;
        } else if (item.status.equalsIgnoreCase("Sent")) {
            statusStr = getString(R.string.order_sent);
        }
        tvStatus.setText(statusStr);
        tvStatus.setBackgroundResource(bg);

        holder.findView(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });
    }

    /**
     * The filters are stored first so the next createRequest picks them up. Offline, the list is
     * reset under the no-network message. Online, the error view is hidden and the list's
     * setRefreshingMoveDelta(true) is called.
     */
    public void setDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (!KFTApplication.getInstance().hasNetwork()){
            setErrorMessage(R.string.no_network);
            getRecyclerView().reset();
            return;
        }else {
            setErrorViewVisible(false);
            getRecyclerView().setRefreshingMoveDelta(true);
        }
    }

    // Shows locally stored orders first; falls back to the remote request
    @Override
    protected void lazyLoadData() {
        try{
            ReqUserOrder req = new ReqUserOrder();
            // Uses the same page size and offset as createRequest, so local and remote pages line
            // up; for example, page 1 covers offsets 10 to 19.
            req.limit = 10;
            req.offset = pageNumber * req.limit;
            req.startDateTime = startDate;
            req.endDateTime = endDate;
            req.searchWord = searchWord;
            req.appUserId = KFTApplication.getInstance().getLoginUserID();
            // The local query uses only user, offset and limit. Dates and search word reach only
            // the remote request, so local orders are used only when neither is set.
            List<UserOrder> orders = DaoHelper.getInstance().getUserOrders(req.appUserId, req.offset, req.limit);
            if (!ListUtils.isEmpty(orders) && StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate)
                    && StringUtils.isEmpty(searchWord)){
                showList(orders);
            }else {
                // Any exception from the local query lands in the catch below and takes this same
                // remote path.
                forceRefresh = false;
                super.lazyLoadData();
            }
        }catch (Exception e){
            forceRefresh = false;
            super.lazyLoadData();
        }

    }

    @Override
    public void onRefresh() {
        // Old rows are cleared so results from an earlier filter do not stay visible during the
        // reload. The empty image is hidden until onDataCount checks again.
        if (!localMode) {
            getRecyclerView().setRefreshing(true);
            if (adapter != null)
                adapter.setData(new ArrayList<>());
        }
        showNoDataImage(R.mipmap.empty_box, false);
        super.onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_order;
    }

    @Override
    protected Observable createRequest() {
        presenter.setDataType(3);
        ReqUserOrder req = new ReqUserOrder();
        req.limit = 10;
        req.offset = pageNumber * req.limit;
        req.startDateTime = startDate;
        req.endDateTime = endDate;
        req.searchWord = searchWord;
        req.appUserId = KFTApplication.getInstance().getLoginUserID();
        return presenter.getUserOrders(req);
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
        // Unlike setDateRange, being offline only shows the message and keeps the current list.
        if (!KFTApplication.getInstance().hasNetwork()){
            setErrorMessage(R.string.no_network);
            return;
        }else {
            setErrorViewVisible(false);
            getRecyclerView().setRefreshingMoveDelta(true);
        }
    }

    private boolean localMode;
    private String currencyName;
}
