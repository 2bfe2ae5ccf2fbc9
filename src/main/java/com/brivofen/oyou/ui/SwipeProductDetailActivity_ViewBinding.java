/*
 * Binds the sliding layout, recycler view and swipe-refresh layout of SwipeProductDetailActivity
 * and routes header icon clicks to back and goCart. unbind nulls the three fields, removes both
 * listeners and clears target, so it works only once.
 */
package com.brivofen.oyou.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;
import com.brivofen.widget.SildingFinishLayout;

public class SwipeProductDetailActivity_ViewBinding<T extends SwipeProductDetailActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View goCartView;

  public SwipeProductDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails unless the view with the silding id is a SildingFinishLayout.
    target.silding = Utils.findRequiredViewAsType(source, R.id.silding, "field 'silding'", SildingFinishLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'goCart'");
    goCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCart(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.silding = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops the anonymous listeners' references to target, and with them
    // the hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
    goCartView.setOnClickListener(null);
    goCartView = null;

    this.target = null;
  }
}
