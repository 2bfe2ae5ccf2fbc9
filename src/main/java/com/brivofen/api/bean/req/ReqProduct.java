/*
 * Product query with store, category, price range, update time window, int flag filters and id
 * strings, plus the paging inherited from ReqCommon.
 */
package com.brivofen.api.bean.req;

import java.io.Serializable;

public class ReqProduct extends ReqCommon implements Serializable {
    public long appMallStoreId;
    public int categoryId;
    public double minPrice;
    public double maxPrice;
    public long beforeUpdateTime;
    public long afterUpdateTime;
    public int onlyRecommended;
    public int onlyNewArrival;
    public int onlySpecialPrice;
    public String productIds;
    public String tagIds;
}
