/*
 * Page of carts with a shared summary; the count maps to the JSON key total and the list to carts.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartSummary;

import java.util.List;

public class CartsData {
    @SerializedName("total")
    public int recordCount;
    @SerializedName("carts")
    public List<Cart> records;
    public CartSummary summary;
}
