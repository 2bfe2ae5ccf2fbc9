/*
 * Plain holder pairing a product with its summed quantity, total price, count and one CartDetail.
 */
package com.brivofen.api.bean;

import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.store.Product;

public class ProSkuTotal {


    public boolean singlePro;
    public double sumNumber;// maybe 0.5
    public CartDetail onlyCartDetail;
    public Product product;
    public double totalPrice;
    public int count;
}
