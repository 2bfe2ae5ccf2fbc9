package com.brivofen.core.res;

import com.brivofen.core.R;

/**
 * String ids the core module shows to the user, such as the texts of ProgressSubscriber.
 */
public class StringRes {
    public static final int loading = R.string.loading;
    public static final int timeout = R.string.timeout;
    public static final int json_format = R.string.json_format;
    public static final int no_network = R.string.no_network;
    public static final int request_error = R.string.request_error;
}
