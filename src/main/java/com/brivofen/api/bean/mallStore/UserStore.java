/*
 * Describes one user's link to a store: user and store ids, block flags in both directions, a cart
 * count and a view time, plus a flat copy of the store's display fields. The store's own record
 * can sit in appMallStore, and toMallStore copies most of its display fields onto this object's
 * fields of the same name. Until that call runs, or when appMallStore is null, the flat fields
 * keep whatever the constructor, the setters or deserialization put there. Gson maps the JSON key
 * "id" onto sid, while ID keeps its own name.
 */
package com.brivofen.api.bean.mallStore;

import com.google.gson.annotations.SerializedName;
import com.brivofen.core.util.StringUtils;

public class UserStore {
    public Long ID;
    /**
     * Read from the JSON key "id"; kept apart from the boxed ID, which can be null while this
     * defaults to 0.
     */
    @SerializedName("id") public long sid;
    public long appUserId;  // 对应App端用户Id
    public String source;   // 来源
    public long appMallStoreId;  //对应App端加盟店Id
    public boolean userBlockStore; //对应App端用户屏蔽加盟店
    public boolean storeBlockUser; //对应App端加盟店屏蔽用户
    /**
     * A long, unlike lastUpdateTime, expireTime and lastClickTime, which are strings; nothing here
     * converts one form to the other.
     */
    public long lastViewTime;

    public long creatorId;
    public boolean deleted;

    public int numberInCart;

    // 对应MallStore字段
    public String storeId;
    public String storeName;
    public String currencyName;
    public String currencyCode;
    public String defaultSalePackageType;
    public String defaultSalePackageUnit;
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
    /**
     * Set only through the constructor or its setter; toMallStore neither reads nor writes it.
     */
    public String appMallStoreJson;
    /**
     * recommend and the three time strings after it are not touched by toMallStore, so they keep
     * their earlier values even after the store fields are copied.
     */
    public boolean recommend;
    public String lastUpdateTime;
    public String expireTime;
    public String lastClickTime;

    // 对应加盟店
    public MallStore appMallStore;
    /**
     * Assigns each argument to the field of the same name and leaves appMallStore null. Many
     * adjacent parameters share the type String, so a call with two arguments swapped still
     * compiles; callers must follow this order exactly.
     */
    public UserStore(Long ID, long sid, long appUserId, String source, long appMallStoreId,
            boolean userBlockStore, boolean storeBlockUser, long lastViewTime, long creatorId,
            boolean deleted, int numberInCart, String storeId, String storeName,
            String currencyName, String currencyCode, String defaultSalePackageType,
            String defaultSalePackageUnit, String mallZone, String mallClass, String url,
            String phone, String email, String intro, String logoUrl,
            boolean needInvitationCode, boolean enableRecommend, String memo,
            String appMallStoreJson, boolean recommend, String lastUpdateTime, String expireTime,
            String lastClickTime) {
        this.ID = ID;
        this.sid = sid;
        this.appUserId = appUserId;
        this.source = source;
        this.appMallStoreId = appMallStoreId;
        this.userBlockStore = userBlockStore;
        this.storeBlockUser = storeBlockUser;
        this.lastViewTime = lastViewTime;
        this.creatorId = creatorId;
        this.deleted = deleted;
        this.numberInCart = numberInCart;
        this.storeId = storeId;
        this.storeName = storeName;
        this.currencyName = currencyName;
        this.currencyCode = currencyCode;
        this.defaultSalePackageType = defaultSalePackageType;
        this.defaultSalePackageUnit = defaultSalePackageUnit;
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
        this.appMallStoreJson = appMallStoreJson;
        this.recommend = recommend;
        this.lastUpdateTime = lastUpdateTime;
        this.expireTime = expireTime;
        this.lastClickTime = lastClickTime;
    }
    /**
     * Leaves objects null, numbers 0 and booleans false; Gson can use it, and fields absent from
     * the JSON keep these defaults.
     */
    public UserStore() {
    }
    public long getAppMallStoreId() {
        return this.appMallStoreId;
    }
    public String getAppMallStoreJson() {
        return this.appMallStoreJson;
    }
    public long getAppUserId() {
        return this.appUserId;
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
    public boolean getDeleted() {
        return this.deleted;
    }
    public String getEmail() {
        return this.email;
    }
    public boolean getEnableRecommend() {
        return this.enableRecommend;
    }
    public String getExpireTime() {
        return this.expireTime;
    }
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
    public long getLastViewTime() {
        return this.lastViewTime;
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
    /**
     * An int, so it is 0 by default and also when the JSON omits it.
     */
    public int getNumberInCart() {
        return this.numberInCart;
    }
    public String getPhone() {
        return this.phone;
    }
    public boolean getRecommend() {
        return this.recommend;
    }
    public long getSid() {
        return this.sid;
    }
    public String getSource() {
        return this.source;
    }
    public boolean getStoreBlockUser() {
        return this.storeBlockUser;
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
    public boolean getUserBlockStore() {
        return this.userBlockStore;
    }
    public void setAppMallStoreId(long appMallStoreId) {
        this.appMallStoreId = appMallStoreId;
    }
    public void setAppMallStoreJson(String appMallStoreJson) {
        this.appMallStoreJson = appMallStoreJson;
    }
    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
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
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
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
    public void setLastViewTime(long lastViewTime) {
        this.lastViewTime = lastViewTime;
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
    public void setNumberInCart(int numberInCart) {
        this.numberInCart = numberInCart;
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
    public void setSource(String source) {
        this.source = source;
    }
    public void setStoreBlockUser(boolean storeBlockUser) {
        this.storeBlockUser = storeBlockUser;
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
    public void setUserBlockStore(boolean userBlockStore) {
        this.userBlockStore = userBlockStore;
    }

    /**
     * Overwrites the flat store fields with the values held in appMallStore. Only mallClass and
     * mallZone are normalised; every other field is copied as is, nulls included. recommend,
     * lastUpdateTime, expireTime, lastClickTime, appMallStoreJson and appMallStoreId are left as
     * they were. Calling it twice with the same appMallStore gives the same result.
     */
    public void toMallStore(){
        // With no embedded store, the method returns without changing anything, so the flat fields
        // keep their previous values rather than being cleared.
        if (appMallStore == null) {
            return;
        }

        // The store's own ids, ID and sid, are not copied: storeId is the only identifier taken
        // over.
        this.storeId = appMallStore.storeId;
        this.storeName = appMallStore.storeName;
        this.currencyName = appMallStore.currencyName;
        this.currencyCode = appMallStore.currencyCode;
        this.defaultSalePackageType = appMallStore.defaultSalePackageType;
        this.defaultSalePackageUnit = appMallStore.defaultSalePackageUnit;
        // When StringUtils.isEmpty reports the value empty, "" is stored instead. A mallClass of
        // "" stays "", while "A" is copied as "A".
        this.mallClass = StringUtils.isEmpty(appMallStore.mallClass) ? "" : appMallStore.mallClass;
        this.mallZone = StringUtils.isEmpty(appMallStore.mallZone) ? "" : appMallStore.mallZone;
        // Copied as is, so a null url in appMallStore replaces a url this object already had with
        // null.
        this.url = appMallStore.url;
        this.phone = appMallStore.phone;
        this.email = appMallStore.email;
        this.intro = appMallStore.intro;
        this.logoUrl = appMallStore.logoUrl;
        this.needInvitationCode = appMallStore.needInvitationCode;
        this.enableRecommend = appMallStore.enableRecommend;
        // The last field copied; headAccessCode, accessCode, status, code and invitationCode exist
        // only on MallStore and are not carried over.
        this.memo = appMallStore.memo;
    }
}
