/*
 * Draws a pill-shaped track and a white round thumb. The thumb's position and the track's colour
 * both follow one progress value from 0 to 1. setOpened jumps progress to its end value, while
 * toggleSwitch animates it there from wherever it is; both first cancel any animation still
 * running. The opened flag changes at once in both, so isOpened reports the new state during the
 * slide.
 */
package com.brivofen.core.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap asks the listener to open
 * or close it; the listener then sets the state with toggleSwitch or setOpened. Without a
 * listener a tap toggles the switch itself.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF4CD864;
    private static final int COLOR_OFF = 0xFFE3E3E3;
    /**
     * Slide time in ms for toggleSwitch.
     */
    private static final long ANIM_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The logical state; progress only displays it and may lag behind during a slide.
     */
    private boolean opened;
    /**
     * Thumb position from 0 (closed, left) to 1 (open, right).
     */
    private float progress;
    /**
     * The running slide, kept so the next state change can cancel it before it writes progress
     * again.
     */
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the tap changes nothing here; the switch stays as it is
                // until the listener calls setOpened or toggleSwitch, so the listener can refuse
                // the change.
                if (listener == null) {
                    toggleSwitch(!opened);
                } else if (opened) {
                    listener.onClosed(SwitchView.this);
                } else {
                    listener.onOpened(SwitchView.this);
                }
            }
        });
    }

    public interface OnStateChangedListener {
        void onOpened(SwitchView view);

        void onClosed(SwitchView view);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets the state at once, without animation.
     */
    public void setOpened(boolean opened) {
        if (animator != null) {
            // Without this cancel, a running slide would keep overwriting progress after the jump.
            animator.cancel();
        }
        this.opened = opened;
        progress = opened ? 1f : 0f;
        invalidate();
    }

    /**
     * Sets the state, sliding the thumb to its new place.
     */
    public void toggleSwitch(boolean opened) {
        if (animator != null) {
            animator.cancel();
        }
        this.opened = opened;
        // Starts from the current progress, so reversing mid-slide (for example at 0.4) slides
        // back from 0.4 but still takes the full 200 ms.
        animator = ValueAnimator.ofFloat(progress, opened ? 1f : 0f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 30 dp, e.g. 100 by 60 px at density 2; resolveSize lets an exact
        // spec, or a smaller at-most spec, override it.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the height rounds the track ends into semicircles and is also the thumb centre's
        // distance from each end.
        float radius = height / 2f;

        // The track fades from the off colour to the on colour as the thumb moves.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb sits 7% of the height inside the track's half height; at 60 px high the radius
        // is 30, the inset 4.2 and the thumb radius 25.8.
        float inset = height * 0.07f;
        float thumbRadius = radius - inset;
        // The thumb centre runs from left + radius to left + width - radius; with width 100,
        // height 60 and progress 0.5 it sits at left + 50.
        float cx = left + radius + (width - 2 * radius) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel moves linearly from from to to and is truncated to an int; ratio 0 gives
        // from and ratio 1 gives to.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(a, r, g, b);
    }
}
