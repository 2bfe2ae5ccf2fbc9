/*
 * Currency given by code and name, nested in ReqPurchase.
 */
package com.brivofen.api.bean.req;

public class ReqCurrency {

    public String code;
    public String name;
}
