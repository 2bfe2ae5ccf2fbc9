/*
 * Sale order request filtering by a status string on top of ReqCommon.
 */
package com.brivofen.api.bean.req;

public class ReqUserSaleOrder extends ReqCommon {

    public String status;
}
