/*
 * Checks the arithmetic and guards behind the cart jobs. Lines are put straight into the local
 * database with line(), and the tests then read the cart bar, the stored Cart and the checkout
 * footer. It reuses CartJobsTest's static helpers and freshStart, so it works with the same user
 * and store and clears the same cart. The coupon rules are checked by sending hand-made results to
 * SubmitOrderActivity, while the refusal test goes through the real coupon screen and server.
 */
package com.brivofen.jobs;

import static com.brivofen.jobs.CartJobsTest.await;
import static com.brivofen.jobs.CartJobsTest.bar;
import static com.brivofen.jobs.CartJobsTest.checkout;
import static com.brivofen.jobs.CartJobsTest.click;
import static com.brivofen.jobs.CartJobsTest.layOut;
import static com.brivofen.jobs.CartJobsTest.lines;
import static com.brivofen.jobs.CartJobsTest.nextForResult;
import static com.brivofen.jobs.CartJobsTest.openCart;
import static com.brivofen.jobs.CartJobsTest.openStore;
import static com.brivofen.jobs.CartJobsTest.setText;
import static com.brivofen.jobs.CartJobsTest.storedCart;
import static com.brivofen.jobs.CartJobsTest.text;
import static com.brivofen.jobs.CartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.oyou.CouponActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.SubmitOrderActivity;
import com.brivofen.oyou.ui.CartDetailsActivity;
import com.brivofen.ptutu.dao.DaoHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the cart and checkout jobs rest on: line and cart totals against the minimum order,
 * the currency's decimals, the coupon subtraction, and a refused order.
 */
public class CartRulesTest extends AppTest {

    @Before
    public void freshCart() {
        CartJobsTest.freshStart();
    }

    /** A cart line of a product the store's list does not hold, so a currency switch keeps its price. */
    private static void line(double price, double number) {
        CartDetail line = new CartDetail();
        line.appUserId = 999999;
        line.appMallStoreId = 1;
        line.productId = 201;
        line.title1 = "Ceramic Mug";
        line.soPrice = price;
        line.basePrice = price;
        line.number = number;
        DaoHelper.getInstance().saveOrUpdateCartDetail(line);
    }

    @Test
    public void totalsAreNumberTimesPriceAndTheMinimumOrderCountsFromItsAmountOn() {
        StoreActivity store = openStore();
        // 2 × 2500 = 5000, exactly the minimum, which already counts as enough.
        line(2500, 2);
        CartDetailsActivity cart = openCart(store);
        // exactly the minimum (FT 5000): no notice, Submit works
        assertEquals("FT 5000", bar(cart, R.id.tv_totalPrice));
        // The bar counts items: the sum of numbers, here 2.
        assertEquals("2", bar(cart, R.id.tv_number));
        assertFalse(cart.findViewById(R.id.tv_minOrderPrice).isShown());
        assertTrue(cart.findViewById(R.id.btn_submit).isEnabled());

        // 2 → 1 line item: 2500, below the minimum, so the notice returns and Submit is disabled
        // again.
        click(cart, R.id.iv_minus);
        assertEquals("FT 2500", bar(cart, R.id.tv_totalPrice));
        assertTrue(cart.findViewById(R.id.tv_minOrderPrice).isShown());
        assertFalse(cart.findViewById(R.id.btn_submit).isEnabled());
        // The stored cart's sum and item count follow the change too, not only the screen.
        assertEquals(2500, storedCart().sumTotalPrice, 0);
        assertEquals(1, storedCart().total);
    }

    @Test
    public void amountsAreRoundedToTheChosenCurrencysDecimals() {
        StoreActivity store = openStore();
        // 2.26 × 3 = 6.78, which shows as 7 in a currency with no decimals.
        line(2.26, 3); // 6.78
        CartDetailsActivity cart = openCart(store);
        assertEquals("FT 7", bar(cart, R.id.tv_totalPrice)); // FT has no decimals

        cart.findViewById(R.id.tv_right).performClick();
        RecyclerView currencies = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        layOut(currencies);
        currencies.getChildAt(1).performClick();
        // In EUR the total is 6.78 and the unit price keeps 2.26, because this product is not in
        // the store's list and its price is not recomputed.
        await(cart, () -> "EUR 6.78".equals(bar(cart, R.id.tv_totalPrice))); // EUR has two
        assertTrue(CartJobsTest.shownTexts(cart).contains("EUR 2.26"));
    }

    @Test
    public void aCouponIsSubtractedOnlyWhenItCarriesAnIdACodeAndAnAmount() {
        // Two taps on the first row: 2 × 7490 = 14980.
        SubmitOrderActivity submit = checkout(0, 0); // FT 14,980
        layOut(submit.findViewById(R.id.rv));
        submit.findViewById(R.id.rl_coupon).performClick();
        Intent request = nextForResult(submit, CouponActivity.class);

        // Each result lacks one part (an empty code, id 0, amount 0, or a cancel), so none of them
        // may change the total.
        shadowOf(submit).receiveResult(request, Activity.RESULT_OK, coupon(1, "", 500));
        shadowOf(submit).receiveResult(request, Activity.RESULT_OK, coupon(0, "WELCOME500", 500));
        shadowOf(submit).receiveResult(request, Activity.RESULT_OK, coupon(1, "WELCOME500", 0));
        shadowOf(submit).receiveResult(request, Activity.RESULT_CANCELED, coupon(1, "WELCOME500", 500));
        assertEquals("FT 14,980", text(submit, R.id.tv_totalPrice));

        // 14980 − 1000.4 = 13979.6, which the total shows rounded to FT 13,980, while the coupon
        // line shows the amount as given.
        shadowOf(submit).receiveResult(request, Activity.RESULT_OK, coupon(1, "WELCOME500", 1000.4));
        assertEquals("FT13,980", text(submit, R.id.tv_totalPrice));
        assertEquals("- FT1000.4", text(submit, R.id.tv_coupon));
    }

    private static Intent coupon(long id, String code, double price) {
        // These three extras are what the checkout reads from a coupon result.
        return new Intent().putExtra("id", id).putExtra("couponId", code).putExtra("couponPrice", price);
    }

    @Test
    public void anOrderTheServerRefusesShowsItsMessageAndKeepsTheCart() {
        // The coupon is accepted on the coupon screen; the order is checked against its minimum
        // only when it is placed.
        SubmitOrderActivity submit = checkout(0); // FT 7490, under SAVE2000's FT 20000
        await(submit, () -> text(submit, R.id.tv_recAddress).contains("Váci utca 1"));
        layOut(submit.findViewById(R.id.rv));
        submit.findViewById(R.id.rl_coupon).performClick();
        Intent started = nextForResult(submit, CouponActivity.class);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started).setup().get();
        setText(coupons, R.id.et, "SAVE2000");
        coupons.findViewById(R.id.btn_take).performClick();
        await(coupons, () -> coupons.findViewById(R.id.btn) != null && coupons.findViewById(R.id.btn).isShown());
        coupons.findViewById(R.id.btn).performClick();
        shadowOf(submit).receiveResult(started, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

        submit.findViewById(R.id.btn_submit).performClick();
        // The refusal arrives as a dialog carrying the server's message.
        await(submit, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("at least 20000"));
        // A refused order leaves the checkout open and the one local line in place.
        assertFalse(submit.isFinishing());
        assertEquals(1, lines().size());
    }
}
