/*
 * Shows cart details as rows, one per CartDetail. Each row gets a one-based index, a formatted
 * name, the quantity, an image, optional color and size labels and the sale price, plus a
 * struck-through base price when the item is discounted. The list is held by reference: setDetails
 * swaps it and redraws every row, while clearDetails empties it and drops it without a redraw. The
 * language flag is read once from the application in the constructor and passed to the name
 * formatter on each bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.List;

public class CartDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CartDetail> details;

    private boolean isChinese;
    private boolean selectionHidden;
    private int selectedPosition;
    private CategoryNameFormatter formatter;

    public CartDetailAdapter(Context context, List<CartDetail> details) {
        this.context = context;
        this.details = details;
        isChinese = KFTApplication.getInstance().isZH_CN();
        formatter = new CategoryNameFormatter();
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CartDetailViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_detail2, parent, false);
        return new CartDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartDetailViewHolder) holder, position);
    }

    public void bindItem(final CartDetailViewHolder holder, int position) {
        // Positions are zero-based, so the first row shows 1 and the second shows 2.
        holder.indexText.setText((position + 1) + "");

        final CartDetail d = details.get(position);

        holder.nameText.setText(formatter.formatName(d, isChinese));
        // The name view is marked selected only for the row at selectedPosition, and only while
        // selection is not hidden. With the field defaults, false and 0, only the first row is
        // marked.
        holder.nameText.setSelected(!selectionHidden && selectedPosition == position);

        // The quantity is a double formatted by NumericFormat and prefixed with x.
        holder.numberText.setText("x" + NumericFormat.formatDouble(d.number));

        // The color-specific thumbnail wins when present. Otherwise the static url is used, and
        // that url may itself be empty.
        String url = "";
        if (!StringUtils.isEmpty(d.colorThumbnailUrl)) {
            url = d.colorThumbnailUrl;
        } else {
            url = d.staticUrl;
        }

        Drawable defDrawable = KFTApplication.getInstance().getPlaceholder();
        if (!StringUtils.isEmpty(url)) {
            // The loaded drawable is applied to the holder's ImageView, rounded by
            // GlideRoundTransform with a value of 5; the same placeholder drawable is passed to
            // the request.
            Glide.with(context).load(url)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 5)})
                    .placeholder(defDrawable)
                    .error(defDrawable)
                    .into(holder.image);
        } else {
            // With no url, any pending Glide request on this reused image view is cancelled before
            // the placeholder is set. This keeps an earlier row's image from loading into it
            // later.
            Glide.clear(holder.image);
            holder.image.setImageDrawable(defDrawable);
        }

        // Empty color and size labels are hidden with GONE so they take no space. Both branches
        // set visibility because holders are reused across rows.
        if (!StringUtils.isEmpty(d.color)) {
            holder.colorText.setText(d.color);
            holder.colorText.setVisibility(View.VISIBLE);
        } else {
            holder.colorText.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(d.size)) {
            holder.sizeText.setText(d.size);
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            holder.sizeText.setVisibility(View.GONE);
        }

        // The sale price is formatted with the detail's own number of decimals and then wrapped
        // with its currency by the application.
        holder.soPriceText.setText(KFTApplication.getInstance().getMoney(d.currency, NumericFormat.formatDigitToStr(d.soPrice, d.decimals)));

        // The base price appears only when it is higher than the sale price. For example, soPrice
        // 80 with basePrice 100 shows both prices, while equal prices show only the sale price.
        if (d.soPrice < d.basePrice) {
            holder.basePriceText.setVisibility(View.VISIBLE);
            holder.basePriceText.setText(KFTApplication.getInstance().getMoney(d.currency, NumericFormat.formatDigitToStr(d.basePrice, d.decimals)));
            holder.basePriceText.getPaint().setAntiAlias(true);
            // setFlags replaces all paint flags with strike-through plus anti-alias, so the
            // anti-alias setting from the line above is kept.
            holder.basePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.basePriceText.setVisibility(View.GONE);
        }
    }

    public void setDetails(List<CartDetail> details) {
        this.details = details;
        // notifyDataSetChanged rebinds every row, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    public void clearDetails() {
        // This clears the caller's own list object, then drops the reference; no redraw is
        // requested.
        details.clear();
        details = null;
    }

    /**
     * Looks up the row's subviews by id once, so binding does not search the layout each time.
     */
    class CartDetailViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView image;
        TextView indexText;
        TextView nameText;
        TextView numberText;
        TextView soPriceText;
        TextView basePriceText;
        TextView colorText;
        TextView sizeText;

        public CartDetailViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            image = (ImageView) itemView.findViewById(R.id.iv);
            indexText = (TextView) itemView.findViewById(R.id.idx);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            soPriceText = (TextView) itemView.findViewById(R.id.tv_soPrice);
            basePriceText = (TextView) itemView.findViewById(R.id.tv_basePrice);
            colorText = (TextView) itemView.findViewById(R.id.tv_color);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
        }
    }
}
