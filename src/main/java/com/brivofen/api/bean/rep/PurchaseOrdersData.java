/*
 * Page of purchase orders; the count maps to the JSON key total and the list to purchaseOrders.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.purchase.PurchaseOrder;

import java.util.List;

public class PurchaseOrdersData {
    @SerializedName("total")
    public long recordCount;
    @SerializedName("purchaseOrders")
    public List<PurchaseOrder> records;
}
