/*
 * Carries a per-store cart header for one user: store identity and display data, currency details,
 * running totals, sync times and two boolean markers. The totals total, sumNumber,
 * sumPackingNumber and sumTotalPrice are stored values, not computed here, so code that changes
 * cart lines has to refresh them itself. Objects are built either through the all-fields
 * constructor or empty and then filled by the setters; every accessor only reads or writes its
 * field.
 */
package com.brivofen.api.bean.order;

/**
 * 购物车
 */

public class Cart {
    /**
     * Boxed so it can be null; the no-argument constructor leaves it null, unlike the primitive
     * ids below, which start at 0.
     */
    public Long ID;
    /**
     * Together with appUserId this names the store and owner of the cart; both are primitive
     * longs, so an unset value reads as 0, not null.
     */
    public long appMallStoreId; // 商铺ID
    public long appUserId; // 用户id
    /**
     * Four separate currency fields (id, name, code, type) are held side by side, and nothing here
     * keeps them consistent with one another.
     */
    public long currencyId; // 货币ID
    public String currencyName; // 货币名称
    public String currencyCode; // 货币符号
    /**
     * Stored only; nothing in the class rounds sumTotalPrice to this many places, so with 2 a
     * value such as 12.345 stays 12.345 here.
     */
    public int currencyDecimals; // 货币小数位
    public String defaultSalePackageUnit; // 默认销售包装单位
    public String storeName; // 商铺名称
    public String storeLogoUrl; // 商铺logo路径
    public String storeUrl; // 商铺url
    /**
     * An int count kept apart from the double sumNumber; no code here keeps the two in step, so
     * each has to be set on its own.
     */
    public int total; // 数量
    public double sumNumber; // 合计数量
    public double sumPackingNumber; // 合计包装量
    /**
     * Held as a double, so sums built into it carry binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    public double sumTotalPrice; // 合计金额
    public String currencyType; // 货币标识
    /**
     * All four time fields are plain strings, so no format is enforced and nothing here compares
     * or parses them.
     */
    public String expireTime; // 过期时间
    public String lastUpdateTime; // 最后更新时间
    public String downloadTime; // 下载时间
    public String uploadTime; // 上传时间
    /**
     * A bare marker with no meaning fixed by this class; it starts false with the no-argument
     * constructor.
     */
    public boolean flag; // 标记
    /**
     * Its accessors are getIsSyncDetails and setIsSyncDetails, keeping the is prefix inside the
     * method name.
     */
    public boolean isSyncDetails; // 详单同步标记
    /**
     * Stored only; no method here applies this rate to sumTotalPrice.
     */
    public double storeVatRate;// 商铺增值税率

    public Cart() {
    }

    /**
     * Takes all 23 fields in declaration order; adding a field means updating this signature and
     * every caller that uses it.
     */
    public Cart(Long ID, long appMallStoreId, long appUserId, long currencyId, String currencyName, String currencyCode, int currencyDecimals, String defaultSalePackageUnit, String storeName, String storeLogoUrl, String storeUrl, int total, double sumNumber, double sumPackingNumber, double sumTotalPrice, String currencyType, String expireTime, String lastUpdateTime, String downloadTime, String uploadTime, boolean flag, boolean isSyncDetails, double storeVatRate) {
        this.ID = ID;
        this.appMallStoreId = appMallStoreId;
        this.appUserId = appUserId;
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.currencyCode = currencyCode;
        this.currencyDecimals = currencyDecimals;
        this.defaultSalePackageUnit = defaultSalePackageUnit;
        this.storeName = storeName;
        this.storeLogoUrl = storeLogoUrl;
        this.storeUrl = storeUrl;
        this.total = total;
        this.sumNumber = sumNumber;
        this.sumPackingNumber = sumPackingNumber;
        this.sumTotalPrice = sumTotalPrice;
        this.currencyType = currencyType;
        this.expireTime = expireTime;
        this.lastUpdateTime = lastUpdateTime;
        this.downloadTime = downloadTime;
        this.uploadTime = uploadTime;
        this.flag = flag;
        this.isSyncDetails = isSyncDetails;
        this.storeVatRate = storeVatRate;
    }

    public long getAppMallStoreId() {
        return this.appMallStoreId;
    }

    public long getAppUserId() {
        return this.appUserId;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public int getCurrencyDecimals() {
        return this.currencyDecimals;
    }

    public long getCurrencyId() {
        return this.currencyId;
    }

    public String getCurrencyName() {
        return this.currencyName;
    }

    public String getCurrencyType() {
        return this.currencyType;
    }

    public String getDefaultSalePackageUnit() {
        return this.defaultSalePackageUnit;
    }

    public String getDownloadTime() {
        return this.downloadTime;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    /**
     * A boolean read through a get-prefixed name rather than isFlag, so code looking up accessors
     * by name must use getFlag.
     */
    public boolean getFlag() {
        return this.flag;
    }

    public Long getID() {
        return this.ID;
    }

    public boolean getIsSyncDetails() {
        return this.isSyncDetails;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getStoreLogoUrl() {
        return this.storeLogoUrl;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public String getStoreUrl() {
        return this.storeUrl;
    }

    public double getStoreVatRate() {
        return this.storeVatRate;
    }

    public double getSumNumber() {
        return this.sumNumber;
    }

    public double getSumPackingNumber() {
        return this.sumPackingNumber;
    }

    public double getSumTotalPrice() {
        return this.sumTotalPrice;
    }

    public int getTotal() {
        return this.total;
    }

    public String getUploadTime() {
        return this.uploadTime;
    }

    public void setAppMallStoreId(long appMallStoreId) {
        this.appMallStoreId = appMallStoreId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyDecimals(int currencyDecimals) {
        this.currencyDecimals = currencyDecimals;
    }

    public void setCurrencyId(long currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDefaultSalePackageUnit(String defaultSalePackageUnit) {
        this.defaultSalePackageUnit = defaultSalePackageUnit;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setIsSyncDetails(boolean isSyncDetails) {
        this.isSyncDetails = isSyncDetails;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setStoreVatRate(double storeVatRate) {
        this.storeVatRate = storeVatRate;
    }

    public void setSumNumber(double sumNumber) {
        this.sumNumber = sumNumber;
    }

    public void setSumPackingNumber(double sumPackingNumber) {
        this.sumPackingNumber = sumPackingNumber;
    }

    public void setSumTotalPrice(double sumTotalPrice) {
        this.sumTotalPrice = sumTotalPrice;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
