/*
 * Holds aggregated cart figures: line count, per-pack-level and overall quantity sums, total
 * price, currency data and a desc text. It is Serializable and computes nothing itself.
 */
package com.brivofen.api.bean.order;

import java.io.Serializable;

/**
 * 购物车汇总
 */

public class CartSummary implements Serializable {
    public int total;
    public double sumBoxNumber;
    public double sumBigBagNumber;
    public double sumBagNumber;
    public double sumUnitNumber;
    public double sumNumber;
    public double sumPackingNumber;
    public double sumTotalPrice;
    public int currencyDecimals;
    public String currencyType;
    public String currencyName;
    public String desc;

    public CartSummary() {
    }
}
