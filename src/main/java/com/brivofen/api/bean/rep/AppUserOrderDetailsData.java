/*
 * Wraps one page of user-order detail lines with a record count beside the list.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.purchase.AppUserOrderDetail;

import java.util.List;

public class AppUserOrderDetailsData {

    public int recordCount;
    public List<AppUserOrderDetail> records;
}
