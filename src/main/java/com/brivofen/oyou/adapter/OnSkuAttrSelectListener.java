/*
 * Callback through which SizeAdapter reports the tapped row's position and its SKU attribute.
 */
package com.brivofen.oyou.adapter;

import com.brivofen.oyou.bean.SkuAttr;

public interface OnSkuAttrSelectListener {

    void onSkuAttrSelected(int position, SkuAttr skuAttr);

}
