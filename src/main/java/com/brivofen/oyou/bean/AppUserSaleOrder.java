package com.brivofen.oyou.bean;

import java.io.Serializable;

/**
 * Serializable so OrderFragment can put the whole order into a Bundle under the key "order" when
 * it opens OrderDetailActivity.
 */
public class AppUserSaleOrder implements Serializable {

    public long id;//订单id
    public String soId;//订单号
    public String autoNumber;//订单识别码
    public String orderDateTime;//下单时间

    public int currencyId;//币种id
    public String currencyName;//币种

    public double totalPrice;//合计
    public double vatPrice;//vat费用
    public double sumNumber;//总件数
    public double sumBigBag;//总包数
    public double sumBag;//总袋子数
    public double sumBox;//总箱数
    public double couponPrice;//优惠券费用
    public double paid;//实付，表示已付费用
    public double unpaid;//未付
    public double totalPayPrice;//总支付费用
    public double finalPaid;//本次支付费用

    /**
     * OrderFragment compares orderStatus and shippingStatus case-insensitively with "NotPaid",
     * "NotShipped" and "Shipped", and treats null as no match.
     */
    public String orderStatus;//订单状态
    public String shippingStatus;//发货状态
    public String shippingType;//配送方式
    public String payType;//支付方式
    public String salerUsername;//销售

    public String memo;//备注

    public String receiverName;//收件人

    public double umUnit;//计量单位
    public String phone;//发送对象
    public String sendingDate;//发货时间
    public String sendingAddress;//具体地址
    public String sendingTimeInfo;//发货时间详细

    public double salerId;//销售负责人

    public boolean appUserCanceled;//是否被取消
}
