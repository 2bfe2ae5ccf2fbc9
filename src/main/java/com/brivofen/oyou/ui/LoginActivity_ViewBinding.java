/*
 * Butter Knife view binding for LoginActivity. The constructor looks up each of the eight
 * annotated views by id in the given root view and assigns it, cast to its field type; unbind sets
 * them all back to null.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is the wrong type.
    target.ivLangIcon = Utils.findRequiredViewAsType(source, R.id.iv_lang_icon, "field 'ivLangIcon'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.tvStartup = Utils.findRequiredViewAsType(source, R.id.tv_startup, "field 'tvStartup'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLangIcon = null;
    target.etPhone = null;
    target.etPwd = null;
    target.btnLogin = null;
    target.tvAreaCode = null;
    target.ivEye = null;
    target.tvStartup = null;
    target.tvVersion = null;

    this.target = null;
  }
}
