/*
 * Gathers screen size, the selected position, currency, tax, exchange rate, price groups and
 * enabled packing units into one object, along with name-formatting and packing helpers. It has no
 * constructor or methods, so every field starts at its Java default (0, false or null) until set.
 * Nothing links related fields, so pairs such as enableTax with appTax, or multiSpec with specMap,
 * must be kept consistent by whoever fills them.
 */
package com.brivofen.api.bean;

import com.brivofen.sale.PackUnit;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;

import java.util.Map;

public class SwipeParameter {
    public int screenWidth;
    public int screenHeight;
    public int selectPosition;
    public CategoryNameFormatter productUtils;
    public int decimals;
    public String currency;
    public String curSpecUnit;
    public double appTax;
    public double exchangeRate;
    public long appUserId;
    public long appMallStoreId;
    public CurrencySettings currencySettings;
    public String appUserPriceGroup; // 客户类别(分组) 批发价/普通价
    public PackUnit defSaleSpecType;
    public boolean enableSaleNumberCarry;
    public int showTitleMode; // language mode
    public boolean enableTax;// enable tax calculator.
    public boolean enableGroupPrice;
    public String currencyType;
    public String defPriceGroup;
    public String salePriceGroup;
    public boolean enableBox;// 启用主单位
    public boolean enableBag;// 启用副单位
    public boolean enableBigBag;// 启用包装单位
    public boolean enableUnit;// 启用规格单位
    public boolean enableHelixPrice; // 启用螺纹报价
    public boolean multiSpec;
    /**
     * Maps String keys to String values, and stays null unless assigned.
     */
    public Map<String, String> specMap;
    public PackingCalculator transfer;

}
