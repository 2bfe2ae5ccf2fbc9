/*
 * Builds a map from each pack unit's label to its display name, plus an
 * "appDefaultSalePackageType" entry naming the default sale pack. One method reads the names from
 * the store preferences; the other takes them from an AppMallStoreSettings object.
 */
package com.brivofen.calc;

import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.HashMap;
import java.util.Map;

public class UnitNameMap {

    /**
     * Passes "" as the default for the four names, and the Unit label as the default for the
     * default sale pack.
     */
    public Map<String, String> loadUnitNames() {
        Map<String, String> unitNameMap = new HashMap<>();
        SharePreferenceUtils preferenceUtils = KFTApplication.getInstance().getAppStorePrefs();
        unitNameMap.put(PackUnit.Box.getLabel(), preferenceUtils.getString("appBoxUnit", ""));
        unitNameMap.put(PackUnit.BigBag.getLabel(), preferenceUtils.getString("appBigBagUnit", ""));
        unitNameMap.put(PackUnit.Bag.getLabel(), preferenceUtils.getString("appBagUnit", ""));
        unitNameMap.put(PackUnit.Unit.getLabel(), preferenceUtils.getString("appUnitUnit", ""));
        unitNameMap.put("appDefaultSalePackageType", preferenceUtils.getString("appDefaultSalePackageType", PackUnit.Unit.getLabel()));
        return unitNameMap;
    }

    /**
     * Copies the names as given, nulls included. Only an empty defaultSalePackageType is replaced;
     * for example, "" becomes the Unit label.
     */
    public Map<String, String> buildUnitNames(AppMallStoreSettings ams) {
        Map<String, String> unitNameMap = new HashMap<>();
        unitNameMap.put(PackUnit.Box.getLabel(), ams.boxUnit);
        unitNameMap.put(PackUnit.BigBag.getLabel(), ams.bigBagUnit);
        unitNameMap.put(PackUnit.Bag.getLabel(), ams.bagUnit);
        unitNameMap.put(PackUnit.Unit.getLabel(), ams.unitUnit);
        unitNameMap.put("appDefaultSalePackageType", StringUtils.isEmpty(ams.defaultSalePackageType) ? PackUnit.Unit.getLabel() : ams.defaultSalePackageType);
        return unitNameMap;
    }
}
