package com.brivofen.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the row itself and whose further children are menu buttons
 * laid out in order to the right of it, as tall as the row. Swiping the row left reveals the
 * menu; the swiping is done by OnSwipeItemTouchListener on the RecyclerView that holds the rows.
 * Hidden (GONE) menu children take no space, so a row without visible menus does not open.
 */
public class SwipeItemLayout extends ViewGroup {
    private final Scroller scroller;
    private int menuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight(), heightMeasureSpec);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.measure(getChildMeasureSpec(menuWidthSpec, 0, menu.getLayoutParams().width), menuHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        getChildAt(0).layout(0, 0, width, height);
        int left = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.layout(left, 0, left + menu.getMeasuredWidth(), height);
                left += menu.getMeasuredWidth();
            }
        }
        menuWidth = left - width;
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(menuWidth);
    }

    public void close() {
        smoothScrollTo(0);
    }

    /**
     * Moves the row by dx pixels (positive opens), kept between closed and fully open.
     */
    void dragBy(int dx) {
        scroller.abortAnimation();
        scrollTo(Math.max(0, Math.min(menuWidth, getScrollX() + dx)), 0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Swipes the SwipeItemLayout rows of a RecyclerView. One row is open at a time: a touch on
     * any other row, or on the open row outside its menu, closes it and is used up by that. A
     * horizontal drag on a row moves it; on release it opens when flung left or pulled past half
     * the menu width, else it closes.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchedItem;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;
        private boolean blocking;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    blocking = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child == null ? null : findSwipeItem(child);
                    // A row closed by its own code (close() from a menu click) is open no more.
                    if (openItem != null && !openItem.isOpen()) {
                        openItem = null;
                    }
                    if (openItem != null && openItem != touchedItem) {
                        closeOpenItem();
                        blocking = true;
                        return true;
                    }
                    if (openItem != null && !isOnMenu(openItem, e)) {
                        closeOpenItem();
                        blocking = true;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (blocking) {
                        return true;
                    }
                    if (touchedItem == null || touchedItem.getMenuWidth() == 0) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean consumed = blocking;
                    endGesture();
                    return consumed;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && touchedItem != null) {
                        touchedItem.dragBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && touchedItem != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = velocityTracker.getXVelocity();
                        boolean open = velocityX < -minFlingVelocity
                                || (velocityX <= minFlingVelocity && touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2);
                        if (open) {
                            touchedItem.open();
                            openItem = touchedItem;
                        } else {
                            touchedItem.close();
                            openItem = null;
                        }
                    }
                    endGesture();
                    break;
            }
        }

        /**
         * A child that takes the gesture for itself ends any drag in progress.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) {
                dragging = false;
            }
        }

        private void closeOpenItem() {
            openItem.close();
            openItem = null;
        }

        private void endGesture() {
            dragging = false;
            blocking = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        /**
         * Whether the touch falls on the menu part an open row shows at its right end.
         */
        private static boolean isOnMenu(SwipeItemLayout item, MotionEvent e) {
            int[] location = new int[2];
            item.getLocationOnScreen(location);
            float x = e.getRawX() - location[0];
            float y = e.getRawY() - location[1];
            return x >= item.getWidth() - item.getScrollX() && x <= item.getWidth() && y >= 0 && y <= item.getHeight();
        }

        private static SwipeItemLayout findSwipeItem(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout item = findSwipeItem(group.getChildAt(i));
                    if (item != null) {
                        return item;
                    }
                }
            }
            return null;
        }
    }
}
