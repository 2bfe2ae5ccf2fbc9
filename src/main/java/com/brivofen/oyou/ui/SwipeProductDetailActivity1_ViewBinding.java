/*
 * Sets the mRecyclerView field of a SwipeProductActivity target from the layout and clears it on
 * unbind, with no click bindings; a second unbind throws.
 */
package com.brivofen.oyou.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class SwipeProductDetailActivity1_ViewBinding<T extends SwipeProductActivity> implements Unbinder {
  protected T target;

  public SwipeProductDetailActivity1_ViewBinding(T target, View source) {
    this.target = target;

    // Throws unless the layout has a recyclerView id holding a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRecyclerView = null;

    this.target = null;
  }
}
