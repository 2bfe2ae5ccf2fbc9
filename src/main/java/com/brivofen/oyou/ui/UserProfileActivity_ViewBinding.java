/*
 * Looks up eleven views by id in the given root and assigns each to the matching field of a
 * UserProfileActivity, with the expected widget type. unbind nulls the same eleven fields and then
 * drops the target.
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

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled; null marks the bindings as already cleared.
   */
  protected T target;

  public UserProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnEditUsername = Utils.findRequiredViewAsType(source, R.id.btn_edit_username, "field 'btnEditUsername'", TextView.class);
    target.btnEditPwd = Utils.findRequiredViewAsType(source, R.id.btn_edit_pwd, "field 'btnEditPwd'", TextView.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.etPwd2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'etPwd2'", EditText.class);
    target.ivEye2 = Utils.findRequiredViewAsType(source, R.id.iv_eye2, "field 'ivEye2'", ImageView.class);
    target.btnSubmit2 = Utils.findRequiredViewAsType(source, R.id.btn_submit2, "field 'btnSubmit2'", TextView.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws IllegalStateException instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnEditUsername = null;
    target.btnEditPwd = null;
    target.etUsername = null;
    target.btnSubmit = null;
    target.ll1 = null;
    target.etPwd = null;
    target.ivEye = null;
    target.etPwd2 = null;
    target.ivEye2 = null;
    target.btnSubmit2 = null;
    target.ll2 = null;

    // Dropping the reference is what makes any later unbind call fail at the check above.
    this.target = null;
  }
}
