package com.brivofen.api.bean.store;

/**
 * One size of a SkuColor; carried along in SkuSale.sizes, nothing reads its members.
 */
public class SkuColorSize {
}
