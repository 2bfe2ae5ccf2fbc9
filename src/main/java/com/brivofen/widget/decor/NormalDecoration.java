/*
 * Base item decoration holding the settings for group header bands in a RecyclerView: header
 * height, text padding, text size and colors. It also has a gesture listener that maps taps onto
 * recorded header positions. The constructor builds the text and background paints and works out
 * the baseline offset used to center header text. None of the ItemDecoration callbacks are
 * overridden here.
 */
package com.brivofen.widget.decor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class NormalDecoration extends RecyclerView.ItemDecoration {
    protected String placeholderText = "QDX";
    protected int headerHeight = 136;
    private int textPaddingLeft = 50;
    private int textSize = 50;
    private int textColor = Color.BLACK;
    private int bgColor = 0xffeeeeee;
    private boolean initialized = false;
    /**
     * Maps an adapter position to the y of its header's bottom edge, the value onSingleTapUp tests
     * taps against.
     */
    private SparseArray<Integer> headerPositions = new SparseArray<>();
    private OnHeaderClickListener listener;
    private Map<Integer, View> headerViews = new HashMap<>();
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        // A tap hits a header when y lies within headerHeight above the stored bottom edge: with
        // headerHeight 136 and a stored 400, any y from 264 to 400 reports that key. The first
        // match consumes the tap, even when no listener is set.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < headerPositions.size(); i++) {
                int position = headerPositions.valueAt(i);
                float y = e.getY();
                if ((position - headerHeight <= y) && (y <= position)) {
                    if (listener != null) {
                        listener.onHeaderClick(headerPositions.keyAt(i));
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
    private Map<String, Drawable> drawableCache = new HashMap<>();
    private Paint textPaint;
    private Paint bgPaint;
    private final float textBaseline;


    public NormalDecoration() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset from a band's vertical center to the baseline that centers the text: half of the
        // ascent-plus-descent height, minus the descent. For example, an ascent of -46 and a
        // descent of 12 give 29 - 12 = 17.
        textBaseline = (-fm.ascent + fm.descent) / 2 - fm.descent;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(int position);
    }
}
