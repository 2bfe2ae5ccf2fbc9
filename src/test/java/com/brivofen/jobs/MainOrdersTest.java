/*
 * Drives the Orders tab of the main menu, logged in before each test with a fixed phone account.
 * One test opens a store from Home, finds the seed order in the Orders tab, opens its details and
 * buys it again, then checks both the Carts tab and the cart the server holds. Another narrows the
 * order history with the date picker and the search box. A third opens the detail screen straight
 * from a hand-built order, and two helpers drive the date dialog and the search field the way a
 * user would.
 */
package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.SimpleUserOrder;
import com.brivofen.api.bean.rep.CartsData;
import com.brivofen.api.bean.req.ReqCart;
import com.brivofen.core.api.ResData;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.oyou.ui.OrderDetailActivity;
import com.brivofen.ptutu.global.KFTApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 42: the Orders tab of the main menu, an order's details and buying it again. */
public class MainOrdersTest extends MainMenuJobs {
    /**
     * Order id of the seed order that the history must list when no filter hides it.
     */
    private static final String ORDER = "PSO20240528-1";

    @Before
    public void logIn() {
        logIn("+36", "301234567", PASSWORD);
    }

    @Test
    @Config(qualifiers = "w600dp-h2400dp") // Home lays out all my stores
    public void ordersTabShowsAnOrderAndBuysItAgain() {
        MainActivity main = openMain();
        // Madrid Toys opened from Home first, so its settings are on this phone
        waitUntil(() -> MainMenuJobsTest.row(main, R.id.main, "Madrid Toys") != null);
        MainMenuJobsTest.row(main, R.id.main, "Madrid Toys").performClick();
        // The store's category page must be showing before the Orders tab is tapped, so the store
        // visit has finished first.
        waitUntil(() -> main.findViewById(R.id.tab_page_category).isShown());
        main.findViewById(R.id.tab_order).performClick();
        waitUntil(() -> shows(main, ORDER));
        assertTrue(shows(main, "Madrid Toys"));
        assertTrue(shows(main, "39.8EUR"));

        // Taps the first view with id main inside the list container, which is the row of the
        // order just found.
        main.findViewById(R.id.container).findViewById(R.id.main).performClick();
        OrderDetailActivity order = open(OrderDetailActivity.class, started(main));
        waitUntil(() -> shows(order, "TY-001"));
        assertTrue(shows(order, "Wooden Train/Tren de madera"));
        assertTrue(shows(order, "Demo Kft.-Demo Buyer-Váci utca 1, Budapest"));

        // Buying again closes the detail screen, and the main menu, still open behind it, switches
        // tabs.
        order.findViewById(R.id.btn_submit).performClick();
        waitUntil(order::isFinishing);
        // the main menu turns to its Carts tab, where the order's lines are in the store's cart
        waitUntil(() -> main.findViewById(R.id.iv_clear) != null && shows(main, "Madrid Toys"));
        // The Carts tab counts as active when its icon is in the selected state.
        assertTrue(main.findViewById(R.id.tab_shoppingcart).findViewById(R.id.tab_icon).isSelected());
        ReqCart req = new ReqCart();
        req.limit = 50;
        // Reads the cart from the server rather than the screen, asking for up to 50 records.
        ResData<CartsData> carts = call(new StoreApi().getCarts(req));
        // The first cart record must belong to store id 3 and hold 2 items; sumNumber is compared
        // with a delta of 0, so it must match exactly.
        assertEquals(3, carts.data.records.get(0).appMallStoreId);
        assertEquals(2, carts.data.records.get(0).sumNumber, 0);

        // the store's cart opens from the tab with the order's line
        openReboughtCart(main);
    }

    @Test
    public void dayFilterAndSearchNarrowTheHistory() {
        MainActivity main = openMain();
        main.findViewById(R.id.tab_order).performClick();
        waitUntil(() -> shows(main, ORDER));
        String noData = main.getString(R.string.no_data);

        // Months are zero-based in DatePickerDialog, so (2024, 4, 27) filters on 2024-05-27, the
        // day before the order's date, and the chosen date shows as a label.
        pickDay(main, 2024, 4, 27);
        waitUntil(() -> shows(main, noData));
        assertFalse(shows(main, ORDER));
        assertTrue(shows(main, "2024-05-27"));
        pickDay(main, 2024, 4, 28);
        waitUntil(() -> shows(main, ORDER));
        // The close icon clears the day filter, and the date label goes away with it.
        main.findViewById(R.id.iv_close).performClick();
        assertFalse(shows(main, "2024-05-28"));

        // A word that matches nothing empties the list, while "Toys", part of the store name,
        // brings the order back.
        search(main, "Nowhere");
        waitUntil(() -> shows(main, noData));
        assertFalse(shows(main, ORDER));
        search(main, "Toys");
        waitUntil(() -> shows(main, ORDER));
    }

    @Test
    public void aSentOrderShowsAsSent() {
        // Only id, order id, status and currency are set on this hand-built order, which is passed
        // as the sUserOrder extra for the screen to start from.
        SimpleUserOrder sent = new SimpleUserOrder();
        sent.id = 1;
        sent.psoId = ORDER;
        sent.status = "Sent";
        sent.currencyName = "EUR";
        OrderDetailActivity order = open(OrderDetailActivity.class,
                new Intent(KFTApplication.getInstance(), OrderDetailActivity.class).putExtra("sUserOrder", sent));
        // A Sent status must show the order_sent string in the status field of the order intro
        // block.
        assertEquals(order.getString(R.string.order_sent), text(order.findViewById(R.id.order_intro), R.id.tv_status).getText().toString());
    }

    /**
     * Opens the date picker from the date row, sets the date on the latest shown dialog and
     * presses its positive button.
     */
    private static void pickDay(MainActivity main, int year, int month, int day) {
        main.findViewById(R.id.ll_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Typing alone does not search; the search icon must be tapped after the text is set.
     */
    private static void search(MainActivity main, String word) {
        ((EditText) main.findViewById(R.id.et_search)).setText(word);
        main.findViewById(R.id.iv_search).performClick();
    }
}
