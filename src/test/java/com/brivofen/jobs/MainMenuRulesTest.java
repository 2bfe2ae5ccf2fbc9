/*
 * Robolectric tests of the add-store, store search, category picker and product list screens, each
 * run as a seed user after logIn. A test builds its screen directly or reaches it through
 * openStore and next, drives it by clicks and typed text, and waits with await for the server's
 * answers to be laid out. Screens started for a result, such as the scanner and the category
 * picker, hand their answer back through returnResult, so the caller's reaction is checked on the
 * caller. Dialog texts are read through dialogText, and kept choices are checked in the
 * application's preferences.
 */
package com.brivofen.jobs;

import static com.brivofen.jobs.MainMenuJobsTest.await;
import static com.brivofen.jobs.MainMenuJobsTest.next;
import static com.brivofen.jobs.MainMenuJobsTest.openStore;
import static com.brivofen.jobs.MainMenuJobsTest.productNumbers;
import static com.brivofen.jobs.MainMenuJobsTest.returnResult;
import static com.brivofen.jobs.MainMenuJobsTest.row;
import static com.brivofen.jobs.MainMenuJobsTest.texts;
import static com.brivofen.jobs.MainMenuJobsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.CategoryActivity;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.oyou.ui.SearchStoresActivity;
import com.brivofen.oyou.ui.StoreProductsActivity;
import com.brivofen.oyou.ui.SwipeProductActivity3;
import com.brivofen.oyou.ui.shop.AddUserStoreActivity2;
import com.brivofen.ptutu.global.KFTApplication;
import com.scan.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The rules the main-menu jobs (JOBS.md 35 to 40) rest on: finding a store to add, the invitation
 * answers, the empty-list row, the category picker, and the product list's search, columns,
 * currency and cart.
 */
@Config(qualifiers = "w600dp-h2400dp")
public class MainMenuRulesTest extends AppTest {

    /**
     * Gives "" when no dialog was opened or the latest one is closed, so a contains check simply
     * fails. Otherwise it is the list of shown texts joined by List.toString, e.g. "[title,
     * message]", so contains matches a message anywhere in the dialog.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView()).toString();
    }

    /** Opens the add-store screen of user 1. */
    private static AddUserStoreActivity2 openAddStore() {
        // Logging in comes first, so the screen is built for an already signed-in user 1.
        logIn("+36", "301234567", "123456");
        return Robolectric.buildActivity(AddUserStoreActivity2.class).setup().get();
    }

    /** The add-store screen finds stores by name and by a scanned store code; other codes are refused. */
    @Test
    public void addStoreFindsStoresByNameAndByScannedStoreCode() {
        AddUserStoreActivity2 add = openAddStore();
        ((TextView) add.findViewById(R.id.et_search)).setText("Madrid");
        add.findViewById(R.id.btn_search).performClick();
        await(() -> rowOf(add.getWindow().getDecorView(), "Madrid Toys") != null);
        // Madrid Toys is already among user 1's stores, so its button carries the added label
        // rather than an offer to add.
        assertEquals(add.getString(R.string.added),
                ((TextView) rowOf(add.getWindow().getDecorView(), "Madrid Toys").findViewById(R.id.btn_add)).getText().toString());

        // a store's code carries its storeId as sid: the list then holds that store alone
        shadowOf(KFTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera and storage permissions granted above let the tap start the scanner; next
        // skips any other started screen until it finds CaptureActivity.
        add.findViewById(R.id.btn_scan_order).performClick();
        Intent[] request = new Intent[1];
        CaptureActivity scanner = next(add, CaptureActivity.class, request);
        // returnCode gives the scanner its result, which returnResult then passes to the add-store
        // screen as a finished scan.
        scanner.returnCode("https://store-host.example/app/store?sid=2&soid=7");
        returnResult(add, request[0], scanner);
        await(() -> rowOf(add.getWindow().getDecorView(), "Budapest Wholesale") != null
                && rowOf(add.getWindow().getDecorView(), "Madrid Toys") == null);
        // A single add button proves the list holds the scanned store and nothing else.
        assertEquals(1, views(add.getWindow().getDecorView(), R.id.btn_add).size());

        // The same request slot is reused; next overwrites it with the new scanner's intent.
        add.findViewById(R.id.btn_scan_order).performClick();
        scanner = next(add, CaptureActivity.class, request);
        scanner.returnCode("5990000000101");
        returnResult(add, request[0], scanner);
        // A code without a store id is refused with the register message; it is checked without
        // await, so the dialog must open during returnResult.
        assertTrue(dialogText().contains(add.getString(R.string.register_app_store)));
    }

    /** Unknown, expired and used-up invitation codes each get their own message and add nothing. */
    @Test
    public void refusedInvitationCodesSayWhy() {
        AddUserStoreActivity2 add = openAddStore();
        // Each pair is a code to type and the message its refusal must show; the field is emptied
        // first so the previous round's code is not sent with it.
        for (String[] c : new String[][]{{"NOSUCHCODE", add.getString(R.string.invitation_not_found)},
                {"INVEXPIRED", add.getString(R.string.invitation_expired)},
                {"INVUSEDUP", add.getString(R.string.invitation_used_out)}}) {
            ((TextView) add.findViewById(R.id.et_invite)).setText("");
            type(add.findViewById(R.id.et_invite), c[0]);
            add.findViewById(R.id.btn_invite).performClick();
            await(() -> dialogText().contains(c[1]));
            // Closing the dialog leaves at most one open, so the next round's wait reads only its
            // own answer.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Only an accepted code finishes the screen, so a screen still open shows none of the
        // three codes added a store.
        assertFalse(add.isFinishing());
    }

    /** A history word searches again; the last chip clears the whole history. */
    @Test
    public void searchHistoryRepeatsAWordAndClears() {
        logIn("+36", "301234567", "123456");
        // The first screen's search puts "Demo" into the history that later screens read when they
        // are set up.
        SearchStoresActivity first = Robolectric.buildActivity(SearchStoresActivity.class).setup().get();
        ((TextView) first.findViewById(R.id.et_search)).setText("Demo");
        first.findViewById(R.id.iv_right).performClick();
        await(() -> row(first, R.id.main, "DemoStore") != null);

        // A fresh screen lists the history as chips; tapping the chip's parent row repeats that
        // search.
        SearchStoresActivity search = Robolectric.buildActivity(SearchStoresActivity.class).setup().get();
        ((View) row(search, R.id.tv_attr_tag, "Demo").getParent()).performClick();
        // Only DemoStore matches "Demo", so Madrid Toys must be gone, and the search field is
        // filled with the word.
        await(() -> row(search, R.id.main, "DemoStore") != null && row(search, R.id.main, "Madrid Toys") == null);
        assertEquals("Demo", ((TextView) search.findViewById(R.id.et_search)).getText().toString());

        // The clear chip is shown after the history words; once tapped, no chip stays and the
        // history header hides.
        SearchStoresActivity cleared = Robolectric.buildActivity(SearchStoresActivity.class).setup().get();
        ((View) row(cleared, R.id.tv_attr_tag, cleared.getString(R.string.clear)).getParent()).performClick();
        assertTrue(views(cleared.getWindow().getDecorView(), R.id.tv_attr_tag).isEmpty());
        assertFalse(cleared.findViewById(R.id.tv_history).isShown());
    }

    /** Opens store 1's product list from the main menu's Recommended tab. */
    private static StoreProductsActivity openProducts() {
        MainActivity main = openStore("DemoStore");
        // The Recommended tab opens the product list without a category, so the list starts
        // unfiltered.
        main.findViewById(R.id.tab_recommended).performClick();
        StoreProductsActivity products = next(main, StoreProductsActivity.class, null);
        await(() -> !productNumbers(products).isEmpty());
        return products;
    }

    /** The picker shows the tapped category's children beside it and hands the pick to the list. */
    @Test
    public void categoryPickerOffersTheChildrenAndFiltersByThePick() {
        StoreProductsActivity products = openProducts();
        products.findViewById(R.id.tv_category).performClick();
        Intent[] request = new Intent[1];
        CategoryActivity picker = next(products, CategoryActivity.class, request);
        await(() -> row(picker, R.id.root, "Clothing/Ruházat") != null);

        row(picker, R.id.root, "Clothing/Ruházat").performClick();
        View right = picker.findViewById(R.id.frame_right);
        await(() -> texts(right).contains("T-Shirts/Pólók"));
        // equals checks both the count and the order of Clothing's two children.
        assertEquals(Arrays.asList("T-Shirts/Pólók", "Trousers/Nadrágok"), nameTexts(right));
        // Index 0 is the first child, T-Shirts; choosing a child finishes the picker at once.
        views(right, R.id.root).get(0).performClick();
        assertTrue(picker.isFinishing());
        returnResult(products, request[0], picker);

        assertEquals("T-Shirts", ((TextView) products.findViewById(R.id.tv_category)).getText().toString());
        // Checking non-empty first keeps containsAll from passing on an empty list; every shown
        // number must be one of the T-Shirts products.
        await(() -> !productNumbers(products).isEmpty() && Arrays.asList("TS-001", "TS-002").containsAll(productNumbers(products)));
    }

    /** A category picked in the drawer stays when the column switch rebuilds the list. */
    @Test
    public void aCategoryFromTheDrawerStaysThroughTheColumnSwitch() {
        StoreProductsActivity products = openProducts();
        DrawerLayout drawer = products.findViewById(R.id.activity_na);
        // false opens the drawer without animation, so its rows are there at once.
        drawer.openDrawer(Gravity.START, false); // the swipe from the edge that opens it
        await(() -> row(products, R.id.root, "Bags/Táskák") != null);
        row(products, R.id.root, "Bags/Táskák").performClick();
        // The label changes on the tap itself, before any reload.
        assertEquals("Bags", ((TextView) products.findViewById(R.id.tv_category)).getText().toString());

        // The column switch rebuilds the list; the wait checks that only Bags products come back.
        products.findViewById(R.id.iv_show).performClick();
        await(() -> !productNumbers(products).isEmpty() && Arrays.asList("BG-001", "BG-002").containsAll(productNumbers(products)));
    }

    /**
     * Collects the shown tv_name texts in view-tree order, so the order on screen can be asserted.
     */
    private static java.util.List<String> nameTexts(View root) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (View v : views(root, R.id.tv_name)) names.add(((TextView) v).getText().toString());
        return names;
    }

    /** A search lists the matching products; the column count cycles and is kept for the next list. */
    @Test
    public void searchAndColumnCount() {
        StoreProductsActivity products = openProducts();
        products.findViewById(R.id.btn_search).performClick();
        ((TextView) products.findViewById(R.id.et_search)).setText("Sneakers");
        // The button is pressed before and after the word is set; the wait waits for the list of
        // the typed word alone.
        products.findViewById(R.id.btn_search).performClick();
        await(() -> productNumbers(products).equals(Arrays.asList("SN-001")));

        products.findViewById(R.id.iv_show).performClick();
        // One switch from the start stores COL3 under storeProductShowType in the global
        // preferences.
        assertEquals("COL3", KFTApplication.getInstance().getGlobalPrefs().getString("storeProductShowType", ""));
        // A new list built without an intent reads the kept type, so its grid has three columns.
        StoreProductsActivity again = Robolectric.buildActivity(StoreProductsActivity.class).setup().get();
        await(() -> !productNumbers(again).isEmpty());
        RecyclerView list = (RecyclerView) views(again.findViewById(R.id.container), R.id.recycleView).get(0);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    /** Picking the second currency labels the list and its prices with it, and keeps the pick. */
    @Test
    public void currencySwitchLabelsThePricesAndIsKept() {
        StoreProductsActivity products = openProducts();
        assertEquals("FT", ((TextView) products.findViewById(R.id.tv_currency)).getText().toString());
        products.findViewById(R.id.tv_currency).performClick();
        // The tap opens the currency sheet as a dialog, read as the latest one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each currency row shows its code with the rate in parentheses.
        await(() -> rowOf(sheet.getWindow().getDecorView(), "EUR(0.0025)") != null);

        rowOf(sheet.getWindow().getDecorView(), "EUR(0.0025)").performClick();

        await(() -> "EUR".equals(((TextView) products.findViewById(R.id.tv_currency)).getText().toString()));
        await(() -> ((TextView) rowOf(products.getWindow().getDecorView(), "TS-002").findViewById(R.id.tv_price)).getText().toString().endsWith("EUR"));
        // The kept choice is a stored string holding the code in quotes, so it survives into the
        // next list.
        assertTrue(KFTApplication.getInstance().getAppStorePrefs().getString("appSelectCurrency", "").contains("\"EUR\""));
    }

    /** + opens the product pager for a product with colours, and adds one without colours at once. */
    @Test
    public void plusOpensThePagerOrAddsToTheCart() {
        MainActivity main = openStore("DemoStore");
        row(main, R.id.root, "Accessories/Kiegészítők").performClick();
        StoreProductsActivity products = next(main, StoreProductsActivity.class, null);
        await(() -> productNumbers(products).containsAll(Arrays.asList("AC-001", "AC-002")));

        // AC-001 has colours, so + opens the product pager instead of adding.
        rowOf(products.getWindow().getDecorView(), "AC-001").findViewById(R.id.iv_plus).performClick();
        SwipeProductActivity3 pager = next(products, SwipeProductActivity3.class, null);
        await(() -> texts(pager.getWindow().getDecorView()).toString().contains("AC-001"));

        rowOf(products.getWindow().getDecorView(), "AC-002").findViewById(R.id.iv_plus).performClick();

        // A badge of 1 after both taps shows that only AC-002 went into the cart and opening the
        // pager added nothing.
        TextView badge = products.findViewById(R.id.tv_number);
        await(() -> badge.isShown() && "1".equals(badge.getText().toString()));
    }

    /** Back from the products opens the main menu on its Category tab, with the store's categories. */
    @Test
    public void backFromProductsOpensTheCategoryTab() {
        StoreProductsActivity products = openProducts();
        products.findViewById(R.id.iv_left).performClick();

        // Back starts MainActivity as a new screen, so next finds it among the started activities.
        MainActivity main = next(products, MainActivity.class, null);

        await(() -> main.findViewById(R.id.tab_page_category).isShown() && row(main, R.id.root, "Clothing/Ruházat") != null);
    }
}
