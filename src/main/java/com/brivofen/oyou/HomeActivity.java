/*
 * Runs a five-tab bottom navigation that swaps one fragment at a time into a single container, and
 * at startup loads the settings of one fixed store. initViews first builds a UserStore and passes
 * it to loadUserStore, then wires the tab views to onClick; onClick highlights the tab and asks
 * fragmentSwitcher to replace the container's content. loadUserStore first applies any settings
 * row cached in the DAO through saveStoreSettings. When the network is up it also fires several
 * requests, and their callbacks write profile, tax, currency, unit, memo and mall-display values
 * into the prefs store and the DAO. The storeSettings object, the systemSettings field and
 * blockedUser are shared by all those callbacks and by the final subscriber. Each callback fills
 * in only its own part of the same storeSettings object and persists it again with
 * insertOrReplace.
 */
package com.brivofen.oyou;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.rep.HandyMemosData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqHandyMemo;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.fragment.CartFragment;
import com.brivofen.oyou.fragment.CategoryFragment;
import com.brivofen.oyou.fragment.HomeFragment;
import com.brivofen.oyou.fragment.MeFragment;
import com.brivofen.oyou.ui.SearchStoresActivity;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * App store preference store, taken from KFTApplication in initViews before loadUserStore
     * runs; saveStoreSettings and every request callback write through it with chained put calls
     * followed by commit.
     */
    private SharePreferenceUtils prefs;
    /**
     * Login user id read in initViews; it becomes the appUserId of the UserStore handed to
     * loadUserStore.
     */
    private int userId;

    /**
     * homeFragment is created in initViews; the other three are created on first selection and
     * then reused, so each tab keeps one instance for the activity's life.
     */
    HomeFragment homeFragment;
    CategoryFragment categoryFragment;
    CartFragment cartFragment;
    MeFragment meFragment;

    /**
     * Index last passed to onTabSelected; it is updated even for index 3, whose case leaves the
     * shown fragment as it was.
     */
    private int currentTab;
    /**
     * Bottom tab views in the order home, category, cart, order, settings; a view's position in
     * this list is the index that highlightTab and onTabSelected take for it.
     */
    private ArrayList<View> tabViews;
    /**
     * Set from the profile response; until that response arrives it keeps its earlier value, which
     * is false on a new activity. The final subscriber in loadUserStore reads it to decide whether
     * to drop the store.
     */
    private boolean blockedUser;
    /**
     * Taken from the loaded MallStore's sid; used for the DAO lookup of cached settings and for
     * the profile request.
     */
    private long mallStoreId;
    /**
     * Common settings of the current store: nulled at the start of each loadUserStore, then set
     * from the cached JSON or from the common-settings response, and nulled again when that
     * request reports an error. The AppMall callback reads it to decide whether pack units are
     * named.
     */
    private SystemSettings systemSettings;
    /**
     * Cached settings row for the current store, or null when the DAO has none; each callback
     * creates it if it is still null, fills its own fields and writes it back with
     * insertOrReplace.
     */
    private AppMallStoreSettings storeSettings;
    /**
     * Set to true at the start of each load and cleared once cached common settings have been
     * applied.
     */
    private boolean needsRefresh;

    /**
     * Callback that takes a tab index from 0 to 4, matching the positions in tabViews.
     */
    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    /**
     * Maps a tab index to the fragment shown in the container, creating category, cart and me
     * fragments only when first needed.
     */
    private TabSelectListener fragmentSwitcher = new TabSelectListener() {

        @Override
        public void onTabSelected(int index) {
            // Index 3 (orders) only breaks, so the previous fragment stays in the container while
            // the orders tab is highlighted.
            switch (index) {
                case 0:
                    // homeFragment is not created here; index 0 relies on initViews having created
                    // it before any tab click.
                    showFragment(homeFragment);
                    break;
                case 1:
                    if (categoryFragment == null) {
                        categoryFragment = CategoryFragment.newInstance();
                    }
                    showFragment(categoryFragment);
                    break;
                case 2:
                    if (cartFragment == null) {
                        cartFragment = CartFragment.newInstance();
                    }
                    showFragment(cartFragment);
                    break;
                case 3://订单
                    break;
                case 4:
                    if (meFragment == null) {
                        meFragment = MeFragment.newInstance();
                    }
                    showFragment(meFragment);
                    break;
            }
            // Recorded after the switch whatever case ran, so an index with no matching case is
            // still stored.
            currentTab = index;
        }
    };

    /**
     * Copies a store and its common settings into prefs and into the given settings row, then
     * persists the row. The unit, colour, size and three currency setting objects are dereferenced
     * without null checks. Any exception ends the method silently, and prefs already committed
     * stay written while the row is not saved.
     */
    private void saveStoreSettings(MallStore mallStore, SystemSettings mallStoreSettings, AppMallStoreSettings appMallStoreSettings) {
        try {
            // Store identity keys are committed in their own batch first, so they survive even if
            // a later step throws; an empty logo URL or intro is stored as "".
            prefs.put("appMallStore", Json2Bean.toJsonFromBean(mallStore))
                    .put("storeName", mallStore.storeName)
                    .put("mallStoreId", mallStore.sid)
                    .put("storeUrl", mallStore.url)
                    .put("storeLogoUrl", StringUtils.isEmpty(mallStore.logoUrl) ? "" : mallStore.logoUrl)
                    .put("storeIntro", StringUtils.isEmpty(mallStore.intro) ? "" : mallStore.intro)
                    .commit();
            // Prefs keep the raw unit names, while the row below maps empty names to "". For
            // single units the row falls back to the R.string.unit text: an empty UnitUnit value
            // leaves "" in appUnitUnit but puts the localized unit word in unitUnit.
            prefs.put("appBoxUnit", mallStoreSettings.BoxUnit.value);
            prefs.put("appBigBagUnit", mallStoreSettings.BigBagUnit.value);
            prefs.put("appBagUnit", mallStoreSettings.BagUnit.value);
            prefs.put("appUnitUnit", mallStoreSettings.UnitUnit.value);
            appMallStoreSettings.boxUnit = StringUtils.isEmpty(mallStoreSettings.BoxUnit.value) ? "" : mallStoreSettings.BoxUnit.value;
            appMallStoreSettings.bigBagUnit = StringUtils.isEmpty(mallStoreSettings.BigBagUnit.value) ? "" : mallStoreSettings.BigBagUnit.value;
            appMallStoreSettings.bagUnit = StringUtils.isEmpty(mallStoreSettings.BagUnit.value) ? "" : mallStoreSettings.BagUnit.value;
            appMallStoreSettings.unitUnit = StringUtils.isEmpty(mallStoreSettings.UnitUnit.value) ? getString(R.string.unit) : mallStoreSettings.UnitUnit.value;
            // EnableSaleOrderTax is optional; when it is absent, tax counts as disabled both in
            // the row and under appEnableSaleTax.
            if (mallStoreSettings.EnableSaleOrderTax != null) {
                appMallStoreSettings.enableTax = mallStoreSettings.EnableSaleOrderTax.value;
            } else {
                appMallStoreSettings.enableTax = false;
            }
            prefs.put("appEnableSaleTax", appMallStoreSettings.enableTax);
            // EnableColor and EnableSize hold strings; Boolean.parseBoolean gives true only for
            // "true" in any letter case, so "1", "" or null all become false in the row, while
            // prefs keep the raw string.
            prefs.put("appEnableColor", mallStoreSettings.EnableColor.value);
            appMallStoreSettings.enableColor = Boolean.parseBoolean(mallStoreSettings.EnableColor.value);
            prefs.put("appEnableSize", mallStoreSettings.EnableSize.value);
            appMallStoreSettings.enableSize = Boolean.parseBoolean(mallStoreSettings.EnableSize.value);
            // Builds the currency list in the order base, second, third, tagging each entity with
            // its slot name and skipping slots whose entity is null. For example, with base and
            // third present the list is [base, third] and secondCurrencyJson stays "".
            List<CurrencySettings> currencySettingsList = new ArrayList<>();
            String baseCurrencyJson = "";
            if (mallStoreSettings.BaseCurrencyID.entity != null) {
                mallStoreSettings.BaseCurrencyID.entity.type = "BaseCurrencyID";
                currencySettingsList.add(mallStoreSettings.BaseCurrencyID);
                baseCurrencyJson = Json2Bean.toJsonFromBean(mallStoreSettings.BaseCurrencyID);
            }
            appMallStoreSettings.baseCurrencyJson = baseCurrencyJson;
            String secondCurrencyJson = "";
            if (mallStoreSettings.SecondCurrencyID.entity != null) {
                mallStoreSettings.SecondCurrencyID.entity.type = "SecondCurrencyID";
                currencySettingsList.add(mallStoreSettings.SecondCurrencyID);
                secondCurrencyJson = Json2Bean.toJsonFromBean(mallStoreSettings.SecondCurrencyID);
            }
            appMallStoreSettings.secondCurrencyJson = secondCurrencyJson;
            String thirdCurrencyJson = "";
            if (mallStoreSettings.ThirdCurrencyID.entity != null) {
                mallStoreSettings.ThirdCurrencyID.entity.type = "ThirdCurrencyID";
                currencySettingsList.add(mallStoreSettings.ThirdCurrencyID);
                thirdCurrencyJson = Json2Bean.toJsonFromBean(mallStoreSettings.ThirdCurrencyID);
            }
            appMallStoreSettings.thirdCurrencyJson = thirdCurrencyJson;
            // Replaces Currencies on the settings object itself, so the JSON written under
            // appSettings and into commonSettingsJson carries the rebuilt list with its type tags.
            mallStoreSettings.Currencies = currencySettingsList;
            // The selected currency is reset to the base currency on every save, overwriting any
            // earlier choice stored under appSelectCurrency; with no base entity both keys become
            // "".
            String selectCurrency = "";
            if (mallStoreSettings.BaseCurrencyID.entity != null) {
                selectCurrency = Json2Bean.toJsonFromBean(mallStoreSettings.BaseCurrencyID);
            }
            prefs.put("appBaseCurrency", selectCurrency);
            prefs.put("appSelectCurrency", selectCurrency);
            prefs.put("appSettings", Json2Bean.toJsonFromBean(mallStoreSettings));
            // appSettings and the base and selected currency keys are committed before the second
            // and third currency keys, which go in a separate commit.
            prefs.commit();
            prefs.put("appSecondCurrency", mallStoreSettings.SecondCurrencyID.entity != null ? Json2Bean.toJsonFromBean(mallStoreSettings.SecondCurrencyID) : "");
            prefs.put("appThirdCurrency", mallStoreSettings.ThirdCurrencyID.entity != null ? Json2Bean.toJsonFromBean(mallStoreSettings.ThirdCurrencyID) : "");
            prefs.commit();

            // commonSettingsJson is what loadUserStore parses on the next load to apply the
            // settings without the network.
            appMallStoreSettings.appMallStoreId = mallStore.sid;
            appMallStoreSettings.storeName = mallStore.storeName;
            appMallStoreSettings.storeUrl = mallStore.url;
            appMallStoreSettings.mallStoreJson = Json2Bean.toJsonFromBean(mallStore);
            appMallStoreSettings.commonSettingsJson = Json2Bean.toJsonFromBean(mallStoreSettings);
            DaoHelper.getInstance().insertOrReplace(appMallStoreSettings);
        } catch (Exception e) {
        }
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after the activity has saved its
     * state; the cost is that this change can be lost if the activity is later restored.
     */
    private void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Clears the selected state on every tab's icon and text, then selects only the given tab;
     * tabIndex must be 0 to 4, or the list lookup throws.
     */
    private void highlightTab(int tabIndex) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).findViewById(R.id.tab_icon).setSelected(false);
            tabViews.get(i).findViewById(R.id.tab_text).setSelected(false);
        }
        tabViews.get(tabIndex).findViewById(R.id.tab_icon).setSelected(true);
        tabViews.get(tabIndex).findViewById(R.id.tab_text).setSelected(true);
    }

    /**
     * Switches the activity to a store: it needs a userStore whose appMallStore is set or whose
     * appMallStoreJson yields a MallStore, because sid is read from it right away. The cached row
     * is read before the Observable starts. The Observable then saves the user store, applies any
     * cached settings and starts the network requests, and its subscriber reacts to the resulting
     * settings and the blocked flag.
     */
    public void loadUserStore(final UserStore userStore) {
        // Stamps the visit time in "yyyy-MM-dd HH:mm:ss" form; the value is saved together with
        // the user store when its sid is positive.
        userStore.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        MallStore mallStore = userStore.appMallStore;
        if (userStore.appMallStore == null) {
            mallStore = Json2Bean.getT(userStore.appMallStoreJson, MallStore.class);
        }
        mallStoreId = mallStore.sid;
        final MallStore mMallStore = mallStore;
        // Clears the settings left by any earlier store, so the AppMall check and the final
        // subscriber see only what this load produces.
        systemSettings = null;
        needsRefresh = true;
        // Its null-ness also chooses the third argument passed to the final ProgressSubscriber.
        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
        ProgressSubscriber subscriber = null;
        rxManager.add(
                Observable.just("common")
                        .map(new Func1<Object, SystemSettings>() {
                            @Override
                            public SystemSettings call(Object object) {
                                // Only user stores with a positive sid are saved to the DAO; the
                                // one built in initViews has sid 19, so it is saved.
                                if (userStore.sid > 0) {
                                    DaoHelper.getInstance().insertOrReplace(userStore);
                                }
                                // Cache path: a stored commonSettingsJson is parsed and applied at
                                // once, so the map can return non-null settings without waiting
                                // for the network.
                                if (storeSettings != null && !StringUtils.isEmpty(storeSettings.commonSettingsJson)) {
                                    systemSettings = Json2Bean.getT(storeSettings.commonSettingsJson, SystemSettings.class);
                                    saveStoreSettings(mMallStore, systemSettings, storeSettings);
                                    needsRefresh = false;
                                }
                                // Requests go out only when the application reports a network.
                                // Offline and with no cache, the map returns null and the
                                // subscriber shows the no_store_settings_found dialog.
                                if (KFTApplication.getInstance().hasNetwork()) {//有网络时更新用户折扣率和默认价格组
                                    new UserApi("mall-api.example").getProfile(mallStoreId)
                                            .subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity) {
                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<UserProfile> userProfileResData, int statusCode) {
                                                    onProfileLoaded(userProfileResData, statusCode);
                                                }

                                                // A successful profile sets the blocked flag, the
                                                // user's price group and the VAT rate. An empty
                                                // vatRate is read as "0", so "" gives 0.0 and "13.5"
                                                // gives 13.5. Any error response stores an empty
                                                // price group and a rate of 0.
                                                protected void onProfileLoaded(ResData<UserProfile> resData, int statusCode) {
                                                    if (storeSettings == null)
                                                        storeSettings = new AppMallStoreSettings();
                                                    blockedUser = false;
                                                    if (resData != null && resData.error.code == 0) {
                                                        blockedUser = resData.data.storeBlockUser;
                                                        storeSettings.appUserGroupPrice = resData.data.groupPrice;
                                                        String vatRate = resData.data.vatRate;
                                                        vatRate = StringUtils.isEmpty(vatRate) ? "0" : vatRate;
                                                        storeSettings.vatRate = Double.parseDouble(vatRate);
                                                    } else {
                                                        storeSettings.appUserGroupPrice = "";
                                                        storeSettings.vatRate = 0;
                                                    }
                                                    prefs.put("appUserPriceGroup", storeSettings.appUserGroupPrice)
                                                            .put("appUserVatRate", storeSettings.vatRate)
                                                            .commit();
                                                    DaoHelper.getInstance().insertOrReplace(storeSettings);
                                                }
                                            });
                                    // One client built on the store's url serves the default,
                                    // common, memo and AppMall requests below.
                                    StoreApi2 storeApi2 = new StoreApi2(mMallStore.url);
                                    storeApi2.getGroupSettings("DefaultSetting")
                                            .subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {
                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<SystemSettingsData> systemSettingsDataResData, int statusCode) {
                                                    onDefaultSettingLoaded(systemSettingsDataResData, statusCode);
                                                }

                                                // Returns without change on a missing or error
                                                // response. Only DefaultTax is checked for presence;
                                                // when it exists, DefaultSalePackageType is read
                                                // along with it. Otherwise the tax is 0 and the
                                                // package type falls back to the PackUnit.Unit
                                                // label.
                                                protected void onDefaultSettingLoaded(ResData<SystemSettingsData> resData, int statusCode) {
                                                    if (resData == null || resData.error.code != 0 || resData.data == null)
                                                        return;
                                                    if (storeSettings == null)
                                                        storeSettings = new AppMallStoreSettings();

                                                    SystemSettings systemSettings = resData.data.systemSettings;
                                                    if (systemSettings.DefaultTax != null) {
                                                        storeSettings.defaultTax = systemSettings.DefaultTax.value;
                                                        // webDefaultSalePackageType is later the fallback
                                                        // for the AppMall default package, so that value
                                                        // comes from here or from the cached row, whichever
                                                        // has been set when the AppMall response is handled.
                                                        storeSettings.webDefaultSalePackageType = systemSettings.DefaultSalePackageType.value;
                                                    } else {
                                                        storeSettings.defaultTax = 0;
                                                        storeSettings.webDefaultSalePackageType = PackUnit.Unit.getLabel();
                                                    }
                                                    prefs.put("appDefaultTax", storeSettings.defaultTax)
                                                            .put("webDefaultSalePackageType", storeSettings.webDefaultSalePackageType)
                                                            .commit();
                                                    DaoHelper.getInstance().insertOrReplace(storeSettings);
                                                }
                                            });
                                    storeApi2.fetchCommonSettings()
                                            .subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity) {

                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<SystemSettings> systemSettingsResData, int statusCode) {
                                                    onCommonSettingsLoaded(systemSettingsResData, statusCode);
                                                }

                                                // On success the field is replaced and saved through
                                                // saveStoreSettings, creating the row first if no
                                                // cache existed.
                                                protected void onCommonSettingsLoaded(ResData<SystemSettings> resData, int statusCode) {
                                                    if (resData == null || resData.error.code != 0) {
                                                        systemSettings = null;
                                                        // clear() removes every key in this preference
                                                        // store, including values already written by the
                                                        // other callbacks of this load.
                                                        prefs.clear().commit();
                                                        return;
                                                    }
                                                    systemSettings = resData.data;
                                                    if (storeSettings == null)
                                                        storeSettings = new AppMallStoreSettings();
                                                    saveStoreSettings(mMallStore, systemSettings, storeSettings);
                                                }
                                            });

                                    // The three memo requests differ only in type (product
                                    // colours, sale order memos, sale payment methods), and each
                                    // asks for up to 999 records. Each saves its records under the
                                    // store's sid and the login user id.
                                    ReqHandyMemo reqHandyMemo = new ReqHandyMemo();
                                    reqHandyMemo.limit = 999;
                                    reqHandyMemo.type = "ProductColorOption";
                                    storeApi2.getHandyMemos(reqHandyMemo)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<HandyMemosData> handyMemosDataResData, int statusCode) {
                                                    onHandyMemosLoaded(handyMemosDataResData, statusCode);
                                                }

                                                protected void onHandyMemosLoaded(ResData<HandyMemosData> resData, int statusCode) {
                                                    // Records are saved only when the response succeeds
                                                    // with a non-empty list, so an empty or failed reply
                                                    // leaves the stored memos of this type as they were.
                                                    if (resData.error.code == 0 && resData.data != null && !ListUtils.isEmpty(resData.data.records)) {//保存颜色选项
                                                        DaoHelper.getInstance().saveHandyMemos(mMallStore.sid, KFTApplication.getInstance().getLoginUserID(), resData.data.records);
                                                    }
                                                }
                                            });

                                    ReqHandyMemo reqHandyMemo2 = new ReqHandyMemo();
                                    reqHandyMemo2.limit = 999;
                                    reqHandyMemo2.type = "SaleOrderMemo";
                                    storeApi2.getHandyMemos(reqHandyMemo2)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<HandyMemosData> handyMemosDataResData, int statusCode) {
                                                    onHandyMemosLoaded(handyMemosDataResData, statusCode);
                                                }

                                                protected void onHandyMemosLoaded(ResData<HandyMemosData> resData, int statusCode) {
                                                    if (resData.error.code == 0 && resData.data != null && !ListUtils.isEmpty(resData.data.records)) {
                                                        DaoHelper.getInstance().saveHandyMemos(mMallStore.sid, KFTApplication.getInstance().getLoginUserID(), resData.data.records);
                                                    }
                                                }
                                            });

                                    ReqHandyMemo reqHandyMemo3 = new ReqHandyMemo();
                                    reqHandyMemo3.limit = 999;
                                    reqHandyMemo3.type = "SaleOrderPayMethod";
                                    storeApi2.getHandyMemos(reqHandyMemo3)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<HandyMemosData> handyMemosDataResData, int statusCode) {
                                                    onHandyMemosLoaded(handyMemosDataResData, statusCode);
                                                }

                                                protected void onHandyMemosLoaded(ResData<HandyMemosData> resData, int statusCode) {
                                                    if (resData.error.code == 0 && resData.data != null && !ListUtils.isEmpty(resData.data.records)) {
                                                        DaoHelper.getInstance().saveHandyMemos(mMallStore.sid, KFTApplication.getInstance().getLoginUserID(), resData.data.records);
                                                    }
                                                }
                                            });

                                    // The AppMall group supplies slider images, the minimum order
                                    // price, display flags, group pricing and the per-unit enable
                                    // flags for the mall.
                                    storeApi2.getGroupSettings("AppMall")
                                            .subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {
                                                @Override
                                                protected void _onError(String message) {

                                                }

                                                @Override
                                                protected void _onNext(ResData<SystemSettingsData> systemSettingsDataResData, int statusCode) {
                                                    onAppMallSettingsLoaded(systemSettingsDataResData, statusCode);
                                                }

                                                // Returns without change on a missing or error
                                                // response. The local systemSettings here is the
                                                // AppMall response, which shadows the activity field
                                                // of the same name.
                                                protected void onAppMallSettingsLoaded(ResData<SystemSettingsData> resData, int statusCode) {
                                                    if (resData == null || resData.error.code != 0 || resData.data == null)
                                                        return;
                                                    if (storeSettings == null)
                                                        storeSettings = new AppMallStoreSettings();
                                                    SystemSettings systemSettings = resData.data.systemSettings;
                                                    // Collects up to three slider images in slot order
                                                    // 1, 2, 3, skipping empty slots; each URL and its
                                                    // entity share the same position in the two lists.
                                                    List<String> imageUrls = new ArrayList<>();
                                                    List<Object> fileEntities = new ArrayList<>();
                                                    if (systemSettings.AppSliderImage1ID.entity != null) {
                                                        imageUrls.add(systemSettings.AppSliderImage1ID.entity.staticUrl);
                                                        fileEntities.add(systemSettings.AppSliderImage1ID.entity);
                                                    }
                                                    if (systemSettings.AppSliderImage2ID.entity != null) {
                                                        imageUrls.add(systemSettings.AppSliderImage2ID.entity.staticUrl);
                                                        fileEntities.add(systemSettings.AppSliderImage2ID.entity);
                                                    }
                                                    if (systemSettings.AppSliderImage3ID.entity != null) {
                                                        imageUrls.add(systemSettings.AppSliderImage3ID.entity.staticUrl);
                                                        fileEntities.add(systemSettings.AppSliderImage3ID.entity);
                                                    }

                                                    // Both settings are optional: a missing minimum
                                                    // order price becomes 0 and a missing
                                                    // click-to-open-subclass flag becomes false.
                                                    if (systemSettings.AppMallMinOrderPrice != null)
                                                        storeSettings.mallMinOrderPrice = systemSettings.AppMallMinOrderPrice.value;
                                                    else
                                                        storeSettings.mallMinOrderPrice = 0;

                                                    if (systemSettings.AppClickOpenSubClass != null)
                                                        storeSettings.clickOpenSubClass = systemSettings.AppClickOpenSubClass.value;
                                                    else
                                                        storeSettings.clickOpenSubClass = false;

                                                    // The default price group is kept only while group
                                                    // pricing is enabled and is normalised to "": with
                                                    // AppEnableGroupPrice false it is "" whatever
                                                    // AppDefaultPriceGroup holds.
                                                    storeSettings.enableGroupPrice = systemSettings.AppEnableGroupPrice.value;
                                                    String defaultGroupPrice = storeSettings.enableGroupPrice ? systemSettings.AppDefaultPriceGroup.value : "";
                                                    defaultGroupPrice = StringUtils.isEmpty(defaultGroupPrice) ? "" : defaultGroupPrice;
                                                    storeSettings.defaultGroupPrice = defaultGroupPrice;
                                                    // Unlike the optional values above, these three
                                                    // flags and AppMallDefaultSalePackage are read
                                                    // without null checks.
                                                    storeSettings.enableHelixPrice = systemSettings.AppEnableHelixPrice.value;
                                                    storeSettings.enableOverSale = systemSettings.AppMallEnableOverSale.value;
                                                    storeSettings.enableShowStock = systemSettings.AppMallShowStock.value;
                                                    // A non-empty AppMall default package wins;
                                                    // otherwise the web default from the DefaultSetting
                                                    // response or the cached row is used.
                                                    storeSettings.defaultSalePackageType = StringUtils.isEmpty(systemSettings.AppMallDefaultSalePackage.value) ? storeSettings.webDefaultSalePackageType : systemSettings.AppMallDefaultSalePackage.value;

                                                    // HomeActivity.this.systemSettings is the activity
                                                    // field holding common settings from the cache or
                                                    // the common-settings request, not the AppMall
                                                    // response in the local of the same name. A pack
                                                    // unit is enabled only when those settings are
                                                    // there, the store names that unit in them and the
                                                    // AppMall flag is present. For
                                                    // example, an empty BoxUnit forces enableBox to
                                                    // false whatever AppMallEnableBox says.
                                                    if (HomeActivity.this.systemSettings != null && !StringUtils.isEmpty(HomeActivity.this.systemSettings.BoxUnit.value) && systemSettings.AppMallEnableBox != null) {
                                                        storeSettings.enableBox = systemSettings.AppMallEnableBox.value;
                                                    } else {
                                                        storeSettings.enableBox = false;
                                                    }
                                                    if (HomeActivity.this.systemSettings != null && !StringUtils.isEmpty(HomeActivity.this.systemSettings.BigBagUnit.value) && systemSettings.AppMallEnableBigBag != null) {
                                                        storeSettings.enableBigBag = systemSettings.AppMallEnableBigBag.value;
                                                    } else {
                                                        storeSettings.enableBigBag = false;
                                                    }
                                                    if (HomeActivity.this.systemSettings != null && !StringUtils.isEmpty(HomeActivity.this.systemSettings.BagUnit.value) && systemSettings.AppMallEnableBag != null) {
                                                        storeSettings.enableBag = systemSettings.AppMallEnableBag.value;
                                                    } else {
                                                        storeSettings.enableBag = false;
                                                    }
                                                    if (HomeActivity.this.systemSettings != null && !StringUtils.isEmpty(HomeActivity.this.systemSettings.UnitUnit.value) && systemSettings.AppMallEnableUnit != null) {
                                                        storeSettings.enableUnit = systemSettings.AppMallEnableUnit.value;
                                                    } else {
                                                        storeSettings.enableUnit = false;
                                                    }
                                                    // All mall flags go out in a single commit, and then
                                                    // the row is persisted.
                                                    prefs.put("appEnableBoxUnit", storeSettings.enableBox)
                                                            .put("appEnableBigBagUnit", storeSettings.enableBigBag)
                                                            .put("appEnableBagUnit", storeSettings.enableBag)
                                                            .put("appEnableUnitUnit", storeSettings.enableUnit)
                                                            .put("appDefaultPriceGroup", storeSettings.defaultGroupPrice)
                                                            .put("appEnableGroupPrice", storeSettings.enableGroupPrice)
                                                            .put("appEnableHelixPrice", storeSettings.enableHelixPrice)
                                                            .put("appEnableOverSale", storeSettings.enableOverSale)
                                                            .put("appEnableShowStock", storeSettings.enableShowStock)
                                                            .put("appClickOpenSubClass", storeSettings.clickOpenSubClass)
                                                            .put("appMallMinOrderPrice", storeSettings.mallMinOrderPrice)
                                                            .put("appDefaultSalePackageType", storeSettings.defaultSalePackageType)
                                                            .commit();
                                                    DaoHelper.getInstance().insertOrReplace(storeSettings);
                                                }
                                            });
                                }
                                // Returns the field as it stands once the requests have been
                                // issued: the cached settings when a cache was applied, otherwise
                                // whatever the common-settings callback has set by then, or null.
                                return systemSettings;
                            }
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(subscriber = new ProgressSubscriber<SystemSettings>(activity, getString(R.string.loading), storeSettings == null, 0) {
                            @Override
                            protected void _onError(String message) {
                                ToastUtil.getInstance().showToast(activity, message);
                            }

                            @Override
                            protected void _onNext(SystemSettings systemSettings, int statusCode) {
                                onSettingsLoaded(systemSettings, statusCode);
                            }

                            // Null settings show the no-settings dialog and stop. A blocked user
                            // gets a dialog, and the user store and any cached settings row are
                            // deleted, so a later load of this store starts without a cache.
                            protected void onSettingsLoaded(SystemSettings systemSettings, int statusCode) {
                                if (systemSettings == null) {
                                    HomeActivity.this.showMessageDialog(getString(R.string.no_store_settings_found));
                                    return;
                                }
                                if (blockedUser) {
                                    HomeActivity.this.showMessageDialog(getString(R.string.app_user_blocked));
                                    DaoHelper.getInstance().removeUserStore(userStore);
                                    // The row may still be null when there was no cache and no
                                    // callback has created one yet.
                                    if (HomeActivity.this.storeSettings != null)
                                        DaoHelper.getInstance().delete(HomeActivity.this.storeSettings);
                                    return;
                                }
                            }

                        }));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Each tab highlights itself first and then switches the fragment, using the tab's position in
     * tabViews; the two search views open SearchStoresActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_home:
                highlightTab(0);
                if (fragmentSwitcher != null)
                    fragmentSwitcher.onTabSelected(0);
                break;
            case R.id.btn_search:
            case R.id.fl_search:
                UIHelper.jumpActivity(activity, SearchStoresActivity.class);
                break;
            case R.id.tab_category://分类
                highlightTab(1);
                if (fragmentSwitcher != null)
                    fragmentSwitcher.onTabSelected(1);
                break;
            case R.id.tab_shoppingcart://购物车
                highlightTab(2);
                if (fragmentSwitcher != null)
                    fragmentSwitcher.onTabSelected(2);
                break;
            case R.id.tab_order://订单
                highlightTab(3);
                if (fragmentSwitcher != null)
                    fragmentSwitcher.onTabSelected(3);
                break;
            case R.id.tab_settings://设定
                highlightTab(4);
                if (fragmentSwitcher != null)
                    fragmentSwitcher.onTabSelected(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        try {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(activity, permissions, 1000);
        } catch (Exception e) {

        }

        prefs = KFTApplication.getInstance().getAppStorePrefs();
        userId = KFTApplication.getInstance().getLoginUserID();
        // appMallStore is set directly, so loadUserStore uses it without parsing appMallStoreJson;
        // sid 19 is positive, so the user store is saved.
        UserStore userStore = new UserStore();
        userStore.url = "store.example";
        userStore.appUserId = userId;
        userStore.sid = 19;
        MallStore mallStore = new MallStore();
        mallStore.sid = 19;
        userStore.appMallStore = mallStore;
        loadUserStore(userStore);

        // 底部导航点击事件绑定
        tabViews = new ArrayList<>();
        // The order of these adds fixes each tab's index for highlightTab, onClick and
        // fragmentSwitcher.
        tabViews.add(findViewById(R.id.tab_home));
        tabViews.add(findViewById(R.id.tab_category));
        tabViews.add(findViewById(R.id.tab_shoppingcart));
        tabViews.add(findViewById(R.id.tab_order));
        tabViews.add(findViewById(R.id.tab_settings));
        tabViews.get(0).setOnClickListener(this);
        tabViews.get(1).setOnClickListener(this);
        tabViews.get(2).setOnClickListener(this);
        tabViews.get(3).setOnClickListener(this);
        tabViews.get(4).setOnClickListener(this);
        // Starts on the home tab: the tab is highlighted and homeFragment is created here, which
        // case 0 of fragmentSwitcher relies on.
        highlightTab(0);
        if (homeFragment == null) homeFragment = HomeFragment.newInstance();
        showFragment(homeFragment);
    }

}
