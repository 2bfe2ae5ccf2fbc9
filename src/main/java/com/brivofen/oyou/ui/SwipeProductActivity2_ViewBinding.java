/*
 * Binds the views of the SwipeProductActivity2 layout into the activity's fields and routes clicks
 * on two header views to its back and goCart methods. The constructor looks up each view by id in
 * the source view. It keeps the two clicked views as fields so that unbind can detach their
 * listeners later. unbind clears every bound field and then clears target, so it can run only
 * once.
 */
package com.brivofen.oyou.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class SwipeProductActivity2_ViewBinding<T extends SwipeProductActivity2> implements Unbinder {
  protected T target;

  private View backView;

  private View goCartView;

  public SwipeProductActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. The quoted text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.btnAddCart = Utils.findRequiredViewAsType(source, R.id.btn_add_cart, "field 'btnAddCart'", RelativeLayout.class);
    target.btnRemoveCart = Utils.findRequiredViewAsType(source, R.id.btn_remove_cart, "field 'btnRemoveCart'", RelativeLayout.class);
    target.llSinglePro = Utils.findRequiredViewAsType(source, R.id.ll_single_pro, "field 'llSinglePro'", LinearLayout.class);
    target.btnPlus = Utils.findRequiredViewAsType(source, R.id.btn_plus, "field 'btnPlus'", TextView.class);
    target.btnMinus = Utils.findRequiredViewAsType(source, R.id.btn_minus, "field 'btnMinus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
    backView = view;
    // A debouncing listener ignores rapid repeat taps, so one burst of taps calls back only once.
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
    // A null target means unbind has already run, so a second call fails at once instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.viewPager = null;
    target.tvPosition = null;
    target.btnAddCart = null;
    target.btnRemoveCart = null;
    target.llSinglePro = null;
    target.btnPlus = null;
    target.btnMinus = null;

    // backView and goCartView are kept only so these listeners can be removed here. Nulling them
    // then drops the binding's hold on the views.
    backView.setOnClickListener(null);
    backView = null;
    goCartView.setOnClickListener(null);
    goCartView = null;

    this.target = null;
  }
}
