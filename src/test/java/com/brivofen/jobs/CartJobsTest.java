/*
 * Drives the app's cart, checkout and order screens under Robolectric, each test starting at the
 * store through openStore and moving screen by screen as a user would. Screens the app starts are
 * not launched for it. next and nextForResult take the recorded intent, Robolectric builds the
 * target activity from it, and returnResult gives a finished screen's result back to its caller,
 * so a screen must finish before its result is returned. Tests share the local database through
 * DaoHelper, read by lines() and storedCart() for CART_USER and STORE and cleared by freshStart.
 * Server state is read with blocking StoreApi calls.
 */
package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.ReqCartDetail;
import com.brivofen.api.bean.rep.AppUserSaleOrdersData;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.req.ReqUserSaleOrder;
import com.brivofen.core.api.ResData;
import com.brivofen.oyou.CouponActivity;
import com.brivofen.oyou.MeActivity;
import com.brivofen.oyou.OrderActivity;
import com.brivofen.oyou.OrderDetailActivity;
import com.brivofen.oyou.PayResultActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.SubmitOrderActivity;
import com.brivofen.oyou.bean.AppUserSaleOrder;
import com.brivofen.oyou.ui.CartDetailsActivity;
import com.brivofen.oyou.ui.EditAddressActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.oyou.ui.UserAddressesActivity;
import com.brivofen.ptutu.dao.DaoHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cart, checkout and orders (JOBS.md 11 to 22), each from the store screen as a user reaches it,
 * against the stand-in backend. Lines are added with the store's quick-add buttons: the first
 * product row is Leather Sandals (FT 7490), the second Canvas Tote Bag (FT 3990); the store's
 * minimum order is FT 5000. The buyer is seed user 1 (+36 301234567), who has one address.
 */
public class CartJobsTest extends AppTest {
    /**
     * STORE and CART_USER key every local read and the clear in freshStart, so lines saved under
     * another user or store are neither seen by lines() nor removed between tests.
     */
    private static final long STORE = 1, CART_USER = 999999;

    @Before
    public void freshCart() {
        freshStart();
    }

    /**
     * Static so that CartRulesTest, which does not extend this class, can share the same reset.
     */
    static void freshStart() {
        // the app's database session is a static that outlives a test: start with no local cart
        DaoHelper.getInstance().clearCarts(CART_USER);
    }

    // ================================================================ 11 to 15: the cart

    @Test
    public void job11_viewTheCart() {
        StoreActivity store = openStore();
        quickAdd(store, 1); // the tote, under the minimum order
        CartDetailsActivity cart = openCart(store);

        // The list of shown texts is also the assertion message, so a failure tells what the cart
        // actually listed.
        List<String> texts = shownTexts(cart);
        assertTrue(texts.toString(), texts.contains("Canvas Tote Bag"));
        // One tote at FT 3990 is below the FT 5000 minimum, so the notice must show and Submit
        // must stay disabled.
        assertEquals("FT 3990", bar(cart, R.id.tv_totalPrice));
        assertEquals("1", bar(cart, R.id.tv_number));
        assertTrue(cart.findViewById(R.id.tv_minOrderPrice).isShown());
        // Only the end of the notice is checked, so any wording before the minimum amount passes.
        assertTrue(text(cart, R.id.tv_minOrderPrice).endsWith("FT5000"));
        assertFalse(cart.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void job12_changeALineQuantity() {
        StoreActivity store = openStore();
        quickAdd(store, 1);
        CartDetailsActivity cart = openCart(store);

        // click takes the first shown view with that id, here the only line's plus, and gives one
        // tote a quantity of 2 (2 × 3990 = 7980).
        click(cart, R.id.iv_plus);
        assertEquals("FT 7980", bar(cart, R.id.tv_totalPrice));
        // lines() reads the stored line, so this proves the change was saved and not only drawn;
        // number is a double, hence the delta.
        assertEquals(2, lines().get(0).number, 0);
        // The first minus brings the line back to 1 and the second asks to go to 0, which opens
        // the dialog checked below.
        click(cart, R.id.iv_minus);
        click(cart, R.id.iv_minus);
        // reaching 0 asks whether to delete the line
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // btn_right confirms the deletion; the removal and the empty view arrive later, so the
        // next steps wait instead of asserting at once.
        confirm.findViewById(R.id.btn_right).performClick();
        await(cart, () -> cart.findViewById(R.id.empty_view).isShown());
        assertTrue(lines().isEmpty());
        // the store heard of it: its badge is gone
        await(store, () -> !store.findViewById(R.id.fl_shopping_cart).findViewById(R.id.tv_number).isShown());
    }

    @Test
    public void job13_changeALineInItsSheet() {
        StoreActivity store = openStore();
        quickAdd(store, 1); // the tote: Beige or Green
        CartDetailsActivity cart = openCart(store);

        // Tapping the row's main area opens the line's option sheet as a dialog, which is the
        // latest dialog.
        click(cart, R.id.main);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView colours = sheet.findViewById(R.id.rv_color);
        // The colour list is scrolled and laid out so its second entry has a view that rowOf can
        // find and click.
        colours.scrollToPosition(1);
        layOut(colours);
        rowOf(colours, "Green").performClick();
        // Plus in the sheet raises the quantity to 2, and add_to_cart applies colour and quantity
        // together, giving 2 × 3990 = 7980.
        sheet.findViewById(R.id.iv_plus).performClick();
        sheet.findViewById(R.id.add_to_cart).performClick();
        await(cart, () -> "FT 7980".equals(bar(cart, R.id.tv_totalPrice)));

        // Still one line at index 0, so the sheet changed the existing line and did not add a
        // second one.
        CartDetail line = lines().get(0);
        assertEquals(2, line.number, 0);
        assertEquals("Green", line.color);
        assertTrue(shownTexts(cart).contains("Green"));
        assertFalse(sheet.isShowing());
        // back at the store, its bar counts the new quantity
        cart.findViewById(R.id.iv_left).performClick();
        returnResult(cart, store);
        await(store, () -> "2".equals(((TextView) store.findViewById(R.id.fl_shopping_cart).findViewById(R.id.tv_number)).getText().toString()));
    }

    @Test
    public void job14_removeALineAlsoFromTheServer() {
        StoreActivity store = openStore();
        // closeClear is false, and the login makes the server calls below run as the buyer.
        logIn(store, new Intent(store, LoginActivity.class).putExtra("closeClear", false));
        // a line the server holds (as the carts tab uploads it) is in the local cart with its id
        ReqCartDetail sent = new ReqCartDetail();
        sent.productId = 107;
        sent.number = 1;
        // toBlocking().first() waits until the server has stored the line before its copy is
        // fetched.
        StoreApi.getInstance().addCartDetails(STORE, Collections.singletonList(sent)).toBlocking().first();
        // The server's copy keeps the server's id and gets the owner, store, price and title that
        // the local cart and its screen need.
        CartDetail held = serverCart().get(0);
        held.appUserId = CART_USER;
        held.appMallStoreId = STORE;
        held.soPrice = 3990;
        held.title1 = "Canvas Tote Bag";
        DaoHelper.getInstance().saveOrUpdateCartDetail(held);
        // The first row's product is added through the screen, so the cart now has one line the
        // server holds and one it does not.
        quickAdd(store, 0);
        CartDetailsActivity cart = openCart(store);

        View row = rowOf(cart, "Canvas Tote Bag");
        row.findViewById(R.id.delete).performClick();
        // The delete reaches the server because the line carries the server's id; waitUntil polls
        // until the server's cart is empty.
        waitUntil(() -> serverCart().isEmpty());
        // Only the deleted line is gone: the remaining line is product 106 at FT 7490.
        assertEquals(1, lines().size());
        assertEquals(106, lines().get(0).productId);
        assertEquals("FT 7490", bar(cart, R.id.tv_totalPrice));
    }

    @Test
    public void job15_switchTheCartsCurrency() {
        StoreActivity store = openStore();
        quickAdd(store, 0);
        // this time through Me -> cart
        store.findViewById(R.id.iv_me).performClick();
        // opened skips other intents the store started and builds the Me screen from its own.
        MeActivity me = opened(store, MeActivity.class);
        me.findViewById(R.id.rl_cart).performClick();
        CartDetailsActivity cart = opened(me, CartDetailsActivity.class);
        await(cart, () -> shownTexts(cart).contains("Leather Sandals"));
        // The cart starts in the store's currency, which openStore waited for.
        assertEquals("FT", text(cart, R.id.tv_right));

        cart.findViewById(R.id.tv_right).performClick();
        // The currency picker is a dialog whose list has id recycleView, a different id from the
        // option sheets' list.
        RecyclerView currencies = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        layOut(currencies);
        // Two currencies are offered; the second is EUR, which the checks below expect.
        assertEquals(2, currencies.getChildCount());
        currencies.getChildAt(1).performClick();
        await(cart, () -> bar(cart, R.id.tv_totalPrice).startsWith("EUR "));
        assertEquals("EUR", text(cart, R.id.tv_right));
        // The stored cart takes the new currency later than the screen does, so this polls before
        // reading its decimal count.
        waitUntil(() -> "EUR".equals(storedCart().currencyCode));
        assertEquals(2, storedCart().currencyDecimals);
    }

    // ================================================================ 16 to 20: checkout

    @Test
    public void job16_checkOutLoggingIn() {
        SubmitOrderActivity submit = checkout(0);
        // The checkout formats amounts with a thousands separator, unlike the cart bar's "FT
        // 7490".
        assertTrue(shownTexts(submit).contains("FT 7,490"));
        assertTrue(shownTexts(submit).toString(), shownTexts(submit).contains(title(106)));
        // The buyer's one address is filled in after it loads, so this waits for the street rather
        // than asserting at once.
        await(submit, () -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        // With an address present, the add-address prompt is hidden.
        assertFalse(submit.findViewById(R.id.tv_addAddress).isShown());
    }

    @Test
    public void job17_setTheDeliveryAddress() {
        SubmitOrderActivity submit = checkout(0);
        await(submit, () -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));

        // add one: the list's "add" opens the form, and the new address comes back chosen
        submit.findViewById(R.id.rl_address).performClick();
        UserAddressesActivity list = startedForResult(submit, UserAddressesActivity.class);
        list.findViewById(R.id.tv_right).performClick();
        EditAddressActivity form = startedForResult(list, EditAddressActivity.class);
        setText(form, R.id.et_contact, "Demo Buyer");
        setText(form, R.id.et_phone, "+36301234567");
        setText(form, R.id.et_address, "Andrássy út 2, Budapest");
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after its save completes, so the wait comes before the result is
        // returned.
        waitUntil(form::isFinishing);
        // The form's result goes back to the list, and the list's result goes back to the
        // checkout, which then shows the new address.
        returnResult(form, list);
        returnResult(list, submit);
        assertEquals("Andrássy út 2, Budapest", text(submit, R.id.tv_recAddress));

        // confirming without a click keeps the checked address
        submit.findViewById(R.id.rl_address).performClick();
        UserAddressesActivity kept = startedForResult(submit, UserAddressesActivity.class);
        await(kept, () -> rowOf(kept, "Váci utca 1, Budapest") != null);
        // Confirming without a tap keeps the address that is checked, which is now the one just
        // added.
        kept.findViewById(R.id.btn_submit).performClick();
        returnResult(kept, submit);
        assertEquals("Andrássy út 2, Budapest", text(submit, R.id.tv_recAddress));

        // pick one from the list
        submit.findViewById(R.id.rl_address).performClick();
        UserAddressesActivity again = startedForResult(submit, UserAddressesActivity.class);
        await(again, () -> rowOf(again, "Váci utca 1, Budapest") != null);
        // Tapping the other row's main area checks it, and confirming returns that address.
        rowOf(again, "Váci utca 1, Budapest").findViewById(R.id.main).performClick();
        again.findViewById(R.id.btn_submit).performClick();
        returnResult(again, submit);
        assertEquals("Váci utca 1, Budapest", text(submit, R.id.tv_recAddress));
    }

    @Test
    public void job18_applyACoupon() {
        SubmitOrderActivity submit = checkout(0);
        // Laying out the order's list creates the footer rows, rl_coupon among them; without it
        // the click finds no view.
        layOut(submit.findViewById(R.id.rv));
        submit.findViewById(R.id.rl_coupon).performClick();
        // The coupon screen is started for a result with the use flag set, and is then built by
        // hand from that same intent.
        Intent started = nextForResult(submit, CouponActivity.class);
        assertTrue(started.getBooleanExtra("use", false));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started).setup().get();
        setText(coupons, R.id.et, "WELCOME500");
        coupons.findViewById(R.id.btn_take).performClick();
        // btn appears only after the server accepts the code, so the wait also checks that the
        // view exists.
        await(coupons, () -> coupons.findViewById(R.id.btn) != null && coupons.findViewById(R.id.btn).isShown());
        coupons.findViewById(R.id.btn).performClick();
        // Using the coupon finishes the coupon screen at once; its result is then given to the
        // checkout against the original request.
        assertTrue(coupons.isFinishing());
        shadowOf(submit).receiveResult(started, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

        // 7490 − 500 = 6990; this field has no space after the currency, unlike the product rows.
        assertEquals("FT6,990", text(submit, R.id.tv_totalPrice));
        assertEquals("- FT500", text(submit, R.id.tv_coupon));
    }

    @Test
    public void job19_choosePayTypeShippingTypeAndMemo() {
        SubmitOrderActivity submit = checkout(0);
        await(submit, () -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        layOut(submit.findViewById(R.id.rv));
        // A new checkout starts with cash on delivery as its pay type.
        assertEquals("Cash on delivery", text(submit, R.id.tv_payType));
        pickInSheet(submit, R.id.tv_payType, "Bank transfer");
        pickInSheet(submit, R.id.tv_shippingType, "Pick up in store");
        submit.findViewById(R.id.rl_memo).performClick();
        // The memo row opens a dialog with a text field; btn_right accepts the text and copies it
        // to the footer.
        Dialog memo = ShadowDialog.getLatestDialog();
        ((TextView) memo.findViewById(R.id.et)).setText("Ring twice");
        memo.findViewById(R.id.btn_right).performClick();
        assertEquals("Ring twice", text(submit, R.id.tv_memo));
        submit.findViewById(R.id.btn_submit).performClick();
        // A placed order empties the local cart, so an empty lines() marks the end of the submit.
        waitUntil(() -> lines().isEmpty());

        // The choices are read back from the server's order, not from the screen.
        AppUserSaleOrder placed = newestOrder();
        assertEquals("Bank transfer", placed.payType);
        assertEquals("Pick up in store", placed.shippingType);
        assertEquals("Ring twice", placed.memo);
    }

    @Test
    public void job20_placeTheOrder() {
        // Rows 1 then 0 put in the tote and the sandals: 3990 + 7490 = 11480, the total checked
        // below.
        SubmitOrderActivity submit = checkout(1, 0);
        await(submit, () -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        submit.findViewById(R.id.btn_submit).performClick();

        // the cart is emptied, and the result screen opens; closing it closes the checkout too
        waitUntil(() -> lines().isEmpty());
        // The result screen is started for a result, so the checkout stays open until that result
        // arrives.
        PayResultActivity result = startedForResult(submit, PayResultActivity.class);
        assertTrue(shownTexts(result).contains(result.getString(R.string.success)));
        assertFalse(submit.isFinishing());
        result.findViewById(R.id.btn_cancel).performClick();
        // Returning the cancel result is what finishes the checkout.
        shadowOf(submit).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(submit.isFinishing());
        AppUserSaleOrder placed = newestOrder();
        assertEquals(11480, placed.totalPrice, 0);

        // "view" opens that order
        result.findViewById(R.id.btn_view).performClick();
        Intent view = next(result, OrderDetailActivity.class);
        assertEquals(placed.id, view.getLongExtra("id", 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, view).setup().get();
        // listTexts lays out the detail list in full before reading it, so the order number is
        // found even off screen.
        await(detail, () -> listTexts(detail).contains(placed.soId));
    }

    // ================================================================ 21 and 22: my orders

    @Test
    public void job21_myOrdersTabsAndSearch() {
        OrderActivity orders = openMyOrders();
        // The first tab lists all orders, so the seeded finished order shows there.
        await(orders, () -> shownTexts(orders).contains("SO20240601-1"));

        tab(orders, 1); // NotPaid
        await(orders, () -> !shownTexts(orders).contains("SO20240601-1"));
        tab(orders, 3); // Finished
        await(orders, () -> shownTexts(orders).contains("SO20240601-1"));

        tab(orders, 0);
        orders.findViewById(R.id.iv_search).performClick();
        TextView search = orders.findViewById(R.id.et_search);
        search.setText("SO20240601-1");
        // The search runs on Enter, not on each typed character.
        enter(search);
        // The search narrows the list to exactly that one order.
        await(orders, () -> soIds(orders).equals(Collections.singletonList("SO20240601-1")));
        search.setText("NO-SUCH-ORDER");
        enter(search);
        // A number with no match shows the empty view instead of an empty list.
        await(orders, () -> orders.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void job22_oneOrdersDetails() {
        OrderActivity orders = openMyOrders();
        await(orders, () -> rowOf(orders, "SO20240601-1") != null);
        rowOf(orders, "SO20240601-1").findViewById(R.id.main).performClick();
        OrderDetailActivity detail = opened(orders, OrderDetailActivity.class);
        // The product titles arrive after the screen opens, so the first one is awaited before the
        // rest are read.
        await(detail, () -> listTexts(detail).contains(title(101)));

        List<String> texts = listTexts(detail);
        assertTrue(texts.toString(), texts.contains(title(102)));
        assertEquals("SO20240601-1", text(detail, R.id.tv_soId));
        assertEquals(detail.getString(R.string.shipping), text(detail, R.id.tv_status));
        assertEquals("Demo Buyer +36301234567", text(detail, R.id.tv_recName));
        assertEquals("Cash on delivery", text(detail, R.id.tv_payType));
        // The order total uses the same separator format as the checkout.
        assertEquals("FT 8,470", text(detail, R.id.tv_total));
    }

    // ================================================================ helpers

    /** The store once its products show (the language sheet of a first start is closed). */
    static StoreActivity openStore() {
        StoreActivity store = launchStore();
        Dialog language = ShadowDialog.getLatestDialog();
        // A first start shows a language sheet; dismissing it keeps it from covering the store.
        if (language != null) language.dismiss();
        // At least two plus buttons are needed because the tests add from rows 0 and 1.
        await(store, () -> shown(store.getWindow().getDecorView(), R.id.iv_plus).size() >= 2);
        // and once the store has set its currency on the (still empty) cart
        waitUntil(() -> storedCart() != null && "FT".equals(storedCart().currencyName));
        return store;
    }

    /** Taps + on the n-th product row of the store, and waits until the bar counts it. */
    static void quickAdd(StoreActivity store, int row) {
        TextView badge = store.findViewById(R.id.fl_shopping_cart).findViewById(R.id.tv_number);
        // The badge text before the tap is kept so the wait notices any change, whether the badge
        // was hidden or already counted lines.
        String before = badge.getText().toString();
        // row indexes the shown plus buttons in the order the view tree lists them.
        shown(store.getWindow().getDecorView(), R.id.iv_plus).get(row).performClick();
        waitUntil(() -> badge.isShown() && !badge.getText().toString().equals(before));
    }

    /**
     * Waits for a line's plus button, so rows are loaded before the test reads them.
     */
    static CartDetailsActivity openCart(StoreActivity store) {
        store.findViewById(R.id.fl_shopping_cart).performClick();
        CartDetailsActivity cart = opened(store, CartDetailsActivity.class);
        await(cart, () -> !shown(cart.getWindow().getDecorView(), R.id.iv_plus).isEmpty());
        return cart;
    }

    /** Store -> quick add (rows) -> cart -> Submit -> login -> the confirm-order screen. */
    static SubmitOrderActivity checkout(int... rows) {
        StoreActivity store = openStore();
        for (int row : rows) quickAdd(store, row);
        CartDetailsActivity cart = openCart(store);
        // Submit while logged out starts the login for a result; only after its result comes back
        // does the cart start the checkout, so the order of these steps cannot change.
        cart.findViewById(R.id.btn_submit).performClick();
        LoginActivity done = logIn(cart, nextForResult(cart, LoginActivity.class));
        returnResult(done, cart);
        SubmitOrderActivity submit = startedForResult(cart, SubmitOrderActivity.class);
        // Opening the checkout also finishes the cart screen.
        assertTrue(cart.isFinishing());
        return submit;
    }

    /**
     * Builds the login from the given intent, so it serves both the cart's request and a login the
     * test starts itself; it fails unless the result is RESULT_OK.
     */
    static LoginActivity logIn(Activity from, Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        setText(login, R.id.et_phone, "301234567");
        setText(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return login;
    }

    /**
     * Logs in from the store before going through Me, so the orders screen loads the buyer's
     * orders.
     */
    static OrderActivity openMyOrders() {
        StoreActivity store = openStore();
        logIn(store, new Intent(store, LoginActivity.class).putExtra("closeClear", false));
        store.findViewById(R.id.iv_me).performClick();
        MeActivity me = opened(store, MeActivity.class);
        me.findViewById(R.id.rl_order).performClick();
        return opened(me, OrderActivity.class);
    }

    /** The Enter key on a search field. */
    static void enter(TextView field) {
        // Only a key-down event is sent, which is what the field's Enter handling reacts to here.
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
    }

    static void tab(OrderActivity orders, int index) {
        RecyclerView tabs = orders.findViewById(R.id.rv_nav);
        // getChildAt counts laid-out children, so the tab must be on screen for its index to
        // match.
        tabs.getChildAt(index).performClick();
    }

    static List<String> soIds(Activity activity) {
        List<String> ids = new ArrayList<>();
        // Reads every shown order number on the screen, in view-tree order.
        for (View v : shown(activity.getWindow().getDecorView(), R.id.tv_soId)) ids.add(((TextView) v).getText().toString());
        return ids;
    }

    /** Opens the option sheet of a footer field and picks the entry with that text. */
    static void pickInSheet(SubmitOrderActivity submit, int field, String option) {
        submit.findViewById(field).performClick();
        // Each footer option sheet is the latest dialog, and its list has id recyclerView.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        layOut(options);
        rowOf(options, option).performClick();
        // The footer field must show the chosen option once the row is tapped.
        assertEquals(option, text(submit, field));
    }

    static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextForResult(from, type)).setup().get();
    }

    /** The screen the app opened next of that type (passing over permission requests and such). */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /**
     * Drains the started-activity queue, dropping intents of other types; a consumed intent is
     * gone, so a second call cannot return it again. It throws when none matches.
     */
    static Intent next(Activity from, Class<?> type) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /**
     * Same as next but over activities started for a result, returning the intent so a result can
     * later be delivered against it.
     */
    static Intent nextForResult(Activity from, Class<?> type) {
        for (ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult(); i != null;
             i = shadowOf(from).getNextStartedActivityForResult()) {
            if (i.intent.getComponent() != null && type.getName().equals(i.intent.getComponent().getClassName())) return i.intent;
        }
        throw new AssertionError(type.getSimpleName() + " was not opened for a result");
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    static void returnResult(Activity finished, Activity caller) {
        // The screen must already be finished, and its own intent serves as the request that the
        // result answers.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitUntil(() -> true);
    }

    /**
     * The store comes first in this query, while getCart takes the user first.
     */
    static List<CartDetail> lines() {
        return DaoHelper.getInstance().getCartDetails(STORE, CART_USER);
    }

    static Cart storedCart() {
        return DaoHelper.getInstance().getCart(CART_USER, STORE);
    }

    @SuppressWarnings("unchecked")
    static List<CartDetail> serverCart() {
        // The response is cast because getCart's observable is not typed; null records count as an
        // empty cart.
        ResData<CartData> cart = (ResData<CartData>) StoreApi.getInstance().getCart(STORE).toBlocking().first();
        return cart.data.records == null ? new ArrayList<>() : cart.data.records;
    }

    @SuppressWarnings("unchecked")
    static AppUserSaleOrder newestOrder() {
        ReqUserSaleOrder req = new ReqUserSaleOrder();
        // Asks for a single order and takes the first one, so it fails if the buyer has no orders.
        req.limit = 1;
        ResData<AppUserSaleOrdersData> orders = (ResData<AppUserSaleOrdersData>) StoreApi.getInstance().getSaleOrders(req).toBlocking().first();
        return orders.data.records.get(0);
    }

    /** The product's name as the store's lists show it (its second title). */
    static String title(long productId) {
        // Any id other than 101 and 102 gets the default, which the tests use for product 106.
        switch ((int) productId) {
            case 101: return "Alap póló";
            case 102: return "Csíkos póló";
            default: return "Bőrszandál";
        }
    }

    /** waitUntil, telling on a timeout what the given screen showed. */
    static void await(Activity screen, java.util.function.BooleanSupplier cond) {
        // A timeout is rethrown with the screen's class and its shown texts, keeping the original
        // error as cause.
        try {
            waitUntil(cond);
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " shows " + shownTexts(screen), e);
        }
    }

    static void click(Activity activity, int id) {
        // Takes the first view with that id, so it acts on the first row when several rows share
        // the id.
        shown(activity.getWindow().getDecorView(), id).get(0).performClick();
        waitUntil(() -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A text of the cart screen's bottom bar (its rows have views with the same ids). */
    static String bar(CartDetailsActivity cart, int id) {
        // Looking inside rl_order keeps the read off the rows, whose views share these ids.
        return ((TextView) cart.findViewById(R.id.rl_order).findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts of a screen's list "rv", laid out whole. */
    static List<String> listTexts(Activity activity) {
        // The list is laid out whole first, so texts of rows off screen are included.
        layOut(activity.findViewById(R.id.rv));
        return texts(activity.findViewById(R.id.rv));
    }

    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        // Collects every view with that id under root; the list is empty when none match.
        for (View v : all(root)) if (v.getId() == id) found.add(v);
        return found;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root)) {
            // Only texts with at least one character are kept.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }
}
