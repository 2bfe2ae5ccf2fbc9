/*
 * Exercises the main menu's Carts tab, which lists one cart per store, with seed user 1 logged in.
 * Each test clears that user's local carts and the server carts of stores 1 to 3, then seeds lines
 * on the server with addLine or locally through DaoHelper. It then opens MainActivity and compares
 * the tab's rows, the local database and the server's list from serverCarts. storeNames and row
 * read the tv_store_name views of the tab's list, and rebuy puts a past order back into its
 * store's cart.
 */
package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.ReqCartDetail;
import com.brivofen.api.bean.rep.CartsData;
import com.brivofen.api.bean.req.ReqCart;
import com.brivofen.core.api.ResData;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.CartDetailsActivity1;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.oyou.ui.OrderDetailActivity;
import com.brivofen.oyou.ui.ReportOrderActivity;
import com.brivofen.oyou.ui.StoreProductsActivity;
import com.brivofen.oyou.ui.SwipeProductActivity3;
import com.brivofen.ptutu.dao.DaoHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 41: the Carts tab of the main menu, one cart per store, against the stand-in backend. */
public class MainCartsTest extends MainMenuJobs {

    @Before
    public void emptyCarts() {
        // The login comes before the clears, so the server delete below acts on this user's carts.
        logIn("+36", "301234567", PASSWORD);
        DaoHelper.getInstance().clearCarts(1);
        // Stores 1 to 3 are the ones these tests seed, so earlier tests' carts cannot show up.
        call(new StoreApi().deleteCartStores(Arrays.asList(1L, 2L, 3L)));
    }

    @Test
    @Config(qualifiers = "w600dp-h2400dp") // the store's product list lays out all its rows
    public void cartsTabShowsOneCartPerStoreAndOpensOne() {
        // A cart that exists only on the server, for store 3.
        addLine(3, 301, 1); // a Madrid Toys cart the server holds
        // a red Wool Scarf (AC-001, FT 2490) put in DemoStore's cart on the product page
        MainActivity main = openMain();
        waitUntil(() -> MainMenuJobsTest.row(main, R.id.main, "DemoStore") != null);
        MainMenuJobsTest.row(main, R.id.main, "DemoStore").performClick();
        waitUntil(() -> MainMenuJobsTest.row(main, R.id.root, "Accessories/Kiegészítők") != null);
        MainMenuJobsTest.row(main, R.id.root, "Accessories/Kiegészítők").performClick();
        StoreProductsActivity products = open(StoreProductsActivity.class, started(main));
        waitUntil(() -> rowOf(products, "AC-001") != null);
        // The plus on a product row opens its product page rather than adding a line itself.
        rowOf(products, "AC-001").findViewById(R.id.iv_plus).performClick();
        SwipeProductActivity3 page = open(SwipeProductActivity3.class, started(products));
        waitUntil(() -> rowOf(page, "Red") != null);
        // Plus in the Red unit row adds one item of that colour to store 1's cart.
        rowOf(page, "Red").findViewById(R.id.rl_unit_number).findViewById(R.id.iv_plus).performClick();
        page.findViewById(R.id.iv_left).performClick();
        backTo(products);

        main.findViewById(R.id.tab_shoppingcart).performClick();
        // Two carts: the server's store 3 cart and the store 1 cart just added on the phone.
        waitUntil(() -> storeNames(main).size() == 2);
        assertEquals(Arrays.asList("DemoStore", "Madrid Toys"), sorted(storeNames(main)));
        // back from another tab the carts are still listed
        main.findViewById(R.id.tab_order).performClick();
        waitUntil(() -> main.findViewById(R.id.et_search) != null);
        main.findViewById(R.id.tab_shoppingcart).performClick();
        waitUntil(() -> storeNames(main).size() == 2);
        settle(); // the tab's uploads of the pending cart
        // Store 1's cart, made only on the phone, is now on the server.
        assertTrue(serverCartStores().contains(1L));

        row(main, "DemoStore").findViewById(R.id.main).performClick();
        CartDetailsActivity1 cart = open(CartDetailsActivity1.class, started(main));
        // the line comes back from the server with its name and number
        waitUntil(() -> rowOf(cart, "AC-001") != null);
        assertEquals("Wool Scarf", text(rowOf(cart, "AC-001"), R.id.tv_name).getText().toString());
        assertTrue(shows(cart, "DemoStore"));
        assertEquals("FT", text(cart.getWindow().getDecorView(), R.id.tv_right).getText().toString());
        // This cart screen writes the amount before the currency, unlike CartDetailsActivity.
        assertEquals("2490FT", text(cart.getWindow().getDecorView(), R.id.tv_totalPrice).getText().toString());
        rowOf(cart, "AC-001").findViewById(R.id.iv_plus).performClick();
        // One more scarf: 2 × 2490 = 4980, with the stored line's number raised to 2 as well.
        waitUntil(() -> "4980FT".equals(text(cart.getWindow().getDecorView(), R.id.tv_totalPrice).getText().toString()));
        assertEquals(2, DaoHelper.getInstance().getCartDetailsByProductId(1, 1, 109).get(0).number, 0);
    }

    @Test
    public void aReboughtOrderOpensFromTheTabWithItsLines() {
        MainActivity main = openMain();
        rebuy(main);
        // Madrid Toys was never opened on this phone: its settings load, then the server's lines show
        CartDetailsActivity1 cart = openReboughtCart(main);
        View line = rowOf(cart, "TY-001");
        line.findViewById(R.id.iv_plus).performClick();
        // One plus brings the line to 3, and the total is 59.7, which is 19.9 per item.
        assertEquals("3", text(line, R.id.tv_number).getText().toString());
        assertEquals("59.7EUR", text(cart.getWindow().getDecorView(), R.id.tv_totalPrice).getText().toString());
        // The server's cart follows the change, one cart with 3 items.
        waitUntil(() -> serverCarts().size() == 1 && serverCarts().get(0).sumNumber == 3);
        // its order page shows the total
        cart.findViewById(R.id.btn_submit).performClick();
        // Submit opens the order page, which keeps the cart's total.
        ReportOrderActivity report = open(ReportOrderActivity.class, started(cart));
        assertEquals("59.7EUR", text(report.getWindow().getDecorView(), R.id.tv_totalPrice).getText().toString());
    }

    /** Offline, the cart of a store whose settings never loaded still takes the currency picked. */
    @Test
    @Config(qualifiers = "w600dp-h2400dp")
    public void offlineACartWithoutItsStoreSettingsTakesACurrency() {
        MainActivity main = openMain();
        // DemoStore's settings, its currencies among them, are kept on entering it
        waitUntil(() -> MainMenuJobsTest.row(main, R.id.main, "DemoStore") != null);
        // Entering store 1 stores its settings, currencies among them, which the offline picker
        // needs later.
        MainMenuJobsTest.row(main, R.id.main, "DemoStore").performClick();
        waitUntil(() -> MainMenuJobsTest.row(main, R.id.root, "Accessories/Kiegészítők") != null);
        rebuy(main);
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainMenuJobsTest.row(main, R.id.main, "Madrid Toys").performClick();
        CartDetailsActivity1 cart = open(CartDetailsActivity1.class, started(main));
        // Taps again on each poll, because the picker opens only after the stored currencies are
        // read.
        waitUntil(() -> { // the picker opens once the stored currencies are read
            cart.findViewById(R.id.tv_right).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        RecyclerView currencies = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        layOut(currencies);
        assertEquals("FT", text(currencies.getChildAt(0), R.id.tv_name).getText().toString()); // the cart is in EUR
        currencies.getChildAt(0).performClick();
        assertEquals("FT", text(cart.getWindow().getDecorView(), R.id.tv_right).getText().toString());
    }

    /** Orders tab -> the Madrid Toys order -> Buy again: the main menu turns to its Carts tab. */
    void rebuy(MainActivity main) {
        main.findViewById(R.id.tab_order).performClick();
        waitUntil(() -> shows(main, "PSO20240528-1"));
        // The first order row on the Orders tab is the one checked above.
        main.findViewById(R.id.container).findViewById(R.id.main).performClick();
        OrderDetailActivity order = open(OrderDetailActivity.class, started(main));
        waitUntil(() -> shows(order, "TY-001"));
        order.findViewById(R.id.btn_submit).performClick();
        // Done once the order page has finished and the main screen shows the Carts tab (iv_clear
        // exists only there) with store 3 listed.
        waitUntil(() -> order.isFinishing() && main.findViewById(R.id.iv_clear) != null && shows(main, "Madrid Toys"));
    }

    @Test
    public void deletingACartRemovesItHereAndOnTheServer() {
        // Two server carts, one for store 1 and one for store 3.
        addLine(1, 101, 2);
        addLine(3, 301, 1);
        MainActivity main = openMain();
        main.findViewById(R.id.tab_shoppingcart).performClick();
        waitUntil(() -> storeNames(main).size() == 2);

        // the row's swipe button
        row(main, "DemoStore").findViewById(R.id.delete).performClick();
        // Only store 3 is left on the server, and store 1's local cart is gone as well.
        waitUntil(() -> serverCartStores().equals(Collections.singletonList(3L)));
        assertEquals(Collections.singletonList("Madrid Toys"), storeNames(main));
        assertNull(DaoHelper.getInstance().getCart(1, 1));

        // a long press asks first
        row(main, "Madrid Toys").performLongClick();
        // A long press asks first; confirm() answers the dialog before the row goes.
        confirm();
        waitUntil(() -> storeNames(main).isEmpty());
        assertTrue(serverCartStores().isEmpty());
        assertNull(DaoHelper.getInstance().getCart(1, 3));
    }

    @Test
    public void clearAllEmptiesTheCartsHereAndOnTheServer() {
        addLine(1, 101, 1);
        addLine(3, 301, 1);
        MainActivity main = openMain();
        main.findViewById(R.id.tab_shoppingcart).performClick();
        waitUntil(() -> storeNames(main).size() == 2);

        // The clear button asks for confirmation too, then reports success by toast once done.
        main.findViewById(R.id.iv_clear).performClick();
        confirm();
        waitUntil(() -> main.getString(R.string.success).equals(toast()));
        settle();
        assertTrue(storeNames(main).isEmpty());
        // The page query from 0 to 99 finds no local carts left for user 1.
        assertTrue(DaoHelper.getInstance().getCarts(1, 0, 99).isEmpty());
        assertTrue(serverCartStores().isEmpty());

        // opened again the tab stays empty, and the button only says so
        MainActivity again = openMain();
        again.findViewById(R.id.tab_shoppingcart).performClick();
        settle();
        assertTrue(storeNames(again).isEmpty());
        again.findViewById(R.id.iv_clear).performClick();
        // With no carts, the clear button only shows the no-data toast.
        assertEquals(again.getString(R.string.no_data), toast());
    }

    @Test
    public void aCartKeptOnlyHereIsUploaded() {
        // A cart and a line kept only in the local database, not on the server.
        Cart cart = new Cart();
        cart.appUserId = 1;
        cart.appMallStoreId = 1;
        cart.storeName = "DemoStore";
        cart.storeUrl = "store.example";
        cart.defaultSalePackageUnit = "Unit";
        DaoHelper.getInstance().insertOrReplace(cart);
        CartDetail line = new CartDetail();
        line.appUserId = 1;
        line.appMallStoreId = 1;
        line.productId = 101;
        line.color = "Red";
        line.size = "M";
        line.number = 3;
        line.packingNumber = 3;
        DaoHelper.getInstance().saveOrUpdateCartDetail(line);

        openMain();
        // Opening the main screen uploads the local cart; the server then holds store 1 with 3
        // items.
        waitUntil(() -> serverCartStores().contains(1L));
        assertEquals(3, serverCarts().get(0).sumNumber, 0);
        // The local cart is marked as synced after the upload.
        waitUntil(() -> DaoHelper.getInstance().getCart(1, 1).isSyncDetails);
    }

    private static void addLine(long storeId, long productId, double number) {
        ReqCartDetail d = new ReqCartDetail();
        d.productId = productId;
        d.number = number;
        // Posts one line of that product and number to the server cart of that store.
        call(new StoreApi().addCartDetails(storeId, new ArrayList<>(Collections.singletonList(d))));
    }

    private static List<Cart> serverCarts() {
        ReqCart req = new ReqCart();
        // 50 records is enough for the few carts these tests create.
        req.limit = 50;
        ResData<CartsData> r = call(new StoreApi().getCarts(req));
        return r.data.records;
    }

    private static List<Long> serverCartStores() {
        List<Long> ids = new ArrayList<>();
        for (Cart c : serverCarts()) ids.add(c.appMallStoreId);
        return ids;
    }

    private static RecyclerView list(MainActivity main) {
        // The tab's list sits inside the container, so a missing tab gives null, which storeNames
        // handles.
        return (RecyclerView) main.findViewById(R.id.container).findViewById(R.id.recycleView);
    }

    private static List<String> storeNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(main);
        // A missing list gives an empty result, and rows without a store name view are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_store_name);
            if (name != null) names.add(text(list.getChildAt(i), R.id.tv_store_name).getText().toString());
        }
        return names;
    }

    private static View row(MainActivity main, String storeName) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_store_name);
            if (name != null && storeName.equals(text(list.getChildAt(i), R.id.tv_store_name).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no listed cart has that store name.
        throw new AssertionError("no cart of " + storeName);
    }

    private static List<String> sorted(List<String> l) {
        // Sorts in place, so the check does not depend on the order the rows are laid out in.
        Collections.sort(l);
        return l;
    }
}
