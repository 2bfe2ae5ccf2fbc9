/*
 * Runs the buyer app's main screen. It offers five bottom tabs: a home store list with three
 * header tabs, store categories, cart, orders and settings. Picking a store calls openUserStore.
 * That method applies any settings cached for the store, then fires several independent requests
 * whose callbacks write the shared mallStoreSettings row and the per-store prefs. Background work
 * runs alongside: a broadcast receiver for cart sync, order refresh and tab switching, a timer
 * that uploads pending carts, a daily log upload, and an update check that can download and
 * install an APK. initViews must run before initData, because selectTab and the timer rely on
 * tabViews, prefs and loginUserId set there.
 */
package com.brivofen.oyou.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.order.ReqCartDetail;
import com.brivofen.api.bean.rep.HandyMemosData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqHandyMemo;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.Api;
import com.brivofen.core.api.ResData;
import com.brivofen.core.api.UpdateApi;
import com.brivofen.core.bean.LogData;
import com.brivofen.core.bean.UpdateEntity;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.CategoriesFragment;
import com.brivofen.oyou.ui.fragment.MallStoresFragment;
import com.brivofen.oyou.ui.fragment.TabCartsFragment;
import com.brivofen.oyou.ui.fragment.TabOrdersFragment;
import com.brivofen.oyou.ui.fragment.TabSettingsFragment;
import com.brivofen.oyou.ui.fragment.UserStoresFragment;
import com.brivofen.oyou.ui.presenter.MainPresenter;
import com.brivofen.oyou.ui.shop.AddUserStoreActivity2;
import com.brivofen.oyou.ui.shop.MallZonesActivity;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.Conf;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.scan.CaptureActivity;
import com.youth.banner.Banner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Func1;

/**
 * 主菜单，用户登录成功后界面
 */
public class MainActivity extends BaseActivity<MainPresenter> implements View.OnClickListener, MainPresenter.View {
    private static final int requestMallZone = 2;// 选择默认商场请求码
    /**
     * Used when the mall header tab itself opens the zone picker; its result refreshes
     * mallStoresFragment in place instead of re-clicking the header tab as requestMallZone does.
     */
    private static final int requestMallZoneTab = 6;// 选择默认商场请求码
    private static final int requestAddStore = 3;// 添加门店
    private static final int requestSettings = 4;// 个人设置
    /**
     * The scanner returns a "barCode" extra, which onActivityResult turns into a product search.
     */
    private static final int requestScan = 5;// 扫描
    private static final int RECEIVER_NOT_EXPORTED = 0x4;// Context.RECEIVER_NOT_EXPORTED，仅接收本应用广播
    @BindView(R.id.tab_page_category)
    CoordinatorLayout tabPageCategory;// 分类
    @BindView(R.id.category_container)
    FrameLayout mCategoryContainer;// 分类布局
    @BindView(R.id.header)
    RelativeLayout header;// 头部
    @BindView(R.id.header_tab)
    LinearLayout headerTab1;// 头部选项卡
    @BindView(R.id.tv_mall_zone)
    TextView tvMallZone;// 商场地区
    @BindView(R.id.btn_select_region)
    LinearLayout btnSelectRegion;// 选择地区
    @BindView(R.id.btn_search)
    ImageView btnSearch;// 查询
    @BindView(R.id.btn_add_shop)
    ImageView btnAddShop;// 添加
    @BindView(R.id.fl_search)
    FrameLayout flSearch;// 门店搜索
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;// 店名
    @BindView(R.id.store_banner)
    Banner mStoreBanner;// 门店广告
    @BindView(R.id.banner)
    Banner mBanner;// 广告
    @BindView(R.id.btn_search1)
    ImageView btnSearch1;// 查询1
    @BindView(R.id.container)
    RelativeLayout mContainer;// 容器
    @BindView(R.id.iv_scan)
    ImageView ivScan;// 扫描图标
    @BindView(R.id.iv_big)
    ImageView ivBig;// 图标
    private String logTag = "MainActivity";// 日志标签
    private UserStoresFragment userStoresFragment;// 用户门店
    private CategoriesFragment categoriesFragment;// 列表分类
    private TabCartsFragment cartsFragment;// 购物车
    private TabOrdersFragment ordersFragment;// 订单
    private TabSettingsFragment settingsFragment;// 配置
    private MallStoresFragment mallStoresFragment;// 商场门店
    /**
     * Holds the five bottom tab views in fixed order: 0 home, 1 category, 2 cart, 3 orders, 4
     * settings. selectTab, updateCartBadge (index 2) and the receiver's range check all depend on
     * this order. The list is filled in initViews.
     */
    private List<View> tabViews;// 选项卡视图
    /**
     * Holds the three header tabs in order: 0 user stores, 1 mall stores, 2 restaurant stores.
     * onActivityResult clicks index 1 to reopen the mall list.
     */
    private ArrayList<RelativeLayout> headerTabs;// 头部页签
    /**
     * Written by tabListener on every switch and read by onKeyDown to decide what back does.
     */
    private int currentTab = 0;// 当前页签
    /**
     * openUserStore persists the picked store only while this is 0, meaning the store came from
     * the user's own list.
     */
    private int headerTabIndex = 0;// 头部页签标识
    /**
     * Mirrors the global "mallZoneCode" pref; refreshMallZone reloads it and the click handlers
     * compare it with the placeholder text.
     */
    private String mallZone;
    /**
     * Per-store app prefs; the openUserStore callbacks and saveStoreSettings write keys into it,
     * and refreshCartSummary reads store details back.
     */
    private SharePreferenceUtils prefs;
    private long loginUserId;
    /**
     * Registered in initViews with three actions and unregistered in onDestroy. Each action maps
     * to one case below; any other action does nothing.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 同步购物车没有提交成功的商品
            switch (action) {
                case "ptu2.action.sync.cart": {
                    // A missing extra gives 0. syncCart still looks that id up and uploads only if
                    // a cart row is found.
                    Long cartId = intent.getLongExtra("cartId", 0);
                    syncCart(cartId);// 上传购物车
                    break;
                }
                case "ptu2.action.refresh.orders": {
                    // ordersFragment is created only when tab 3 is first shown, so this refresh is
                    // skipped until then.
                    if (ordersFragment != null) ordersFragment.refresh();
                    break;
                }
                case "ptu2.action.switch.main.tab": {
                    int selectTabIndex = intent.getIntExtra("selectTabIndex", 0);
                    // Out-of-range indexes are ignored rather than thrown. For example, 5 is
                    // dropped because there are five tabs (0–4).
                    if (tabViews != null && selectTabIndex >= 0 && selectTabIndex < tabViews.size()) {
                        selectTab(selectTabIndex);
                    }
                    break;
                }
            }
        }
    };
    /**
     * The sid of the store opened by the last openUserStore call; every settings request for that
     * store uses it.
     */
    private long currentMallStoreId;
    /**
     * Starts as null on each openUserStore call. It is filled from the cache or the
     * common-settings response. The AppMall callback reads it to decide whether each packing unit
     * may be enabled.
     */
    private SystemSettings systemSettings;
    private AppMallStoreSettings mallStoreSettings;
    /**
     * Set true when a store is opened and cleared once the cached path has switched to the
     * category tab. The final subscriber opens tab 1 only while this is still true, so the tab
     * opens once per store.
     */
    private boolean settingsPending;// 暂挂设置
    /**
     * Written by the delete callback in uploadCart and read right after that subscription to
     * decide whether to send cart lines.
     */
    private boolean cartUploaded;
    /**
     * Reset and set by the profile callback. The final subscriber of openUserStore reads it to
     * drop a store that blocks this user.
     */
    private boolean storeBlocked;
    /**
     * List position passed by the store-list select listener; used to remove that row when the
     * store turns out to block the user.
     */
    private int selectedStoreIndex;
    private List<String> bannerUrls;
    private List<ImageInfo> bannerStores;
    /**
     * Kept so the dialog's cancel press can stop a running download.
     */
    private DownloadTask downloadTask;
    private CommonDialog upgradeDialog;
    /**
     * These three views are looked up in the dialog's custom view only after confirm is pressed.
     * Until then they are null and progress updates skip them.
     */
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Tab index 2 holds the cart badge. The count is formatted with NumericFormat and hidden
     * unless positive; for example 3.0 shows the badge and 0 hides it. refreshCartSummary calls
     * this from its subscriber.
     */
    public void updateCartBadge(double sumNumber) {
        // 在购物车显示汇总数量
        TextView tv = (TextView) tabViews.get(2).findViewById(R.id.tv_number);
        tv.setText(NumericFormat.formatDouble(sumNumber));
        tv.setVisibility(sumNumber > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a store in several steps. First it stamps the click time and resolves the store's
     * MallStore, either from the object or parsed from its JSON. Then it resets the shared
     * settings state and loads the cached settings row. The map step applies cached common
     * settings at once and fires seven network requests (profile, DefaultSetting, common settings,
     * three memo types, AppMall). Those responses update mallStoreSettings and prefs whenever they
     * arrive. The subscriber then checks the returned settings and the blocked flag.
     */
    public void openUserStore(final UserStore userStore) {
        userStore.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        // Falls back to parsing appMallStoreJson when the store object carries no parsed
        // MallStore.
        final MallStore appMallStore = (userStore.appMallStore == null) ? Json2Bean.getT(userStore.appMallStoreJson, MallStore.class) : userStore.appMallStore;
        currentMallStoreId = appMallStore.sid;
        // Cleared before any async work so that settings from the previously opened store cannot
        // be returned for this one.
        systemSettings = null;
        settingsPending = true;
        // Read on the calling thread. This value also decides the third ProgressSubscriber
        // argument below, which is true only when no row exists for this store.
        mallStoreSettings = DaoHelper.getInstance().getAppMallStoreSettings(currentMallStoreId);
        // The map body calls runOnUiThread for its tab switch, so it is written to run off the
        // main thread under the schedulers composed below.
        rxManager.add(Observable.just("common")
                .map(new Func1<String, SystemSettings>() {
                    @Override
                    public SystemSettings call(String s) {
                        // Only stores picked from the user's own list (header tab 0) with a real
                        // positive sid are saved back, carrying the new click time.
                        if (headerTabIndex == 0 && userStore.sid > 0) {
                            DaoHelper.getInstance().insertOrReplace(userStore);
                        }
                        // 先加载本地系统配置
                        if (mallStoreSettings != null && !StringUtils.isEmpty(mallStoreSettings.commonSettingsJson)) {
                            systemSettings = Json2Bean.getT(mallStoreSettings.commonSettingsJson, SystemSettings.class);
                            saveStoreSettings(appMallStore, systemSettings, mallStoreSettings);// 保存配置
                            settingsPending = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectTab(1);// 打开店铺分类
                                }
                            });
                        }
                        // 从网上加载
                        if (KFTApplication.getInstance().hasNetwork()) {
                            // 获取用户资料和用户价格组
                            new UserApi("api.store.example").getProfile(currentMallStoreId).subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity) {
                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<UserProfile> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<UserProfile> data, int id) {
                                    if (mallStoreSettings == null) {
                                        mallStoreSettings = new AppMallStoreSettings();
                                    }
                                    storeBlocked = false;
                                    // error.code 0 marks success. An empty VAT string becomes "0",
                                    // so "" gives 0.0 and "13" gives 13.0.
                                    if (data != null && data.error.code == 0) {
                                        storeBlocked = data.data.storeBlockUser;
                                        mallStoreSettings.appUserGroupPrice = data.data.groupPrice;
                                        String vatRate = data.data.vatRate;
                                        vatRate = StringUtils.isEmpty(vatRate) ? "0" : vatRate;
                                        mallStoreSettings.vatRate = Double.parseDouble(vatRate);

                                    } else {
                                        mallStoreSettings.appUserGroupPrice = "";
                                        mallStoreSettings.vatRate = 0;
                                    }
                                    // Store-level values go into prefs as well as the DB row, and
                                    // both are written on every response.
                                    prefs.put("appUserPriceGroup", mallStoreSettings.appUserGroupPrice).put("appUserVatRate", mallStoreSettings.vatRate).commit();
                                    DaoHelper.getInstance().insertOrReplace(mallStoreSettings);
                                }
                            });

                            // 获取店铺默认配置
                            StoreApi2 storeApi2 = new StoreApi2(appMallStore.url);
                            // The DefaultSetting group supplies the default tax and the web
                            // default package type that the AppMall callback later uses as a
                            // fallback.
                            Observable<ResData<SystemSettingsData>> observable = storeApi2.getGroupSettings("DefaultSetting");
                            observable.subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {

                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<SystemSettingsData> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<SystemSettingsData> data, int id) {
                                    if (data != null && data.error.code == 0 && data.data != null) {
                                        if (mallStoreSettings == null) {
                                            mallStoreSettings = new AppMallStoreSettings();
                                        }
                                        SystemSettings systemSettings = data.data.systemSettings;
                                        // Only DefaultTax is null-checked. When it is present,
                                        // DefaultSalePackageType is read too. Without it, tax
                                        // becomes 0 and the package type falls back to the Unit
                                        // label.
                                        if (systemSettings.DefaultTax != null) {
                                            mallStoreSettings.defaultTax = systemSettings.DefaultTax.value;
                                            mallStoreSettings.webDefaultSalePackageType = systemSettings.DefaultSalePackageType.value;
                                        } else {
                                            mallStoreSettings.defaultTax = 0;
                                            mallStoreSettings.webDefaultSalePackageType = PackUnit.Unit.getLabel();
                                        }
                                        prefs.put("appDefaultTax", mallStoreSettings.defaultTax)
                                                .put("webDefaultSalePackageType", mallStoreSettings.webDefaultSalePackageType).commit();
                                        DaoHelper.getInstance().insertOrReplace(mallStoreSettings);
                                    }
                                }
                            });

                            // 获取系统配置
                            storeApi2.fetchCommonSettings().subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity) {
                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<SystemSettings> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<SystemSettings> data, int id) {
                                    if (data != null && data.error.code == 0) {
                                        systemSettings = data.data;
                                        if (mallStoreSettings == null) {
                                            mallStoreSettings = new AppMallStoreSettings();
                                        }
                                        saveStoreSettings(appMallStore, systemSettings, mallStoreSettings);// 保存配置
                                    } else {
                                        systemSettings = null;
                                        prefs.clear().commit();
                                    }
                                }
                            });

                            // 加载款式录入词条
                            ReqHandyMemo handyMemo = new ReqHandyMemo();
                            handyMemo.limit = 999;
                            handyMemo.type = "ProductColorOption";
                            storeApi2.getHandyMemos(handyMemo).compose(RxSchedulers.<ResData<HandyMemosData>>applySchedulers()).subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<HandyMemosData> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<HandyMemosData> data, int id) {
                                    // Memos are saved only for a non-empty record list, so an
                                    // empty response leaves earlier saved memos in place.
                                    if (data.error.code == 0 && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                                        DaoHelper.getInstance().saveHandyMemos(appMallStore.sid, KFTApplication.getInstance().getLoginUserID(), data.data.records);
                                    }
                                }
                            });

                            // 加载订单备注词条
                            handyMemo = new ReqHandyMemo();
                            handyMemo.limit = 999;
                            handyMemo.type = "SaleOrderMemo";
                            storeApi2.getHandyMemos(handyMemo).compose(RxSchedulers.<ResData<HandyMemosData>>applySchedulers()).subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<HandyMemosData> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<HandyMemosData> data, int id) {
                                    if (data.error.code == 0 && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                                        DaoHelper.getInstance().saveHandyMemos(appMallStore.sid, KFTApplication.getInstance().getLoginUserID(), data.data.records);
                                    }
                                }
                            });

                            // 加载支付方法词条
                            handyMemo = new ReqHandyMemo();
                            handyMemo.limit = 999;
                            handyMemo.type = "SaleOrderPayMethod";
                            storeApi2.getHandyMemos(handyMemo).compose(RxSchedulers.<ResData<HandyMemosData>>applySchedulers()).subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<HandyMemosData> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<HandyMemosData> data, int id) {
                                    if (data.error.code == 0 && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                                        DaoHelper.getInstance().saveHandyMemos(appMallStore.sid, KFTApplication.getInstance().getLoginUserID(), data.data.records);
                                    }
                                }
                            });

                            // 获取商城配置
                            observable = storeApi2.getGroupSettings("AppMall");
                            observable.subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {

                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<SystemSettingsData> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<SystemSettingsData> data, int id) {
                                    if (data != null && data.error.code == 0 && data.data != null) {
                                        if (mallStoreSettings == null) {
                                            mallStoreSettings = new AppMallStoreSettings();
                                        }
                                        SystemSettings systemSettings = data.data.systemSettings;
                                        List<String> bannerUrls = new ArrayList<>();
                                        List<ImageInfo> bannerStores = new ArrayList<>();
                                        if (systemSettings.AppSliderImage1ID.entity != null) {
                                            bannerUrls.add(systemSettings.AppSliderImage1ID.entity.staticUrl);
                                            bannerStores.add(systemSettings.AppSliderImage1ID.entity);
                                        }
                                        if (systemSettings.AppSliderImage2ID.entity != null) {
                                            bannerUrls.add(systemSettings.AppSliderImage2ID.entity.staticUrl);
                                            bannerStores.add(systemSettings.AppSliderImage2ID.entity);
                                        }
                                        if (systemSettings.AppSliderImage3ID.entity != null) {
                                            bannerUrls.add(systemSettings.AppSliderImage3ID.entity.staticUrl);
                                            bannerStores.add(systemSettings.AppSliderImage3ID.entity);
                                        }
                                        // A missing minimum order price becomes 0.
                                        mallStoreSettings.mallMinOrderPrice = systemSettings.AppMallMinOrderPrice != null ? systemSettings.AppMallMinOrderPrice.value : 0;
                                        if (systemSettings.AppClickOpenSubClass != null) {
                                            mallStoreSettings.clickOpenSubClass = systemSettings.AppClickOpenSubClass.value;
                                        } else {
                                            mallStoreSettings.clickOpenSubClass = false;
                                        }
                                        mallStoreSettings.enableGroupPrice = systemSettings.AppEnableGroupPrice.value;
                                        // The default price group is kept only when group pricing
                                        // is enabled; otherwise, or if empty, it is "". For
                                        // example, enable=false with group "A" stores "".
                                        String defaultGroupPrice = mallStoreSettings.enableGroupPrice ? systemSettings.AppDefaultPriceGroup.value : "";
                                        defaultGroupPrice = StringUtils.isEmpty(defaultGroupPrice) ? "" : defaultGroupPrice;
                                        mallStoreSettings.defaultGroupPrice = defaultGroupPrice;
                                        mallStoreSettings.enableHelixPrice = systemSettings.AppEnableHelixPrice.value;
                                        mallStoreSettings.enableOverSale = systemSettings.AppMallEnableOverSale.value;
                                        mallStoreSettings.enableShowStock = systemSettings.AppMallShowStock.value;
                                        // An empty AppMall package falls back to
                                        // webDefaultSalePackageType, which is filled only if the
                                        // DefaultSetting response has already been handled.
                                        mallStoreSettings.defaultSalePackageType = StringUtils.isEmpty(systemSettings.AppMallDefaultSalePackage.value) ? mallStoreSettings.webDefaultSalePackageType : systemSettings.AppMallDefaultSalePackage.value;
                                        // 包装单位以店铺系统配置为准
                                        if (MainActivity.this.systemSettings != null && !StringUtils.isEmpty(MainActivity.this.systemSettings.BoxUnit.value) && systemSettings.AppMallEnableBox != null) {
                                            mallStoreSettings.enableBox = systemSettings.AppMallEnableBox.value;
                                        } else {
                                            mallStoreSettings.enableBox = false;
                                        }
                                        if (MainActivity.this.systemSettings != null && !StringUtils.isEmpty(MainActivity.this.systemSettings.BigBagUnit.value) && systemSettings.AppMallEnableBigBag != null) {
                                            mallStoreSettings.enableBigBag = systemSettings.AppMallEnableBigBag.value;
                                        } else {
                                            mallStoreSettings.enableBigBag = false;
                                        }
                                        if (MainActivity.this.systemSettings != null && !StringUtils.isEmpty(MainActivity.this.systemSettings.BagUnit.value) && systemSettings.AppMallEnableBag != null) {
                                            mallStoreSettings.enableBag = systemSettings.AppMallEnableBag.value;
                                        } else {
                                            mallStoreSettings.enableBag = false;
                                        }
                                        if (MainActivity.this.systemSettings != null && !StringUtils.isEmpty(MainActivity.this.systemSettings.UnitUnit.value) && systemSettings.AppMallEnableUnit != null) {
                                            mallStoreSettings.enableUnit = systemSettings.AppMallEnableUnit.value;
                                        } else {
                                            mallStoreSettings.enableUnit = false;
                                        }
                                        // These four puts carry no commit of their own; the
                                        // chained put sequence below ends with commit.
                                        prefs.put("appEnableBoxUnit", mallStoreSettings.enableBox);
                                        prefs.put("appEnableBigBagUnit", mallStoreSettings.enableBigBag);
                                        prefs.put("appEnableBagUnit", mallStoreSettings.enableBag);
                                        prefs.put("appEnableUnitUnit", mallStoreSettings.enableUnit);

                                        prefs.put("appDefaultPriceGroup", mallStoreSettings.defaultGroupPrice)
                                                .put("appEnableGroupPrice", mallStoreSettings.enableGroupPrice)
                                                .put("appEnableHelixPrice", mallStoreSettings.enableHelixPrice)
                                                .put("appEnableOverSale", mallStoreSettings.enableOverSale)
                                                .put("appEnableShowStock", mallStoreSettings.enableShowStock)
                                                .put("appClickOpenSubClass", mallStoreSettings.clickOpenSubClass)
                                                .put("appMallMinOrderPrice", mallStoreSettings.mallMinOrderPrice)
                                                .put("appDefaultSalePackageType", mallStoreSettings.defaultSalePackageType).commit();
                                        DaoHelper.getInstance().insertOrReplace(mallStoreSettings);
                                    }
                                }
                            });
                        }
                        // Returns the activity field rather than a local. It is null when there
                        // was no cache and the common settings had not arrived yet.
                        return systemSettings;
                    }
                })
                .compose(RxSchedulers.<SystemSettings>applySchedulers())
                .subscribe(new ProgressSubscriber<SystemSettings>(activity, getString(R.string.loading), mallStoreSettings == null, 0) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.getInstance().showToast(activity, message);
                    }

                    @Override
                    protected void _onNext(SystemSettings systemSettings, int id) {
                        onSettingsLoaded(systemSettings, id);
                    }

                    // A null value means neither the cache nor a fast enough response supplied
                    // common settings, so the user only sees a toast and stays on the current tab.
                    protected void onSettingsLoaded(SystemSettings systemSettings, int id) {
                        if (systemSettings == null) {
                            showToastById(R.string.no_store_settings_found);
                            return;
                        }
                        // storeBlocked is true here only if the profile callback ran before this
                        // point. A blocked store loses its user-store row and settings row, the
                        // view returns home, and the list row at selectedStoreIndex is removed.
                        if (storeBlocked) {
                            showToast2(getString(R.string.app_user_blocked));
                            DaoHelper.getInstance().removeUserStore(userStore);
                            if (mallStoreSettings != null) DaoHelper.getInstance().delete(mallStoreSettings);
                            selectTab(0);
                            if (userStoresFragment != null) userStoresFragment.removeItem(selectedStoreIndex);
                        } else {
                            // When the cached path already switched tabs, settingsPending is false
                            // and nothing happens here.
                            if (settingsPending) selectTab(1);//打开店铺分类
                        }
                    }
                })
        );
    }

    // 把已有的购物车产品提交服务器
    private void syncCart(final long cartId) {
        rxManager.add(Observable.just("syncCart")
                .map(new Func1<String, ClearCacheResult>() {
                    @Override
                    public ClearCacheResult call(String s) {
                        Cart cart = DaoHelper.getInstance().getCart(cartId);
                        if (cart != null) uploadCart(cart);
                        return null;
                    }
                }).compose(RxSchedulers.<ClearCacheResult>applySchedulers())
                .subscribe(new ProgressSubscriber<ClearCacheResult>(activity) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(ClearCacheResult clearCacheResult, int id) {
                        onSynced(clearCacheResult, id);
                    }

                    protected void onSynced(ClearCacheResult clearCacheResult, int id) {
                    }
                }));
    }

    // 保存店铺配置
    private void saveStoreSettings(MallStore appMallStore, SystemSettings systemSettings, AppMallStoreSettings mallStoreSettings) {
        try {
            prefs.put("appMallStore", Json2Bean.toJsonFromBean(appMallStore))
                    .put("storeName", appMallStore.storeName)
                    .put("mallStoreId", appMallStore.sid)
                    .put("storeUrl", appMallStore.url)
                    .put("storeLogoUrl", StringUtils.isEmpty(appMallStore.logoUrl) ? "" : appMallStore.logoUrl)
                    .put("storeIntro", StringUtils.isEmpty(appMallStore.intro) ? "" : appMallStore.intro).commit();
            // Prefs receive the raw unit names, while the row stores "" for an empty name. Only
            // the base unit falls back to R.string.unit.
            prefs.put("appBoxUnit", systemSettings.BoxUnit.value);
            prefs.put("appBigBagUnit", systemSettings.BigBagUnit.value);
            prefs.put("appBagUnit", systemSettings.BagUnit.value);
            prefs.put("appUnitUnit", systemSettings.UnitUnit.value);
            mallStoreSettings.boxUnit = StringUtils.isEmpty(systemSettings.BoxUnit.value) ? "" : systemSettings.BoxUnit.value;
            mallStoreSettings.bigBagUnit = StringUtils.isEmpty(systemSettings.BigBagUnit.value) ? "" : systemSettings.BigBagUnit.value;
            mallStoreSettings.bagUnit = StringUtils.isEmpty(systemSettings.BagUnit.value) ? "" : systemSettings.BagUnit.value;
            mallStoreSettings.unitUnit = StringUtils.isEmpty(systemSettings.UnitUnit.value) ? getString(R.string.unit) : systemSettings.UnitUnit.value;
            // A missing EnableSaleOrderTax setting means tax is off.
            if (systemSettings.EnableSaleOrderTax != null) {
                mallStoreSettings.enableTax = systemSettings.EnableSaleOrderTax.value;
            } else {
                mallStoreSettings.enableTax = false;
            }
            prefs.put("appEnableSaleTax", mallStoreSettings.enableTax);
            prefs.put("appEnableColor", systemSettings.EnableColor.value);
            // EnableColor and EnableSize hold strings parsed with Boolean.parseBoolean, so only
            // "true" in any case counts as true and anything else, including null, is false.
            mallStoreSettings.enableColor = Boolean.parseBoolean(systemSettings.EnableColor.value);
            prefs.put("appEnableSize", systemSettings.EnableSize.value);
            mallStoreSettings.enableSize = Boolean.parseBoolean(systemSettings.EnableSize.value);
            // Each present currency is tagged with its slot name and appended in base, second,
            // third order. For example, with only base and third present the list has 2 entries
            // and secondCurrencyJson stays "".
            List<CurrencySettings> currencies = new ArrayList<>();
            String baseCurrencyJson = "";
            if (systemSettings.BaseCurrencyID.entity != null) {
                systemSettings.BaseCurrencyID.entity.type = "BaseCurrencyID";
                currencies.add(systemSettings.BaseCurrencyID);
                baseCurrencyJson = Json2Bean.toJsonFromBean(systemSettings.BaseCurrencyID);
            }
            mallStoreSettings.baseCurrencyJson = baseCurrencyJson;
            String secondCurrencyJson = "";
            if (systemSettings.SecondCurrencyID.entity != null) {
                systemSettings.SecondCurrencyID.entity.type = "SecondCurrencyID";
                currencies.add(systemSettings.SecondCurrencyID);
                secondCurrencyJson = Json2Bean.toJsonFromBean(systemSettings.SecondCurrencyID);
            }
            mallStoreSettings.secondCurrencyJson = secondCurrencyJson;
            String thirdCurrencyJson = "";
            if (systemSettings.ThirdCurrencyID.entity != null) {
                systemSettings.ThirdCurrencyID.entity.type = "ThirdCurrencyID";
                currencies.add(systemSettings.ThirdCurrencyID);
                thirdCurrencyJson = Json2Bean.toJsonFromBean(systemSettings.ThirdCurrencyID);
            }
            mallStoreSettings.thirdCurrencyJson = thirdCurrencyJson;
            // The list is attached before serializing, so both the appSettings pref and
            // commonSettingsJson include Currencies.
            systemSettings.Currencies = currencies;
            String baseCurrency = "";
            if (systemSettings.BaseCurrencyID.entity != null) {
                baseCurrency = Json2Bean.toJsonFromBean(systemSettings.BaseCurrencyID);
            }
            // appSelectCurrency is reset to the base currency whenever a store's settings are
            // saved. An earlier currency choice is therefore replaced on each store open or
            // settings refresh.
            prefs.put("appBaseCurrency", baseCurrency)
                    .put("appSelectCurrency", baseCurrency)
                    .put("appSettings", Json2Bean.toJsonFromBean(systemSettings)).commit();
            prefs.put("appSecondCurrency", (systemSettings.SecondCurrencyID.entity != null) ? Json2Bean.toJsonFromBean(systemSettings.SecondCurrencyID) : "");
            prefs.put("appThirdCurrency", (systemSettings.ThirdCurrencyID.entity != null) ? Json2Bean.toJsonFromBean(systemSettings.ThirdCurrencyID) : "");
            prefs.commit();

            // The row is keyed by the store sid. commonSettingsJson written here is what the
            // cached path of openUserStore reads on the next visit.
            mallStoreSettings.appMallStoreId = appMallStore.sid;
            mallStoreSettings.storeName = appMallStore.storeName;
            mallStoreSettings.storeUrl = appMallStore.url;
            mallStoreSettings.mallStoreJson = Json2Bean.toJsonFromBean(appMallStore);
            mallStoreSettings.commonSettingsJson = Json2Bean.toJsonFromBean(systemSettings);
            DaoHelper.getInstance().insertOrReplace(mallStoreSettings);
        } catch (Exception ex) {
            Logger.e(logTag, "保存店铺配置错误:" + ex.getMessage());
        }
    }

    /**
     * Used for tabs 2–4, which share R.id.container. commitAllowingStateLoss lets the switch run
     * even after the activity has saved its state, instead of throwing.
     */
    private void showFragment(BaseFragment fragment) {
        // 加入Container
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    Timer timer = null;

    // 上传日志
    private void uploadLogs(String[] paths) {
        rxManager.add(Observable.just("0")
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        for (String path : paths) {
                            File dir = new File(Logger.getLogRoot(), path);
                            if (!dir.exists()) dir.mkdirs();
                            File[] files = dir.isDirectory() ? dir.listFiles() : null;
                            for (int i = 0; i < files.length; i++) {
                                File f = files[i];
                                if (f == null || !f.exists()) continue;
                                try {
                                    // The buffer is sized to the file length and filled by one
                                    // read call.
                                    byte[] bytes = new byte[Long.valueOf(f.length()).intValue()];
                                    FileInputStream is = new FileInputStream(f);
                                    try {
                                        is.read(bytes);
                                    } finally {
                                        is.close();
                                    }
                                    String body = "";
                                    try {
                                        body = new String(bytes, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        System.err.println("The OS does not support " + "UTF-8");
                                        e.printStackTrace();
                                    }
                                    // Empty bodies skip the upload, so those files remain for
                                    // later runs.
                                    if (StringUtils.isEmpty(body)) continue;
                                    new UpdateApi("api.store.example", "")
                                            .crashLogBody(0, "", Api.BASE_URL, body)
                                            .subscribe(new ProgressSubscriber<ResData<LogData>>(KFTApplication.getInstance()) {
                                                @Override
                                                protected void _onError(String message) {
                                                    Logger.e(logTag, "POS Log上传错误：" + message);
                                                }

                                                @Override
                                                protected void _onNext(ResData<LogData> logDataResData, int id) {
                                                    onResult(logDataResData, id);
                                                }

                                                protected void onResult(ResData<LogData> logDataResData, int id) {
                                                    Logger.d(logTag, "POS Log上传完成");
                                                    // A failed upload never reaches this delete, so the
                                                    // file is sent again on the next run of uploadLogs.
                                                    f.delete();// 删除文件
                                                }
                                            });
                                } catch (Exception ex) {
                                    Logger.e(logTag, "POS Log上传错误:" + ex.getMessage());
                                }
                            }
                        }
                        return null;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<Object>(activity) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(Object result, int id) {
                    }
                })
        );
    }

    // One upload at a time: each clears the store's cart on the server before adding the lines.
    private synchronized void uploadCart(Cart selectedCart) {
        // A cart already marked as synced is skipped entirely. Callers are syncCart and
        // uploadPendingCarts, one at a time through synchronized.
        if (selectedCart.isSyncDetails) return;
        cartUploaded = false;// 获取门店下的所有购物车款式
        StoreApi storeApi = new StoreApi();
        // Sends every stored line for the cart's store and user, not only lines tied to this cart
        // row. Nothing is sent when there are no lines.
        List<CartDetail> cartDetails = DaoHelper.getInstance().getCartDetails(selectedCart.appMallStoreId, selectedCart.appUserId);
        if (ListUtils.isEmpty(cartDetails)) return;
        // 清空购物车汇总
        List<Long> mallStoreIds = new ArrayList<>();
        mallStoreIds.add(selectedCart.appMallStoreId);
        // Clears the store's cart on the server before adding lines, so the server ends up holding
        // only what is stored locally.
        storeApi.deleteCartStores(mallStoreIds).subscribe(new ProgressSubscriber<Object>(this.activity) {
            @Override
            protected void _onError(String message) {
            }

            @Override
            protected void _onNext(Object o, int id) {
                cartUploaded = true;
            }
        });
        // cartUploaded is read right after subscribing. Lines are sent only if the delete's onNext
        // has already run by the time subscribe returns.
        if (cartUploaded) {
            List<ReqCartDetail> reqCartDetails = new ArrayList<>();
            for (int j = 0; j < cartDetails.size(); j++) {
                CartDetail cartDetail = cartDetails.get(j);
                ReqCartDetail reqCartDetail = new ReqCartDetail();
                reqCartDetail.productId = cartDetail.productId;
                reqCartDetail.color = cartDetail.color;
                reqCartDetail.size = cartDetail.size;
                reqCartDetail.soPrice = cartDetail.soPrice;
                reqCartDetail.basePrice = cartDetail.basePrice;
                reqCartDetail.number = cartDetail.number;
                reqCartDetail.memo = cartDetail.memo;
                // Currency comes from the cart, so every line is sent in the cart's currency.
                reqCartDetail.currencyType = selectedCart.currencyType;
                reqCartDetail.packingNumber = cartDetail.packingNumber;
                reqCartDetails.add(reqCartDetail);
            }
            List<Long> cartDetailIds = new ArrayList<>();
            cartDetailIds.add(selectedCart.ID);
            storeApi.addCartDetails(selectedCart.appMallStoreId, reqCartDetails).subscribe(new ProgressSubscriber<Object>(this.activity) {
                @Override
                protected void _onError(String message) {
                }

                @Override
                protected void _onNext(Object o, int id) {
                }
            });
            // The cart is saved locally right after the add request is subscribed, whatever that
            // request's result.
            DaoHelper.getInstance().insertOrReplace(selectedCart, true);
        }
    }

    // 清空服务器上的购物车
    public void clearCartOnServer(Cart cart) {
        List<Long> mallStoreIds = new ArrayList<>();
        mallStoreIds.add(cart.appMallStoreId);
        StoreApi storeApi = new StoreApi();
        Observable<ResData<Object>> observable = storeApi.deleteCartStores(mallStoreIds);
        rxManager.add(observable.compose(RxSchedulers.<ResData<Object>>applySchedulers()).subscribe(new ProgressSubscriber<ResData<Object>>(activity) {
            @Override
            protected void _onError(String message) {
            }

            @Override
            protected void _onNext(ResData<Object> objectResData, int id) {
            }

        }));
    }

    // 安装APK
    private void installApk(String filePath) {
        ToastUtil.getInstance().showToast(activity, getString(R.string.saved_to) + "：" + filePath);
        if (filePath != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                File file = new File(filePath);
                if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                    // setFlags replaces all flags, so on API 24 and above NEW_TASK is not set.
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
                    i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean b = getPackageManager().canRequestPackageInstalls();
                        if (!b) {
                            openInstallSettings();
                            return;
                        }
                    }
                } else {
                    i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                    startActivity(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a file on a background thread. params[0] is the target path and params[1] the URL.
     * Progress is an Integer percent, and the result is the File, or null after an IOException.
     */
    private class DownloadTask extends AsyncTask {
        protected File downloadFile(String... urls) {
            try {
                // 指定本地存放文件，如不存在则创建，存在则覆盖
                File file = new File(urls[0]);
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                //声明将要下载的文件实例
                URL url = new URL(urls[1]);

                byte[] buffer = new byte[2048];
                //打开连接
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                //连接等待时间10秒
                conn.setConnectTimeout(10000);
                //打开到服务器的连接
                conn.connect();
                BufferedInputStream inStream = null;
                FileOutputStream outStream = null;
                try {
                    //输入流读取apk文件
                    inStream = new BufferedInputStream(conn.getInputStream());
                    //输出流用于将网络上读取的apk文件写入本地文件中
                    outStream = new FileOutputStream(file.getAbsoluteFile());

                    //记录下apk文件大小
                    long totalSize = conn.getContentLength();
                    long iDownloadProgress = 0;//记录已经下载了多少
                    //循环读写
                    int len = 0;
                    while ((len = inStream.read(buffer)) != -1) {
                        iDownloadProgress += len;
                        outStream.write(buffer, 0, len);
                        // For example, 1,000,000 of 4,000,000 bytes gives 100*1000000/4000000 =
                        // 25. Multiplying before dividing keeps the long math from truncating to
                        // 0.
                        int iProgress = totalSize > 0 ? (int)(100 * iDownloadProgress / totalSize) : 0;
                        // Published once per read of up to 2048 bytes, so large files post many
                        // updates.
                        publishProgress(new Integer[]{iProgress});
                    }
                } finally {
                    if (outStream != null) outStream.close();
                    if (inStream != null) inStream.close();
                    conn.disconnect();
                }
                return file;
            } catch (IOException ex) {
                // A null result makes onDownloadFinished skip the completion message and the
                // install, though it still dismisses the dialog.
                return null;
            }
        }

        /**
         * Runs via onPostExecute on the main thread. It shows the saved path, then after 1500 ms
         * dismisses the dialog and installs the file if it exists.
         */
        protected void onDownloadFinished(File file) {
            super.onPostExecute(file);
            if (upgradeDialog != null && file != null) {
                upgradeDialog.setMessage(getString(R.string.download_completed) + "\n" + file.getAbsolutePath());
            }
            // Created inside onPostExecute, so the Handler binds to the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 取消对话框
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    if (file != null && file.exists()) {
                        installApk(file.getAbsolutePath());
                    }
                }
            }, 1500);
        }

        /**
         * The first update shows the progress block and renames the right button to cancel with
         * tag "cancel". The dialog's click handler treats any non-null tag as a cancel request.
         */
        protected void onDownloadProgress(Integer... iProgress) {
            super.onProgressUpdate(iProgress);
            int progress = iProgress[0];
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) progressBar.setProgress(progress);
            if (progressText != null) progressText.setText(progress + "/100");
            if (upgradeDialog != null) {
                upgradeDialog.getRightButton().setText(R.string.cancel);
                upgradeDialog.getRightButton().setTag("cancel");
            }
            Log.e("PROGRESS", "==Progress---" + progress + "===");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute receives a String[] as its varargs array, so this cast holds.
            return downloadFile((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((File)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // publishProgress is called with an Integer[], so the array cast holds.
            onDownloadProgress((Integer[])values);
        }
    }

    /**
     * Builds the upgrade dialog. The first confirm press starts a DownloadTask into a Downloads
     * folder on external storage, named by filename. A later press (tagged button or visible
     * progress) cancels the task and dismisses. A forced update cannot be dismissed by back or an
     * outside touch.
     */
    public void showUpgradeDialog(final String url, final String filename, String upgradeTitle, String upgradeMessage, boolean forced) {
        upgradeDialog = new CommonDialog(activity);
        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
        upgradeDialog.setCustomView(customView);
        upgradeDialog.setIconResource(R.mipmap.dl_logo);
        upgradeDialog.setTitleAndMessage(upgradeTitle, upgradeMessage);
        upgradeDialog.setRightButtonStyled(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确认后，再点击取消下载（下载过程阻止用户关闭对话框）
                if (v.getTag() != null || (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)) {// 取消下载
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    showToastById(R.string.cancelled);
                    progressLayout = null;
                    upgradeDialog.dismiss();
                    return;
                }
                if (upgradeDialog != null) {
                    progressLayout = upgradeDialog.getCustomView().findViewById(R.id.rl_progress);
                    progressBar = (ProgressBar)progressLayout.findViewById(R.id.progressBar);
                    progressText = (TextView)progressLayout.findViewById(R.id.tv_progress);
                }
                if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
                // Once downloading starts the dialog cannot be cancelled by back or an outside
                // touch, leaving the cancel button as the only way out.
                upgradeDialog.setCancelable(false);
                upgradeDialog.setCanceledOnTouchOutside(false);

                // 下载更新包
                String sdRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File fs = new File(sdRootPath + "/Downloads");
                fs.mkdirs();
                String path = fs.getAbsolutePath() + "/" + filename;
                downloadTask = new DownloadTask();
                downloadTask.execute(new String[]{path, url});
            }
        }, R.drawable.selector_dl_single_btn);

        if (forced) {
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
        }
        upgradeDialog.show();
    }

    // 跳到未知应用设置界面
    private void openInstallSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Does nothing when there is no network. An update is forced when the local code is below
     * preVersionCode and offered when it is below versionCode. For example, with pre 12 and
     * version 15, local 10 is forced, local 13 is optional, and local 15 sees a "latest" toast
     * only when forceMsg is true.
     */
    public void checkUpdate(final boolean forceMsg) {
        if (!KFTApplication.getInstance().hasNetwork()) return;
        final int localVersionCode = Conf.getVersionCode(activity);
        Observable<ResData<UpdateEntity>> observable = new UpdateApi("api.store.example").update("", "androidappbuyer", 0, "");
        rxManager.add(observable
                .compose(RxSchedulers.<ResData<UpdateEntity>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<UpdateEntity>>(activity, getString(R.string.version_checking), forceMsg, 0) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(ResData<UpdateEntity> data, int id) {
                        onResult(data, id);
                    }

                    protected void onResult(ResData<UpdateEntity> data, int id) {
                        UpdateEntity updateEntity = data.data;
                        boolean forced = localVersionCode < updateEntity.preVersionCode;
                        // Literal backslash-n sequences in the update log become real line breaks.
                        // An empty log uses a fixed default message.
                        String updateMessage = StringUtils.isEmpty(updateEntity.updateLog) ? "批兔兔新版，马上体验！" : updateEntity.updateLog.replace("\\n", "\n");
                        if (forced || (localVersionCode < updateEntity.versionCode)) {
                            showUpgradeDialog("https://download.store.example/download/app.apk", "ptu2.2.0.apk", getString(R.string.version_update), updateMessage, forced);
                        } else {
                            if (forceMsg) {
                                showToastById(R.string.latest_version);
                            }
                        }
                    }
                }));
    }

    // 选择指定页签
    public void selectTab(int index) {
        onClick(tabViews.get(index));
    }

    // 切换底部页签对应的页面
    private TabSwitchListener tabListener = new TabSwitchListener() {
        @Override
        public void onTabSelected(int index) {
            tabPageCategory.setVisibility(View.GONE);
            header.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            mContainer.setVisibility(index != 0 && index != 1 ? View.VISIBLE : View.GONE);
            switch (index) {
                case 1:
                    tabPageCategory.setVisibility(View.VISIBLE);
                    if (categoriesFragment != null) {
                        categoriesFragment.clearList();
                        String storeUrl = KFTApplication.getInstance().getStoreUrl();
                        mStoreBanner.setVisibility(View.GONE);
                        categoriesFragment.setForceRefresh(true);
                        categoriesFragment.reload(storeUrl, true);
                    }
                    break;
                case 2:
                    if (cartsFragment == null) {
                        cartsFragment = TabCartsFragment.newInstance();
                    }
                    showFragment(cartsFragment);
                    break;
                case 3:
                    if (ordersFragment == null) {
                        ordersFragment = TabOrdersFragment.newInstance();
                    }
                    showFragment(ordersFragment);
                    break;
                case 4:
                    if (settingsFragment == null) {
                        settingsFragment = TabSettingsFragment.newInstance();
                    }
                    showFragment(settingsFragment);
                    break;
                default:
                    break;
            }
            // Recorded even for index 0, so onKeyDown sees the home tab after any switch.
            currentTab = index;
        }
    };

    public interface TabSwitchListener {
        void onTabSelected(int index);
    }

    @Override
    public void loginResult(boolean success) {
        if (!success) {
            showToast2(getString(R.string.login_fail_please_again));
            UIHelper.jumpActivity(activity, LoginActivity.class);
            terminate(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestMallZone:
                    // 刷新商城分区
                    refreshMallZone();
                    if (settingsFragment != null) settingsFragment.refreshMallZone();
                    // Re-clicking header tab 1 rebuilds the mall store list with the newly chosen
                    // zone.
                    if (headerTabs != null) headerTabs.get(1).performClick();
                    break;
                case requestMallZoneTab:
                    // 刷新商城分区
                    refreshMallZone();
                    if (settingsFragment != null) settingsFragment.refreshMallZone();
                    if (mallStoresFragment != null) {
                        mallStoresFragment.setMallZone(mallZone);
                        mallStoresFragment.onRefresh();
                    }
                    break;
                case requestAddStore:
                    // 加载用户门店
                    if (userStoresFragment != null) userStoresFragment.onRefresh();
                    break;
                case requestSettings:
                    // 刷新用户信息
                    if (settingsFragment != null) settingsFragment.refreshUserProfile();
                    break;
                case requestScan:
                    // 扫描产品打开产品列表
                    if (data != null) {
                        String barCode = data.getStringExtra("barCode");
                        if (!StringUtils.isEmpty(barCode)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("searchWord", barCode);
                            UIHelper.jumpActivityWithBundle(activity, StoreProductsActivity.class, bundle);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        switch (v.getId()) {
            case R.id.tab_home:// 第一个默认选择
                index = 0;
                selectBottomTab(index);
                break;
            case R.id.tab_category:
                if (StringUtils.isEmpty(KFTApplication.getInstance().getStoreUrl())) {
                    ToastUtil.getInstance().showToast(activity, getString(R.string.must_have_choose_shop));
                    return;
                }
                index = 1;
                selectBottomTab(index);
                break;
            case R.id.tab_shoppingcart:// 选中购物车
                index = 2;
                selectBottomTab(index);
                break;
            case R.id.tab_order:// 选中订单
                index = 3;
                selectBottomTab(index);
                break;
            case R.id.tab_settings:// 选中配置
                index = 4;
                selectBottomTab(index);
                break;
            case R.id.btn_search:// 搜索
            case R.id.fl_search:
                UIHelper.jumpActivity(activity, SearchStoresActivity.class);
                return;
            default:
                return;
        }
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    // 选中底部页签
    private void selectBottomTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).findViewById(R.id.tab_icon).setSelected(false);
            tabViews.get(i).findViewById(R.id.tab_text).setSelected(false);
        }
        tabViews.get(index).findViewById(R.id.tab_icon).setSelected(true);
        tabViews.get(index).findViewById(R.id.tab_text).setSelected(true);
    }

    // 重置头部页签样式
    private void resetHeaderTabs(View view) {
        ((TextView) view.findViewById(R.id.tab1).findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.kTextColor));
        ((TextView) view.findViewById(R.id.tab2).findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.kTextColor));
        ((TextView) view.findViewById(R.id.tab3).findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.kTextColor));
        view.findViewById(R.id.tab1).findViewById(R.id.tab_icon).setSelected(false);
        view.findViewById(R.id.tab2).findViewById(R.id.tab_icon).setSelected(false);
        view.findViewById(R.id.tab3).findViewById(R.id.tab_icon).setSelected(false);
    }

    // 选中头部页签
    private void selectHeaderTab(int index) {
        resetHeaderTabs(headerTab1);
        ((TextView) headerTabs.get(index).findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.themeColor));
        headerTabs.get(index).findViewById(R.id.tab_icon).setSelected(true);
    }

    /**
     * Time of the last back press on the home tab. A second press within 2000 ms exits.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onDestroy() {
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
        }
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (uploadTimer != null) uploadTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentTab == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            selectTab(0);// 正在选择分类，按返回，就回到主界面
            return true;
        }
        if (currentTab == 0 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                String msg = getString(R.string.click_again_exit_app);
                showToast2(msg);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
                System.exit(0);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退到后台
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        switch (requestCode) {
            case 1:
                showToast2(getString(grantResults[0] == PackageManager.PERMISSION_GRANTED ? R.string.authorized : R.string.permission_denied));
                break;
            case 200:
                for (int g : grantResults) {
                    if (g == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                    }
                }
                if (granted)
                    openScanner();
                else {
                    ToastUtil.getInstance().showToast(activity, getString(R.string.permission_denied));
                    return;
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            refreshCartSummary();
            // 更新门店
            if (userStoresFragment != null) {
                userStoresFragment.reload();
            }
            // 更新购物车
            if (cartsFragment != null) cartsFragment.refresh();
            // 更新订单
            int tabCurrentIndex = KFTApplication.getInstance().getGlobalPrefs().getInt("tabCurrentIndex", 0);
            if (tabCurrentIndex == 3 && ordersFragment != null) {
                ordersFragment.refreshOrders();
            }
        } catch (Exception ex) {
            showToast2(ex.getMessage());
        }
    }

    /**
     * Reads the zone code from global prefs and shows the placeholder text when it is empty. It
     * also passes the zone to the store list so the next reload filters by it.
     */
    private void refreshMallZone() {
        mallZone = KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneCode", "");
        tvMallZone.setText(StringUtils.isEmpty(mallZone) ? getString(R.string.select_mall_zone) : mallZone);
        if (userStoresFragment != null) {
            userStoresFragment.setMallZone(mallZone);
        }
    }

    // 上传暂挂购物车列表
    public void uploadPendingCarts() {
        try {
            rxManager.add(Observable.just("uploadCarts")
                    .map(new Func1<String, ClearCacheResult>() {
                        @Override
                        public ClearCacheResult call(String s) {
                            List<Cart> carts = DaoHelper.getInstance().getNeedUploadCarts();
                            if (!ListUtils.isEmpty(carts)) {
                                for (int i = 0; i < carts.size(); i++) {
                                    Cart cart = carts.get(i);
                                    uploadCart(cart);
                                }
                            }
                            return null;
                        }
                    })
                    .compose(RxSchedulers.<ClearCacheResult>applySchedulers())
                    .subscribe(new ProgressSubscriber<ClearCacheResult>(activity) {
                        @Override
                        protected void _onError(String message) {
                        }

                        @Override
                        protected void _onNext(ClearCacheResult clearCacheResult, int id) {
                            onUploaded(clearCacheResult, id);
                        }

                        protected void onUploaded(ClearCacheResult clearCacheResult, int id) {

                        }
                    }));
        } catch (Exception ex) {

        }
    }

    @Override
    public void initViews() {
        try {
            prefs = KFTApplication.getInstance().getAppStorePrefs();
            loginUserId = KFTApplication.getInstance().getLoginUserID();
            int selectSubTab = 0;
            Intent intent = this.getIntent();
            if (intent != null) {
                selectSubTab = intent.getIntExtra("selectTabIndex", 0);
            }
            // 加一个本地接收
            IntentFilter iFilter = new IntentFilter("ptu2.action.sync.cart");
            iFilter.addAction("ptu2.action.switch.main.tab");
            iFilter.addAction("ptu2.action.refresh.orders");
            // API 33 and later require an explicit export flag when registering a receiver, so the
            // not-exported flag is passed there. Older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(syncReceiver, iFilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(syncReceiver, iFilter);
            }
            tabViews = new ArrayList<>();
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
            // Runs before categoriesFragment exists. A start index of 1 therefore skips the
            // category reload, or is refused outright without a store URL. An index outside 0–4
            // throws and lands in the outer catch.
            tabViews.get(selectSubTab).performClick();// 默认选择页签
            btnSearch.setOnClickListener(this::onClick);
            flSearch.setOnClickListener(this::onClick);
            btnSearch1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();// 跳转搜索入口
                    bundle.putString("searchWord", "");
                    bundle.putBoolean("search", true);
                    UIHelper.jumpActivityWithBundle(activity, StoreProductsActivity.class, bundle);
                }
            });
            refreshMallZone();// 选择商场地区
            btnSelectRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zone still equal to the placeholder text blocks the picker with a toast.
                    if (!StringUtils.isEmpty(mallZone) && mallZone.equalsIgnoreCase(getString(R.string.please_select_region))) {
                        showToast2(getString(R.string.please_select_region));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionType", 1);
                    bundle.putString("mallZoneCode", KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneCode", ""));
                    UIHelper.jumpActivityWithBundleForResult(activity, MallZonesActivity.class, bundle, requestMallZone);
                }
            });
            btnAddShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.jumpActivityForResult(activity, AddUserStoreActivity2.class, requestAddStore);// 添加门店
                }
            });
            // 载入广告
            loadBanner();
            // 门店列表选项卡
            headerTabs = new ArrayList<>();
            headerTabs.add((RelativeLayout)headerTab1.findViewById(R.id.tab1));
            headerTabs.add((RelativeLayout)headerTab1.findViewById(R.id.tab2));
            headerTabs.add((RelativeLayout)headerTab1.findViewById(R.id.tab3));
            // 点击选项卡事件
            for (int i = 0; i < headerTabs.size(); i++) {
                final int index = i;
                // Header tabs 1 and 2 need a saved mall zone; tab 0 is always allowed.
                headerTabs.get(i).setOnClickListener(view -> {
                    if (index != 0 && StringUtils.isEmpty(KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneCode", ""))) {
                        showToastById(R.string.select_mall_zone);
                        return;
                    }
                    headerTabIndex = index;
                    selectHeaderTab(headerTabIndex);
                    String mallClass = "";
                    if (headerTabIndex == 1) {//商城
                        // A placeholder or "Globle" zone starts the picker with
                        // requestMallZoneTab. The mall list is still shown below with the current
                        // zone, and the picker's result refreshes it.
                        if (!StringUtils.isEmpty(mallZone) && (mallZone.equalsIgnoreCase(getString(R.string.please_select_region)) || mallZone.equalsIgnoreCase("Globle"))) {
                            showToast2(getString(R.string.please_select_region));
                            Bundle bundle = new Bundle();
                            bundle.putInt("actionType", 1);
                            bundle.putString("mallZoneCode", KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneCode", ""));
                            UIHelper.jumpActivityWithBundleForResult(activity, MallZonesActivity.class, bundle, requestMallZoneTab);
                        }
                        if (mallStoresFragment == null) {
                            mallStoresFragment = MallStoresFragment.newInstance(mallZone, "", "");
                        } else {
                            mallStoresFragment.setMallZone(mallZone);
                            mallStoresFragment.reloadList();
                        }
                        // The mall tab swaps mallStoresFragment into rv_container and returns,
                        // skipping the user-store reload below.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.rv_container, mallStoresFragment)
                                .commit();
                        mallStoresFragment.setUserVisibleHint(true);
                        return;
                    }
                    // Tab 0 reloads the user stores with an empty class filter, while tab 2
                    // filters to "Restaurant".
                    if (headerTabIndex == 2) {// 餐饮
                        mallClass = "Restaurant";
                    }
                    if (userStoresFragment != null) {
                        userStoresFragment.setMallClass(mallClass);
                        userStoresFragment.clearList();
                        userStoresFragment.onRefreshEmpty(getString(R.string.loading));
                        userStoresFragment.reload();
                    }
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.rv_container, userStoresFragment)
                            .commit();
                });
            }
            // 默认选择第一个页签
            selectHeaderTab(0);
            // 门店列表
            String storeUrl = KFTApplication.getInstance().getStoreUrl();
            // Created after the header click handlers are attached. Those handlers reference this
            // field only when clicked, by which point it is set.
            userStoresFragment = UserStoresFragment.newInstance(storeUrl, mallZone, null);
            // 选择门店，打开门店
            userStoresFragment.setSelectListener((position, selectedUserStore) -> {
                selectedStoreIndex = position;
                selectedUserStore.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                DaoHelper.getInstance().insertOrReplace(selectedUserStore);
                userStoresFragment.onRefresh();
                tvStoreName.setText(selectedUserStore.storeName);
                openUserStore(selectedUserStore);
            });
            // 载入门店列表
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rv_container, userStoresFragment)
                    .commit();
            userStoresFragment.setUserVisibleHint(true);
            // Shows the name of the store saved by saveStoreSettings during an earlier session.
            tvStoreName.setText(prefs.getString("storeName", ""));
            // 扫描
            ivScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 提醒框用户权限
                    checkScanPermission();
                }
            });
            // 加载产品分类
            if (categoriesFragment == null) {
                categoriesFragment = CategoriesFragment.newInstance(storeUrl, true);
                categoriesFragment.setSubCategoryListener(new CategoriesFragment.SubCategoryClickListener() {
                    // 从分类打开产品列表，传递带分类的产品列表
                    @Override
                    public void onSubCategoryClick(int position, Category selectedCategory) {
                        Bundle bundle = new Bundle();
                        if (selectedCategory.sid > 0) {
                            bundle.putInt("categoryId", selectedCategory.sid);
                            bundle.putInt("parentId", selectedCategory.parentId);
                            bundle.putSerializable("category", selectedCategory);
                        }
                        UIHelper.jumpActivityWithBundle(activity, StoreProductsActivity.class, bundle);
                    }
                });
                categoriesFragment.setBannerListener(new CategoriesFragment.CategoryBannerListener() {
                    @Override
                    public void onSubCategoriesVisible(boolean visible) {
                        // When the category list has no visible subcategories and a store was set
                        // when initViews ran, the full product list opens directly and the view
                        // returns home.
                        if (!visible) {
                            if (!StringUtils.isEmpty(storeUrl)) {
                                UIHelper.jumpActivity(activity, StoreProductsActivity.class);
                                selectTab(0);
                            }
                        }
                    }

                    @Override
                    public void onBannersLoaded(List<String> bannerUrls) {
                        if (mStoreBanner != null) {
                            // 门店分类广告
                            mStoreBanner.setVisibility(bannerUrls.size() > 0 ? View.VISIBLE : View.GONE);
                            if (ListUtils.isEmpty(mStoreBanner.getImageUrls())) {
                                mStoreBanner.setDelayTime(3000).setImages(bannerUrls).setImageLoader(new BannerImageLoader()).setOnBannerListener(new com.youth.banner.a.b_2() {
                                    @Override
                                    public void a(int position) {
                                        try {
                                            // Builds the preview list from the banner's current
                                            // URLs, each stored in the field b of a new b_2 item.
                                            // ImagePreviewDelActivity then opens at the clicked
                                            // position, with deletion hidden and the store name as
                                            // title.
                                            ArrayList<com.lzy.imagepicker.a.b_2> imageItems = new ArrayList<>();
                                            for (int i = 0; i < mStoreBanner.getImageUrls().size(); i++) {
                                                com.lzy.imagepicker.a.b_2 item = new com.lzy.imagepicker.a.b_2();
                                                item.b = (String) mStoreBanner.getImageUrls().get(i);
                                                imageItems.add(item);
                                            }
                                            if (ListUtils.isEmpty(imageItems)) {
                                                ToastUtil.getInstance().showToast(activity, R.string.no_data);
                                            } else {
                                                Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
                                                intent.putExtra("extra_image_items", imageItems);
                                                intent.putExtra("selected_image_position", position);
                                                intent.putExtra("extra_from_items", true);
                                                intent.putExtra("extra_show_btn_del", false);
                                                intent.putExtra("extra_show_append_title", tvStoreName.getText().toString());
                                                startActivityForResult(intent, 1);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }).start();
                            } else {
                                mStoreBanner.update(bannerUrls);
                            }
                        }
                    }
                });
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.category_container, categoriesFragment)
                    .commit();
            categoriesFragment.setUserVisibleHint(true);
            // New arrivals open NewStoreProductsActivity. Recommended and promotion open
            // StoreProductsActivity with a different "tab" value.
            findViewById(R.id.tab_new).setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("tab", "onlyNewArrival");
                Intent newArrivalIntent = new Intent(activity, NewStoreProductsActivity.class);
                if (bundle != null) {
                    newArrivalIntent.putExtras(bundle);
                }
                startActivity(newArrivalIntent);
            });
            findViewById(R.id.tab_recommended).setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("tab", "onlyRecommended");
                UIHelper.jumpActivityWithBundle(activity, StoreProductsActivity.class, bundle);
            });
            findViewById(R.id.tab_promo).setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("tab", "onlySpecialPrice");
                UIHelper.jumpActivityWithBundle(activity, StoreProductsActivity.class, bundle);
            });
            // The large image hides itself on tap.
            ivBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivBig.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            showToast2(ex.getMessage());
        }
    }

    /**
     * First shows mall-wide banners cached in the settings row with store id 0. With network
     * access it then fetches the AppMall group from the shared API, saves the image list to global
     * prefs and to that row, and rebuilds mBanner.
     */
    private void loadBanner() {
        AppMallStoreSettings appMallStore = DaoHelper.getInstance().getAppMallStoreSettings(0);// 商城配置
        if (appMallStore != null && !StringUtils.isEmpty(appMallStore.bannerJson)) {
            bannerUrls = new ArrayList<>();
            List<ImageInfo> imageInfos = Json2Bean.getList(appMallStore.bannerJson, ImageInfo.class);
            for (int i = 0; i < imageInfos.size(); i++) {
                bannerUrls.add(imageInfos.get(i).staticUrl);
            }
            if (!ListUtils.isEmpty(bannerUrls)) {
                mBanner.setVisibility(View.VISIBLE);
                mBanner.setDelayTime(2000).setImages(bannerUrls).setImageLoader(new BannerImageLoader()).start();
            } else {
                mBanner.setVisibility(View.GONE);
            }
        }
        // 从网上加载广告
        if (KFTApplication.getInstance().hasNetwork()) {
            rxManager.add(Observable.just("banner")
                    .map(new Func1<String, List<String>>() {
                        @Override
                        public List<String> call(String s) {
                            // The fields are reset at the start, so the earlier cached list is
                            // replaced by whatever this run collects.
                            bannerUrls = new ArrayList<>();
                            bannerStores = new ArrayList<>();
                            bannerUrls = new ArrayList<>();
                            // 广告
                            UserApi api = new UserApi("api.store.example");
                            Observable<ResData<SystemSettingsData>> observable = api.getGroupSettings("AppMall");
                            observable.subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {

                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(ResData<SystemSettingsData> data, int id) {
                                    onResult(data, id);
                                }

                                protected void onResult(ResData<SystemSettingsData> data, int id) {
                                    if (data != null && data.error.code == 0 && data.data != null) {
                                        SystemSettings systemSettings = data.data.systemSettings;
                                        if (systemSettings.AppSliderImage1ID.entity != null) {
                                            bannerUrls.add(systemSettings.AppSliderImage1ID.entity.staticUrl);
                                            bannerStores.add(systemSettings.AppSliderImage1ID.entity);
                                        }
                                        if (systemSettings.AppSliderImage2ID.entity != null) {
                                            bannerUrls.add(systemSettings.AppSliderImage2ID.entity.staticUrl);
                                            bannerStores.add(systemSettings.AppSliderImage2ID.entity);
                                        }
                                        if (systemSettings.AppSliderImage3ID.entity != null) {
                                            bannerUrls.add(systemSettings.AppSliderImage3ID.entity.staticUrl);
                                            bannerStores.add(systemSettings.AppSliderImage3ID.entity);
                                        }
                                    }
                                }
                            });
                            // What gets saved is whatever the AppMall callback has added by the
                            // time this runs. The same JSON goes into the global "mainBanner" pref
                            // and the id-0 row, which the next launch reads first.
                            KFTApplication.getInstance().getGlobalPrefs().put("mainBanner", Json2Bean.toJsonFromBean(bannerStores)).commit();
                            AppMallStoreSettings appMallStore = DaoHelper.getInstance().getAppMallStoreSettings(0);// 商城配置
                            if (appMallStore == null) {
                                appMallStore = new AppMallStoreSettings();
                                appMallStore.appMallStoreId = 0;
                            }
                            appMallStore.bannerJson = Json2Bean.toJsonFromBean(bannerStores);
                            DaoHelper.getInstance().insertOrReplace(appMallStore);
                            return bannerUrls;
                        }
                    })
                    .compose(RxSchedulers.<List<String>>applySchedulers())
                    .subscribe(new ProgressSubscriber<List<String>>(activity) {

                        @Override
                        protected void _onError(String message) {
                        }

                        @Override
                        protected void _onNext(List<String> content, int id) {
                            showBanners(content, id);
                        }

                        protected void showBanners(List<String> strings, int id) {
                            // 广告
                            mBanner.setVisibility(strings.size() > 0 ? View.VISIBLE : View.GONE);
                            // Reads the field bannerUrls, which is the same list this run returned
                            // unless another run has replaced it. Clicking an image opens the
                            // preview titled "Mall".
                            mBanner.setDelayTime(3000).setImages(bannerUrls).setImageLoader(new BannerImageLoader()).setOnBannerListener(new com.youth.banner.a.b_2() {
                                @Override
                                public void a(int position) {
                                    try {
                                        ArrayList<com.lzy.imagepicker.a.b_2> imageItems = new ArrayList<>();
                                        for (int i = 0; i < mBanner.getImageUrls().size(); i++) {
                                            com.lzy.imagepicker.a.b_2 item = new com.lzy.imagepicker.a.b_2();
                                            item.b = (String) mBanner.getImageUrls().get(i);
                                            imageItems.add(item);
                                        }
                                        if (ListUtils.isEmpty(imageItems)) {
                                            ToastUtil.getInstance().showToast(activity, R.string.no_data);
                                        } else {
                                            Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
                                            intent.putExtra("extra_image_items", imageItems);
                                            intent.putExtra("selected_image_position", position);
                                            intent.putExtra("extra_from_items", true);
                                            intent.putExtra("extra_show_btn_del", false);
                                            intent.putExtra("extra_show_append_title", "Mall");
                                            startActivityForResult(intent, 1);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }).start();
                        }
                    }));
        }
    }

    @Override
    protected void initData() {
        try {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(activity, perms, 1000);
            // 上次选择的页签
            int tabCurrentIndex = KFTApplication.getInstance().getGlobalPrefs().getInt("tabCurrentIndex", 0);
            if (tabCurrentIndex == 3) selectTab(tabCurrentIndex);
            checkUpdate(false);
            if (KFTApplication.getInstance().hasNetwork()) {
                presenter.getProfile();// 获取用户资料
            }
            uploadTimer = new Timer();
            try {
                // The first run is immediate (delay 0) and later runs follow every 300,000 ms (5 ×
                // 60 × 1000). The task runs on the timer's own thread, where uploadPendingCarts
                // only subscribes its work.
                uploadTimer.schedule(new TimerTask() { // 间隔5分钟
                    public void run() {
                        Log.e("MAIN", "TIME:" + DateUtil.getCurDateStr("yyyy-MM-dd HH:mm"));
                        uploadPendingCarts();// 上传暂挂购物车列表
                    }
                }, 0, 5 * 60 * 1000);
            } catch (Exception e) {
            }
            // Log folders are named by the current day in yyyyMMdd form, so only today's folder is
            // uploaded here.
            String tag = DateUtil.getCurDateStr("yyyyMMdd");
            uploadLogs(new String[]{tag});
        } catch (Exception ex) {
            showToast2(ex.getMessage());
        }
    }

    // 打开扫描
    private void openScanner() {
        // Its result, with a "barCode" extra, is handled under requestScan in onActivityResult.
        UIHelper.jumpActivityForResult(activity, CaptureActivity.class, requestScan);
    }

    // 资源权限提醒
    private void checkScanPermission() {
        // From API 23, the camera and storage write permissions are both needed. If either is
        // denied they are requested under code 200, and onRequestPermissionsResult opens the
        // scanner once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (checkSelfPermission(perms[0]) == PackageManager.PERMISSION_DENIED || checkSelfPermission(perms[1]) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(perms, 200);
            } else {
                openScanner();
            }
        } else
            openScanner();
    }

    /**
     * The timer that initData schedules for pending-cart uploads. onDestroy cancels it.
     */
    Timer uploadTimer = new Timer();

    public void refreshCartSummary() {
        // Computes the cart summary from the DB for the current store and logged-in user. A
        // non-zero count upserts the store's Cart record with the totals; a new record is seeded
        // with store details from prefs. A zero count removes the record. The subscriber then
        // updates the badge.
        rxManager.add(Observable.just("showCartSummary")
                .map(new Func1<String, CartSummary>() {
                    @Override
                    public CartSummary call(String s) {
                        // 从数据库更新
                        long appMallStoreId = KFTApplication.getInstance().getAppMallStoreId();
                        CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(appMallStoreId, loginUserId);
                        // Any non-zero count, including a negative one, keeps the cart. Only
                        // exactly 0 removes it.
                        if (cartSummary.sumNumber != 0) {
                            // 更新本地购物车汇总
                            Cart cart = DaoHelper.getInstance().getCart(loginUserId, appMallStoreId);
                            if (cart == null) {
                                cart = new Cart();
                                cart.currencyType = cartSummary.currencyType;
                                cart.appMallStoreId = appMallStoreId;
                                cart.appUserId = loginUserId;
                                cart.defaultSalePackageUnit = prefs.getString("DefaultSalePackageType", getString(R.string.unit));
                                cart.storeName = prefs.getString("storeName", null);
                                cart.storeUrl = prefs.getString("storeUrl", null);
                                cart.storeLogoUrl = prefs.getString("storeLogoUrl", null);
                            }
                            cart.currencyType = cartSummary.currencyType;
                            cart.total = cartSummary.total;
                            cart.sumNumber = cartSummary.sumNumber;
                            cart.sumPackingNumber = cartSummary.sumPackingNumber;
                            cart.sumTotalPrice = cartSummary.sumTotalPrice;
                            DaoHelper.getInstance().insertOrReplace(cart);
                        } else {// 移除购物车
                            DaoHelper.getInstance().removeCart(loginUserId, appMallStoreId);
                        }
                        return cartSummary;
                    }
                })
                .compose(RxSchedulers.<CartSummary>applySchedulers())
                .subscribe(new ProgressSubscriber<CartSummary>(activity) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(CartSummary cartSummary, int id) {
                        onSummaryLoaded(cartSummary, id);
                    }

                    protected void onSummaryLoaded(CartSummary cartSummary, int id) {
                        updateCartBadge(cartSummary.sumNumber);
                    }
                })
        );
    }
}
