/*
 * Builds one shared default user record in a static initializer when the class is first loaded.
 * The user gets a fixed id and both blocking flags cleared, and is linked to a demo store whose
 * sid and storeId match the user's appMallStoreId of 1. The field is public and mutable, so a
 * change made by any caller is seen by every other reader.
 */
package com.brivofen.oyou;

import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;

public class AppDefaults {
    public static UserStore defaultUser;

    static {
        defaultUser = new UserStore();
        defaultUser.appUserId = 999999L;
        defaultUser.appMallStoreId = 1L;
        defaultUser.userBlockStore = false;
        defaultUser.storeBlockUser = false;
        defaultUser.lastViewTime = 0L;

        MallStore mallStore = new MallStore();
        mallStore.sid = 1L;
        mallStore.storeId = "1";
        mallStore.storeName = "DemoStore";
        mallStore.currencyName = "FT";
        mallStore.currencyCode = "FT";
        mallStore.status = "Active";
        mallStore.mallZone = "Chile";
        mallStore.mallClass = "Retail";
        mallStore.url = "https://store.example";
        mallStore.phone = "";
        mallStore.email = "";
        mallStore.intro = "示例超市";
        mallStore.logoUrl = "";
        mallStore.memo = "";

        defaultUser.appMallStore = mallStore;
    }
}
