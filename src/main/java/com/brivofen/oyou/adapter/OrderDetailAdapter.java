/*
 * Shows the line items of one sale order as RecyclerView rows. Each row gets a 1-based index, a
 * formatted name, the quantity, a rounded product image or placeholder, colour and size labels,
 * and the sale price in the order's currency, with the base price struck through when the item is
 * discounted. The item list and the order are held by reference. setOrder must run before any row
 * binds, because every price reads the order's currency name. setOrderDetails swaps the list and
 * refreshes all rows; clear empties the held list and drops it, after which no count can be given
 * until a new list is set.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.R;
import com.brivofen.oyou.bean.AppUserSaleOrder;
import com.brivofen.oyou.bean.AppUserSaleOrderDetail;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {

    private Context context;
    private List<AppUserSaleOrderDetail> orderDetails;
    private int selectedPosition;
    /**
     * Read once at construction, so the name language does not follow a later locale change while
     * this adapter lives.
     */
    private boolean isChinese;
    private CategoryNameFormatter nameFormatter;
    private boolean readOnly;
    /**
     * Source of the currency name for every price; stays null until setOrder is called.
     */
    private AppUserSaleOrder order;

    public OrderDetailAdapter(Context context, List<AppUserSaleOrderDetail> orderDetails) {
        this.context = context;
        // The caller's list itself is kept, not a copy, so clear() also empties it for the caller.
        this.orderDetails = orderDetails;
        this.isChinese = KFTApplication.getInstance().isZH_CN();
        nameFormatter = new CategoryNameFormatter();
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderDetailViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every row inflates the same layout.
     */
    public OrderDetailViewHolder createOrderDetailViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_cart_detail2, parent, false);
        return new OrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(final OrderDetailViewHolder holder, final int position) {
        // The index is shown 1-based: position 0 displays 1.
        holder.indexText.setText((position + 1) + "");

        final AppUserSaleOrderDetail item = orderDetails.get(position);
        holder.nameText.setText(nameFormatter.format(item, isChinese));
        holder.nameText.setSelected(!readOnly && selectedPosition == position);
        holder.numberText.setText("x" + NumericFormat.formatDouble(item.number));

        // An item without productImage keeps the empty URL and falls through to the placeholder
        // branch below.
        String imageUrl = "";
        if (item.productImage != null) {
            imageUrl = item.productImage.staticUrl;
        }
        Drawable placeholder = KFTApplication.getInstance().getPlaceholder();
        if (!StringUtils.isEmpty(imageUrl)) {
            // The placeholder shows while the image loads and also when the load fails;
            // GlideRoundTransform rounds the corners.
            Glide.with(context)
                    .load(imageUrl)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 5)})
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(holder.productImage);
        } else {
            // Cancels any load still pending from this recycled view's previous row, so that load
            // cannot replace the placeholder afterwards.
            Glide.clear(holder.productImage);
            holder.productImage.setImageDrawable(placeholder);
        }

        LinearLayout colorLayout = holder.colorLayout;
        TextView sizeText = (TextView) colorLayout.findViewById(R.id.tv_size);
        TextView colorText = (TextView) colorLayout.findViewById(R.id.tv_color);
        // Set true when either colour or size is shown; it decides the final visibility of the
        // whole block.
        boolean showSku = false;
        if (!StringUtils.isEmpty(item.color)) {
            colorText.setText(item.color);
            colorText.setVisibility(View.VISIBLE);
            showSku = true;
            // Overridden by the showSku decision below, which is the one that takes effect.
            colorLayout.setVisibility(View.VISIBLE);
        } else {
            // Each label is hidden explicitly when empty, because a recycled row keeps the
            // previous item's visibility.
            colorText.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(item.size)) {
            sizeText.setText(item.size);
            sizeText.setVisibility(View.VISIBLE);
            showSku = true;
        } else {
            sizeText.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the block's layout space when there is neither a colour
        // nor a size.
        colorLayout.setVisibility(showSku ? View.VISIBLE : View.INVISIBLE);

        // Dereferences order, so setOrder must have been called before any row is bound.
        holder.priceText.setText(KFTApplication.getInstance().getMoney(order.currencyName, NumericFormat.formatDouble(item.soPrice)));
        // A discounted item also shows its base price struck through
        if (item.soPrice < item.basePrice) {
            holder.basePriceText.setVisibility(View.VISIBLE);
            // Example: soPrice 80 with basePrice 100 shows both prices, with 100 struck through;
            // equal prices, or soPrice above basePrice, hide the base price.
            holder.basePriceText.setText(KFTApplication.getInstance().getMoney(order.currencyName, NumericFormat.formatDouble(item.basePrice)));
            holder.basePriceText.getPaint().setAntiAlias(true);
            // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing,
            // which also covers the setAntiAlias call above.
            holder.basePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // Hidden explicitly so a row recycled from a discounted item does not keep showing its
            // old base price.
            holder.basePriceText.setVisibility(View.GONE);
        }
    }

    public void setOrder(AppUserSaleOrder order) {
        this.order = order;
    }

    public void setOrderDetails(List<AppUserSaleOrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
        // Rebinds every row; the new list is held by reference, as in the constructor.
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once, at inflation, so that binding reuses them.
     */
    class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;

        ImageView productImage;

        TextView indexText;
        TextView nameText;
        TextView numberText;
        TextView priceText;
        TextView basePriceText;

        LinearLayout colorLayout;


        public OrderDetailViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            productImage = (ImageView) view.findViewById(R.id.iv);
            indexText = (TextView) view.findViewById(R.id.idx);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            numberText = (TextView) view.findViewById(R.id.tv_number);
            priceText = (TextView) view.findViewById(R.id.tv_soPrice);
            basePriceText = (TextView) view.findViewById(R.id.tv_basePrice);
            colorLayout = (LinearLayout) view.findViewById(R.id.ll_color);
        }
    }

    public void clear() {
        // Empties the list shared with the caller, then drops it; getItemCount would fail until
        // setOrderDetails supplies a new list.
        orderDetails.clear();
        orderDetails = null;
    }
}
