package com.cncoderx.recyclerviewhelper.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.cncoderx.recyclerviewhelper.listener.d;

/**
 * Stand-in for the list helper's load-more state (library not served here).
 * Watches the list's scrolling; when the last row comes into view it asks the listener for more,
 * once, and asks again only after A() (that load finished). After B() (nothing more to load) it
 * asks no more.
 */
public class c extends RecyclerView.OnScrollListener {

    private final d listener;
    private boolean loading;
    private boolean noMore;

    public c(d listener) {
        this.listener = listener;
    }

    /** The load that was asked for has finished; the end of the list may ask again. */
    public void A() {
        loading = false;
    }

    /** Nothing more to load: the end of the list no longer asks. */
    public void B() {
        loading = false;
        noMore = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (loading || noMore || (dx <= 0 && dy <= 0) || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0 && lastVisiblePosition(recyclerView.getLayoutManager()) >= count - 1) {
            loading = true;
            listener.a(recyclerView, this);
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}
