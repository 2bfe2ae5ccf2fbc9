/*
 * One purchase line: its id, product id and unit price.
 */
package com.brivofen.api.bean.req;

public class ReqPurchaseDetail {
    public long id;
    public long productId;
    public double unitPrice;
}
