/*
 * Holds one user order as a mutable record that Gson can read from or write to JSON. Each linked
 * user, address and mall store is carried twice, once as a raw JSON string and once as a parsed
 * object field. Every field is public and the getters and setters only read or assign, so writing
 * a field directly has the same effect as calling its setter. Nothing here checks values or keeps
 * a JSON string in step with its parsed object. The full constructor fills every field except the
 * three parsed objects, which stay null until assigned directly.
 */
package com.brivofen.api.bean.order;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.mallStore.MallStore;

public class UserOrder {
	public Long ID;
    /**
     * The annotation binds the JSON key "id" to sid. When the key is absent sid stays 0, which
     * looks the same as an explicit 0.
     */
    @SerializedName("id")
    public long sid;
    public int dayIndex;
    public String orderDateTime;
    public String auoId;
    public String psoId;
    /**
     * Kept as int while the other ids are long. Gson therefore throws JsonSyntaxException for a
     * JSON value above 2147483647 instead of storing it, and setAppUserAddressId accepts only an
     * int.
     */
    public int appUserAddressId;
    public String errorMsg;
    public String status;
    public long appMallStoreId;
    public long appUserId;
    public long preSaleOrderId;
    public String currencyType;
    public String currencyCode;
    public String currencyName;
    public double sumNumber;
    public double sumPackingNumber;
    public double totalPrice;
    public String memo;

    /**
     * Gson reads and writes the string and the object of each pair independently, so changing
     * appUserJson never rebuilds appUser, and changing appUser never rewrites appUserJson.
     */
    public String appUserJson;
    public UserProfile appUser;
    public String appUserAddressJson;
    public UserAddress appUserAddress;
    public String appMallStoreJson;
    public MallStore appMallStore;

    public String downloadTime;
    public String lastUpdateTime;
    /**
     * Gson calls this no-arg constructor when present, so fields missing from the JSON keep Java
     * defaults: 0 for numbers, and null for ID, strings and the parsed objects.
     */
    public UserOrder() {
    }

    /**
     * Arguments are positional, and several runs share a type: sumNumber, sumPackingNumber and
     * totalPrice, or the five strings from appUserJson to lastUpdateTime. A swapped pair still
     * compiles and silently stores values in the wrong fields. appUser, appUserAddress and
     * appMallStore are not parameters and remain null.
     */
    public UserOrder(Long ID, long sid, int dayIndex, String orderDateTime, String auoId, String psoId, int appUserAddressId, String errorMsg, String status, long appMallStoreId, long appUserId, long preSaleOrderId, String currencyType, String currencyCode, String currencyName, double sumNumber, double sumPackingNumber, double totalPrice, String memo, String appUserJson, String appUserAddressJson, String appMallStoreJson, String downloadTime, String lastUpdateTime) {
        this.ID = ID;
        this.sid = sid;
        this.dayIndex = dayIndex;
        this.orderDateTime = orderDateTime;
        this.auoId = auoId;
        this.psoId = psoId;
        this.appUserAddressId = appUserAddressId;
        this.errorMsg = errorMsg;
        this.status = status;
        this.appMallStoreId = appMallStoreId;
        this.appUserId = appUserId;
        this.preSaleOrderId = preSaleOrderId;
        this.currencyType = currencyType;
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
        this.sumNumber = sumNumber;
        this.sumPackingNumber = sumPackingNumber;
        this.totalPrice = totalPrice;
        this.memo = memo;
        this.appUserJson = appUserJson;
        this.appUserAddressJson = appUserAddressJson;
        this.appMallStoreJson = appMallStoreJson;
        this.downloadTime = downloadTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getAppMallStoreId() {
        return this.appMallStoreId;
    }

    public String getAppMallStoreJson() {
        return this.appMallStoreJson;
    }

    public int getAppUserAddressId() {
        return this.appUserAddressId;
    }

    public String getAppUserAddressJson() {
        return this.appUserAddressJson;
    }

    public long getAppUserId() {
        return this.appUserId;
    }

    public String getAppUserJson() {
        return this.appUserJson;
    }

    public String getAuoId() {
        return this.auoId;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getCurrencyName() {
        return this.currencyName;
    }

    public String getCurrencyType() {
        return this.currencyType;
    }

    public int getDayIndex() {
        return this.dayIndex;
    }

    public String getDownloadTime() {
        return this.downloadTime;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    /**
     * Returns the boxed value, which is null on an instance from the no-arg constructor until
     * setID runs.
     */
    public Long getID() {
        return this.ID;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getOrderDateTime() {
        return this.orderDateTime;
    }

    public long getPreSaleOrderId() {
        return this.preSaleOrderId;
    }

    public String getPsoId() {
        return this.psoId;
    }

    public long getSid() {
        return sid;
    }

    public String getStatus() {
        return this.status;
    }

    public double getSumNumber() {
        return this.sumNumber;
    }

    public double getSumPackingNumber() {
        return this.sumPackingNumber;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    /**
     * Like every setter below, this only assigns a value, with no range or null check. It leaves
     * appMallStore and appMallStoreJson as they were.
     */
    public void setAppMallStoreId(long appMallStoreId) {
        this.appMallStoreId = appMallStoreId;
    }

    public void setAppMallStoreJson(String appMallStoreJson) {
        this.appMallStoreJson = appMallStoreJson;
    }

    public void setAppUserAddressId(int appUserAddressId) {
        this.appUserAddressId = appUserAddressId;
    }

    public void setAppUserAddressJson(String appUserAddressJson) {
        this.appUserAddressJson = appUserAddressJson;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public void setAppUserJson(String appUserJson) {
        this.appUserJson = appUserJson;
    }

    public void setAuoId(String auoId) {
        this.auoId = auoId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public void setPreSaleOrderId(long preSaleOrderId) {
        this.preSaleOrderId = preSaleOrderId;
    }

    public void setPsoId(String psoId) {
        this.psoId = psoId;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSumNumber(double sumNumber) {
        this.sumNumber = sumNumber;
    }

    public void setSumPackingNumber(double sumPackingNumber) {
        this.sumPackingNumber = sumPackingNumber;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
