/*
 * Screen with no layout that requests the permissions passed in its "permissions" extra and, if
 * the user grants any of them, calls PushApplication.reInitPush before closing.
 */
package com.brivofen.mipush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //6.0以上的系统需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            // The first permission not yet held triggers one request for the whole array; if all
            // are already granted the loop ends and the activity finishes at once.
            for (int i = 0; i < permissions.length; i++){
                if (this.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(permissions,1);
                    return;
                }
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in onCreate.
        if (requestCode == 1){
            boolean grantedFlag = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    grantedFlag = true;
            }
            // One granted entry is enough to re-initialize; the activity finishes whether or not
            // anything was granted.
            if (grantedFlag){
                Log.w("PermissionActivity","Permissions granted:");
                ((PushApplication)PushApplication.getInstance()).reInitPush(PermissionActivity.this);
            }
            finish();
        }
    }
}
