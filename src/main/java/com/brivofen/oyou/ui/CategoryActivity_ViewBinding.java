/*
 * Wires the two frame layouts of a CategoryActivity from the inflated view by id, using
 * ButterKnife's required-view lookup. unbind clears both fields and the target. A second unbind
 * throws IllegalStateException.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class CategoryActivity_ViewBinding<T extends CategoryActivity> implements Unbinder {
  protected T target;

  public CategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.frameLeft = Utils.findRequiredViewAsType(source, R.id.frame_left, "field 'frameLeft'", FrameLayout.class);
    target.frameRight = Utils.findRequiredViewAsType(source, R.id.frame_right, "field 'frameRight'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frameLeft = null;
    target.frameRight = null;

    this.target = null;
  }
}
