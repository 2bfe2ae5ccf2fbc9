/*
 * Cart response: a page of cart detail lines, read from the JSON key details, with their count
 * under total, plus the cart itself, its summary, a product id string and a set of ids.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;

import java.util.List;
import java.util.Set;

public class CartData {
    @SerializedName("total")
    public int recordCount;
    @SerializedName("details")
    public List<CartDetail> records;
    public String productIds;
    public CartSummary summary;
    public Set<Long> setIds;
    public Cart cart;
}
