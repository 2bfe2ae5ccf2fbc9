/*
 * Fills and clears PurchaseActivity's four view fields. The constructor looks up each id through
 * Utils.findRequiredViewAsType, which requires the view to exist and have the given type. unbind
 * nulls those fields and then the target, which marks the bindings as cleared.
 */
package com.brivofen.oyou.ui.purchase;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class PurchaseActivity_ViewBinding<T extends PurchaseActivity> implements Unbinder {
  protected T target;

  public PurchaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnGetOrder = Utils.findRequiredViewAsType(source, R.id.btn_get_order, "field 'btnGetOrder'", LinearLayout.class);
    target.btnScanOrder = Utils.findRequiredViewAsType(source, R.id.btn_scan_order, "field 'btnScanOrder'", LinearLayout.class);
    target.tvMerchantUrl = Utils.findRequiredViewAsType(source, R.id.tv_merchant_url, "field 'tvMerchantUrl'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnGetOrder = null;
    target.btnScanOrder = null;
    target.tvMerchantUrl = null;
    target.container = null;

    this.target = null;
  }
}
