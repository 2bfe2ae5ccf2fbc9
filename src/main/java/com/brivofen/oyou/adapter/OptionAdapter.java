/*
 * Lists HandyMemo entries as rows of memo text, with a check icon on at most one row.
 * selectedPosition starts at -1, so no row is checked until a tap or setSelectedPosition picks
 * one. A tap stores the row, redraws every row, and then reports the position and memo to the
 * listener. setSelectedPosition also redraws, so it can be called while the list is on screen.
 */
package com.brivofen.oyou.adapter;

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

public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HandyMemo> memos;

    private int selectedPosition = -1;
    private OptionSelectListener listener;

    public OptionAdapter(Context context, List<HandyMemo> memos) {
        this.context = context;
        this.memos = memos;
    }

    @Override
    public int getItemCount() {
        return memos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public OptionViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OptionViewHolder) holder, position);
    }

    public void bindItem(OptionViewHolder holder, final int position) {
        final HandyMemo memo = memos.get(position);
        holder.memoText.setText(memo.memo);

        // The click listener is attached to the whole row view and reset on every bind, so a
        // reused row reports the memo it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemSelected(position, memo);
                }
            }
        });

        // GONE removes the icon's space entirely in unchecked rows, unlike INVISIBLE.
        holder.checkIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Any value outside the list, such as -1, leaves every row unchecked after this redraw.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface OptionSelectListener {
        void onItemSelected(int position, HandyMemo memo);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView memoText;
        ImageView checkIcon;

        public OptionViewHolder(View itemView) {
            super(itemView);
            memoText = (TextView) itemView.findViewById(R.id.tv);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
