package com.a.a.b;

import android.content.Context;
import android.view.View;

import com.a.a.d.e;
import com.a.a.f.b_2;

import java.util.Calendar;

/**
 * Stand-in for the date picker library's builder (library not served here).
 * Collects the options and a() builds the picker, which shows Android's own date picker dialog.
 */
public class a_2 {

    private final Context context;
    private final e listener;
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;
    private boolean[] fields;
    private boolean cancelOnTouchOutside;
    private boolean cancelable = true;
    private View.OnClickListener cancelListener;
    private int visibleItems;
    private float lineSpacing;

    public a_2(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The date the picker opens at. */
    public a_2 a(Calendar date) {
        this.date = date;
        return this;
    }

    /** The earliest and latest dates that can be picked. */
    public a_2 a(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /**
     * Which of year, month, day, hours, minutes, seconds are picked. The platform date dialog
     * always picks year, month and day, and no time.
     */
    public a_2 a(boolean[] fields) {
        this.fields = fields;
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public a_2 a(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    /** Whether the back key closes the dialog. */
    public a_2 b(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Called when the dialog's cancel button is pressed. */
    public a_2 a(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Number of visible rows of a wheel-style picker; the platform dialog has no such setting, so
     * it is only kept.
     */
    public a_2 a(int visibleItems) {
        this.visibleItems = visibleItems;
        return this;
    }

    /**
     * Row spacing of a wheel-style picker; the platform dialog has no such setting, so it is only
     * kept.
     */
    public a_2 a(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }

    public b_2 a() {
        return new b_2(this);
    }

    public Context getContext() {
        return context;
    }

    public e getListener() {
        return listener;
    }

    public Calendar getDate() {
        return date;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }
}
