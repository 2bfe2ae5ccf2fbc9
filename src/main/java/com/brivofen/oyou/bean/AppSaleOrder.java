package com.brivofen.oyou.bean;

import java.io.Serializable;

/**
 * Serializable order summary. Money amounts are doubles, and so are counts such as sumBox,
 * sumNumber and sumBag, so they can hold fractional values.
 */
public class AppSaleOrder implements Serializable {

    public long id;//id
    public String autoNumber;//订单号
    public String orderDateTime;//下单时间
    public int currencyId;//币种
    public String currencyName;//币种
    public double totalPrice;//合计
    public double vatPrice;//vat
    public double totalPayPrice;//附加费用
    public double sumBox;//箱数
    public double sumNumber;//件数

    public double sumBigBag;//大袋数
    public double sumBag;//袋数

    public double finalPaid;//实付
    public double couponPrice;//优惠券
    public double paid;//已付
    public double unpaid;//未付
    public String orderStatus;//订单状态
    public String shippingStatus;//发货状态
    public String memo;//备注

    public double umUnit;//计量单位
    
    public String phone;//发送对象
    public String sendingName;//发送对象name
    public String sendingAddress;//地址
    public String sendingDate;//发货时间
    public String sendingTimeInfo;//运送日期
    public String soId;//订单号
    /**
     * salerId is a double here, while id is a long.
     */
    public double salerId;//销售负责人
    public String salerUsername;//销售负责人username

}
