/*
 * Response bean for one user order: header fields with quantity and price totals, its currency,
 * the store that took it, and its detail lines.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.store.Currency;
import com.brivofen.api.bean.purchase.AppUserOrderDetail;

import java.util.List;

public class AppUserOrderData {
    public Currency currency;

    public String soId;
    public String orderDateTime;
    public int detailsCount;
    public double sumNumber;
    public double totalPrice;
    public double sumUnit;
    public double sumBag;
    public double sumBigBag;
    public double sumBox;

    public SimpleStore store;

    public List<AppUserOrderDetail> details;

    /**
     * As a non-static inner class, building one in code needs an enclosing AppUserOrderData
     * instance.
     */
    public class SimpleStore {
        public String storeName;
        public String phone;
    }
}
