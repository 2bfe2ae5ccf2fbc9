/*
 * Binds CartDetailsActivity1's currency, count and total labels to their views by id, and sends
 * clicks on the submit button to its submit method. Each lookup throws if the view is missing.
 * unbind clears those fields and the click listener, and a second call throws
 * IllegalStateException.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class CartDetailsActivity1_ViewBinding<T extends CartDetailsActivity1> implements Unbinder {
    protected T target;

    private View viewSubmit;

    public CartDetailsActivity1_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvCurrency'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        viewSubmit = view;
        // The debouncing listener drops rapid repeat clicks, so one tap reaches submit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCurrency = null;
        target.tvTotalPrice = null;
        target.tvNumber = null;

        // Removing the listener releases the target it captured.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

        this.target = null;
    }
}
