/*
 * Page of purchase order detail lines; the long count maps to the JSON key total and the list to
 * details.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.purchase.PurchaseOrderDetail;

import java.util.List;

public class PurchaseOrderDetailsData {
    @SerializedName("total")
    public long recordCount;
    @SerializedName("details")
    public List<PurchaseOrderDetail> records;
}
