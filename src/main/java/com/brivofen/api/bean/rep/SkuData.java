/*
 * Page of SKU colors: a record count and the color list.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.store.SkuColor;

import java.util.List;

public class SkuData {
    public int recordCount;
    public List<SkuColor> records;
}
