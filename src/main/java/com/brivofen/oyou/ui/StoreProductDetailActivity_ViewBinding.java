/*
 * Binds four view fields of the product detail screen by id and releases them on unbind, where a
 * second unbind throws.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;
import com.youth.banner.Banner;

public class StoreProductDetailActivity_ViewBinding<T extends StoreProductDetailActivity> implements Unbinder {
	protected T target;

	public StoreProductDetailActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
		target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
		target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
		// Bound with findRequiredView rather than the typed variant, so editNumber is held as a
		// plain View with no type check.
		target.editNumber = Utils.findRequiredView(source, R.id.btn_edit_number, "field 'editNumber'");
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ivLeft = null;
		target.ivRight = null;
		target.mBanner = null;
		target.editNumber = null;

		this.target = null;
	}
}
