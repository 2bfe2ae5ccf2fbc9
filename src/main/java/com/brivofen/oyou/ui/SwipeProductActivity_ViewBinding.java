/*
 * Fills the recycler view field of SwipeProductActivity and routes taps on the iv_left and
 * iv_right views to back and goCart. unbind reverses both steps and can be called only once.
 */
package com.brivofen.oyou.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class SwipeProductActivity_ViewBinding<T extends SwipeProductActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View goCartView;

  public SwipeProductActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
    backView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap calls back once.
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
    target.mRecyclerView = null;

    // The two clicked views are kept as fields only so their listeners can be detached and the
    // views released here.
    backView.setOnClickListener(null);
    backView = null;
    goCartView.setOnClickListener(null);
    goCartView = null;

    this.target = null;
  }
}
