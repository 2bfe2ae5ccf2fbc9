/*
 * Lists SKU attribute choices as tiles, each showing the entry's name and thumbnail; an entry with
 * no thumbnail falls back to a shared default image. Selection is one position held in the
 * adapter. A tap stores it, redraws every tile so only that tile is marked, and then reports the
 * position and entry to the listener. Taps and the selected mark both apply only while isChinese
 * is false, which is its default value. setSelectedPosition does not redraw, so the mark changes
 * on screen only at the next bind.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.oyou.bean.SkuAttr;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SkuAttr> skus;

    private boolean isChinese;
    /**
     * Starts at 0, so the first tile is marked before any tap.
     */
    private int selectedPosition;
    private OnSkuAttrSelectListener listener;
    private ImageInfo defaultImage;

    public ColorAdapter(Context context, List<SkuAttr> skus) {
        this.context = context;
        this.skus = skus;
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ColorViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_attr_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    public void setDefaultImage(ImageInfo defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void bindItem(final ColorViewHolder holder, final int position) {
        final SkuAttr sku = skus.get(position);
        holder.nameText.setText(sku.name);

        String url = "";
        // A non-empty thumbnail on the entry wins. Otherwise the default image's thumbnail is
        // used, and if neither exists the url stays empty and only the placeholder is shown.
        if (sku.image != null && !StringUtils.isEmpty(sku.image.thumbnailStaticUrl)) {
            url = sku.image.thumbnailStaticUrl;
        } else if (defaultImage != null) {
            url = defaultImage.thumbnailStaticUrl;
        }

        Drawable defDrawable = KFTApplication.getInstance().getPlaceholder();
        if (!StringUtils.isEmpty(url)) {
            // dontAnimate stops Glide from cross-fading out of the placeholder, so rebinding all
            // tiles after a tap does not flash every image.
            Glide.with(context).load(url)
                    .placeholder(defDrawable)
                    .error(defDrawable)
                    .dontAnimate()
                    .into(holder.image);
        } else {
            holder.image.setImageDrawable(defDrawable);
        }

        // The mark and the click handler below share the same isChinese condition, so a tile can
        // be marked only in the mode where it can be tapped.
        holder.root.setSelected(!isChinese && selectedPosition == position);

        if (!isChinese) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is stored. notifyDataSetChanged then
                    // rebinds all tiles, clearing the old mark and showing the new one, before the
                    // listener runs.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onSkuAttrSelected(position, sku);
                    }
                }
            });
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnSkuAttrSelectListener listener) {
        this.listener = listener;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView image;
        TextView nameText;

        public ColorViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            image = (ImageView) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
