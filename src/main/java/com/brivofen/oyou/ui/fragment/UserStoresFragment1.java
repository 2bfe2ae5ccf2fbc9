/*
 * Lists the logged-in user's saved stores page by page from the server, reading every display
 * field from each store's linked mall store and ticking the row whose URL matches checkedUrl. When
 * the network is available, each loaded page is written to the local database through DaoHelper.
 * Deleting is confirmed from a bottom sheet and a dialog; it calls StoreApi first and removes the
 * store locally only after the server reports success. An empty result gets a blank UserStore row
 * that bindItem shows as the empty hint when its sid is not positive.
 */
package com.brivofen.oyou.ui.fragment;

import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.rep.UserStoresData;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.UserStoresPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserStoresFragment1 extends BaseListFragment<UserStoresPresenter, UserStore> {
    private View headerView;
    private String searchWord;
    private View footView;

    private String checkedUrl;
    private UserStoresFragment1.OnStoreSelectListener selectListener;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * The server is called first; the local database and list change only on error code 0. A
     * non-zero code toasts the message, and a null response changes nothing.
     */
    private void deleteStore(final UserStore store, final int position) {
        List<Long> list = new ArrayList();
        // Stores are deleted on the server by appMallStoreId.
        list.add(Long.valueOf(store.appMallStoreId));
        this.rxManager.add(new StoreApi().deleteStores(list).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber(this.getActivity(), this.getString(R.string.deleting)) {
            protected void onSuccess(ResData<SimpleData> t, int tag) {
                if (t != null && t.error.code == 0) {
                    ToastUtil.getInstance().showToast(UserStoresFragment1.this.getActivity(), UserStoresFragment1.this.getString(R.string.removed));
                    DaoHelper.getInstance().removeUserStore(store);
                    // position comes from the long-pressed row and is valid only if the list has
                    // not changed since.
                    UserStoresFragment1.this.adapter.getData().remove(position);
                    UserStoresFragment1.this.adapter.notifyDataSetChanged();
                } else if (t != null) {
                    this._onError(t.error.message);
                }

            }

            @Override
            protected void _onError(String message) {
                ToastUtil.getInstance().showToast(UserStoresFragment1.this.getActivity(), message);
            }

            @Override
            protected void _onNext(Object t, int requestCode) {
                onSuccess((ResData) t, requestCode);
            }
        }));
    }

    @Override
    public void onDataLoaded(int requestCode, Object res) {
        // Unlike the filtered variant, every network page is cached when the network is available,
        // with no check on store class.
        final ResData<UserStoresData> resData = (ResData) res;
        if (NetUtil.isNetworkAvailable(this.getActivity())) {
            this.rxManager.add(Observable.just("userStores").map(new Func1<String, ClearCacheResult>() {
                @Override
                public ClearCacheResult call(String s) {
                    // A page with recordCount 0 saves nothing and leaves existing local rows
                    // untouched.
                    if (((UserStoresData) resData.data).recordCount > 0) {
                        DaoHelper.getInstance().saveUserStores(((UserStoresData) resData.data).records);
                    }

                    return null;
                }
            }).compose(RxSchedulers.<ClearCacheResult>applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(this.getActivity()) {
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
        // Rows with sid 0 or below are the empty hint and have no mall store.
        if (this.adapter.getItem(position).sid <= 0L) {
            return;
        }
        // Rows with a positive sid must carry appMallStore, since this and bindItem read its
        // fields without a null check.
        setCheckedUrl(this.adapter.getItem(position).appMallStore.url);
        if (this.selectListener != null) {
            this.selectListener.onStoreSelected(position, (UserStore) this.adapter.getItem(position));
        }

    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserStore t, int pos) {
        // Only rows with a positive sid are drawn as stores; anything else shows just the empty
        // hint.
        if (t.sid > 0L) {
            holder
                    .findView(R.id.tv_empty).setVisibility(View.GONE);
            holder.setText2(R.id.tv_store_name, t.appMallStore.storeName).setText2(R.id.tv_phone, t.appMallStore.phone).setText2(R.id.tv_intro, t.appMallStore.intro);
            ImageView imageView = (ImageView) holder.findView(R.id.iv_store);
            String logoUrl = t.appMallStore.logoUrl;
            // The logo is loaded with rounded corners (GlideRoundTransform with 5), and
            // placeholder_shop is used while loading and on error.
            Glide.with(this.getActivity()).load(logoUrl).transform(new BitmapTransformation[]{new GlideRoundTransform(this.getActivity(), 5)}).placeholder(R.mipmap.placeholder_shop).error(R.mipmap.placeholder_shop).into(imageView);
            ImageView ivCheck = (ImageView) holder.findView(R.id.iv_check);
            // Case-insensitive match against the mall store URL set by onItemClick decides whether
            // the tick shows.
            if (!StringUtils.isEmpty(this.checkedUrl) && this.checkedUrl.equalsIgnoreCase(t.appMallStore.url)) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
        } else {
            // Only tv_empty is made visible; other views keep whatever a recycled row last set.
            holder.findView(R.id.tv_empty).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_store;
    }

    @Override
    protected Observable createRequest() {
        ReqUserStore request = new ReqUserStore();
        // The user id is read from global prefs under "appUserId", defaulting to 0 when absent,
        // and a new request is built on each call.
        request.appUserId = KFTApplication.getInstance().getGlobalPrefs().getInt("appUserId", 0);
        request.searchWord = this.searchWord;
        request.limit = 50;
        // Offset is pageNumber times 50, e.g. pageNumber 3 gives offset 150.
        request.offset = this.pageNumber * request.limit;
        return this.presenter.loadData(request);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        if (this.headerView != null) {
            this.getRecyclerView().addHeaderView(this.headerView);
        }

        if (this.footView != null) {
            this.getRecyclerView().setFootView(this.footView);
        }

        // Rows are separated by a divider in kLineColor with size 1, and pull-to-refresh is turned
        // off for this list.
        this.getRecyclerView().addItemDecoration(new ColorDividerItemDecoration(this.getResources().getColor(R.color.kLineColor), 1));
        this.getRecyclerView().setPullRefreshEnabled(false);
    }

    @Override
    protected void onItemLongClick(View v, final int pos) {
        final UserStore item = (UserStore) this.adapter.getItem(pos);
        // The empty hint row has no mall store, so it gets no sheet.
        if (item.sid <= 0L) {
            return;
        }
        View sheetView = LayoutInflater.from(this.getActivity()).inflate(R.layout.bottom_sheet_mallstore_apply, (ViewGroup) this.getActivity().findViewById(android.R.id.content), false);
        final TextView titleView = (TextView) sheetView.findViewById(R.id.tv_title);
        titleView.setText(item.appMallStore.storeName);
        sheetView.findViewById(R.id.btn_whatapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.getInstance().showToast(UserStoresFragment1.this.getActivity(), "whatapp" + titleView.getText().toString());
            }
        });
        this.bottomSheetDialog = new BottomSheetDialog(this.getActivity());
        this.bottomSheetDialog.setContentView(sheetView);
        this.bottomSheetDialog.show();
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView btnDel = (TextView) sheetView.findViewById(R.id.btn_del);
        btnDel.setVisibility(View.VISIBLE);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog commonDialog = new CommonDialog(UserStoresFragment1.this.getActivity());
                commonDialog.setMessage(UserStoresFragment1.this.getString(R.string.confirm_delete));
                // Confirming closes the sheet before the delete request starts, so its progress
                // dialog is not hidden behind the sheet.
                commonDialog.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserStoresFragment1.this.bottomSheetDialog.dismiss();
                        UserStoresFragment1.this.deleteStore(item, pos);
                    }
                });
                commonDialog.show();
            }
        });
    }

    public void setCheckedUrl(String checkedUrl) {
        // Rebinds every row so the previous tick is cleared as well as the new one set.
        this.checkedUrl = checkedUrl;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDataCount(int count) {
        // The count argument is ignored; emptiness is judged from the adapter's item count.
        int size = this.adapter.getItemCount();
        if (size <= 0) {
            // a store without sid is bound as the empty hint row
            List<UserStore> list = new ArrayList();
            UserStore temp = new UserStore();
            list.add(temp);
            this.adapter.setData(list);
        }

    }

    /**
     * Called from onItemClick only for rows with a positive sid.
     */
    public interface OnStoreSelectListener {
        void onStoreSelected(int pos, UserStore userStore);
    }
}
