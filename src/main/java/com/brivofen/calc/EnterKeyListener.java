package com.brivofen.calc;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Calls onTextSubmitted for Go or Search actions, with or without a KeyEvent, or for Enter key-down. Returns
 * false so default handling continues.
 */
public class EnterKeyListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_GO||actionId==EditorInfo.IME_ACTION_SEARCH)
                || event != null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
            onTextSubmitted(v.getText().toString());
        }
        return false;
    }

    /**
     * Does nothing by default; subclasses override it to receive the text.
     */
    protected void onTextSubmitted(String text) {
    }
}
