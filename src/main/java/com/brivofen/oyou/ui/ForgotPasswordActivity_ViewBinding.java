/*
 * Connects the activity's twelve @BindView fields to their views and clears them again. The
 * constructor looks up each id under source through Utils.findRequiredViewAsType, which throws
 * with the quoted field name when a view is missing or has another type. unbind sets every field
 * and the stored target to null, so it can run only once; a second call throws
 * IllegalStateException.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class ForgotPasswordActivity_ViewBinding<T extends ForgotPasswordActivity> implements Unbinder {
  protected T target;

  public ForgotPasswordActivity_ViewBinding(T target, View source) {
    // The target is kept so unbind can later clear the fields of this same activity.
    this.target = target;

    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwd2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'etPwd2'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.ivEye2 = Utils.findRequiredViewAsType(source, R.id.iv_eye2, "field 'ivEye2'", ImageView.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", TextView.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.ll_step2, "field 'step2'", LinearLayout.class);
    target.tvStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tvStep'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this guard makes any repeated call fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAreaCode = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etPwd2 = null;
    target.etCode = null;
    target.btnSubmit = null;
    target.ivEye = null;
    target.ivEye2 = null;
    target.llPhone = null;
    target.btnGetCode = null;
    target.step2 = null;
    target.tvStep = null;

    this.target = null;
  }
}
