/*
 * Groups one cart line with a color's name, display color, size entries and a quantity; Gson maps
 * JSON "name" to colorName. The two-argument constructor leaves cartDetail, sizes and number
 * unset.
 */
package com.brivofen.api.bean.order;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.store.SkuColorSize;

import java.util.List;

public class SkuSale {
    public CartDetail cartDetail;

    @SerializedName("name")
    public String colorName;
    public String bgColor;
    public List<SkuColorSize> sizes;
    public double number;

    public SkuSale() {
    }

    public SkuSale(String colorname, String bgColor) {
        this.colorName = colorname;
        this.bgColor = bgColor;
    }
}
