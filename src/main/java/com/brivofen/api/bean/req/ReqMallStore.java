/*
 * Mall store request filtering by mall zone on top of ReqCommon.
 */
package com.brivofen.api.bean.req;

public class ReqMallStore extends ReqCommon {
    public String mallZone;
}
