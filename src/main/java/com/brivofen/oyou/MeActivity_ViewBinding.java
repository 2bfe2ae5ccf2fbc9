/*
 * Looks up nine views by id in a source view and stores them in the matching fields of a
 * MeActivity target, then sets all nine back to null on unbind.
 */
package com.brivofen.oyou;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeActivity_ViewBinding<T extends MeActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required: a missing id or a view of another type throws, and the quoted
     * field name appears in that error.
     */
    public MeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlLogout = Utils.findRequiredViewAsType(source, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvContactAddress = Utils.findRequiredViewAsType(source, R.id.tv_contact_address, "field 'tvContactAddress'", TextView.class);
        target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
        target.tvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'tvPhone1'", TextView.class);
        target.tvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'tvPhone2'", TextView.class);
        target.tvWebsite = Utils.findRequiredViewAsType(source, R.id.tv_website, "field 'tvWebsite'", TextView.class);
        // The layout id is iv_qrCode while the field is ivQrcode; this line is the only place the
        // two names are matched.
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrCode, "field 'ivQrcode'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call throws instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.rlLogout = null;
        target.tvCompany = null;
        target.tvContactAddress = null;
        target.tvContactName = null;
        target.tvPhone1 = null;
        target.tvPhone2 = null;
        target.tvWebsite = null;
        target.ivQrcode = null;

        this.target = null;
    }
}
