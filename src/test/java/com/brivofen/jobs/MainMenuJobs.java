package com.brivofen.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.rep.LoginData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Shared steps of the main-menu job tests (shared/JOBS.md 41 to 44): MainActivity opened by an
 * explicit intent with the seed buyer logged in, and the screens it opens.
 */
abstract class MainMenuJobs extends AppTest {
    static final String PHONE = "+36301234567", PASSWORD = "123456";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logs in through the app's own API and keeps the session where LoginActivity keeps it. */
    static void login(String phone, String password) {
        ResData<LoginData> r = call(new UserApi("shop.example").loginByPhone(null, phone, password));
        KFTApplication.getInstance().getGlobalPrefs().put("authToken", r.data.accessToken).commit();
        ResData<UserProfile> p = call(new UserApi("shop.example").getProfile());
        KFTApplication.getInstance().getGlobalPrefs().put("userProfile", Json2Bean.toJsonFromBean(p.data))
                .put("phone", p.data.phone).put("loginId", (int) r.data.userId).put("isLogin", true).commit();
    }

    /** A request of the app's own API, waited for (test setup and checks of the server's state). */
    @SuppressWarnings("unchecked")
    static <T> T call(Observable o) {
        return (T) o.toBlocking().first();
    }

    MainActivity openMain() {
        return open(MainActivity.class, null);
    }

    /** Starts an activity for the intent another screen started, as Android would. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself may refuse a second teardown
            }
        }
    }

    /** The next screen the activity started, skipping the permission requests Android answers. */
    static Intent started(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        return i;
    }

    static boolean shows(Activity a, String text) {
        return shownTexts(a).contains(text);
    }

    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /** The text of the last toast the app showed (its own toast layout). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv)).getText().toString();
    }

    /** Presses the confirm button of the dialog the app opened last. */
    static void confirm() {
        ((CommonDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
    }
}
