package com.brivofen.core.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull to refresh and load more.
 * <p>
 * Pulling down at the top shows a refresh band above the rows; releasing it past its height starts
 * a refresh and calls LoadingListener.onRefresh, and refreshComplete closes it. The band is drawn
 * by this view and is not an adapter item, so adapter positions are not shifted by it.
 * <p>
 * Scrolling to the end calls LoadingListener.onLoadMore and shows a loading row after the items;
 * loadMoreComplete hides it again and setNoMore(true) shows the end-of-list text instead. Views
 * added with addHeaderView come before the adapter's items.
 */
public class XRecyclerView extends RecyclerView {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private static final int TYPE_FOOTER = -1000;
    private static final int TYPE_HEADER_BASE = -2000;

    private static final float DRAG_RATE = 2f;
    private static final long SETTLE_DURATION = 300;

    private final List<View> headerViews = new ArrayList<>();
    private final LoadingMoreFooter loadingFooter;
    private View footView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean preloadEnabled;
    private int preloadThreshold;
    private boolean isLoadingData;
    private boolean isNoMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;

    private int refreshState = STATE_NORMAL;
    /**
     * Height in px of the refresh band currently shown above the rows.
     */
    private float headerHeight;
    private final int refreshHeight;
    private float lastY = -1;
    private ValueAnimator settleAnimator;
    private Drawable arrowDrawable;
    private final Paint spinnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF spinnerRect = new RectF();

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (56 * density);
        spinnerPaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setStrokeWidth(3 * density);
        spinnerPaint.setColor(0xFF999999);
        loadingFooter = new LoadingMoreFooter(context);
        footView = loadingFooter;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Style number of the refresh spinner, kept with the list's other settings.
     */
    public void setRefreshProgressStyle(int style) {
        this.refreshProgressStyle = style;
    }

    /**
     * Style number of the load-more spinner, kept with the list's other settings.
     */
    public void setLoadingMoreProgressStyle(int style) {
        this.loadingMoreProgressStyle = style;
    }

    /**
     * The arrow drawn in the refresh band while pulling: pointing down, turned up once releasing
     * will refresh.
     */
    public void setArrowImageView(int resId) {
        arrowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    /**
     * Turning load more off also removes the loading row after the items.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        if (this.loadingMoreEnabled == enabled) {
            return;
        }
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With preload on, load more starts while the last threshold items are still to come, not
     * only at the very end.
     */
    public void setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    public void setPreloadThreshold(int threshold) {
        this.preloadThreshold = threshold;
    }

    /**
     * Shows the view after the items instead of the built-in loading row. With an adapter already
     * attached, the adapter is set again so that no holder of the old foot view is reused.
     */
    public void setFootView(View view) {
        this.footView = view;
        if (wrapAdapter != null) {
            super.setAdapter(wrapAdapter);
        }
    }

    /**
     * Adds a view before the adapter's items. A view already added is not added again.
     */
    public void addHeaderView(View view) {
        if (headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the refresh band without asking the listener for data.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (pullRefreshEnabled && refreshState != STATE_REFRESHING) {
                refreshState = STATE_REFRESHING;
                settleTo(refreshHeight);
            }
        } else {
            refreshComplete();
        }
    }

    /**
     * With true, refreshes as if the list had been pulled down and released: the band shows and
     * LoadingListener.onRefresh is called. With false, closes the band.
     */
    public void setRefreshingMoveDelta(boolean refreshing) {
        if (refreshing) {
            startRefresh();
        } else {
            refreshComplete();
        }
    }

    /**
     * Closes the refresh band.
     */
    public void refreshComplete() {
        refreshState = STATE_NORMAL;
        settleTo(0);
    }

    /**
     * Ends a load-more: the loading row hides and scrolling to the end loads again.
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        loadingFooter.setState(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * true shows the end-of-list text and stops load more until it is set back to false.
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        loadingFooter.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * Back to the start: load more allowed again, and no refresh or load-more in progress.
     */
    public void reset() {
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    private void startRefresh() {
        refreshState = STATE_REFRESHING;
        settleTo(refreshHeight);
        // A new refresh starts paging from the beginning.
        setNoMore(false);
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    private void settleTo(float target) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (headerHeight == target) {
            invalidate();
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(headerHeight, target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerHeight = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
    }

    private boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        applyFullSpans();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        applyFullSpans();
    }

    /**
     * In a grid the header views and the loading row take a whole line.
     */
    private void applyFullSpans() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && (wrapAdapter.isHeader(position) || wrapAdapter.isFooter(position))) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rows are drawn lower by the band's height, so touches are moved up to match them.
        int offset = (int) headerHeight;
        if (offset <= 0) {
            return super.dispatchTouchEvent(ev);
        }
        MotionEvent shifted = MotionEvent.obtain(ev);
        shifted.offsetLocation(0, -offset);
        boolean handled = super.dispatchTouchEvent(shifted);
        shifted.recycle();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && refreshState != STATE_REFRESHING && isOnTop()
                        && (deltaY > 0 || headerHeight > 0)) {
                    if (settleAnimator != null) {
                        settleAnimator.cancel();
                    }
                    headerHeight = Math.max(0, headerHeight + deltaY / DRAG_RATE);
                    refreshState = headerHeight >= refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL;
                    invalidate();
                    if (headerHeight > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshState == STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (refreshState != STATE_REFRESHING && headerHeight > 0) {
                    settleTo(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        if (headerHeight <= 0) {
            super.draw(canvas);
            return;
        }
        drawRefreshBand(canvas, headerHeight);
        int save = canvas.save();
        canvas.translate(0, headerHeight);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * While pulling: the arrow, or a circle that closes as the pull nears the refresh height.
     * While refreshing: a turning arc.
     */
    private void drawRefreshBand(Canvas canvas, float height) {
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), height);
        float size = refreshHeight * 0.45f;
        float cx = getWidth() / 2f;
        float cy = height - refreshHeight / 2f;
        if (refreshState == STATE_REFRESHING) {
            float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            spinnerRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            canvas.drawArc(spinnerRect, angle, 270, false, spinnerPaint);
            postInvalidateOnAnimation();
        } else if (arrowDrawable != null) {
            int half = (int) (size / 2);
            canvas.rotate(refreshState == STATE_RELEASE_TO_REFRESH ? 180 : 0, cx, cy);
            arrowDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            arrowDrawable.draw(canvas);
        } else {
            float sweep = Math.min(1f, height / refreshHeight) * 360f;
            spinnerRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            canvas.drawArc(spinnerRect, -90, sweep, false, spinnerPaint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (preloadEnabled && dy > 0) {
            checkLoadMore();
        }
    }

    /**
     * Starts a load-more once the last visible row is the last one (or within the preload
     * threshold of it), provided the rows fill more than the screen.
     */
    private void checkLoadMore() {
        LayoutManager manager = getLayoutManager();
        if (loadingListener == null || manager == null || !loadingMoreEnabled || isLoadingData || isNoMore
                || refreshState == STATE_REFRESHING) {
            return;
        }
        int lastVisible;
        if (manager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            lastVisible = -1;
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        int threshold = preloadEnabled ? preloadThreshold : 0;
        int itemCount = manager.getItemCount();
        // The loading row is the last position and has no height until it shows, so the last
        // item before it is the end of the list.
        int lastItem = itemCount - 2;
        if (manager.getChildCount() > 0 && itemCount > manager.getChildCount()
                && lastVisible >= lastItem - threshold) {
            isLoadingData = true;
            loadingFooter.setState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    /**
     * Puts the header views before and the footer after the adapter's items, and passes the
     * adapter's changes on with its positions moved past the headers.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves of several items have no single wrapped equivalent, so the list redraws.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        boolean isHeader(int position) {
            return position >= 0 && position < headerViews.size();
        }

        boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER_BASE - position;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - headerViews.size());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return adapter.getItemId(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(detach(footView));
            }
            int headerIndex = TYPE_HEADER_BASE - viewType;
            if (headerIndex >= 0 && headerIndex < headerViews.size()) {
                return new FixedViewHolder(detach(headerViews.get(headerIndex)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeader(position) || isFooter(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerViews.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isHeader(position) || isFooter(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * A header or footer view may still sit in an earlier adapter's row; it moves to the new one.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The built-in row after the items: a spinner with the loading text, the end-of-list text,
     * or nothing.
     */
    private static class LoadingMoreFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NOMORE = 2;

        private final ProgressBar progressBar;
        private final TextView textView;
        private final int padding;

        LoadingMoreFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setPadding(padding, 0, 0, 0);
            addView(textView);
            setState(STATE_COMPLETE);
        }

        void setState(int state) {
            switch (state) {
                case STATE_LOADING:
                    setPadding(0, padding, 0, padding);
                    progressBar.setVisibility(VISIBLE);
                    textView.setVisibility(VISIBLE);
                    textView.setText(R.string.loading);
                    break;
                case STATE_NOMORE:
                    setPadding(0, padding, 0, padding);
                    progressBar.setVisibility(GONE);
                    textView.setVisibility(VISIBLE);
                    textView.setText(R.string.nothing_more);
                    break;
                default:
                    // Collapses to no height.
                    setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(GONE);
                    textView.setVisibility(GONE);
                    break;
            }
        }
    }
}
