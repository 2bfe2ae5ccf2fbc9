/*
 * Public-field record of one ordered product line, with quantities split into box, big bag, bag
 * and unit counts, and the linked Product.
 */
package com.brivofen.api.bean.purchase;

import com.brivofen.api.bean.store.Product;

public class AppUserOrderDetail {

    public long productId;
    public String color;
    public String size;
    public double number;
    public double soPrice;
    public double totalPrice;
    public double unitNumber;
    public double unitPrice;
    public double boxNumber;
    public double bigBagNumber;
    public double bagNumber;
    public Product product;

}
