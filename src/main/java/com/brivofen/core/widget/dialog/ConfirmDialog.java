package com.brivofen.core.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one confirm button. The button closes the dialog after calling the listener, or
 * only closes it when the listener is null.
 */
public class ConfirmDialog extends AlertDialog {

    protected ConfirmDialog(Activity activity) {
        super(activity);
    }

    /**
     * The button reads the system's OK text.
     */
    public static ConfirmDialog create(Activity activity, String message, DialogInterface.OnClickListener listener) {
        return create(activity, message, activity.getString(android.R.string.ok), listener);
    }

    public static ConfirmDialog create(Activity activity, String message, String buttonText,
                                       DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, buttonText, listener);
        return dialog;
    }
}
