/*
 * Binds btnSubmit of a UserAddressesActivity to the btn_submit view in the given root. unbind
 * clears that field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class UserAddressesActivity_ViewBinding<T extends UserAddressesActivity> implements Unbinder {
  protected T target;

  public UserAddressesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSubmit = null;

    this.target = null;
  }
}
