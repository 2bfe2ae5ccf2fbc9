package com.brivofen.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.util.glide.GlideUtil;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.helper.DaoManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.litepal.tablemanager.Connector;

import mallserver.MallServer;

/**
 * Base of the job tests: the stand-in backend runs on this machine for each test class, and the
 * app runs under Robolectric as Android starts it (KFTApplication from the manifest). Conscrypt
 * stays out so that the JDK's TLS serves the stand-in in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MallServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    @Before
    public void freshProcess() throws Exception {
        // Every test is a new app process, but the sandbox keeps the app's statics: Glide and its
        // disk cache, the database sessions, the product cache and the file provider's roots stay bound to the previous test's
        // deleted files. Drop them as a new process would.
        for (Field f : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper"),
                GlideUtil.class.getDeclaredField("instance"), DaoManager.class.getDeclaredField("mInstance"),
                DaoHelper.class.getDeclaredField("instance"), ProductDbHelper.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Connector.reset();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // a device plays the app's raw sounds; Robolectric's MediaPlayer is told they exist
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Requests run on Rx io threads and deliver on the main looper: idle it until cond holds. */
    protected static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher, lets its 1.5 s pass and opens the activity it starts (the store). */
    protected static StoreActivity launchStore() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(loading).getNextStartedActivity();
        return Robolectric.buildActivity(StoreActivity.class, next).setup().get();
    }

    /** The texts of the shown TextViews of an activity, in layout order. */
    protected static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
