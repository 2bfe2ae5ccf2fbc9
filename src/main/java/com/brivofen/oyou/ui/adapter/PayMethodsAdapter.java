/*
 * Lists saved HandyMemo entries as numbered payment choices and marks one as selected by toggling
 * the selected state of its right-hand icon. A tap stores the position, rebinds every row and then
 * reports the memo to the optional listener.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.HandyMemo;

import java.util.List;

public class PayMethodsAdapter extends RecyclerView.Adapter {
    private List<HandyMemo> memos;
    private Context context;
    private OnPayMethodSelectListener listener;
    /**
     * Starts at 0, so the first entry is marked before any tap; with an empty list nothing is
     * marked.
     */
    private int selectedPosition = 0;
    public PayMethodsAdapter(Context context, List<HandyMemo> memos) {
        this.memos = memos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return memos.size();
    }

    class PayMethodViewHolder extends RecyclerView.ViewHolder {
        TextView memoView;
        ImageView rightIconView;

        public PayMethodViewHolder(View itemView) {
            super(itemView);
            memoView = (TextView) itemView.findViewById(R.id.tv_pay_method);
            rightIconView = (ImageView) itemView.findViewById(R.id.label_right_icon);
        }
    }

    public PayMethodViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_pay_method, parent, false);
        return new PayMethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PayMethodViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setOnSelectListener(OnPayMethodSelectListener listener) {
        this.listener = listener;
    }

    public void bindItem(PayMethodViewHolder holder, final int position) {
        final HandyMemo memo = memos.get(position);
        // Numbered from 1, so the entry at position 2 with memo Cash reads "3.Cash".
        holder.memoView.setText((position + 1) + "." + memo.memo);
        // A new listener per bind captures the current position, so a recycled holder reports the
        // row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPayMethodSelected(position, memo);
                }
            }
        });
        // Set on every bind and true only for the stored position, so the icon's selected look
        // moves with each tap and never lingers on a recycled holder.
        holder.rightIconView.setSelected(selectedPosition == position);
    }

    public interface OnPayMethodSelectListener {
        void onPayMethodSelected(int position, HandyMemo bean);
    }
}
