/*
 * Page of sale orders; through the annotations the long count travels under the JSON key total and
 * the orders under list.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.oyou.bean.AppUserSaleOrder;

import java.util.List;

public class AppUserSaleOrdersData {

    @SerializedName("total")
    public long recordCount;

    @SerializedName("list")
    public List<AppUserSaleOrder> records;
}
