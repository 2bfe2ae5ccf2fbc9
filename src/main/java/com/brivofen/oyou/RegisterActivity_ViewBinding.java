/*
 * Connects RegisterActivity's view fields to the views under a given root. The constructor looks
 * up each id, requires that it exists with the stated type, and assigns it to the matching field.
 * unbind sets every field and the stored target to null, so a second unbind call throws.
 */
package com.brivofen.oyou;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the exception Butterknife throws when the id is
    // missing or the view has the wrong type.
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwd1 = Utils.findRequiredViewAsType(source, R.id.et_pwd1, "field 'etPwd1'", EditText.class);
    target.etRut = Utils.findRequiredViewAsType(source, R.id.et_rut, "field 'etRut'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etName1 = Utils.findRequiredViewAsType(source, R.id.et_name1, "field 'etName1'", EditText.class);
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.et_birthday, "field 'etBirthday'", EditText.class);
    target.etGender = Utils.findRequiredViewAsType(source, R.id.et_gender, "field 'etGender'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAreaCode = null;
    target.etPhone = null;
    target.etEmail = null;
    target.etPwd = null;
    target.etPwd1 = null;
    target.etRut = null;
    target.etName = null;
    target.etName1 = null;
    target.etBirthday = null;
    target.etGender = null;

    this.target = null;
  }
}
