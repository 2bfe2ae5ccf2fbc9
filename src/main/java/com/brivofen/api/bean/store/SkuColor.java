package com.brivofen.api.bean.store;

import java.util.List;

/**
 * One colour of a product with the sizes sold in it.
 */
public class SkuColor {
    public String name;
    public String bgColor;
    public List<SkuColorSize> sizes;
}
