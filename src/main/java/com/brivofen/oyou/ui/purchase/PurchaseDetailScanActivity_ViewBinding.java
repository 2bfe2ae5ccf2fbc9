/*
 * Connects the scan variant of the purchase detail screen to its views. The constructor looks up
 * sixteen views by id under the given root, including a prefix text and an order layout, and
 * stores each in the matching field of the activity. unbind sets every one of those fields back to
 * null and then forgets the activity. The constructor must run before the activity uses its views,
 * and unbind can succeed only once.
 */
package com.brivofen.oyou.ui.purchase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class PurchaseDetailScanActivity_ViewBinding<T extends PurchaseDetailScanActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the layout lacks the id or the view has another type. The quoted field
   * name identifies the failing field in the error, so a layout missing, for example, rl_order
   * fails here instead of later.
   */
  public PurchaseDetailScanActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvMerchantUrl = Utils.findRequiredViewAsType(source, R.id.tv_merchant_url, "field 'tvMerchantUrl'", TextView.class);
    target.tvPoId = Utils.findRequiredViewAsType(source, R.id.tv_poId, "field 'tvPoId'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
    target.tvTotalPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice1, "field 'tvTotalPrice1'", TextView.class);
    target.tvCha = Utils.findRequiredViewAsType(source, R.id.tv_cha, "field 'tvCha'", TextView.class);
    target.llCha = Utils.findRequiredViewAsType(source, R.id.ll_cha, "field 'llCha'", LinearLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvSupplier = Utils.findRequiredViewAsType(source, R.id.tv_supplier, "field 'tvSupplier'", TextView.class);
    target.llPrefix = Utils.findRequiredViewAsType(source, R.id.ll_prefix, "field 'llPrefix'", LinearLayout.class);
    target.tvPrefix = Utils.findRequiredViewAsType(source, R.id.tv_prefix, "field 'tvPrefix'", TextView.class);
    target.llSaleMultiple = Utils.findRequiredViewAsType(source, R.id.ll_saleMultiple, "field 'llSaleMultiple'", LinearLayout.class);
    target.tvSaleMultiple = Utils.findRequiredViewAsType(source, R.id.tv_saleMultiple, "field 'tvSaleMultiple'", TextView.class);
    target.tvMultiple = Utils.findRequiredViewAsType(source, R.id.tv_multiple, "field 'tvMultiple'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rlOrder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMerchantUrl = null;
    target.tvPoId = null;
    target.tvTime = null;
    target.tvTotalPrice = null;
    target.tvTotalPrice1 = null;
    target.tvCha = null;
    target.llCha = null;
    target.tvNumber = null;
    target.tvSupplier = null;
    target.llPrefix = null;
    target.tvPrefix = null;
    target.llSaleMultiple = null;
    target.tvSaleMultiple = null;
    target.tvMultiple = null;
    target.btnSubmit = null;
    target.rlOrder = null;

    // Clearing the reference last keeps the local copy valid while the fields are reset, and
    // releases the activity afterwards.
    this.target = null;
  }
}
