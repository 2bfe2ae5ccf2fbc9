/*
 * Sticky section headers for an XRecyclerView. An item starts a group at position 0 or when its
 * getHeaderTitle differs from the previous position's, and a null title means no header.
 * getItemOffsets reserves headerHeight above each group start. onDrawOver draws the visible group
 * headers into those gaps and pins the first visible item's header at the top, pushing it up as
 * the next header arrives. Headers are plain text bands or HeaderViewProvider views drawn from
 * their drawing cache and cached per position. onDrawOver also refills headerPositions for tap
 * tests.
 */
package com.brivofen.widget.decor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivofen.core.widget.refresh.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class NormalDecorationXR extends RecyclerView.ItemDecoration {
    protected String placeholderText = "QDX";
    protected int headerHeight = 136;
    private int textPaddingLeft = 50;
    private int textSize = 50;
    private int textColor = Color.BLACK;
    private int bgColor = 0xffeeeeee;
    /**
     * For each group start drawn in the last pass, maps the adapter position to the item top,
     * which is the header's bottom edge; cleared and refilled on every onDrawOver.
     */
    private SparseArray<Integer> headerPositions = new SparseArray<>();
    private OnHeaderClickListener listener;
    /**
     * Provider header views by position, kept so later draws reuse their drawing cache instead of
     * measuring and laying out again.
     */
    private Map<Integer, View> headerViews = new HashMap<>();
    // Cached header views are keyed by adapter position, so any data change drops them.
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerViews.clear();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            headerViews.clear();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            headerViews.clear();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            headerViews.clear();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            headerViews.clear();
        }
    };
    private RecyclerView.Adapter observedAdapter;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        // Same test as in NormalDecoration: with headerHeight 136 and a stored 400, a tap at any y
        // from 264 to 400 reports that position.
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
    private GestureDetector gestureDetector;
    private final float textBaseline;
    private XRecyclerView recyclerView;
    private HeaderViewProvider viewProvider;

    public NormalDecorationXR() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textBaseline = (-fm.ascent + fm.descent) / 2 - fm.descent;
    }

    /**
     * Set once the provider's position-0 header is measured, so headerHeight is taken a single
     * time and used for every header.
     */
    private boolean headerMeasured = false;
    /**
     * parent must be an XRecyclerView because of the cast; UNSPECIFIED specs make headerHeight the
     * header view's natural height.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (recyclerView == null) {
            recyclerView = (XRecyclerView) parent;
        }
        if(viewProvider!=null && !headerMeasured){
            View headerView = viewProvider.getHeaderView(0);
            headerView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            headerHeight = headerView.getMeasuredHeight();
            headerMeasured = true;
        }
        int position = parent.getChildAdapterPosition(view);
        String title = getHeaderTitle(position);
        if (title == null) {
            return;
        }
        // Only a group start receives the headerHeight top inset, which onDrawOver then paints
        // into.
        if ((position == 0) || (!title.equals(getHeaderTitle(position - 1)))) {
            title = formatHeaderTitle(position, title);
            outRect.top = headerHeight;
        }
    }

    public void setHeaderViewProvider(HeaderViewProvider viewProvider){
        this.viewProvider = viewProvider;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (recyclerView == null) {
            recyclerView = (XRecyclerView) parent;
        }
        // When the adapter changes, the observer moves to the new one and the cache is cleared, so
        // no header view built for another adapter's positions is reused.
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null && adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
            headerViews.clear();
        }
        // Created once; the touch listener takes the place of any OnTouchListener on the
        // RecyclerView and returns true when a tap lands on a header.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(parent.getContext(), gestureListener);
            parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
        }
        headerPositions.clear();
        int childCount = parent.getChildCount();
        int left = parent.getLeft() + parent.getPaddingLeft();
        int right = parent.getRight() - parent.getPaddingRight();
        int pTop = 0;
        String firstTitle = null;
        int firstPosition = 0;
        // The first child's title and position are recorded even when the title is null, and they
        // decide later whether a pinned header is drawn.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String title = getHeaderTitle(position);
            if (i == 0) {
                firstTitle = title;
                firstPosition = position;
            }
            if (title == null) {
                continue;
            }
            int top = child.getTop();
            if ((position == 0) || (!title.equals(getHeaderTitle(position - 1)))) {
                // Group headers go in the gap getItemOffsets reserved, from top - headerHeight
                // down to top.
                Bitmap bitmap = null;
                if(viewProvider!=null){
                    // The first draw for a position measures the header, lays it out at width
                    // right and height headerHeight, and caches it; later draws reuse its drawing
                    // cache.
                    if(headerViews.get(position)==null){
                        View header = viewProvider.getHeaderView(position);
                        header.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
                        header.setDrawingCacheEnabled(true);
                        header.layout(0, 0, right, headerHeight);
                        headerViews.put(position, header);
                        bitmap = header.getDrawingCache();
                        c.drawBitmap(bitmap, left, top - headerHeight, null);
                    }else{
                        bitmap = headerViews.get(position).getDrawingCache();
                        c.drawBitmap(bitmap, left, top - headerHeight, null);
                    }
                }else{
                    c.drawRect(left, top - headerHeight, right, top, bgPaint);
                    // Centers the text in the band: with headerHeight 136 the center is top - 68,
                    // and textBaseline moves the baseline down from there.
                    c.drawText(title, left + textPaddingLeft, top - headerHeight / 2 + textBaseline, textPaint);
                }
                // Push the sticky header up while the next header approaches the top
                if ((headerHeight < top) && (top <= headerHeight * 2)) {
                    // With headerHeight 136 and the next group's top at 200, pTop is -72, so the
                    // pinned header spans -72 to 64 and ends where that group's band begins; for a
                    // top above 272, pTop stays 0.
                    pTop = top - 2 * headerHeight;
                }
                headerPositions.put(position, top);
            }
        }
        if (firstTitle == null) {
            return;
        }
        // The pinned header is drawn at the list top shifted by pTop; save and restore keep that
        // translation from reaching later drawing.
        c.save();
        c.translate(0, pTop);
        if(viewProvider!=null){
            Bitmap header = null;
            // The provider is asked for the first visible item's own position, which need not be
            // the first item of its group.
            if(headerViews.get(firstPosition)==null){
                View headerView = viewProvider.getHeaderView(firstPosition);
                headerView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
                headerView.setDrawingCacheEnabled(true);
                headerView.layout(0, 0, right, headerHeight);
                headerViews.put(firstPosition,headerView);
                header = headerView.getDrawingCache();
                c.drawBitmap(header,left,0,null);
            }else{
                header = headerViews.get(firstPosition).getDrawingCache();
                c.drawBitmap(header,left,0,null);
            }
        }else{
            c.drawRect(left, 0, right, headerHeight, bgPaint);
            c.drawText(firstTitle, left + textPaddingLeft, headerHeight / 2 + textBaseline, textPaint);
        }
        c.restore();
    }

    /**
     * Returns the group title for position, or null when it has no header; consecutive positions
     * with equal titles share one header.
     */
    public abstract String getHeaderTitle(int position);

    public abstract String formatHeaderTitle(int position, String title);

    public interface OnHeaderClickListener {
        void onHeaderClick(int position);
    }

    /**
     * Supplies the header view for a position; the view for position 0 sets headerHeight for all
     * headers.
     */
    public interface HeaderViewProvider{
        View getHeaderView(int position);
    }
}
