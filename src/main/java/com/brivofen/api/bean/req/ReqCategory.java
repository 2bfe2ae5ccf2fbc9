/*
 * Category request naming the store, a parent id and a category, on top of ReqCommon paging and
 * search.
 */
package com.brivofen.api.bean.req;

import com.brivofen.api.bean.store.Category;

public class ReqCategory extends ReqCommon {

    public long appMallStoreId;
    public int parentId;
    public Category category;
}
