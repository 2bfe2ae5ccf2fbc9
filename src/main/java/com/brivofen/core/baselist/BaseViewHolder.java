/*
 * Row holder for the list adapter that caches child views by id and offers chainable helpers to
 * set text and load images.
 */
package com.brivofen.core.baselist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivofen.core.util.glide.GlideRoundTransform;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> viewCache = new SparseArray<>();
    public View itemView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * Loads imgUrl with Glide into the view, applying the given transform, showing placeHolderImg
     * while loading and errorImg on failure; returns this for chaining.
     */
    public BaseViewHolder loadImage(int viewId, final Context context, String imgUrl, int placeHolderImg, int errorImg, GlideRoundTransform mGlideTrans) {
        ImageView imageView = findView(viewId);
        Glide.with(context).load(imgUrl)
                .transform(mGlideTrans).placeholder(placeHolderImg).error(errorImg)
                .into(imageView);
        return this;
    }

    public BaseViewHolder setText2(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Each id is looked up in itemView once and then served from the cache. A lookup that finds
     * nothing stores null, so that id is searched again next time. The cast is unchecked, so a
     * wrong target type fails with ClassCastException where the result is used.
     */
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }
}
