/*
 * Binds OrderDetailActivity's total-price text (id tv_totalPrice1) and its header block (id
 * order_intro), then clears both on unbind. Calling unbind twice throws an IllegalStateException.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
    protected T target;

    public OrderDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice1, "field 'tvTotalPrice'", TextView.class);
        // The header is fetched as a plain View with no type check, since the activity only uses
        // it to find child views by id.
        target.header = Utils.findRequiredView(source, R.id.order_intro, "field 'header'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTotalPrice = null;
        target.header = null;

        this.target = null;
    }
}
