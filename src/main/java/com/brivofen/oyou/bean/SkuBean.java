/*
 * Public-field holder that identifies one product SKU by size, color, product id and product
 * number.
 */
package com.brivofen.oyou.bean;

public class SkuBean {

    public String size;
    public String color;
    public long productId;
    public String productNumber;

}
