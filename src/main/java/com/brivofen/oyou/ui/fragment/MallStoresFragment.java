/*
 * Shows a paged list of mall stores, filtered by mall zone, search word and store id, with
 * pageSize3 rows per page. Tapping a store logo opens a bottom sheet with its phone number and
 * intro. The add button calls StoreApi.addStore; on success it marks the store as added, so its
 * button redraws in the added style. updateSearch and reloadList reload through onRefresh,
 * setPageSize affects the next request, and setLoadingMoreEnabled2 takes effect only if called
 * before initLayoutManager runs.
 */
package com.brivofen.oyou.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.MallStoresPresenter;

import rx.Observable;

/**
 * Mall 店铺列表
 */
public class MallStoresFragment extends BaseListFragment<MallStoresPresenter, MallStore> {

    /**
     * Filters copied into every request by createRequest; updateSearch replaces the first two.
     */
    private String searchWord, storeId, mallZone;
    private BottomSheetDialog contactDialog;
    /**
     * Holds the position of the most recently bound row.
     */
    private int currentPosition = 0;
    /**
     * Rows per request, 20 unless changed through setPageSize.
     */
    private int pageSize3 = 20;
    /**
     * Read only in initLayoutManager.
     */
    private boolean loadingMoreEnabled = true;

    public static MallStoresFragment newInstance(String mallZone, String searchWord, String storeId) {
        MallStoresFragment fragment = new MallStoresFragment();
        fragment.mallZone = mallZone;
        fragment.searchWord = searchWord;
        fragment.storeId = storeId;
        return fragment;
    }

    /**
     * Row taps do nothing; the logo and the add button have their own listeners.
     */
    @Override
    protected void onItemClick(View itemView, int position) {

    }

    private void showContactSheet(final MallStore mallStore) {
        // Inflated against the content view for layout parameters but not attached; the dialog
        // takes it as its content.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_mallstore_apply, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        layout.findViewById(R.id.btn_phone).setOnClickListener(v -> {
            if (StringUtils.isEmpty(mallStore.phone)) {
                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.store_no_telephone));
            } else {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);//跳转到拨号界面
                intent.setData(Uri.parse("tel:" + mallStore.phone));
                startActivity(intent);
            }
        });
        // These two buttons only show a toast with the store name.
        layout.findViewById(R.id.btn_whatapp).setOnClickListener(v -> ToastUtil.getInstance().showToast(getActivity(), "whatapp" + mallStore.storeName));
        layout.findViewById(R.id.btn_viber).setOnClickListener(v -> ToastUtil.getInstance().showToast(getActivity(), "viber" + mallStore.storeName));
        TextView tv_phone = (TextView) layout.findViewById(R.id.tv_phone);
        TextView tv_desc = (TextView) layout.findViewById(R.id.tv_intro);
        // The phone and intro lines are hidden when empty.
        if (!StringUtils.isEmpty(mallStore.phone)) {
            tv_phone.setText(mallStore.phone);
            tv_phone.setVisibility(View.VISIBLE);
        } else {
            tv_phone.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(mallStore.intro)) {
            tv_desc.setText(mallStore.intro);
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        // A new dialog is made on each tap; the field keeps the latest one so the cancel button
        // can dismiss it.
        contactDialog = new BottomSheetDialog(getActivity());
        contactDialog.setContentView(layout);
        contactDialog.show();
        layout.findViewById(R.id.btn_cancel).setOnClickListener(v -> contactDialog.dismiss());
    }

    private void addStore(final MallStore mallStore) {
        rxManager.add(new StoreApi().addStore(mallStore.sid).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ResData<MallStore>>(getActivity(), getString(R.string.submitting)) {
            @Override
            protected void _onNext(ResData<MallStore> t, int sid) {
                handleResponse(t, sid);
            }

            protected void handleResponse(ResData<MallStore> mallStoreResData, int date) {
                // A zero error code flags the store as added, redraws the rows and shows a large
                // centred toast: confirm_auth when an invitation code is needed, otherwise added.
                // Other codes pass their message to _onError as a toast, and a null response shows
                // nothing.
                if (mallStoreResData != null && mallStoreResData.error.code == 0) {
                    mallStore.added = true;
                    adapter.notifyDataSetChanged();
                    String msg = mallStore.needInvitationCode ? MallStoresFragment.this.getString(R.string.confirm_auth) : MallStoresFragment.this.getString(R.string.added);
                    ToastUtil.getInstance().showCustomToast(MallStoresFragment.this.getActivity(), msg,16, R.layout.custom_toast_big,Gravity.CENTER);
                } else if (mallStoreResData != null) {
                    _onError(mallStoreResData.error.message);
                }
            }

            @Override
            protected void _onError(String message) {
                ToastUtil.getInstance().showToast(MallStoresFragment.this.getActivity(), message);
            }
        }));
    }

    @Override
    protected void convertItemAt(final BaseViewHolder holder, final MallStore mallStore, final int i) {
        currentPosition = i;
        holder.setText2(R.id.tv_store_name, mallStore.storeName).setText2(R.id.tv_phone, mallStore.phone).setText2(R.id.tv_intro, mallStore.intro);
        ImageView iv_store = holder.findView(R.id.iv_store);
        iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactSheet(mallStore);
            }
        });
        holder.loadImage(R.id.iv_store, getActivity(), mallStore.logoUrl, R.mipmap.placeholder_pro, R.mipmap.placeholder_pro, new GlideRoundTransform(getActivity(), 5));
        TextView btn_add = holder.findView(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already added store only shows a toast, and no second request is sent.
                if (mallStore.added) {
                    ToastUtil.getInstance().showToast(getContext(), getString(R.string.added));
                } else {
                    addStore(mallStore);
                }
            }
        });
        // Label, background and text colour all follow mallStore.added.
        btn_add.setText(getString(mallStore.added ? R.string.added : R.string.add_with_mark));
        btn_add.setBackgroundResource(mallStore.added ? R.drawable.selector_pressed_gray : R.drawable.selector_button);
        btn_add.setTextColor(getResources().getColor(mallStore.added?R.color.textGreyColor:R.color.textColor ));
    }


    public void updateSearch(String searchWord, String storeId) {
        // Replaces the filters and reloads through onRefresh.
        this.searchWord = searchWord;
        this.storeId = storeId;
        onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mall_store;
    }

    @Override
    protected Observable createRequest() {
        // The offset is pageNumber times the page size, e.g. pageNumber 3 with 20 rows gives
        // offset 60.
        ReqUserStore request = new ReqUserStore();
        request.storeId = this.storeId;
        request.searchWord = this.searchWord;
        request.mallZone = mallZone;
        request.limit = pageSize3;
        request.offset = pageNumber * request.limit;
        return presenter.loadData(request);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // loadingMoreEnabled is applied to the list only here.
        getRecyclerView().setLoadingMoreEnabled(loadingMoreEnabled);
    }

    public void reloadList() {
        onRefresh();
    }


    public void setMallZone(String mallZone) {
        this.mallZone = mallZone;
    }

    /**
     * Used from the next createRequest on.
     */
    public void setPageSize(int pageSize) {
        pageSize3 = pageSize;
    }

    public void setLoadingMoreEnabled2(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }
}
