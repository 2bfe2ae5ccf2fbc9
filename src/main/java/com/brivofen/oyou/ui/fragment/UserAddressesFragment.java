/*
 * Shows the user's addresses as a paged, swipeable list and tracks one selected address for
 * callers. Rows are bound in convertItemAt: a tap selects the row, the edit icon reports to an
 * OnEditListener, and a swipe-revealed delete asks for confirmation and then calls the server.
 * Selection is kept two ways, by sid and by position, and getSelectedAddress prefers the sid.
 * After any row removal, shiftSelectionAfterRemove moves the position so it stays inside the list.
 * Pages are requested 50 at a time through StoreApi.
 */
package com.brivofen.oyou.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.req.ReqCommon;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;
import com.brivofen.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UserAddressesFragment extends BaseListFragment<StoreListPresenter, UserAddress> {
    /**
     * getSelectedAddress falls back to this position when no row has selectedSid. It stays 0
     * until a row is clicked, so the first address is returned by default.
     */
    private int selectedPosition = 0;


    /**
     * This sid decides which row shows the checked radio icon and which address
     * getSelectedAddress returns. setSelectedSid changes both without moving selectedPosition.
     */
    private long selectedSid = 0;


    /**
     * Set by the host through setEditListener; while it is null, edit taps do nothing.
     */
    private OnEditListener editListener;

    @Override
    public void onDataLoaded(int apiCode, final Object data) {
        super.onDataLoaded(apiCode, data);
    }

    public void setSelectedSid(long sid) {
        selectedSid = sid;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Both selection keys are updated, then every row is rebound so the checked icon moves to
        // this row.
        selectedPosition = position;
        selectedSid = adapter.getItem(position).sid;
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, UserAddress data, int position) {

        // The name is company then contact with a leading space; with only a contact the text
        // starts with that space, and with neither it is empty.
        String company = "";
        String contact = "";
        if ( ! StringUtils.isEmpty(data.company) ){
            company = data.company;
        }

        if ( ! StringUtils.isEmpty(data.contact) ){
            contact = " " + data.contact;
        }

        holder.setText2(R.id.tv_name, company + contact).setText2(R.id.tv_phone, data.phone).setText2(R.id.tv_address,
                data.address);
        ImageView icon = (ImageView) holder.findView(R.id.iv_check);
        icon.setImageResource(
                selectedSid == data.sid ? R.mipmap.radio_s
                        : R.mipmap.radio);
        // position is the one captured at bind time; notifyDataSetChanged after a removal rebinds
        // the rows, so these listeners get fresh positions.
        holder.findView(R.id.iv_edit).setOnClickListener(v -> {
            if (editListener != null) {
                editListener.onEdit(position, adapter.getItem(position));
            }

        });
        final SwipeItemLayout item = (SwipeItemLayout) holder.findView(R.id.swipe);

        holder.findView(R.id.delete).setOnClickListener(v -> {
            // The swipe row closes before the network check, so it snaps back even when offline,
            // and no dialog opens then.
            item.close();
            if (!KFTApplication.getInstance().hasNetwork()) {
                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.no_network));
                return;
            }

            deleteAddress(data, position);
        });

        // A tap on the row body goes through onItemClick, the same path as a list item click.
        holder.findView(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, position);
            }
        });
    }

    /**
     * 编辑
     */
    public interface OnEditListener {
        void onEdit(int position, UserAddress data);
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * 删除
     */
    private void deleteAddress(final UserAddress bean, final int pos) {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(getString(R.string.confirm_delete));
        dialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Long> ids = new ArrayList<>();
                // The API takes a list; here it holds only this address's sid.
                ids.add(bean.sid);
                StoreApi api = new StoreApi();
                rxManager.add(api.deleteAddresses(ids).compose(RxSchedulers.applySchedulers())
                    .subscribe(new ProgressSubscriber<ResData<SimpleData>>(getActivity(), getString(R.string.deleting)) {
                        @Override
                        protected void _onError(String message) {
                            ToastUtil.getInstance().showToast(getActivity(), message);
                        }

                        @Override
                        protected void _onNext(ResData<SimpleData> simpleDataResData, int apiCode) {
                            onDataResult(simpleDataResData, apiCode);
                        }

                        protected void onDataResult(ResData<SimpleData> rs, int apiCode) {
                            // Success means error code 0; any other code shows the server message
                            // through _onError, and a null response does nothing.
                            if (rs != null && rs.error.code == 0) {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.removed));
                                // pos is this row's bind-time position; the row is removed locally
                                // without reloading the list.
                                adapter.getData().remove(pos);
                                shiftSelectionAfterRemove(pos);
                                adapter.notifyDataSetChanged();
                            } else if (rs != null) {
                                _onError(rs.error.message);
                            }
                        }
                    }));
            }
        });

        dialog.show();
    }

    public static UserAddressesFragment newInstance() {
        return new UserAddressesFragment();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();

        getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));

        setNoDataImage(R.mipmap.empty_addr);
        hideNoDataText(getString(R.string.no_address));



    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_address;
    }

    /**
     * 请求网络数据
     */
    @Override
    protected Observable createRequest() {
        StoreApi api = new StoreApi();
        presenter.setDataType(5);
        ReqCommon reqBean = new ReqCommon();
        // The offset grows by whole pages: pageNumber 2 with limit 50 asks from offset 100.
        reqBean.limit = 50;
        reqBean.offset = pageNumber * reqBean.limit;
        return api.getAddresses(reqBean);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();

        getRecyclerView().addItemDecoration(
                new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));
    }

    /**
     * Returns the checked address, else the one at selectedPosition; null only when the list is
     * empty.
     */
    public UserAddress getSelectedAddress() {
        for (UserAddress address : adapter.getData()) {
            if (address.sid == selectedSid) {
                return address;
            }
        }
        // With no sid match, for example after the checked address was removed, the remembered
        // position is used instead.
        if (adapter.getItemCount() > 0) {
            return adapter.getItem(selectedPosition);
        }
        return null;
    }

    @Override
    public void removeItem(int position) {
        // Does the same local removal as a server delete and keeps selectedPosition in range.
        adapter.getData().remove(position);
        shiftSelectionAfterRemove(position);
        adapter.notifyDataSetChanged();
    }

    private void shiftSelectionAfterRemove(int removed) {
        // Removing a row before the selection moves it back one so it keeps the same address:
        // selected 3, removed 1, gives 2. If the selection now points past the end it also steps
        // back: selected 2 of three rows, removed 2, gives 1. Removing the selected row itself
        // when it was not last keeps the index, which then names the following row. Math.max keeps
        // the index at least 0.
        if (removed < selectedPosition || selectedPosition >= adapter.getData().size()) {
            selectedPosition = Math.max(0, selectedPosition - 1);
        }
    }

}
