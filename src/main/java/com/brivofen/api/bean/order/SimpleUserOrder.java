package com.brivofen.api.bean.order;

import java.io.Serializable;

/**
 * A reduced, serializable view of an order with a shipping address attached.
 */
public class SimpleUserOrder implements Serializable {
    public long id;                   // ID
    public long appUserId;            // 用户ID
    public String orderDateTime;      // 订单提交日期
    public String psoId;              // 订单编号
    public int appUserAddressId;      // 收货地址Id
    public String status;             // 订单状态
    public long appMallStoreId;       // 店铺ID

    public String currencyType;       // 货币标识
    public String currencyCode;       // 货币符号
    public String currencyName;       // 货币名称

    public long currencyId;           // 货币id
    public double sumNumber;          // 总数量
    public double sumPackingNumber;   // 总包装量
    public double totalPrice;         // 总金额

    public String memo;               // 备注
    public ReqUserAddress userAddress;  // 收货地址

    public SimpleUserOrder() {
    }

    /**
     * A null target throws NullPointerException. id is taken from target.sid, not the local ID.
     * currencyId has no counterpart in UserOrder and stays 0.
     */
    public SimpleUserOrder(UserOrder target) {
        this.id = target.sid;
        this.appUserId = target.appUserId;
        this.orderDateTime = target.orderDateTime;
        this.psoId = target.psoId;
        this.appUserAddressId = target.appUserAddressId;
        this.status = target.status;
        this.appMallStoreId = target.appMallStoreId;

        this.currencyType = target.currencyType;
        this.currencyCode = target.currencyCode;
        this.currencyName = target.currencyName;

        this.sumNumber = target.sumNumber;
        this.sumPackingNumber = target.sumPackingNumber;
        this.totalPrice = target.totalPrice;

        this.memo = target.memo;
        // This copies the reference, so both orders share one address object and a change through
        // either shows in both.
        this.userAddress = target.appUserAddress;
    }
}
