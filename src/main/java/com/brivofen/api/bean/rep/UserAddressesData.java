/*
 * Page of user addresses; the list maps to the JSON key appUserAddresses while the count keeps its
 * own field name.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.order.UserAddress;

import java.util.List;

public class UserAddressesData {

    @SerializedName("recordCount")
    public long recordCount;

    @SerializedName("appUserAddresses")
    public List<UserAddress> records;

}
