/*
 * Purchase order request adding an url, token, store id, poId and hId to ReqCommon.
 */
package com.brivofen.api.bean.req;

public class ReqPurchaseOrder extends ReqCommon {
    public String url;
    public String token;
    public String storeId;

    public String poId;
    public String hId;
}
