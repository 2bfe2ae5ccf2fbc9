package com.brivofen.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * TextView that counts from one number to another. Numbers may use "." or "," as the decimal
 * separator; the steps keep the separator and the larger number of decimals of the two, and the
 * animation ends on the target text exactly. When either text is not a number, the target is
 * shown at once.
 */
public class NumberAnimTextView extends TextView {
    private static final String NUMBER = "-?\\d+([.,]\\d+)?";
    private int duration = 1000;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Length of the next animations, in milliseconds.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void animateNumber(String from, final String to) {
        if (animator != null) {
            animator.cancel();
        }
        if (from == null || to == null || !from.trim().matches(NUMBER) || !to.trim().matches(NUMBER)) {
            setText(to);
            return;
        }
        BigDecimal start = new BigDecimal(from.trim().replace(',', '.'));
        BigDecimal end = new BigDecimal(to.trim().replace(',', '.'));
        if (start.compareTo(end) == 0) {
            setText(to);
            return;
        }
        final char separator = to.indexOf(',') >= 0 || from.indexOf(',') >= 0 ? ',' : '.';
        final int scale = Math.max(start.scale(), end.scale());
        animator = ValueAnimator.ofObject(new TypeEvaluator<BigDecimal>() {
            @Override
            public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
                return startValue.add(endValue.subtract(startValue).multiply(new BigDecimal(fraction)));
            }
        }, start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal value = ((BigDecimal) animation.getAnimatedValue()).setScale(scale, RoundingMode.HALF_UP);
                setText(value.toPlainString().replace('.', separator));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(to);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
