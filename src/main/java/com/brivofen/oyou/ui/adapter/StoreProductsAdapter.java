/*
 * Holds an append-only product list for a RecyclerView grid and binds one product per cell.
 * addProducts adds a page to the end and reports only the inserted range, so cells already shown
 * are not rebound. The title mode is read once in the constructor, so a later change to that
 * setting reaches only a new adapter. Each bind resets every view in the cell and either starts a
 * Glide load or clears it, because holders are reused between products.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.glideProgress.ProgressImageView1;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of store products that grows page by page: addProducts appends each loaded page. A cell
 * shows the image, the title by the SHOW_TITLE switches, the product number, the price and the
 * new / recommended / special marks.
 */
public class StoreProductsAdapter extends RecyclerView.Adapter<StoreProductsAdapter.ProductHolder> {
    private Context context;
    /**
     * The shown methods only append to this list; nothing here removes or reorders items.
     */
    private List<Product> products = new ArrayList<>();
    private CategoryNameFormatter nameFormatter;
    /**
     * Applied to every cell by nameFormatter.format; not re-read on bind.
     */
    private int showTitleMode;

    public StoreProductsAdapter(Context context) {
        this.context = context;
        nameFormatter = new CategoryNameFormatter();
        showTitleMode = KFTApplication.getInstance().getShowTitleMode();
    }

    public void addProducts(List<Product> newProducts) {
        // The size is taken before addAll so it is the first new index. For example, 20 items plus
        // a page of 10 reports an insert at 20 with count 10, covering positions 20 to 29. An
        // empty page reports a zero-count insert, and a null page throws in addAll.
        int start = products.size();
        products.addAll(newProducts);
        notifyItemRangeInserted(start, newProducts.size());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        Product product = products.get(position);
        holder.nameText.setText(nameFormatter.format(product, showTitleMode));
        holder.numberText.setText(product.productNumber);
        holder.priceText.setText(KFTApplication.getInstance().getMoney(product.currency,
                NumericFormat.formatDouble(product.soPrice)));
        // Each mark is set both ways because the holder may still show a previous product's marks.
        holder.newMark.setVisibility(product.newArrival ? View.VISIBLE : View.GONE);
        holder.recommendedMark.setVisibility(product.recommended ? View.VISIBLE : View.GONE);
        holder.specialMark.setVisibility(product.specialPrice ? View.VISIBLE : View.GONE);

        // Same source order as the other product lists: imageUrl, then image.staticUrl.
        String imageUrl = product.imageUrl;
        // image.staticUrl is used only when imageUrl is empty, and only if image is present.
        if (StringUtils.isEmpty(imageUrl) && product.image != null) {
            imageUrl = product.image.staticUrl;
        }
        ImageView imageView = holder.imageView.getImageView();
        if (StringUtils.isEmpty(imageUrl)) {
            // Clearing cancels any load still pending for this reused view, so a late image of
            // another product cannot replace the placeholder.
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            // The placeholder shows while loading and stays if the load fails.
            Glide.with(context).load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView);
        }
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        ProgressImageView1 imageView;
        TextView nameText;
        TextView numberText;
        TextView priceText;
        View newMark;
        View recommendedMark;
        View specialMark;

        ProductHolder(View itemView) {
            super(itemView);
            // The cast fails if the layout's R.id.iv is another view type; binding loads into its
            // inner ImageView.
            imageView = (ProgressImageView1) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            numberText = (TextView) itemView.findViewById(R.id.tv_product_number);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            newMark = itemView.findViewById(R.id.iv_new);
            recommendedMark = itemView.findViewById(R.id.iv_recommended);
            specialMark = itemView.findViewById(R.id.iv_special);
        }
    }
}
