package com.brivofen.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible frame and reports the soft keyboard opening and closing. The
 * keyboard counts as shown while the part of the window it covers is more than a quarter of the
 * window's height; that covered height is what onKeyboardShown receives.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final List<KeyboardCallback> callbacks = new ArrayList<>();
    private boolean keyboardShown;

    public SoftKeyboardHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addKeyboardCallback(KeyboardCallback callback) {
        callbacks.add(callback);
    }

    public void removeKeyboardCallback(KeyboardCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int windowHeight = rootView.getRootView().getHeight();
        int keyboardHeight = windowHeight - visible.bottom;
        boolean shown = keyboardHeight > windowHeight / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        for (KeyboardCallback callback : new ArrayList<>(callbacks)) {
            if (shown) {
                callback.onKeyboardShown(keyboardHeight);
            } else {
                callback.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardCallback {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden();
    }
}
