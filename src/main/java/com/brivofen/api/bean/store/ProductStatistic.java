/*
 * Serializable holder for a product's total sales and stock figures.
 */
package com.brivofen.api.bean.store;

import java.io.Serializable;

/**
 * 商品的数据统计
 */
public class ProductStatistic implements Serializable {

    public double sumSale; // 销量
    public double sumStock;// 库存
}
