package com.brivofen.oyou.bean;

import com.brivofen.api.bean.ImageInfo;

/**
 * One line item of an order. It does not implement Serializable, so it cannot be passed through
 * Bundle.putSerializable as it stands.
 */
public class AppUserSaleOrderDetail {

    public long id;//对应订单明细id
    public ImageInfo productImage;//对应产品图片
    public long productId;//属于哪个产品
    public String productNumber;//SKU Number
    public String color;//颜色
    public String size;//尺码
    public String productTitle1;//产品名称i8n1
    public String productTitle2;//产品名称i8n2

    public double soPrice;//下单成交价格
    public double basePrice;//原价格
    public double minus;//直降
    public double discount;//折扣
    public double number;//购买数量
    public double totalPrice;//总价格

    public String memo;//备注

}
