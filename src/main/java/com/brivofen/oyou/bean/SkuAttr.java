/*
 * Public-field holder for one SKU attribute: a name, a background color string, one image, and
 * lists of images and values.
 */
package com.brivofen.oyou.bean;

import com.brivofen.api.bean.ImageInfo;

import java.util.List;

public class SkuAttr {
    public String name;
    public String bgColor;
    public ImageInfo image;

    public List<ImageInfo> images;//多个图
    public List<String> values;//多个大小
}
