/*
 * Butter Knife binding for CartDetailActivity1: the constructor looks up each view by id inside
 * source, checks its type and stores it in the matching activity field, and unbind clears those
 * fields again. The fields hold views only after construction, and unbind may run only once,
 * because a second call finds target already null and throws.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class CartDetailActivity1_ViewBinding<T extends CartDetailActivity1> implements Unbinder {
  /**
   * The activity whose fields are bound; set to null by unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  public CartDetailActivity1_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is absent from
    // source or the view has another type, so a layout lacking any of these ids cannot be bound.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvProductNumber = Utils.findRequiredViewAsType(source, R.id.tv_product_number, "field 'tvProductNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvColorSize = Utils.findRequiredViewAsType(source, R.id.tv_color_size, "field 'tvColorSize'", TextView.class);
    target.tvSumNumber = Utils.findRequiredViewAsType(source, R.id.tv_sum_number, "field 'tvSumNumber'", TextView.class);
    target.tvSoPrice = Utils.findRequiredViewAsType(source, R.id.tv_soPrice, "field 'tvSoPrice'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tv_memo, "field 'tvMemo'", TextView.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    target.rlBoxNumber = Utils.findRequiredViewAsType(source, R.id.rl_box_number, "field 'rlBoxNumber'", RelativeLayout.class);
    target.rlBigBagNumber = Utils.findRequiredViewAsType(source, R.id.rl_big_bag_number, "field 'rlBigBagNumber'", RelativeLayout.class);
    target.rlBagNumber = Utils.findRequiredViewAsType(source, R.id.rl_bag_number, "field 'rlBagNumber'", RelativeLayout.class);
    target.rlUnitNumber = Utils.findRequiredViewAsType(source, R.id.rl_unit_number, "field 'rlUnitNumber'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is refused rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the views be released with the layout even while the
    // activity object is still reachable.
    target.ivImage = null;
    target.tvProductNumber = null;
    target.tvName = null;
    target.tvColorSize = null;
    target.tvSumNumber = null;
    target.tvSoPrice = null;
    target.tvTotalPrice = null;
    target.tvMemo = null;
    target.etMemo = null;
    target.rlBoxNumber = null;
    target.rlBigBagNumber = null;
    target.rlBagNumber = null;
    target.rlUnitNumber = null;

    // Clearing target is what makes any later unbind call throw.
    this.target = null;
  }
}
