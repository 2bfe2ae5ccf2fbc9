package com.brivofen.oyou.bean;

import java.io.Serializable;

/**
 * CouponFragment shows price as the face value, and shows useStartDate~useEndDate as the validity
 * period. Both dates are used as the strings received.
 */
public class CouponRule implements Serializable {

    public long id;//优惠券编号
    public double price;//优惠卷面值
    public double discount;//满减，折扣
    public double useMinPrice;//使用金额条件
    public String title;//优惠券名称,规则名称
    public String type;//Discount=直降,Number=折扣
    public String status;//CanRelease=可获取状态,Disable=不能获取
    public int currencyId;//币种
    public String memo;//备注
    public String useStartDate;//使用开始
    public String useEndDate;//使用到
    public String releaseStartDate;//获得时间
    public String releaseEndDate;//结束时间
    public double releaseMinPrice;//获得优惠券金额下限
    public double releaseMaxPrice;//获得优惠券金额上限
    public int productCategoryId;//产品种类
}
