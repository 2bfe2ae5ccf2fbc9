package com.brivofen.api.bean.order;

/**
 * Order submission fields. When unset, ids read 0 and text fields null. couponId is a String,
 * unlike the long ids.
 */
public class ReqAppUserSaleOrder {
    // 订单ID
    public long id;
    // 订单编号
    public String autoNumber;
    // 收货地址ID
    public long appUserAddressId;
    // 送货日期
    public String sendingDate;
    // 送货时间点
    public String sendingTimeInfo;
    // 送货备注
    public String sendingMemo;
    // 送货方式
    public String shippingType;
    // 收货电话
    public String phone;
    // 收货地址
    public String sendingAddress;
    // 收货人
    public String receiverName;
    // 付款方式
    public String payType;
    // 优惠券
    public String couponId;
}
