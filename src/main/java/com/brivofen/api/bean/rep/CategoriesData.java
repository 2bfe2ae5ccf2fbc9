/*
 * Product categories response carrying a total, the count of products with no category, and the
 * category list.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.store.Category;

import java.util.List;

public class CategoriesData {

    public long total;
    public int productCountWithoutCategory;

    public List<Category> productCategories;
}
