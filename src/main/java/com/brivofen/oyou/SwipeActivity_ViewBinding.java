/*
 * Connects a SwipeActivity to its layout by looking up ten required views in the source by id.
 * Each view is cast to ViewPager, TextView, ImageView or FrameLayout and assigned onto the
 * target's fields. unbind reverses this: it nulls each field so the activity no longer holds its
 * views, then drops the target reference. The constructor must run before the fields are used, and
 * unbind may run only once.
 */
package com.brivofen.oyou;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SwipeActivity_ViewBinding<T extends SwipeActivity> implements Unbinder {
	protected T target;

	public SwipeActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup fails with the quoted field description if the view is missing or is not of
		// the requested type, so the layout must contain every id listed here.
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
		target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
		target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
		target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
		target.ivCart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'ivCart'", ImageView.class);
		target.addToCart = Utils.findRequiredViewAsType(source, R.id.add_to_cart, "field 'addToCart'", TextView.class);
		target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
		target.flShoppingCart = Utils.findRequiredViewAsType(source, R.id.fl_shopping_cart, "field 'flShoppingCart'", FrameLayout.class);
		target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", FrameLayout.class);
		target.ivOutofstock = Utils.findRequiredViewAsType(source, R.id.iv_outofstock, "field 'ivOutofstock'", ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// The target reference is cleared at the end of unbind, which makes this check reject any
		// second call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.viewPager = null;
		target.tvPosition = null;
		target.ivLeft = null;
		target.ivRight = null;
		target.ivCart = null;
		target.addToCart = null;
		target.tvNumber = null;
		target.flShoppingCart = null;
		target.mask = null;
		target.ivOutofstock = null;

		this.target = null;
	}
}
