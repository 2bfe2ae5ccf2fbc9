/*
 * Holds the app-wide constants layered on top of CoreConst: string keys for locally saved values
 * and for server setting names, status and broadcast action strings, order number prefixes, a few
 * durations, and the list of selectable languages. Every field except Languages is a static final
 * compile-time constant, so javac copies its value into each class that reads it, and changing one
 * means rebuilding those classes too. Languages is the only mutable state and is filled once by
 * the static block when the class is first initialised. LocalDB derives its database file name
 * from PKV_APP_STORE.
 */
package com.brivofen.ptutu.global;

import com.brivofen.api.bean.LangBean;
import com.brivofen.core.global.CoreConst;
import com.brivofen.oyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static fields of CoreConst are inherited, so code can read them through KFTConst as well as
 * through CoreConst.
 */
public class KFTConst extends CoreConst {

    /**
     * Both flags are compile-time false, so javac may drop any code guarded by if (IS_USE_DEV_DB)
     * or if (ENCRYPTED) entirely; switching one to true needs a rebuild of every class that reads
     * it.
     */
    public static final boolean IS_USE_DEV_DB = false;
    /** 接口加密 */
    public static final boolean ENCRYPTED = false;

    /**
     * The Deprecated annotation keeps this usable but makes each reference raise a compiler
     * warning; the same holds for the other deprecated keys below.
     */
    @Deprecated
    public static final String APK_CHECK_VERSION = "androidappbuyer";

    @Deprecated
    public static final String APK_DOWNLOAD_URL = "https://downloads.example/download/app.apk";

    /**
     * Its value, APP_STORE, is also the stem of LocalDB's default database file name,
     * APP_STORE.db, so changing it points the app at a different database file.
     */
    public static final String PKV_APP_STORE = "APP_STORE";

    /**
     * A format pattern with one %s slot for the resource id: String.format(RESOURCE_PATH, "42")
     * yields /be/api/resource/download?id=42, a path that starts with a slash.
     */
    public static final String RESOURCE_PATH = "/be/api/resource/download?id=%s";

    // 全局设置 - BEGIN
    public static final String PREFS_IS_LOGIN = "isLogin";

    /**登陆*/
    public static final String PREFS_USER_PROFILE = "userProfile";
    /**
     * These keys are built as the userProfile key plus an underscore suffix; the working-time keys
     * further down follow the same pattern.
     */
    public static final String PREFS_USER_PROFILE_AVATAR = "userProfile_avatar";
    public static final String PREFS_USER_PROFILE_ROLE = "userProfile_role";
    public static final String PREFS_USER_PROFILE_POSITION = "userProfile_position";
    public static final String PREFS_LOCAL_ENABLE_SOUND = "localEnableSound";  //是否启用声音
    public static final String PREFS_LOGIN_ACCOUNT = "login_account";
    public static final String PREFS_LOGIN_EXPIRE_TIME = "loginExpireTime";
    public static final String PREFS_LOGIN_ID = "loginId";
    public static final String PREFS_FIRST_SELECT_LANGUAGE = "firstSelectLanguage";
    public static final String PREFS_HIDE_INSTALL = "hideInstall";
    public static final String PREFS_COMPANY_NAME = "companyName";
    public static final String PREFS_COMPANY_WEBSITE = "CompanyShopWebsite";


    // 全局设置 - END

    // SET_默认系统设置 - BEGIN
    public static final String SET_GROUP_DEFAULT_SETTING = "DefaultSetting";
    // 公司
    public static final String SET_GROUP_COMPANY = "Company";
    public static final String PREFS_COMPANY_CONTACT_NAME = "CompanyContactName";
    public static final String PREFS_COMPANY_CONTACT_PHONE1 = "CompanyContactPhone1";
    public static final String PREFS_COMPANY_CONTACT_PHONE2 = "CompanyContactPhone2";
    public static final String PREFS_COMPANY_CONTACT_ADDRESS = "CompanyContactAddress";
    public static final String PREFS_COMPANY_CONTACT_QRCODE = "CompanyContactQRCode";
    public static final String PREFS_COMPANY_PRINT_END = "CompanyPrintEnd";

    //系统设置（SysSetting）
    public static final String SYS_DEFAULT_RECV_ALL = "DefaultRecvAll";


    // 销售设置（SaleSetting）
    public static final String SALE_OPTION_UNIT_UNIT = "UnitUnit";
    /**
     * The four package units form one group; the PREFS_APP_ unit and enable-unit keys further down
     * repeat the same four names with an app prefix.
     */
    public static final String SALE_OPTION_BAG_UNIT = "BagUnit";
    public static final String SALE_OPTION_BIG_BAG_UNIT = "BigBagUnit";
    public static final String SALE_OPTION_BOX_UNIT = "BoxUnit";

    public static final String SALE_OPTION_DEFAULT_PRICE_GROUP = "DefaultPriceGroup";
    public static final String SALE_OPTION_ENABLE_CHANGE_DISCOUNT = "EnableChangeSaleDiscount";
    public static final String SALE_OPTION_DEFAULT_DISCOUNT = "DefaultSaleDiscount";
    public static final String SALE_OPTION_MAX_SALE_DISCOUNT = "MaxSaleDiscount";
    /**
     * Each currency slot has an ID key in CamelCase and a separate upper-case _JSON key, so the
     * two never collide; COST_CURRENCY_JSON has no matching ID key.
     */
    public static final String SALE_OPTION_BASE_CURRENCY = "BaseCurrencyID";
    public static final String SALE_OPTION_BASE_CURRENCY_JSON = "BASE_CURRENCY_JSON";
    public static final String SALE_OPTION_SECOND_CURRENCY = "SecondCurrencyID";
    public static final String SALE_OPTION_SECOND_CURRENCY_JSON = "SECOND_CURRENCY_JSON";
    public static final String SALE_OPTION_THIRD_CURRENCY = "ThirdCurrencyID";
    public static final String SALE_OPTION_THIRD_CURRENCY_JSON = "THIRD_CURRENCY_JSON";
    public static final String SALE_OPTION_COST_CURRENCY_JSON = "COST_CURRENCY_JSON";
    /**
     * Derived from the base currency key: this one evaluates to BaseCurrencyID_NAME and the next
     * to BaseCurrencyID_DECIMALS, so renaming SALE_OPTION_BASE_CURRENCY renames both.
     */
    public static final String SALE_OPTION_BASE_NAME = SALE_OPTION_BASE_CURRENCY + "_NAME";
    public static final String SALE_OPTION_BASE_DECIMALS = SALE_OPTION_BASE_CURRENCY + "_DECIMALS";
    /**
     * The four enable flags carry the numbers 3 to 6 in both name and value, one each for
     * colour-size, bag, big-bag and box; the scan flags below carry 2 and 3.
     */
    public static final String SYS_ENABLE_BARCODE3 = "EnableColorSizeBarcode3";
    public static final String SYS_ENABLE_BARCODE4 = "EnableBagBarcode4";
    public static final String SYS_ENABLE_BARCODE5 = "EnableBigBagBarcode5";
    public static final String SYS_ENABLE_BARCODE6 = "EnableBoxBarcode6";
    public static final String SALE_OPTION_DEFAULT_SALE_MINUS = "DefaultSaleMinus";
    public static final String SALE_OPTION_MAX_SALE_MINUS = "MaxSaleMinus";
    public static final String SALE_OPTION_ENABLE_SCAN_BARCODE2 = "EnableScanBarcode2";
    public static final String SALE_OPTION_ENABLE_SCAN_BARCODE3 = "EnableScanBarcode3";
    public static final String SALE_OPTION_ENABLE_SALE_MINUS = "EnableSaleMinus";
    public static final String SALE_OPTION_ENABLE_GROUP_PRICE = "EnableGroupPrice";
    public static final String SALE_OPTION_ENABLE_SALE_ORDER_DETAIL_DIST = "EnableSaleOrderDetailDistribution";
    public static final String SALE_OPTION_ENABLE_COLOR = "EnableColor";
    public static final String SALE_OPTION_ENABLE_SIZE = "EnableSize";
    public static final String SALE_OPTION_ENABLE_PRECISE_SEARCH = "EnablePreciseProductSearch";

    /**
     * Unlike most neighbouring values, posSaleCurrencyJson is camel case with a lower-case start,
     * so lookups must use this constant rather than a retyped name.
     */
    public static final String SALE_OPTION_CURRENCY_JSON = "posSaleCurrencyJson";
    public static final String POS_ENABLE_OVER_SALE = "SaleEnableOverSale";
    public static final String POS_CAN_SHOW_STOCK = "PosCanShowStock";
    public static final String POS_ENABLE_PRODUCT_LIST_SHOW_STOCK = "EnableProductListShowStock";
    public static final String SALE_MERGE_SALE_ORDER_DETAIL = "MergeSaleOrderDetail";
    public static final String SALE_OPTION_RESTRICT_USER_WAREHOUSE = "RestrictUserWarehouse";
    public static final String SALE_OPTION_ENABLE_CHANGE_WAREHOUSE = "EnableSaleChangeWarehouse";
    public static final String SALE_OPTION_DEFAULT_SALE_PACKAGE_TYPE = "DefaultSalePackageType";

    // SET_默认系统设置 - END


    // SET_[销售设置]销售套打 - BEGIN
    public static final String SET_TICKET_WELCOME = "PosTicketWelcome";
    public static final String SET_TICKET_COMPANY_NAME = "PosTicketCompanyName";
    public static final String SET_TICKET_CONTACT = "PosTicketContact";
    public static final String SET_TICKET_PHONE = "PosTicketPhone";
    public static final String SET_TICKET_NO = "PosTicketNO";
    public static final String SET_TICKET_MEMO = "PosTicketMemo";
    public static final String SET_TICKET_TOTAL = "PosTicketTotal";
    public static final String SET_TICKET_COMPANY_ADDRESS = "PosTicketCompanyAddress";
    public static final String SET_TICKET_END = "PosTicketEnd";
    public static final String SET_TICKET_AUTO_CUT_PAGE = "PosTicketAutoCutPage";
    public static final String SET_TICKET_SUB_ITEMS = "PosTicketSubItems";
    // SET_[销售设置]销售套打 - END

    public static final String SET_SALE_IMG = "PosShowSaleImage";
    public static final String SET_CAN_CHANGE_SALE_PRICE = "PosCanChangeSalePrice";
    // 删除X分钟前已上传的单据
    public static final String SET_DELETE_UPLOADED_ORDER = "PosDeleteUploadedOrderBeforeMinutes";
    // 上传X天前的未付款单据
    public static final String SET_UPLOAD_UNPAID_ORDERS = "PosUploadUnpaidOrdersBeforeDays";
    /**
     * Each product title has two keys, the PosShowProductTitle setting name and a separate
     * upper-case SHOW_TITLE key; they hold different strings, so reading one does not see a value
     * written under the other.
     */
    public static final String SET_SHOW_PRODUCT_TITLE1 = "PosShowProductTitle1";
    public static final String SET_SHOW_PRODUCT_TITLE2 = "PosShowProductTitle2";
    public static final String PREFS_SHOW_TITLE1 = "SHOW_TITLE1";
    public static final String PREFS_SHOW_TITLE2 = "SHOW_TITLE2";

    public static final String PREFS_POS_ID = "POS_ID";
    /** 选择的分类 */
    public static final String PREFS_SELECT_CATEGORY_JSON = "SELECT_CATEGORY_JSON";
    public static final String PREFS_SEARCH_ORDER_BY = "SEARCH_ORDER_BY";

    /** 10分钟（毫秒） */
    public static final int PRO_EFFECT_TIME = 10 * 60 * 1000;

    /**
     * Category display keys follow the same upper-case style as the title keys; PRO_EFFECT_TIME
     * above is 10 × 60 × 1000 = 600,000 milliseconds.
     */
    public static final String PREFS_SHOW_CATEGORY1 = "SHOW_CATEGORY1";
    public static final String PREFS_SHOW_CATEGORY2 = "SHOW_CATEGORY2";
    /** 废料设备 */
    public static final String PREFS_WASTE_EQUIPMENT = "WASTE_EQUIPMENT";

    /**
     * Warehouse id and name sit under separate keys and are not tied together by anything here;
     * they stay consistent only if both are written.
     */
    public static final String PREFS_STOCK_CHECK_WAREHOUSE_ID = "STOCK_CHECK_WAREHOUSE_ID";
    public static final String PREFS_STOCK_CHECK_WAREHOUSE_NAME = "STOCK_CHECK_WAREHOUSE_NAME";
    public static final String SET_MENU_SHOW_CHAIN_SHOP = "MenuShowChainshop";

    public static final String MALE = "Male";
    public static final String FEMALE = "Female";

    public static final String PREFS_DEL_SALE_NUMBER_AUTH_USER_NAME = "DEL_SALE_NUMBER_AUTH_USER_NAME";
    public static final String PREFS_DEL_SALE_NUMBER_AUTH_USER_PWD = "DEL_SALE_NUMBER_AUTH_USER_PWD";
    public static final String PREFS_EDIT_SALE_ORDER_DEL_IDS = "SaleOrderDelIds";

    public static final String PREFS_MD5_SERVER_SHOP = "serverAndShopMD5";
    @Deprecated
    public static final String PREFS_MAIN_NEED_REFRESH = "tabNeedRefresh";
    @Deprecated
    public static final String PREFS_MAIN_TAB_CURRENT_INDEX = "tabCurrentIndex";
    public static final String PREFS_IGNORE_VERSION_CODE = "IgnoreVersionCode";

    // 电子商城店铺设置 - BEGIN
    public static final String STORE_MALL_CLASS_RETAIL = "Retail";
    public static final String STORE_MALL_CLASS_RESTAURANT = "Restaurant";
    public static final String STORE_MALL_CLASS_SERVICE = "Service";

    /**
     * 10080 minutes is 7 × 24 × 60, one week; USER_STORE_PERIOD_VALIDITY below uses the same
     * figure, and both count minutes, unlike PRO_EFFECT_TIME, which counts milliseconds.
     */
    public static final int APP_STORE_SETTING_PERIOD_VALIDITY = 10080;//分钟
    public static final String PREFS_AREA_CODE = "areaCode";
    public static final String PREFS_AREA_NAME = "areaName";
    /**
     * 商城缓存start
     */
    public static final String PREFS_MALL_ZONE_CODE = "mallZoneCode";
    public static final String PREFS_MALL_ZONE_NAME = "mallZoneName";
    public static final int USER_STORE_PERIOD_VALIDITY = 10080;//分钟
    /**
     * 商城缓存end
     */

    public static final String PREFS_PHONE = "phone";
    public static final String PREFS_PASSWORD = "password";

    /**
     * Merchant keys carry no PREFS_ prefix but are plain strings like the rest; the currency id
     * and its display name sit under two separate keys.
     */
    public static final String MERCHANT_URL = "merchantUrl";
    public static final String MERCHANT_USER_NAME = "merchantUsername";
    public static final String MERCHANT_PASSWORD = "merchantPassword";
    public static final String MERCHANT_TOKEN = "merchantToken";
    public static final String MERCHANT_CURRENCY = "merchantCurrency";
    public static final String MERCHANT_CURRENCY_NAME = "merchantCurrencyName";

    /** 商城-店铺信息 */
    public static final String PREFS_MALL_STORE_ID = "mallStoreId";
    public static final String PREFS_STORE_NAME = "storeName";

    /**
     * Status values equal their field names, so a status string can be compared directly with a
     * constant here; the class is final and holds only constants.
     */
    public static final class Status {
        public static final String NotConfirmed = "NotConfirmed";
        public static final String Confirmed = "Confirmed";
        public static final String Changeable = "Changeable";
        public static final String NotChangeable = "NotChangeable";
        public static final String Paid = "Paid";
        public static final String Unpaid = "Unpaid";
        /**
         * 不可销售、可销售
         */
        public static final String NotSalable = "NotSalable";
        public static final String Salable = "Salable";
        /**
         * 未入库、已入库、未出库、出库
         */
        public static final String NotStocked = "NotStocked";
        public static final String Stocked = "Stocked";
        public static final String NotShipped = "NotShipped";
        public static final String Shipped = "Shipped";

        /**
         * NotPicked and Unpicked are two distinct strings, as are Picked and Picking, so a check
         * against one value never matches the other.
         */
        public static final String NotPicked = "NotPicked";
        public static final String Picked = "Picked";
        public static final String Picking = "Picking";
        public static final String Unpicked = "Unpicked";
    }

    // 广播
    public class Action {
        /**
         * Action is an inner class, yet its fields are compile-time constants and can be read as
         * KFTConst.Action.REFRESH_CARTS without an instance; broadcast senders and receivers match
         * only on the exact string, and REFRESH_SUMMARY uses a kft.act prefix rather than
         * ptu2.action.
         */
        public static final String REFRESH_CARTS = "ptu2.action.refresh.carts";
        public static final String REFRESH_PRO_SUM_NUMBER = "ptu2.action.refresh.proSumNumber";
        public static final String REFRESH_ORDERS = "ptu2.action.refresh.orders";
        public static final String REFRESH_SWITCH_MAIN_TAB = "ptu2.action.switch.main.tab";
        public static final String REFRESH_SUMMARY = "kft.act.refresh.summary";
        public static final String SYNC_CART = "ptu2.action.sync.cart";
    }

    public static final String PREFS_APP_MALL_STORE = "appMallStore";

    public static final String PREFS_APP_ENABLE_SIZE = "appEnableSize";
    public static final String PREFS_APP_ENABLE_COLOR = "appEnableColor";

    public static final String PREFS_APP_ENABLE_GROUP_PRICE = "appEnableGroupPrice";

    public static final String PREFS_APP_MIN_ORDER_PRICE = "appMallMinOrderPrice";
    /*判断是否包含bag、bigbag、box单位*/
    public static final String PREFS_APP_UNIT_UNIT = "appUnitUnit";
    /**
     * Enable flags and unit names are separate keys per unit level: appEnableBagUnit versus
     * appBagUnit, and likewise for big bag and box.
     */
    public static final String PREFS_APP_ENABLE_BAG_UNIT = "appEnableBagUnit";
    public static final String PREFS_APP_ENABLE_BIG_BAG_UNIT = "appEnableBigBagUnit";
    public static final String PREFS_APP_ENABLE_BOX_UNIT = "appEnableBoxUnit";

    public static final String PREFS_APP_BAG_UNIT = "appBagUnit";
    public static final String PREFS_APP_BIG_BAG_UNIT = "appBigBagUnit";
    public static final String PREFS_APP_BOX_UNIT = "appBoxUnit";
    public static final String PREFS_APP_CLICK_OPEN_SUBCLASS = "appClickOpenSubClass";

    /**
     * Base, second and third currency keys mirror the three SALE_OPTION currency slots with an app
     * prefix; appSelectCurrency is an extra key with no sale-option counterpart.
     */
    public static final String PREFS_APP_BASE_CURRENCY = "appBaseCurrency";
    public static final String PREFS_APP_SECOND_CURRENCY = "appSecondCurrency";
    public static final String PREFS_APP_THIRD_CURRENCY = "appThirdCurrency";
    public static final String PREFS_APP_SELECT_CURRENCY = "appSelectCurrency";

    public static final String PREFS_APP_ENABLE_HELIX_PRICE = "appEnableHelixPrice";

    public static final String PREFS_APP_ENABLE_UNIT_UNIT = "appEnableUnitUnit";

    public static final String PREFS_APP_USER_PRICE_GROUP = "appUserPriceGroup";

    public static final String PREFS_APP_DEFAULT_PRICE_GROUP = "appDefaultPriceGroup";

    /**
     * These three option keys have PREFS_APP_ names but values without the app prefix,
     * SaleOrderPayMethod, SaleOrderSender and SaleOrderMemo, so the name does not show the stored
     * string.
     */
    public static final String PREFS_APP_OPTION_PAY_METHOD = "SaleOrderPayMethod";

    public static final String PREFS_APP_OPTION_SENDER = "SaleOrderSender";

    public static final String PREFS_APP_OPTION_MEMOS = "SaleOrderMemo";

    public static final String PREFS_APP_DEFAULT_TAX = "appDefaultTax";

    public static final String PREFS_APP_USER_VAT_RATE = "appUserVatRate";

    /**
     * AppName, AppPlaceholder, AppLogo and AppPhone start with a capital letter, unlike the appXxx
     * keys around them.
     */
    public static final String PREFS_APP_NAME = "AppName";
    public static final String PREFS_APP_PLACEHOLDER = "AppPlaceholder";
    public static final String PREFS_APP_LOGO = "AppLogo";
    public static final String PREFS_APP_PHONE = "AppPhone";

    public static final String PREFS_APP_SALE_PACKAGE_TYPE = "appDefaultSalePackageType";//销售包装类型
    public static final String PREFS_APP_WEB_SALE_PACKAGE_TYPE = "webDefaultSalePackageType";//销售包装类型（web）

    public static final String PREFS_USER_WORKING_TIME_START = "userProfile_workingTimeStart";
    public static final String PREFS_USER_WORKING_TIME_END = "userProfile_workingTimeEnd";

    public static final String PREFS_STORE_URL = "storeUrl";
    public static final String PREFS_STORE_BANNER = "storeBanner";
    public static final String PREFS_STORE_LOGO_URL = "storeLogoUrl";
    public static final String PREFS_STORE_PRODUCT_SHOW_TYPE = "storeProductShowType";
    public static final String PREFS_STORE_PRODUCT_SHOW = "storeProductShow";
    public static final String PREFS_STORE_INTRO = "storeIntro";
    public static final String PREFS_STORE_PRO_COUNT = "storeProCount";

    /** 用户地址 */
    public static final String PREFS_APP_USER_ADDRESS = "appUserAddress";
    /**
     * Address fields are stored one per key, each the appUserAddress base plus a field suffix; the
     * address id and the user id sit under their own keys.
     */
    public static final String PREFS_APP_USER_ADDRESS_CONTACT = "appUserAddressContact";
    public static final String PREFS_APP_USER_ADDRESS_COMPANY = "appUserAddressCompany";
    public static final String PREFS_APP_USER_ADDRESS_PHONE = "appUserAddressPhone";
    public static final String PREFS_APP_USER_ADDRESS_ADDRESS = "appUserAddressAddress";
    public static final String PREFS_APP_USER_ID = "appUserId";
    public static final String PREFS_APP_USER_ADDRESS_ID = "appUserAddressId";

    public static final String PREFS_APP_OPTION_USER_STORE_SEARCH = "SaleUserStoreSearch";

    public static final String PREFS_MAIN_BANNER = "mainBanner";
    public static final String PREFS_APP_ENABLE_OVER_SALE = "appEnableOverSale";
    public static final String PREFS_APP_SETTINGS = "appSettings";
    public static final String PREFS_APP_ENABLE_SALE_TAX = "appEnableSaleTax";
    public static final String PREFS_APP_ENABLE_SHOW_STOCK = "appEnableShowStock";
    /*语言列表*/
    public static List<LangBean> Languages = new ArrayList<>();

    public static final String PREFS_APP_OPTION_COLORS = "ProductColorOption";

    static {
        // Insertion order sets list order: Hungarian, Spanish, English, Simplified Chinese. Each
        // entry pairs a mipmap resource with a display name and a code; English alone uses a bare
        // language code, en, while the others add a region, such as hu_HU. This block runs once,
        // when the class is initialised.
        Languages.add(new LangBean(R.mipmap.hu_hu, "Hungarian", "hu_HU"));
        Languages.add(new LangBean(R.mipmap.es_es, "Español", "es_ES"));
        Languages.add(new LangBean(R.mipmap.en_us, "English", "en"));
        Languages.add(new LangBean(R.mipmap.zh_cn, "简体中文", "zh_CN"));
    }
    /*处理订单前缀*/
    public static final String PREFIX_HOLD_ORDER = "H";
    /**
     * Order prefixes are four distinct single letters, H, P, D and T, so the first character alone
     * tells the kinds apart; reusing a letter would make two kinds indistinguishable.
     */
    public static final String PREFIX_TEMP_ORDER = "P";
    public static final String PREFIX_PAID_ORDER = "D";
    public static final String PREFIX_PREP_ORDER = "T";
    /*称重条码前缀*/
    public static final String OPTION_WEIGHT_BARCODE_PREFIX = "WeightBarcodePrefix";

}
