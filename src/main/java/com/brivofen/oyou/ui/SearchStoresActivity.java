/*
 * Runs a store search screen: typed keywords, or tapped history tags, drive a UserStoresFragment
 * list, and each non-empty keyword is saved as a "SaleUserStoreSearch" memo that loadHistory shows
 * again as tags. Picking a store in the list calls selectStore, which reads cached settings from
 * the database and, when online, starts several separate store requests. Each request's callback
 * writes into the shared systemSettings and storeSettings fields, the shared preferences and the
 * database. saveStoreSettings is the common step that copies store identity, units, tax, color and
 * size flags and currencies into preferences and the settings row. When the outer chain yields
 * settings, a broadcast switches the main tab and the screen closes.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.UserApi;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.rep.HandyMemosData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqHandyMemo;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.AutoFlowLayout;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.UserStoresFragment;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.HandyMemo;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Screen logic hangs on the BaseActivity hooks getLayoutId and initViews; the rxManager and
 * activity members used in selectStore come from that base class.
 */
public class SearchStoresActivity extends BaseActivity {

    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.iv_right)
    ImageView ivRight;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.afl_history)
    AutoFlowLayout aflHistory;

    @BindView(R.id.tv_history)
    TextView tvHistory;

    @BindView(R.id.container)
    FrameLayout mContainer;

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    /**
     * Result list fragment created once in initViews; search reuses it by changing its word and
     * reloading rather than creating a new one.
     */
    private UserStoresFragment userStoresFragment;
    /**
     * Rows shown as history tags; when non-empty it ends with an extra "clear" entry, so its size
     * is one more than the saved memos and click positions line up with it.
     */
    private List<HandyMemo> historyMemos;
    /**
     * Store preferences from the application, written by saveStoreSettings and by the network
     * callbacks in selectStore.
     */
    private SharePreferenceUtils sharePrefs;
    /**
     * Shared between the map step and the common-settings callback; the group-settings callback
     * reads it to decide which package units are enabled.
     */
    private SystemSettings systemSettings;
    /**
     * Sid of the store picked last; getProfile is called with it.
     */
    private long storeSid;
    /**
     * Settings row for the picked store, loaded from the database and created on demand by
     * whichever callback needs it first; several callbacks update and re-insert the same object.
     */
    private AppMallStoreSettings storeSettings;
    private boolean settingsPending;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_stores;
    }

    @Override
    protected void initViews() {
        // Preferences must be set before any click can reach selectStore or saveStoreSettings,
        // which write to them.
        sharePrefs = KFTApplication.getInstance().getAppStorePrefs();
        // Fills the history tags first so historyMemos is never null when the tag click listener
        // runs.
        loadHistory();
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right icon searches only with non-empty text; an empty field does nothing.
                String key = etSearch.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    search(key);
                }
            }
        });
        aflHistory.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // Example: 3 saved memos give 4 tags, so position 3 satisfies 4 == 3 + 1 and
                // clears history. History is never empty while tags exist, because loadHistory
                // only adds the clear tag when memos were found.
                if (historyMemos.size() == position + 1) {//最后一个是清空历史纪录
                    // Removes every memo of the search type, then loadHistory rebuilds an empty
                    // tag area and the history panel is shown again with results hidden.
                    DaoHelper.getInstance().deleteHandyMemos("SaleUserStoreSearch");
                    loadHistory();
                    tvHistory.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    mContainer.setVisibility(View.GONE);
                } else {
                    mScrollView.setVisibility(View.GONE);
                    mContainer.setVisibility(View.VISIBLE);
                    // Putting the memo into the field keeps the box in step with the results;
                    // search then stores the word again through insertOrReplace.
                    etSearch.setText(historyMemos.get(position).memo);
                    search(historyMemos.get(position).memo);
                }
            }
        });
        // Enter-key submission follows the same non-empty rule as the search icon.
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String text) {
                if (!StringUtils.isEmpty(text)) {
                    search(text);
                }
            }
        });
        userStoresFragment = UserStoresFragment.newInstance(KFTApplication.getInstance().getStoreUrl(), "", null);
        // A row pick in the list starts the whole store switch in selectStore.
        userStoresFragment.setSelectListener((position, user) -> selectStore(user));
        // commit() schedules the fragment transaction instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, userStoresFragment).commit();
        userStoresFragment.setUserVisibleHint(true);

        // Focus plus keyboard lets the user type straight away on opening.
        etSearch.requestFocus();
        UIHelper.showSystemKeyBoard(etSearch);
    }



    /**
     * Switches the app to the picked store. It resets the shared fields, then runs one observable
     * whose map step saves the row, applies any cached settings and, if online, starts six
     * requests whose results come back through their own subscribers. The value the outer
     * subscriber gets is whatever systemSettings holds when map returns: null if nothing was
     * cached and no response had set it yet, in which case a toast is shown and the screen stays
     * open.
     */
    public void selectStore(UserStore user) {
        // Stamps the pick time as, for example, a "yyyy-MM-dd HH:mm:ss" string; it is kept only if
        // the row is saved below.
        user.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        final MallStore mallStore = user.appMallStore;
        storeSid = mallStore.sid;
        // Clears settings from any earlier pick so a stale value cannot be returned for this
        // store.
        systemSettings = null;
        settingsPending = true;
        // Looked up before the chain is built, so the storeSettings == null argument on the outer
        // subscriber shows whether a cached row existed.
        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(storeSid);

        rxManager.add(
                Observable.just("common").map(new Func1<String, SystemSettings>() {
                    @Override
                    public SystemSettings call(String common) {

                        // Only rows with a positive sid are written, which saves the new
                        // lastClickTime.
                        if (user.sid > 0) {
                            DaoHelper.getInstance().insertOrReplace(user);
                        }

                        // Cached path: a row with stored common settings JSON is parsed and
                        // re-applied at once, so the store switch can finish offline or before
                        // responses arrive.
                        if (storeSettings != null && !StringUtils.isEmpty(storeSettings.commonSettingsJson)) {
                            systemSettings = Json2Bean.getT(storeSettings.commonSettingsJson, SystemSettings.class);
                            saveStoreSettings(mallStore, systemSettings, storeSettings);
                            settingsPending = false;
                        }

                        // Without network only the cached path above counts; with network every
                        // request below is started, and none waits for another.
                        if (KFTApplication.getInstance().hasNetwork()) {
                            StoreApi2 storeApi = new StoreApi2(mallStore.url);

                            storeApi.fetchCommonSettings()
                                    .subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity) {
                                                   @Override
                                                   protected void _onError(String message) {
                                                   }

                                                   @Override
                                                   protected void _onNext(ResData<SystemSettings> resSystemSettings, int page) {
                                                       // A null body or a non-zero error code drops the
                                                       // settings and clears every key in these
                                                       // preferences, including what the cached path just
                                                       // wrote.
                                                       if (resSystemSettings == null || resSystemSettings.error.code != 0) {
                                                           systemSettings = null;
                                                           sharePrefs.clear().commit();
                                                           return;
                                                       }
                                                       systemSettings = resSystemSettings.data;
                                                       // A store with no cached row gets a new row here so
                                                       // saveStoreSettings has something to fill.
                                                       if (storeSettings == null) {
                                                           storeSettings = new AppMallStoreSettings();
                                                       }
                                                       saveStoreSettings(mallStore, systemSettings, storeSettings);
                                                   }
                                               }
                                    );

                            // Color option memos are fetched with limit 999 and saved under this
                            // store's sid and the logged-in user id; error replies and empty
                            // record lists leave the saved memos as they were.
                            ReqHandyMemo handyMemoReq = new ReqHandyMemo();
                            handyMemoReq.limit = 999;
                            handyMemoReq.type = "ProductColorOption";
                            storeApi.getHandyMemos(handyMemoReq)
                                    .compose(RxSchedulers.<ResData<HandyMemosData>>applySchedulers())
                                    .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                        @Override
                                        protected void _onError(String message) {
                                        }

                                        @Override
                                        protected void _onNext(ResData<HandyMemosData> resData, int page) {
                                            if (resData.error.code == 0) {
                                                if (resData.data != null && !ListUtils.isEmpty(resData.data.records)) {
                                                    DaoHelper.getInstance().saveHandyMemos(mallStore.sid, KFTApplication
                                                            .getInstance().getLoginUserID(), resData.data.records);
                                                }
                                            }
                                        }
                                    });
                            // Same pattern for sale order memos.
                            ReqHandyMemo handyMemoOrdertype = new ReqHandyMemo();
                            handyMemoOrdertype.limit = 999;
                            handyMemoOrdertype.type = "SaleOrderMemo";
                            storeApi.getHandyMemos(handyMemoOrdertype)
                                    .compose(RxSchedulers.<ResData<HandyMemosData>>applySchedulers())
                                    .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                        @Override
                                        protected void _onError(String message) {
                                        }

                                        @Override
                                        protected void _onNext(ResData<HandyMemosData> resData, int page) {
                                            if (resData.error.code == 0) {
                                                if (resData.data != null && !ListUtils.isEmpty(resData.data.records)) {
                                                    DaoHelper.getInstance().saveHandyMemos(mallStore.sid, KFTApplication
                                                            .getInstance().getLoginUserID(), resData.data.records);
                                                }
                                            }
                                        }
                                    });

                            // Same pattern for sale order payment method memos.
                            ReqHandyMemo handyMemoReqpaytype = new ReqHandyMemo();
                            handyMemoReqpaytype.limit = 999;
                            handyMemoReqpaytype.type = "SaleOrderPayMethod";
                            storeApi.getHandyMemos(handyMemoReqpaytype)
                                    .compose(RxSchedulers.<ResData<HandyMemosData>>applySchedulers())
                                    .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                        @Override
                                        protected void _onError(String message) {
                                        }

                                        @Override
                                        protected void _onNext(ResData<HandyMemosData> resData, int page) {
                                            if (resData.error.code == 0) {
                                                if (resData.data != null && !ListUtils.isEmpty(resData.data.records)) {
                                                    DaoHelper.getInstance().saveHandyMemos(mallStore.sid, KFTApplication
                                                            .getInstance().getLoginUserID(), resData.data.records);
                                                }
                                            }
                                        }
                                    });

                            // Group settings for "AppMall" set the mall-level flags on the row,
                            // mirror them into preferences and re-insert the row; a null body, an
                            // error code or null data skips all of it.
                            storeApi.getGroupSettings("AppMall").subscribe (
                                    new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {

                                        @Override
                                        protected void _onError(String message) {
                                        }

                                        @Override
                                        protected void _onNext(ResData<SystemSettingsData> resSystemSettings, int page) {
                                            if (resSystemSettings == null || resSystemSettings.error.code != 0 || resSystemSettings.data == null) {
                                                return;
                                            }
                                            if (storeSettings == null) {
                                                storeSettings = new AppMallStoreSettings();
                                            }
                                            // Each slider image whose entity is present adds its
                                            // URL and entity to these lists, so one to three
                                            // images give lists of that length.
                                            SystemSettings groupSystemSettings = resSystemSettings.data.systemSettings;
                                            List<String> imageUrls = new ArrayList<>();
                                            List<Object> imageIds = new ArrayList<>();
                                            if (groupSystemSettings.AppSliderImage1ID.entity != null) {
                                                imageUrls.add(groupSystemSettings.AppSliderImage1ID.entity.staticUrl);
                                                imageIds.add(groupSystemSettings.AppSliderImage1ID.entity);
                                            }
                                            if (groupSystemSettings.AppSliderImage2ID.entity != null) {
                                                imageUrls.add(groupSystemSettings.AppSliderImage2ID.entity.staticUrl);
                                                imageIds.add(groupSystemSettings.AppSliderImage2ID.entity);
                                            }
                                            if (groupSystemSettings.AppSliderImage3ID.entity != null) {
                                                imageUrls.add(groupSystemSettings.AppSliderImage3ID.entity.staticUrl);
                                                imageIds.add(groupSystemSettings.AppSliderImage3ID.entity);
                                            }
                                            // A missing minimum order setting becomes 0, and a
                                            // missing sub-class click setting becomes false.
                                            storeSettings.mallMinOrderPrice = groupSystemSettings.AppMallMinOrderPrice != null
                                                    ? groupSystemSettings.AppMallMinOrderPrice.value : 0;
                                            if (groupSystemSettings.AppClickOpenSubClass != null) {
                                                storeSettings.clickOpenSubClass = groupSystemSettings.AppClickOpenSubClass.value;
                                            } else {
                                                storeSettings.clickOpenSubClass = false;
                                            }
                                            storeSettings.enableGroupPrice = groupSystemSettings.AppEnableGroupPrice.value;
                                            // The default price group is kept only when group
                                            // pricing is on; otherwise, or when empty, it is
                                            // stored as "".
                                            String defaultPriceGroup = storeSettings.enableGroupPrice ? groupSystemSettings.AppDefaultPriceGroup.value : "";
                                            storeSettings.defaultGroupPrice = StringUtils.isEmpty(defaultPriceGroup) ? "" : defaultPriceGroup;
                                            storeSettings.enableHelixPrice = groupSystemSettings.AppEnableHelixPrice.value;
                                            storeSettings.enableOverSale = groupSystemSettings.AppMallEnableOverSale.value;
                                            storeSettings.enableShowStock = groupSystemSettings.AppMallShowStock.value;
                                            // An empty mall default package falls back to the
                                            // row's webDefaultSalePackageType.
                                            storeSettings.defaultSalePackageType = StringUtils.isEmpty(groupSystemSettings.AppMallDefaultSalePackage.value) ? storeSettings.webDefaultSalePackageType : groupSystemSettings.AppMallDefaultSalePackage.value;
                                            // A unit is on only if the common settings name it and
                                            // the group setting enables it. Example: BoxUnit ""
                                            // gives false whatever AppMallEnableBox says; a named
                                            // BoxUnit with AppMallEnableBox true gives true. This
                                            // relies on systemSettings already being set by the
                                            // cache or the common-settings response; if neither is
                                            // there yet, all four unit flags end false.
                                            if(systemSettings == null || StringUtils.isEmpty(systemSettings.BoxUnit.value)){
                                                storeSettings.enableBox = false;
                                            }else {
                                                if (groupSystemSettings.AppMallEnableBox != null) {
                                                    storeSettings.enableBox = groupSystemSettings.AppMallEnableBox.value;
                                                } else {
                                                    storeSettings.enableBox = false;
                                                }
                                            }

                                            if(systemSettings == null || StringUtils.isEmpty(systemSettings.BigBagUnit.value)){
                                                storeSettings.enableBigBag = false;
                                            }else {
                                                if (groupSystemSettings.AppMallEnableBigBag != null) {
                                                    storeSettings.enableBigBag = groupSystemSettings.AppMallEnableBigBag.value;
                                                } else {
                                                    storeSettings.enableBigBag = false;
                                                }
                                            }

                                            if(systemSettings == null || StringUtils.isEmpty(systemSettings.BagUnit.value)){
                                                storeSettings.enableBag = false;
                                            }else {
                                                if (groupSystemSettings.AppMallEnableBag != null) {
                                                    storeSettings.enableBag = groupSystemSettings.AppMallEnableBag.value;
                                                } else {
                                                    storeSettings.enableBag = false;
                                                }
                                            }

                                            if(systemSettings == null || StringUtils.isEmpty(systemSettings.UnitUnit.value)){
                                                storeSettings.enableUnit = false;
                                            }else {
                                                if (groupSystemSettings.AppMallEnableUnit != null) {
                                                    storeSettings.enableUnit = groupSystemSettings.AppMallEnableUnit.value;
                                                } else {
                                                    storeSettings.enableUnit = false;
                                                }
                                            }


                                            // These four puts are not committed here; the commit
                                            // at the end of the chain below writes them along with
                                            // the rest.
                                            sharePrefs.put("appEnableBoxUnit", storeSettings.enableBox);
                                            sharePrefs.put("appEnableBigBagUnit", storeSettings.enableBigBag);
                                            sharePrefs.put("appEnableBagUnit", storeSettings.enableBag);
                                            sharePrefs.put("appEnableUnitUnit", storeSettings.enableUnit);
                                            // This "appDefaultSalePackageType" overwrites the raw
                                            // value saveStoreSettings stores, so whichever of the
                                            // two runs last decides the saved value.
                                            sharePrefs.put("appDefaultPriceGroup", storeSettings.defaultGroupPrice)
                                                    .put("appEnableGroupPrice", storeSettings.enableGroupPrice)
                                                    .put("appEnableHelixPrice", storeSettings.enableHelixPrice)
                                                    .put("appEnableOverSale", storeSettings.enableOverSale)
                                                    .put("appEnableShowStock", storeSettings.enableShowStock)
                                                    .put("appClickOpenSubClass", storeSettings.clickOpenSubClass)
                                                    .put("appMallMinOrderPrice", storeSettings.mallMinOrderPrice)
                                                    .put("appDefaultSalePackageType", storeSettings.defaultSalePackageType).commit();
                                            DaoHelper.getInstance().insertOrReplace(storeSettings);
                                        }
                                    }
                                    );
                            // The profile is read from a separate user API for the picked store,
                            // to get the user's price group and VAT rate.
                            UserApi mallUserApi = new UserApi("mall.example");

                            mallUserApi.getProfile(storeSid)
                                    .subscribe (
                                            new ProgressSubscriber<ResData<UserProfile>>(activity) {

                                                @Override
                                                protected void _onError(String message) {
                                                }

                                                @Override
                                                protected void _onNext(ResData<UserProfile> resProfile, int page) {
                                                    // Profile results may arrive before any other
                                                    // callback, so the row is created here too if
                                                    // needed.
                                                    if (storeSettings == null) {
                                                        storeSettings = new AppMallStoreSettings();

                                                    }
                                                    // A failed or null reply resets the price group to
                                                    // "" and the VAT rate to 0 instead of keeping old
                                                    // values.
                                                    if (resProfile == null || resProfile.error.code != 0) {

                                                        storeSettings.appUserGroupPrice = "";
                                                        storeSettings.vatRate = 0;
                                                    } else {

                                                        storeSettings.appUserGroupPrice = resProfile.data.groupPrice;
                                                        String vatRate = resProfile.data.vatRate;
                                                        // An empty rate becomes "0" and parses to 0.0; "13"
                                                        // gives 13.0, while a non-numeric string makes
                                                        // Double.parseDouble throw.
                                                        vatRate = StringUtils.isEmpty(vatRate) ? "0" : vatRate;
                                                        storeSettings.vatRate = Double.parseDouble(vatRate);
                                                    }
                                                    sharePrefs.put("appUserPriceGroup", storeSettings.appUserGroupPrice).put("appUserVatRate", storeSettings.vatRate).commit();
                                                    DaoHelper.getInstance().insertOrReplace(storeSettings);
                                                }
                                            }
                                    );
                        }
                        // Returned before the asynchronous responses are known to have arrived, so
                        // only the cached settings or an early response affect the outcome below.
                        return systemSettings;
                    }
                }).compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<SystemSettings>(activity, getString(R.string.loading), storeSettings == null, 0) {

                            @Override
                            protected void _onError(String message) {
                                // Errors from the map step, such as a failure parsing the cached
                                // JSON, are shown as a toast and the screen stays open.
                                ToastUtil.getInstance().showToast(activity, message);
                            }

                            @Override
                            protected void _onNext(SystemSettings systemSettings, int page) {
                                if (systemSettings == null) {
                                    showToastById(R.string.no_store_settings_found);
                                    return;
                                }
                                // Back on the main menu, the picked store's categories open.
                                sendBroadcast(new Intent("ptu2.action.switch.main.tab").putExtra("selectTabIndex", 1));
                                // Closing only after the broadcast lets the main screen switch
                                // tabs while this one goes away.
                                terminate(null);
                            }
                        })
        );
    }

    /**
     * Writes one store's settings to preferences and to the given row, then inserts the row. Every
     * step sits in a try block whose catch is empty, so an exception at any step ends the method
     * quietly and leaves earlier writes in place. It changes systemSettings in place: currency
     * entity types are set and Currencies is rebuilt before the settings are serialised.
     */
    private void saveStoreSettings(MallStore mallStore, SystemSettings systemSettings, AppMallStoreSettings storeSettings)   {
        try {
            // Store identity goes first, with an empty logo URL or intro stored as "" instead of
            // null.
            sharePrefs.put("appMallStore", Json2Bean.toJsonFromBean(mallStore)).put("storeName", mallStore.storeName)
                    .put("mallStoreId", mallStore.sid).put("storeUrl", mallStore.url)
                    .put("storeLogoUrl", StringUtils.isEmpty(mallStore.logoUrl) ? "" : mallStore.logoUrl)
                    .put("storeIntro", StringUtils.isEmpty(mallStore.intro) ? "" : mallStore.intro).commit();

            // Raw unit names go to preferences without a commit; they are committed at 466.
            sharePrefs.put("appBoxUnit", systemSettings.BoxUnit.value);
            sharePrefs.put("appBigBagUnit", systemSettings.BigBagUnit.value);
            sharePrefs.put("appBagUnit", systemSettings.BagUnit.value);
            sharePrefs.put("appUnitUnit", systemSettings.UnitUnit.value);
            storeSettings.boxUnit = StringUtils.isEmpty(systemSettings.BoxUnit.value) ? "" : systemSettings.BoxUnit.value;
            storeSettings.bigBagUnit = StringUtils.isEmpty(systemSettings.BigBagUnit.value) ? "" : systemSettings.BigBagUnit.value;;
            storeSettings.bagUnit = StringUtils.isEmpty(systemSettings.BagUnit.value) ? "" : systemSettings.BagUnit.value;
            // Empty unit names are stored as "" on the row, except the base unit, which falls back
            // to the R.string.unit label.
            storeSettings.unitUnit = StringUtils.isEmpty(systemSettings.UnitUnit.value) ? getString(R.string.unit) : systemSettings.UnitUnit.value;
            sharePrefs.put("appDefaultSalePackageType", systemSettings.DefaultSalePackageType.value);
            // An empty default package type falls back to the Unit pack label on the row, while
            // preferences keep the raw value.
            storeSettings.defaultSalePackageType = StringUtils.isEmpty(systemSettings.DefaultSalePackageType.value) ?
             PackUnit.Unit.getLabel() : systemSettings.DefaultSalePackageType.value;
            // A missing tax setting counts as tax off.
            if (systemSettings.EnableSaleOrderTax != null) {
                storeSettings.enableTax = systemSettings.EnableSaleOrderTax.value;
            } else {
                storeSettings.enableTax = false;
            }
            sharePrefs.put("appEnableSaleTax", storeSettings.enableTax);
            sharePrefs.put("appEnableColor", systemSettings.EnableColor.value);
            // Color and size flags come as strings: preferences keep the text and the row gets
            // Boolean.parseBoolean, so anything other than "true" (any case) is false.
            storeSettings.enableColor = Boolean.parseBoolean(systemSettings.EnableColor.value);
            sharePrefs.put("appEnableSize", systemSettings.EnableSize.value);
            storeSettings.enableSize = Boolean.parseBoolean(systemSettings.EnableSize.value);
            List<CurrencySettings> currencySettingses = new ArrayList<>();
            String jsonStr = "";
            // Each present currency is tagged with its slot name, added to the list and serialised
            // for its row column; a missing one leaves its column "". Example: base and third
            // present, second missing gives Currencies [base, third] and an empty
            // secondCurrencyJson.
            if (systemSettings.BaseCurrencyID.entity != null) {
                systemSettings.BaseCurrencyID.entity.type = "BaseCurrencyID";
                currencySettingses.add(systemSettings.BaseCurrencyID);
                jsonStr = Json2Bean.toJsonFromBean(systemSettings.BaseCurrencyID);
            }
            storeSettings.baseCurrencyJson = jsonStr;
            jsonStr = "";
            if (systemSettings.SecondCurrencyID.entity != null) {
                systemSettings.SecondCurrencyID.entity.type = "SecondCurrencyID";
                currencySettingses.add(systemSettings.SecondCurrencyID);
                jsonStr = Json2Bean.toJsonFromBean(systemSettings.SecondCurrencyID);
            }
            storeSettings.secondCurrencyJson = jsonStr;
            jsonStr = "";
            if (systemSettings.ThirdCurrencyID.entity != null) {
                systemSettings.ThirdCurrencyID.entity.type = "ThirdCurrencyID";
                currencySettingses.add(systemSettings.ThirdCurrencyID);
                jsonStr = Json2Bean.toJsonFromBean(systemSettings.ThirdCurrencyID);
            }
            storeSettings.thirdCurrencyJson = jsonStr;
            // Replaces any earlier Currencies list so the "appSettings" JSON below only holds the
            // currencies found here.
            systemSettings.Currencies = currencySettingses;
            jsonStr = "";
            if (systemSettings.BaseCurrencyID.entity != null) {
                jsonStr = Json2Bean.toJsonFromBean(systemSettings.BaseCurrencyID);
            }
            // The selected currency is reset to the base currency on every store switch.
            sharePrefs.put("appBaseCurrency", jsonStr).put("appSelectCurrency", jsonStr).put("appSettings", Json2Bean.toJsonFromBean(systemSettings)).commit();
            // A missing second or third currency is stored as "", so values from a previous store
            // do not remain.
            if (systemSettings.SecondCurrencyID.entity != null) {
                sharePrefs.put("appSecondCurrency", Json2Bean.toJsonFromBean(systemSettings.SecondCurrencyID));
            } else {
                sharePrefs.put("appSecondCurrency", "");
            }

            if (systemSettings.ThirdCurrencyID.entity != null) {
                sharePrefs.put("appThirdCurrency", Json2Bean.toJsonFromBean(systemSettings.ThirdCurrencyID));
            } else {
                sharePrefs.put("appThirdCurrency", "");
            }

            // Commits the second and third currency puts, which have no commit of their own.
            sharePrefs.commit();
            //app_mall_store_settings
            storeSettings.appMallStoreId = mallStore.sid;
            storeSettings.storeName = mallStore.storeName;
            storeSettings.storeUrl = mallStore.url;
            storeSettings.mallStoreJson = Json2Bean.toJsonFromBean(mallStore);
            storeSettings.commonSettingsJson = Json2Bean.toJsonFromBean(systemSettings);
            DaoHelper.getInstance().insertOrReplace(storeSettings);
        }catch (Exception e){}

    }

    /**
     * Shows results for a keyword: hides the keyboard and history, saves non-empty words as search
     * memos, and asks the fragment to reload. An empty word still switches views and reloads, with
     * no memo saved.
     */
    public void search(String keyWord) {
        UIHelper.hideSystemKeyBoard(etSearch);
        mScrollView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(keyWord)) {
            HandyMemo memo = new HandyMemo("SaleUserStoreSearch", keyWord);
            DaoHelper.getInstance().insertOrReplace(memo);
        }

        if (userStoresFragment != null) {
            // The word is set before clearList and reload so results from the earlier word are
            // dropped and the next load uses the new word.
            userStoresFragment.setSearchWord(keyWord);
            userStoresFragment.clearList();
            userStoresFragment.reload();
        }
    }

    /**
     * Rebuilds the history tags from the saved search memos. When memos exist, the title is shown
     * and a clear tag is appended; when none exist, the title is hidden and no tags are added.
     */
    private void loadHistory() {
        aflHistory.clearViews();

        // The type string must match the one used by search and by the clear action in initViews,
        // or history would not show or clear those entries.
        historyMemos = DaoHelper.getInstance().getHandyMemos("SaleUserStoreSearch", 0L, 0, 20);

        if (!ListUtils.isEmpty(historyMemos)) {
            tvHistory.setVisibility(View.VISIBLE);
            historyMemos.add(new HandyMemo(getString(R.string.clear)));//加最后一个清空
        } else {
            tvHistory.setVisibility(View.GONE);
        }

        // Tags are added in list order, so tag positions equal indexes in historyMemos, which the
        // click listener relies on.
        for (int i = 0; i < historyMemos.size(); i++) {
            String label = historyMemos.get(i).memo;
            View labelView = getLayoutInflater().inflate(R.layout.item_flow_tag, null);
            TextView mTextView = (TextView) labelView.findViewById(R.id.tv_attr_tag);
            mTextView.setText(label);
            aflHistory.addView(labelView);
        }

    }
}
