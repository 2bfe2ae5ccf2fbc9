/*
 * Shows the mall zones returned by the presenter's load request in a two-column grid, with
 * load-more turned off. Tapping a zone stores its position and code, rebinds every row, and passes
 * the zone to the listener when one is set. The highlight is chosen in bindItem by comparing each
 * item's code with the selected code. A caller can also set that code through setSelectedCode,
 * while getSelectedZone reads the stored position.
 */
package com.brivofen.oyou.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.brivofen.api.bean.mallStore.MallZone;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.decoration.SpacesItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.MallZonesPresenter;

import rx.Observable;

public class MallZonesFragment extends BaseListFragment<MallZonesPresenter, MallZone> {
    public static MallZonesFragment newInstance() {
        return new MallZonesFragment();
    }
    /**
     * Stays -1 until a zone is tapped, and getSelectedZone returns null while it is -1. Only
     * onItemClick changes it, so setSelectedCode alone does not change what getSelectedZone
     * returns.
     */
    private int selectedPosition = -1;
    /**
     * Compared with each item's code ignoring case; while it is null or empty, no row is
     * highlighted.
     */
    private String selectedCode;

    @Override
    protected void onItemClick(View view, int position) {
        MallZone zone = adapter.getItem(position);
        selectedPosition = position;
        selectedCode = zone.code;
        // Colors are set only in bindItem, so every row has to be rebound for the old highlight to
        // clear and the new one to appear.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onZoneSelected(zone);
        }
    }

    public interface OnZoneSelectedListener {
        void onZoneSelected(MallZone zone);
    }

    private OnZoneSelectedListener listener;

    @Override
    protected void bindItem(BaseViewHolder holder, MallZone item, final int position) {
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        tvName.setText(item.code + " " + item.name);
        // Highlight the zone whose code is currently selected
        boolean selected = !StringUtils.isEmpty(selectedCode) && selectedCode.equalsIgnoreCase(item.code);
        // The theme color marks the selected zone and gray marks all others; both colors are read
        // on every bind.
        int color = selected? getActivity().getResources().getColor(R.color.themeColor):
                getActivity().getResources().getColor(R.color.kTextGrayColor);
        tvName.setTextColor(color);
        // A click anywhere on the row root goes through onItemClick with the position captured
        // when the row was bound.
        holder.findView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mall_zone;
    }

    @Override
    protected Observable createRequest() {
        return presenter.load();
    }

    @Override
    protected void initLayoutManager() {
        // Two zones per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(0, 2));
        getRecyclerView().setLoadingMoreEnabled(false);
    }

    /**
     * Returns whatever item the adapter holds at the stored index at the time of the call.
     */
    public MallZone getSelectedZone() {
        if (adapter != null && selectedPosition != -1)
            return adapter.getItem(selectedPosition);
        else
            return null;
    }

    /**
     * Works before the adapter exists; the code is kept and applied when the rows are first bound.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
