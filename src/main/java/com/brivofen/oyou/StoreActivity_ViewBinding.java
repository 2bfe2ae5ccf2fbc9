/*
 * Connects StoreActivity's view fields to the views under a given root and routes taps on
 * btn_submit to target.submit through a DebouncingOnClickListener. The submit view is also kept in
 * viewBtnSubmit, because unbind needs it to detach that listener. The constructor assigns every
 * field. unbind sets them all back to null, removes the click listener, and drops the target, so
 * calling unbind twice throws IllegalStateException.
 */
package com.brivofen.oyou;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.widget.ClearEditText;

public class StoreActivity_ViewBinding<T extends StoreActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view the constructor attached it
   * to.
   */
  private View viewBtnSubmit;

  /**
   * target is final because the anonymous click listener below captures it.
   */
  public StoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvNavCategory = Utils.findRequiredViewAsType(source, R.id.rv_nav_category, "field 'rvNavCategory'", RecyclerView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
    target.flShoppingCart = Utils.findRequiredViewAsType(source, R.id.fl_shopping_cart, "field 'flShoppingCart'", FrameLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    // The field name differs from its id: flContainer is bound to R.id.container.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'flContainer'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    // Looked up untyped first because the same view is needed both as a listener host and, after
    // castView, as the TextView field.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    viewBtnSubmit = view;
    // Butterknife's debouncing listener ignores clicks until its re-enable runnable has run on the
    // main thread, so a fast double tap reaches submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // submit receives the tapped view itself.
        target.submit(v);
      }
    });
    target.tvMinOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_minOrderPrice, "field 'tvMinOrderPrice'", TextView.class);

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);

    target.llTabBar = Utils.findRequiredViewAsType(source, R.id.ll_tabBar, "field 'llTabBar'", LinearLayout.class);
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.searchBar1 = Utils.findRequiredViewAsType(source, R.id.search_bar1, "field 'searchBar1'", FrameLayout.class);
    target.etSearch1 = Utils.findRequiredViewAsType(source, R.id.et_search1, "field 'etSearch1'", ClearEditText.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvNavCategory = null;
    target.llTitle = null;
    target.ivRight = null;
    target.ivSearch = null;
    target.etSearch = null;
    target.flShoppingCart = null;
    target.tvNumber = null;
    target.tvTotalPrice = null;
    target.tvCategory = null;
    target.flContainer = null;
    target.emptyView = null;
    target.btnSubmit = null;
    target.tvMinOrderPrice = null;
    target.mAppBarLayout = null;
    target.llTabBar = null;
    target.ivShow = null;
    target.tvTitle = null;
    target.searchBar1 = null;
    target.etSearch1 = null;
    target.ivClose = null;

    // Removing the listener stops the view from holding a reference to target after unbinding;
    // viewBtnSubmit is non-null here because the constructor always sets it.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;

    this.target = null;
  }
}
