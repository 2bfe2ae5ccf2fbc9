/*
 * Assigns CouponActivity's four bound views by id from a source view, and on unbind nulls them and
 * then its own target reference.
 */
package com.brivofen.oyou;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.widget.ClearEditText;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
    protected T target;

    /**
     * Any id that is absent or belongs to another view type makes the lookup throw, naming the
     * field in the message.
     */
    public CouponActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", ClearEditText.class);
        target.btnTake = Utils.findRequiredViewAsType(source, R.id.btn_take, "field 'btnTake'", TextView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws here, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.et = null;
        target.btnTake = null;
        target.empty = null;

        this.target = null;
    }
}
