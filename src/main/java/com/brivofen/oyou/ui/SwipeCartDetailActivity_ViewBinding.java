/*
 * Wires the activity's views and arrow-click handlers from a source view, and tears them down on
 * unbind. The constructor looks up required views by id, assigns viewPager, tvPosition and btnDel
 * on the target, and attaches debounced listeners on iv_left and iv_right that call back(). unbind
 * nulls those fields and detaches the listeners.
 */
package com.brivofen.oyou.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;

public class SwipeCartDetailActivity_ViewBinding<T extends SwipeCartDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener it attached.
     */
    private View viewIvLeft;

    private View viewIvRight;

    public SwipeCartDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is absent from the layout or the view has another
        // type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.btnDel = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'btnDel'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
        viewIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_right, "method 'back'");
        viewIvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.tvPosition = null;
        target.btnDel = null;

        viewIvLeft.setOnClickListener(null);
        viewIvLeft = null;
        viewIvRight.setOnClickListener(null);
        viewIvRight = null;

        this.target = null;
    }
}
