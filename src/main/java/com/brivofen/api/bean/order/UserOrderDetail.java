/*
 * Plain public-field record for one line of a user order, with no methods, so every value starts
 * at its Java default.
 */
package com.brivofen.api.bean.order;

public class UserOrderDetail {

    public long id;
    public long appUserOrderId;
    public long productId;
    public String color;
    public String size;
    public double number;
    public double packingNumber;
    public double basePrice;
    public double soPrice;
    public double discount;
    public double totalPrice;
    public String memo;
}
