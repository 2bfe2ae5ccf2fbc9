/*
 * Flat response holding one order's ids, currency type, store id, status, totals and a request id.
 */
package com.brivofen.api.bean.rep;

public class SimpleData {
    public long id;
    public String currencyType;
    public long appMallStoreId;
    public String soId;
    public int status;
    public double sumNumber;
    public double totalPrice;
    public String requestId;
}
