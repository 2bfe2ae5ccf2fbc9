/*
 * Drives a pull-to-refresh list screen. initViews wires the XRecyclerView and an empty adapter,
 * and lazyLoadData asks the presenter for the first page. The refresh and load-more gestures call
 * onRefresh and onLoadMore, which send the subclass's createRequest to the presenter. The
 * presenter answers through the BaseListView callbacks, which fill or replace adapter data and
 * switch between the list, the no-data view and the error view. pageNumber is shared by these
 * paths: load-more raises it, and a failed or exhausted load lowers it again.
 */
package com.brivofen.core.baselist;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.core.BaseFragment;
import com.brivofen.core.PageMode;
import com.brivofen.core.R;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public abstract class BaseListFragment<T extends BaseListPresenter, K> extends BaseFragment<T>
        implements BaseListView<K>, XRecyclerView.LoadingListener {

    protected RecycleViewAdapter<K> adapter;
    /**
     * When true, onRefreshEmpty does not show the no-data view; it is set through lazyLoad.
     */
    private boolean emptyViewShown;
    protected String tag;
    XRecyclerView recyclerView;
    protected LinearLayout noDataView;
    LinearLayout errorView;
    protected boolean forceRefresh;
    protected boolean showLoading;
    TextView msgView;

    /**
     * Page counter that refresh resets to 0, onLoadMore increments, and a failed or empty
     * load-more decrements. showList builds a new adapter only while it is 0.
     */
    protected int pageNumber = 0;
    /**
     * Filled from getPageSize() in lazyLoadData and passed with every request; it stays 0 unless a
     * subclass overrides getPageSize.
     */
    protected int pageSize = 0;

    public void lazyLoad(boolean emptyViewShown){
        this.emptyViewShown = emptyViewShown;
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected abstract int getItemLayoutId();

    protected abstract Observable createRequest();

    @Override
    public void showList(List<K> items) {
        showContentView();
        // On the first page, or before any adapter exists, a new adapter is built around items and
        // attached. After two load-mores, for example, pageNumber is 2, so the existing adapter's
        // data is replaced wholesale with items instead.
        if (pageNumber == 0 || adapter == null) {
            adapter = new RecycleViewAdapter<K>(getItemLayoutId(), items) {
                @Override
                protected void convert(BaseViewHolder holder, K item) {
                    convertItem(holder, item);
                }

                @Override
                protected void convert(BaseViewHolder holder, K item, int position) {
                    convertItemAt(holder, item, position);
                }
            };
            initLayoutManager();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.getData().clear();
            adapter.getData().addAll(items);
            adapter.notifyDataSetChanged();
        }
        // Listeners are set in both branches so a newly built adapter also forwards taps to
        // onItemClick and onItemLongClick.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(view, position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_listview;
    }

    protected void convertItem(BaseViewHolder holder, K item) {
    }

    /**
     * The adapter's position-aware convert lands here and is forwarded to bindItem, so subclasses
     * can override either convertItem or bindItem.
     */
    protected void convertItemAt(BaseViewHolder holder, K item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(BaseViewHolder holder, K item, int position) {
    }

    protected abstract void onItemClick(View view, int position);

    protected void onItemLongClick(View view, int position) {
    }

    protected void initLayoutManager() {
        // Uses the presenter's context, so the presenter must be set before this runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(presenter.getContext()));
    }

    @Override
    protected void initViews() {
        Logger.d("BaseListFragment", "fragTag:" + tag, null);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycleView);
        noDataView = (LinearLayout) rootView.findViewById(R.id.no_data_view);
        errorView = (LinearLayout) rootView.findViewById(R.id.ll_pager_error);
        msgView = (TextView) rootView.findViewById(R.id.tv_msg);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_downgrey);
        // This fragment's onRefresh and onLoadMore serve as the view's loading callbacks.
        recyclerView.setLoadingListener(this);

        // The refreshing indicator starts at once; showContentView or onLoadError completes it
        // later.
        recyclerView.setRefreshing(true);

        initLayoutManager();
        // An empty adapter is attached up front so the list has one before the first response
        // arrives; it routes binding through the same hooks as the adapter built in showList.
        adapter = new RecycleViewAdapter<K>(getItemLayoutId(), new ArrayList<K>()) {
            @Override
            protected void convert(BaseViewHolder holder, K item) {
                convertItem(holder, item);
            }

            @Override
            protected void convert(BaseViewHolder holder, K item, int position) {
                convertItemAt(holder, item, position);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoadData() {
        // Page size is read before the first request because loadHomePage passes it on.
        pageSize = getPageSize();
        onBeforeLoad();
        loadHomePage();
    }

    public void clearList() {
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onBeforeLoad() {

    }

    protected int getPageSize() {
        return 0;
    }

    public void showContentView() {
        // refreshComplete is delayed by 500 ms. new Handler() binds to the calling thread's
        // looper, so this must run on a looper thread, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                recyclerView.refreshComplete();
            }
        }, 500);

        // Visibility changes only when needed: the no-data and error views are hidden and the list
        // is shown.
        if (noDataView.getVisibility() == View.VISIBLE) noDataView.setVisibility(View.GONE);
        if (errorView.getVisibility() == View.VISIBLE) errorView.setVisibility(View.GONE);

        if (recyclerView.getVisibility() != View.VISIBLE) recyclerView.setVisibility(View.VISIBLE);
    }

    public void setNoDataText(String text, boolean visible) {
        // Returns quietly when the no-data view has not been found.
        if (noDataView == null) return;

        TextView noDataTv = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        noDataTv.setText(text);
    }

    public void hideNoDataText(String text) {
        setNoDataText(text, false);
    }

    public void setNoDataImage(int imgResId) {
        // Needs initViews to have run first, because noDataView is used here without a null check.
        ImageView imageView = (ImageView) noDataView.findViewById(R.id.iv_no_data);
        imageView.setImageResource(imgResId);
    }

    public void showNoDataImage(int imgResId, boolean visible) {
        if (noDataView == null) return;

        ImageView imageView = (ImageView) noDataView.findViewById(R.id.iv_no_data);
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        imageView.setImageResource(imgResId);
    }

    @Override
    public void onLoadNoMore() {
        // Marks the list as exhausted and undoes the increment from onLoadMore, so pageNumber 3
        // goes back to 2.
        recyclerView.setNoMore(true);
        pageNumber--;
    }

    @Override
    public void onLoadFailed() {
        // Resets the view's loading state and rolls back the page increment, so the next
        // onLoadMore reaches the same page number again.
        recyclerView.reset();
        pageNumber--;
    }

    @Override
    public void onLoadError(int code) {
        // With rows already on screen, the list stays visible. Code 1001 shows the no-network
        // message and resets loading, 2002 hides the message, and other codes change nothing. With
        // no adapter or an empty one, the full error view is shown instead.
        if (adapter != null && (adapter == null || adapter.getItemCount() > 0)) {
            if (code == 1001) {
                setErrorMessage(R.string.no_network);
                recyclerView.reset();
            } else if (code == 2002) {
                setErrorViewVisible(false);
            }
        } else {
            setErrorViewVisible(false);
            recyclerView.refreshComplete();
            errorView.setVisibility(View.VISIBLE);
            // A tap retries only when the network is available: it calls
            // setRefreshingMoveDelta(true) and hides the error view; otherwise the tap does
            // nothing.
            errorView.setOnClickListener(view -> {
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    recyclerView.setRefreshingMoveDelta(true);
                    errorView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onDataCount(int count) {
    }

    @Override
    public void onLoadMoreSuccess(List items) {
        // Ends the load-more indicator and appends the new page to the adapter's existing data.
        recyclerView.loadMoreComplete();
        adapter.addData(items);
    }

    @Override
    public void onRefreshSuccess(List items) {
        showContentView();
        // Without an adapter the items go through showList. Otherwise the data is swapped in
        // place, and a null or empty list falls through to the empty-state handling.
        if (adapter == null) {
            showList(items);
        } else {
            adapter.setData(items);
            if (items == null || items.size() <= 0) {
                onRefreshEmpty(getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRefreshEmpty(String msg) {
        if (adapter != null) {
            showContentView();
            // Both the list's child views and the adapter data are cleared, so no stale rows stay
            // on screen.
            recyclerView.removeAllViews();
            adapter.setData(new ArrayList<>());
            recyclerView.refreshComplete();
        }else{
            showList(new ArrayList<>());
        }

        // A null or empty message, as the presenter passes, falls back to the no_data string.
        if(StringUtils.isEmpty(msg)){
            msg = getString(R.string.no_data);
        }

        // The no-data view is shown only when lazyLoad has not set emptyViewShown.
        if(!emptyViewShown){
            emptyViewShown = false;
            setNoDataText(msg, true);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(int dataType, Object t) {
    }

    public void setErrorViewVisible(boolean visible) {
        msgView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setErrorMessage(int resId) {
        if(resId != 0){
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(getString(resId));
        }else{
            msgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (rxManager != null) {
            rxManager.unregisterAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Any earlier empty state is hidden and paging restarts from 0 before a fresh list is
        // requested in REFRESH mode.
        setNoDataText("", false);
        if(noDataView != null){
            noDataView.setVisibility(View.GONE);
        }
        pageNumber = 0;
        presenter.loadListData(createRequest(), forceRefresh, pageSize, PageMode.REFRESH, showLoading);
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onLoadNoMore and onLoadFailed decrement it if that page
        // yields nothing.
        pageNumber++;
        presenter.loadListData(createRequest(), pageSize, PageMode.LOAD_MORE);
    }

    void loadHomePage() {
        // The error view is hidden before each first-page request so an earlier failure does not
        // stay visible.
        errorView.setVisibility(View.GONE);
        presenter.loadListData(createRequest(), forceRefresh, pageSize, PageMode.HOME_PAGE, showLoading);
    }

    public void removeItem(int pos) {
        // An out-of-range pos throws inside the try and is swallowed, leaving the list unchanged;
        // a missing or empty adapter is skipped.
        try {
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                adapter.getData().remove(pos);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

}
