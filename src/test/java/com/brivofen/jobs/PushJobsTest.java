package com.brivofen.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brivofen.mipush.PermissionActivity;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.ptutu.global.KFTApplication;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.o;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Push (JOBS.md 34) through the push SDK stand-in: the store screen registers, the receiver stores
 * the regId, sets the account "U" + user id, and KFTApplication posts the device to the server; a
 * tapped notification opens LoadingActivity; a permission request opens PermissionActivity.
 */
public class PushJobsTest extends AppTest {

    private static String regId() {
        return KFTApplication.getInstance().getGlobalPrefs().getString("mipush_regid", "");
    }

    /** 34: a logged-in start registers push and the server keeps the device under "U" + user id. */
    @Test
    public void startRegistersTheDeviceUnderTheUsersAccount() {
        logIn("+36", "301234567", "123456");

        launchStore();

        waitUntil(() -> !regId().isEmpty() && "U1".equals(server.pushAccount(regId())));
    }

    /** 34: a tapped notification opens the app at its launcher, even before push was registered. */
    @Test
    public void tappedNotificationOpensTheLauncher() {
        KFTApplication app = KFTApplication.getInstance();

        MiPushClient.sendNotificationClicked(app, new o("Your order has shipped", null, null, true));

        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Logged out, the regId is still stored but no account is set, so nothing reaches the server. */
    @Test
    public void loggedOutStartSetsNoAccount() {
        launchStore();

        waitUntil(() -> !regId().isEmpty());
        // the account result and its post would follow within moments; give them a second
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(server.pushAccount(regId()));
    }

    /** A permission request opens PermissionActivity with the permissions; granting one registers again. */
    @Test
    public void permissionRequestOpensPermissionActivityWhoseGrantRegisters() {
        KFTApplication app = KFTApplication.getInstance();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};

        MiPushClient.sendRequirePermissions(app, permissions);

        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(permissions, started.getStringArrayExtra("permissions"));
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertTrue(regId().isEmpty());

        shadowOf(app).grantPermissions(permissions);
        permission.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(permission.isFinishing());
        waitUntil(() -> !regId().isEmpty());
    }
}
