/*
 * Checks how PackingCalculator splits a cart line's quantity over box, big-bag, bag and unit packs
 * for a product whose packs hold 12, 6 and 5. Each test writes the four enable flags into the
 * app-store preferences through enabled(), which commits them and then builds a fresh calculator.
 * It then compares the result through counts(), which prints box/bigBag/bag/unit followed by
 * packingNumber.
 */
package com.brivofen.calc;

import static org.junit.Assert.assertEquals;

import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.store.Product;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pack split that turns a line's quantity into boxes, big bags, bags and units. */
@RunWith(RobolectricTestRunner.class)
public class PackingCalculatorTest {

    /**
     * The flags are committed before the calculator is constructed, and every call builds a new
     * one, so a test can switch flag sets midway, as the first test's second half does.
     */
    private static PackingCalculator enabled(boolean box, boolean bigBag, boolean bag, boolean unit) {
        KFTApplication.getInstance().getAppStorePrefs().put("appEnableBoxUnit", box).put("appEnableBigBagUnit", bigBag)
                .put("appEnableBagUnit", bag).put("appEnableUnitUnit", unit).commit();
        return new PackingCalculator();
    }

    /**
     * Pid 101 matches the productId that line() sets; the pack sizes give 27 = 2×12 + 3 and 31 =
     * 2×12 + 6 + 1.
     */
    private static Product product() {
        Product p = new Product();
        p.pid = 101;
        p.packingBox = 12;
        p.packingBigBag = 6;
        p.packingBag = 5;
        return p;
    }

    private static CartDetail line(double number) {
        CartDetail cd = new CartDetail();
        cd.productId = 101;
        cd.number = number;
        return cd;
    }

    private static String counts(CartDetail cd) {
        return cd.boxNumber + "/" + cd.bigBagNumber + "/" + cd.bagNumber + "/" + cd.unitNumber + " packing " + cd.packingNumber;
    }

    @Test
    public void splitsGreedilyFromTheLargestEnabledPackAndAddsBack() {
        PackingCalculator calculator = enabled(true, false, true, true);
        Product p = product();
        // Big bags are off, so 27 takes 2 boxes (24); the remaining 3 is below a bag of 5 and
        // stays as 3 units, and packingNumber counts the expected Unit pack: 3.
        CartDetail cd = calculator.splitQuantity(line(27), p, PackUnit.Unit);
        assertEquals("2.0/0.0/0.0/3.0 packing 3.0", counts(cd));
        // one more bag of 5 on top of the split gives the total again
        assertEquals(32, calculator.addQuantity(cd, p, PackUnit.Bag, 1), 0);

        // With every pack on, 31 goes to 2 boxes (24), then 1 big bag of 6 leaves 1, no bag of 5
        // fits, and 1 unit stays.
        cd = enabled(true, true, true, true).splitQuantity(line(31), p, PackUnit.Unit);
        assertEquals("2.0/1.0/0.0/1.0 packing 1.0", counts(cd));
    }

    @Test
    public void keepsNoUnitsWhenALargerPackIsExpectedOrUnitsAreOff() {
        Product p = product();
        // Expecting boxes, the 3 left over from 27 are not kept as units and packingNumber is the
        // 2 boxes; with units off and Unit expected, the leftover is dropped and packingNumber is
        // 0.
        assertEquals("2.0/0.0/0.0/0.0 packing 2.0", counts(enabled(true, false, true, true).splitQuantity(line(27), p, PackUnit.Box)));
        assertEquals("2.0/0.0/0.0/0.0 packing 0.0", counts(enabled(true, false, true, false).splitQuantity(line(27), p, PackUnit.Unit)));
    }

    @Test
    public void clearsEveryCountForNoQuantity() {
        // A negative quantity counts as none: the stale counts set below must all come back as
        // zero.
        CartDetail cd = line(-3);
        cd.boxNumber = 4;
        cd.unitNumber = 2;
        cd.packingNumber = 4;
        assertEquals("0.0/0.0/0.0/0.0 packing 0.0", counts(enabled(true, true, true, true).splitQuantity(cd, product(), PackUnit.Box)));
    }

    @Test
    public void aPackWithNoSizeIsPassedOver() {
        Product p = product();
        p.packingBox = 0;
        p.packingBigBag = 0;
        // With box and big-bag sizes zero, those packs are skipped even though they are enabled,
        // so 27 becomes 5 bags of 5 (25) and 2 units.
        assertEquals("0.0/0.0/5.0/2.0 packing 2.0", counts(enabled(true, true, true, true).splitQuantity(line(27), p, PackUnit.Unit)));
    }
}
