/*
 * Shows SKU size attributes as single-selection rows. In editable mode the row at selectedPosition
 * is marked selected. A tap moves the selection, redraws all rows and reports the tapped position
 * and attribute to the optional OnSkuAttrSelectListener. In read-only mode no row is marked and
 * taps do nothing.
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
import com.brivofen.oyou.bean.SkuAttr;

import java.util.List;

public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeViewHolder> {

    private Context context;
    private List<SkuAttr> skuAttrs;
    /**
     * Starts at 0, so the first row shows as selected until another is tapped, unless the adapter
     * is read-only.
     */
    private int selectedPosition;

    private OnSkuAttrSelectListener listener;
    /**
     * Checked only at bind time; setReadOnly does not refresh, so the change applies to rows as
     * they are next bound.
     */
    private boolean readOnly;


    public SizeAdapter(Context context, List<SkuAttr> skuAttrs) {
        this.context = context;
        this.skuAttrs = skuAttrs;
    }

    @Override
    public int getItemCount() {
        return skuAttrs.size();
    }

    @Override
    public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSizeViewHolder(parent, viewType);
    }

    public SizeViewHolder createSizeViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sku_attr_size, parent, false);
        return new SizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SizeViewHolder holder, int position) {
        bindSkuAttr(holder, position);
    }

    public void bindSkuAttr(SizeViewHolder holder, final int position) {
        final SkuAttr skuAttr = skuAttrs.get(position);
        holder.textView.setText(skuAttr.name);
        holder.textView.setSelected(!readOnly && selectedPosition == position);
        if (!readOnly) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Rebinds all rows so the old selection's highlight is removed.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onSkuAttrSelected(position, skuAttr);
                    }

                }
            });
        } else {
            // Drops any click handler a recycled view received while the adapter was editable.
            holder.rootLayout.setOnClickListener(null);
        }
    }

    /**
     * Pass null to stop notifications; the click path checks for null before calling.
     */
    public void setOnSizeSelectListener(OnSkuAttrSelectListener listener) {
        this.listener = listener;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    class SizeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView textView;

        public SizeViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            textView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
