/*
 * Binds the store product list screen's toolbar, search bar, tab buttons, drawer, cart and content
 * container to their fields by id, and clears them on unbind. Every lookup is required, so the
 * layout must contain each listed id with the matching view type. The fields stay null until the
 * constructor runs and become null again after unbind.
 */
package com.brivofen.oyou.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class StoreProductsActivity_ViewBinding<T extends StoreProductsActivity> implements Unbinder {
	protected T target;

	public StoreProductsActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator,
			"field 'coordinatorLayout'", CoordinatorLayout.class);
		// The drawerLayout field comes from the activity_na id. Several fields below also use ids
		// whose names differ from the field names: mLeft from iv_left, mScan from iv_scan and
		// mTitle from tv_title.
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.activity_na, "field 'drawerLayout'", DrawerLayout.class);
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
		target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageView.class);
		target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", FrameLayout.class);
		// The four tab containers are bound as FrameLayout, so the activity's field types must
		// accept a FrameLayout or this assignment does not compile.
		target.btnTabAll = Utils.findRequiredViewAsType(source, R.id.tab_all, "field 'btnTabAll'", FrameLayout.class);
		target.btnTabNew = Utils.findRequiredViewAsType(source, R.id.tab_new, "field 'btnTabNew'", FrameLayout.class);
		target.btnTabRecommended = Utils.findRequiredViewAsType(source, R.id.tab_recommended, "field 'btnTabRecommended'", FrameLayout.class);
		target.btnTabPromo = Utils.findRequiredViewAsType(source, R.id.tab_promo, "field 'btnTabPromo'", FrameLayout.class);
		target.mLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mLeft'", ImageView.class);
		target.mScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mScan'", ImageView.class);
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
		target.mCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mCategory'", TextView.class);
		target.mNextCategory = Utils.findRequiredViewAsType(source, R.id.tv_next_category, "field 'mNextCategory'", TextView.class);
		target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
		target.flShoppingCart = Utils.findRequiredViewAsType(source, R.id.fl_shopping_cart, "field 'flShoppingCart'", FrameLayout.class);
		target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
		target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);

		// iv_cart keeps the id as its field name, unlike the camel-case fields above, and unbind
		// clears it under the same name.
		target.iv_cart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'iv_cart'", ImageView.class);
		target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A repeated unbind throws here rather than nulling the fields a second time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.coordinatorLayout = null;
		target.drawerLayout = null;
		target.etSearch = null;
		target.btnSearch = null;
		target.searchBar = null;
		target.btnTabAll = null;
		target.btnTabNew = null;
		target.btnTabRecommended = null;
		target.btnTabPromo = null;
		target.mLeft = null;
		target.mScan = null;
		target.mTitle = null;
		target.mCategory = null;
		target.mNextCategory = null;
		target.tvCurrency = null;
		target.flShoppingCart = null;
		target.tvNumber = null;
		target.mContainer = null;


		target.iv_cart = null;
		target.ivShow = null;



		// Forgetting the target arms the guard above and leaves this binder holding no reference
		// to the activity.
		this.target = null;
	}
}
