package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.CategoryActivity;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.oyou.ui.NewStoreProductsActivity;
import com.brivofen.oyou.ui.SearchStoresActivity;
import com.brivofen.oyou.ui.StoreProductsActivity;
import com.brivofen.oyou.ui.shop.AddUserStoreActivity2;
import com.brivofen.oyou.ui.shop.MallZonesActivity;
import com.brivofen.ptutu.global.KFTApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.time.Duration;

/**
 * The main menu after login (com.brivofen.oyou.ui.MainActivity), opened by an explicit intent as
 * its host allows, logged in, against the stand-in server: JOBS.md 35 to 40.
 * The screen is a tall one, so that the lists lay out all the rows the seed gives.
 */
@Config(qualifiers = "w600dp-h2400dp")
public class MainMenuJobsTest extends AppTest {

    /**
     * Like waitUntil, but lets the main looper's clock run on (16 ms a turn), so that layout passes
     * and posted UI work happen as on a device.
     */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 15 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static MainActivity openMainMenu() {
        Intent intent = new Intent(KFTApplication.getInstance(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Logs in as user 1, opens the main menu and taps a store of "my stores". */
    static MainActivity openStore(String storeName) {
        logIn("+36", "301234567", "123456");
        MainActivity main = openMainMenu();
        await(() -> row(main, R.id.main, storeName) != null);
        row(main, R.id.main, storeName).performClick();
        await(() -> main.findViewById(R.id.tab_page_category).isShown() && !views(main.findViewById(R.id.category_container), R.id.root).isEmpty());
        return main;
    }

    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        collectViews(root, id, found);
        return found;
    }

    private static void collectViews(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** The shown view with that id whose texts include text, or null. */
    static View row(Activity activity, int id, String text) {
        for (View v : views(activity.getWindow().getDecorView(), id)) {
            if (texts(v).contains(text)) return v;
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collectTexts(v, texts);
        return texts;
    }

    private static void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** The next activity `from` started for a result that is of class c, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> c, Intent[] intentOut) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (c.getName().equals(r.intent.getComponent().getClassName())) {
                if (intentOut != null) intentOut[0] = r.intent;
                return Robolectric.buildActivity(c, r.intent).setup().get();
            }
        }
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) {
                if (intentOut != null) intentOut[0] = i;
                return Robolectric.buildActivity(c, i).setup().get();
            }
        }
        throw new AssertionError(c.getSimpleName() + " was not started");
    }

    /** Hands the result `done` set back to `caller`, as Android does when `done` finishes. */
    static void returnResult(Activity caller, Intent request, Activity done) {
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    // ---------------------------------------------------------------- the jobs

    /** 35: my stores; tapping one loads its settings and shows its categories on the Category tab. */
    @Test
    public void tappingOneOfMyStoresShowsItsCategories() {
        logIn("+36", "301234567", "123456");
        MainActivity main = openMainMenu();
        await(() -> shownTexts(main).contains("DemoStore") && shownTexts(main).contains("Madrid Toys"));

        row(main, R.id.main, "DemoStore").performClick();

        await(() -> shownTexts(main).contains("Clothing/Ruházat"));
        assertTrue(main.findViewById(R.id.tab_page_category).isShown());
        assertEquals("DemoStore", ((TextView) main.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals("store.example", KFTApplication.getInstance().getStoreUrl());
    }

    /** 36: adding a store by its invitation code puts it in my stores. */
    @Test
    public void invitationCodeAddsTheStoreToMyStores() {
        logIn("+36", "301234567", "123456");
        MainActivity main = openMainMenu();
        await(() -> shownTexts(main).contains("DemoStore"));
        main.findViewById(R.id.btn_add_shop).performClick();
        Intent[] request = new Intent[1];
        AddUserStoreActivity2 add = next(main, AddUserStoreActivity2.class, request);

        type(add.findViewById(R.id.et_invite), "INVWHOLESALE");
        add.findViewById(R.id.btn_invite).performClick();
        await(add::isFinishing);
        returnResult(main, request[0], add);

        await(() -> shownTexts(main).contains("Budapest Wholesale"));
    }

    /** 37: pick a region, the Mall tab lists its stores, and one is added to my stores. */
    @Test
    public void regionsStoresAreListedAndOneIsAdded() {
        logIn("+34", "600111222", "madrid1");
        MainActivity main = openMainMenu();
        await(() -> shownTexts(main).contains("Madrid Toys"));
        main.findViewById(R.id.btn_select_region).performClick();
        Intent[] request = new Intent[1];
        MallZonesActivity zones = next(main, MallZonesActivity.class, request);
        await(() -> row(zones, R.id.root, "Chile 智利") != null);

        row(zones, R.id.root, "Chile 智利").performClick();
        zones.findViewById(R.id.tv_right).performClick();
        returnResult(main, request[0], zones);

        await(() -> row(main, R.id.btn_add, main.getString(R.string.add_with_mark)) != null
                && rowOf(main.getWindow().getDecorView(), "DemoStore") != null);
        assertEquals("Chile", ((TextView) main.findViewById(R.id.tv_mall_zone)).getText().toString());
        rowOf(main.getWindow().getDecorView(), "DemoStore").findViewById(R.id.btn_add).performClick();
        await(() -> main.getString(R.string.added).equals(toast()));

        MainActivity reopened = openMainMenu();
        await(() -> row(reopened, R.id.main, "DemoStore") != null && row(reopened, R.id.main, "Madrid Toys") != null);
    }

    /** 38: search my stores by a word; the word joins the history, and the pick opens its categories. */
    @Test
    public void searchingMyStoresKeepsTheWordAndOpensThePick() {
        logIn("+36", "301234567", "123456");
        MainActivity main = openMainMenu();
        await(() -> shownTexts(main).contains("DemoStore"));
        main.findViewById(R.id.btn_search).performClick();
        SearchStoresActivity search = next(main, SearchStoresActivity.class, null);

        ((TextView) search.findViewById(R.id.et_search)).setText("Toys");
        search.findViewById(R.id.iv_right).performClick();
        await(() -> row(search, R.id.main, "Madrid Toys") != null);
        assertFalse(shownTexts(search).contains("DemoStore"));
        row(search, R.id.main, "Madrid Toys").performClick();

        await(() -> search.isFinishing() && shownTexts(main).contains("Toys/Juguetes"));
        assertEquals("shop.example", KFTApplication.getInstance().getStoreUrl());
        SearchStoresActivity again = Robolectric.buildActivity(SearchStoresActivity.class).setup().get();
        assertTrue(shownTexts(again).contains("Toys"));
    }

    /** The product numbers a products list shows. */
    static List<String> productNumbers(Activity activity) {
        List<String> numbers = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView(), R.id.tv_product_number)) {
            numbers.add(((TextView) v).getText().toString());
        }
        return numbers;
    }

    /**
     * 39: a store's products opened from a category; a category picked in the picker stays through
     * the column switch and the filter tabs.
     */
    @Test
    public void storeProductsKeepThePickedCategoryThroughColumnsAndFilterTabs() {
        MainActivity main = openStore("DemoStore");
        row(main, R.id.root, "Bags/Táskák").performClick();
        StoreProductsActivity products = next(main, StoreProductsActivity.class, null);
        await(() -> productNumbers(products).containsAll(Arrays.asList("BG-001", "BG-002")));
        products.findViewById(R.id.tv_category).performClick();
        Intent[] request = new Intent[1];
        CategoryActivity picker = next(products, CategoryActivity.class, request);
        await(() -> row(picker, R.id.root, "Shoes/Cipők") != null);
        row(picker, R.id.root, "Shoes/Cipők").performClick();
        View right = picker.findViewById(R.id.frame_right);
        await(() -> texts(right).contains("Sneakers/Sportcipők"));
        views(right, R.id.root).get(0).performClick();
        returnResult(products, request[0], picker);
        await(() -> productNumbers(products).equals(Arrays.asList("SN-001")));

        products.findViewById(R.id.iv_show).performClick();
        await(() -> productNumbers(products).equals(Arrays.asList("SN-001")));
        assertEquals("Sneakers", ((TextView) products.findViewById(R.id.tv_category)).getText().toString());
        // the seed's specials are TS-001 TR-001 SN-001 BG-002
        products.findViewById(R.id.tab_promo).performClick();
        await(() -> productNumbers(products).equals(Arrays.asList("SN-001")));
    }

    /** 40: new arrivals list the store's new products only. */
    @Test
    public void newArrivalsListOnlyNewProducts() {
        MainActivity main = openStore("DemoStore");
        main.findViewById(R.id.tab_new).performClick();
        NewStoreProductsActivity arrivals = next(main, NewStoreProductsActivity.class, null);

        RecyclerView list = arrivals.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        // the seed's store 1 has three new arrivals among its ten products: TS-001, SN-001, AC-002
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(shownTexts(arrivals).contains("TS-001"));
    }
}
