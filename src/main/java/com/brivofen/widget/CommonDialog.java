/*
 * A confirm/cancel dialog built on the dialog_common layout. Both constructors inflate that
 * layout. setupViews then wires the icon, the two buttons, the message and the content area, and
 * shows the dialog at once, so callers configure it while it is already on screen. Each button
 * click runs the caller's listener and then dismisses; with the String setLeftButton and
 * setRightButton variants, setAutoDismiss(false) turns the dismiss off. hideAndDismiss closes the
 * soft keyboard for inputView and then dismisses, and it serves the default buttons and the
 * dismiss listener. Once setCustomView has replaced the content area, setTitleAndMessage and
 * setMessageVisibility address that view's text fields.
 */
package com.brivofen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.oyou.R;

public class CommonDialog extends Dialog {
    private ImageView iconView;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout contentLayout;
    private TextView messageView;
    /**
     * When true, onStart asks for the soft keyboard to be always visible each time the dialog
     * window starts.
     */
    private boolean resizeForInput;
    private Context context;
    private EditText inputView;
    /**
     * The same object as this; kept so the anonymous click listeners can hand the dialog to
     * DialogInterface listeners.
     */
    private Dialog dialog;
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    /**
     * Read only by the click handlers that setLeftButton(String, ...) and setRightButton(String,
     * ...) install; the handlers from setupViews and setRightButtonStyled ignore it.
     */
    private boolean autoDismiss = true;
    private View customView;

    public CommonDialog(Context context) {
        super(context, R.style.StandardDialog);
        super.setContentView(R.layout.dialog_common);
        this.context = context;
        setupViews();
    }

    public CommonDialog(Context context, boolean resizeForInput) {
        super(context, R.style.StandardDialog);
        super.setContentView(R.layout.dialog_common);
        this.context = context;
        this.resizeForInput = resizeForInput;
        setupViews();
    }

    /**
     * onShow calls this after requesting focus on inputView, because the input method serves the
     * focused view.
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Only an ACTION_DOWN can count as a dismiss touch, and only once the window has a decor view;
     * every other action returns false.
     */
    private boolean isDismissTouch(Context context, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return (isOutsideWindow(context, event) && getWindow()
                        .peekDecorView() != null);
        }
        return false;
    }

    /**
     * Event coordinates are relative to the dialog window, so a point beyond the decor view's
     * edges by more than the touch slop is outside. With a slop of 16 and a 600-wide decor view, x
     * = -20 or x = 620 is outside, while x = 610 is not.
     */
    private boolean isOutsideWindow(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Runs from both constructors after setContentView, so every findViewById here resolves
     * against dialog_common; the icon stays hidden until setIconResource is called.
     */
    private void setupViews() {
        dialog = this;
        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setVisibility(View.GONE);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(dialog, v.getId());
                }
                hideAndDismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(dialog, v.getId());
                }
                hideAndDismiss();
            }
        });
        messageView = (TextView) findViewById(R.id.tv_message);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A dismissal by back key, outside touch or dismiss() also closes the keyboard;
        // isShowing() is already false here, so hideAndDismiss does not call dismiss() a second
        // time.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideAndDismiss();
            }
        });
        // Focus and the keyboard are requested only once the window is shown, when inputView can
        // take input.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (inputView != null) {
                    inputView.requestFocus();
                    showKeyboard(inputView);
                }
            }
        });
        // The dialog shows itself during construction, so the setters that follow update views
        // already on screen.
        show();
    }

    /**
     * A second call after dismissal only repeats the keyboard hide, because dismiss() is guarded
     * by isShowing().
     */
    public void hideAndDismiss() {
        if (inputView != null) {
            hideKeyboard(context, inputView);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * The hide targets textBox's window token, so textBox has to be attached to a window for it to
     * take effect.
     */
    public void hideKeyboard(Context context, EditText textBox) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(textBox.getWindowToken(), 0);
        }
    }

    public void setLeftButton(View.OnClickListener listener) {
        setLeftButton(getContext().getString(R.string.cancel), listener);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Replaces the handler set in setupViews, so leftListener no longer applies to this button; a
     * click runs listener when it is non-null and then dismisses only while autoDismiss is true.
     */
    public void setLeftButton(String text, final View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Hides the left button and attaches listener directly, so a click on the right button does
     * not dismiss the dialog by itself.
     */
    public void setRightButtonStyled(String text, final View.OnClickListener listener, int resId) {
        leftButton.setVisibility(View.GONE);
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setBackgroundResource(resId);
    }

    /**
     * Does nothing until setCustomView has been called; the custom view needs both tv_title and
     * tv_message.
     */
    public void setTitleAndMessage(String title, String message) {
        if (customView != null) {
            TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
            TextView messageView = (TextView) customView.findViewById(R.id.tv_message);
            titleView.setText(title);
            messageView.setText(message);
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public View getCustomView() {
        return customView;
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    /**
     * Shows or hides the left (cancel) button; with it hidden the dialog offers confirm alone.
     */
    public void setCancelEnabled(boolean enabled) {
        leftButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies to the custom view's tv_message once setCustomView has been called, as
     * setTitleAndMessage does; before that to the dialog's own message.
     */
    public void setMessageVisibility(int visibility) {
        View view = customView != null ? customView.findViewById(R.id.tv_message) : messageView;
        view.setVisibility(visibility);
    }

    public void setRightButton(View.OnClickListener listener) {
        setRightButton(getContext().getString(R.string.confirm), listener);
    }

    /**
     * Removes whatever contentLayout held before adding view, so only the latest custom view is
     * shown.
     */
    public void setCustomView(View view) {
        this.customView = view;
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /**
     * Same order as setLeftButton(String, ...): the caller's listener first, then a dismiss while
     * autoDismiss is true.
     */
    public void setRightButton(String text, final View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * Applied on every start, so the keyboard request repeats each time the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (resizeForInput) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * An ACTION_DOWN outside the window closes the keyboard before super handles the touch, which
     * with setCanceledOnTouchOutside(true) then cancels the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowing() && isDismissTouch(getContext(), event)) {
            if (inputView != null) {
                hideKeyboard(context, inputView);
            }
        }
        return super.onTouchEvent(event);
    }
}
