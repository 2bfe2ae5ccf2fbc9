/*
 * User order request naming user, order and store ids and a date-time range held as strings.
 */
package com.brivofen.api.bean.req;

public class ReqUserOrder extends ReqCommon {

    public long appUserId;
    public long appUserOrderId;
    public long appMallStoreId;

    public String startDateTime;
    public String endDateTime;
}
