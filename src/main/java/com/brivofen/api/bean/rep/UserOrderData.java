/*
 * Page of user order detail lines, read from the JSON key appUserOrderDetails, with an int count
 * and a product id string.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.order.UserOrderDetail;

import java.util.List;

public class UserOrderData {

    @SerializedName("recordCount")
    public int recordCount;

    @SerializedName("appUserOrderDetails")
    public List<UserOrderDetail> records;

    public String productIds;
}
