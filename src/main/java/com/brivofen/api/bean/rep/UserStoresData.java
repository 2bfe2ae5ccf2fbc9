/*
 * Page of user stores; the int count maps to the JSON key total and the list to appUserStores.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.mallStore.UserStore;

import java.util.List;

public class UserStoresData {

    @SerializedName("total")
    public int recordCount;

    @SerializedName("appUserStores")
    public List<UserStore> records;
}
