/*
 * Cart request adding user and mall store ids to the paging and search fields inherited from
 * ReqCommon.
 */
package com.brivofen.api.bean.req;

public class ReqCart extends ReqCommon {

    public long appUserId;
    public long appMallStoreId;

}
