package com.cncoderx.recyclerviewhelper.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the list helper's list-backed adapter (library not served here).
 * One row per item; a subclass binds an item in a(holder, item, position). a(list) appends items,
 * c() empties the list.
 */
public abstract class ObjectAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();

    public ObjectAdapter(int layoutResId, Collection<? extends T> data) {
        super(layoutResId);
        items.addAll(data);
    }

    public abstract void a(BaseViewHolder holder, T item, int position);

    /** Appends the items at the end of the list. */
    public void a(List<? extends T> data) {
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /** Removes every item. */
    public void c() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        a(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
