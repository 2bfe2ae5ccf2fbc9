package com.a.a.d;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for the date picker library's selection listener (library not served here).
 * a(date, view) receives the picked date (at midnight) and the picker view it was picked in.
 */
public interface e {

    void a(Date date, View view);
}
