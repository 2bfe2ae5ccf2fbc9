/*
 * Connects the purchase detail screen's views to the activity. The constructor looks up each view
 * by id under the given root and stores it in the matching activity field. unbind clears those
 * fields again. Construction must happen before the activity touches its views, and unbind can
 * succeed only once per binding.
 */
package com.brivofen.oyou.ui.purchase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class PurchaseDetailActivity_ViewBinding<T extends PurchaseDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Utils.findRequiredViewAsType throws when an id is missing from the layout or the view has a
   * different type. The quoted field name is used in that error message.
   */
  public PurchaseDetailActivity_ViewBinding(T target, View source) {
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
    target.tvSaleMultiple = Utils.findRequiredViewAsType(source, R.id.tv_saleMultiple, "field 'tvSaleMultiple'", TextView.class);
    target.llSaleMultiple = Utils.findRequiredViewAsType(source, R.id.ll_saleMultiple, "field 'llSaleMultiple'", LinearLayout.class);
    target.tvMultiple = Utils.findRequiredViewAsType(source, R.id.tv_multiple, "field 'tvMultiple'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so a binding can be cleared just once.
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
    target.tvSaleMultiple = null;
    target.llSaleMultiple = null;
    target.tvMultiple = null;
    target.btnSubmit = null;

    // Dropping the activity reference also lets the activity be collected once its views are
    // released.
    this.target = null;
  }
}
