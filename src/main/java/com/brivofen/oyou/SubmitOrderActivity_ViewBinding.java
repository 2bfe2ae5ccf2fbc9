/*
 * Connects a SubmitOrderActivity to its layout. The constructor looks up four required views in
 * the source view by id, casts each to its type and stores it on the target's fields. unbind
 * releases those fields. The binding keeps the target until unbind, which may be called only once.
 */
package com.brivofen.oyou;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SubmitOrderActivity_ViewBinding<T extends SubmitOrderActivity> implements Unbinder {
	protected T target;

	public SubmitOrderActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
		target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
		target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
		target.tvDiscountTotal = Utils.findRequiredViewAsType(source, R.id.tv_discountTotal, "field 'tvDiscountTotal'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds the target already null and throws here instead of silently doing
		// nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.rv = null;
		target.btnSubmit = null;
		target.tvTotalPrice = null;
		target.tvDiscountTotal = null;

		this.target = null;
	}
}
