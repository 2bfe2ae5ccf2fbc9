/*
 * Connects AddUserStoreActivity2's seven view fields to views found under the given source view,
 * and sets them back to null on unbind. The constructor has to run before the activity uses the
 * fields. A second unbind throws IllegalStateException, because target is already null by then.
 */
package com.brivofen.oyou.ui.shop;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class AddUserStoreActivity2_ViewBinding<T extends AddUserStoreActivity2> implements Unbinder {
  protected T target;

  public AddUserStoreActivity2_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw
    // rather than leave the field null. The types must match the layout, for example btn_invite as
    // a FrameLayout.
    target.etInvite = Utils.findRequiredViewAsType(source, R.id.et_invite, "field 'etInvite'", EditText.class);
    target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", FrameLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", FrameLayout.class);
    target.ivScanOrder = Utils.findRequiredViewAsType(source, R.id.iv_scan_order, "field 'ivScanOrder'", ImageView.class);
    target.btnScanOrder = Utils.findRequiredViewAsType(source, R.id.btn_scan_order, "field 'btnScanOrder'", LinearLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInvite = null;
    target.btnInvite = null;
    target.etSearch = null;
    target.btnSearch = null;
    target.ivScanOrder = null;
    target.btnScanOrder = null;
    target.mContainer = null;

    this.target = null;
  }
}
