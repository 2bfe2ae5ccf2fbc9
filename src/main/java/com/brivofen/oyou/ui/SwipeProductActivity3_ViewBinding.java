/*
 * Binds the pager and position label of SwipeProductActivity3 and routes clicks on the left and
 * right header icons to its back and goCart methods. unbind nulls both fields, detaches both
 * listeners and clears target, so it can run only once.
 */
package com.brivofen.oyou.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class SwipeProductActivity3_ViewBinding<T extends SwipeProductActivity3> implements Unbinder {
  protected T target;

  private View backView;

  private View goCartView;

  public SwipeProductActivity3_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is absent, so the layout must contain viewPager, tv_position,
    // iv_left and iv_right.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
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
    // After the first unbind, target is null, so a repeated call throws instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.viewPager = null;
    target.tvPosition = null;

    backView.setOnClickListener(null);
    backView = null;
    goCartView.setOnClickListener(null);
    goCartView = null;

    this.target = null;
  }
}
