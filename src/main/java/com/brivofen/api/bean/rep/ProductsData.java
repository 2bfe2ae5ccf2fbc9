/*
 * Products page; the list is read from the JSON key list and the total from total.
 */
package com.brivofen.api.bean.rep;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.store.Product;

import java.util.List;

public class ProductsData {
    @SerializedName("list")
    public List<Product> products;
    public long total;
}
