package com.cncoderx.recyclerviewhelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cncoderx.recyclerviewhelper.listener.d;
import com.cncoderx.recyclerviewhelper.utils.c;

/**
 * Stand-in for the list helper's static entry point (library not served here).
 * a(rv, adapter) shows the adapter in the list through a HeaderFooterAdapter; a(rv, view) adds a
 * header row, b(rv, view) a footer row; a(rv, listener) calls the listener for more items each
 * time the list is scrolled to its end.
 */
public class a_2 {

    public static void a(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(new HeaderFooterAdapter(adapter));
    }

    public static void a(RecyclerView recyclerView, View header) {
        wrapper(recyclerView).addHeader(header);
    }

    public static void b(RecyclerView recyclerView, View footer) {
        wrapper(recyclerView).addFooter(footer);
    }

    public static void a(RecyclerView recyclerView, d listener) {
        recyclerView.addOnScrollListener(new c(listener));
    }

    /** The list's wrapping adapter; a plain adapter set on the list is wrapped first. */
    private static HeaderFooterAdapter wrapper(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderFooterAdapter)) {
            a(recyclerView, adapter);
            adapter = recyclerView.getAdapter();
        }
        return (HeaderFooterAdapter) adapter;
    }
}
