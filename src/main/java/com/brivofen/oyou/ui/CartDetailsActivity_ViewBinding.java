/*
 * Wires CartDetailsActivity's labels, buttons, order row and empty-state view to its fields by
 * resource id, and sends submit-button clicks to its submit method through a debouncing listener.
 * Each lookup throws if the view is missing or has another type, so the layout must contain every
 * id used here. unbind nulls every bound field and the listener, and it throws if called again
 * after that.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class CartDetailsActivity_ViewBinding<T extends CartDetailsActivity> implements Unbinder {
    protected T target;

    private View viewSubmit;

    public CartDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvCurrency'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
        target.tvNumberDesc = Utils.findRequiredViewAsType(source, R.id.tv_number_desc, "field 'tvNumberDesc'", TextView.class);
        // One lookup serves both the btnSubmit field and the click handler, and castView checks
        // that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit(v);
            }
        });
        target.tvMinOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_minOrderPrice, "field 'tvMinOrderPrice'", TextView.class);
        target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rlOrder'", RelativeLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCurrency = null;
        target.tvNumber = null;
        target.tvTotalPrice = null;
        target.tvNumberDesc = null;
        target.btnSubmit = null;
        target.tvMinOrderPrice = null;
        target.rlOrder = null;
        target.emptyView = null;
        target.btnAdd = null;

        // Clearing the listener drops its captured reference to the target.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

        this.target = null;
    }
}
