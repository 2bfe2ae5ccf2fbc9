/*
 * Connects the store products screen's views to the fields of a NewStoreProductsActivity, and
 * releases them again. The constructor resolves every view by resource id under the supplied root
 * and assigns it to the target's field. These include the drawer, the search bar, four tab frames,
 * the cart count, the list and its refresh wrapper, and the loading overlay. unbind may be called
 * only once: it sets each of those fields back to null and then forgets the target.
 */
package com.brivofen.oyou.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

/**
 * The generic bound T lets a subclass of NewStoreProductsActivity reuse this binding unchanged.
 */
public class NewStoreProductsActivity_ViewBinding<T extends NewStoreProductsActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required. A missing id, or a view of another class, raises an
     * IllegalStateException that names the quoted field, so renaming an id in the layout without
     * updating it here breaks the screen as soon as it is bound. Field names do not always match
     * ids: drawerLayout comes from activity_na, btnTabAll from tab_all and mLoading from loading.
     * When tracing a view, search by id.
     */
    public NewStoreProductsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The coordinator and the drawer are bound as their support-library types, so the activity
        // can call their specific methods without casting.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.activity_na, "field 'drawerLayout'", DrawerLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageView.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", FrameLayout.class);
        target.btnTabAll = Utils.findRequiredViewAsType(source, R.id.tab_all, "field 'btnTabAll'", FrameLayout.class);
        target.btnTabNew = Utils.findRequiredViewAsType(source, R.id.tab_new, "field 'btnTabNew'", FrameLayout.class);
        target.btnTabRecommended = Utils.findRequiredViewAsType(source, R.id.tab_recommended, "field 'btnTabRecommended'", FrameLayout.class);
        target.btnTabPromo = Utils.findRequiredViewAsType(source, R.id.tab_promo, "field 'btnTabPromo'", FrameLayout.class);
        target.mLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mLeft'", ImageView.class);
        target.mRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mRight'", ImageView.class);
        target.mScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mScan'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mCategory'", TextView.class);
        target.mNextCategory = Utils.findRequiredViewAsType(source, R.id.tv_next_category, "field 'mNextCategory'", TextView.class);
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
        target.flShoppingCart = Utils.findRequiredViewAsType(source, R.id.fl_shopping_cart, "field 'flShoppingCart'", FrameLayout.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.iv_cart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'iv_cart'", ImageView.class);
        target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // The list and its SwipeRefreshLayout are separate fields, so refresh state and list
        // contents can be driven independently.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind the target is null, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these fields drops the activity's references to every bound view, including the
        // list and the drawer.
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
        target.mRight = null;
        target.mScan = null;
        target.mTitle = null;
        target.mCategory = null;
        target.mNextCategory = null;
        target.tvCurrency = null;
        target.flShoppingCart = null;
        target.tvNumber = null;
        target.iv_cart = null;
        target.ivShow = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mLoading = null;

        // The target is reset last, so the guard above trips on any reuse.
        this.target = null;
    }
}
