/*
 * Assigns each bound field of a MerchantActivity from the given root view by id and expected type,
 * and on unbind sets those fields and its own target to null.
 */
package com.brivofen.oyou.ui.purchase;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;
import com.brivofen.widget.ClearEditText;

public class MerchantActivity_ViewBinding<T extends MerchantActivity> implements Unbinder {
    protected T target;

    public MerchantActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType uses the quoted field description in its error when a view is
        // missing or has the wrong type.
        target.etServer = Utils.findRequiredViewAsType(source, R.id.et_server, "field 'etServer'", ClearEditText.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", ClearEditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
        target.btnGetOrder = Utils.findRequiredViewAsType(source, R.id.btn_get_order, "field 'btnGetOrder'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etServer = null;
        target.etUsername = null;
        target.etPwd = null;
        target.ivEye = null;
        target.btnSubmit = null;
        target.btnGetOrder = null;

        this.target = null;
    }
}
