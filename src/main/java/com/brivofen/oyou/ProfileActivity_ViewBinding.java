/*
 * Sets the avatar view and the four profile input fields from a root view, and nulls them again on
 * unbind.
 */
package com.brivofen.oyou;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.core.widget.CircleImageView;

public class ProfileActivity_ViewBinding<T extends ProfileActivity> implements Unbinder {
  protected T target;

  public ProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the id under source as the given type. The quoted field name labels the
    // error ButterKnife raises when the view is missing.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etRut = Utils.findRequiredViewAsType(source, R.id.et_rut, "field 'etRut'", EditText.class);
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.et_birthday, "field 'etBirthday'", EditText.class);
    target.etGender = Utils.findRequiredViewAsType(source, R.id.et_gender, "field 'etGender'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end, after nulling every
    // bound field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.etName = null;
    target.etRut = null;
    target.etBirthday = null;
    target.etGender = null;

    this.target = null;
  }
}
