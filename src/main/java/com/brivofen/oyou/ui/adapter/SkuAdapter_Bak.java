/*
 * Shows each SKU's color name, one row per list entry with no header row. getItemCount returns 0
 * while skuSales is null, and positions map straight to list indexes.
 */
package com.brivofen.oyou.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.oyou.R;

import java.util.List;

public class SkuAdapter_Bak extends RecyclerView.Adapter {

    private List<SkuSale> skuSales;


    @Override
    public int getItemCount() {
        return skuSales == null ? 0 : skuSales.size();
    }


    class ColorHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ColorHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public ColorHolder createColorHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_color, parent, false);
        ColorHolder h = new ColorHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds a ColorHolder.
        bindColorHolder((ColorHolder) holder, position);
    }

    public void bindColorHolder(ColorHolder holder, int position) {
        // There is no header offset here, so position 0 is the first SKU.
        SkuSale s = skuSales.get(position);
        holder.nameText.setText(s.colorName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }
}
