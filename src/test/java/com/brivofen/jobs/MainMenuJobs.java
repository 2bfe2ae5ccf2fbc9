package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.CartDetailsActivity1;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.widget.CommonDialog;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Shared steps of the main-menu job tests (shared/JOBS.md 41 to 44): MainActivity opened by an
 * explicit intent after the seed buyer logged in through the login screen, and the screens it opens.
 */
abstract class MainMenuJobs extends AppTest {
    static final String PHONE = "+36301234567", PASSWORD = "123456";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A request of the app's own API, waited for (test setup and checks of the server's state). */
    @SuppressWarnings("unchecked")
    static <T> T call(Observable o) {
        return (T) o.toBlocking().first();
    }

    MainActivity openMain() {
        return open(MainActivity.class, null);
    }

    /** Starts an activity for the intent another screen started, as Android would: the class it names. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent != null && intent.getComponent() != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Taps Madrid Toys in the Carts tab after the order was bought again: its cart opens with the
     * order's line (Wooden Train, TY-001, 2), the total and the currency.
     */
    CartDetailsActivity1 openReboughtCart(MainActivity main) {
        MainMenuJobsTest.row(main, R.id.main, "Madrid Toys").performClick();
        CartDetailsActivity1 cart = open(CartDetailsActivity1.class, started(main));
        waitUntil(() -> rowOf(cart, "TY-001") != null);
        assertEquals("Wooden Train", text(rowOf(cart, "TY-001"), R.id.tv_name).getText().toString());
        assertEquals("2", text(rowOf(cart, "TY-001"), R.id.tv_number).getText().toString());
        assertEquals("39.8EUR", text(cart.getWindow().getDecorView(), R.id.tv_totalPrice).getText().toString());
        assertEquals("EUR", text(cart.getWindow().getDecorView(), R.id.tv_right).getText().toString());
        return cart;
    }

    /** The screen comes to the front again, as when the screen it started is closed. */
    void backTo(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) c.pause().stop().restart().start().resume();
        }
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

    /** Presses the confirm button of the dialog the app opened last. */
    static void confirm() {
        ((CommonDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
    }
}
