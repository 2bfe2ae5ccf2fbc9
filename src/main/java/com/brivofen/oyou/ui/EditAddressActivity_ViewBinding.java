/*
 * Binds the eleven address form fields of an EditAddressActivity from the inflated view by id.
 * Each lookup uses ButterKnife's required-view helper, which fails when the id is missing or the
 * view is not an EditText. unbind sets every field and the target back to null.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class EditAddressActivity_ViewBinding<T extends EditAddressActivity> implements Unbinder {
  protected T target;

  /**
   * The description strings name the target field and appear in the error raised when a view is
   * missing or has the wrong type.
   */
  public EditAddressActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", EditText.class);
    target.etProvince = Utils.findRequiredViewAsType(source, R.id.et_province, "field 'etProvince'", EditText.class);
    target.etCountry = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'etCountry'", EditText.class);
    target.etPostCode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostCode'", EditText.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    target.etTaxNo = Utils.findRequiredViewAsType(source, R.id.et_taxno, "field 'etTaxNo'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCompany = null;
    target.etContact = null;
    target.etPhone = null;
    target.etAddress = null;
    target.etCity = null;
    target.etProvince = null;
    target.etCountry = null;
    target.etPostCode = null;
    target.etMemo = null;
    target.etTaxNo = null;
    target.etEmail = null;

    // Dropping the target last ensures a repeated unbind hits the check above instead of clearing
    // fields again.
    this.target = null;
  }
}
