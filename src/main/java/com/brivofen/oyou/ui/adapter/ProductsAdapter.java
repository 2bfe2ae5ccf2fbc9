/*
 * Lists products by their product number beneath a header slot at position 0. The item count is
 * the product count plus that one slot, and row p shows product p-1. The header uses the view from
 * setHeaderView, or an empty view when none was set.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.api.bean.store.Product;
import com.brivofen.oyou.R;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position 0 reports headerViewType, and extraItemCount counts that header in getItemCount.
     */
    private int footerViewType = 1;
    private int headerViewType = 2;
    private View headerView;
    private int extraItemCount = 1 ;

    private List<Product> products;
    private Context context;
    /**
     * Stored by setChangeListener; ProductChangeListener declares no methods.
     */
    private ProductChangeListener changeListener;

    public interface ProductChangeListener {

    }

    public void setChangeListener(ProductChangeListener changeListener) {this.changeListener = changeListener;}

    public ProductsAdapter(Context context, List<Product> products) {
        this.products = products;
        this.context = context;
    }

    /**
     * Row p shows product p-1 because the header takes position 0; position 1 shows the first
     * product.
     */
    private void bindProductItem(ProductHolder holder, final int position) {
        holder.nameText.setText(products.get(position -1).productNumber);
    }

    /**
     * With two products the list has three items: the header plus both rows.
     */
    @Override
    public int getItemCount() {
        return products.size() + extraItemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof HeaderHolder) {
                return;
            } else if (holder instanceof ProductHolder) {
                bindProductItem((ProductHolder) holder, position);
            }
        }
    }

    /**
     * Position 0 is the header; all other positions take the base adapter's default type and are
     * built as product rows.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (position == 0) {
            itemViewType = headerViewType;
        } else {
            itemViewType = super.getItemViewType(position);
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            // An empty view stands in when no header view is set, because a null itemView is
            // rejected by ViewHolder.
            RecyclerView.ViewHolder hd = new HeaderHolder(headerView != null ? headerView : new View(parent.getContext()));
            return hd;
        }
        if (viewType == footerViewType) {
            View footer = LayoutInflater.from(context).inflate(R.layout.item_area_code, parent, false);
            RecyclerView.ViewHolder hd = new FooterHolder(footer);
            return hd;
        }
        // Product rows reuse the SKU color layout, and only its name text is filled.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_color, parent, false);
        ProductHolder h = new ProductHolder(v);
        return h;
    }


    class ProductHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView codeText;

        public ProductHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            codeText = (TextView) itemView.findViewById(R.id.tv_code);
        }

    }


    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
