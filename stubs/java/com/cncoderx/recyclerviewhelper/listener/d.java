package com.cncoderx.recyclerviewhelper.listener;

import android.support.v7.widget.RecyclerView;

import com.cncoderx.recyclerviewhelper.utils.c;

/**
 * Stand-in for the list helper's load-more listener (library not served here).
 * a(recyclerView, helper) is called when the list has been scrolled to its end; the listener
 * loads the next items and then calls helper.A(), or helper.B() when there are no more.
 */
public interface d {

    void a(RecyclerView recyclerView, c loadMoreHelper);
}
