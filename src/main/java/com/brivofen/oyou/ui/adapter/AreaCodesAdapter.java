/*
 * Shows a list of area codes in a RecyclerView, one row per AreaCodeBean with its name and code,
 * and reports taps to an optional listener. onCreateViewHolder and onBindViewHolder hand off to
 * newViewHolder and bindItem. Those methods inflate the row and fill it from the list the adapter
 * holds by reference, so any change to that list needs a notify call before the next layout.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.api.bean.AreaCodeBean;
import com.brivofen.oyou.R;

import java.util.List;

public class AreaCodesAdapter extends RecyclerView.Adapter {
    private List<AreaCodeBean> areaCodes;
    /**
     * Index of the last tapped row; it stays -1 until a row is tapped.
     */
    private int selectedPosition = -1;
    private Context context;
    private OnAreaCodeSelectListener listener;


    public AreaCodesAdapter(Context context, List<AreaCodeBean> areaCodes) {
        this.areaCodes = areaCodes;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return areaCodes.size();
    }

    class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            codeView = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }

    public AreaCodeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_area_code, parent, false);
        return new AreaCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AreaCodeViewHolder
        // instances.
        bindItem((AreaCodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setOnSelectListener(OnAreaCodeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each bind sets a fresh click listener that captures this position and bean, so a recycled
     * holder reports the row it currently shows.
     */
    public void bindItem(AreaCodeViewHolder holder, final int position) {
        final AreaCodeBean bean = areaCodes.get(position);
        holder.nameView.setText(bean.name);
        holder.codeView.setText(bean.code);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinds every visible row after the selection changes, then notifies the
                // listener with the tapped index and bean.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onAreaCodeSelected(position, bean);
                }
            }
        });
    }

    public interface OnAreaCodeSelectListener {
        void onAreaCodeSelected(int position, AreaCodeBean bean);
    }
}
