/*
 * Drives the store screen through Robolectric the way a user would: it launches it, taps texts
 * once they show, scrolls lists and advances the main looper until the backend's categories,
 * products and dialogs appear, then checks shown texts, the cart badge and total, stored cart
 * lines and started intents. The helpers walk the visible view tree recursively, so views that are
 * not shown never count, and tap climbs from a text to the nearest view with a click listener.
 * Order matters: openStore closes the first-start language sheet before waiting for products,
 * openGrid and openDetail build on openStore, and next builds whichever activity the previous one
 * started.
 */
package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.SwipeActivity;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Jobs 1 to 10 of shared/JOBS.md: the store screen as the launcher opens it, against the stand-in
 * backend (seed store 1, "DemoStore"; texts in the app's default language, Hungarian).
 */
public class StoreJobsTest extends AppTest {

    /**
     * Robolectric's media player needs info for each data source it is given; this reports every
     * source as 100 ms long with no preparation delay, so the feedback sounds can play.
     */
    @Before
    public void newProcess() {
        // the device plays the app's feedback sounds (quick add, add to cart)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void job1_startShowsTheStoreCategoriesProductsAndCartBar() {
        // The splash is built on its own here, only to read its version label.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("v1.0.0", text(splash, R.id.tv_version));

        StoreActivity store = launchStore();
        // containsAll ignores order and extra texts, so this passes once both category names, a
        // product name and its price are on screen together.
        waitUntil(() -> shownTexts(store).containsAll(Arrays.asList("Ruházat", "Cipők", "Bőrszandál", "FT 7490")));
        // The button text is read from resources, so it follows whatever language the app
        // resolves.
        assertTrue(shownTexts(store).contains(store.getString(R.string.confirm_order)));
        // the store's name comes with its settings and titles the store from the next start on
        waitUntil(() -> "DemoStore".equals(KFTApplication.getInstance().getGlobalPrefs().getString("AppName", "")));
        // Only a store launched after the settings stored the name shows it as its title; the
        // first launch has already been checked without it.
        assertEquals("DemoStore", text(launchStore(), R.id.tv_title));
    }

    @Test
    public void job2_firstStartAsksForTheLanguageAndRestartsInIt() {
        StoreActivity store = launchStore();
        // On a first start the latest dialog is the language sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("Hungarian", "Español", "English", "简体中文")));

        // Choosing a language finishes the store and starts the splash instead of switching texts
        // in place.
        tap(sheet.getWindow().getDecorView(), "English");
        assertTrue(store.isFinishing());
        Activity splash = next(store);
        assertTrue(splash instanceof LoadingActivity);
        // Moves the main looper's clock on 1.5 seconds so the splash's delayed start of the store
        // runs before next() reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        StoreActivity english = (StoreActivity) next(splash);
        assertTrue(shownTexts(english).contains("Confirm order"));
        // the choice is kept: no second language sheet
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "h640dp") // tall enough for every category of the left pane
    public void job3_twoPaneBrowsingLoadsATappedCategoryAndScrollingMovesTheHighlight() {
        // The h640dp qualifier lets every category row of the left pane be shown, which
        // highlighted() needs because it only reads shown rows.
        StoreActivity store = openStore();
        View left = store.findViewById(R.id.left_container), right = store.findViewById(R.id.right_container);

        tap(left, "Cipők");
        waitUntil(() -> new HashSet<>(names(right)).equals(new HashSet<>(Arrays.asList("Futócipő", "Bőrszandál"))));
        // The highlight is updated when the next frame is drawn and laid out, so a frame passes
        // before it is read.
        frame(store);
        assertEquals(Arrays.asList("Cipők"), highlighted(store, left));

        tap(left, "Összes");
        waitUntil(() -> names(right).contains("Vászontáska"));
        frame(store);
        // Kept so the last assertion can show that scrolling changed the highlight.
        List<String> atTop = highlighted(store, left);
        RecyclerView products = right.findViewById(R.id.recycleView);
        // Eight scrolls of 120 px move the list 960 px; a frame after each one lets scroll
        // handling and layout run as they would on a device.
        for (int i = 0; i < 8; i++) {
            products.scrollBy(0, 120);
            frame(store);
        }
        // names() reads only shown rows, so this is exactly what is visible after the scroll, top
        // to bottom.
        assertEquals(Arrays.asList("Farmer", "Chino nadrág", "Futócipő"), names(right));
        assertEquals(Arrays.asList("Kiegészítők"), highlighted(store, left));
        assertFalse(atTop.equals(highlighted(store, left)));
    }

    @Test
    public void job4_switchingTheLayoutSwapsTwoPaneAndGridAndIsRemembered() {
        StoreActivity store = openStore();
        assertTrue(store.findViewById(R.id.left_container).isShown());

        // The layout toggle rebuilds the screen: the left pane is gone from the tree, not just
        // hidden.
        store.findViewById(R.id.iv_show).performClick();
        waitUntil(() -> !names(store.findViewById(R.id.container)).isEmpty());
        assertNull(store.findViewById(R.id.left_container));
        assertTrue(store.findViewById(R.id.rv_nav_category).isShown());

        // A fresh launch opens in the grid, so the choice is stored rather than kept in the
        // activity.
        StoreActivity again = launchStore();
        waitUntil(() -> !names(again.findViewById(R.id.container)).isEmpty());
        assertTrue(again.findViewById(R.id.rv_nav_category).isShown());
        assertNull(again.findViewById(R.id.left_container));
    }

    @Test
    public void job5_pickingACategoryFiltersTheListAndNamesItInTheHeader() {
        StoreActivity store = openGrid();
        // The header opens a category picker as a separate activity started for a result.
        store.findViewById(R.id.ll_title).performClick();
        Activity picker = next(store);
        waitUntil(() -> findText(picker.getWindow().getDecorView(), "Táskák") != null);

        tap(picker.getWindow().getDecorView(), "Táskák");
        assertTrue(picker.isFinishing());
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and data are handed back along with the intent the store started, which keeps the
        // request code matching.
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View list = store.findViewById(R.id.container);
        // Compared as sets, because only which products are listed matters here, not their order.
        waitUntil(() -> new HashSet<>(names(list)).equals(new HashSet<>(Arrays.asList("Vászontáska", "Hátizsák"))));
        assertEquals("Bags", text(store, R.id.tv_category));
    }

    @Test
    public void job6_searchingAWordListsTheMatchingProducts() {
        StoreActivity store = openGrid();
        EditText search = store.findViewById(R.id.et_search);
        search.setText("Shirt");
        // Only the Enter key-down event is sent; the search runs on it.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View list = store.findViewById(R.id.container);
        waitUntil(() -> new HashSet<>(names(list)).equals(new HashSet<>(Arrays.asList("Alap póló", "Csíkos póló"))));
    }

    @Test
    public void job7_sortingByPriceAndTheRecommendedFilter() {
        StoreActivity store = openGrid();
        View list = store.findViewById(R.id.container);
        tap(store.findViewById(R.id.rv_nav_category), store.getString(R.string.pro_sort));
        // The sort tab opens a popup window, and the latest popup is the sort menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_price_asc).performClick();
        // After an ascending sort the first row is the cheapest product, and the test waits until
        // the list has been reloaded with it.
        waitUntil(() -> names(list).size() > 0 && names(list).get(0).equals("Baseball sapka"));

        tap(store.findViewById(R.id.rv_nav_category), store.getString(R.string.recommend));
        // With the recommended filter the list holds exactly these two products, in this order.
        waitUntil(() -> names(list).equals(Arrays.asList("Gyapjúsál", "Csíkos póló")));
    }

    @Test
    public void job8_quickAddChangesTheCartBadgeAndTotalAndRefusesSoldOut() {
        StoreActivity store = openStore();
        View right = store.findViewById(R.id.right_container);
        tap(store.findViewById(R.id.left_container), "Ruházat");
        waitUntil(() -> names(right).contains("Alap póló"));
        RecyclerView products = right.findViewById(R.id.recycleView);

        View row = row(products, "Alap póló");
        // Two taps on plus put 2 in the cart: the badge shows 2, and at FT 2490 each the total is
        // FT 4980.
        row.findViewById(R.id.iv_plus).performClick();
        row.findViewById(R.id.iv_plus).performClick();
        TextView badge = store.findViewById(R.id.fl_shopping_cart).findViewById(R.id.tv_number);
        waitUntil(() -> "2".equals(badge.getText().toString()) && badge.isShown());
        assertEquals("2", text(row, R.id.tv_number));
        assertEquals("FT 4980", text(store, R.id.tv_totalPrice));

        // One tap on minus takes it back to 1 and FT 2490.
        row.findViewById(R.id.iv_minus).performClick();
        waitUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals("FT 2490", text(store, R.id.tv_totalPrice));

        // This product is sold out, so plus shows the sold-out toast and stores nothing.
        row(products, "Chino nadrág").findViewById(R.id.iv_plus).performClick();
        assertEquals(store.getString(R.string.sell_out), toast());
        // Store 1 and user 999999 are the same ids the seeded lines in the test below use, and 104
        // is this product's id.
        assertTrue(DaoHelper.getInstance().getCartDetailsByProductId(1, 999999, 104).isEmpty());
    }

    @Test
    public void job9_productDetailAddsTheColourAndTheSizeAndQuantityPickedInTheSheet() {
        SwipeActivity detail = openDetail("Alap póló");
        // The colour is picked on the detail screen before the sheet opens, and it is carried into
        // the sheet's line.
        pick(detail.findViewById(R.id.rv_color), "Blue");
        detail.findViewById(R.id.add_to_cart).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.getWindow().getDecorView();
        // Three taps on plus bring the quantity to 3, as the badge and the stored line both show
        // below.
        for (int i = 0; i < 3; i++) content.findViewById(R.id.iv_plus).performClick();
        content.findViewById(R.id.add_to_cart).performClick();
        // Without a size the sheet refuses with a toast and stays open.
        assertEquals(detail.getString(R.string.select_size), toast());
        assertTrue(sheet.isShowing());

        pick(content.findViewById(R.id.rv_size), "L");
        content.findViewById(R.id.add_to_cart).performClick();

        TextView badge = detail.findViewById(R.id.fl_shopping_cart).findViewById(R.id.tv_number);
        // The badge reaching 3 shows that the line was saved.
        waitUntil(() -> "3".equals(badge.getText().toString()));
        List<CartDetail> lines = DaoHelper.getInstance().getCartDetailsByProductId(1, 999999, 101);
        // Colour and size are both set, so exactly one line holds them.
        assertEquals(1, lines.size());
        // number is a double, so 3 prints as "3.0".
        assertEquals("Blue/L x3.0", lines.get(0).color + "/" + lines.get(0).size + " x" + lines.get(0).number);
    }

    @Test
    public void job10_updateDownloadsTheApkAndHandsItToTheInstaller() {
        // Storage permissions are granted up front so the download can write to external storage
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoreActivity store = launchStore();
        Dialog update = updateDialog(store);
        assertTrue(text(update.getWindow().getDecorView(), R.id.tv_message).startsWith("Version 1.1.0"));
        // Where the update is expected to be saved; the installer setup and the final size check
        // both use this path.
        File apk = new File(Environment.getExternalStorageDirectory(), "Downloads/demoshop.apk");
        // Has to be set up before the upgrade tap, because the install intent is started once the
        // download ends.
        installerOnTheDevice(store, apk);

        update.findViewById(R.id.btn_upgrade).performClick();
        waitUntil(() -> {
            // Each poll moves the main looper on 100 ms, so the download's posted progress and
            // completion run until the dialog closes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !update.isShowing();
        });
        Intent install = shadowOf(store).getNextStartedActivity();
        // The install intent opens the archive with its package MIME type, and the file on disk is
        // no longer empty.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 0);
    }

    // ---------------------------------------------------------------- branches the jobs rest on

    @Test
    public void anIgnoredUpdateIsNotOfferedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog update = updateDialog(launchStore());
        update.findViewById(R.id.tv_ignore).performClick();
        assertFalse(update.isShowing());

        StoreActivity again = launchStore();
        // Waits at least two seconds beyond the product load, so an update check made by this
        // launch has had time to show its dialog.
        long checked = System.currentTimeMillis() + 2000;
        waitUntil(() -> names(again.findViewById(R.id.container)).size() > 0 && System.currentTimeMillis() > checked);
        // getShownDialogs also lists the dialog dismissed above, so only a dialog still showing
        // counts.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.btn_upgrade) != null));
    }

    @Test
    public void aProductWithLinesOfSeveralSizesStillShowsInTheList() {
        // the lines the product detail leaves for two sizes of one product
        for (String size : new String[]{"M", "L"}) {
            // Each line holds 1 of product 101 in Blue, one in size M and one in L, so the product
            // has two lines.
            CartDetail line = new CartDetail();
            line.appMallStoreId = 1;
            line.appUserId = 999999;
            line.productId = 101;
            line.color = "Blue";
            line.size = size;
            line.number = 1;
            DaoHelper.getInstance().saveOrUpdateCartDetail(line);
        }
        StoreActivity store = openStore();
        View right = store.findViewById(R.id.right_container);
        tap(store.findViewById(R.id.left_container), "Ruházat");
        waitUntil(() -> names(right).contains("Alap póló"));
        // The badge adds the numbers of both lines: 1 + 1 = 2.
        assertEquals("2", text(store.findViewById(R.id.fl_shopping_cart), R.id.tv_number));
    }

    // ---------------------------------------------------------------- helpers

    /** The store after the first-start language sheet was closed, its products shown. */
    private static StoreActivity openStore() {
        StoreActivity store = launchStore();
        // Assumes a first start, where the latest dialog is the language sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_close).performClick();
        // The products and categories arrive separately from the sheet, so the store is returned
        // only once products show.
        waitUntil(() -> names(store.findViewById(R.id.container)).size() > 0);
        return store;
    }

    private static StoreActivity openGrid() {
        StoreActivity store = openStore();
        store.findViewById(R.id.iv_show).performClick();
        // Waits for both the category bar of the grid and its product list, since they appear at
        // different times.
        waitUntil(() -> store.findViewById(R.id.rv_nav_category).isShown() && names(store.findViewById(R.id.container)).size() > 0);
        return store;
    }

    private static SwipeActivity openDetail(String product) {
        StoreActivity store = openStore();
        View right = store.findViewById(R.id.right_container);
        tap(store.findViewById(R.id.left_container), "Ruházat");
        waitUntil(() -> names(right).contains(product));
        // Tapping a row's picture, not its name, is what opens the detail screen.
        row(right.findViewById(R.id.recycleView), product).findViewById(R.id.iv).performClick();
        SwipeActivity detail = (SwipeActivity) next(store);
        // shown once the product's details arrived: its main picture and gallery
        waitUntil(() -> shownTexts(detail).contains("1/3"));
        return detail;
    }

    private static Dialog updateDialog(StoreActivity store) {
        // Other dialogs, such as the language sheet, may be showing too, so the update dialog is
        // the one that has an upgrade button.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.btn_upgrade) != null));
        // The first dialog with an upgrade button is returned even if it has closed in the
        // meantime.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_upgrade) != null).findFirst().get();
    }

    /** The device's side of an install: the package installer, and the archive parsed as this app with its signature. */
    private static void installerOnTheDevice(Activity app, File apk) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The installed app and the archive are given the same signature, so the archive reads as
        // an update of this very app.
        Signature signature = new Signature("30820122300d06092a864886f70d0101");
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        // Lets the package manager report this package info when it parses the file at the
        // download path.
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Allows this app to request package installs.
        pm.setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // With an activity filtering VIEW intents on content URIs of the package MIME type, the
        // install intent resolves on the device.
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(installer, filter);
    }

    /** The activity the given one started last, created as Android would. */
    private static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // taken once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The activity class comes from the intent's component, and it is built with that
            // intent so it sees the extras it was started with.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets a display frame pass: the window drawn, then the layouts it asked for. */
    private static void frame(Activity activity) {
        // Robolectric does not draw windows itself: posted work runs, the decor is drawn into a
        // bitmap of its size, requested layouts run, then the posted work they cause. The window
        // needs a nonzero size, since createBitmap rejects zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        layoutRequested(decor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lays out, at their present size, the views that asked for a layout the window has not run. */
    private static void layoutRequested(View v) {
        // Only the topmost view of each branch with a pending layout is laid out, since laying it
        // out also lays out its children; measuring it exactly at its present size keeps its
        // bounds.
        if (v.isLayoutRequested() && v.getParent() instanceof View && !((View) v.getParent()).isLayoutRequested()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layoutRequested(((ViewGroup) v).getChildAt(i));
        }
    }

    private static List<String> highlighted(Activity activity, View categories) {
        List<String> out = new ArrayList<>();
        // A category counts as highlighted when its text is drawn in the red colour resource; only
        // shown rows are read, so rows scrolled away never count.
        int red = activity.getResources().getColor(R.color.colorRed);
        RecyclerView list = categories.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && tv.isShown() && tv.getCurrentTextColor() == red) out.add(tv.getText().toString());
        }
        return out;
    }

    /** The product names a list shows, top to bottom. */
    private static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        collectNames(list, out);
        return out;
    }

    private static void collectNames(View v, List<String> out) {
        // A hidden view hides its whole subtree, so its names are skipped.
        if (!v.isShown()) return;
        // Only name TextViews count, which keeps prices and counts out of the list.
        if (v.getId() == R.id.tv_name && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectNames(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The row of a list that shows the given text, scrolling the list to it. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position in turn and letting the list lay out for 50 ms finds rows
            // that were not bound yet.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View found = findText(list, name);
            if (found != null) {
                while (found.getParent() != list) found = (View) found.getParent();
                return found;
            }
        }
        // Fails once every position of the adapter has been tried.
        throw new AssertionError(name + " not in the list");
    }

    private static void pick(RecyclerView list, String value) {
        row(list, value).performClick();
        // Runs the work the click posted, so the selection applies before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text as a user does, once it shows (categories and products arrive apart): the nearest view that reacts to clicks. */
    private static void tap(View root, String text) {
        try {
            // Waits because categories and products arrive apart, so the text may not show yet.
            waitUntil(() -> findText(root, text) != null);
        } catch (AssertionError e) {
            // The timeout is rethrown with the text that never showed.
            throw new AssertionError(text + " not shown", e);
        }
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs what the click posted on the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        // Only the whole text matches, and the search is depth-first, so the first match in child
        // order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        // EditText and Button are TextView subclasses, so their texts are collected too.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is not in the activity or the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
