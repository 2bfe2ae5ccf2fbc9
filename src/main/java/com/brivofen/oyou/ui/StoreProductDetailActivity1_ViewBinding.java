/*
 * Wires the detail screen's view fields to the views in an inflated layout and releases them
 * again. The constructor looks up each field by id under the source view and assigns it straight
 * into the target, so the fields stay null until it has run. unbind clears them all and forgets
 * the target, after which a second unbind throws.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.core.widget.AutoFlowLayout;
import com.brivofen.oyou.R;

public class StoreProductDetailActivity1_ViewBinding<T extends StoreProductDetailActivity1> implements Unbinder {
	/**
	 * Non-null between construction and unbind; unbind checks whether it is null to detect a
	 * repeated call.
	 */
	protected T target;

	public StoreProductDetailActivity1_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws an exception naming the field when the id is absent or the
		// view has another type, so the layout and this field list must match.
		target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
		target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
		target.aflColors = Utils.findRequiredViewAsType(source, R.id.afl_colors, "field 'aflColors'", AutoFlowLayout.class);
		target.aflSizes = Utils.findRequiredViewAsType(source, R.id.afl_sizes, "field 'aflSizes'", AutoFlowLayout.class);
		// The ivImage field is filled from the iv_icon id; here the field name and the id differ.
		target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivImage'", ImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.tvProductNumber = Utils.findRequiredViewAsType(source, R.id.tv_product_number, "field 'tvProductNumber'", TextView.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
		// The packing rows contain views with this same id, which the activity reaches by
		// searching inside each row instead of relying on this field.
		target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
		target.rlBoxNumber = Utils.findRequiredViewAsType(source, R.id.rl_box_number, "field 'rlBoxNumber'", RelativeLayout.class);
		target.rlBigBagNumber = Utils.findRequiredViewAsType(source, R.id.rl_big_bag_number, "field 'rlBigBagNumber'", RelativeLayout.class);
		target.rlBagNumber = Utils.findRequiredViewAsType(source, R.id.rl_bag_number, "field 'rlBagNumber'", RelativeLayout.class);
		target.rlUnitNumber = Utils.findRequiredViewAsType(source, R.id.rl_unit_number, "field 'rlUnitNumber'", RelativeLayout.class);
		target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
		target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
		target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
		target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
		target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Guards against a second unbind, since the first one has already nulled every field.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ivLeft = null;
		target.ivRight = null;
		target.aflColors = null;
		target.aflSizes = null;
		target.ivImage = null;
		target.tvName = null;
		target.tvProductNumber = null;
		target.tvPrice = null;
		target.tvSpec = null;
		target.rlBoxNumber = null;
		target.rlBigBagNumber = null;
		target.rlBagNumber = null;
		target.rlUnitNumber = null;
		target.tvColor = null;
		target.tvSize = null;
		target.etMemo = null;
		target.btnCancel = null;
		target.btnSubmit = null;

		// Dropping the target releases the activity from this binder and arms the guard above.
		this.target = null;
	}
}
