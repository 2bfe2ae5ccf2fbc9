/*
 * Base screen that all pages extend. onCreate sets the start-up order in a fixed sequence:
 * portrait lock, subscription manager, the activity reference, status bar and app-manager
 * registration, layout, view binding, then presenter creation and injection. After that come the
 * subclass hooks initViews and initData and an optional network check. onDestroy undoes these in
 * turn: presenter, Rx subscriptions, view binding, open dialog, then app-manager removal. The base
 * Context is wrapped so that resources follow the app's chosen locale.
 */
package com.brivofen.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivofen.core.rx.SubscriptionManager;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.StatusBarCompat;
import com.brivofen.core.util.TUtil;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.widget.dialog.ConfirmDialog;

/**
 * The presenter comes from TUtil.getT(this, 0) and may be null, so every use of it in this class
 * is null-checked.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected T presenter;
    public SubscriptionManager rxManager;
    private Unbinder unbinder;
    public Activity activity;

    public void showToast2(String msgId) {
        ToastUtil.getInstance().showToast(activity, msgId, true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping at attach time makes every resource this activity loads, strings included, use
        // CoreApp's locale rather than the device locale.
        super.attachBaseContext(new LocaleWrapper().wrap(newBase));
    }

    private ConfirmDialog messageDialog;

    /**
     * Only one dialog exists per activity. A second call while it is open just swaps its text, so
     * calling with "A" and then "B" leaves one dialog showing "B".
     */
    public void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = ConfirmDialog.create(activity, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            messageDialog.setMessage(message);
        }
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    public void showToastById(int resourceId) {
        ToastUtil.getInstance().showToast(activity, getString(resourceId));
    }

    public abstract int getLayoutId();

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // Besides colouring the status bar, this registers the activity with the app manager. An
        // override that skips super still gets removed in onDestroy.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        AppUtil.getAppManager().addActivity(this);
    }

    protected void injectPresenter() {
        if (null != presenter) {
            presenter.inject(this, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces portrait, so subclasses never see a rotation-driven recreation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        rxManager = new SubscriptionManager();

        // Set before the subclass hooks below, which may use it through showToast2 or
        // showMessageDialog.
        activity = this;

        initStatusBar();

        // The layout must be set before ButterKnife.bind, which looks up views in it. The
        // presenter is injected before initViews so views can already call into it.
        setContentView(getLayoutId());

        unbinder = ButterKnife.bind(this);
        presenter = TUtil.getT(this, 0);

        injectPresenter();

        initViews();

        initData();

        // The boolean from checkNetwork is dropped here. A missing network only shows a toast and
        // does not stop the page.
        if (isNetworkRequired()) {
            checkNetwork();
        }

    }

    protected abstract void initViews();

    protected void initData() {
    }

    /**
     * 页面初始化时是否需要检查网络
     *
     * @return true表示需要检查网络
     */
    protected boolean isNetworkRequired() {
        return false;
    }

    /**
     * 检查网络
     *
     * @return true表示网络正常
     */
    protected boolean checkNetwork() {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.getInstance().showToast(this, getString(R.string.no_network));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            presenter.onDestroy();
        }
        // Cancels every subscription the activity registered, so results that arrive later don't
        // reach views that have been torn down.
        rxManager.unregisterAll();

        if (null != unbinder) {
            unbinder.unbind();
        }

        // An open dialog is dismissed before the window goes away, so Android does not report a
        // leaked window.
        if (null != messageDialog && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }

        super.onDestroy();

        // Removal happens after super.onDestroy, so the app manager still lists the activity while
        // the framework tears it down.
        AppUtil.getAppManager().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always calls terminate, which finishes without an animation. The key event is then
        // still passed to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            terminate(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Drops the window background once the layout is shown, so only the layout is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    public void terminate(View view) {
        finish();
        // Turns off the transition animation for the closing activity.
        overridePendingTransition(0, 0);
    }
}
