package com.brivofen.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.api.StoreApi;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.AppApi;
import com.brivofen.core.api.UploadApi;
import com.brivofen.core.rx.SubjectRegistry;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.FastDoubleClickUtil;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.glide.GlideUtil;
import com.brivofen.core.widget.dialog.LoadingDialog;
import com.brivofen.glideProgress.GlideProgressHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.fragment.StoreFragmentNew;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.helper.DaoManager;
import com.brivofen.ptutu.global.Conf;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.LocalDB;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.litepal.tablemanager.Connector;

import mallserver.MallServer;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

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
        // disk cache, the database sessions, the product cache and the file provider's roots stay
        // bound to the previous test's deleted files; the API clients keep connections to an earlier
        // server, and screens of earlier tests stay in the activity stack, the event registry, the
        // loading dialog, the toasts, the product list handed between screens and Glide's progress
        // listeners. The double-click guard keeps the last click's time on a clock that starts anew
        // with each test. Drop them as a new process would (what KFTApplication.onCreate sets up
        // again, such as the crash handler and the image picker, is left to it).
        for (Field f : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper"),
                GlideUtil.class.getDeclaredField("instance"), DaoManager.class.getDeclaredField("mInstance"),
                DaoHelper.class.getDeclaredField("instance"), ProductDbHelper.class.getDeclaredField("instance"),
                LocalDB.class.getDeclaredField("_db"), Conf.class.getDeclaredField("mConf"), Conf.class.getDeclaredField("mChainStores"),
                StoreApi.class.getDeclaredField("instance"), AppApi.class.getDeclaredField("sInstance"),
                UploadApi.class.getDeclaredField("sInstance"), AppUtil.class.getDeclaredField("instance"),
                SubjectRegistry.class.getDeclaredField("instance"), LoadingDialog.class.getDeclaredField("dialog"),
                ToastUtil.class.getDeclaredField("instance"), ToastUtil.class.getDeclaredField("toast"),
                ToastUtil.class.getDeclaredField("toast2"), KFTApplication.class.getDeclaredField("mallProducts"),
                StoreFragmentNew.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Field lastClick = FastDoubleClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        GlideProgressHelper.listeners.clear();
        Connector.reset();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // a device plays the app's raw sounds; Robolectric's MediaPlayer is told they exist
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Rx work (requests on io threads, their answers on the main thread) runs only in the
        // process that started it: see endProcess
        RxJavaHooks.setOnScheduleAction(AppTest::ofThisProcess);
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Action0 onSchedule(Action0 action) {
                return ofThisProcess(action);
            }
        });
    }

    /** The app process that Rx work belongs to (each test is one), and the work now running. */
    private static volatile int process;
    private static final ThreadLocal<Integer> owner = new ThreadLocal<>();
    private static final AtomicInteger running = new AtomicInteger();

    /**
     * The test's app process ends: requests it still has under way are let finish (a few seconds
     * at most), and what they or its timers would go on to run, such as answers to deliver on the
     * main thread, never runs, as in a process that is gone. Otherwise a late answer of the last
     * test (a profile that marks the user logged in, a store's settings) lands in the next one.
     */
    @After
    public void endProcess() throws InterruptedException {
        process++;
        long end = System.currentTimeMillis() + 5000;
        while (running.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    /** Work scheduled by work of a process belongs to that process, other work to the present one. */
    private static Action0 ofThisProcess(Action0 action) {
        Integer from = owner.get();
        int of = from != null ? from : process;
        return () -> {
            if (of != process) return;
            Integer outer = owner.get();
            running.incrementAndGet();
            owner.set(of);
            try {
                action.call();
            } finally {
                owner.set(outer);
                running.decrementAndGet();
            }
        };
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

    /**
     * Lets the app finish what it has under way: idles the main looper until it, the Rx work and
     * Glide's image loads (which write the disk cache) have stayed quiet for a while.
     */
    protected static void settle() {
        Map<?, ?> loads;
        try {
            Field engine = Glide.class.getDeclaredField("engine"), jobs = Engine.class.getDeclaredField("jobs");
            engine.setAccessible(true);
            jobs.setAccessible(true);
            loads = (Map<?, ?>) jobs.get(engine.get(Glide.get(RuntimeEnvironment.getApplication())));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running.get() == 0 && loads.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not settle in 15 s");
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

    /**
     * Logs in through the login screen as a user does: the area code picked in its sheet when it
     * is not the one shown, then the phone and password typed.
     */
    protected static void logIn(String areaCode, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (!areaCode.equals(((TextView) login.findViewById(R.id.tv_area_code)).getText().toString())) {
            login.findViewById(R.id.tv_area_code).performClick();
            RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
            layOut(areas);
            rowOf(areas, areaCode).performClick();
        }
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> KFTApplication.getInstance().getLoginUserID() > 0);
    }

    /** Types text key by key into a field, so that its key listener applies. */
    protected static void type(TextView field, String text) {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    /** The text of the last toast the app showed (its own toast layout), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv)).getText().toString();
    }

    /** The shown list row (a direct child of a RecyclerView) under root with a text containing text, or null. */
    protected static View rowOf(View root, String text) {
        for (View row : all(root)) {
            if (!(row.getParent() instanceof RecyclerView)) continue;
            for (View v : all(row)) {
                if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return row;
            }
        }
        return null;
    }

    protected static View rowOf(Activity activity, String text) {
        return rowOf(activity.getWindow().getDecorView(), text);
    }

    /** The shown views under root, root first. */
    protected static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        if (!root.isShown()) return views;
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** Lays a list out tall enough that all its rows (and header/footer) are bound. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 6000);
    }
}
