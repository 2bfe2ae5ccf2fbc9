/*
 * Groups the system settings as one object, each field a typed setting: BaseSettings for text
 * values, BooleanSettings for switches, DoubleSettings for numbers, plus ImageSettings and
 * CurrencySettings. Fields are named in upper camel case with no SerializedName annotation, so
 * under Gson's default naming each field name is also its JSON key, and renaming one stops it from
 * being filled.
 */
package com.brivofen.api.bean.settings;

import java.util.List;

public class SystemSettings {

    public BooleanSettings EnableSaleOrderTax;
    public ImageSettings AppImageDefaultID;
    public ImageSettings AppMallLogoID;
    public ImageSettings AppSliderImage1ID;
    public ImageSettings AppSliderImage2ID;
    public ImageSettings AppSliderImage3ID;
    public ImageSettings CompanyContactQRcodeID;
    /**
     * The base, second, third and cost currency settings all reuse CurrencySettings.
     */
    public CurrencySettings BaseCurrencyID;
    public DoubleSettings DefaultTax;
    public BaseSettings DefaultSalePackageType;
    public BaseSettings EnableColor;
    public BaseSettings EnableSize;

    public BaseSettings UnitUnit;
    public BaseSettings BagUnit;
    public BaseSettings BigBagUnit;
    public BaseSettings BoxUnit;

    public BooleanSettings EnableSaleNumberCarry;

    public BaseSettings PrintEnd;
    public BaseSettings CompanyContactPhone1;
    public BaseSettings CompanyContactPhone2;
    public BaseSettings CompanyContactName;
    public BaseSettings CompanyContactAddress;
    public BaseSettings CompanyName;
    public BaseSettings CompanyShopWebsite;

    /**
     * Currencies is the only list here; every other field holds one setting, and a key absent from
     * the input leaves its field null.
     */
    public List<CurrencySettings> Currencies;

    public BaseSettings AppMallUrl;
    public BaseSettings AppMallEmail;
    public BaseSettings AppMallPhone;
    public BaseSettings AppMallName;
    public BaseSettings AppMallZone;
    public BaseSettings AppMallDefaultSalePackage;

    public BooleanSettings AppMallShowStock;
    public BooleanSettings AppMallEnableOverSale;
    public BooleanSettings AppMallEnableUnit;
    public BooleanSettings AppMallEnableBag;
    public BooleanSettings AppMallEnableBigBag;
    public BooleanSettings AppMallEnableBox;
    public BooleanSettings AppClickOpenSubClass;
    public BooleanSettings AppEnableHelixPrice;
    public BooleanSettings AppEnableGroupPrice;

    public BaseSettings SaleType;
    public BaseSettings AppDefaultPriceGroup;

    public DoubleSettings AppMallMinOrderPrice;

    public CurrencySettings SecondCurrencyID;
    public CurrencySettings ThirdCurrencyID;
    public CurrencySettings CostCurrencyID;
}
