/*
 * Supplier given only by name, nested in ReqPurchase.
 */
package com.brivofen.api.bean.req;

public class ReqSupplier {
    public String name;
}
