/*
 * Runs the store's main screen: it enters a default store, fetches that store's settings,
 * currencies and company details, and shows products in one of two fragment layouts above a cart
 * bar. Startup goes through initViews and then initData. initViews calls enterStore, whose
 * subscriber ends in loadCurrencies, which builds or updates the local cart and pushes the
 * selected currency into whichever product fragment exists. The cart bar is redrawn by
 * refreshCartSummary, which initViews, a broadcast receiver, the fragment listener and returning
 * activities trigger. initData also handles the storage permission, the update check with its
 * download, signature check and install, today's log upload, and a language picker shown until it
 * is first used or dismissed.
 */
package com.brivofen.oyou;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.LangBean;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.rep.HandyMemosData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqHandyMemo;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.Api;
import com.brivofen.core.api.ResData;
import com.brivofen.core.api.UpdateApi;
import com.brivofen.core.bean.LogData;
import com.brivofen.core.bean.UpdateEntity;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.PathUtil;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.SpacesItemDecoration;
import com.brivofen.oyou.adapter.NavCategoryAdapter;
import com.brivofen.oyou.fragment.StoreFragment;
import com.brivofen.oyou.fragment.StoreFragmentNew;
import com.brivofen.oyou.ui.CartDetailsActivity;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.oyou.ui.adapter.LanguagesAdapter;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.Conf;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;
import com.brivofen.widget.ClearEditText;
import com.brivofen.widget.DimPopupWindow;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class StoreActivity extends BaseActivity {
    /**
     * Request codes passed to UIHelper's for-result jumps and to the permission request, matched
     * in onActivityResult and onRequestPermissionsResult; requestSubmit is sent with the order
     * screen but has no case in onActivityResult, so its result changes nothing here.
     */
    private final int requestLogin = 0x01;
    private final int requestCategory = 0x02;
    private final int requestPermission = 0x03;
    private final int requestCart = 0x04;
    private final int requestSubmit = 0x05;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.tv_minOrderPrice)
    TextView tvMinOrderPrice;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.rv_nav_category)
    RecyclerView rvNavCategory;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.et_search1)
    ClearEditText etSearch1;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.search_bar1)
    FrameLayout searchBar1;
    @BindView(R.id.container)
    FrameLayout flContainer;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_tabBar)
    LinearLayout llTabBar;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.fl_shopping_cart)
    FrameLayout flShoppingCart;
    /**
     * The container holds one product fragment at a time. switchProductView creates a fresh
     * instance on each switch and leaves the other reference set, so a non-null check elsewhere
     * only tells whether that mode was ever shown.
     */
    StoreFragment productFragment;
    StoreFragmentNew productFragmentNew;
    /**
     * Pixel width of one product image in the two-column grid, set by updateItemWidth and handed
     * to StoreFragment as both width and height.
     */
    private int itemWidth;
    /**
     * Category chosen in CategoryActivity. It is restored from SELECT_CATEGORY_JSON at start, and
     * its sid seeds a new StoreFragment, with 0 used when none is set.
     */
    private Category selectedCategory;
    private List<CurrencySettings> currencyList;
    /**
     * Currency used for prices and the cart. It is filled from appBaseCurrency at start, replaced
     * in loadCurrencies, and read from appSelectCurrency by restoreSelectedCurrency when still
     * null.
     */
    private CurrencySettings selectedCurrency;
    /**
     * defaultPriceGroup and helixPriceEnabled are read from appStorePrefs in onStoreLoaded and
     * passed to changeCartCurrency when loadCurrencies applies a currency to the cart.
     */
    private String defaultPriceGroup;
    private boolean helixPriceEnabled;
    private String logTag = StoreActivity.class.getSimpleName();
    /**
     * Transparent layer made by createOverlayLayout for the flyToCart animation; each flyToCart
     * call replaces this reference with a new layer.
     */
    private ViewGroup overlayLayout;
    /**
     * globalPrefs holds app-wide values such as login state, app name, sort choice and company
     * details. appStorePrefs holds the current store's URL, ids, units and currency JSON, and is
     * wiped by a failed settings fetch or a blocked-user logout.
     */
    private SharePreferenceUtils globalPrefs;
    private SharePreferenceUtils appStorePrefs;
    private SystemSettings systemSettings;
    /**
     * Cart of the current user and store, reloaded from DaoHelper by submit, loadCurrencies and
     * refreshCartSummary; the cart click handler and goToSubmitOrder use it as last loaded.
     */
    private Cart cart;
    /**
     * Current sort in the form field_order, such as unitPrice_asc, or empty for the default order.
     * showFilterPopup highlights the matching option and saves each new choice under sortPrefKey
     * in globalPrefs.
     */
    private String sortValue = "";
    private String sortPrefKey = "SEARCH_ORDER_BY";
    /**
     * Minimum order total copied from storeSettings.mallMinOrderPrice by refreshCartSummary; a
     * value of 0 or less turns the minimum check off.
     */
    private double minOrderPrice;
    private MyReceiver summaryReceiver;
    /**
     * Id of the entered store; together with appUserId it keys every cart and summary lookup.
     */
    private long mallStoreId;
    /**
     * Fixed user id that keys the cart and is stored as appUserId in initViews.
     */
    private int appUserId = 999999;
    /**
     * When true, onStoreLoaded logs the user out and returns instead of loading currencies.
     */
    private boolean userBlocked;
    /**
     * Per-store settings row from DaoHelper. enterStore creates it when missing, saveStoreSettings
     * fills it with units, flags and currencies, and the AppMall settings response adds the
     * minimum order price.
     */
    private AppMallStoreSettings storeSettings;
    /**
     * Set by each sort option's click. The popup's dismiss callback reloads the list only while it
     * stays false, that is, when the popup closed without a new choice.
     */
    private boolean sortChanged;
    private boolean storeReady;

    /**
     * Reloads the cart from the database so the check uses stored totals rather than the field's
     * last value. With items and a logged-in user it goes straight to order submission; otherwise
     * it opens LoginActivity for result, and onActivityResult continues to goToSubmitOrder on
     * RESULT_OK. A missing or empty cart only shows the no-data toast.
     */
    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        cart = DaoHelper.getInstance().getCart(appUserId, mallStoreId);
        if (cart != null && cart.total > 0) {
            // Login state is read only from the isLogin flag in globalPrefs, with false when
            // absent.
            if (globalPrefs.getBoolean("isLogin", false)) {
                goToSubmitOrder();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("closeClear", false);
                UIHelper.jumpActivityWithBundleForResult(activity,LoginActivity.class, bundle, requestLogin);
            }
        } else {
            showToastById(R.string.no_data);
        }
    }

    /**
     * Replaces the container fragment with a new instance for the chosen mode. With categories,
     * StoreFragmentNew is shown and the title row, category icon and tab bar are hidden. Otherwise
     * StoreFragment is built for the selected category's sid with square images of itemWidth, and
     * a listener ties its events back to the cart bar, tab bar and empty view. Both branches set
     * the current currency on the new fragment.
     */
    private void switchProductView(boolean productWithCategory) {
        if (productWithCategory) {
            llTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.INVISIBLE);
            llTabBar.setVisibility(View.GONE);
            productFragmentNew = StoreFragmentNew.newInstance();
            showFragment(productFragmentNew);
            productFragmentNew.setCurrencySettings(selectedCurrency);
            productFragmentNew.setUserVisibleHint(true);
        } else {
            llTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            llTabBar.setVisibility(View.VISIBLE);
            productFragment = StoreFragment.newInstance(selectedCategory == null ? 0 : selectedCategory.sid, 0, 0, 0);
            productFragment.setImageSize(itemWidth, itemWidth);
            productFragment.setCurrencySettings(selectedCurrency);
            showFragment(productFragment);
            productFragment.setUserVisibleHint(true);
            // The listener relays fragment events. A reset re-enters the default store, a cart
            // change redraws the cart bar, scrolling up hides the tab bar until scrolling stops,
            // and empty or loading states swap the container and the empty view.
            productFragment.setListener(new StoreFragment.Listener() {
                @Override
                public void onReset() {
                    // Re-entering repeats the whole settings fetch and currency load of
                    // enterStore.
                    enterStore(AppDefaults.defaultUser);
                }

                @Override
                public void onCartChanged(boolean b) {
                    refreshCartSummary(false);
                }

                @Override
                public void onScrollUp() {
                    llTabBar.setVisibility(View.GONE);
                }

                @Override
                public void onEmptyStateChanged(boolean isEmpty) {
                    flContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onScrollIdle() {
                    llTabBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void setLoading(boolean isLoading) {
                    // Hides the empty view during loading and shows it when loading ends;
                    // onEmptyStateChanged sets the same view from the result.
                    emptyView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
                }

            });
        }
    }

    /**
     * replace removes whatever fragment sat in R.id.container; commit schedules the transaction
     * rather than running it at once.
     */
    private void showFragment(BaseFragment productFragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, productFragment).commit();
    }

    /**
     * Splits the screen width into numberPerLine equal columns after removing the 15 dp gaps
     * between them, one fewer gap than columns. For 2 columns on a 1080 px screen where dip2px
     * turns 15 dp into 45 px, the width is (1080 - 45) / 2 = 517 px, the remainder lost to integer
     * division.
     */
    private void updateItemWidth(int numberPerLine) {
        int width = DensityUtil.getScreenWidth(activity);
        int px = DensityUtil.dip2px(activity, 15 * (numberPerLine - 1));
        itemWidth = (width - px) / numberPerLine;
    }

    /**
     * Sets up the screen in order: registers the summary receiver, stores the default user and
     * store in preferences, restores the title, category and base currency, starts
     * loadCompanySettings and enterStore, wires click and search handlers, shows the saved product
     * mode, builds the nav entries and draws the cart bar. The receiver registered here is
     * released in onDestroy.
     */
    @Override
    protected void initViews() {
        updateItemWidth(2);
        globalPrefs = KFTApplication.getInstance().getGlobalPrefs();
        appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();
        // The receiver listens for kft.act.refresh.summary, so any broadcast with that action
        // redraws the cart bar.
        summaryReceiver = new MyReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("kft.act.refresh.summary");
        registerReceiver(summaryReceiver, myIntentFilter);
        // The screen always enters the store of AppDefaults.defaultUser; its URL and id are
        // written to appStorePrefs before any store request starts.
        UserStore userStore = AppDefaults.defaultUser;
        appUserId = 999999;
        globalPrefs.put("appUserId", appUserId).commit();
        appStorePrefs.put("storeUrl", userStore.appMallStore.url)
                .put("mallStoreId", userStore.appMallStoreId).commit();
        // mallStoreId must be set before the cart calls below, since they key the cart by
        // appUserId and mallStoreId; enterStore sets it again from the resolved MallStore.
        mallStoreId = userStore.appMallStoreId;
        String appName = KFTApplication.getInstance().getGlobalPrefs().getString("AppName", "");
        // AppName is written by the AppMall settings response in enterStore; when it is absent or
        // empty a fixed title is used.
        if (StringUtils.isEmpty(appName)) {
            appName = "示例商城";
        }
        tvTitle.setText(appName);
        // The saved category is parsed back with Json2Bean; its name fills the category label, and
        // its sid is used when switchProductView builds StoreFragment further down.
        String selectCategoryJson = appStorePrefs.getString("SELECT_CATEGORY_JSON", null);
        if (!StringUtils.isEmpty(selectCategoryJson)) {
            selectedCategory = Json2Bean.getT(selectCategoryJson, Category.class);
            tvCategory.setText(selectedCategory.name);
        }
        // selectedCurrency is set here so the first fragment and the first cart summary have a
        // currency before loadCurrencies runs.
        String baseCurrencyJson = appStorePrefs.getString("appBaseCurrency", null);
        if (!StringUtils.isEmpty(baseCurrencyJson)) {
            selectedCurrency = Json2Bean.getT(baseCurrencyJson, CurrencySettings.class);
        }
        // Both calls start asynchronous work. enterStore's chain ends in loadCurrencies, so the
        // currency and cart values shown at first may be replaced once it finishes.
        loadCompanySettings(userStore.appMallStore.url);
        enterStore(AppDefaults.defaultUser);
        // The title row and the right icon both open CategoryActivity for result; the chosen
        // category comes back in onActivityResult under requestCategory.
        llTitle.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("forResult", true);
            UIHelper.jumpActivityWithBundleForResult(activity,CategoryActivity.class, bundle, requestCategory);
        });
        ivRight.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("forResult", true);
            UIHelper.jumpActivityWithBundleForResult(activity,CategoryActivity.class, bundle, requestCategory);
        });
        // Toggles storeProductShow between ProWithCategory and OnlyPro, updates the icon and
        // rebuilds the product fragment for the new mode. A missing value counts as
        // ProWithCategory, so the first tap switches to OnlyPro.
        ivShow.setOnClickListener(view -> {
            boolean productWithCategory;
            String productShow = globalPrefs.getString("storeProductShow", "ProWithCategory");
            if (productShow.equalsIgnoreCase("ProWithCategory")) {
                globalPrefs.put("storeProductShow", "OnlyPro").commit();
                ivShow.setImageResource(R.drawable.selector_menu_two);
                llTabBar.setVisibility(View.GONE);
                productWithCategory = false;
            } else {
                globalPrefs.put("storeProductShow", "ProWithCategory").commit();
                ivShow.setImageResource(R.drawable.selector_menu_one);
                productWithCategory = true;
            }
            switchProductView(productWithCategory);
        });
        // The starting mode comes from the same preference, compared ignoring case; any value
        // other than ProWithCategory shows StoreFragment.
        String productShow = globalPrefs.getString("storeProductShow", "ProWithCategory");
        boolean productWithCategory = productShow.equalsIgnoreCase("ProWithCategory");
        ivShow.setImageResource(productWithCategory ? R.drawable.selector_menu_one : R.drawable.selector_menu_two);
        switchProductView(productWithCategory);
        // The top search box drives StoreFragment only: the submitted word is set on it and the
        // list reloaded, and nothing happens when productFragment is null.
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String string) {
                UIHelper.hideSystemKeyBoard(etSearch);
                if (productFragment != null) {
                    productFragment.setSearchWord(string);
                    productFragment.refreshList();
                }
            }
        });
        findViewById(R.id.iv_me).setOnClickListener(view -> {
            UIHelper.jumpActivity(activity, MeActivity.class);
        });
        // With a cart already loaded, the cart details open for result so returning redraws the
        // summary. Otherwise refreshCartSummary(true) loads the cart first and then opens the
        // details screen itself, without a result.
        findViewById(R.id.fl_shopping_cart).setOnClickListener(v -> {
            if (cart != null) {
                Bundle bundle = new Bundle();
                bundle.putString("fromType", "cartList");
                UIHelper.jumpActivityWithBundleForResult(activity,CartDetailsActivity.class, bundle, requestCart);
            } else {
                refreshCartSummary(true);
            }
        });
        // The second search bar serves the StoreFragmentNew mode. Opening it shows the bar and
        // keyboard; closing it hides both and passes an empty string to showCategory.
        ivSearch.setOnClickListener(v -> {
            ivClose.setVisibility(View.VISIBLE);
            searchBar1.setVisibility(View.VISIBLE);
            etSearch1.findFocus();
            UIHelper.showSystemKeyBoard(etSearch1);
        });
        ivClose.setOnClickListener(v -> {
            ivClose.setVisibility(View.GONE);
            searchBar1.setVisibility(View.GONE);
            UIHelper.hideSystemKeyBoard(etSearch1);
            if (productFragmentNew != null) {
                productFragmentNew.showCategory("");
            }
        });
        // Submitted text goes to StoreFragmentNew.showCategory; nothing happens if that fragment
        // was never created.
        etSearch1.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String string) {
                if (productFragmentNew != null) {
                    productFragmentNew.showCategory(string);
                }
            }
        });

        setupNavCategories();
        // The badge starts hidden; refreshCartSummary shows it only when the summed quantity is
        // above zero.
        tvNumber.setVisibility(View.GONE);
        refreshCartSummary(false);
        // Tapping the minimum-price label repeats its current text as a toast.
        tvMinOrderPrice.setOnClickListener(v -> {
            showToast2(tvMinOrderPrice.getText().toString());
        });
    }

    /**
     * Builds four nav entries: sort, new arrivals, recommended and special price. The listener
     * tells them apart only by iconId, so changing an icon resource here also requires changing
     * the matching branch below.
     */
    private void setupNavCategories() {
        List<Category> categories = new ArrayList<>();
        Category category = new Category();
        category.name = getString(R.string.pro_sort);
        category.iconId = R.mipmap.pro_sort;
        categories.add(category);
        category = new Category();
        category.name = getString(R.string.new_arrive);
        category.iconId = R.mipmap.category_new;
        categories.add(category);
        category = new Category();
        category.name = getString(R.string.recommend);
        category.iconId = R.mipmap.category_tj;
        categories.add(category);
        category = new Category();
        category.name = getString(R.string.special_price);
        category.iconId = R.mipmap.category_promo;
        categories.add(category);
        NavCategoryAdapter adapter = new NavCategoryAdapter(activity, categories);
        rvNavCategory.setAdapter(adapter);
        adapter.setListener(new NavCategoryAdapter.NavCategorySelectListener() {
            @Override
            public void onItemSelected(int position, Category category) {
                // Sort clears the fragment's filters and opens the popup without reloading; the
                // reload comes from a popup option or from its dismiss callback.
                if (category.iconId == R.mipmap.pro_sort) { //排序
                    if (productFragment != null) {
                        productFragment.clearFilters();
                    }
                    showFilterPopup();
                    return;
                } else if (category.iconId == R.mipmap.category_new) {  //新产品
                    if (productFragment == null) return;
                    productFragment.clearFilters();
                    productFragment.getRequest().onlyNewArrival = 1;
                } else if (category.iconId == R.mipmap.category_tj) { //推荐产品
                    if (productFragment == null) return;
                    productFragment.clearFilters();
                    productFragment.getRequest().onlyRecommended = 1;
                } else if (category.iconId == R.mipmap.category_promo) {    //特价商品
                    if (productFragment == null) return;
                    productFragment.clearFilters();
                    productFragment.getRequest().onlySpecialPrice = 1;
                } else return;
                productFragment.refreshList();
            }
        });
    }

    /**
     * Shows the sort options under the nav bar, highlights the one matching sortValue and wires
     * six choices. Each choice writes orderBy and order into the fragment's request, clears and
     * reloads the list, saves sortValue to globalPrefs, sets sortChanged and dismisses. Closing
     * with no choice still reloads the list through the dismiss callback, now with the filters
     * that the sort entry cleared.
     */
    private void showFilterPopup() {
        View popView = activity.getLayoutInflater().inflate(R.layout.popup_product_filter, null);
        DimPopupWindow popupWindow = new DimPopupWindow(activity, popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The y offset of -4 pulls the popup 4 px up so it overlaps the bottom edge of the nav
        // bar.
        popupWindow.showAsDropDown(rvNavCategory, 0, -4);
        TextView tvDefault = popView.findViewById(R.id.tv_default);
        tvDefault.setSelected(sortValue.equalsIgnoreCase(""));
        tvDefault.setTextColor(getResources().getColor(tvDefault.isSelected() ? R.color.kBlueColor : R.color.textColor));
        // Reset on each opening so a choice made in an earlier popup does not suppress the reload
        // on this dismissal.
        sortChanged = false;
        // Default sort empties orderBy and order and stores an empty sortValue.
        tvDefault.setOnClickListener(v -> {
            if (productFragment != null) {
                productFragment.getRequest().orderBy = "";
                productFragment.getRequest().order = "";
                productFragment.clearList();
                productFragment.refreshList();
            }
            tvDefault.setSelected(true);
            sortValue = "";
            globalPrefs.put(sortPrefKey, sortValue).commit();
            sortChanged = true;
            popupWindow.dismiss();
        });
        TextView tvNew = popView.findViewById(R.id.tv_new);
        tvNew.setSelected(sortValue.equalsIgnoreCase("createTime_desc"));
        tvNew.setTextColor(getResources().getColor(tvNew.isSelected() ? R.color.kBlueColor : R.color.textColor));
        tvNew.setOnClickListener(v -> {
            if (productFragment != null) {
                productFragment.getRequest().orderBy = "createTime";
                productFragment.getRequest().order = "desc";
                productFragment.clearList();
                productFragment.refreshList();
            }
            tvNew.setSelected(true);
            sortValue = "createTime_desc";
            globalPrefs.put(sortPrefKey, sortValue).commit();
            sortChanged = true;
            popupWindow.dismiss();
        });
        TextView tvPriceDesc = popView.findViewById(R.id.tv_price_desc);
        tvPriceDesc.setSelected(sortValue.equalsIgnoreCase("unitPrice_desc"));
        tvPriceDesc.setTextColor(getResources().getColor(tvPriceDesc.isSelected() ? R.color.kBlueColor : R.color.textColor));
        // Price descending and ascending share orderBy unitPrice and differ only in order;
        // sortValue joins the two with an underscore, as in unitPrice_desc.
        tvPriceDesc.setOnClickListener(v -> {
            if (productFragment != null) {
                productFragment.getRequest().orderBy = "unitPrice";
                productFragment.getRequest().order = "desc";
                productFragment.clearList();
                productFragment.refreshList();
            }
            tvPriceDesc.setSelected(true);
            sortValue = "unitPrice_desc";
            globalPrefs.put(sortPrefKey, sortValue).commit();
            sortChanged = true;
            popupWindow.dismiss();
        });
        TextView tvPriceAsc = popView.findViewById(R.id.tv_price_asc);
        tvPriceAsc.setSelected(sortValue.equalsIgnoreCase("unitPrice_asc"));
        tvPriceAsc.setTextColor(getResources().getColor(tvPriceAsc.isSelected() ? R.color.kBlueColor : R.color.textColor));
        tvPriceAsc.setOnClickListener(v -> {
            if (productFragment != null) {
                productFragment.getRequest().orderBy = "unitPrice";
                productFragment.getRequest().order = "asc";
                productFragment.clearList();
                productFragment.refreshList();
            }
            tvPriceAsc.setSelected(true);
            sortValue = "unitPrice_asc";
            globalPrefs.put(sortPrefKey, sortValue).commit();
            sortChanged = true;
            popupWindow.dismiss();
        });
        TextView tvProDesc = popView.findViewById(R.id.tv_pro_desc);
        tvProDesc.setSelected(sortValue.equalsIgnoreCase("productNumber_desc"));
        tvProDesc.setTextColor(getResources().getColor(tvProDesc.isSelected() ? R.color.kBlueColor : R.color.textColor));
        // The productNumber options follow the same pattern as the price options, with desc and
        // asc as the order.
        tvProDesc.setOnClickListener(v -> {
            if (productFragment != null) {
                productFragment.getRequest().orderBy = "productNumber";
                productFragment.getRequest().order = "desc";
                productFragment.clearList();
                productFragment.refreshList();
            }
            tvProDesc.setSelected(true);
            sortValue = "productNumber_desc";
            globalPrefs.put(sortPrefKey, sortValue).commit();
            sortChanged = true;
            popupWindow.dismiss();
        });
        TextView tvProAsc = popView.findViewById(R.id.tv_pro_asc);
        tvProAsc.setSelected(sortValue.equalsIgnoreCase("productNumber_asc"));
        tvProAsc.setTextColor(getResources().getColor(tvProAsc.isSelected() ? R.color.kBlueColor : R.color.textColor));
        tvProAsc.setOnClickListener(v -> {
            if (productFragment != null) {
                productFragment.getRequest().orderBy = "productNumber";
                productFragment.getRequest().order = "asc";
                productFragment.clearList();
                productFragment.refreshList();
            }
            tvProAsc.setSelected(true);
            sortValue = "productNumber_asc";
            globalPrefs.put(sortPrefKey, sortValue).commit();
            sortChanged = true;
            popupWindow.dismiss();
        });
        // Dismissal happens both from an option's click and from an outside touch; sortChanged
        // tells the two apart.
        popupWindow.setDismissCallback(new DimPopupWindow.DismissCallback() {
            @Override
            public void onDismissed() {
                if (!sortChanged) {
                    if (productFragment != null) {
                        productFragment.onRefresh();
                    }
                }
            }
        });
    }

    /**
     * 注册接收信息广播
     */
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Matches the action ignoring case and only starts refreshCartSummary without opening the
         * cart.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("STORE", "refresh summary");
            if (action.equalsIgnoreCase("kft.act.refresh.summary")) {
                refreshCartSummary(false);
            }
        }
    }

    /**
     * Prepares the cart for the current currency in one Rx map step, then updates the fragments.
     * The step takes the stored base currency as selectedCurrency and copies it to
     * appSelectCurrency, loads or creates the cart, passes the cart key, currency,
     * defaultPriceGroup and helixPriceEnabled to changeCartCurrency, recomputes the totals and
     * saves the cart. It reads whatever appBaseCurrency holds at that point, as written by
     * saveStoreSettings or earlier runs.
     */
    private void loadCurrencies() {
        rxManager.add(Observable.just("currencies")
                .map(new Func1<String, ClearCacheResult>() {
                    @Override
                    public ClearCacheResult call(String s) {
                        // Only the base currency is added here. When appBaseCurrency is missing
                        // the list stays empty and selectedCurrency keeps its earlier value.
                        List<CurrencySettings> currencyList = new ArrayList<>();
                        String SELECTED_CURRENCY = appStorePrefs.getString("appBaseCurrency", null);
                        String SECOND_CURRENCY = appStorePrefs.getString("appSecondCurrency", null);
                        String THIRD_CURRENCY = appStorePrefs.getString("appThirdCurrency", null);

                        if (!StringUtils.isEmpty(SELECTED_CURRENCY)) {
                            CurrencySettings baseCurrency = Json2Bean.getT(SELECTED_CURRENCY, CurrencySettings.class);
                            currencyList.add(baseCurrency);
                            selectedCurrency = baseCurrency;
                            appStorePrefs.put("appSelectCurrency", SELECTED_CURRENCY).commit();
                        }

                        StoreActivity.this.currencyList = currencyList;
                        cart = DaoHelper.getInstance().getCart(appUserId, mallStoreId);
                        // 不存在购物车就生成一个空的
                        if (cart == null) {
                            cart = new Cart();
                            cart.appMallStoreId = mallStoreId;
                            cart.appUserId = appUserId;
                            // The cart's sale unit falls back to the localized unit string when
                            // DefaultSalePackageType is not stored.
                            cart.defaultSalePackageUnit = appStorePrefs.getString("DefaultSalePackageType", getString(R.string.unit));
                            cart.storeName = appStorePrefs.getString("storeName", null);
                            cart.storeUrl = appStorePrefs.getString("storeUrl", null);
                            cart.storeLogoUrl = appStorePrefs.getString("storeLogoUrl", null);
                        }
                        CurrencySettings currencySettings = selectedCurrency;
                        if (currencySettings != null) {
                            cart.currencyId = currencySettings.entity.id;
                            cart.currencyCode = currencySettings.entity.code;
                            cart.currencyName = currencySettings.entity.name;
                            // type holds the slot tag saveStoreSettings gave it; removing ID turns
                            // BaseCurrencyID into BaseCurrency for the cart's currencyType.
                            cart.currencyType = currencySettings.entity.type.replace("ID", "");
                            DaoHelper.getInstance().changeCartCurrency(cart.appMallStoreId,
                                    cart.appUserId, currencySettings,
                                    defaultPriceGroup, helixPriceEnabled);
                        }
                        // Totals are recomputed from the stored items after the currency change,
                        // so the saved cart row agrees with them.
                        CartSummary summary = DaoHelper.getInstance().getCartSummary(cart.appMallStoreId, cart.appUserId);
                        cart.sumTotalPrice = summary.sumTotalPrice;
                        cart.sumNumber = summary.sumNumber;
                        cart.sumPackingNumber = summary.sumPackingNumber;
                        cart.total = summary.total;
                        // 保存购物车信息
                        DaoHelper.getInstance().insertOrReplace(cart);
                        // The step returns null because only its side effects matter; the
                        // subscriber ignores the value.
                        return null;
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ClearCacheResult>(activity) {
                    @Override
                    protected void _onNext(ClearCacheResult result, int requestId) {
                        onCurrenciesLoaded(result, requestId);
                    }

                    // restoreSelectedCurrency only acts when no base currency was found. The
                    // currency then goes to every product fragment that exists, since either may
                    // be shown again later.
                    protected void onCurrenciesLoaded(ClearCacheResult result, int requestId) {
                        restoreSelectedCurrency();
                        //刷新货币
                        if (productFragment != null) {
                            productFragment.setCurrencySettings(selectedCurrency);
                        }
                        if (productFragmentNew != null) {
                            productFragmentNew.setCurrencySettings(selectedCurrency);
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Falls back to the appSelectCurrency preference only when selectedCurrency is still null, and
     * copies it onto the cart in memory without saving the cart. A parse error or missing entity
     * is swallowed, leaving the currency as it was.
     */
    private void restoreSelectedCurrency() {
        try {
            if (selectedCurrency == null) {
                String SELECTED_CURRENCY = appStorePrefs.getString("appSelectCurrency", null);
                if (!StringUtils.isEmpty(SELECTED_CURRENCY)) {
                    selectedCurrency = Json2Bean.getT(SELECTED_CURRENCY, CurrencySettings.class);
                    if (cart != null) {
                        cart.currencyId = selectedCurrency.entity.id;
                        cart.currencyName = selectedCurrency.entity.name;
                        cart.currencyCode = selectedCurrency.entity.code;
                        cart.currencyType = selectedCurrency.entity.type.replace("ID", "");
                    }
                }
            }
        } catch (Exception el) {
        }
    }

    /**
     * Reloads the cart and its totals, applies the selected currency and saves the cart, then
     * redraws the badge, the total price and the minimum-order notice. toViewCart opens the cart
     * details once the data is ready. A missing cart is created with the store fields from
     * appStorePrefs, so later screens find a row for this user and store.
     */
    private void refreshCartSummary(final boolean toViewCart) {
        rxManager.add(Observable.just("showCartSummary")
                .map(new Func1<String, CartSummary>() {
                    @Override
                    public CartSummary call(String s) {
                        CartSummary summary = DaoHelper.getInstance().getCartSummary(mallStoreId, appUserId);
                        cart = DaoHelper.getInstance().getCart(appUserId, mallStoreId);
                        // minOrderPrice keeps its previous value while storeSettings is null; from
                        // its starting value of 0 that means no minimum.
                        if (storeSettings != null) {
                            minOrderPrice = storeSettings.mallMinOrderPrice;
                        }
                        if (cart == null) {
                            cart = new Cart();
                            if (selectedCurrency != null) {
                                cart.currencyId = selectedCurrency.entity.id;
                                cart.currencyCode = selectedCurrency.entity.code;
                                cart.currencyName = selectedCurrency.entity.name;
                                cart.currencyDecimals = selectedCurrency.entity.decimals;
                            }
                            cart.appMallStoreId = mallStoreId;
                            cart.appUserId = appUserId;
                            cart.defaultSalePackageUnit = appStorePrefs.getString("DefaultSalePackageType", getString(R.string.unit));
                            cart.storeName = appStorePrefs.getString("storeName", null);
                            cart.storeUrl = appStorePrefs.getString("storeUrl", null);
                            cart.storeLogoUrl = appStorePrefs.getString("storeLogoUrl", null);
                        } else {
                            if (selectedCurrency != null) {
                                cart.currencyId = selectedCurrency.entity.id;
                                cart.currencyCode = selectedCurrency.entity.code;
                                cart.currencyName = selectedCurrency.entity.name;
                                cart.currencyDecimals = selectedCurrency.entity.decimals;
                                cart.currencyType = selectedCurrency.entity.type.replace("ID", "");
                            }
                        }
                        // The summary overwrites the cart's totals on every call, so the saved row
                        // always follows the stored items.
                        cart.total = summary.total;
                        cart.sumNumber = summary.sumNumber;
                        cart.sumPackingNumber = summary.sumPackingNumber;
                        cart.sumTotalPrice = summary.sumTotalPrice;
                        DaoHelper.getInstance().insertOrReplace(cart);
                        // The currency name and decimals are copied onto the summary for the price
                        // line; an empty name becomes empty text rather than null.
                        summary.currencyName = StringUtils.isEmpty(cart.currencyName) ? "" : cart.currencyName;
                        summary.currencyDecimals = cart.currencyDecimals;
                        return summary;
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<CartSummary>(activity) {
                    @Override
                    protected void _onNext(CartSummary summary, int requestId) {
                        onCartSummary(summary, requestId);
                    }

                    protected void onCartSummary(CartSummary summary, int requestId) {
                        if (toViewCart) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fromType", "cartList");
                            UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
                        }
                        tvNumber.setText(NumericFormat.formatDouble(summary.sumNumber));
                        // The badge is hidden when the summed quantity is zero or less.
                        tvNumber.setVisibility(summary.sumNumber > 0 ? View.VISIBLE : View.GONE);
                        tvTotalPrice.setText(summary.currencyName + " " + NumericFormat.formatDigitToStr(summary.sumTotalPrice, summary.currencyDecimals));
                        // 显示最少金额
                        if (minOrderPrice > 0 && cart.sumTotalPrice < minOrderPrice) {
                            // With a minimum of 100 and a cart total of 80, submit is disabled and
                            // the label shows the minimum-price text, a line break, and the cart's
                            // currency name joined straight to 100 formatted to the currency's
                            // decimals. At a total of 100, or with no minimum, the button is
                            // enabled and the label hidden.
                            btnSubmit.setEnabled(false);
                            tvMinOrderPrice.setText(getString(R.string.min_order_price) + "\n"
                                    + cart.currencyName + NumericFormat.formatDigitToStr(minOrderPrice, summary.currencyDecimals));
                            tvMinOrderPrice.setVisibility(View.VISIBLE);
                        } else {
                            btnSubmit.setEnabled(true);
                            tvMinOrderPrice.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Prepares storage and the update check, uploads today's logs, offers the language picker and
     * registers push messages. From API 23 the update check waits for WRITE_EXTERNAL_STORAGE; when
     * it is missing, read and write access are requested and onRequestPermissionsResult continues.
     * Below 23 storage permission is granted at install, so directories and the update check run
     * at once.
     */
    @Override
    protected void initData() {
        super.initData();
        boolean needCheckPermission = Build.VERSION.SDK_INT >= 23;
        if (needCheckPermission) {
            boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                        , requestPermission);

            } else {
                PathUtil.getInstance().initDirs("", "", activity);
                checkUpdate(false);
            }
        } else {
            PathUtil.getInstance().initDirs("", "", activity);
            checkUpdate(false);
        }
        try {
            // Log folders are named by date in yyyyMMdd form, so only today's folder is uploaded.
            // Any exception is swallowed so startup continues.
            String logDate = DateUtil.getCurDateStr("yyyyMMdd");
            uploadLogFiles(new String[]{logDate});
        } catch (Exception e) {
        }
        // The flag is set when the language dialog is used or dismissed, so it keeps appearing
        // only until one of those has happened.
        boolean firstOpen = globalPrefs.getBoolean(KFTConst.PREFS_FIRST_SELECT_LANGUAGE, false);
        if (!firstOpen) showLanguageDialog();

        KFTApplication.getInstance().registerMiPush();
    }

    /**
     * Only grantResults[0], the read permission since it is first in the request, decides. Denied
     * shows a toast and skips both directories and the update check; granted sets up directories
     * and then checks for updates. An empty result, as when the request is interrupted, still
     * checks for updates but without setting up directories.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case requestPermission:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        showToast2(getString(R.string.permission_denied));
                    } else {
                        PathUtil.getInstance().initDirs("", "", activity);
                        checkUpdate(false);
                    }
                } else {
                    checkUpdate(false);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a bottom sheet of KFTConst.Languages with the current locale index selected. Picking
     * one stores it, applies the locale, finishes every other activity, starts LoadingActivity and
     * terminates this one, so the app restarts in the new language. Both picking and dismissing
     * set PREFS_FIRST_SELECT_LANGUAGE, so initData will not offer the dialog again.
     */
    private void showLanguageDialog() {
        View view = View.inflate(this, R.layout.bottom_sheet_listview, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        tvTitle.setText(R.string.select_languages);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        LanguagesAdapter adapter = new LanguagesAdapter(activity, KFTConst.Languages);
        adapter.setSelectedPosition(KFTApplication.getInstance().getLocaleIndex());
        adapter.setOnSelectListener(new LanguagesAdapter.OnLanguageSelectListener() {
            @Override
            public void onLanguageSelected(int position, LangBean language) {
                globalPrefs.put(KFTConst.PREFS_FIRST_SELECT_LANGUAGE, true).commit();
                KFTApplication.getInstance().setLocaleIndex(position);
                KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale());
                AppUtil.getAppManager().finishALLExceptLastActivity();
                startActivity(new Intent(activity, LoadingActivity.class));
                dialog.dismiss();
                terminate(null);
            }
        });
        // A one-column GridLayoutManager lays the languages out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, 1));
        recyclerView.setAdapter(adapter);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                globalPrefs.put(KFTConst.PREFS_FIRST_SELECT_LANGUAGE, true).commit();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (summaryReceiver != null) {
            unregisterReceiver(summaryReceiver);
        }
        summaryReceiver = null;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestLogin:
                    goToSubmitOrder();
                    break;
                case requestCart:
                    refreshCartSummary(false);
                    break;
                case requestCategory:
                    Category category;
                    // The category arrives as a Serializable extra named category; a null extra
                    // leaves everything unchanged.
                    category = (Category) data.getSerializableExtra("category");
                    if (category != null) {
                        tvCategory.setText(category.name);
                        selectedCategory = category;
                        productFragment.setCategory(category);
                    }
                    break;
            }
        }
    }

    /**
     * Passes the cart's row id, user id and store id so SubmitOrderActivity can load the cart
     * itself; cart must be non-null, which submit checks before calling this.
     */
    private void goToSubmitOrder() {
        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        bundle.putLong("appUserId", cart.appUserId);
        bundle.putLong("appMallStoreId", cart.appMallStoreId);
        UIHelper.jumpActivityWithBundleForResult(activity, SubmitOrderActivity.class, bundle, requestSubmit);
    }

    /**
     * Copies the fetched store and common settings into appStorePrefs and the storeSettings row:
     * the mall store fields, four package unit names, tax, color and size flags, and up to three
     * currencies, each tagged with its slot name before serializing. appBaseCurrency and
     * appSelectCurrency are both set to the base currency, replacing any earlier choice. An
     * exception, such as from a null setting object, ends the method silently and leaves the later
     * steps unsaved.
     */
    private void saveStoreSettings(MallStore mallStore, SystemSettings systemSettings, AppMallStoreSettings storeSettings) {
        try {
            // SharePreference处理
            appStorePrefs.put("appMallStore", Json2Bean.toJsonFromBean(mallStore))
                    .put("storeName", mallStore.storeName)
                    .put("mallStoreId", mallStore.sid)
                    .put("storeUrl", mallStore.url)
                    .put("storeLogoUrl", StringUtils.isEmpty(mallStore.logoUrl) ? "" : mallStore.logoUrl)
                    .put("storeIntro", StringUtils.isEmpty(mallStore.intro) ? "" : mallStore.intro).commit();

            // These four puts are not committed on their own; the commit calls further down in
            // this method follow them.
            appStorePrefs.put("appBoxUnit", systemSettings.BoxUnit.value);
            appStorePrefs.put("appBigBagUnit", systemSettings.BigBagUnit.value);
            appStorePrefs.put("appBagUnit", systemSettings.BagUnit.value);
            appStorePrefs.put("appUnitUnit", systemSettings.UnitUnit.value);

            storeSettings.boxUnit = StringUtils.isEmpty(systemSettings.BoxUnit.value) ? "" : systemSettings.BoxUnit.value;
            storeSettings.bigBagUnit = StringUtils.isEmpty(systemSettings.BigBagUnit.value) ? "" : systemSettings.BigBagUnit.value;
            storeSettings.bagUnit = StringUtils.isEmpty(systemSettings.BagUnit.value) ? "" : systemSettings.BagUnit.value;
            // Only the single unit falls back to the localized unit string; the other three fall
            // back to empty text.
            storeSettings.unitUnit = StringUtils.isEmpty(systemSettings.UnitUnit.value) ? getString(R.string.unit) : systemSettings.UnitUnit.value;

            // A missing tax setting counts as disabled, and the result is stored both in the row
            // and as appEnableSaleTax.
            if (systemSettings.EnableSaleOrderTax != null) {
                storeSettings.enableTax = systemSettings.EnableSaleOrderTax.value;
            } else {
                storeSettings.enableTax = false;
            }
            appStorePrefs.put("appEnableSaleTax", storeSettings.enableTax);

            appStorePrefs.put("appEnableColor", systemSettings.EnableColor.value);
            // Color and size arrive as text; Boolean.parseBoolean gives true only for true in any
            // letter case, so empty or other text means disabled.
            storeSettings.enableColor = Boolean.parseBoolean(systemSettings.EnableColor.value);
            appStorePrefs.put("appEnableSize", systemSettings.EnableSize.value);
            storeSettings.enableSize = Boolean.parseBoolean(systemSettings.EnableSize.value);

            String baseJson, secondJson, thirdJson;
            List<CurrencySettings> currencyList = new ArrayList<>();
            // Each present currency is tagged BaseCurrencyID, SecondCurrencyID or ThirdCurrencyID;
            // loadCurrencies and restoreSelectedCurrency strip ID from that tag for the cart. An
            // absent currency is stored as empty JSON.
            if (systemSettings.BaseCurrencyID.entity != null) {
                systemSettings.BaseCurrencyID.entity.type = "BaseCurrencyID";
                currencyList.add(systemSettings.BaseCurrencyID);
                baseJson = Json2Bean.toJsonFromBean(systemSettings.BaseCurrencyID);
            } else {
                baseJson = "";
            }
            storeSettings.baseCurrencyJson = baseJson;
            if (systemSettings.SecondCurrencyID.entity != null) {
                systemSettings.SecondCurrencyID.entity.type = "SecondCurrencyID";
                currencyList.add(systemSettings.SecondCurrencyID);
                secondJson = Json2Bean.toJsonFromBean(systemSettings.SecondCurrencyID);
            } else {
                secondJson = "";
            }
            storeSettings.secondCurrencyJson = secondJson;
            if (systemSettings.ThirdCurrencyID.entity != null) {
                systemSettings.ThirdCurrencyID.entity.type = "ThirdCurrencyID";
                currencyList.add(systemSettings.ThirdCurrencyID);
                thirdJson = Json2Bean.toJsonFromBean(systemSettings.ThirdCurrencyID);
            } else {
                thirdJson = "";
            }
            storeSettings.thirdCurrencyJson = thirdJson;
            // Currencies keeps only the present ones in base, second, third order, and is
            // serialized with the rest into appSettings and commonSettingsJson.
            systemSettings.Currencies = currencyList;
            String baseCurrency = "";
            if (systemSettings.BaseCurrencyID.entity != null) {
                baseCurrency = Json2Bean.toJsonFromBean(systemSettings.BaseCurrencyID);
            }
            appStorePrefs.put("appBaseCurrency", baseCurrency)
                    .put("appSelectCurrency", baseCurrency)
                    .put("appSettings", Json2Bean.toJsonFromBean(systemSettings)).commit();

            // Second and third currency JSON is rebuilt for appSecondCurrency and
            // appThirdCurrency, with empty text for an absent one.
            secondJson = systemSettings.SecondCurrencyID.entity != null ? Json2Bean.toJsonFromBean(systemSettings.SecondCurrencyID) : "";
            appStorePrefs.put("appSecondCurrency", secondJson);
            thirdJson = systemSettings.ThirdCurrencyID.entity != null ? Json2Bean.toJsonFromBean(systemSettings.ThirdCurrencyID) : "";
            appStorePrefs.put("appThirdCurrency", thirdJson);
            appStorePrefs.commit();

            storeSettings.appMallStoreId = mallStore.sid;
            storeSettings.storeName = mallStore.storeName;
            storeSettings.storeUrl = mallStore.url;
            storeSettings.mallStoreJson = Json2Bean.toJsonFromBean(mallStore);
            storeSettings.commonSettingsJson = Json2Bean.toJsonFromBean(systemSettings);
            // The row is saved last, so an exception anywhere above leaves the stored row
            // unchanged.
            DaoHelper.getInstance().insertOrReplace(storeSettings);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a session on the given store: it stamps the last click time, resolves the MallStore,
     * loads the settings row and runs one Rx step. That step creates a missing settings row, saves
     * the user store when its sid is positive and, with a network, fires three store requests
     * whose responses save common settings, replace handy memos and store AppMall settings. The
     * final subscriber handles a blocked user, or reads the price options and calls
     * loadCurrencies.
     */
    public void enterStore(UserStore userStore) {
        userStore.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        MallStore mallStore = userStore.appMallStore == null ?
                Json2Bean.getT(userStore.appMallStoreJson, MallStore.class) : userStore.appMallStore;
        mallStoreId = mallStore.sid;
        // systemSettings is cleared so the value returned by the step below never carries a
        // previous store's settings.
        systemSettings = null;
        storeReady = true;
        // The row is read before the Rx step so the step creates one only when none exists for
        // mallStoreId.
        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
        rxManager.add(Observable.just("common")
                .map(new Func1<String, SystemSettings>() {
                    @Override
                    public SystemSettings call(String result) {
                        if (storeSettings == null) {
                            storeSettings = new AppMallStoreSettings();
                            storeSettings.appMallStoreId = mallStoreId;
                            storeSettings.storeName = userStore.storeName;
                            storeSettings.storeUrl = userStore.url;
                            // 注意：这个是UserStore而不是MallStore的Json
                            storeSettings.mallStoreJson = Json2Bean.toJsonFromBean(userStore);
                            DaoHelper.getInstance().insertOrReplace(storeSettings);
                        }
                        if (userStore.sid > 0) {
                            DaoHelper.getInstance().insertOrReplace(userStore);
                        }
                        // Without a network none of the three requests run and only locally stored
                        // settings are used; the subscriber still goes on to loadCurrencies.
                        if (KFTApplication.getInstance().hasNetwork()) {
                            StoreApi2 storeApi = new StoreApi2(mallStore.url);
                            // These nested subscriptions are not added to rxManager, and their
                            // responses may arrive before or after the outer subscriber runs.
                            storeApi.fetchCommonSettings().subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity) {
                                @Override
                                protected void _onNext(ResData<SystemSettings> data, int requestId) {
                                    onSettingsLoaded(data, requestId);
                                }

                                @Override
                                protected void _onError(String message) {

                                }

                                protected void onSettingsLoaded(ResData<SystemSettings> data, int requestId) {
                                    // A missing response or a nonzero error code clears every
                                    // appStorePrefs entry, including the store URL and currencies
                                    // written earlier, and leaves systemSettings null. A fresh
                                    // settings row is created before saving when storeSettings is
                                    // still null.
                                    if (data == null || data.error.code != 0) {
                                        systemSettings = null;
                                        appStorePrefs.clear().commit();
                                    } else {
                                        systemSettings = data.data;
                                        if (storeSettings == null) {
                                            storeSettings = new AppMallStoreSettings();
                                        }
                                        saveStoreSettings(mallStore, systemSettings, storeSettings);
                                    }
                                }
                            });
                            ReqHandyMemo requestDatas = new ReqHandyMemo();
                            // One request with a limit of 999 asks for the three memo types listed
                            // in types.
                            requestDatas.limit = 999;
                            requestDatas.types = "SaleOrderPayMethod,SaleOrderSender,ProductColorOption";
                            storeApi.getHandyMemos(requestDatas).subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                @Override
                                protected void _onNext(ResData<HandyMemosData> data, int requestId) {
                                    onHandyMemosLoaded(data, requestId);
                                }

                                @Override
                                protected void _onError(String message) {

                                }

                                protected void onHandyMemosLoaded(ResData<HandyMemosData> data, int requestId) {
                                    // Stored memos are replaced only when the response has
                                    // records, so an empty result keeps the old ones.
                                    if (data.error.code == 0) {
                                        if (data.data != null && !ListUtils.isEmpty(data.data.records)) {
                                            DaoHelper.getInstance().deleteHandyMemos();
                                            DaoHelper.getInstance().saveHandyMemos(mallStore.sid, data.data.records);
                                        }
                                    }
                                }
                            });
                            // 加载 App管理中的 Settings
                            storeApi.getGroupSettings("AppMall").subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {
                                @Override
                                protected void _onNext(ResData<SystemSettingsData> data, int requestId) {
                                    onAppMallSettingsLoaded(data, requestId);
                                }

                                @Override
                                protected void _onError(String message) {

                                }

                                // Saves AppName and AppPhone to globalPrefs when present, caches
                                // the logo and placeholder images or drops their stored paths, and
                                // stores the minimum order price in the settings row that
                                // refreshCartSummary reads. The title shown now does not change;
                                // initViews reads AppName on the next start.
                                protected void onAppMallSettingsLoaded(ResData<SystemSettingsData> data, int requestId) {
                                    if (data != null && data.error.code == 0 && data.data != null) {
                                        if (storeSettings == null) {
                                            storeSettings = new AppMallStoreSettings();
                                        }
                                        SystemSettings settings = data.data.systemSettings;
                                        if (settings.AppMallName != null && !StringUtils.isEmpty(settings.AppMallName.value)) {
                                            globalPrefs.put("AppName", settings.AppMallName.value).commit();
                                        }
                                        if (settings.AppMallPhone != null && !StringUtils.isEmpty(settings.AppMallPhone.value)) {
                                            globalPrefs.put("AppPhone", settings.AppMallPhone.value).commit();
                                        }
                                        // A logo entity with an empty url makes cacheRemoteImage
                                        // delete the cached file and remove the preference.
                                        if (settings.AppMallLogoID.entity != null) {
                                            String logoUrl = settings.AppMallLogoID.entity.url;
                                            cacheRemoteImage("AppLogo", "DEMOSHOP", StringUtils.isEmpty(logoUrl) ? "" : logoUrl);
                                        } else {
                                            globalPrefs.remove("AppLogo").commit();
                                        }
                                        if (settings.AppImageDefaultID != null && settings.AppImageDefaultID.entity != null) {
                                            String placeholderUrl = settings.AppImageDefaultID.entity.url;
                                            cacheRemoteImage("AppPlaceholder", "DEMOSHOP_PLACEHOLDER", StringUtils.isEmpty(placeholderUrl) ? "" : placeholderUrl);
                                        } else {
                                            globalPrefs.remove("AppPlaceholder").commit();
                                        }
                                        List<String> urlList = new ArrayList<>();
                                        List images = new ArrayList<>();
                                        if (settings.AppSliderImage1ID.entity != null) {
                                            urlList.add(settings.AppSliderImage1ID.entity.staticUrl);
                                            images.add(settings.AppSliderImage1ID.entity);
                                        }
                                        if (settings.AppSliderImage2ID.entity != null) {
                                            urlList.add(settings.AppSliderImage2ID.entity.staticUrl);
                                            images.add(settings.AppSliderImage2ID.entity);
                                        }
                                        if (settings.AppSliderImage3ID.entity != null) {
                                            urlList.add(settings.AppSliderImage3ID.entity.staticUrl);
                                            images.add(settings.AppSliderImage3ID.entity);
                                        }
                                        // A missing AppMallMinOrderPrice stores 0, which
                                        // refreshCartSummary treats as no minimum.
                                        if (settings.AppMallMinOrderPrice != null) {
                                            storeSettings.mallMinOrderPrice = settings.AppMallMinOrderPrice.value;
                                        } else {
                                            storeSettings.mallMinOrderPrice = 0;
                                        }
                                        DaoHelper.getInstance().insertOrReplace(storeSettings);
                                    }
                                }
                            });
                        }
                        // Returns whatever systemSettings holds now; the nested responses set it
                        // when they arrive, and the subscriber below does not use the value.
                        return systemSettings;
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<SystemSettings>(activity) {

                    @Override
                    protected void _onNext(SystemSettings SystemSettings, int requestId) {
                        onStoreLoaded(SystemSettings, requestId);
                    }

                    // Runs when the Rx step above has finished, after the three nested requests
                    // were only started.
                    protected void onStoreLoaded(SystemSettings SystemSettings, int requestId) {
                        // 注意：此处首先进行了权限判断，
                        // 当用户被Block时，要进行Logout动作
                        if (userBlocked) {
                            // A blocked user loses the stored user store, the settings row, login
                            // data and both preference stores; every other activity is finished,
                            // LoginActivity opens with logout set, and this activity terminates
                            // before currencies load.
                            showMessageDialog(getString(R.string.app_user_blocked));
                            DaoHelper.getInstance().removeUserStore(userStore);
                            if (storeSettings != null) DaoHelper.getInstance().delete(storeSettings);
                            KFTApplication.getInstance().clearLoginData();
                            KFTApplication.getInstance().getAppStorePrefs().clear().commit();
                            KFTApplication.getInstance().getGlobalPrefs().clear().commit();
                            AppUtil.getAppManager().finishALLExceptLastActivity();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("logout", true);
                            UIHelper.jumpActivityWithBundle(activity, LoginActivity.class, bundle);
                            terminate(null);
                            return;
                        }
                        // Both preferences are read here, before loadCurrencies, because
                        // loadCurrencies passes them to changeCartCurrency.
                        helixPriceEnabled = appStorePrefs.getBoolean("appEnableHelixPrice", false);
                        defaultPriceGroup = appStorePrefs.getString("appDefaultPriceGroup", "");
                        // 找好新的货币，赋给购物车，赋给页面显示货币列表
                        loadCurrencies();
                    }

                    @Override
                    protected void _onError(String message) {
                        // An error in the step is shown as a toast, and loadCurrencies is then not
                        // called.
                        ToastUtil.getInstance().showToast(activity, message);
                    }

                }));
    }

    /**
     * <pre>
     * 根据URL下载保存图片, 检测图片是否存在:
     *    存在：跳过
     *    不存在：下载并保存
     *  @param pref         内部存储Key
     *  @param prefix       存储文件名前缀
     *  @param url          下载地址
     * </pre>
     */
    private void cacheRemoteImage(String pref, String prefix, String url) {
        // The previous cached path is read first so its file can be deleted once a different file
        // is saved.
        String oldPath = globalPrefs.getString(pref, "");
        // An empty url means the image was removed: the old file and its preference are deleted
        // and no download starts.
        if (StringUtils.isEmpty(url)) {
            try {
                if (!StringUtils.isEmpty(oldPath)) new File(oldPath).delete();
            } catch (Exception e) {

            }
            globalPrefs.remove(pref).commit();
            return;
        }
        // The file and network work run in doInBackground off the main thread; onPostExecute then
        // runs on the main thread with the file or null.
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                try {
                    // The file name comes from the text after the last '?' (or the last '/' when
                    // there is none), with '=' removed. For
                    // example, prefix P and a url ending in ?v=12 give P_v12.png. A new query
                    // value means a new file, while the same value reuses the cached one.
                    String suffix = url.contains("?") ? url.substring(url.lastIndexOf("?") + 1)
                            : url.substring(url.lastIndexOf("/") + 1);
                    String fileName = prefix + "_" + suffix.replace("=", "") + ".png";
                    // Images go under Android/kft/images on external storage, which depends on the
                    // storage permission that initData requests.
                    File dir = new File(Environment.getExternalStorageDirectory(), "/Android/kft/images/");
                    if (!dir.exists()) dir.mkdirs();
                    File file = new File(dir, fileName);
                    // An existing file is returned as is, without rewriting the preference.
                    if (file.exists()) {
                        return file;
                    } else {
                        URLConnection conn = new URL(url).openConnection();
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                        } finally {
                            closeQuietly(is);
                            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                        }
                        // A response that does not decode as an image returns null and leaves the
                        // old file and preference untouched.
                        if (bitmap == null) return null;
                        FileOutputStream fos = new FileOutputStream(file);
                        boolean success;
                        try {
                            // PNG is lossless, so the quality argument of 100 does not change the
                            // output.
                            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        // The preference update and old-file deletion only follow a successful
                        // compress; after a failed compress the file is still returned below.
                        if (success) {
                            String newPath = file.getAbsolutePath();
                            globalPrefs.put(pref, newPath).commit();
                            // 保存成功后，检测是否要删除旧文件
                            if (!StringUtils.isEmpty(oldPath))
                                if (!oldPath.equalsIgnoreCase(newPath)) new File(oldPath).delete();
                        }
                    }
                    return file;
                } catch (Exception e) {
                    // A failure is logged and null goes to onPostExecute.
                    Log.e("download", e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                onImageCached(file);
            }

            // Only the placeholder image triggers resetPlaceholder, and it does so even when the
            // download failed and file is null.
            protected void onImageCached(File file) {
                if (pref.equalsIgnoreCase("AppPlaceholder"))
                    KFTApplication.getInstance().resetPlaceholder();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    /**
     * Downloads the update package, with paths[0] the target file and paths[1] the URL. It streams
     * 2 KB chunks, publishes a whole percent when the server sends a length, and onPostExecute
     * waits 1.5 s before closing the upgrade dialog and starting installApk.
     */
    private class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(String... paths) {
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conn = null;
            try {
                File file = new File(paths[0]);
                if (!file.exists()) {
                    // Parent folders are created before the empty file so the FileOutputStream
                    // below can open it.
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                int count;
                byte data[] = new byte[2048];
                URL url = new URL(paths[1]);
                conn = (HttpURLConnection) url.openConnection();
                // The connect timeout is 10 s; no read timeout is set here.
                conn.setConnectTimeout(10000);
                conn.connect();
                in = new BufferedInputStream(conn.getInputStream());
                out = new FileOutputStream(file.getAbsoluteFile());
                long total = 0;
                // getContentLength returns -1 when the length is unknown, and then no progress is
                // published.
                long fileLength = conn.getContentLength();

                while ((count = in.read(data)) != -1) {
                    total += count;
                    out.write(data, 0, count);
                    // 服务器未返回长度时无法计算进度
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow an int for large files;
                        // 512000 of 1024000 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                }

                // The streams are closed here on success; the finally block closes them again
                // quietly, which also covers the error path.
                out.close();
                in.close();
                conn.disconnect();
                return file;
            } catch (IOException e) {
                Log.e("ME", e.getMessage());
                return null;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int percent = progress[0];
            // Progress updates run on the main thread, and each view is null-checked because a
            // cancel tap sets progressLayout to null.
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) progressBar.setProgress(percent);
            if (progressText != null) progressText.setText(percent + "%");
            Log.e("PROGRESS", "==Progress---" + percent + "===");
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The 1.5 s delay leaves the last percentage visible before the dialog closes;
            // installation needs a file that still exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    if (file != null && file.exists()) {
                        installApk(file.getAbsolutePath());
                    }
                }
            }, 1500L);
        }

    }

    /**
     * Views and task of the upgrade dialog, set in showUpgradeDialog and read by DownloadTask's
     * progress and finish callbacks.
     */
    private Dialog upgradeDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private View progressLayout;
    private ScrollView upgradeScroll;
    private TextView upgradeMessage;
    private TextView upgradeButton;
    private TextView ignoreButton;
    private DownloadTask downloadTask;

    /**
     * Toasts the saved path, then deletes the package and stops unless hasSameSigner confirms the
     * same package name and signatures. From API 24 the file is shared through FileProvider with
     * the authority packageName plus .fileProvider; from API 26 it also needs the
     * install-unknown-apps permission, and without it the settings screen opens and the method
     * returns, so the update must be started again. Any error is printed.
     */
    private void installApk(String path) {
        ToastUtil.getInstance().showToast(activity,
                getString(R.string.saved_to) + "：" + path);
        if (path != null) {
            try {
                File apkFile = new File(path);
                if (!hasSameSigner(path)) {
                    apkFile.delete();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(1);
                    Uri apkUri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileProvider", apkFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT >= 26) {
                        // 兼容8.0
                        boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                        if (!haveInstallPermission) {
                            openUnknownSourceSettings();
                            return;
                        }
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    // Below API 24 a plain file Uri is still accepted, started in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The intent is started only when some activity can handle it, which avoids
                // ActivityNotFoundException.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                if (list.size() > 0) {
                    startActivity(intent);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Reads the archive's package info with signatures and compares it to the installed app. The
     * archive must parse, carry this app's package name and at least one signature, and its
     * signature array must equal the installed one element by element in the same order; a failed
     * lookup counts as a mismatch.
     */
    private boolean hasSameSigner(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) return false;
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Closes without throwing: null is accepted and an IOException on close is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Opens the system screen where the user lets this app install packages;
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void openUnknownSourceSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds the upgrade dialog with the update message, an ignore button and an upgrade button;
     * force makes it impossible to cancel by back press or outside touch. The first upgrade tap
     * swaps the message for the progress area and starts DownloadTask into Downloads/filename on
     * external storage; a tap while progress is visible cancels the task and closes the dialog.
     */
    public void showUpgradeDialog(final int version, final String url, final String filename,
                                  String title, String message, boolean force) {
        upgradeDialog = new Dialog(activity, R.style.StandardDialog);
        upgradeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        upgradeDialog.getWindow().setGravity(Gravity.CENTER);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_upgrade1, null);
        upgradeDialog.setContentView(layout);
        if (force) {
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
        }
        upgradeDialog.show();
        upgradeMessage = layout.findViewById(R.id.tv_message);
        upgradeMessage.setText(message);
        upgradeScroll = layout.findViewById(R.id.sv);
        progressLayout = layout.findViewById(R.id.rl_progress);
        upgradeScroll.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        ignoreButton = layout.findViewById(R.id.tv_ignore);
        ignoreButton.setVisibility(View.VISIBLE);
        ignoreButton.setOnClickListener(v -> {
            ToastUtil.getInstance().showToast(activity, getString(R.string.ignore_this_version), true);
            // The stored version is what checkUpdate compares against to skip the dialog.
            globalPrefs.put("IgnoreVersionCode", version).commit();
            upgradeDialog.dismiss();
        });
        upgradeButton = layout.findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(v -> {
            // After the first tap the progress area is visible, so the next tap takes this cancel
            // branch.
            if (v.getTag() != null ||
                    (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                showToastById(R.string.cancelled);
                // Clearing progressLayout keeps later progress callbacks away from the dismissed
                // dialog's views.
                progressLayout = null;
                upgradeDialog.dismiss();
            } else {
                if (upgradeDialog != null) {
                    // The progress bar and text are looked up on the first tap, from the layout
                    // found when the dialog was built.
                    progressBar = progressLayout.findViewById(R.id.progressBar);
                    progressText = progressLayout.findViewById(R.id.tv_progress);
                }
                upgradeButton.setText(R.string.cancel_update);
                upgradeButton.setTextColor(getResources().getColor(R.color.textColor));
                upgradeButton.setBackgroundResource(R.drawable.shape_gray_btn);
                upgradeScroll.setVisibility(View.GONE);
                if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
                // Once the download starts the dialog can close only by the cancel tap or by
                // DownloadTask when it finishes.
                upgradeDialog.setCancelable(false);
                upgradeDialog.setCanceledOnTouchOutside(false);
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dirPath = new File(path + "/Downloads");
                dirPath.mkdirs();
                // For a filename of demoshop.apk the target is Downloads/demoshop.apk under the
                // external storage root; mkdirs has no effect when the folder exists.
                String filePath = dirPath.getAbsolutePath() + "/" + filename;
                downloadTask = new DownloadTask();
                downloadTask.execute(filePath, url);
            }
        });

    }

    /**
     * Asks the update service about the androidappbuyer app with the installed version code, and
     * shows the upgrade dialog when a newer version exists. Without a network it returns at once.
     * showToast set to true also reports an up-to-date app; initData and
     * onRequestPermissionsResult pass false.
     */
    public void checkUpdate(final boolean showToast) {
        int versionCode = Conf.getVersionCode(activity);
        if (!KFTApplication.getInstance().hasNetwork()) return;

        rxManager.add(new UpdateApi("updates.example")
                .update("", "androidappbuyer", versionCode, "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<UpdateEntity>>(activity,
                        getString(R.string.version_checking), showToast, 0) {

                    @Override
                    protected void _onNext(ResData<UpdateEntity> data, int requestId) {
                        onUpdateResult(data, requestId);
                    }

                    // 更新版本检查回调
                    protected void onUpdateResult(ResData<UpdateEntity> data, int requestId) {
                        UpdateEntity updateEntity = data.data;
                        String log = updateEntity.updateLog;
                        // The log text arrives with escaped line breaks, which become real ones
                        // here; an empty log gets a fixed default line.
                        log = StringUtils.isEmpty(log) ? "DEMOSHOP app！" : log.replace("\\n", "\n");
                        // 若有更新
                        boolean mustUpdate = versionCode < updateEntity.preVersionCode;
                        if (mustUpdate || versionCode < updateEntity.versionCode) {
                            int ignoreCode = globalPrefs.getInt("IgnoreVersionCode", 0);
                            if (updateEntity.versionCode == ignoreCode) return;
                            // The download address and file name are fixed here rather than taken
                            // from updateEntity.
                            showUpgradeDialog(updateEntity.versionCode, "https://download.example/download/demoshop.apk",
                                    "demoshop.apk", getString(R.string.version_update),
                                    log, mustUpdate);

                        } else {
                            if (showToast) showToastById(R.string.latest_version);
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * 上传日志
     *
     * @param logDirs 日志路径
     */
    private void uploadLogFiles(String[] logDirs) {

        // For each folder name, lists the files under Logger.getLogRoot(), reads each non-HTML
        // file whole as UTF-8 text and posts non-empty content through crashLogBody. A file is
        // deleted only after its upload succeeds, so failed ones are sent again on a later start.
        // A missing folder is created, and a failure on one file is logged before the loop goes
        // on.
        rxManager.add(Observable.just("0")
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        for (String dir : logDirs) {
                            File dirFile = new File(Logger.getLogRoot(), dir);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            File[] files = dirFile.isDirectory() ? dirFile.listFiles() : null;
                            for (int i = 0; i < files.length; i++) {
                                final File logsFile = files[i];
                                if (logsFile != null && logsFile.exists()) {
                                    try {
                                        // HTML files stay in place and are never uploaded.
                                        if (logsFile.getName().endsWith(".html")) {
                                            continue;
                                        }
                                        //读取文件数据到--byte数组
                                        byte[] bytes = new byte[Long.valueOf(logsFile.length())
                                                .intValue()];
                                        // One read call fills the buffer sized to the file length.
                                        FileInputStream fis = new FileInputStream(logsFile);
                                        fis.read(bytes);
                                        fis.close();
                                        //byte数组-转字符串
                                        String Content = "";
                                        try {
                                            Content = new String(bytes, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            System.err.println("The OS does not support "
                                                    + "UTF-8");
                                            e.printStackTrace();
                                        }
                                        if (StringUtils.isEmpty(Content)) continue;
                                        UpdateApi updateApi = new UpdateApi("updates.example", "");
                                        updateApi.crashLogBody(0, "", Api.BASE_URL, Content)
                                                .subscribe(new ProgressSubscriber<ResData<LogData>>(KFTApplication.getInstance()) {
                                                    @Override
                                                    protected void _onNext(ResData<LogData> data, int requestId) {
                                                        onLogUploaded(data, requestId);
                                                    }

                                                    protected void onLogUploaded(ResData<LogData> data, int requestId) {
                                                        Logger.d(logTag, "POS Log上传完成");
                                                        logsFile.delete();
                                                    }

                                                    @Override
                                                    protected void _onError(String message) {
                                                        Logger.e(logTag, "POS Log上传错误：" + message);
                                                    }
                                                });
                                    } catch (Exception e) {
                                        Logger.e(logTag, "POS Log上传错误:" + e.getMessage());
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<Object>(activity) {
                    @Override
                    protected void _onNext(Object o, int requestId) {

                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * <pre>
     *     获取默认商店的Settings中的某些公司信息
     * </pre>
     */
    private void loadCompanySettings(String storeUrl) {
        // Fetches the Company group settings of the given store and saves the company name,
        // address, contact, two phones, website, print footer and QR code URL to globalPrefs. A
        // missing or empty value is saved as empty text, overwriting the previous one. The QR
        // image is also cached, with its local path under CompanyContactQRCode_LOCAL and the
        // remote URL under CompanyContactQRCode.
        StoreApi2 appApi = new StoreApi2(storeUrl);
        rxManager.add(appApi.getGroupSettings("Company")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(activity) {
                    @Override
                    protected void _onNext(ResData<SystemSettingsData> data, int requestId) {
                        onCompanySettings(data, requestId);
                    }

                    protected void onCompanySettings(ResData<SystemSettingsData> data, int requestId) {
                        // A nonzero error code saves nothing and keeps the earlier values.
                        if (data.error.code == 0) {
                            SystemSettings systemSettings = data.data.systemSettings;
                            String companyName = "", CompanyContactAddress = "", CompanyContactName = "";
                            String CompanyContactPhone1 = "", CompanyContactPhone2 = "";
                            String CompanyShopWebsite = "", CompanyPrintEnd = "";
                            String CompanyContactQRCodeUrl = "";
                            if (systemSettings.CompanyName != null
                                    && !StringUtils.isEmpty(systemSettings.CompanyName.value)) {
                                companyName = systemSettings.CompanyName.value;
                            }
                            if (systemSettings.CompanyContactAddress != null
                                    && !StringUtils.isEmpty(systemSettings.CompanyContactAddress.value)) {
                                CompanyContactAddress = systemSettings.CompanyContactAddress.value;
                            }
                            if (systemSettings.CompanyContactName != null
                                    && !StringUtils.isEmpty(systemSettings.CompanyContactName.value)) {
                                CompanyContactName = systemSettings.CompanyContactName.value;
                            }
                            if (systemSettings.CompanyContactPhone1 != null
                                    && !StringUtils.isEmpty(systemSettings.CompanyContactPhone1.value)) {
                                CompanyContactPhone1 = systemSettings.CompanyContactPhone1.value;
                            }
                            if (systemSettings.CompanyContactPhone2 != null
                                    && !StringUtils.isEmpty(systemSettings.CompanyContactPhone2.value)) {
                                CompanyContactPhone2 = systemSettings.CompanyContactPhone2.value;
                            }
                            if (systemSettings.CompanyShopWebsite != null
                                    && !StringUtils.isEmpty(systemSettings.CompanyShopWebsite.value)) {
                                CompanyShopWebsite = systemSettings.CompanyShopWebsite.value;
                            }
                            if (systemSettings.PrintEnd != null
                                    && !StringUtils.isEmpty(systemSettings.PrintEnd.value)) {
                                CompanyPrintEnd = systemSettings.PrintEnd.value;
                            }
                            // 下载联系二维码图片
                            if (systemSettings.CompanyContactQRcodeID != null
                                    && systemSettings.CompanyContactQRcodeID.entity != null) {
                                CompanyContactQRCodeUrl = systemSettings.CompanyContactQRcodeID.entity.url;
                                cacheRemoteImage("CompanyContactQRCode_LOCAL", "DEMOSHOP_contact_qrcode", CompanyContactQRCodeUrl);
                            }
                            // 保存设置
                            globalPrefs.put("companyName", companyName)
                                    .put("CompanyContactAddress", CompanyContactAddress)
                                    .put("CompanyContactName", CompanyContactName)
                                    .put("CompanyContactPhone1", CompanyContactPhone1)
                                    .put("CompanyContactPhone2", CompanyContactPhone2)
                                    .put("CompanyShopWebsite", CompanyShopWebsite)
                                    .put("CompanyPrintEnd", CompanyPrintEnd)
                                    .put("CompanyContactQRCode", CompanyContactQRCodeUrl).commit();
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Gives the view WRAP_CONTENT LinearLayout params with left and top margins from margins[0]
     * and margins[1], placing it at that point of the overlay.
     */
    private View applyMargins(ViewGroup container, View view, int[] margins) {
        int left = margins[0];
        int top = margins[1];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
        return view;
    }

    // 在窗口最上层添加一个透明布局，用于放置动画视图
    private ViewGroup createOverlayLayout() {
        // The overlay is added straight to the window's decor view, so the animated view can cross
        // the whole screen above the activity's own layout.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(this);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        overlay.setId(Integer.MAX_VALUE - 1);
        overlay.setBackgroundResource(android.R.color.transparent);
        rootView.addView(overlay);
        return overlay;
    }

    // 商品飞入购物车的动画
    public void flyToCart(View view, int[] startLocation) {
        // Each call creates a new overlay and adds the view at startLocation, then moves it with
        // two translations in one set: X linearly and Y with acceleration, which bends the path
        // into a curve over 300 ms.
        overlayLayout = null;
        overlayLayout = createOverlayLayout();
        overlayLayout.addView(view);
        View animView = applyMargins(overlayLayout, view, startLocation);
        int[] endLocation = new int[2];
        flShoppingCart.getLocationInWindow(endLocation);
        // endX brings the view to 40 px from the overlay's left edge and endY to the cart's top
        // edge. A start of (600, 800) with the cart at y 1700 gives endX -560 and endY 900.
        int endX = 0 - startLocation[0] + 40;
        int endY = endLocation[1] - startLocation[1];
        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setRepeatCount(0);
        translateX.setFillAfter(true);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setRepeatCount(0);
        translateY.setFillAfter(true);
        // false lets each translation keep its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateY);
        set.addAnimation(translateX);
        set.setDuration(300L);
        animView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden at the end; with fillAfter off for the set it would otherwise
                // jump back to its start.
                view.setVisibility(View.GONE);
            }
        });
    }
}
