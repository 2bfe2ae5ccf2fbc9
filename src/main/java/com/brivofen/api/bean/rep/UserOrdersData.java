/*
 * Page of user orders; the list maps to the JSON key appUserOrders and the int count to
 * recordCount.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.order.UserOrder;

import java.util.List;

public class UserOrdersData {

    @SerializedName("recordCount")
    public int recordCount;

    @SerializedName("appUserOrders")
    public List<UserOrder> records;

}
