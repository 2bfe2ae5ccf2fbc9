package com.brivofen.oyou.ui;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.brivofen.oyou.R;

/**
 * Toggles the first password field between visible and hidden. It reads the activity's bound
 * views, so it needs ButterKnife binding done before any click.
 */
class PasswordVisibilityListener implements View.OnClickListener {
  final UserRegisterActivity activity;

  PasswordVisibilityListener(UserRegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Needs a Boolean tag on the view; initViews sets it to true, so the first tap shows the
    // password, before attaching this listener.
    boolean showPassword = (boolean) v.getTag();
    ImageView eye;
    Boolean nextTag;
    if (showPassword) {
      activity.etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      eye = activity.ivEye;
      nextTag = false;
    } else {
      activity.etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      eye = activity.ivEye;
      nextTag = true;
    }
    eye.setTag(nextTag);
    activity.ivEye.setImageResource(showPassword ? R.mipmap.eye_open : R.mipmap.eye_close);
    activity.etPwd.requestFocus();
    activity.etPwd.setSelection(0,activity.etPwd.length());
  }
}
