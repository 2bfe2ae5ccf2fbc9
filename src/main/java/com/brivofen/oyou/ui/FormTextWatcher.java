/*
 * Recomputes the submit button's enabled state on every text change, reading the activity's fields
 * directly instead of the Editable passed in.
 */
package com.brivofen.oyou.ui;

import android.text.Editable;

import com.brivofen.core.util.StringUtils;

// Enables the submit button only when phone and both password fields are filled.
class FormTextWatcher extends UserRegisterActivity.SimpleTextWatcher {
  final UserRegisterActivity activity;

  FormTextWatcher(UserRegisterActivity activity) {
    // The base watcher is an inner class of the activity, so its constructor needs an enclosing
    // activity instance.
    activity.super();
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
    String phone = activity.etPhone.getText().toString();
    String pwd = activity.etPwd.getText().toString();
    String pwd2 = activity.etPwd2.getText().toString();

    boolean isEnable = !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(pwd)
      && !StringUtils.isEmpty(pwd2);

    activity.btnSubmit.setEnabled(isEnable);
  }
}
