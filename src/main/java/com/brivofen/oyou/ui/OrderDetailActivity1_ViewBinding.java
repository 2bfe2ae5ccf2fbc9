/*
 * Binds the single total-price text view of OrderDetailActivity1 by the id tv_totalPrice, and
 * clears it on unbind. A missing or wrongly typed view throws during binding, and calling unbind
 * twice throws an IllegalStateException.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class OrderDetailActivity1_ViewBinding<T extends OrderDetailActivity1> implements Unbinder {
    protected T target;

    public OrderDetailActivity1_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is null after the first unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTotalPrice = null;

        this.target = null;
    }
}
