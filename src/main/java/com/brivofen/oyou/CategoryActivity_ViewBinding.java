/*
 * Binds the five views that CategoryActivity reads through its annotated fields, looking each one
 * up by id in a source view, and clears them again on unbind.
 */
package com.brivofen.oyou;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.widget.ClearEditText;

public class CategoryActivity_ViewBinding<T extends CategoryActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing or the view is not of the stated type, and the
     * quoted field name is used in that error message.
     */
    public CategoryActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", FrameLayout.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etSearch = null;
        target.searchBar = null;
        target.ivSearch = null;
        target.tvCancel = null;
        target.tvTitle = null;

        this.target = null;
    }
}
