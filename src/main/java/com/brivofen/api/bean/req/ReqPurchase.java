/*
 * Purchase request bundling currency, supplier and an account username and password.
 */
package com.brivofen.api.bean.req;

public class ReqPurchase {
    public ReqCurrency currency;
    public ReqSupplier supplier;
    public String password;
    public String username;
}
