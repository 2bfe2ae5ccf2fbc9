/*
 * Splits a cart line's total quantity into box, big-bag, bag and loose-unit counts, and adds
 * quantities to one of those counts. The constructor reads four enable switches from the store
 * preferences once, so later changes to the settings need a new instance. splitQuantity fills the
 * CartDetail counts from the largest pack to the smallest, then sets packingNumber to the count of
 * the requested unit.
 */
package com.brivofen.calc;

import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

public class PackingCalculator {

    /**
     * These flags are read once at construction. When a level is disabled, splitQuantity sets its
     * count to 0 and passes the whole remainder on to the next level.
     */
    boolean enableBox;

    boolean enableBigBag;

    boolean enableBag;

    boolean enableUnit;

    public PackingCalculator() {
        SharePreferenceUtils preferenceUtils = KFTApplication.getInstance().getAppStorePrefs();
        enableBox = preferenceUtils.getBoolean("appEnableBoxUnit", false);
        enableBigBag = preferenceUtils.getBoolean("appEnableBigBagUnit", false);
        enableBag = preferenceUtils.getBoolean("appEnableBagUnit", false);
        enableUnit = preferenceUtils.getBoolean("appEnableUnitUnit", false);
    }

    /**
     * Adds pn to the count that matches packUnit; any other unit goes to unitNumber. Returns the
     * total that CartDetail.qty computes for the product.
     */
    public double addQuantity(CartDetail cd, Product product, PackUnit packUnit, double pn) {
        if (packUnit == PackUnit.Box) {
            cd.boxNumber += pn;
        } else if (packUnit == PackUnit.BigBag) {
            cd.bigBagNumber += pn;
        } else if (packUnit == PackUnit.Bag) {
            cd.bagNumber += pn;
        } else {
            cd.unitNumber += pn;
        }
        return cd.qty(product);
    }

    /**
     * Returns the number of pieces per pack for the unit; a loose unit counts as 1.
     */
    public double getPacking(Product product, PackUnit packUnit) {
        if (packUnit == PackUnit.Box) {
            return product.packingBox;
        } else if (packUnit == PackUnit.BigBag) {
            return product.packingBigBag;
        } else if (packUnit == PackUnit.Bag) {
            return product.packingBag;
        } else {
            return 1;
        }
    }

    public CartDetail splitQuantity(CartDetail cd, Product product, PackUnit expectPackUnit) {
        double left = cd.number;
        if (left > 0) {
            int expectPackCode = expectPackUnit.getCode();
            // Example: number 27, box packing 12, bag packing 5, with box and bag enabled and big
            // bag disabled. This gives boxNumber 2 with 3 left, bigBagNumber 0, and bagNumber
            // floor(3/5) = 0 with 3 still left.
            if (enableBox && product.packingBox > 0) {
                cd.boxNumber = Math.floor(left / product.packingBox);
                left = left % product.packingBox;
            } else {
                cd.boxNumber = 0;
            }
            if (enableBigBag && left > 0 && product.packingBigBag > 0) {
                cd.bigBagNumber = Math.floor(left / product.packingBigBag);
                left = left % product.packingBigBag;
            } else {
                cd.bigBagNumber = 0;
            }

            if (enableBag && left > 0 && product.packingBag > 0) {
                cd.bagNumber = Math.floor(left / product.packingBag);
                left = left % product.packingBag;
            } else {
                cd.bagNumber = 0;
            }

            // The remainder becomes unitNumber only when units are enabled and the Unit code is at
            // least the expected unit's code. Otherwise unitNumber is 0 and the remainder is not
            // stored, so the counts can sum to less than number.
            if (enableUnit && left > 0 && PackUnit.Unit.getCode() >= expectPackCode) {
                cd.unitNumber = left;
            } else {
                cd.unitNumber = 0;
            }
        } else {
            cd.boxNumber = 0;
            cd.bigBagNumber = 0;
            cd.bagNumber = 0;
            cd.unitNumber = 0;
        }

        // packingNumber mirrors the count for expectPackUnit; in the example above, Box gives 2.
        cd.packingNumber = expectPackUnit == PackUnit.Box ? cd.boxNumber :
                expectPackUnit == PackUnit.BigBag ? cd.bigBagNumber :
                        expectPackUnit == PackUnit.Bag ? cd.bagNumber :
                                cd.unitNumber;

        return cd;
    }
}
