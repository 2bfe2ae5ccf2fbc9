/*
 * Covers the Settings tab. Before each test the account logs in, the main menu opens on Settings
 * and waits until the user's name has loaded, and every test uses that activity through main.
 * Tests change the avatar and then the name, change the password and set it back, flip the display
 * and sound switches, clear the product cache, check for an update, pick a language, log out and
 * open the remaining rows. Where a row starts another activity, the test reads the started intent
 * and, when the result matters, hands the child's result back to main with receiveResult.
 */
package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.rep.LoginData;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.oyou.ui.OrderDetailActivity;
import com.brivofen.oyou.ui.UserAddressesActivity;
import com.brivofen.oyou.ui.UserProfileActivity;
import com.brivofen.oyou.ui.purchase.PurchaseActivity;
import com.brivofen.oyou.ui.shop.MallZonesActivity;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Job 43: the Settings tab of the main menu. */
public class MainSettingsTest extends MainMenuJobs {
    private MainActivity main;

    @Before
    public void openSettings() {
        logIn("+36", "301234567", PASSWORD);
        main = openMain();
        main.findViewById(R.id.tab_settings).performClick();
        // The name view may not exist yet while the tab inflates, so it is null-checked before its
        // text length is read.
        waitUntil(() -> main.findViewById(R.id.tv_name) != null && text(main.getWindow().getDecorView(), R.id.tv_name).length() > 0);
    }

    @Test
    public void aNewNameAfterANewAvatarShowsOnTheSettingsTab() throws Exception {
        // The avatar upload must succeed first; its success toast is then cleared so later toast
        // checks start empty.
        avatarFromTheCamera();
        assertTrue(shows(main, "Demo Buyer"));
        // This row opens the profile editor, started for a result that carries the new name back.
        main.findViewById(R.id.ll_edit_address).performClick();
        Intent request = started(main);
        UserProfileActivity edit = open(UserProfileActivity.class, request);
        ((EditText) edit.findViewById(R.id.et_username)).setText("Eva Buyer");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);

        // Without handing the editor's result back, the Settings tab would not show the new name.
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(shows(main, "Eva Buyer"));
        // The server profile must hold both the new name and an avatar.
        ResData<UserProfile> profile = call(new UserApi("shop.example").getProfile());
        assertEquals("Eva Buyer", profile.data.name);
        assertNotNull(profile.data.avatar);
    }

    @Test
    public void aNewPasswordIsKeptAndTheSettingsTabStays() {
        main.findViewById(R.id.ll_edit_address).performClick();
        UserProfileActivity edit = open(UserProfileActivity.class, started(main));
        edit.findViewById(R.id.btn_edit_pwd).performClick();
        // An empty old password is refused with a toast before any request is sent.
        edit.findViewById(R.id.btn_submit2).performClick();
        assertEquals(edit.getString(R.string.old_password_cannot_be_empty), toast());
        ((EditText) edit.findViewById(R.id.et_pwd)).setText("000000");
        ((EditText) edit.findViewById(R.id.et_pwd2)).setText("654321");
        edit.findViewById(R.id.btn_submit2).performClick();
        // An old password of 000000 makes the server answer Wrong password, and the editor stays
        // open.
        waitUntil(() -> "Wrong password".equals(toast()));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.et_pwd)).setText(PASSWORD);
        edit.findViewById(R.id.btn_submit2).performClick();
        waitUntil(edit::isFinishing);
        // After the change the main menu stays on Settings, with the logout row still showing.
        assertTrue(main.findViewById(R.id.tab_settings).findViewById(R.id.tab_icon).isSelected());
        assertTrue(main.findViewById(R.id.ll_logout).isShown());
        // The password value kept in global preferences must not contain the new password text.
        assertFalse(KFTApplication.getInstance().getGlobalPrefs().getString("password", "").contains("654321"));
        // A login with the new password must come back with error code 0.
        ResData<LoginData> again = call(new UserApi("shop.example").loginByPhone(null, PHONE, "654321"));
        assertEquals(0, again.error.code);
        // Sets the password back to PASSWORD, because each test's setup logs in with it.
        call(new UserApi("shop.example").changePassword("654321", PASSWORD));
    }

    @Test
    public void theDisplaySwitchesChangeWhatTheScreensShow() {
        // One click on each switch: sound must then be off, and product titles show one name
        // instead of the combined one, so Tren de madera appears but Wooden Train/Tren de madera
        // does not.
        main.findViewById(R.id.btn_show_title1).performClick();
        main.findViewById(R.id.btn_sound).performClick();
        assertFalse(KFTApplication.getInstance().enableSound());

        main.findViewById(R.id.tab_order).performClick();
        waitUntil(() -> shows(main, "PSO20240528-1"));
        main.findViewById(R.id.container).findViewById(R.id.main).performClick();
        OrderDetailActivity order = open(OrderDetailActivity.class, started(main));
        waitUntil(() -> shows(order, "TY-001"));
        assertTrue(shows(order, "Tren de madera"));
        assertFalse(shows(order, "Wooden Train/Tren de madera"));
    }

    @Test
    public void clearingTheCacheEmptiesTheCachedProducts() {
        Product train = new Product();
        train.pid = 301;
        train.productNumber = "TY-001";
        // Stores one product with pid 301 under 3, the same second argument the lookup below uses.
        ProductDbHelper.getInstance().saveProducts(Collections.singletonList(train), 3);

        main.findViewById(R.id.rl_clear_cache).performClick();
        confirm();
        // After confirming, the removed toast appears, the cache size reads 0M and the product
        // lookup returns null.
        waitUntil(() -> main.getString(R.string.removed).equals(toast()));
        assertEquals("0M", text(main.getWindow().getDecorView(), R.id.tv_cacheSize).getText().toString());
        assertNull(ProductDbHelper.getInstance().findProduct(301, 3));
    }

    @Test
    public void theUpdateCheckOffersTheNewVersion() {
        main.findViewById(R.id.rl_check_version).performClick();
        // Waits for a CommonDialog that is actually showing, since an earlier dialog may still be
        // the latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message).getText().toString()
                .startsWith("Version 1.1.0\n- Faster store loading"));
    }

    @Test
    public void aPickedLanguageRestartsTheApp() {
        main.findViewById(R.id.ll_languages).performClick();
        RecyclerView languages = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        // The language list must have 4 rows; the third row stores the locale en, starts
        // LoadingActivity and finishes the main menu.
        waitUntil(() -> languages.getChildCount() == 4);
        languages.getChildAt(2).performClick();

        assertEquals("en", KFTApplication.getInstance().getGlobalPrefs().getString("locale", ""));
        assertEquals(LoadingActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Avatar -> edit -> camera: the camera writes its photo where the app asked, and the upload succeeds. */
    private void avatarFromTheCamera() throws Exception {
        main.findViewById(R.id.iv_avatar).performClick();
        main.findViewById(R.id.iv_edit_avatar).performClick();
        PopupWindow source = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        source.getContentView().findViewById(R.id.icon_btn_camera).performClick();
        Intent camera = started(main);

        // The photo location depends on whether external storage is mounted, falling back to the
        // app's files directory.
        String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getPath() : main.getFilesDir().getAbsolutePath();
        // A 16 by 16 JPEG at quality 90 is written to small/avatar.jpg under that root before the
        // camera result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(root + "/small/avatar.jpg"))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data intent, so the app must read the photo from the file
        // written above.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> main.getString(R.string.success).equals(toast()));
        // Clears recorded toasts so later checks do not see this success toast.
        ShadowToast.reset();
    }

    @Test
    public void logOutLeavesForTheLoginScreen() {
        main.findViewById(R.id.ll_logout).performClick();
        // Logout asks for confirmation first.
        confirm();

        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with logout set to true, the user id becomes 0 and the
        // stored authToken is emptied.
        assertTrue(next.getBooleanExtra("logout", false));
        assertTrue(main.isFinishing());
        assertEquals(0, KFTApplication.getInstance().getLoginUserID());
        assertEquals("", KFTApplication.getInstance().getGlobalPrefs().getString("authToken", ""));
    }

    @Test
    public void theOtherRowsOpenTheirScreens() {
        main.findViewById(R.id.ll_address).performClick();
        Intent addresses = started(main);
        assertEquals(UserAddressesActivity.class.getName(), addresses.getComponent().getClassName());
        // The address row starts the address screen with addNew set to true.
        assertTrue(addresses.getBooleanExtra("addNew", false));
        main.findViewById(R.id.rl_order).performClick();
        assertEquals(PurchaseActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.rl_mall_zone).performClick();
        assertEquals(MallZonesActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
