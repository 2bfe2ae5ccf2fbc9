/*
 * Lists the user's sale orders for one status filter and an optional search word, 20 per page, and
 * opens OrderDetailActivity on a tap. The status lives both in a field and in the fragment
 * arguments, so onCreate can restore it; filterByStatus updates both before refreshing.
 * createRequest builds a ReqUserSaleOrder for OrderPresenter, convertItemAt turns each order's
 * shipping and order status into one label, and onDataCount reports emptiness to an
 * OrderFilterListener.
 */
package com.brivofen.oyou.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.api.bean.req.ReqUserSaleOrder;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.OrderDetailActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.bean.AppUserSaleOrder;
import com.brivofen.oyou.presenter.OrderPresenter;
import com.brivofen.ptutu.global.KFTApplication;

import rx.Observable;

public class OrderFragment extends BaseListFragment<OrderPresenter, AppUserSaleOrder> {

    private String status;
    private String searchWord;
    private String unitLabel;

    private OrderFilterListener listener;

    private boolean hasMore;

    public static OrderFragment newInstance(String status){
        OrderFragment fragment = new OrderFragment();
        // The unit label is read from the application resources and appended after each
        // order's item count.
        fragment.unitLabel = KFTApplication.getInstance().getString(R.string.unit);
        fragment.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The status is restored from the arguments and the unit label is reloaded here, because an
     * instance the system recreates skips newInstance and would otherwise have neither.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            status = getArguments().getString("status");
        }
        unitLabel = KFTApplication.getInstance().getString(R.string.unit);
    }

    @Override
    public void onDataLoaded(int dataType, Object paramObject) {
        if(!hasMore){
            getRecyclerView().refreshComplete();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_sale_order;
    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, final AppUserSaleOrder item, int position) {
        

        // The total price gets a thousands separator after formatDouble and is then wrapped with
        // the order's currency name by getMoney. The count line is the formatted item count
        // followed by the unit label.
        holder.setText2(R.id.tv_soId, item.soId)
                .setText2(R.id.tv_orderDateTime, item.orderDateTime)
                .setText2(R.id.tv_totalPrice, KFTApplication.getInstance().getMoney(item.currencyName, NumericFormat.addThousandSeparator(NumericFormat.formatDouble(item.totalPrice))))
                .setText2(R.id.tv_number, NumericFormat.formatDouble(item.sumNumber) + unitLabel);
        
        LinearLayout llMore = (LinearLayout) holder.findView(R.id.ll_more);
        llMore.setVisibility(View.GONE);

        // A "Shipped" shipping status (any case) wins over the order status; after it come
        // NotPaid, then NotShipped, and anything else, including a null orderStatus, shows as
        // finished. For example, orderStatus NotPaid with shippingStatus Shipped shows the
        // shipping label. ll_more stays hidden in every branch.
        String status;
        if(!StringUtils.isEmpty(item.shippingStatus) && item.shippingStatus.equalsIgnoreCase("Shipped")){
            status = getString(R.string.shipping);
            llMore.setVisibility(View.GONE);
        }else if(item.orderStatus!=null && item.orderStatus.equalsIgnoreCase("NotPaid")){
            status = getString(R.string.waiting_to_pay);
            llMore.setVisibility(View.GONE);
        }else{
            status = getString(item.orderStatus!=null && item.orderStatus.equalsIgnoreCase("NotShipped")?R.string.order_wait_ship:R.string.order_finish);
        }

        ((TextView) holder.findView(R.id.tv_status)).setText(status);


        // The whole order is passed as a Serializable, which AppUserSaleOrder implements, along
        // with its id.
        holder.findView(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id",item.id);
                bundle.putSerializable("order",item);
                UIHelper.jumpActivityWithBundle(getActivity(), OrderDetailActivity.class, bundle);
            }
        });
    }

    /**
     * The presenter's data type is set to 3 before each request. Offset is the page number times
     * 20, so page 3 starts at row 60.
     */
    @Override
    protected Observable createRequest() {
        presenter.setDataType(3);
        ReqUserSaleOrder reqUserSaleOrder = new ReqUserSaleOrder();
        reqUserSaleOrder.limit = 20;
        reqUserSaleOrder.offset = pageNumber * reqUserSaleOrder.limit;
        reqUserSaleOrder.status = status;
        reqUserSaleOrder.searchWord = searchWord;
        return presenter.loadData(reqUserSaleOrder);
    }

    /**
     * Preloading with a threshold of 10 is added on top of the base layout manager.
     */
    @Override
    protected void initLayoutManager() {
       super.initLayoutManager();
        getRecyclerView().setPreloadEnabled(true);
        getRecyclerView().setPreloadThreshold(10);
    }

    /**
     * Writing the new status into the arguments as well keeps it across recreation, since onCreate
     * reads it back from there.
     */
    public void filterByStatus(String status) {
        this.status = status;
        if(getArguments()!=null){
            getArguments().putString("status", status);
        }
        onRefresh();
    }

    /**
     * The keyword is stored for the next createRequest. Without a network it only shows the
     * no-network error; otherwise it hides the error view and calls setRefreshingMoveDelta(true)
     * on the list.
     */
    public void search(String keyword) {
        this.searchWord = keyword;
        if(!KFTApplication.getInstance().hasNetwork()){
            setErrorMessage(R.string.no_network);
            return;
        }
        setErrorViewVisible(false);
        getRecyclerView().setRefreshingMoveDelta(true);
    }

    public void setListener(OrderFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataCount(int dataCount) {
        if(listener!=null){
            // Emptiness comes from adapter.getItemCount(), not from dataCount.
            listener.onEmptyStateChanged(adapter.getItemCount()<=0);
        }
    }

    public interface OrderFilterListener{
        void onEmptyStateChanged(boolean empty);
    }
}
