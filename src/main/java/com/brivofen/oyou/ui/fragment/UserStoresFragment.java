/*
 * Shows the logged-in user's saved stores as a paged list filtered by mall zone, mall class and
 * search word, and ticks the row whose URL matches checkedUrl. lazyLoadData first reads matching
 * stores from the local database through DaoHelper and falls back to the base class's network load
 * only when that gives nothing or throws. Network results then reach onDataLoaded, which writes
 * them back to the database. A delete removes the row locally at once and then asks StoreApi to
 * delete it on the server. When the list is empty, onDataCount inserts a placeholder row with sid
 * -1 that bindItem draws as the empty hint, except for the Restaurant and Service classes, which
 * show an empty image instead.
 */
package com.brivofen.oyou.ui.fragment;

import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.rep.UserStoresData;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.UserStoresPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;
import com.brivofen.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserStoresFragment extends BaseListFragment<UserStoresPresenter, UserStore> {
    /**
     * URL of the selected store, compared case-insensitively against each row's effective URL in
     * bindItem to place the tick.
     */
    private String checkedUrl;
    private UserStoresFragment.OnStoreSelectListener selectListener;
    private BottomSheetDialog bottomSheetDialog;
    private String mallClass;
    private String mallZone;
    /**
     * Shared query object that lazyLoadData and createRequest both fill before every use, so each
     * load sees the current filters.
     */
    private ReqUserStore request;
    private String searchWord;

    /**
     * request is created only here, and lazyLoadData and createRequest write into it, so instances
     * must come from this factory.
     */
    public static UserStoresFragment newInstance(String checkedUrl,String mallZone,String mallClass) {
        UserStoresFragment fragment = new UserStoresFragment();
        fragment.checkedUrl = checkedUrl;
        fragment.mallZone = mallZone;
        fragment.mallClass = mallClass;
        fragment.request = new ReqUserStore();
        return fragment;
    }

    /**
     * After the user confirms, the store leaves the local database and the list before the server
     * is called. If there is no network, only the local delete happens. A server error shows its
     * message, but the row stays removed.
     */
    private void confirmDelete(final UserStore store, final int position) {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setMessage(getString(R.string.confirm_delete));
        commonDialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoHelper.getInstance().removeUserStore(store);
                if (UserStoresFragment.this.adapter != null) {
                    // position is the one captured when the row was bound, so it points at the
                    // right item only if the list has not shifted since.
                    UserStoresFragment.this.adapter.getData().remove(position);
                    UserStoresFragment.this.adapter.notifyDataSetChanged();
                }

                List<Long> list = new ArrayList();
                // The server deletes by appMallStoreId, not by the local sid.
                list.add(Long.valueOf(store.appMallStoreId));
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    UserStoresFragment.this.rxManager.add(new StoreApi().deleteStores(list).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber(UserStoresFragment.this.getActivity(), UserStoresFragment.this.getString(R.string.deleting)) {
                        @Override
                        protected void _onError(String message) {
                            ToastUtil.getInstance().showToast(UserStoresFragment.this.getActivity(), message);
                        }

                        @Override
                        protected void _onNext(Object t, int requestCode) {
                            onSuccess((ResData) t, requestCode);
                        }

                        protected void onSuccess(ResData<SimpleData> t, int requestCode) {
                            if (t == null) {
                                return;
                            }
                            // Error code 0 means success; any other code is routed to _onError,
                            // which toasts the server's message.
                            if (t.error.code != 0) {
                                _onError(t.error.message);
                            } else {
                                ToastUtil.getInstance().showToast(UserStoresFragment.this.getActivity(), UserStoresFragment.this.getString(R.string.removed));
                            }
                        }
                    }));
                }

                // The dialog is dismissed whether or not the server request was sent.
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void onDataLoaded(int requestCode, Object res) {
        // Results loaded with a mall class filter are never written to the local database.
        if(!StringUtils.isEmpty(mallClass)){
            return;
        }
        final ResData<UserStoresData> resData = (ResData) res;
        if (KFTApplication.getInstance().hasNetwork()) {
            // The save is wrapped in an Observable so it runs inside the chain set up by
            // RxSchedulers.applySchedulers rather than inline.
            this.rxManager.add(Observable.just("userStores").map(new Func1<String, ClearCacheResult>() {
                @Override
                public ClearCacheResult call(String s) {
                    // A response with recordCount 0 saves nothing, so rows already stored locally
                    // are kept.
                    if (((UserStoresData) resData.data).recordCount > 0) {
                        DaoHelper.getInstance().saveUserStores(((UserStoresData) resData.data).records);
                    }

                    // The null result is ignored by the empty subscriber below.
                    return null;
                }
            }).compose(RxSchedulers.<ClearCacheResult>applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(getActivity()) {
                @Override
                protected void _onError(String message) {
                }

                @Override
                protected void _onNext(ClearCacheResult t, int requestCode) {
                    onSuccess(t, requestCode);
                }

                protected void onSuccess(ClearCacheResult t, int requestCode) {
                }
            }));
        }
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        UserStore t = (UserStore) this.adapter.getItem(position);
        String url = t.url;
        // The linked mall store's URL wins over the store's own, matching the URL bindItem checks,
        // so the tick moves to the tapped row.
        setCheckedUrl(t.appMallStore!=null?t.appMallStore.url:url);
        if (this.selectListener != null) {
            this.selectListener.onStoreSelected(position, this.adapter.getItem(position));
        }
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, UserStore t, final int pos) {
        // sid -1 marks the placeholder row that only shows the empty hint
        if (t.sid == -1) {
            holder.findView(R.id.tv_empty).setVisibility(View.VISIBLE);
            holder.findView(R.id.rl_user_store).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.rl_user_store).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_empty).setVisibility(View.GONE);
            String storeName =t.storeName;
            String phone;
            String url = t.url;
            phone = t.phone;
            String logoUrl = t.logoUrl;
            String intro = t.intro;

            // When a linked mall store exists, every displayed field comes from it instead of the
            // store's own copy.
            if(t.appMallStore!=null){
                storeName = t.appMallStore.storeName;
                url = t.appMallStore.url;
                logoUrl = t.appMallStore.logoUrl;
                phone = t.appMallStore.phone;
                intro = t.appMallStore.intro;
            }
            holder.setText2(R.id.tv_store_name,storeName).setText2(R.id.tv_phone,phone)
                    .setText2(R.id.tv_intro,intro);


            ImageView imageView = (ImageView) holder.findView(R.id.iv_store);
            // The logo is loaded with rounded corners (GlideRoundTransform with 5), and
            // placeholder_shop is shown while loading and on error.
            Glide.with(getActivity()).load(logoUrl).transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)}).placeholder(R.mipmap.placeholder_shop).error(R.mipmap.placeholder_shop).into(imageView);
            // Tapping the logo opens the same bottom sheet as a long press.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserStoresFragment.this.onItemLongClick(holder.itemView, pos);
                }
            });
            ImageView ivCheck = (ImageView) holder.findView(R.id.iv_check);
            if (!StringUtils.isEmpty(this.checkedUrl) && this.checkedUrl.equalsIgnoreCase(url)) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
        }

        final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) holder.findView(R.id.swipe);
        TextView deleteText = (TextView) holder.findView(R.id.delete);
        // Restaurant and Service lists cannot delete, and the row is closed so a recycled view is
        // not left swiped open.
        if (!StringUtils.isEmpty(mallClass)&&(mallClass.equalsIgnoreCase("Restaurant")||mallClass.equalsIgnoreCase("Service"))) {
            swipeItemLayout.close();
            deleteText.setVisibility(View.GONE);
        } else {
            deleteText.setOnClickListener((View v) -> {
                    swipeItemLayout.close();
                    // The network is checked before the confirm dialog, so an offline tap never
                    // reaches the local delete.
                    if (!KFTApplication.getInstance().hasNetwork()) {
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.no_network));
                        return;
                    }
                    confirmDelete(t, pos);
            });
        }

        FrameLayout llMain = (FrameLayout) holder.findView(R.id.main);
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserStoresFragment.this.onItemClick(v, pos);
            }
        });
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UserStoresFragment.this.onItemLongClick(v, pos);
                // Returning false leaves the long press unconsumed, so Android may also deliver a
                // click when the finger lifts, running onItemClick after the sheet opens.
                return false;
            }
        });
    }

    public void setSelectListener(OnStoreSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void lazyLoadData() {
        request.appUserId = KFTApplication.getInstance().getLoginUserID();
        request.searchWord = searchWord;
        // The local read always asks for the first page: offset 0, limit 50.
        request.limit = 50;
        request.offset = 0;
        request.mallZone = mallZone;
        request.mallClass = mallClass;
        try {
            List<UserStore> list = DaoHelper.getInstance().getUserStores(request);
            // A non-empty cached list is shown directly and no network load is started.
            if (!ListUtils.isEmpty(list)) {
                showList(list);
            }else {
                // forceRefresh is cleared before the base load whenever the cache is empty or the
                // DAO read throws.
                forceRefresh = false;
                super.lazyLoadData();
            }
        } catch (Exception e) {
            forceRefresh = false;
            super.lazyLoadData();
        }


    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_store;
    }

    @Override
    protected Observable createRequest() {
        request.appUserId = KFTApplication.getInstance().getLoginUserID();
        request.searchWord = searchWord;
        request.limit = 50;
        // Offset is pageNumber times the page size, e.g. pageNumber 2 gives offset 100.
        request.offset = this.pageNumber * request.limit;
        request.mallZone = mallZone;
        request.mallClass = mallClass;
        return this.presenter.loadData(request);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // Lets SwipeItemLayout rows respond to swipes, which bring the delete button into view.
        getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        TextView empty = new TextView(getActivity());
        String emptyText = getString(R.string.no_data);
        if(!StringUtils.isEmpty(mallClass)&&mallClass.equalsIgnoreCase("Service") ){
            emptyText=getString(R.string.no_service_found);
        }
        empty.setText(emptyText);
        empty.setTextColor(getResources().getColor(R.color.kTextColor));
        // Service lists use no_service_found as the no-data text; every other class uses no_data.
        hideNoDataText(emptyText);
    }

    public void reload(){
        // Before the presenter exists there is nothing to refresh, so the call is ignored.
        if(presenter==null){
            return;
        }
        onRefresh();
    }

    @Override
    protected void onItemLongClick(View v, final int pos) {
        final UserStore item = (UserStore) this.adapter.getItem(pos);
        // The placeholder row (sid -1) and any row without a positive sid get no sheet.
        if (item.sid <= 0) {
            return;
        }
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_mallstore_apply, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        final TextView titleView = (TextView) sheetView.findViewById(R.id.tv_title);
        // The linked mall store's fields are shown when present, else the store's own, as in
        // bindItem.
        MallStore store = item.appMallStore;
        String phone = store != null ? store.phone : item.phone;
        String intro = store != null ? store.intro : item.intro;
        titleView.setText(store != null ? store.storeName : item.storeName);
        final TextView tvPhone = (TextView) sheetView.findViewById(R.id.tv_phone);
        TextView tvIntro = (TextView) sheetView.findViewById(R.id.tv_intro);
        // Phone and intro rows are hidden when their value is empty, so the sheet has no blank
        // lines.
        if(!StringUtils.isEmpty(phone)) {
            tvPhone.setText(phone);
            tvPhone.setVisibility(View.VISIBLE);
        }else{
            tvPhone.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(intro)){
            tvIntro.setText(intro);
            tvIntro.setVisibility(View.VISIBLE);
        }else{
            tvIntro.setVisibility(View.GONE);
        }
        sheetView.findViewById(R.id.btn_whatapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.getInstance().showToast(UserStoresFragment.this.getActivity(), "whatapp" + titleView.getText().toString());
            }
        });
        this.bottomSheetDialog = new BottomSheetDialog(getActivity());
        this.bottomSheetDialog.setContentView(sheetView);
        this.bottomSheetDialog.show();
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only an open sheet, so a second tap does nothing.
                if (UserStoresFragment.this.bottomSheetDialog.isShowing()) {
                    UserStoresFragment.this.bottomSheetDialog.dismiss();
                }

            }
        });
        TextView btnDel = (TextView) sheetView.findViewById(R.id.btn_del);
        btnDel.setVisibility(View.VISIBLE);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open while confirmDelete shows its own dialog on top.
                UserStoresFragment.this.confirmDelete(item, pos);
            }
        });
    }

    public void setMallZone(String mallZone) {
        // Mall zone, mall class and search word setters only store values, which take effect on
        // the next lazyLoadData or createRequest.
        this.mallZone = mallZone;
    }

    public void setMallClass(String mallClass) {
        this.mallClass = mallClass;
    }

    public void setCheckedUrl(String checkedUrl) {
        this.checkedUrl = checkedUrl;
        // A full rebind is needed so the old row loses its tick as well as the new row gaining
        // one.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataCount(int count) {
        // Service and Restaurant lists show the empty_box image and skip the placeholder row.
        if(!StringUtils.isEmpty(mallClass)&&mallClass.equalsIgnoreCase("Service")){
            showNoDataImage(R.mipmap.empty_box,true);
            return;
        }

        if(!StringUtils.isEmpty(mallClass)&&mallClass.equalsIgnoreCase("Restaurant") ){

            showNoDataImage(R.mipmap.empty_box,true);
            return;
        }
        // The count argument is not used; emptiness is judged from the adapter's current item
        // count.
        int size = this.adapter.getItemCount();
        if (size <= 0) {
            // show a single placeholder row instead of the no-data view
            List<UserStore> list = new ArrayList();
            UserStore temp = new UserStore();
            temp.sid=-1;
            list.add(temp);
            this.adapter.setData(list);
            // The no-data view is hidden so that the placeholder row is the only empty cue.
            noDataView.setVisibility(View.GONE);
        }
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
    /**
     * Called from onItemClick with the tapped position and its adapter item.
     */
    public interface OnStoreSelectListener {
        void onStoreSelected(int pos, UserStore userStore);
    }

}
