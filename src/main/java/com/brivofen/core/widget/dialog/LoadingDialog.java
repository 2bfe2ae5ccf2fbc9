package com.brivofen.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog of the app: a spinner with a message. show replaces any dialog still
 * open, and dismiss closes it.
 */
public class LoadingDialog {

    private static Dialog dialog;

    private LoadingDialog() {
    }

    /**
     * Does nothing when the activity is finishing. cancelable lets the back key close it.
     */
    public static synchronized void show(Activity activity, String message, boolean cancelable) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Closes the dialog if one is open. A dialog whose activity is already gone is dropped.
     */
    public static synchronized void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The window was already removed with its activity.
        }
        dialog = null;
    }
}
