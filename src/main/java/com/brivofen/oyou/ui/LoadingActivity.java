/*
 * Shows the app version briefly, then opens StoreActivity and closes itself. initData writes "v"
 * plus the package versionName (or "v1.0.0" when no package info is available), calls
 * resetPlaceholder on the application, and posts the jump with a 1500 ms delay. onDestroy removes
 * every pending callback from that Handler, so a screen destroyed before the delay ends never
 * starts StoreActivity.
 */
package com.brivofen.oyou.ui;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.core.BaseActivity;
import com.brivofen.core.global.CoreApp;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.StatusBarCompat;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.ptutu.global.KFTApplication;

public class LoadingActivity extends BaseActivity {


    @BindView(R.id.tv_version)
    TextView tvVersion;

    private Handler handler;

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
        AppUtil.getAppManager().addActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loading;
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        try {
            PackageInfo packageInfo = CoreApp.getInstance().getLocalPackageInfo();
            String versionName = "1.0.0";
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
            tvVersion.setText("v" + versionName);
            KFTApplication.getInstance().resetPlaceholder();

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIHelper.jumpActivity(activity, StoreActivity.class);
                    terminate(null);
                }
            }, 1500);
        } catch (Exception e) {
            // An exception raised before postDelayed leaves no jump scheduled; its message is only
            // shown as a toast.
            showToast2(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // handler is still null if initData threw before creating it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
