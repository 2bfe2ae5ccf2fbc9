/*
 * Sets the activity's list, submit button and refresh layout from a root view, and nulls them
 * again on unbind.
 */
package com.brivofen.oyou;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  protected T target;

  public OrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the id under source as the given type. The quoted field name labels the
    // error ButterKnife raises when the view is missing.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv = null;
    target.btnSubmit = null;
    target.mSwipeRefresh = null;

    this.target = null;
  }
}
