/*
 * Request body for one cart line, carrying product, color, size, quantities, prices and currency
 * fields, with no behavior or checks attached.
 */
package com.brivofen.api.bean.order;

public class ReqCartDetail {
    public long productId;
    public String color;
    public String size;
    public double number;
    public double packingNumber;
    public double basePrice;
    public double soPrice;
    public String memo;
    public String currencyType;
    public String currencyName;
    public String currencyCode;
    public long currencyId;
    public double unitNumber;
}
