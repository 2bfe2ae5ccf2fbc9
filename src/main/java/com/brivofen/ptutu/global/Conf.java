package com.brivofen.ptutu.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

public class Conf {
    /**
     * Shared instance created by getConf on first use; because it is public, code that reads it
     * directly skips the reload that getConf performs and may see values older than storage.
     */
    public static Conf mConf;

    public static Map mChainStores;

    /**
     * File name passed to getSharedPreferences in getConf; changing it opens a different, empty
     * file, so every field would fall back to the default given in load.
     */
    public static final String PREFS_NAME = "com.brivofen.pda.conf";

    public static class OrderPrefix {
        public static final String PO_ID = "Vin";
        public static final String SO_ID = "Vs";
        public static final String CS_ID = "Csoo";
        public static final String TCS_ID = "Tcsoo";
    }

    public static final String DEFAULT_API_URL = "";
    /**
     * Each constant's string value is the key actually stored on the device; changing a value (not
     * the constant name) leaves data saved under the old key unread, and load then returns the
     * default for that field.
     */
    public static final String KEY_LOCALE_STRING = "LOCALE_STRING";
    public static final String KEY_URL_ROOT = "URL_ROOT";
    public static final String KEY_SESSION_ID = "SESSION_ID";
    public static final String KEY_SHOP_NAME = "SHOP_NAME";
    public static final String KEY_BOSS_NAME = "BOSS_NAME";
    public static final String KEY_BOSS_PASSWORD = "BOSS_PASSWORD";
    public static final String KEY_AUTO_GETCP = "AUTO_GETCP";
    public static final String KEY_AUTO_LOGIN = "AUTO_LOGIN";
    public static final String KEY_DB_VERSION = "DB_VERSION";
    public static final String KEY_RATE_EURO = "RATE_EURO";
    public static final String KEY_RATE_USD = "RATE_USD";
    public static final String KEY_DEFAULT_CURRENCY = "DEFAULT_CURRENCY_NAME";
    public static final String KEY_DEFAULT_CURRENCY_ID = "DEFAULT_CURRENCY_ID";
    public static final String KEY_DEFAULT_CURRENCY_DECIMALS = "DEFAULT_CURRENCY_DECIMALS";
    public static final String KEY_DEFAULT_BASE_ROUND = "DEFAULT_BASE_ROUND";
    public static final String KEY_LOCAL_STORAGE = "LOCAL_STORAGE";
    public static final String KEY_SHOW_PRICE_REMARK = "SHOW_PRICE_REMARK";
    public static final String KEY_SHOW_STOCK_DETAIL = "SHOW_STOCK_DETAIL";
    public static final String KEY_SCAN_ENABLE_COLOR_SIZE = "SCAN_ENABLE_COLOR_SIZE";
    public static final String KEY_SEE_STOCKS = "SEE_STOCKS";
    public static final String KEY_SEE_COST_PRICE = "SEE_COST_PRICE";
    public static final String KEY_POS_CHANGE_SALE_PRICE = "POS_CHANGE_SALE_PRICE";
    public static final String KEY_BT_PRINTER_NAME = "BT_PRINTER_NAME";
    public static final String KEY_BT_PRINTER_MAC = "BT_PRINTER_MAC";
    public static final String KEY_PRIVILEGE_CHANGE_SALE_PRICE = "PRIVILEGE_CHANGE_SALE_PRICE";
    public static final String KEY_PRIVILEGE_EDIT_PRODUCT = "PRIVILEGE_EDIT_PRODUCT";
    public static final String KEY_EDIT_SALE_ORDER = "EDIT_SALE_ORDER";
    public static final String KEY_WEB_NAME = "WEB_NAME";

    public static final String KEY_STOCK_CHECK_MULTI = "STOCK_CHECK_MULTI";
    public static final String KEY_ENABLE_TO_ZERO_DELETE = "ENABLE_TO_ZERO_DELETE";
    public static final String KEY_ENABLE_WAREHOUSE_CODE_DIST = "ENABLE_WAREHOUSE_CODE_DIST";

    public static final String KEY_PRINT_TICKET_80 = "PRINT_TICKET_80";
    public static final String KEY_PRINT_IMAGE_FOT_TICKET = "PRINT_IMAGE_FOT_TICKET";
    public static final String KEY_PRINT_TSC_CMD = "PRINT_TSC_CMD";
    public static final String KEY_PRINT_LABEL_WIDTH = "PRINT_LABEL_WIDTH";
    public static final String KEY_PRINT_LABEL_HEIGHT = "PRINT_LABEL_HEIGHT";
    public static final String KEY_PRINT_LABEL_GAP = "PRINT_LABEL_GAP";
    public static final String KEY_PRINT_LABEL_MARGIN_LEFT = "PRINT_LABEL_MARGIN_LEFT";
    public static final String KEY_PRINT_IMAGE_SCALE = "PRINT_IMAGE_SCALE";
    public static final String KEY_PRINT_PAGE_WIDTH = "PRINT_PAGE_WIDTH";
    public static final String KEY_PRINT_AREA_WIDTH = "PRINT_AREA_WIDTH";
    public static final String KEY_VIBRATE_TIME = "VIBRATE_TIME";
    public static final String KEY_PRINT_LABEL_SPEC = "PRINT_LABEL_SPEC";
    public static final String KEY_PRINT_LABEL_TYPE = "PRINT_LABEL_TYPE";
    public static final String KEY_PRINT_LABEL_TYPE_NAME = "PRINT_LABEL_TYPE_NAME";
    public static final String KEY_CHOOSE_PRINTER_BRAND = "CHOOSE_PRINTER_BRAND";

    public static final String KEY_PRINT_CONN_TYPE = "PRINT_CONN_TYPE"; //打印机连接方式

    public static final String KEY_SOUND_TYPE = "SOUND_TYPE_";
    public static final String KEY_SOUND_VOLUME = "SOUND_VOLUME";

    /**
     * These order keys are written by save and read by load like the rest, so the matching
     * mSaleOrder* fields survive a restart only if save runs after they change.
     */
    public static final String KEY_SALE_ORDER_LOCAL_ID = "SALE_ORDER_LOCAL_ID";
    public static final String KEY_SALE_ORDER_CURRENCY = "SALE_ORDER_CURRENCY";
    public static final String KEY_SALE_ORDER_CURRENCY_TYPE = "SALE_ORDER_CURRENCY_TYPE";
    public static final String KEY_SALE_ORDER_CURRENCY_ID = "SALE_ORDER_CURRENCY_ID";
    public static final String KEY_SALE_ORDER_CURRENCY_DECIMALS = "SALE_ORDER_CURRENCY_DECIMALS";
    public static final String KEY_SALE_ORDER_CURRENCY_RELATIVE_BASE_RATE = "SALE_ORDER_CURRENCY_RELATIVE_BASE_RATE";
    public static final String KEY_SALE_ORDER_GUI_GE = "SALE_ORDER_GUI_GE";
    public static final String KEY_SALE_ORDER_GUI_GE_TYPE = "SALE_ORDER_GUI_GE_TYPE";
    public static final String KEY_SALE_ORDER_LAB_ID = "SALE_ORDER_LAB_ID";
    public static final String KEY_SALE_ORDER_LAB_NAME = "SALE_ORDER_LAB_NAME";
    public static final String KEY_SALE_ORDER_DISCOUNT = "SALE_ORDER_DISCOUNT";
    public static final String KEY_SALE_ORDER_SALE_MINUS = "SALE_ORDER_SALE_MINUS";
    public static final String KEY_SALE_ORDER_SCAN_MULTIPLE = "SALE_ORDER_SCAN_MULTIPLE";
    public static final String KEY_SALE_ORDER_REMARK = "SALE_ORDER_REMARK";
    public static final String KEY_SALE_ORDER_PHONE = "SALE_ORDER_PHONE";
    public static final String KEY_SALE_ORDER_AUTO_NUMBER = "SALE_ORDER_AUTO_NUMBER";
    public static final String KEY_SALE_ORDER_CUSTOMER_ID = "SALE_ORDER_CUSTOMER_ID";
    public static final String KEY_SALE_ORDER_CUSTOMER_NAME = "SALE_ORDER_CUSTOMER_NAME";
    public static final String KEY_SALE_ORDER_CUSTOMER_GROUP_PRICE = "SALE_ORDER_CUSTOMER_GROUP_PRICE";
    public static final String KEY_SALE_ORDER_PRICE_GROUP = "SALE_ORDER_PRICE_GROUP";

    public static final String KEY_ADDRESS = "ADDRESS";
    public static final String KEY_PHONE = "PHONE";
    public static final String KEY_AUTH_CODE = "AUTH_CODE";

    public static final String KEY_ENABLE_BARCODE3 = "ENABLE_BARCODE3";
    public static final String KEY_ENABLE_BARCODE4 = "ENABLE_BARCODE4";
    public static final String KEY_ENABLE_BARCODE5 = "ENABLE_BARCODE5";
    public static final String KEY_ENABLE_BARCODE6 = "ENABLE_BARCODE6";
    public static final String KEY_ENABLE_PRECISE_SEARCH = "ENABLE_PRECISE_SEARCH";
    public static final String KEY_WEIGHT_BARCODE_PREFIX = "WEIGHT_BARCODE_PREFIX";

    public static final String KEY_SALE_DEFAULT_DISCOUNT = "SALE_DEFAULT_DISCOUNT";
    public static final String KEY_SALE_MAX_DISCOUNT = "SALE_MAX_DISCOUNT";

    //手机端下单
    public static final String KEY_SALE_MERGE_SALE_ORDER_DETAIL = "SALE_MERGE_SALE_ORDER_DETAIL";
    public static final String KEY_SALE_ENABLE_SALE_ORDER_DIST = "SALE_ENABLE_SALE_ORDER_DIST";
    public static final String KEY_SALE_ENABLE_PRICE_GROUP = "SALE_ENABLE_PRICE_GROUP";
    public static final String KEY_SALE_ENABLE_HELIX_PRICE = "SALE_ENABLE_HELIX_PRICE";
    public static final String KEY_SALE_ENABLE_SALE_MINUS = "SALE_ENABLE_SALE_MINUS";
    public static final String KEY_SALE_CHANGE_DISCOUNT = "SALE_CHANGE_DISCOUNT";
    public static final String KEY_SALE_DEFAULT_SALE_MINUS = "SALE_DEFAULT_SALE_MINUS";
    public static final String KEY_SALE_MAX_SALE_MINUS = "SALE_MAX_SALE_MINUS";
    /**
     * The *_JSON keys hold raw text that this class stores and loads without parsing or checking;
     * an absent key loads as an empty string, which any caller that parses it must handle.
     */
    public static final String KEY_SALE_CURRENCIES_JSON = "SALE_CURRENCIES_JSON";
    public static final String KEY_SALE_WAREHOUSES_JSON = "SALE_WAREHOUSES_JSON";
    public static final String KEY_SALE_SPEC_NAME_JSON = "SALE_SPEC_NAME_JSON";
    public static final String KEY_SALE_SPEC_KEY_JSON = "SALE_SPEC_KEY_JSON";
    public static final String KEY_SALE_ORDER_SENDING_ADDRESS= "SALE_ORDER_SENDING_ADDRESS";
    public static final String KEY_POS_CAN_SHOW_STOCK = "POS_CAN_SHOW_STOCK";

    public static final String KEY_DEFAULT_REPLENISH_TYPE = "DEFAULT_REPLENISH_TYPE";

    public static final String KEY_APP_MALL_LOGO = "APP_MALL_LOGO";
    public static final String KEY_APP_MALL_NAME = "APP_MALL_NAME";

    private SharedPreferences mSp;

    /**
     * Initial values below only matter until the constructor runs load, which overwrites each
     * mirrored field with the stored value or with the default passed in load; where the two
     * differ, the load default is the one that applies.
     */
    public boolean mEnableBarcode3 = false;
    public boolean mEnableBarcode4 = false;
    public boolean mEnableBarcode5 = false;
    public boolean mEnableBarcode6 = false;
    public boolean mEnablePreciseSearch = false;
    public String mWeightBarcodePrefix = "";
    public String mAppMallLogo = "";
    public String mAppMallName = "";
    public String mChoosePrinterBrand = "";
    public String mDefaultReplenishType = "outsideShop";

    public String mLocaleStr = "";
    public String mUrlRoot = "";
    public String mShopName = "";
    public String mBossName = "";
    /**
     * These are boxed Boolean fields; if one is set to null, save throws a NullPointerException
     * when putBoolean unboxes it, so they must hold true or false before save runs.
     */
    public Boolean mSeeCostPrice = false;
    public Boolean mPosChangeSalePrice = false;
    public Boolean mPrivilegeChangeSalePrice = false;
    public Boolean mPrivilegeEditProduct = false;
    public Boolean mEditSaleOrder = false;
    public Boolean mSeeStocks = false;
    public String mBossPassword = "";
    /**
     * Initialised to true here, but load uses false as its default, so on a fresh install with no
     * stored key this field ends up false.
     */
    public Boolean mAutoGetCp = true;
    public Boolean mAutoLogin = false;
    /**
     * Read and written as an int under KEY_DB_VERSION; defaults to 0 when nothing is stored.
     */
    public int mDbVersion = 0;
    public int mDefaultCurrencyId = 0;
    public int mDefaultCurrencyDecimals = 0;
    public String mDefaultCurrency = "";
    public int mDefaultBaseRound = 0;
    public boolean mLocalStorage = true;
    public boolean mShowPriceRemark = true;
    public boolean mShowStockDetail = true;
    public boolean mScanEnableColorSize = false;
    public boolean mPosCanShowStock = false;
    public boolean mStockCheckMulti = false;
    public boolean mEnableToZeroDelete = false;
    public boolean mEnableWarehouseCodeDist = false;

    public boolean mPrintTicket80 = false;

    public boolean mPrintImageForTicket = false;

    public boolean mPrintTscCmd = false;

    public int mPrintConnType = 0;
    /**
     * Label width, height and gap use the same defaults here and in load (70, 40 and 2), so they
     * match whether or not load has found a stored value.
     */
    public int mPrintLabelWidth = 70;
    public int mPrintLabelHeight = 40;
    public int mPrintLabelGap = 2;
    public int mPrintLabelMarginLeft = 0;
    /**
     * Stored and loaded as free text; this class does not parse it, and the default in load
     * matches this initializer.
     */
    public String mPrintLabelSpec = "1-70*40";
    public int mPrintLabelType = 0;
    public String mPrintLabelTypeName = "默认（50*30）";
    public int mPrintImageScale = 150;
    public int mPrintPageWidth = 80;
    public int mPrintAreaWidth = 560;
    /**
     * Int setting with default 200 both here and in load; save writes it under KEY_VIBRATE_TIME.
     */
    public int mVibrateTime = 200;
    public String mBtPrinterName = "";
    public String mBtPrinterMac = "";
    public float mRateEuro = 0f;
    public float mRateUSD = 0f;

    /**
     * Defaults to 100 both here and in load; no range check is applied, so any int a caller
     * assigns is saved as is.
     */
    public int mSoundVolume = 100;

    public boolean mSaleEnablePriceGroup = false;
    public boolean mSaleEnableHelixPrice = false;
    public boolean mSaleEnableSaleOrderDist = false;
    public boolean mSaleChangeDiscount = false;
    public float mSaleDefaultDiscount = 0;
    public float mSaleMaxDiscount = 0;
    public boolean mSaleEnableSaleMinus = false;
    public float mSaleDefaultSaleMinus = 0;
    public float mSaleMaxSaleMinus = 0;
    public String mSaleCurrenciesJson = "";
    public String mSaleWarehousesJson = "";
    public String mSaleSpecNameJson = "";
    public String mSaleSpecKeyJson = "";
    /**
     * Has no initializer, so it starts false, and load also defaults it to false when the key is
     * absent.
     */
    public boolean mSaleMergeSaleOrderDetail;

    public String mSaleOrderLocalId = "";
    public int mSaleOrderCurrencyId = 0;
    public int mSaleOrderCurrencyDecimals = 0;
    public String mSaleOrderCurrency = "";
    public int mSaleOrderCurrencyType = 0;
    /**
     * Unlike the other float settings, which default to 0, this one defaults to 1 both here and in
     * load.
     */
    public float mSaleOrderCurrencyRelativeBaseRate = 1;
    public int mSaleOrderGuiGe = 1;
    public int mSaleOrderGuiGeType = 0;
    public int mSaleOrderLabId = 0;
    public String mSaleOrderLabName = "";
    public float mSaleOrderDiscount = 0;
    public float mSaleOrderSaleMinus = 0;
    public int mSaleOrderScanMultiple = 1;
    public String mSaleOrderRemark = "";
    public String mSaleOrderCustomerId = "";
    public String mSaleOrderCustomerName = "";
    public String mSaleOrderCustomerGroupPrice = "";
    public String mSaleOrderPriceGroup = "";
    public String mSaleOrderPhone = "";
    public String mSaleOrderAutoNumber = "";
    public String mSaleOrderSendingAddress = "";
    /**
     * Loaded and saved like the other string fields; an absent key gives an empty string.
     */
    public String mAuthCode = "";
    public String mSessionId = "";

    /**
     * Lazily creates the shared instance and then reloads it on every call, so any field edited on
     * the instance but not yet saved is overwritten by the next getConf. For example, setting
     * mShopName to "A" and calling getConf again before save brings back the stored name. On the
     * first call, the constructor and this method each run load, so storage is read twice.
     */
    public static Conf getConf() {
        if (mConf == null) {
            // Needs KFTApplication.getInstance() to be available, because its application context
            // supplies the preferences file.
            mConf = new Conf(KFTApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        }
        mConf.loadConf();
        return mConf;
    }

    /**
     * Public, so other instances can be built over any SharedPreferences; they keep their own
     * field copies apart from mConf and load immediately.
     */
    public Conf(SharedPreferences sp) {
        mSp = sp;
        loadConf();
    }

    /**
     * Removes every key with a synchronous commit; the in-memory fields keep their old values
     * until the next load, and a save before then writes them all back.
     */
    public void clearConf() {
        if (mSp != null)
            mSp.edit().clear().commit();
    }

    /**
     * Deletes one key synchronously; the matching field is not reset until load runs, after which
     * it takes the default given in load.
     */
    public void removeSpByKey(String key) {
        if (mSp != null)
            mSp.edit().remove(key).commit();
    }

    /**
     * Writes straight to storage without touching the mirrored field. If the key is one that save
     * also writes, a later save overwrites it with the stale field: setSpString(KEY_SHOP_NAME,
     * "A") followed by save with mShopName still "B" leaves "B" stored.
     */
    public void setSpString(String key, String str) {
        if (mSp != null)
            mSp.edit().putString(key, str).commit();
    }

    /**
     * Writes a long under the key with a synchronous commit; keys that load reads with another
     * type would throw on the next load if stored as a long here.
     */
    public void setSpLong(String key, long l) {
        if (mSp != null)
            mSp.edit().putLong(key, l).commit();
    }

    /**
     * Same direct-write rule as setSpString: the field mirroring this key changes only after the
     * next load, and save can overwrite the value.
     */
    public void setSpInt(String key, int i) {
        if (mSp != null)
            mSp.edit().putInt(key, i).commit();
    }

    /**
     * Takes a boxed Boolean; passing null throws a NullPointerException when putBoolean unboxes
     * it.
     */
    public void setSpBoolean(String key, Boolean b) {
        if (mSp != null)
            mSp.edit().putBoolean(key, b).commit();
    }

    public void setSpFloat(String key, float f) {
        if (mSp != null)
            mSp.edit().putFloat(key, f).commit();
    }

    /**
     * Returns an empty string both for an absent key and when mSp is null, so callers cannot tell
     * a missing value from a stored empty one.
     */
    public String getSpString(String key) {
        if (mSp != null) {
            return mSp.getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * Returns 0 for an absent key or a null store, so a stored 0 and a missing key look the same.
     */
    public int getSpInt(String key) {
        if (mSp != null) {
            return mSp.getInt(key, 0);
        } else {
            return 0;
        }
    }

    /**
     * Returns false for an absent key or a null store.
     */
    public Boolean getSpBoolean(String key) {
        if (mSp != null) {
            return mSp.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * Same as save; kept as a second entry point with identical behaviour.
     */
    public void saveConf() {
        save();
    }

    /**
     * Same as load, and is the call getConf makes on each use.
     */
    public void loadConf() {
        load();
    }

    /**
     * Copies every mirrored key into its field, using the second argument as the value when the
     * key is absent. SharedPreferences getters throw ClassCastException if a key holds another
     * type, so writing, say, a string under KEY_DB_VERSION through setSpString makes the next load
     * fail.
     */
    public void load() {
        // Locale defaults to "en" here although the field initializer is empty, so a fresh install
        // reports "en".
        mLocaleStr = mSp.getString(KEY_LOCALE_STRING, "en");
        mUrlRoot = mSp.getString(KEY_URL_ROOT, "");
        mShopName = mSp.getString(KEY_SHOP_NAME, "");
        mBossName = mSp.getString(KEY_BOSS_NAME, "");
        mBossPassword = mSp.getString(KEY_BOSS_PASSWORD, "");
        mSessionId = mSp.getString(KEY_SESSION_ID, "");

        mSeeCostPrice = mSp.getBoolean(KEY_SEE_COST_PRICE, false);
        mPosChangeSalePrice = mSp.getBoolean(KEY_POS_CHANGE_SALE_PRICE, false);
        mPrivilegeChangeSalePrice = mSp.getBoolean(KEY_PRIVILEGE_CHANGE_SALE_PRICE, false);
        mPrivilegeEditProduct = mSp.getBoolean(KEY_PRIVILEGE_EDIT_PRODUCT, false);
        mEditSaleOrder = mSp.getBoolean(KEY_EDIT_SALE_ORDER, false);

        // The default here is false, which wins over the true initializer of mAutoGetCp.
        mAutoGetCp = mSp.getBoolean(KEY_AUTO_GETCP, false);
        mAutoLogin = mSp.getBoolean(KEY_AUTO_LOGIN, false);
        mDbVersion = mSp.getInt(KEY_DB_VERSION, 0);
        mRateEuro = mSp.getFloat(KEY_RATE_EURO, 0f);
        mRateUSD = mSp.getFloat(KEY_RATE_USD, 0f);
        mDefaultCurrency = mSp.getString(KEY_DEFAULT_CURRENCY, "");
        mDefaultCurrencyId = mSp.getInt(KEY_DEFAULT_CURRENCY_ID, 0);
        mDefaultCurrencyDecimals = mSp.getInt(KEY_DEFAULT_CURRENCY_DECIMALS, 0);
        mDefaultBaseRound = mSp.getInt(KEY_DEFAULT_BASE_ROUND, 0);

        // These three display settings default to true, unlike most other flags, which default to
        // false.
        mLocalStorage = mSp.getBoolean(KEY_LOCAL_STORAGE, true);
        mShowPriceRemark = mSp.getBoolean(KEY_SHOW_PRICE_REMARK, true);
        mShowStockDetail = mSp.getBoolean(KEY_SHOW_STOCK_DETAIL, true);
        mScanEnableColorSize = mSp.getBoolean(KEY_SCAN_ENABLE_COLOR_SIZE, false);
        mStockCheckMulti = mSp.getBoolean(KEY_STOCK_CHECK_MULTI, false);
        mEnableToZeroDelete = mSp.getBoolean(KEY_ENABLE_TO_ZERO_DELETE, false);
        mEnableWarehouseCodeDist = mSp.getBoolean(KEY_ENABLE_WAREHOUSE_CODE_DIST, false);

        mPrintTicket80 = mSp.getBoolean(KEY_PRINT_TICKET_80, false);
        mPrintImageForTicket = mSp.getBoolean(KEY_PRINT_IMAGE_FOT_TICKET, false);
        mPrintTscCmd = mSp.getBoolean(KEY_PRINT_TSC_CMD, false);

        // The connection type is an int defaulting to 0; this class does not limit its range.
        mPrintConnType = mSp.getInt(KEY_PRINT_CONN_TYPE, 0);

        mPrintLabelWidth = mSp.getInt(KEY_PRINT_LABEL_WIDTH, 70);
        mPrintLabelHeight = mSp.getInt(KEY_PRINT_LABEL_HEIGHT, 40);
        mPrintLabelGap = mSp.getInt(KEY_PRINT_LABEL_GAP, 2);

        mPrintLabelMarginLeft = mSp.getInt(KEY_PRINT_LABEL_MARGIN_LEFT, 0);

        mPrintImageScale = mSp.getInt(KEY_PRINT_IMAGE_SCALE, 150);
        mPrintPageWidth = mSp.getInt(KEY_PRINT_PAGE_WIDTH, 80);
        mPrintAreaWidth = mSp.getInt(KEY_PRINT_AREA_WIDTH, 560);
        mVibrateTime = mSp.getInt(KEY_VIBRATE_TIME, 200);
        mPrintLabelSpec = mSp.getString(KEY_PRINT_LABEL_SPEC, "1-70*40");
        mPrintLabelType = mSp.getInt(KEY_PRINT_LABEL_TYPE, 0);
        mPrintLabelTypeName = mSp.getString(KEY_PRINT_LABEL_TYPE_NAME, "默认（50*30）");

        mBtPrinterName = mSp.getString(KEY_BT_PRINTER_NAME, "");
        mBtPrinterMac = mSp.getString(KEY_BT_PRINTER_MAC, "");

        mSoundVolume = mSp.getInt(KEY_SOUND_VOLUME, 100);

        mSaleOrderLocalId = mSp.getString(KEY_SALE_ORDER_LOCAL_ID, "");
        mSaleOrderCurrency = mSp.getString(KEY_SALE_ORDER_CURRENCY, "");
        mSaleOrderCurrencyType = mSp.getInt(KEY_SALE_ORDER_CURRENCY_TYPE, 0);
        mSaleOrderCurrencyId = mSp.getInt(KEY_SALE_ORDER_CURRENCY_ID, 0);
        mSaleOrderCurrencyDecimals = mSp.getInt(KEY_SALE_ORDER_CURRENCY_DECIMALS, 0);
        // Default 1 matches the field initializer; a caller that never saves a rate gets 1.
        mSaleOrderCurrencyRelativeBaseRate = mSp.getFloat(KEY_SALE_ORDER_CURRENCY_RELATIVE_BASE_RATE, 1);
        mSaleOrderGuiGe = mSp.getInt(KEY_SALE_ORDER_GUI_GE, 1);
        mSaleOrderGuiGeType = mSp.getInt(KEY_SALE_ORDER_GUI_GE_TYPE, 0);
        mSaleOrderLabId = mSp.getInt(KEY_SALE_ORDER_LAB_ID, 0);
        mSaleOrderLabName = mSp.getString(KEY_SALE_ORDER_LAB_NAME, "");
        mSaleOrderDiscount = mSp.getFloat(KEY_SALE_ORDER_DISCOUNT, 0);
        mSaleOrderSaleMinus = mSp.getFloat(KEY_SALE_ORDER_SALE_MINUS, 0);
        // Scan multiple defaults to 1, not 0, matching its initializer.
        mSaleOrderScanMultiple = mSp.getInt(KEY_SALE_ORDER_SCAN_MULTIPLE, 1);
        mSaleOrderRemark = mSp.getString(KEY_SALE_ORDER_REMARK, "");
        mSaleOrderCustomerId = mSp.getString(KEY_SALE_ORDER_CUSTOMER_ID, "");
        mSaleOrderCustomerName = mSp.getString(KEY_SALE_ORDER_CUSTOMER_NAME, "");
        mSaleOrderPhone = mSp.getString(KEY_SALE_ORDER_PHONE, "");
        mSaleOrderAutoNumber = mSp.getString(KEY_SALE_ORDER_AUTO_NUMBER, "");
        mSaleOrderSendingAddress = mSp.getString(KEY_SALE_ORDER_SENDING_ADDRESS, "");
        mSaleOrderCustomerGroupPrice = mSp.getString(KEY_SALE_ORDER_CUSTOMER_GROUP_PRICE, "");
        mSaleOrderPriceGroup = mSp.getString(KEY_SALE_ORDER_PRICE_GROUP, "");

        mSaleMergeSaleOrderDetail = mSp.getBoolean(KEY_SALE_MERGE_SALE_ORDER_DETAIL, false);
        mSaleEnableSaleOrderDist = mSp.getBoolean(KEY_SALE_ENABLE_SALE_ORDER_DIST, false);
        mSaleEnablePriceGroup = mSp.getBoolean(KEY_SALE_ENABLE_PRICE_GROUP, false);
        mSaleEnableHelixPrice = mSp.getBoolean(KEY_SALE_ENABLE_HELIX_PRICE, false);
        mSaleEnableSaleMinus = mSp.getBoolean(KEY_SALE_ENABLE_SALE_MINUS, false);
        mSaleChangeDiscount = mSp.getBoolean(KEY_SALE_CHANGE_DISCOUNT, false);
        mSaleDefaultDiscount = mSp.getFloat(KEY_SALE_DEFAULT_DISCOUNT, 0);
        mSaleDefaultSaleMinus = mSp.getFloat(KEY_SALE_DEFAULT_SALE_MINUS, 0);
        mSaleMaxSaleMinus = mSp.getFloat(KEY_SALE_MAX_SALE_MINUS, 0);
        mSaleMaxDiscount = mSp.getFloat(KEY_SALE_MAX_DISCOUNT, 0);
        mSaleCurrenciesJson = mSp.getString(KEY_SALE_CURRENCIES_JSON, "");
        mSaleWarehousesJson = mSp.getString(KEY_SALE_WAREHOUSES_JSON, "");
        mSaleSpecNameJson = mSp.getString(KEY_SALE_SPEC_NAME_JSON, "");
        mSaleSpecKeyJson = mSp.getString(KEY_SALE_SPEC_KEY_JSON, "");

        mAuthCode = mSp.getString(KEY_AUTH_CODE, "");

        mEnableBarcode3 = mSp.getBoolean(KEY_ENABLE_BARCODE3, false);
        mEnableBarcode4 = mSp.getBoolean(KEY_ENABLE_BARCODE4, false);
        mEnableBarcode5 = mSp.getBoolean(KEY_ENABLE_BARCODE5, false);
        mEnableBarcode6 = mSp.getBoolean(KEY_ENABLE_BARCODE6, false);
        mEnablePreciseSearch = mSp.getBoolean(KEY_ENABLE_PRECISE_SEARCH, false);
        mWeightBarcodePrefix = mSp.getString(KEY_WEIGHT_BARCODE_PREFIX, "");

        mPosCanShowStock = mSp.getBoolean(KEY_POS_CAN_SHOW_STOCK, false);

        mAppMallLogo = mSp.getString(KEY_APP_MALL_LOGO, "");
        mAppMallName = mSp.getString(KEY_APP_MALL_NAME, "");

        mChoosePrinterBrand = mSp.getString(KEY_CHOOSE_PRINTER_BRAND, "");

        // Falls back to "outsideShop", the same value as the field initializer.
        mDefaultReplenishType = mSp.getString(KEY_DEFAULT_REPLENISH_TYPE, "outsideShop");

    }

    /**
     * Puts every mirrored field into a single editor so all values land in one commit, then
     * reloads. On Android, putString with a null value removes the key, so a String field set to
     * null comes back from the reload with its load default; for example, a null mLocaleStr
     * becomes "en".
     */
    public void save() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(KEY_LOCALE_STRING, mLocaleStr);
        editor.putString(KEY_URL_ROOT, mUrlRoot);
        editor.putString(KEY_SHOP_NAME, mShopName);
        editor.putString(KEY_BOSS_NAME, mBossName);
        editor.putString(KEY_BOSS_PASSWORD, mBossPassword);

        editor.putBoolean(KEY_SEE_COST_PRICE, mSeeCostPrice);
        editor.putBoolean(KEY_POS_CHANGE_SALE_PRICE, mPosChangeSalePrice);
        editor.putBoolean(KEY_PRIVILEGE_CHANGE_SALE_PRICE, mPrivilegeChangeSalePrice);
        editor.putBoolean(KEY_PRIVILEGE_EDIT_PRODUCT, mPrivilegeEditProduct);
        editor.putBoolean(KEY_EDIT_SALE_ORDER, mEditSaleOrder);
        // Position inside the editor has no effect, since nothing is written until the single
        // commit at the end.
        editor.putString(KEY_SESSION_ID, mSessionId);
        editor.putBoolean(KEY_AUTO_GETCP, mAutoGetCp);
        editor.putBoolean(KEY_AUTO_LOGIN, mAutoLogin);
        editor.putInt(KEY_DB_VERSION, mDbVersion);
        editor.putFloat(KEY_RATE_EURO, mRateEuro);
        editor.putFloat(KEY_RATE_USD, mRateUSD);
        editor.putString(KEY_DEFAULT_CURRENCY, mDefaultCurrency);
        editor.putInt(KEY_DEFAULT_CURRENCY_ID, mDefaultCurrencyId);
        editor.putInt(KEY_DEFAULT_CURRENCY_DECIMALS, mDefaultCurrencyDecimals);
        editor.putInt(KEY_DEFAULT_BASE_ROUND, mDefaultBaseRound);

        editor.putBoolean(KEY_LOCAL_STORAGE, mLocalStorage);
        editor.putBoolean(KEY_SHOW_PRICE_REMARK, mShowPriceRemark);
        editor.putBoolean(KEY_SHOW_STOCK_DETAIL, mShowStockDetail);
        editor.putBoolean(KEY_SCAN_ENABLE_COLOR_SIZE, mScanEnableColorSize);
        editor.putBoolean(KEY_STOCK_CHECK_MULTI, mStockCheckMulti);
        editor.putBoolean(KEY_ENABLE_TO_ZERO_DELETE, mEnableToZeroDelete);
        editor.putBoolean(KEY_ENABLE_WAREHOUSE_CODE_DIST, mEnableWarehouseCodeDist);

        editor.putBoolean(KEY_PRINT_TICKET_80, mPrintTicket80);
        editor.putBoolean(KEY_PRINT_IMAGE_FOT_TICKET, mPrintImageForTicket);
        editor.putBoolean(KEY_PRINT_TSC_CMD, mPrintTscCmd);

        editor.putInt(KEY_PRINT_CONN_TYPE, mPrintConnType);

        editor.putInt(KEY_PRINT_LABEL_WIDTH, mPrintLabelWidth);
        editor.putInt(KEY_PRINT_LABEL_HEIGHT, mPrintLabelHeight);
        editor.putInt(KEY_PRINT_LABEL_GAP, mPrintLabelGap);
        editor.putInt(KEY_PRINT_LABEL_MARGIN_LEFT, mPrintLabelMarginLeft);

        editor.putInt(KEY_PRINT_IMAGE_SCALE, mPrintImageScale);
        editor.putInt(KEY_PRINT_PAGE_WIDTH, mPrintPageWidth);
        editor.putInt(KEY_PRINT_AREA_WIDTH, mPrintAreaWidth);
        editor.putInt(KEY_VIBRATE_TIME, mVibrateTime);

        editor.putInt(KEY_PRINT_LABEL_TYPE, mPrintLabelType);
        editor.putString(KEY_PRINT_LABEL_TYPE_NAME, mPrintLabelTypeName);
        editor.putString(KEY_PRINT_LABEL_SPEC, mPrintLabelSpec);

        editor.putString(KEY_BT_PRINTER_NAME, mBtPrinterName);
        editor.putString(KEY_BT_PRINTER_MAC, mBtPrinterMac);

        editor.putInt(KEY_SOUND_VOLUME, mSoundVolume);

        editor.putString(KEY_SALE_ORDER_LOCAL_ID, mSaleOrderLocalId);
        editor.putString(KEY_SALE_ORDER_CURRENCY, mSaleOrderCurrency);
        editor.putInt(KEY_SALE_ORDER_CURRENCY_TYPE, mSaleOrderCurrencyType);
        editor.putInt(KEY_SALE_ORDER_CURRENCY_ID, mSaleOrderCurrencyId);
        editor.putInt(KEY_SALE_ORDER_CURRENCY_DECIMALS, mSaleOrderCurrencyDecimals);
        editor.putFloat(KEY_SALE_ORDER_CURRENCY_RELATIVE_BASE_RATE, mSaleOrderCurrencyRelativeBaseRate);
        editor.putInt(KEY_SALE_ORDER_GUI_GE, mSaleOrderGuiGe);
        editor.putInt(KEY_SALE_ORDER_GUI_GE_TYPE, mSaleOrderGuiGeType);
        editor.putInt(KEY_SALE_ORDER_LAB_ID, mSaleOrderLabId);
        editor.putString(KEY_SALE_ORDER_LAB_NAME, mSaleOrderLabName);
        editor.putFloat(KEY_SALE_ORDER_DISCOUNT, mSaleOrderDiscount);
        editor.putFloat(KEY_SALE_ORDER_SALE_MINUS, mSaleOrderSaleMinus);
        editor.putInt(KEY_SALE_ORDER_SCAN_MULTIPLE, mSaleOrderScanMultiple);
        editor.putString(KEY_SALE_ORDER_REMARK, mSaleOrderRemark);
        editor.putString(KEY_SALE_ORDER_CUSTOMER_ID, mSaleOrderCustomerId);
        editor.putString(KEY_SALE_ORDER_CUSTOMER_NAME, mSaleOrderCustomerName);
        editor.putString(KEY_SALE_ORDER_PHONE, mSaleOrderPhone);
        editor.putString(KEY_SALE_ORDER_AUTO_NUMBER, mSaleOrderAutoNumber);
        editor.putString(KEY_SALE_ORDER_SENDING_ADDRESS, mSaleOrderSendingAddress);

        editor.putString(KEY_SALE_ORDER_CUSTOMER_GROUP_PRICE, mSaleOrderCustomerGroupPrice);
        editor.putString(KEY_SALE_ORDER_PRICE_GROUP, mSaleOrderPriceGroup);

        editor.putBoolean(KEY_SALE_MERGE_SALE_ORDER_DETAIL, mSaleMergeSaleOrderDetail);
        editor.putBoolean(KEY_SALE_ENABLE_SALE_ORDER_DIST, mSaleEnableSaleOrderDist);
        editor.putBoolean(KEY_SALE_ENABLE_PRICE_GROUP, mSaleEnablePriceGroup);
        editor.putBoolean(KEY_SALE_ENABLE_HELIX_PRICE, mSaleEnableHelixPrice);
        editor.putBoolean(KEY_SALE_ENABLE_SALE_MINUS, mSaleEnableSaleMinus);
        editor.putBoolean(KEY_SALE_CHANGE_DISCOUNT, mSaleChangeDiscount);
        editor.putFloat(KEY_SALE_DEFAULT_DISCOUNT, mSaleDefaultDiscount);
        editor.putFloat(KEY_SALE_MAX_DISCOUNT, mSaleMaxDiscount);
        editor.putFloat(KEY_SALE_DEFAULT_SALE_MINUS, mSaleDefaultSaleMinus);
        editor.putFloat(KEY_SALE_MAX_SALE_MINUS, mSaleMaxSaleMinus);
        editor.putString(KEY_SALE_CURRENCIES_JSON, mSaleCurrenciesJson);
        editor.putString(KEY_SALE_WAREHOUSES_JSON, mSaleWarehousesJson);
        editor.putString(KEY_SALE_SPEC_NAME_JSON, mSaleSpecNameJson);
        editor.putString(KEY_SALE_SPEC_KEY_JSON, mSaleSpecKeyJson);

        editor.putString(KEY_AUTH_CODE, mAuthCode);

        editor.putBoolean(KEY_ENABLE_BARCODE3, mEnableBarcode3);
        editor.putBoolean(KEY_ENABLE_BARCODE4, mEnableBarcode4);
        editor.putBoolean(KEY_ENABLE_BARCODE5, mEnableBarcode5);
        editor.putBoolean(KEY_ENABLE_BARCODE6, mEnableBarcode6);
        editor.putBoolean(KEY_ENABLE_PRECISE_SEARCH, mEnablePreciseSearch);
        editor.putString(KEY_WEIGHT_BARCODE_PREFIX, mWeightBarcodePrefix);

        editor.putBoolean(KEY_POS_CAN_SHOW_STOCK, mPosCanShowStock);

        editor.putString(KEY_APP_MALL_LOGO, mAppMallLogo);
        editor.putString(KEY_APP_MALL_NAME, mAppMallName);

        editor.putString(KEY_CHOOSE_PRINTER_BRAND, mChoosePrinterBrand);
        editor.putString(KEY_DEFAULT_REPLENISH_TYPE, mDefaultReplenishType);

        // commit writes synchronously on the calling thread and returns a success flag that is
        // ignored here, so a failed write goes unnoticed.
        editor.commit();
        // Reloads right after the commit so the fields match what storage now holds, including
        // defaults for any keys removed by null strings.
        load();
    }

    /**
     * 获取包信息
     *
     * @return PackageInfo
     */
    public static PackageInfo getPackInfo(Context context) {
        // Asks PackageManager for this app's own package with flags 0; on NameNotFoundException it
        // prints the stack trace and returns null, which the three helpers below check.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取包名
     *
     * @return 获取包名
     */
    public static String getPackageName(Context context) {
        // Returns an empty string when package info could not be read.
        PackageInfo packInfo = getPackInfo(context);
        if (packInfo != null) {
            return packInfo.packageName;
        } else {
            return "";
        }
    }

    /**
     * 获取版本号code
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when package info could not be read, which a caller cannot tell apart from a
        // real code of 0.
        PackageInfo packInfo = getPackInfo(context);
        if (packInfo != null) {
            return packInfo.versionCode;
        } else {
            return 0;
        }
    }

    /**
     * 获取版本号名字
     *
     * @return 版本号名字
     */
    public static String getVersionName(Context context) {
        // Returns an empty string when package info is missing; otherwise returns versionName as
        // given by PackageInfo, which this method does not check for null.
        PackageInfo packInfo = getPackInfo(context);
        if (packInfo != null) {
            return packInfo.versionName;
        } else {
            return "";
        }
    }
}
