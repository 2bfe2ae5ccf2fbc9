/*
 * Response for one sale order with a page of its detail lines; Gson maps the count to the JSON key
 * total and the lines to list.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.oyou.bean.AppUserSaleOrder;
import com.brivofen.oyou.bean.AppUserSaleOrderDetail;

import java.util.List;

public class AppUserSaleOrderDetailsData {

    public AppUserSaleOrder saleOrder;

    @SerializedName("total")
    public long recordCount;

    @SerializedName("list")
    public List<AppUserSaleOrderDetail> records;

}
