/*
 * Address payload plus owner and server id, read from JSON "id".
 */
package com.brivofen.api.bean.order;

import com.google.gson.annotations.SerializedName;

public class UserAddress  extends ReqUserAddress {
    @SerializedName("id")
    public long sid;
    public long appUserId;
}
