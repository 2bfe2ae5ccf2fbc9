/*
 * Public-field record of a purchased product variant with price and box, big bag, bag and unit
 * quantities.
 */
package com.brivofen.api.bean.purchase;

import com.brivofen.api.bean.store.Product;

public class PurchaseDetail {

    public String color;
    public String size;
    public double poPrice;
    public Product product;

    public double boxNumber;
    public double bigBagNumber;
    public double bagNumber;

    public double unitNumber;
    public double unitPrice;
}
