/*
 * Drives the account screens the way a user does. Each test launches the store and opens Me
 * through its button, then reaches login, registration, password reset, profile, avatar,
 * addresses, coupons, language, update check, cache clearing or logout. It then checks the screen,
 * the global preferences and what the server answers. Every screen is built from the intent the
 * previous one started, and results are handed back through returnResult, so a screen must finish
 * before its result goes on. State is shared through the application's global preferences and the
 * local product database, and HostGallery takes its file path from a static field set before it is
 * registered.
 */
package com.brivofen.jobs;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.UserAddressesData;
import com.brivofen.api.bean.req.ReqCommon;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.oyou.CategoryActivity;
import com.brivofen.oyou.CouponActivity;
import com.brivofen.oyou.MeActivity;
import com.brivofen.oyou.ProfileActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.RegisterActivity;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.ui.EditAddressActivity;
import com.brivofen.oyou.ui.ForgotPasswordActivity;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.oyou.ui.UserAddressesActivity;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;
import com.brivofen.ptutu.global.LocalDB;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * The account jobs (JOBS.md 23 to 33), each from the store screen as a user reaches it (iv_me
 * opens Me), against the stand-in backend, then the rules they rest on. The buyer is seed user 1
 * (+36 301234567 / 123456); the password reset works on seed user 2 (+34 600111222), so that the
 * other tests of this class keep user 1's password. Picking an address for checkout is tested in
 * CartJobsTest.job17.
 */
public class AccountJobsTest extends AppTest {

    @Before
    public void newProcess() throws Exception {
        // the host has granted what Me asks for on its first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    // ================================================================ 23 to 33: the jobs

    @Test
    public void job23_logIn() {
        MeActivity me = openMe();
        LoginActivity login = openLogin(me);
        // The login screen starts on the +36 area code; the phone is typed without it and Me shows
        // the two joined.
        assertEquals("+36", text(login, R.id.tv_area_code));
        setText(login, R.id.et_phone, "301234567");
        setText(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login finishes on success, and Me only learns of it through returnResult, which
        // hands the result over before the checks on Me's views.
        waitUntil(login::isFinishing);
        returnResult(login, me);

        assertEquals(1, app().getLoginUserID());
        assertFalse(prefs().getString(KFTConst.PREFS_AUTH_TOKEN, "").isEmpty());
        assertEquals("+36301234567", text(me, R.id.tv_phone));
        assertFalse(me.findViewById(R.id.tv_login).isShown());
        // the password is kept only as a digest, and the next login screen asks for it again
        assertFalse(prefs().getString("password", "").contains("123456"));
        // A login screen built anew, without any intent, must not refill the password field.
        assertEquals("", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.et_pwd));
    }

    @Test
    public void logInRefusesAnEmptyFieldWithItsMessage() {
        LoginActivity login = openLogin(openMe());
        setText(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // A password with no phone is refused with the same message as the reverse case below.
        assertEquals(login.getString(R.string.phone_pwd_not_empty), toast());

        setText(login, R.id.et_phone, "301234567");
        setText(login, R.id.et_pwd, "");
        // Clearing the last toast makes the next check see only the toast of the second click.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.phone_pwd_not_empty), toast());
        // Waiting on a condition that is already true lets queued work run before checking that
        // the screen stayed open and no login was recorded.
        waitUntil(() -> true);
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void job24_register() {
        MeActivity me = openMe();
        LoginActivity login = openLogin(me);
        login.findViewById(R.id.tv_register).performClick();
        // The register screen is started for a result from login, so its result must be handed
        // back through login to Me.
        RegisterActivity register = startedForResult(login, RegisterActivity.class);
        setText(register, R.id.et_phone, "309998877");
        setText(register, R.id.et_email, "kata@example.com");
        setText(register, R.id.et_pwd, "secret1");
        setText(register, R.id.et_pwd1, "secret1");
        setText(register, R.id.et_name, "Kata");
        setText(register, R.id.et_name1, "Nagy");
        // Calendar months count from zero, so Calendar.MAY is month 4 here and comes back as 05 in
        // the birthday the server keeps.
        pickDate(register, R.id.et_birthday, 1995, Calendar.MAY, 17);
        pickGender(register, R.id.tv_female);
        register.findViewById(R.id.btn_register).performClick();
        // Registering also logs in; the isLogin flag turning true marks the end of the request.
        waitUntil(() -> prefs().getBoolean("isLogin", false));

        assertEquals(CategoryActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Advancing the main looper by a second runs any delayed posts before the results go back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        returnResult(register, login);
        returnResult(login, me);
        assertEquals("Kata Nagy", text(me, R.id.tv_name));

        UserProfile profile = profileOnServer();
        // The phone was entered without an area code, so the server keeps it joined to the default
        // +36.
        assertEquals("+36309998877", profile.phone);
        assertEquals("1995-05-17", profile.birthday);
        assertEquals("Female", profile.gender);
        // The new account's id must be both the logged-in id and the stored appUserId.
        assertEquals(profile.id, app().getLoginUserID());
        assertEquals(profile.id, prefs().getInt("appUserId", 0));
        assertFalse(prefs().getString("password", "").contains("secret1"));
    }

    @Test
    public void job25_resetAPasswordWithAnSmsCode() {
        MeActivity me = openMe();
        LoginActivity login = openLogin(me);
        login.findViewById(R.id.tv_area_code).performClick();
        // The area code opens a dialog listing the codes; its RecyclerView has to be laid out
        // before rowOf can find a row.
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        layOut(areas);
        rowOf(areas, "+34").performClick();
        setText(login, R.id.et_phone, "600111222");
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The reset screen is started without a result, so it is built from login's next started
        // intent and must carry over the +34 code.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("+34", text(forgot, R.id.tv_area_code));

        forgot.findViewById(R.id.btn_get_code).performClick();
        // Asking for the code reveals the second step with the password and code fields.
        waitUntil(() -> forgot.findViewById(R.id.ll_step2).isShown());
        setText(forgot, R.id.et_pwd, "newpass7");
        setText(forgot, R.id.et_pwd2, "newpass7");
        // The code is the one the server sent to the full number, area code and phone joined.
        setText(forgot, R.id.et_code, server.smsCode("+34600111222"));
        forgot.findViewById(R.id.btn_submit).performClick();
        waitUntil(forgot::isFinishing);

        // back on the login screen, the new password logs user 2 in
        setText(login, R.id.et_pwd, "newpass7");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(2, app().getLoginUserID());
    }

    /** 26 after 27 with the camera: the profile edited once the avatar has changed. */
    @Test
    public void job26_editTheProfileAfterTheAvatarChanged() throws Exception {
        MeActivity me = openMeLoggedIn();
        // The avatar is changed first so that the profile submit below can be checked not to drop
        // it.
        changeAvatarWithTheCamera(me);
        me.findViewById(R.id.rl_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started(me, ProfileActivity.class)).setup().get();
        assertEquals("Demo Buyer", text(profile, R.id.et_name));
        // A name with a non-ASCII letter checks the round trip through the form, the stored
        // profile and the server.
        setText(profile, R.id.et_name, "Demo Vevő");
        setText(profile, R.id.et_rut, "AB123456");
        pickDate(profile, R.id.et_birthday, 1991, Calendar.MARCH, 7);
        pickGender(profile, R.id.tv_female);
        profile.findViewById(R.id.btn_submit).performClick();
        // The stored profile changes only after the server answers, so the test waits until its
        // gender reads Female.
        waitUntil(() -> "Female".equals(storedProfile().gender));
        assertEquals("Demo Vevő", storedProfile().name);
        UserProfile saved = profileOnServer();
        assertEquals("Demo Vevő", saved.name);
        assertEquals("AB123456", saved.idNo);
        assertEquals("1991-03-07", saved.birthday);
        assertEquals("Female", saved.gender);
        // The avatar uploaded with the camera is still set after the profile submit.
        assertNotNull(saved.avatar);

        // and back: the male label saves "Male" in this language too
        pickGender(profile, R.id.tv_male);
        profile.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "Male".equals(storedProfile().gender));
        assertEquals("Male", profileOnServer().gender);
        // A profile screen built with no intent reads the stored profile, so its fields show the
        // saved values.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Demo Vevő", text(again, R.id.et_name));
        assertEquals("AB123456", text(again, R.id.et_rut));
    }

    @Test
    public void job27_changeTheAvatarFromTheGallery() throws Exception {
        MeActivity me = openMeLoggedIn();
        ImageView avatar = me.findViewById(R.id.iv_avatar);
        Drawable before = avatar.getDrawable();
        avatar.performClick();
        // The pick intent needs an activity to resolve to, so a host gallery is registered for it
        // before the sheet's button is pressed.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        shadowOf(me.getPackageManager()).addResolveInfoForIntent(pick, hostApp("gallery"));
        avatarSheet(me).getContentView().findViewById(R.id.icon_btn_select).performClick();
        // The request the sheet started is kept so that its result can be delivered to it.
        ShadowActivity.IntentForResult picking = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picking.intent.getAction());

        // the gallery answers with a media-store row whose file is a photo
        File photo = new File(me.getFilesDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            redPhoto().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // HostGallery reads this static path in query, so it has to be set before the provider is
        // registered and queried.
        HostGallery.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(HostGallery.class, MediaStore.AUTHORITY);
        shadowOf(me).receiveResult(picking.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The success toast follows the upload; the stored avatar url must then equal the
        // server's.
        waitUntil(() -> me.getString(R.string.success).equals(toast()));
        UserProfile profile = profileOnServer();
        assertEquals(profile.avatar.url, storedProfile().avatar.url);
        // the picked photo now shows in the avatar
        waitUntil(() -> avatar.getDrawable() != before);
    }

    @Test
    public void job28_manageAddresses() {
        MeActivity me = openMeLoggedIn();
        UserAddressesActivity list = openAddresses(me);

        // add: the form asks for the location, the host grants it, and the address is looked up
        list.findViewById(R.id.tv_right).performClick();
        EditAddressActivity form = startedForResult(list, EditAddressActivity.class);
        // Opening the form for a new address asks for fine location first.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        LocationManager locations = (LocationManager) form.getSystemService(Activity.LOCATION_SERVICE);
        // An enabled GPS provider with a last known fix gives the form a position to look up.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Robolectric records a permission request without answering it, so the grant is set and
        // the result delivered by hand with request code 1.
        form.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The address field fills in once the position has been looked up; the lat and lng sent
        // with it are checked to within 1e-6 below.
        waitUntil(() -> text(form, R.id.et_address).contains("Calle Mayor 1"));
        setText(form, R.id.et_contact, "Ana");
        setText(form, R.id.et_phone, "+34600111222");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        returnResult(form, list);
        // Handing the form's result back makes the list finish as well.
        assertTrue(list.isFinishing());
        UserAddress added = addressOnServer("Calle Mayor 1");
        assertEquals(40.4168, added.lat, 1e-6);
        assertEquals(-3.7038, added.lng, 1e-6);

        // edit it
        UserAddressesActivity again = openAddresses(me);
        waitUntil(() -> rowOf(again, "Ana") != null);
        click(rowOf(again, "Ana"), R.id.iv_edit);
        EditAddressActivity edit = startedForResult(again, EditAddressActivity.class);
        setText(edit, R.id.et_contact, "Ana Garcia");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        returnResult(edit, again);
        waitUntil(() -> rowOf(again, "Ana Garcia") != null);
        assertEquals("Ana Garcia", addressOnServer("Calle Mayor 1").contact);

        // delete it
        click(rowOf(again, "Ana Garcia"), R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitUntil(() -> rowOf(again, "Ana Garcia") == null);
        assertNull(addressOnServer("Calle Mayor 1"));
        // The address seeded on the server stays after the delete.
        assertNotNull(rowOf(again, "Váci utca 1, Budapest"));
    }

    @Test
    public void job29_lookUpACouponByItsCode() {
        MeActivity me = openMeLoggedIn();
        me.findViewById(R.id.rl_coupon).performClick();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started(me, CouponActivity.class)).setup().get();
        // A code typed into the field and taken with btn_take shows the coupon's amount and its
        // validity range joined by a tilde.
        setText(coupons, R.id.et, "WELCOME500");
        coupons.findViewById(R.id.btn_take).performClick();
        waitUntil(() -> shownTexts(coupons).contains("¥500.0"));
        assertTrue(shownTexts(coupons).toString().contains("2024-01-01~2099-12-31"));
    }

    @Test
    public void job30_switchTheLanguageFromMeOrLogin() {
        MeActivity me = openMe();
        me.findViewById(R.id.ll_languages).performClick();
        // Picking a language stores its locale code, restarts through LoadingActivity and finishes
        // Me.
        pickRow(ShadowDialog.getLatestDialog(), "English");
        assertEquals("en", prefs().getString("locale", ""));
        assertEquals(LoadingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertTrue(me.isFinishing());
        // A Me opened after the restart shows the chosen language and reads its strings in it.
        MeActivity restarted = openMe();
        assertEquals("English", text(restarted, R.id.tv_language));
        assertEquals("Male", restarted.getString(R.string.male));

        LoginActivity login = openLogin(restarted);
        // The login screen has its own language icon, which stores the Spanish code es_ES and
        // restarts the same way.
        login.findViewById(R.id.iv_lang_icon).performClick();
        pickRow(ShadowDialog.getLatestDialog(), "Español");
        assertEquals("es_ES", prefs().getString("locale", ""));
        assertEquals(LoadingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Hombre", openMe().getString(R.string.male));
    }

    @Test
    public void job31_checkForUpdatesFromMeAndTheInstallAppRow() {
        // the install row shows once the version has been installed for more than two days
        Calendar installed = Calendar.getInstance();
        installed.add(Calendar.DAY_OF_MONTH, -5);
        prefs().put(KFTConst.PREFS_HIDE_INSTALL + "_1", DateUtil.date2Str(installed, "yyyy-MM-dd")).commit();
        MeActivity me = openMe();

        me.findViewById(R.id.rl_check_version).performClick();
        // The version dialog appears after the server answers, so the test waits until it shows
        // with a message view.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_message) != null;
        });
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_message).startsWith("Version 1.1.0\n- Faster store loading"));
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(me.findViewById(R.id.rl_install_app).isShown());
        // A browser has to resolve the download's view intent for the install row to start it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/download/app.apk"));
        shadowOf(me.getPackageManager()).addResolveInfoForIntent(view, hostApp("browser"));
        me.findViewById(R.id.rl_install_app).performClick();
        // A null type accepts the chooser, which has no component; its EXTRA_INTENT carries the
        // view intent and its Uri.
        Intent chooser = started(me, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), inner.getData());
    }

    @Test
    public void job32_clearTheCache() throws Exception {
        // Three MiB of zeros in Glide's photo cache make Me report 3M.
        File images = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        try (OutputStream out = new FileOutputStream(new File(images, "cached.0"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // The default database is selected before a product is cached so that clearing the cache
        // has something to remove.
        LocalDB.getInstance().useDefDB();
        Product cached = new Product();
        cached.pid = 101;
        ProductDbHelper.getInstance().saveProducts(Collections.singletonList(cached), 1);
        assertNotNull(ProductDbHelper.getInstance().findProduct(101, 1));

        MeActivity me = openMe();
        assertEquals("3M", text(me, R.id.tv_cacheSize));
        settle(); // the store behind Me has loaded (and cached) its pictures
        me.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitUntil(() -> me.getString(R.string.removed).equals(toast()));
        // After clearing, Me shows 0M and the cached product is gone from the database.
        assertEquals("0M", text(me, R.id.tv_cacheSize));
        assertNull(ProductDbHelper.getInstance().findProduct(101, 1));
        // Me opened again from the store (a new start would cache the store's pictures again)
        assertEquals("0B", text(Robolectric.buildActivity(MeActivity.class, me.getIntent()).setup().get(), R.id.tv_cacheSize));
    }

    @Test
    public void job33_logOut() {
        MeActivity me = openMeLoggedIn();
        me.findViewById(R.id.rl_logout).performClick();
        // btn_right confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

        // Logging out opens the login screen and finishes Me.
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(me.isFinishing());
        assertEquals(0, app().getLoginUserID());
        assertFalse(prefs().getBoolean("isLogin", false));
        assertNull(prefs().getString("userProfile", null));
        assertEquals("", prefs().getString(KFTConst.PREFS_AUTH_TOKEN, ""));
        // Without a token the server answers the profile request with 401.
        assertEquals(401, profileAnswer().error.code);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("", text(login, R.id.et_pwd));
    }

    // ================================================================ the rules they rest on

    /** A login keeps the token, the ids and the profile; a failed login keeps none. */
    @Test
    public void loginDataIsKeptOnlyAfterASuccessfulLogin() {
        LoginActivity login = openLogin(openMe());
        setText(login, R.id.et_phone, "301234567");
        setText(login, R.id.et_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> toast() != null);
        // A failed login shows the login-failed prefix followed by the server's message, and
        // leaves the screen open with no token and user id 0.
        assertEquals(login.getString(R.string.login_failed_check_info) + "Wrong phone or password", toast());
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString(KFTConst.PREFS_AUTH_TOKEN, ""));
        assertEquals(0, app().getLoginUserID());

        setText(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(1, app().getLoginUserID());
        assertEquals(1, prefs().getInt("appUserId", 0));
        assertTrue(prefs().getBoolean("isLogin", false));
        // profileOnServer asserts error code 0, so this passes only if the stored token goes with
        // the request.
        assertEquals("+36301234567", profileOnServer().phone); // the kept token is sent
    }

    /** The language index is stored as its locale code, read back, and applied to new screens. */
    @Test
    public void localeIsStoredAndApplied() {
        KFTApplication app = app();
        // Index 3 is stored as zh_CN and read back as the simplified Chinese locale.
        app.setLocaleIndex(3);
        assertEquals("zh_CN", prefs().getString("locale", ""));
        assertEquals(3, app.getLocaleIndex());
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getLocale());
        // An index of -1 stores hu_HU.
        app.setLocaleIndex(-1);
        assertEquals("hu_HU", prefs().getString("locale", ""));
        assertEquals(new Locale("hu", "HU"), app.getLocale());

        // Index 1 is Spanish; setLanguage applies it, so a Me opened next shows the Spanish female
        // label.
        app.setLocaleIndex(1);
        app.setLanguage(app.getLocale());
        assertEquals(new Locale("es", "ES"), app.getLocale());
        assertEquals("Mujer", openMe().getString(R.string.female));
    }

    /** Contact, phone and address are required, each refused with the form's message and not sent. */
    @Test
    public void addressFormRequiresContactPhoneAndAddress() {
        MeActivity me = openMeLoggedIn();
        UserAddressesActivity list = openAddresses(me);
        click(rowOf(list, "Váci utca 1, Budapest"), R.id.iv_edit);
        EditAddressActivity form = startedForResult(list, EditAddressActivity.class);
        String message = form.getString(R.string.contact_phone_address_cannot_empty);
        // Each required field is emptied in turn, refused with the one message, then refilled, so
        // each round tests one field alone.
        for (int field : new int[]{R.id.et_contact, R.id.et_phone, R.id.et_address}) {
            String kept = text(form, field);
            setText(form, field, "");
            ShadowToast.reset();
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(message, toast());
            setText(form, field, kept);
        }
        // After queued work has run, the form must still be open, since no submit went through.
        waitUntil(() -> true);
        assertFalse(form.isFinishing());

        // Company is optional: an empty one is sent and saved as an empty string.
        setText(form, R.id.et_company, "");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("", addressOnServer("Váci utca 1, Budapest").company);
    }

    // ================================================================ helpers

    /** Store (its first-start language sheet closed) -> iv_me -> Me. */
    private static MeActivity openMe() {
        // The store's first start may show a language sheet; it is dismissed if present so that
        // the latest dialog later belongs to Me.
        StoreActivity store = launchStore();
        Dialog language = ShadowDialog.getLatestDialog();
        if (language != null) language.dismiss();
        store.findViewById(R.id.iv_me).performClick();
        // Me is built from the intent the store started for it.
        return Robolectric.buildActivity(MeActivity.class, started(store, MeActivity.class)).setup().get();
    }

    /** Me, logged in as user 1 through its login row. */
    private static MeActivity openMeLoggedIn() {
        MeActivity me = openMe();
        LoginActivity login = openLogin(me);
        setText(login, R.id.et_phone, "301234567");
        setText(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        returnResult(login, me);
        return me;
    }

    private static LoginActivity openLogin(MeActivity me) {
        me.findViewById(R.id.tv_login).performClick();
        // tv_login starts login for a result, and the caller hands that result back with
        // returnResult.
        return startedForResult(me, LoginActivity.class);
    }

    private static UserAddressesActivity openAddresses(MeActivity me) {
        me.findViewById(R.id.rl_address).performClick();
        UserAddressesActivity list = Robolectric.buildActivity(UserAddressesActivity.class,
                started(me, UserAddressesActivity.class)).setup().get();
        // The list loads from the server, so the helper waits until the seeded address row
        // appears.
        waitUntil(() -> rowOf(list, "Váci utca 1, Budapest") != null);
        return list;
    }

    /**
     * The avatar sheet is read from Me's avatarPopup field by reflection, and it must be showing
     * after the avatar click.
     */
    private static PopupWindow avatarSheet(MeActivity me) throws Exception {
        Field f = MeActivity.class.getDeclaredField("avatarPopup");
        f.setAccessible(true);
        PopupWindow sheet = (PopupWindow) f.get(me);
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** Me -> avatar -> camera: the camera writes its photo where the app asked, and the upload succeeds. */
    private static void changeAvatarWithTheCamera(MeActivity me) throws Exception {
        me.findViewById(R.id.iv_avatar).performClick();
        avatarSheet(me).getContentView().findViewById(R.id.icon_btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent names where the photo goes, and its first path segment picks the root.
        // For /files/a/b.jpg the root is files (5 letters), and substring(7) drops /files/,
        // leaving a/b.jpg under the app's files dir; any other root maps to external storage.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String root = output.getPathSegments().get(0);
        File shot = new File("files".equals(root) ? me.getFilesDir() : Environment.getExternalStorageDirectory(),
                output.getPath().substring(root.length() + 2));
        try (OutputStream out = new FileOutputStream(shot)) {
            redPhoto().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A camera result carries no data, since the photo is already at the output Uri.
        shadowOf(me).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitUntil(() -> me.getString(R.string.success).equals(toast()));
        // The success toast is cleared so that later toast checks do not match it.
        ShadowToast.reset();
    }

    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        // The field's click opens a DatePickerDialog, and updateDate takes a zero-based month.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The helper waits until the picker has closed after its OK button.
        waitUntil(() -> !picker.isShowing());
    }

    private static void pickGender(Activity activity, int option) {
        // The gender field opens a dialog whose option views are clicked by id.
        activity.findViewById(R.id.et_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static void pickRow(Dialog sheet, String text) {
        RecyclerView list = sheet.findViewById(R.id.recycleView);
        layOut(list);
        rowOf(list, text).performClick();
    }

    /** The next activity the screen started (skipping the host's permission screen), of that type when given. */
    private static Intent started(Activity from, Class<?> type) {
        // Each started intent is taken off the queue in turn, so the ones skipped are consumed.
        // With no type, the first without a component or outside a permission package is taken;
        // with a type, the class must match exactly.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (type == null ? i.getComponent() == null || !i.getComponent().getPackageName().contains("permission")
                    : i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        // Running out of intents fails the test, naming the type when one was asked for.
        throw new AssertionError("nothing started" + (type == null ? "" : ": " + type.getName()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The next start for a result must target the given class before the activity is built
        // from its intent.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    private static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // receiveResult matches the finished activity's intent to the caller's request, so the
        // caller gets the result code and data set by the finished screen.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Waiting on a true condition lets the caller's handling run before the test goes on.
        waitUntil(() -> true);
    }

    private static ResolveInfo hostApp(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package and activity names are built from the given name under a host prefix.
        info.activityInfo.packageName = "host." + name;
        info.activityInfo.name = "host." + name + ".Main";
        return info;
    }

    private static Bitmap redPhoto() {
        // A 64 by 64 bitmap filled red is the photo the camera or gallery writes.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return photo;
    }

    private static KFTApplication app() {
        return KFTApplication.getInstance();
    }

    private static SharePreferenceUtils prefs() {
        return app().getGlobalPrefs();
    }

    /** The profile the app keeps in its preferences. */
    private static UserProfile storedProfile() {
        // The profile is parsed from the JSON kept under userProfile.
        return Json2Bean.getT(prefs().getString("userProfile", ""), UserProfile.class);
    }

    @SuppressWarnings("unchecked")
    private static ResData<UserProfile> profileAnswer() {
        // toBlocking().first() waits for the Observable's first answer, so the helper returns the
        // server's reply synchronously.
        return (ResData<UserProfile>) new UserApi("api.example").getProfile().toBlocking().first();
    }

    private static UserProfile profileOnServer() {
        ResData<UserProfile> answer = profileAnswer();
        // Error code 0 means success; any other code fails the test here.
        assertEquals(0, answer.error.code);
        return answer.data;
    }

    /** The logged-in user's address whose address text contains that text, or null. */
    @SuppressWarnings("unchecked")
    private static UserAddress addressOnServer(String address) {
        ReqCommon req = new ReqCommon();
        req.limit = 50;
        // Up to 50 addresses are searched in order, and the first whose text contains the given
        // text is returned.
        ResData<UserAddressesData> answer = (ResData<UserAddressesData>) new StoreApi().getAddresses(req).toBlocking().first();
        for (UserAddress a : answer.data.records) if (a.address.contains(address)) return a;
        return null;
    }

    private static void click(View row, int id) {
        // The id is looked up within the row, not the whole activity.
        row.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private static String text(Activity activity, int id) {
        // The view is cast to TextView, so the id must name a text view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The host's media store as the gallery leaves it: the picked image's row with its file. */
    public static class HostGallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the Uri, query answers one row whose DATA column holds the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is typed as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not needed here: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
