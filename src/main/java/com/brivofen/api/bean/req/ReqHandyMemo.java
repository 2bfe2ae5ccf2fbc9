/*
 * Handy memo request adding a single type and a types string to ReqCommon.
 */
package com.brivofen.api.bean.req;

public class ReqHandyMemo extends ReqCommon {

    public String type;

    public String types;
}
