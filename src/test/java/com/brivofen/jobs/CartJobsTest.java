package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowMediaPlayer;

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
    private static final long STORE = 1, CART_USER = 999999;

    @Before
    public void sounds() {
        // the +/- buttons play a pack sound; Robolectric's player needs to be told it can play it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    // ================================================================ 11 to 15: the cart

    @Test
    public void job11_viewTheCart() {
        StoreActivity store = openStore();
        quickAdd(store, 1); // the tote, under the minimum order
        CartDetailsActivity cart = openCart(store);

        List<String> texts = shownTexts(cart);
        assertTrue(texts.toString(), texts.contains("Canvas Tote Bag"));
        assertEquals("FT 3990", text(cart, R.id.tv_totalPrice));
        assertEquals("1", text(cart, R.id.tv_number));
        assertTrue(cart.findViewById(R.id.tv_minOrderPrice).isShown());
        assertTrue(text(cart, R.id.tv_minOrderPrice).endsWith("FT5000"));
        assertFalse(cart.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void job12_changeALineQuantity() {
        StoreActivity store = openStore();
        quickAdd(store, 1);
        CartDetailsActivity cart = openCart(store);

        click(cart, R.id.iv_plus);
        assertEquals("FT 7980", text(cart, R.id.tv_totalPrice));
        assertEquals(2, lines().get(0).number, 0);
        click(cart, R.id.iv_minus);
        click(cart, R.id.iv_minus);
        // reaching 0 asks whether to delete the line
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> cart.findViewById(R.id.empty_view).isShown());
        assertTrue(lines().isEmpty());
        // the store heard of it: its badge is gone
        waitUntil(() -> !store.findViewById(R.id.tv_number).isShown());
    }

    @Test
    public void job13_changeALineInItsSheet() {
        StoreActivity store = openStore();
        quickAdd(store, 0);
        CartDetailsActivity cart = openCart(store);

        click(cart, R.id.main);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.getWindow().getDecorView();
        List<String> sizes = new ArrayList<>();
        RecyclerView sizeList = sheet.findViewById(R.id.rv_size);
        layOut(sizeList);
        for (int i = 0; i < sizeList.getChildCount(); i++) sizes.add(texts(sizeList.getChildAt(i)).toString());
        assertTrue(sizes.toString(), sizes.size() >= 2);
        sizeList.getChildAt(1).performClick();
        sheet.findViewById(R.id.iv_plus).performClick();
        sheet.findViewById(R.id.add_to_cart).performClick();
        waitUntil(() -> "FT 14980".equals(text(cart, R.id.tv_totalPrice)));

        CartDetail line = lines().get(0);
        assertEquals(2, line.number, 0);
        assertEquals("40", line.size);
        assertTrue(shownTexts(cart).contains("40"));
        assertFalse(content.isShown());
    }

    @Test
    public void job14_removeALineAlsoFromTheServer() {
        StoreActivity store = openStore();
        logIn(store, new Intent(store, LoginActivity.class).putExtra("closeClear", false));
        // a line the server holds (as the carts tab uploads it) is in the local cart with its id
        ReqCartDetail sent = new ReqCartDetail();
        sent.productId = 107;
        sent.number = 1;
        StoreApi.getInstance().addCartDetails(STORE, Collections.singletonList(sent)).toBlocking().first();
        CartDetail held = serverCart().get(0);
        held.appUserId = CART_USER;
        held.appMallStoreId = STORE;
        held.soPrice = 3990;
        held.title1 = "Canvas Tote Bag";
        DaoHelper.getInstance().saveOrUpdateCartDetail(held);
        quickAdd(store, 0);
        CartDetailsActivity cart = openCart(store);

        View row = rowOf(cart, "Canvas Tote Bag");
        row.findViewById(R.id.delete).performClick();
        waitUntil(() -> serverCart().isEmpty());
        assertEquals(1, lines().size());
        assertEquals(106, lines().get(0).productId);
        assertEquals("FT 7490", text(cart, R.id.tv_totalPrice));
    }

    @Test
    public void job15_switchTheCartsCurrency() {
        StoreActivity store = openStore();
        quickAdd(store, 0);
        // this time through Me -> cart
        store.findViewById(R.id.iv_me).performClick();
        MeActivity me = Robolectric.buildActivity(MeActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        me.findViewById(R.id.rl_cart).performClick();
        CartDetailsActivity cart = Robolectric.buildActivity(CartDetailsActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        waitUntil(() -> shownTexts(cart).contains("Leather Sandals"));
        assertEquals("FT", text(cart, R.id.tv_right));

        cart.findViewById(R.id.tv_right).performClick();
        RecyclerView currencies = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        layOut(currencies);
        assertEquals(2, currencies.getChildCount());
        currencies.getChildAt(1).performClick();
        waitUntil(() -> text(cart, R.id.tv_totalPrice).startsWith("EUR "));
        assertEquals("EUR", text(cart, R.id.tv_right));
        waitUntil(() -> "EUR".equals(storedCart().currencyCode));
        assertEquals(2, storedCart().currencyDecimals);
    }

    // ================================================================ 16 to 20: checkout

    @Test
    public void job16_checkOutLoggingIn() {
        SubmitOrderActivity submit = checkout(0);
        assertTrue(shownTexts(submit).contains("FT 7,490"));
        assertTrue(shownTexts(submit).toString(), shownTexts(submit).contains(title(106)));
        waitUntil(() -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        assertFalse(submit.findViewById(R.id.tv_addAddress).isShown());
    }

    @Test
    public void job17_setTheDeliveryAddress() {
        SubmitOrderActivity submit = checkout(0);
        waitUntil(() -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));

        // add one: the list's "add" opens the form, and the new address comes back chosen
        submit.findViewById(R.id.rl_address).performClick();
        UserAddressesActivity list = startedForResult(submit, UserAddressesActivity.class);
        list.findViewById(R.id.tv_right).performClick();
        EditAddressActivity form = startedForResult(list, EditAddressActivity.class);
        setText(form, R.id.et_contact, "Demo Buyer");
        setText(form, R.id.et_phone, "+36301234567");
        setText(form, R.id.et_address, "Andrássy út 2, Budapest");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        returnResult(form, list);
        returnResult(list, submit);
        assertEquals("Andrássy út 2, Budapest", text(submit, R.id.tv_recAddress));

        // pick one from the list
        submit.findViewById(R.id.rl_address).performClick();
        UserAddressesActivity again = startedForResult(submit, UserAddressesActivity.class);
        waitUntil(() -> rowOf(again, "Váci utca 1, Budapest") != null);
        rowOf(again, "Váci utca 1, Budapest").findViewById(R.id.main).performClick();
        again.findViewById(R.id.btn_submit).performClick();
        returnResult(again, submit);
        assertEquals("Váci utca 1, Budapest", text(submit, R.id.tv_recAddress));
    }

    @Test
    public void job18_applyACoupon() {
        SubmitOrderActivity submit = checkout(0);
        layOut(submit.findViewById(R.id.rv));
        submit.findViewById(R.id.rl_coupon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(submit).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("use", false));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started.intent).setup().get();
        setText(coupons, R.id.et, "WELCOME500");
        coupons.findViewById(R.id.btn_take).performClick();
        waitUntil(() -> coupons.findViewById(R.id.btn) != null && coupons.findViewById(R.id.btn).isShown());
        coupons.findViewById(R.id.btn).performClick();
        assertTrue(coupons.isFinishing());
        shadowOf(submit).receiveResult(started.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

        assertEquals("FT6,990", text(submit, R.id.tv_totalPrice));
        assertEquals("- FT500", text(submit, R.id.tv_coupon));
    }

    @Test
    public void job19_choosePayTypeShippingTypeAndMemo() {
        SubmitOrderActivity submit = checkout(0);
        waitUntil(() -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        layOut(submit.findViewById(R.id.rv));
        assertEquals("Cash on delivery", text(submit, R.id.tv_payType));
        pickInSheet(submit, R.id.tv_payType, "Bank transfer");
        pickInSheet(submit, R.id.tv_shippingType, "Pick up in store");
        submit.findViewById(R.id.rl_memo).performClick();
        Dialog memo = ShadowDialog.getLatestDialog();
        ((TextView) memo.findViewById(R.id.et)).setText("Ring twice");
        memo.findViewById(R.id.btn_right).performClick();
        assertEquals("Ring twice", text(submit, R.id.tv_memo));
        submit.findViewById(R.id.btn_submit).performClick();
        waitUntil(submit::isFinishing);

        AppUserSaleOrder placed = newestOrder();
        assertEquals("Bank transfer", placed.payType);
        assertEquals("Pick up in store", placed.shippingType);
        assertEquals("Ring twice", placed.memo);
    }

    @Test
    public void job20_placeTheOrder() {
        SubmitOrderActivity submit = checkout(1, 0);
        waitUntil(() -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        submit.findViewById(R.id.btn_submit).performClick();
        waitUntil(submit::isFinishing);

        // the cart is emptied, and the result screen opens
        assertTrue(lines().isEmpty());
        ShadowActivity.IntentForResult started = shadowOf(submit).getNextStartedActivityForResult();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started.intent).setup().get();
        assertTrue(shownTexts(result).contains(result.getString(R.string.success)));
        AppUserSaleOrder placed = newestOrder();
        assertEquals(11480, placed.totalPrice, 0);

        // "view" opens that order
        result.findViewById(R.id.btn_view).performClick();
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(placed.id, view.getLongExtra("id", 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, view).setup().get();
        layOut(detail.findViewById(R.id.rv));
        waitUntil(() -> placed.soId.equals(text(detail, R.id.tv_soId)));
    }

    // ================================================================ 21 and 22: my orders

    @Test
    public void job21_myOrdersTabsAndSearch() {
        OrderActivity orders = openMyOrders();
        waitUntil(() -> shownTexts(orders).contains("SO20240601-1"));

        tab(orders, 1); // NotPaid
        waitUntil(() -> !shownTexts(orders).contains("SO20240601-1"));
        tab(orders, 3); // Finished
        waitUntil(() -> shownTexts(orders).contains("SO20240601-1"));

        tab(orders, 0);
        orders.findViewById(R.id.iv_search).performClick();
        TextView search = orders.findViewById(R.id.et_search);
        search.setText("SO20240601-1");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> soIds(orders).equals(Collections.singletonList("SO20240601-1")));
        search.setText("NO-SUCH-ORDER");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> orders.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void job22_oneOrdersDetails() {
        OrderActivity orders = openMyOrders();
        waitUntil(() -> rowOf(orders, "SO20240601-1") != null);
        rowOf(orders, "SO20240601-1").findViewById(R.id.main).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        layOut(detail.findViewById(R.id.rv));
        waitUntil(() -> shownTexts(detail).contains(title(101)));

        List<String> texts = shownTexts(detail);
        assertTrue(texts.toString(), texts.contains(title(102)));
        assertEquals("SO20240601-1", text(detail, R.id.tv_soId));
        assertEquals(detail.getString(R.string.shipping), text(detail, R.id.tv_status));
        assertEquals("Demo Buyer +36301234567", text(detail, R.id.tv_recName));
        assertEquals("Cash on delivery", text(detail, R.id.tv_payType));
        assertEquals("FT 8,470", text(detail, R.id.tv_total));
    }

    // ================================================================ helpers

    /** The store once its products show (the language sheet of a first start is closed). */
    private static StoreActivity openStore() {
        StoreActivity store = launchStore();
        Dialog language = ShadowDialog.getLatestDialog();
        if (language != null) language.dismiss();
        waitUntil(() -> shown(store.getWindow().getDecorView(), R.id.iv_plus).size() >= 2);
        return store;
    }

    /** Taps + on the n-th product row of the store, and waits until the bar counts it. */
    private static void quickAdd(StoreActivity store, int row) {
        String before = text(store, R.id.tv_number);
        shown(store.getWindow().getDecorView(), R.id.iv_plus).get(row).performClick();
        waitUntil(() -> store.findViewById(R.id.tv_number).isShown() && !text(store, R.id.tv_number).equals(before));
    }

    private static CartDetailsActivity openCart(StoreActivity store) {
        store.findViewById(R.id.fl_shopping_cart).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        CartDetailsActivity cart = Robolectric.buildActivity(CartDetailsActivity.class, intent).setup().get();
        waitUntil(() -> !shown(cart.getWindow().getDecorView(), R.id.iv_plus).isEmpty());
        return cart;
    }

    /** Store -> quick add (rows) -> cart -> Submit -> login -> the confirm-order screen. */
    private static SubmitOrderActivity checkout(int... rows) {
        StoreActivity store = openStore();
        for (int row : rows) quickAdd(store, row);
        CartDetailsActivity cart = openCart(store);
        cart.findViewById(R.id.btn_submit).performClick();
        ShadowActivity.IntentForResult login = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity done = logIn(cart, login.intent);
        shadowOf(cart).receiveResult(login.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        SubmitOrderActivity submit = startedForResult(cart, SubmitOrderActivity.class);
        assertTrue(cart.isFinishing());
        return submit;
    }

    private static LoginActivity logIn(Activity from, Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        setText(login, R.id.et_phone, "301234567");
        setText(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return login;
    }

    private static OrderActivity openMyOrders() {
        StoreActivity store = openStore();
        logIn(store, new Intent(store, LoginActivity.class).putExtra("closeClear", false));
        store.findViewById(R.id.iv_me).performClick();
        MeActivity me = Robolectric.buildActivity(MeActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        me.findViewById(R.id.rl_order).performClick();
        return Robolectric.buildActivity(OrderActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
    }

    private static void tab(OrderActivity orders, int index) {
        RecyclerView tabs = orders.findViewById(R.id.rv_nav);
        tabs.getChildAt(index).performClick();
    }

    private static List<String> soIds(Activity activity) {
        List<String> ids = new ArrayList<>();
        for (View v : shown(activity.getWindow().getDecorView(), R.id.tv_soId)) ids.add(((TextView) v).getText().toString());
        return ids;
    }

    /** Opens the option sheet of a footer field and picks the entry with that text. */
    private static void pickInSheet(SubmitOrderActivity submit, int field, String option) {
        submit.findViewById(field).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        layOut(options);
        rowOf(options, option).performClick();
        assertEquals(option, text(submit, field));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    private static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        Intent intent = started != null ? started.intent : finished.getIntent();
        shadowOf(caller).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitUntil(() -> true);
    }

    private static List<CartDetail> lines() {
        return DaoHelper.getInstance().getCartDetails(STORE, CART_USER);
    }

    private static Cart storedCart() {
        return DaoHelper.getInstance().getCart(CART_USER, STORE);
    }

    @SuppressWarnings("unchecked")
    private static List<CartDetail> serverCart() {
        ResData<CartData> cart = (ResData<CartData>) StoreApi.getInstance().getCart(STORE).toBlocking().first();
        return cart.data.records == null ? new ArrayList<>() : cart.data.records;
    }

    @SuppressWarnings("unchecked")
    private static AppUserSaleOrder newestOrder() {
        ReqUserSaleOrder req = new ReqUserSaleOrder();
        req.limit = 1;
        ResData<AppUserSaleOrdersData> orders = (ResData<AppUserSaleOrdersData>) StoreApi.getInstance().getSaleOrders(req).toBlocking().first();
        return orders.data.records.get(0);
    }

    /** The product's name as the store's lists show it (its second title). */
    private static String title(long productId) {
        switch ((int) productId) {
            case 101: return "Alap póló";
            case 102: return "Csíkos póló";
            default: return "Bőrszandál";
        }
    }

    private static void click(Activity activity, int id) {
        shown(activity.getWindow().getDecorView(), id).get(0).performClick();
        waitUntil(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Lays a list out tall enough that all its rows (and header/footer) are bound. */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /** The shown list row (a direct child of a RecyclerView) that shows that text, or null. */
    private static View rowOf(Activity activity, String text) {
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof RecyclerView) {
                View row = rowOf((RecyclerView) v, text);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        for (View v : all(root)) if (v.getId() == id) found.add(v);
        return found;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        if (!root.isShown()) return views;
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }
}
