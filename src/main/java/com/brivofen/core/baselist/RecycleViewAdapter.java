package com.brivofen.core.baselist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items that all use one row layout. Each row is drawn by both convert
 * methods, first the one without the position.
 */
public abstract class RecycleViewAdapter<K> extends RecyclerView.Adapter<BaseViewHolder> {

    private final int layoutId;
    private List<K> data;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * The list is held, not copied. A null list starts empty.
     */
    public RecycleViewAdapter(int layoutId, List<K> data) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<K>() : data;
    }

    protected abstract void convert(BaseViewHolder holder, K item);

    protected abstract void convert(BaseViewHolder holder, K item, int position);

    public interface OnItemClickListener {
        void onItemClick(RecycleViewAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecycleViewAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Clicks report the position the row was bound at, which is the item's index in getData.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(RecycleViewAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(RecycleViewAdapter.this, v, position);
                return true;
            }
        });
        // Drawn after the item listeners are set, so a listener a row sets on its own root wins.
        K item = data.get(position);
        convert(holder, item);
        convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public K getItem(int position) {
        return data.get(position);
    }

    public List<K> getData() {
        return data;
    }

    /**
     * Replaces the items with the given list, held as it is, and redraws. Null empties the list.
     */
    public void setData(List<K> items) {
        this.data = items == null ? new ArrayList<K>() : items;
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current ones.
     */
    public void addData(List<K> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }
}
