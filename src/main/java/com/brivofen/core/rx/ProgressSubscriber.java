/*
 * Base RxJava subscriber that shows a shared LoadingDialog in onStart and dismisses it on the
 * first of onNext, onError or onCompleted, when its showDialog flag is set. Subclasses implement
 * _onNext, which receives each item together with the what code given at construction, and
 * _onError, which receives a readable message. That message comes from the Throwable's type, or
 * from the network state, by way of the context's string resources. The context must be an
 * Activity for the dialog to appear.
 */
package com.brivofen.core.rx;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.brivofen.core.res.StringRes;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.widget.dialog.LoadingDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

/**
 *
 * 用于在Http请求开始时，自动显示一个ProgressDialog 在Http请求结束时，关闭ProgressDialog
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {

    public int retryCount;
    public int retryMaxCount = 3;
    private int mWhat = 0;
    private Context mContext;
    private String msg;
    private boolean showDialog = true;

    public ProgressSubscriber(Context mContext) {
        // This overload turns the dialog off even though it loads the default loading text; only
        // the msg overload turns it on by default.
        this(mContext, mContext.getString(StringRes.loading), false, 0);
    }

    public ProgressSubscriber(Context mContext, String msg) {
        this(mContext, msg, true, 0);
    }

    public ProgressSubscriber(Context mContext, boolean showDialog) {
        this(mContext, mContext.getString(StringRes.loading), showDialog, 0);
    }

    /**
     * The what value is returned unchanged to every _onNext call, which lets one subclass tell
     * apart several requests that share a handler.
     */
    public ProgressSubscriber(Context mContext, String msg, boolean showDialog, int what) {
        this.mContext = mContext;
        this.mWhat = what;
        this.msg = msg;
        this.showDialog = showDialog;
    }


    public ProgressSubscriber(Context context, boolean showDialog, int what) {
        this(context, context.getString(StringRes.loading), showDialog, what);
    }

    protected abstract void _onError(String message);

    protected abstract void _onNext(T t, int what);

    /**
     * Hide Dialog
     */
    public void hideDialog() {
        // Only changes the flag; it does not close a dialog that is already open, but it stops the
        // later callbacks from dismissing it.
        showDialog = false;
    }

    /**
     * Show Dialog
     */
    public void showDialog() {
        showDialog = true;
    }

    @Override
    public void onCompleted() {
        if (showDialog) {
            LoadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showDialog) {
            LoadingDialog.dismiss();
        }
        e.printStackTrace();
        String message;
        // The checks run in order, so the first match wins. For example, a ServerException raised
        // while the device is offline yields the no_network text, not the server's message,
        // because the network check comes first.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException
                || e instanceof ConnectException) {
            message = mContext.getString(StringRes.timeout);
        } else if (e instanceof JsonSyntaxException) {
            message = mContext.getString(StringRes.json_format);
        } else if (!NetUtil.isNetworkAvailable(mContext)) {
            message = mContext.getString(StringRes.no_network);
        } else if (e instanceof ServerException) {
            message = e.getMessage();
        } else {
            message = mContext.getString(StringRes.request_error);
        }
        _onError(message);
    }

    @Override
    public void onNext(T t) {
        // Dismisses on every item. For a stream with several items, the dialog is already gone
        // after the first one.
        if (showDialog) {
            LoadingDialog.dismiss();
        }
        _onNext(t, mWhat);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog) {
            try {
                // A context that is not an Activity makes this cast fail; the exception is caught
                // and printed, so the request still proceeds without a dialog.
                LoadingDialog.show((Activity) mContext, msg, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
