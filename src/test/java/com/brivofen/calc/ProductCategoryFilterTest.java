/*
 * Checks the product queries of ProductDbHelper against the local database. These are the category
 * filter, which matches a product by any id in its comma-delimited category path, the store,
 * special-price and search-word filters, and the lookup of neighbours by sort. Each test saves
 * products for a store, then queries through a ReqProduct that titles() fills in; that request
 * orders by categorySort ascending, so the expected lists follow pid order.
 */
package com.brivofen.calc;

import static org.junit.Assert.assertEquals;

import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.store.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The category filter of the cached store list, with its flag and word filters. */
@RunWith(RobolectricTestRunner.class)
public class ProductCategoryFilterTest {

    /**
     * Runs before every test: clearing the singleton field makes the next getInstance build a new
     * helper, and Connector.reset drops LitePal's cached connection to match.
     */
    @Before
    public void newProcess() throws Exception {
        // the database holders stay in the sandbox bound to an earlier test's files: drop them as a new process would
        Field f = ProductDbHelper.class.getDeclaredField("instance");
        f.set(null, null);
        Connector.reset();
    }

    /**
     * categorySort is set to the pid, so sorting by it lists products in pid order.
     */
    private static Product product(long pid, String title, String path, boolean special) {
        Product p = new Product();
        p.pid = pid;
        p.title1 = title;
        p.categoryPath = path;
        p.specialPrice = special;
        p.categorySort = pid;
        return p;
    }

    /**
     * Store 1 is fixed; as the expected lists show, a zero categoryId or onlySpecial leaves that
     * filter off and a null word does not narrow the list. The limit of 50 is above any count
     * saved here.
     */
    private static List<String> titles(int categoryId, int onlySpecial, String word) {
        ReqProduct req = new ReqProduct();
        req.appMallStoreId = 1;
        req.categoryId = categoryId;
        req.onlySpecialPrice = onlySpecial;
        req.searchWord = word;
        req.limit = 50;
        req.orderBy = "categorySort";
        req.order = "asc";
        List<String> out = new ArrayList<>();
        for (Product p : ProductDbHelper.getInstance().findProducts(req)) out.add(p.title1);
        return out;
    }

    @Test
    public void aCategoryListsItsOwnAndItsSubCategoriesProducts() {
        ProductDbHelper.getInstance().saveProducts(Arrays.asList(
                product(101, "Basic T-Shirt", ",1,11,", true),
                product(103, "Denim Jeans", ",1,12,", false),
                product(106, "Leather Sandals", ",2,", false),
                product(107, "Tote's Bag", ",3,", true)), 1);
        // Saved under store 2 in category 1, this product must not appear in any store-1 query.
        ProductDbHelper.getInstance().saveProducts(Arrays.asList(product(201, "Pan", ",1,", false)), 2);

        // Category 1 holds 101 and 103 through their paths ,1,11, and ,1,12, while category 11
        // holds only 101.
        assertEquals(Arrays.asList("Basic T-Shirt", "Denim Jeans"), titles(1, 0, null));
        assertEquals(Arrays.asList("Basic T-Shirt"), titles(11, 0, null));
        // Category 0 lists all four store-1 products, special flag 1 keeps the two marked special,
        // and the word, which contains an apostrophe, matches one title.
        assertEquals(Arrays.asList("Basic T-Shirt", "Denim Jeans", "Leather Sandals", "Tote's Bag"), titles(0, 0, null));
        assertEquals(Arrays.asList("Basic T-Shirt", "Tote's Bag"), titles(0, 1, null));
        assertEquals(Arrays.asList("Tote's Bag"), titles(0, 0, "Tote's"));
    }

    @Test
    public void theProductsBeforeAndAfterOneAreItsNearestBySort() {
        List<Product> products = new ArrayList<>();
        for (long pid = 1; pid <= 5; pid++) {
            Product p = product(pid, "P" + pid, ",1,", false);
            // Sorts run 10 to 50 in pid order, so product 3 sits at 30 with 2 and 4 as its
            // neighbours.
            p.sort = pid * 10;
            products.add(p);
        }
        ProductDbHelper.getInstance().saveProducts(products, 1);
        assertEquals(2, ProductDbHelper.getInstance().findPreviousProduct(3, 1, 30).pid);
        assertEquals(4, ProductDbHelper.getInstance().findNextProduct(3, 1, 30).pid);
    }
}
