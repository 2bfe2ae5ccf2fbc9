/*
 * User store request adding store id, mall zone, mall class and an int user id to ReqCommon.
 */
package com.brivofen.api.bean.req;

public class ReqUserStore extends ReqCommon {

    public String storeId;
    public String mallZone;
    public String mallClass;
    public int appUserId;

}
