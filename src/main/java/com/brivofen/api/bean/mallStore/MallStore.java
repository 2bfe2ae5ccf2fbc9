/*
 * Holds one store's record as plain mutable data that Gson can read from or write to JSON. Every
 * field is public, and all but invitationCode and added also have a getter and a setter. The full
 * constructor fills the same fields that the accessors cover. Gson maps the JSON key "id" onto
 * sid, while ID keeps its own name, so the two identifiers come from different keys. Time values
 * are kept as strings and nothing here parses or checks them. UserStore embeds an instance of this
 * class and copies part of it into its own flat fields.
 */
package com.brivofen.api.bean.mallStore;

import com.google.gson.annotations.SerializedName;

public class MallStore {
    /**
     * Boxed, so it stays null until something assigns it, unlike sid, which defaults to 0.
     */
    public Long ID;
    /**
     * Gson fills this from the JSON key "id", so code that reads the store's id from JSON must use
     * sid or getSid, not ID.
     */
    @SerializedName("id") public long sid;
    public String storeId;
    public String storeName;
    public String currencyName;
    public String currencyCode;
    public String defaultSalePackageType;
    public String defaultSalePackageUnit;
    public String headAccessCode;
    public String accessCode;
    public String status;
    public String mallZone;
    public String mallClass;
    public String url;
    public String phone;
    public String email;
    public String intro;
    public String logoUrl;
    public boolean needInvitationCode;
    public boolean enableRecommend;
    public String memo;
    public long creatorId;
    public boolean deleted;
    public String code;
    public String expireDateTime;
    public boolean recommend;
    public String lastUpdateTime;
    public String expireTime;
    public String lastClickTime;
    /**
     * Has no getter or setter and is not a constructor argument, so it is set only by direct
     * assignment or by deserialization.
     */
    public MallStoreInvitation invitationCode;

    // 用于判断是否已添加
    public boolean added;
    /**
     * Assigns each argument to the field of the same name in declaration order, and leaves
     * invitationCode null and added false. Since several adjacent parameters share the type
     * String, a call with two arguments swapped still compiles, so callers must follow this order
     * exactly.
     */
    public MallStore(Long ID, long sid, String storeId, String storeName, String currencyName,
            String currencyCode, String defaultSalePackageType, String defaultSalePackageUnit,
            String headAccessCode, String accessCode, String status, String mallZone, String mallClass,
            String url, String phone, String email, String intro, String logoUrl,
            boolean needInvitationCode, boolean enableRecommend, String memo, long creatorId, boolean deleted,
            String code, String expireDateTime, boolean recommend, String lastUpdateTime, String expireTime,
            String lastClickTime) {
        this.ID = ID;
        this.sid = sid;
        this.storeId = storeId;
        this.storeName = storeName;
        this.currencyName = currencyName;
        this.currencyCode = currencyCode;
        this.defaultSalePackageType = defaultSalePackageType;
        this.defaultSalePackageUnit = defaultSalePackageUnit;
        this.headAccessCode = headAccessCode;
        this.accessCode = accessCode;
        this.status = status;
        this.mallZone = mallZone;
        this.mallClass = mallClass;
        this.url = url;
        this.phone = phone;
        this.email = email;
        this.intro = intro;
        this.logoUrl = logoUrl;
        this.needInvitationCode = needInvitationCode;
        this.enableRecommend = enableRecommend;
        this.memo = memo;
        this.creatorId = creatorId;
        this.deleted = deleted;
        this.code = code;
        this.expireDateTime = expireDateTime;
        this.recommend = recommend;
        this.lastUpdateTime = lastUpdateTime;
        this.expireTime = expireTime;
        this.lastClickTime = lastClickTime;
    }
    /**
     * Creates an empty instance in which objects are null, numbers are 0 and booleans are false.
     * Gson can use this constructor, and any field absent from the JSON keeps these defaults.
     */
    public MallStore() {
    }
    public String getAccessCode() {
        return this.accessCode;
    }
    public String getCode() {
        return this.code;
    }
    public long getCreatorId() {
        return this.creatorId;
    }
    public String getCurrencyCode() {
        return this.currencyCode;
    }
    public String getCurrencyName() {
        return this.currencyName;
    }
    public String getDefaultSalePackageType() {
        return this.defaultSalePackageType;
    }
    public String getDefaultSalePackageUnit() {
        return this.defaultSalePackageUnit;
    }
    /**
     * Boolean getters here use the get prefix rather than is, so bean-based tools see properties
     * named deleted, enableRecommend, needInvitationCode and recommend.
     */
    public boolean getDeleted() {
        return this.deleted;
    }
    public String getEmail() {
        return this.email;
    }
    public boolean getEnableRecommend() {
        return this.enableRecommend;
    }
    public String getExpireDateTime() {
        return this.expireDateTime;
    }
    public String getExpireTime() {
        return this.expireTime;
    }
    public String getHeadAccessCode() {
        return this.headAccessCode;
    }
    /**
     * May return null, because ID is boxed and neither constructor requires it.
     */
    public Long getID() {
        return this.ID;
    }
    public String getIntro() {
        return this.intro;
    }
    public String getLastClickTime() {
        return this.lastClickTime;
    }
    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }
    public String getLogoUrl() {
        return this.logoUrl;
    }
    public String getMallClass() {
        return this.mallClass;
    }
    public String getMallZone() {
        return this.mallZone;
    }
    public String getMemo() {
        return this.memo;
    }
    public boolean getNeedInvitationCode() {
        return this.needInvitationCode;
    }
    public String getPhone() {
        return this.phone;
    }
    public boolean getRecommend() {
        return this.recommend;
    }
    /**
     * Returns the value Gson read from the JSON key "id"; 0 means that key was absent or never
     * set.
     */
    public long getSid() {
        return this.sid;
    }
    public String getStatus() {
        return this.status;
    }
    public String getStoreId() {
        return this.storeId;
    }
    public String getStoreName() {
        return this.storeName;
    }
    public String getUrl() {
        return this.url;
    }
    /**
     * Setters store the given value as is, with no null or format check, so a caller can put null
     * into any String field.
     */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
    public void setDefaultSalePackageType(String defaultSalePackageType) {
        this.defaultSalePackageType = defaultSalePackageType;
    }
    public void setDefaultSalePackageUnit(String defaultSalePackageUnit) {
        this.defaultSalePackageUnit = defaultSalePackageUnit;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setEnableRecommend(boolean enableRecommend) {
        this.enableRecommend = enableRecommend;
    }
    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
    public void setHeadAccessCode(String headAccessCode) {
        this.headAccessCode = headAccessCode;
    }
    public void setID(Long ID) {
        this.ID = ID;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public void setLastClickTime(String lastClickTime) {
        this.lastClickTime = lastClickTime;
    }
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    public void setMallClass(String mallClass) {
        this.mallClass = mallClass;
    }
    public void setMallZone(String mallZone) {
        this.mallZone = mallZone;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public void setNeedInvitationCode(boolean needInvitationCode) {
        this.needInvitationCode = needInvitationCode;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
    public void setSid(long sid) {
        this.sid = sid;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
