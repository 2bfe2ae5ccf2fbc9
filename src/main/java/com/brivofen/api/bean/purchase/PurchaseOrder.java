/*
 * Holds a purchase order header with its supplier, currency, totals, counts and status strings as
 * public fields, and can be written with Java serialization.
 */
package com.brivofen.api.bean.purchase;

import com.brivofen.api.bean.store.Currency;
import com.brivofen.api.bean.SupplierBean;

import java.io.Serializable;

/**
 * Java serialization also writes supplier and currency. Unless they are null, their classes must
 * implement Serializable, or writeObject throws NotSerializableException.
 */
public class PurchaseOrder implements Serializable{
		
	public Long id;
	
	public String poId;
	public int dayIndex;
	public boolean temp;
	public long supplierId;
    public SupplierBean supplier;//订单对应的供应商
	public long detailsCount;//子订单条目
    public String orderDateTime;//订单创建日期
    public String memo;
    public long currencyId;
    public Currency currency;
    //货币总金额
    public double totalPrice;
    
	public String vatStockStatus;
	public String confirmStatus;
	public String paymentDateTime;//确定/付款时间
	
	public String stockStatus;
    //订单总数量
    public double sumNumber;
    public double sumRecvNumber;//已收货总数
    public double arrivedNumber;
    
    public double sumBox;
    public double sumBigBag;
    public double sumBag;
    public double sumUnit;


}
