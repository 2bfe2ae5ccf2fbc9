/*
 * A focusable PopupWindow that lowers the alpha of its host activity's window and restores full
 * alpha on dismiss. init applies the alpha at construction rather than at show time, and
 * setDimAmount applies a new value at once. onDismiss resets the alpha to 1 and then notifies the
 * optional DismissCallback.
 */
package com.brivofen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow that dims its activity's window while it is showing.
 */
public class DimPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Activity activity;
    private float dimAmount = .95f;
    private DismissCallback dismissCallback;

    public DimPopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height, false);
        init(context);
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        applyDim(this.dimAmount);
    }

    /**
     * context must be an Activity, since its window is the one whose attributes are changed.
     */
    void init(Context context) {
        this.activity = (Activity) context;
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOnDismissListener(this);
        applyDim(dimAmount);
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Writes alpha into the activity window's layout params; 1f is fully opaque, while the default
     * .95f is slightly translucent.
     */
    void applyDim(float dimAmount) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = dimAmount;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        applyDim(1f);
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }


    public interface DismissCallback {
        void onDismissed();
    }
}
