/*
 * Page of coupons: a record count and the coupon list.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.oyou.bean.Coupon;

import java.util.List;

public class CouponsData {
    public int recordCount;
    public List<Coupon> records;
}
