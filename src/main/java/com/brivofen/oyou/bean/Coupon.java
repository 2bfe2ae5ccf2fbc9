package com.brivofen.oyou.bean;

import java.io.Serializable;

public class Coupon implements Serializable {

    public long id;//优惠卷id
    public long customerId;//用户
    public long couponRuleId;//优惠卷规则id
    /**
     * CouponFragment reads this rule without a null check when it binds a row, so every listed
     * coupon needs it set.
     */
    public CouponRule couponRule;

    public String name;//名称
    public double total;//优惠卷面值
    public int multiple;//是否可叠加优惠卷，1到多
    public String currency;//币种
    public String memo;//备注

    public String couponId;//优惠券code
    public String code;//得到这张优惠卷是属于什么场景

    public long releaseOrderId;//是由哪个订单附赠产生
    public String posOrderId;//是由哪个订单抵扣产生
    public boolean used;//是否已使用

}
