/*
 * Static helpers that each act on the given field or activity and keep no state. The keyboard
 * methods look up the input method service from the field's context and do nothing when it is not
 * there. The jump methods build an explicit Intent for the target class, adding the bundle's
 * extras only when a bundle is given.
 */
package com.brivofen.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opening screens and showing or hiding the soft keyboard.
 */
public class UIHelper {

    public static void hideSystemKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token picks which window's keyboard is hidden; flags 0 adds no
            // conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the field and opens the keyboard for it.
     */
    public static void showSystemKeyBoard(EditText editText) {
        // Both focus flags are set first because requestFocus has no effect on a view that cannot
        // take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void jumpActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void jumpActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public static void jumpActivityWithBundle(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void jumpActivityWithBundleForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
