/*
 * Purchase details request: account credentials, an update-unit-price switch, cost currency, the
 * target purchase order id and the lines.
 */
package com.brivofen.api.bean.req;

import com.brivofen.api.bean.purchase.PurchaseDetail;

import java.util.List;

public class ReqPurchaseDetails {
    public String username;
    public String password;
    public boolean updateUnitPrice;
    public String costCurrency;
    public long purchaseOrderId;
    public List<PurchaseDetail> details;
}
