/*
 * Checks DaoHelper's cart storage against the app's database under Robolectric: saving lines,
 * summing one user's lines in one store, finding a line by product, colour and size, clearing one
 * store's lines, surviving a schema upgrade, and splitting a quantity into packs. Each line is
 * written at once by the line helper, and two users and two stores show which rows each query
 * leaves out.
 */
package com.brivofen.ptutu.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.store.Product;
import com.brivofen.ptutu.dao.helper.DaoManager;
import com.brivofen.ptutu.dao.helper.MyOpenHelper;
import com.brivofen.sale.PackUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DaoHelper's cart queries, which key carts by (user, store) and lines by (store, user) in
 * differing argument orders.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoHelperCartTest {
    /**
     * A second user and a second store exist only to hold rows a query must leave out.
     */
    private static final long USER = 7, OTHER_USER = 8, STORE = 21, OTHER_STORE = 22;
    private final DaoHelper dao = DaoHelper.getInstance();

    @Before
    public void noCarts() {
        // the database session is a static that outlives a test
        dao.clearCarts(USER);
        dao.clearCarts(OTHER_USER);
    }

    /**
     * Saves the line at once and returns it, so a test can change it and save it again.
     */
    private CartDetail line(long user, long store, long productId, String color, String size, double number, double price) {
        CartDetail d = new CartDetail();
        d.appUserId = user;
        d.appMallStoreId = store;
        d.productId = productId;
        d.color = color;
        d.size = size;
        d.number = number;
        d.soPrice = price;
        dao.saveOrUpdateCartDetail(d);
        return d;
    }

    /** A schema upgrade keeps the cart's lines. */
    @Test
    public void anUpgradeKeepsTheCartLines() {
        line(USER, STORE, 1, "Red", "M", 2, 10.5);
        SQLiteDatabase db = (SQLiteDatabase) DaoManager.getInstance().getSession().getDatabase().getRawDatabase();
        // Runs the 47 to 48 upgrade on the live database; the line saved before it is still
        // counted afterwards.
        new MyOpenHelper(RuntimeEnvironment.getApplication(), "PTU2_WD.db").onUpgrade(db, 47, 48);
        assertEquals(2, dao.getCartSummary(STORE, USER).sumNumber, 0);
    }

    @Test
    public void theSummaryAddsNumberTimesPriceOfOneUsersLinesInOneStore() {
        line(USER, STORE, 1, "Red", "M", 2, 10.5);
        line(USER, STORE, 2, "", "", 1, 3);
        line(USER, OTHER_STORE, 1, "Red", "M", 5, 100);
        line(OTHER_USER, STORE, 1, "Red", "M", 5, 100);

        // Only the first two lines match: 2 × 10.5 + 1 × 3 = 24 in total, 2 + 1 = 3 items, 2
        // lines.
        CartSummary summary = dao.getCartSummary(STORE, USER);
        assertEquals(3, summary.sumNumber, 0);
        assertEquals(24, summary.sumTotalPrice, 0);
        assertEquals(2, summary.total);

        // A store with no lines gives a summary of zeroes.
        CartSummary empty = dao.getCartSummary(99, USER);
        assertEquals(0, empty.total);
        assertEquals(0, empty.sumNumber, 0);
        assertEquals(0, empty.sumTotalPrice, 0);
    }

    @Test
    public void aLineIsFoundByProductColourAndSizeWithNullSavedAsEmpty() {
        line(USER, STORE, 5, null, null, 1, 9);
        line(USER, STORE, 5, "Blue", "L", 1, 9);

        // The null colour and size were saved as "", so looking up with "" or null finds the same
        // line.
        CartDetail plain = dao.getCartDetail(STORE, USER, 5, "", null);
        assertNotNull(plain);
        assertEquals("", plain.color);
        assertEquals("L", dao.getCartDetail(STORE, USER, 5, "Blue", "L").size);
        assertNull(dao.getCartDetail(STORE, USER, 5, "Blue", "M"));
        assertNull(dao.getCartDetail(OTHER_STORE, USER, 5, "Blue", "L"));

        // saving a found line again changes that row, it adds none
        plain.number = 4;
        // Saving the found line again updates its row, so there are still two lines.
        dao.saveOrUpdateCartDetail(plain);
        assertEquals(2, dao.getCartDetails(STORE, USER).size());
        assertEquals(4, dao.getCartDetail(STORE, USER, 5, null, "").number, 0);
    }

    @Test
    public void clearingAStoresLinesKeepsTheCartsAndLinesOfOtherStores() {
        for (long store : new long[]{STORE, OTHER_STORE}) {
            Cart cart = new Cart();
            cart.appUserId = USER;
            cart.appMallStoreId = store;
            cart.storeName = "store " + store;
            dao.insertOrReplace(cart);
            line(USER, store, 1, "", "", 1, 1);
        }
        line(USER, STORE, 2, "", "", 1, 1);

        // Takes (user, store), while getCartDetails takes (store, user).
        dao.clearCartDetails(USER, STORE);
        assertTrue(dao.getCartDetails(STORE, USER).isEmpty());
        assertEquals(1, dao.getCartDetails(OTHER_STORE, USER).size());
        assertEquals("store " + STORE, dao.getCart(USER, STORE).storeName);
        assertEquals("store " + OTHER_STORE, dao.getCart(USER, OTHER_STORE).storeName);
    }

    @Test
    public void withBoxesOffTheWholeQuantityGoesToTheSmallerPacks() {
        Product p = new Product();
        p.packingBox = 12;
        p.packingBag = 5;
        CartDetail d = new CartDetail();
        d.number = 27;
        // 27 with a bag of 5 gives 5 bags (25) and 2 single units, and no boxes of 12.
        dao.transfer(false, false, true, true, d, p, PackUnit.Unit);
        assertEquals("0.0/5.0/2.0", d.boxNumber + "/" + d.bagNumber + "/" + d.unitNumber);
    }
}
