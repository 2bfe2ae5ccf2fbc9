/*
 * Moves its content sideways with a horizontal finger drag and reports the outcome on release. A
 * horizontal move past the touch slop is taken from the children in onInterceptTouchEvent, and
 * onTouchEvent then scrolls the content by each step of the finger. On ACTION_UP, a drag of a
 * third of the width to the right calls onFinish and the same drag to the left calls onCancel.
 * Whatever the outcome, the Scroller slides the content back to zero through computeScroll.
 */
package com.brivofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Layout whose content follows a horizontal drag. Released after moving right by a third of its
 * width or more, it reports onFinish; moved left as far, onCancel. Either way the content then
 * slides back into place. Vertical moves are left to the children.
 */
public class SildingFinishLayout extends RelativeLayout {
    /**
     * Distance in pixels the finger must travel sideways before a move counts as a drag.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float downY;
    private float lastX;
    private boolean isSliding;
    private OnSlidingFinishListener onSlidingFinishListener;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(OnSlidingFinishListener onSlidingFinishListener) {
        this.onSlidingFinishListener = onSlidingFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used here and in onTouchEvent, so both methods
                // measure from the same down point.
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalMove(ev)) {
                    isSliding = true;
                    scroller.abortAnimation();
                    // Resets lastX at the moment the gesture is taken, so the content does not
                    // jump by the distance already covered before the slop was passed.
                    lastX = ev.getRawX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = event.getRawY();
                isSliding = false;
                // Returning true keeps the gesture here when no child took ACTION_DOWN, so the
                // later MOVE and UP events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isSliding && isHorizontalMove(event)) {
                    isSliding = true;
                    // Stops a slide-back still running, so computeScroll stops moving the content
                    // while the finger moves it.
                    scroller.abortAnimation();
                }
                if (isSliding) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Finger moving right gives a negative step; from x 100 to 160, scrollBy(-60)
                    // shifts the content 60 px right.
                    scrollBy((int) (lastX - event.getRawX()), 0);
                    lastX = event.getRawX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSliding) {
                    isSliding = false;
                    // Integer thresholds: with width 900, a scrollX of -300 or less finishes and
                    // 300 or more cancels. ACTION_CANCEL only slides the content back and calls
                    // neither listener method.
                    int scrollX = getScrollX();
                    scrollBack();
                    if (onSlidingFinishListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        if (scrollX <= -getWidth() / 3) {
                            onSlidingFinishListener.onFinish();
                        } else if (scrollX >= getWidth() / 3) {
                            onSlidingFinishListener.onCancel();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isHorizontalMove(MotionEvent ev) {
        float dx = Math.abs(ev.getRawX() - downX);
        float dy = Math.abs(ev.getRawY() - downY);
        // Compares against the down point, not the last event; with a slop of 16, dx 20 and dy 10
        // count as horizontal.
        return dx > touchSlop && dx > dy;
    }

    private void scrollBack() {
        // Duration equals the distance in milliseconds, so 300 px back take 300 ms.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, Math.abs(getScrollX()));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlidingFinishListener {
        /**
         * The content was dragged right far enough.
         */
        void onFinish();

        /**
         * The content was dragged left far enough.
         */
        void onCancel();
    }
}
