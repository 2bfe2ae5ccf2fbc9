/*
 * Product category record that Gson fills from JSON and LitePal stores as a table row. The JSON
 * key "id" lands in sid. Fields marked with ignore, namely the icon, sub-class flag, child list
 * and image, live only in memory and are skipped by LitePal's save and query. Any of their data
 * that must survive a database round trip has to be kept in the plain columns, such as the String
 * fields.
 */
package com.brivofen.api.bean.store;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.ImageInfo;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 商品分类
 */
public class Category extends DataSupport implements Serializable {

    public long appMallStoreId;
    public int categorySort;
    public String childrenJson;
    public String code;
    public String expireTime;
    /**
     * Gson reads the JSON "id" into sid, so the JSON key and the Java field name differ.
     */
    @SerializedName("id")
    public int sid;
    public int imageId;
    public String imageJson;
    public String lastUpdateTime;
    public int level;
    public String name;
    public String name2;
    public int parentId;
    public int productCount;
    public int rootId;
    public int rootSort;
    public int sort;

    @Column(ignore = true)
    public int iconId;
    @Column(ignore = true)
    public String iconPath;
    @Column(ignore = true)
    public boolean showSubClass;
    @Column(ignore = true)
    public List<Category> children;

    @Column(ignore = true)
    public ImageInfo image;
}
