/*
 * Shows a list of text values with at most one of them selected. selectedPosition starts at -1,
 * meaning nothing is selected. A tap sets it, or, with allowDeselect, clears it when the selected
 * item is tapped again; then every row is redrawn and the listener is told. In read-only mode rows
 * show no selection and ignore taps. setReadOnly, setAllowDeselect and setSelectedPosition only
 * store values, so each takes effect at the next bind.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.oyou.R;

import java.util.List;

public class ColorSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> items;

    private boolean readOnly;
    private boolean allowDeselect;
    private int selectedPosition = -1;
    private ColorSizeSelectListener listener;

    public ColorSizeAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ColorSizeViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_attr_size, parent, false);
        return new ColorSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorSizeViewHolder) holder, position);
    }

    public void bindItem(final ColorSizeViewHolder holder, final int position) {
        final String value = items.get(position);
        holder.valueText.setText(value);
        // Read-only rows are never drawn as selected, even when selectedPosition points at them.
        holder.valueText.setSelected(!readOnly && selectedPosition == position);

        if (!readOnly) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemValue = value;
                    // tapping the selected item again clears the selection when allowed
                    if (allowDeselect && selectedPosition == position) {
                        selectedPosition = -1;
                        // Deselecting reports an empty string instead of the value. For example,
                        // tapping item 2 twice sends (2, value) and then (2, "").
                        itemValue = "";
                    } else {
                        selectedPosition = position;
                    }
                    // The redraw happens before the callback, so the listener runs with the new
                    // selection already shown.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemSelected(position, itemValue);
                    }
                }
            });
        } else {
            // The click listener is cleared because holders are reused; a row bound earlier while
            // editable would otherwise still react to taps.
            holder.root.setOnClickListener(null);
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
    }

    /**
     * Reads straight from the list; a position outside 0 to size-1 throws.
     */
    public String getItem(int position) {
        return items.get(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(ColorSizeSelectListener listener) {
        this.listener = listener;
    }

    public interface ColorSizeSelectListener {
        void onItemSelected(int position, String value);
    }

    class ColorSizeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView valueText;

        public ColorSizeViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            valueText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
