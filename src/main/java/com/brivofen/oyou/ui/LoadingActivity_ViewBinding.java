/*
 * Binds and clears the single tvVersion field. The constructor requires a TextView with id
 * tv_version under source; unbind sets it and the target to null and throws IllegalStateException
 * if called twice.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class LoadingActivity_ViewBinding<T extends LoadingActivity> implements Unbinder {
  protected T target;

  public LoadingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;

    this.target = null;
  }
}
