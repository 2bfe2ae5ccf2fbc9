/*
 * Holds one store's settings as a plain data object. Every field is public and also has a matching
 * getter and setter, so direct field access and the accessors read and write the same value.
 * Several groups of settings are kept as raw JSON strings that this class never parses: the store,
 * common, group, app-mall, banner and currency settings. Their structure is therefore set only by
 * the code that writes and reads them. Objects come from either the empty constructor, which
 * leaves Java defaults, or the all-field constructor. Nothing here validates or converts a value,
 * or links one field to another.
 */
package com.brivofen.ptutu.dao;

public class AppMallStoreSettings {
   /**
    * Boxed Long, so it is null after the empty constructor and may stay null, unlike the primitive
    * appMallStoreId below, which starts at 0.
    */
   public Long ID;

   public long appMallStoreId;

   /**
    * Plain strings with no format check; storeUrl is neither parsed nor validated here.
    */
   public String storeName;
   public String storeUrl;

   //mall Store json
   public String mallStoreJson;

   //common json
   public String commonSettingsJson;

   //通用分组
   public String groupSettingsJson;

   //App商城特定设置项
   public String appMallSettingsJson;

   /**
    * Raw JSON text like the other Json fields; an empty or malformed value is stored as given and
    * only fails when some reader parses it.
    */
   public String bannerJson;

   /**
    * Both times are kept as text, so no format, time zone or order between them is enforced;
    * comparing them as strings orders them correctly only if every writer uses the same
    * fixed-width format.
    */
   public String lastUpdateTime;
   public String expireTime;
   /**
    * The four unit names line up with the four enable flags below only by naming; nothing here
    * ties a name to its flag or requires a name when that flag is true.
    */
   public String boxUnit;                  //箱单位
   public String bigBagUnit;               //大包单位
   public String bagUnit;                  //包单位
   public String unitUnit;                //个单位

   /**
    * Both package types are free strings with no allowed-value check, and both are null after the
    * empty constructor.
    */
   public String defaultSalePackageType;
   public String webDefaultSalePackageType;     //web 默认销售套餐

   //是否启用箱单位
   public boolean enableBox;

   //是否启用大包
   public boolean enableBigBag;

   //是否启用包
   public boolean enableBag;

   //是否启用单个
   public boolean enableUnit;

   public boolean enableGroupPrice;            //是否启用分组价格
   /**
    * A String, so any numeric group key reaches here as text; it is null until set and is not
    * checked against enableGroupPrice.
    */
   public String defaultGroupPrice;            //默认用户分组 的ID

   public boolean enableHelixPrice;            //是否启用 分阶梯价格
   public boolean enableOverSale;              //是否允许超卖
   public boolean enableColor;
   public boolean enableSize;
   public boolean enableShowStock;             //是否显示库存
   public boolean enableTax;                   //是否含税
   /**
    * A double with no lower-bound check; the empty constructor leaves 0.0, and a negative value is
    * accepted as is.
    */
   public double mallMinOrderPrice;           //网站最低下单金额
   public boolean clickOpenSubClass;           //点击左侧二级 直接打开商品列表
   /**
    * Each currency is one JSON string; the base, second and third currencies are independent
    * fields, and nothing here requires the second before the third.
    */
   public String baseCurrencyJson;             //本币
   public String secondCurrencyJson;           //二级货币
   public String thirdCurrencyJson;            //3级货币
   public String appUserGroupPrice;            //app店铺会员 分组价格

   /**
    * vatRate and defaultTax are two separate doubles; neither is derived from the other or from
    * enableTax, so updating one leaves the others unchanged.
    */
   public double vatRate;
   public double defaultTax;
   public boolean enableSaleNumberCarry;       //销售数量是否允许进位

   /**
    * Leaves every reference field null, every boolean false and every number 0; the fields are
    * then filled through the setters or directly.
    */
   public AppMallStoreSettings() {
   }

   /**
    * Assigns each parameter to the field of the same name, in the order the fields are declared.
    * Many neighbouring parameters share a type, for example enableColor and enableSize are
    * adjacent booleans. Passing two such arguments in swapped order still compiles and stores each
    * value in the other's field.
    */
   public AppMallStoreSettings(Long ID, long appMallStoreId, String storeName,
           String storeUrl, String mallStoreJson, String commonSettingsJson,
           String groupSettingsJson, String appMallSettingsJson, String bannerJson,
           String lastUpdateTime, String expireTime, String boxUnit, String bigBagUnit,
           String bagUnit, String unitUnit, String defaultSalePackageType,
           String webDefaultSalePackageType, boolean enableBox, boolean enableBigBag,
           boolean enableBag, boolean enableUnit, boolean enableGroupPrice,
           String defaultGroupPrice, boolean enableHelixPrice, boolean enableOverSale,
           boolean enableColor, boolean enableSize, boolean enableShowStock,
           boolean enableTax, double mallMinOrderPrice, boolean clickOpenSubClass,
           String baseCurrencyJson, String secondCurrencyJson, String thirdCurrencyJson,
           String appUserGroupPrice, double vatRate, double defaultTax,
           boolean enableSaleNumberCarry) {
       // ID may be passed as null; it is stored without unboxing, so no exception arises here.
       this.ID = ID;
       this.appMallStoreId = appMallStoreId;
       this.storeName = storeName;
       this.storeUrl = storeUrl;
       this.mallStoreJson = mallStoreJson;
       this.commonSettingsJson = commonSettingsJson;
       this.groupSettingsJson = groupSettingsJson;
       this.appMallSettingsJson = appMallSettingsJson;
       this.bannerJson = bannerJson;
       this.lastUpdateTime = lastUpdateTime;
       this.expireTime = expireTime;
       this.boxUnit = boxUnit;
       this.bigBagUnit = bigBagUnit;
       this.bagUnit = bagUnit;
       this.unitUnit = unitUnit;
       this.defaultSalePackageType = defaultSalePackageType;
       this.webDefaultSalePackageType = webDefaultSalePackageType;
       this.enableBox = enableBox;
       this.enableBigBag = enableBigBag;
       this.enableBag = enableBag;
       this.enableUnit = enableUnit;
       this.enableGroupPrice = enableGroupPrice;
       this.defaultGroupPrice = defaultGroupPrice;
       this.enableHelixPrice = enableHelixPrice;
       this.enableOverSale = enableOverSale;
       this.enableColor = enableColor;
       this.enableSize = enableSize;
       this.enableShowStock = enableShowStock;
       this.enableTax = enableTax;
       // Copied as is, so a negative or NaN minimum passes through unchanged.
       this.mallMinOrderPrice = mallMinOrderPrice;
       this.clickOpenSubClass = clickOpenSubClass;
       this.baseCurrencyJson = baseCurrencyJson;
       this.secondCurrencyJson = secondCurrencyJson;
       this.thirdCurrencyJson = thirdCurrencyJson;
       this.appUserGroupPrice = appUserGroupPrice;
       this.vatRate = vatRate;
       this.defaultTax = defaultTax;
       this.enableSaleNumberCarry = enableSaleNumberCarry;
   }

   /**
    * Returns the boxed value, so a caller that assigns it to a primitive long gets a
    * NullPointerException while it is still null.
    */
   public Long getID() {
       return this.ID;
   }

   public void setID(Long ID) {
       this.ID = ID;
   }

   /**
    * Returns 0 when never set, since the field is primitive, so an unset id and an id of 0 look
    * the same.
    */
   public long getAppMallStoreId() {
       return this.appMallStoreId;
   }

   public void setAppMallStoreId(long appMallStoreId) {
       this.appMallStoreId = appMallStoreId;
   }

   public String getStoreName() {
       return this.storeName;
   }

   public void setStoreName(String storeName) {
       this.storeName = storeName;
   }

   public String getStoreUrl() {
       return this.storeUrl;
   }

   public void setStoreUrl(String storeUrl) {
       this.storeUrl = storeUrl;
   }

   public String getMallStoreJson() {
       return this.mallStoreJson;
   }

   public void setMallStoreJson(String mallStoreJson) {
       this.mallStoreJson = mallStoreJson;
   }

   public String getCommonSettingsJson() {
       return this.commonSettingsJson;
   }

   public void setCommonSettingsJson(String commonSettingsJson) {
       this.commonSettingsJson = commonSettingsJson;
   }

   public String getGroupSettingsJson() {
       return this.groupSettingsJson;
   }

   public void setGroupSettingsJson(String groupSettingsJson) {
       this.groupSettingsJson = groupSettingsJson;
   }

   public String getAppMallSettingsJson() {
       return this.appMallSettingsJson;
   }

   public void setAppMallSettingsJson(String appMallSettingsJson) {
       this.appMallSettingsJson = appMallSettingsJson;
   }

   public String getBannerJson() {
       return this.bannerJson;
   }

   public void setBannerJson(String bannerJson) {
       this.bannerJson = bannerJson;
   }

   public String getLastUpdateTime() {
       return this.lastUpdateTime;
   }

   public void setLastUpdateTime(String lastUpdateTime) {
       this.lastUpdateTime = lastUpdateTime;
   }

   public String getExpireTime() {
       return this.expireTime;
   }

   public void setExpireTime(String expireTime) {
       this.expireTime = expireTime;
   }

   public String getBoxUnit() {
       return this.boxUnit;
   }

   public void setBoxUnit(String boxUnit) {
       this.boxUnit = boxUnit;
   }

   public String getBigBagUnit() {
       return this.bigBagUnit;
   }

   public void setBigBagUnit(String bigBagUnit) {
       this.bigBagUnit = bigBagUnit;
   }

   public String getBagUnit() {
       return this.bagUnit;
   }

   public void setBagUnit(String bagUnit) {
       this.bagUnit = bagUnit;
   }

   public String getUnitUnit() {
       return this.unitUnit;
   }

   public void setUnitUnit(String unitUnit) {
       this.unitUnit = unitUnit;
   }

   public String getDefaultSalePackageType() {
       return this.defaultSalePackageType;
   }

   public void setDefaultSalePackageType(String defaultSalePackageType) {
       this.defaultSalePackageType = defaultSalePackageType;
   }

   public String getWebDefaultSalePackageType() {
       return this.webDefaultSalePackageType;
   }

   public void setWebDefaultSalePackageType(String webDefaultSalePackageType) {
       this.webDefaultSalePackageType = webDefaultSalePackageType;
   }

   /**
    * Returns the flag as stored; like the other enable getters, it does not check the related unit
    * name or any other field.
    */
   public boolean getEnableBox() {
       return this.enableBox;
   }

   public void setEnableBox(boolean enableBox) {
       this.enableBox = enableBox;
   }

   public boolean getEnableBigBag() {
       return this.enableBigBag;
   }

   public void setEnableBigBag(boolean enableBigBag) {
       this.enableBigBag = enableBigBag;
   }

   public boolean getEnableBag() {
       return this.enableBag;
   }

   public void setEnableBag(boolean enableBag) {
       this.enableBag = enableBag;
   }

   public boolean getEnableUnit() {
       return this.enableUnit;
   }

   public void setEnableUnit(boolean enableUnit) {
       this.enableUnit = enableUnit;
   }

   public boolean getEnableGroupPrice() {
       return this.enableGroupPrice;
   }

   public void setEnableGroupPrice(boolean enableGroupPrice) {
       this.enableGroupPrice = enableGroupPrice;
   }

   public String getDefaultGroupPrice() {
       return this.defaultGroupPrice;
   }

   public void setDefaultGroupPrice(String defaultGroupPrice) {
       this.defaultGroupPrice = defaultGroupPrice;
   }

   public boolean getEnableHelixPrice() {
       return this.enableHelixPrice;
   }

   public void setEnableHelixPrice(boolean enableHelixPrice) {
       this.enableHelixPrice = enableHelixPrice;
   }

   public boolean getEnableOverSale() {
       return this.enableOverSale;
   }

   public void setEnableOverSale(boolean enableOverSale) {
       this.enableOverSale = enableOverSale;
   }

   public boolean getEnableColor() {
       return this.enableColor;
   }

   public void setEnableColor(boolean enableColor) {
       this.enableColor = enableColor;
   }

   public boolean getEnableSize() {
       return this.enableSize;
   }

   public void setEnableSize(boolean enableSize) {
       this.enableSize = enableSize;
   }

   public boolean getEnableShowStock() {
       return this.enableShowStock;
   }

   public void setEnableShowStock(boolean enableShowStock) {
       this.enableShowStock = enableShowStock;
   }

   public boolean getEnableTax() {
       return this.enableTax;
   }

   public void setEnableTax(boolean enableTax) {
       this.enableTax = enableTax;
   }

   /**
    * Returns the stored minimum untouched; no conversion between the three currency fields is
    * applied.
    */
   public double getMallMinOrderPrice() {
       return this.mallMinOrderPrice;
   }

   public void setMallMinOrderPrice(double mallMinOrderPrice) {
       this.mallMinOrderPrice = mallMinOrderPrice;
   }

   public boolean getClickOpenSubClass() {
       return this.clickOpenSubClass;
   }

   public void setClickOpenSubClass(boolean clickOpenSubClass) {
       this.clickOpenSubClass = clickOpenSubClass;
   }

   public String getBaseCurrencyJson() {
       return this.baseCurrencyJson;
   }

   public void setBaseCurrencyJson(String baseCurrencyJson) {
       this.baseCurrencyJson = baseCurrencyJson;
   }

   public String getSecondCurrencyJson() {
       return this.secondCurrencyJson;
   }

   public void setSecondCurrencyJson(String secondCurrencyJson) {
       this.secondCurrencyJson = secondCurrencyJson;
   }

   public String getThirdCurrencyJson() {
       return this.thirdCurrencyJson;
   }

   public void setThirdCurrencyJson(String thirdCurrencyJson) {
       this.thirdCurrencyJson = thirdCurrencyJson;
   }

   public String getAppUserGroupPrice() {
       return this.appUserGroupPrice;
   }

   public void setAppUserGroupPrice(String appUserGroupPrice) {
       this.appUserGroupPrice = appUserGroupPrice;
   }

   /**
    * Returns the rate exactly as stored; whether it is a fraction such as 0.2 or a percentage such
    * as 20 is not decided here.
    */
   public double getVatRate() {
       return this.vatRate;
   }

   /**
    * Stores any double without a check, including a negative value, NaN or infinity.
    */
   public void setVatRate(double vatRate) {
       this.vatRate = vatRate;
   }

   public double getDefaultTax() {
       return this.defaultTax;
   }

   public void setDefaultTax(double defaultTax) {
       this.defaultTax = defaultTax;
   }

   public boolean getEnableSaleNumberCarry() {
       return this.enableSaleNumberCarry;
   }

   /**
    * Like every other setter here, it only assigns its own field and has no effect on the others.
    */
   public void setEnableSaleNumberCarry(boolean enableSaleNumberCarry) {
       this.enableSaleNumberCarry = enableSaleNumberCarry;
   }


}
