/*
 * Fills the eight bound fields of an OrderActivity from views found by id in a source view, and
 * clears them on unbind.
 */
package com.brivofen.oyou;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.widget.ClearEditText;

public class OrderActivity_ViewBinding<T extends OrderActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required and type-checked: a missing id or wrong view type throws with the
     * field name in the message. The assignment order differs from the field order in
     * OrderActivity but has no effect, since each line sets an independent field.
     */
    public OrderActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", FrameLayout.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.rvNav = Utils.findRequiredViewAsType(source, R.id.rv_nav, "field 'rvNav'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.etSearch = null;
        target.searchBar = null;
        target.ivSearch = null;
        target.tvCancel = null;
        target.rvNav = null;
        target.emptyView = null;
        target.container = null;

        // Dropping the target reference marks this binding as used up.
        this.target = null;
    }
}
