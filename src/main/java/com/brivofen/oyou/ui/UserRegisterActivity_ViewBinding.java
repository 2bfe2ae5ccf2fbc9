/*
 * Fills the activity's eight view fields from a root view and clears them again. The constructor
 * looks up each id in source and casts it, with findRequiredViewAsType failing on a missing or
 * mistyped view; the fields are package-private so this same-package class can assign them.
 * Binding must precede any use of the views.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class UserRegisterActivity_ViewBinding<T extends UserRegisterActivity> implements Unbinder {
  protected T target;

  public UserRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwd2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'etPwd2'", EditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.ivEye2 = Utils.findRequiredViewAsType(source, R.id.iv_eye2, "field 'ivEye2'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind nulls target at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAreaCode = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etPwd2 = null;
    target.etUsername = null;
    target.btnSubmit = null;
    target.ivEye = null;
    target.ivEye2 = null;

    this.target = null;
  }
}
