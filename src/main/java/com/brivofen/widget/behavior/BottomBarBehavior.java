/*
 * A CoordinatorLayout behavior that slides a bottom bar out of view when content scrolls down and
 * back in when it scrolls up. onStartNestedScroll accepts only vertical scrolls and measures the
 * hide distance once. onNestedPreScroll then picks hide or show from the scroll delta. The
 * animating flag, set and cleared by the animator listeners, keeps a new animation from starting
 * while one is running.
 */
package com.brivofen.widget.behavior;

import android.animation.Animator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<View> {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Translation that moves the bar out of the layout; measured on the first nested scroll.
     */
    private float hiddenOffset;
    /**
     * True from an animation's start to its end; a cancelled animation starts the opposite one
     * instead, which sets it again.
     */
    private boolean animating;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates to hiddenOffset over 500 ms and marks the bar INVISIBLE at the end;
     * onNestedPreScroll checks that visibility before it shows the bar again.
     */
    private void hideBar(final View child) {
        ViewPropertyAnimator animator = child.animate()
                .translationY(hiddenOffset)
                .setInterpolator(INTERPOLATOR)
                .setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                child.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showBar(child);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The bar is made visible as the animation starts, so it is seen sliding back to translation
     * 0.
     */
    private void showBar(final View child) {
        ViewPropertyAnimator animator = child.animate()
                .translationY(0)
                .setInterpolator(INTERPOLATOR)
                .setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                child.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideBar(child);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The parameters named dxConsumed and dyConsumed carry the scroll deltas offered before the
     * target consumes them.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);
        // With dy above 20 a visible bar hides. Any upward scroll (dy below 0) shows an invisible
        // bar, and dy from 0 to 20 changes nothing.
        if (dyConsumed > 20 && !animating && child.getVisibility() == View.VISIBLE) {
            hideBar(child);
        } else if (dyConsumed<0 && !animating && child.getVisibility()==View.INVISIBLE ){
            showBar(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        if (child.getVisibility() == View.VISIBLE) {
            // Measured only once and only while the bar is visible: the distance from the bar's
            // top to the coordinator's bottom. A 1920-high layout with the bar at y 1776 gives
            // 144, which moves the bar fully below the edge.
            if (hiddenOffset == 0) {
                hiddenOffset = coordinatorLayout.getHeight() - child.getY();
            }
        }
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
