/*
 * Page of SKU sales: a record count and the sale list.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.order.SkuSale;

import java.util.List;

public class SkuSalesData {
    public int recordCount;
    public List<SkuSale> records;
}
