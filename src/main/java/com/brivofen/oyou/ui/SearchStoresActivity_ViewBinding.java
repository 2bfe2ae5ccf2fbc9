/*
 * Fills the view fields of a SearchStoresActivity from a source view in the constructor and sets
 * them back to null in unbind. The target kept between the two calls is what lets unbind run once
 * per binding.
 */
package com.brivofen.oyou.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.core.widget.AutoFlowLayout;
import com.brivofen.oyou.R;

/**
 * Binds the @BindView fields of SearchStoresActivity; every id must exist in its layout with the
 * given type.
 */
public class SearchStoresActivity_ViewBinding<T extends SearchStoresActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, so null here means the fields are already cleared.
   */
  protected T target;

  public SearchStoresActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is of another type, so
    // the activity never gets a null or wrongly typed field.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.aflHistory = Utils.findRequiredViewAsType(source, R.id.afl_history, "field 'aflHistory'", AutoFlowLayout.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tvHistory'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLeft = null;
    target.ivRight = null;
    target.etSearch = null;
    target.aflHistory = null;
    target.tvHistory = null;
    target.mContainer = null;
    target.mScrollView = null;

    // Clearing the target is what makes a repeat unbind hit the check above.
    this.target = null;
  }
}
