/*
 * Binds the order screen's views and its submit handler in the same way as ButterKnife. The
 * constructor looks up each required view by id and stores it in the activity's fields;
 * findRequiredViewAsType fails with the given field description when a view is absent or has the
 * wrong type. The submit button is wired to reportOrder through a debouncing listener. unbind
 * clears every bound field and that listener, and calling it a second time throws.
 */
package com.brivofen.oyou.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.core.widget.SwitchView;
import com.brivofen.oyou.R;

public class ReportOrderActivity_ViewBinding<T extends ReportOrderActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View viewBtnSubmit;

  public ReportOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rlUserAddress = Utils.findRequiredViewAsType(source, R.id.rl_user_address, "field 'rlUserAddress'", RelativeLayout.class);
    target.rlNewAddress = Utils.findRequiredViewAsType(source, R.id.rl_new_address, "field 'rlNewAddress'", RelativeLayout.class);
    target.rlSelectAddress = Utils.findRequiredViewAsType(source, R.id.rl_select_address, "field 'rlSelectAddress'", RelativeLayout.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    target.btnSelfTaking = Utils.findRequiredViewAsType(source, R.id.btn_self_taking, "field 'btnSelfTaking'", SwitchView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tvTotalPrice'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tv_memo, "field 'tvMemo'", TextView.class);
    target.tvSelfTaking = Utils.findRequiredViewAsType(source, R.id.tv_self_taking, "field 'tvSelfTaking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'reportOrder'");
    viewBtnSubmit = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another before its
    // reset runs, which guards against rapid repeat taps on submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reportOrder(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlUserAddress = null;
    target.rlNewAddress = null;
    target.rlSelectAddress = null;
    target.etMemo = null;
    target.btnSelfTaking = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvTotalPrice = null;
    target.tvNumber = null;
    target.mRecyclerView = null;
    target.tvMemo = null;
    target.tvSelfTaking = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;

    this.target = null;
  }
}
