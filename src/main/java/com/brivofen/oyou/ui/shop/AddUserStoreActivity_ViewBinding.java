/*
 * Sets AddUserStoreActivity's invite field and button from views under the source view, and sets
 * both back to null on unbind; a second unbind throws IllegalStateException.
 */
package com.brivofen.oyou.ui.shop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class AddUserStoreActivity_ViewBinding<T extends AddUserStoreActivity> implements Unbinder {
  protected T target;

  public AddUserStoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etInvite = Utils.findRequiredViewAsType(source, R.id.et_invite, "field 'etInvite'", EditText.class);
    // btn_invite must be a TextView or a subclass of it, otherwise the required lookup throws.
    target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInvite = null;
    target.btnInvite = null;

    this.target = null;
  }
}
