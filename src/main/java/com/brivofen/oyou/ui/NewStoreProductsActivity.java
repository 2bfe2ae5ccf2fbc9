/*
 * Runs an online-store product browser. initViews reads the store and user settings from
 * preferences and wires up the tabs, search, sort popup, column toggle, scanner, category drawer
 * and currency sheet, and its last applyTabFilter(0) call loads the first page of products.
 * Product pages come from StoreApi2 twenty at a time, are appended to the grid adapter, and are
 * copied into the local database on a separate thread. Cart state follows one path:
 * presenter.getUserCart answers through cart(), which calls loadCurrencies to pick the currency
 * that matches the cart. showCartSummary recomputes the cart totals from DaoHelper on every
 * onResume. The fields cart, selectedCurrency and currencyList are shared between the Rx map
 * functions and the UI callbacks, so their values depend on which of those has run last.
 */
package com.brivofen.oyou.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.EnterKeyListener;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.CurrenciesAdapter;
import com.brivofen.oyou.ui.adapter.StoreProductsAdapter;
import com.brivofen.oyou.ui.fragment.CategoriesFragment;
import com.brivofen.oyou.ui.fragment.StoreProductsFragment;
import com.brivofen.oyou.ui.presenter.StoreProductsPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.DimPopupWindow;
import com.scan.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 在线销售
 */
public class NewStoreProductsActivity extends BaseActivity<StoreProductsPresenter> implements View.OnClickListener,
        StoreProductsPresenter.View {

    @BindView(R.id.search_bar)
    FrameLayout searchBar;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_cart)
    ImageView iv_cart;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tab_all)
    FrameLayout btnTabAll;
    @BindView(R.id.tab_new)
    FrameLayout btnTabNew;
    @BindView(R.id.tab_recommended)
    FrameLayout btnTabRecommended;
    @BindView(R.id.tab_promo)
    FrameLayout btnTabPromo;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.tv_currency)
    TextView tvCurrency;
    @BindView(R.id.iv_left)
    ImageView mLeft;
    @BindView(R.id.tv_category)
    TextView mCategory;
    @BindView(R.id.iv_right)
    ImageView mRight;
    @BindView(R.id.iv_scan)
    ImageView mScan;
    @BindView(R.id.btn_search)
    ImageView btnSearch;
    @BindView(R.id.activity_na)
    DrawerLayout drawerLayout;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.tv_next_category)
    TextView mNextCategory;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fl_shopping_cart)
    FrameLayout flShoppingCart;
    @BindView(R.id.loading)
    RelativeLayout mLoading;
    @BindView(R.id.tv_title)
    TextView mTitle;

    /**
     * Left-drawer category list, created in initViews and cleared in onDestroy.
     */
    CategoriesFragment categoriesFragment;
    /**
     * Store-scoped preferences that supply mallStoreId, the feature switches, the up to three
     * currency JSON strings and the persisted appSelectCurrency choice.
     */
    SharePreferenceUtils appStorePrefs;
    /**
     * Holds the persisted sort order under sortPrefKey, so the chosen order survives restarts.
     */
    private SharePreferenceUtils globalPrefs;

    private CurrenciesAdapter currenciesAdapter;
    private TextView currencyTitle;
    private RecyclerView currencyRecycler;
    /**
     * Currencies offered in the bottom sheet, rebuilt by loadCurrencies; stays null until that
     * first runs, and the currency chip's click handler returns early while it is empty.
     */
    private List<CurrencySettings> currencyList;
    private BottomSheetDialog currencyDialog;
    /**
     * Store id read in initViews, 0 when the preference is missing; it keys every cart lookup and
     * product request.
     */
    private long mallStoreId;
    private int userId;
    /**
     * Tab name taken from the "tab" intent extra; while set, it overrides the tab passed to
     * applyTabFilter, and the column toggle clears it.
     */
    private String tabFilter;
    private String searchWord;
    /**
     * Store feature switches read once in initViews, each defaulting to false when the preference
     * is absent.
     */
    private boolean enableBoxUnit;
    private boolean enableBigBagUnit;
    private boolean enableBagUnit;
    private boolean enableUnitUnit;
    private boolean enableGroupPrice;
    private boolean enableHelixPrice;
    /**
     * Default sale packing unit taken from the application object in initViews.
     */
    private PackUnit defSaleSpecType;
    /**
     * Price group passed with enableHelixPrice to DaoHelper when the cart is repriced in a new
     * currency; empty string when unset.
     */
    private String defaultPriceGroup;
    /**
     * Currency used to price the cart and the search fragment; set by loadCurrencies, by
     * updateCurrencyDisplay from preferences, or by a pick in the bottom sheet.
     */
    private CurrencySettings selectedCurrency;
    /**
     * Local cart row for this user and store, or null when none exists; replaced by both
     * showCartSummary and the presenter's cart callback.
     */
    private Cart cart;
    /**
     * Category sent with each product request; -1 when the intent has no categoryId extra.
     */
    private int categoryId;
    private int parentId;
    /**
     * Result built by changeCartCurrency2; reset to null before each switch and left null when
     * there is no cart.
     */
    private ResData<CartData> cartResData;

    /**
     * Square cell size in pixels from computeItemSize, handed to each new search fragment.
     */
    private int itemHeight;
    private int itemWidth;

    private String logTag;
    /**
     * Sort key in the form field_direction, or empty for the server default; for example
     * "unitPrice_desc" is sent as orderBy "unitPrice" and order "desc".
     */
    private String sortOrder = "";
    private String sortPrefKey = "SEARCH_ORDER_BY";

    /**
     * Matched in onRequestPermissionsResult to tell the camera request apart from other requests.
     */
    private final int permissionRequestCode = 2;

    /**
     * Search results fragment, created fresh on each search; it is null before the first search,
     * so every setCurrency and setCategory call on it checks for null.
     */
    StoreProductsFragment productsFragment;

    /**
     * 0: all, 1: new arrivals, 2: recommended, 3: special price
     */
    private int tabType;

    /**
     * Number of product columns (1, 2 or 3)
     */
    private int columnCount = 2;

    /**
     * Price group of the logged-in user, read from appStorePrefs with an empty default.
     */
    private String userPriceGroup;

    /**
     * Hides the underline of all four tabs and then shows the given tab's, leaving exactly one
     * visible; tabType is not changed and nothing is reloaded.
     */
    private void selectTab(FrameLayout currentTab) {
        btnTabAll.findViewById(R.id.tab_line).setVisibility(View.GONE);
        btnTabNew.findViewById(R.id.tab_line).setVisibility(View.GONE);
        btnTabRecommended.findViewById(R.id.tab_line).setVisibility(View.GONE);
        btnTabPromo.findViewById(R.id.tab_line).setVisibility(View.GONE);
        currentTab.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
    }

    /**
     * Created lazily in showSummary and then reused, so a sync that is still pending can be
     * cancelled and posted again.
     */
    private Handler handler;
    private Runnable syncCartRunnable;

    /**
     * Recomputes the cart totals from DaoHelper and keeps the cart row in step: a non-zero count
     * creates or updates the row with the current currency and totals, and a zero count deletes
     * it. The subscriber then updates the badge. When isSyncDetails is true, it also schedules a
     * detail-sync broadcast. refreshCart passes false, so the sync branch runs only for callers
     * that pass true.
     */
    @SuppressWarnings("unchecked")
    private void showCartSummary(final boolean isSyncDetails) {
        rxManager.add(Observable.just("showCartSummary").map(new Func1<String, CartSummary>() {
            @Override
            public CartSummary call(String json) {
                CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
                cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
                // A cart with no items is not kept; it is removed in the else branch so no empty
                // row is left behind.
                if (cartSummary.sumNumber != 0) {
                    if (cart == null) {
                        cart = new Cart();
                        if (selectedCurrency != null) {
                            cart.currencyId = selectedCurrency.entity.id;
                            cart.currencyCode = selectedCurrency.entity.code;
                            cart.currencyName = selectedCurrency.entity.name;
                            // replace drops every "ID" substring from the currency type string
                            // before it is stored on the cart.
                            cart.currencyType = selectedCurrency.entity.type.replace("ID", "");
                        }
                        cart.appMallStoreId = mallStoreId;
                        cart.appUserId = userId;
                        // New carts take their default packing unit from the store preferences,
                        // falling back to the R.string.unit text.
                        cart.defaultSalePackageUnit = appStorePrefs.getString("DefaultSalePackageType", getString(R.string.unit));
                        cart.storeName = appStorePrefs.getString("storeName", null);
                        cart.storeUrl = appStorePrefs.getString("storeUrl", null);
                        cart.storeLogoUrl = appStorePrefs.getString("storeLogoUrl", null);
                    } else if (selectedCurrency != null) {
                        cart.currencyId = selectedCurrency.entity.id;
                        cart.currencyCode = selectedCurrency.entity.code;
                        cart.currencyName = selectedCurrency.entity.name;
                        cart.currencyType = selectedCurrency.entity.type.replace("ID", "");
                    }
                    // The totals always come from the freshly computed summary, so they replace
                    // whatever the stored row held.
                    cart.total = cartSummary.total;
                    cart.sumNumber = cartSummary.sumNumber;
                    cart.sumPackingNumber = cartSummary.sumPackingNumber;
                    cart.sumTotalPrice = cartSummary.sumTotalPrice;
                    DaoHelper.getInstance().insertOrReplace(cart);
                } else {
                    DaoHelper.getInstance().removeCart(userId, mallStoreId);
                }
                return cartSummary;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<CartSummary>(activity) {
            // Failures are ignored, so the badge keeps its previous value.
            @Override
            protected void _onError(String message) {
            }

            @Override
            protected void _onNext(CartSummary cartSummary, int flag) {
                showSummary(cartSummary, flag);
            }

            protected void showSummary(CartSummary cartSummary, int flag) {
                tvNumber.setText(NumericFormat.formatDouble(cartSummary.sumNumber));
                // The badge is hidden at zero or below and shown otherwise.
                tvNumber.setVisibility(cartSummary.sumNumber > 0 ? View.VISIBLE : View.GONE);
                // A non-null cart.ID means the row has been persisted, which the sync broadcast
                // needs as its identifier.
                if (isSyncDetails && cart != null && cart.ID != null) {
                    DaoHelper.getInstance().setIsSyncDetails(cart);
                    if (handler == null) {
                        handler = new Handler();
                        syncCartRunnable = new Runnable() {
                            @Override
                            public void run() {
                                KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
                            }
                        };
                    }
                    // Cancelling before posting debounces the sync: calls at 0 ms and 300 ms
                    // produce one broadcast, at about 800 ms. The runnable reads the cart field
                    // when it runs, not when it was posted.
                    if (syncCartRunnable != null) {
                        handler.removeCallbacks(syncCartRunnable);
                    }
                    handler.postDelayed(syncCartRunnable, 500);
                }
            }
        }));
    }

    /**
     * Splits the screen width into equal square cells with a 15 dp gap between neighbours, so n
     * columns have 15·(n−1) dp of gaps. For example, with 3 columns the gaps total 30 dp; if that
     * converts to 90 px on a 1080 px screen, each cell is (1080−90)/3 = 330 px wide and 330 px
     * high.
     */
    private void computeItemSize(int columnCount) {
        int marginCount = 15 * (columnCount - 1);
        int screenWidth = DensityUtil.getScreenWidth(activity);
        itemWidth = (screenWidth - DensityUtil.dip2px(activity, marginCount)) / columnCount;
        itemHeight = itemWidth;
    }

    /**
     * Works out the effective tab, with tabFilter overriding the argument, loads a page using it,
     * and then clicks the matching tab button so its underline and tabType agree. Tab 0 triggers
     * no click, so the "All" sort popup is not opened here. The request is built before
     * performClick runs, so the click cannot change that request.
     */
    private void applyTabFilter(int newTabType) {
        tabType = newTabType;
        if (!StringUtils.isEmpty(tabFilter)) {
            if (tabFilter.equalsIgnoreCase("onlyNewArrival")) {
                tabType = 1;
            } else if (tabFilter.equalsIgnoreCase("onlyRecommended")) {
                tabType = 2;
            } else if (tabFilter.equalsIgnoreCase("onlySpecialPrice")) {
                tabType = 3;
            }
        }
        // Search text preset from the searchWord extra makes the search bar visible, so a later
        // btnSearch click runs the search at once instead of only revealing the bar.
        if (!StringUtils.isEmpty(etSearch.getText().toString())) {
            searchBar.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
        }
        loadProducts();
        if (tabType == 1) {
            btnTabNew.performClick();
        } else if (tabType == 2) {
            btnTabRecommended.performClick();
        } else if (tabType == 3) {
            btnTabPromo.performClick();
        }
    }

    /**
     * Index of the page to load next
     */
    private int pageIndex;
    /**
     * Set when a page comes back with no products; only pull-to-refresh clears it.
     */
    private boolean noMoreData;
    private StoreProductsAdapter productsAdapter;

    /**
     * True when no product request is in flight.
     */
    private boolean loadCompleted = true;
    /**
     * Grid manager with a fixed span of 2, created in initViews.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Builds a ReqProduct from the current category, search text, tab and sort order, and requests
     * page pageIndex of 20 products. A non-empty result is appended to the adapter and cached, and
     * an empty or null result stops further paging. At most one request runs at a time.
     */
    private void loadProducts() {
        if (noMoreData) {
            // Shows a toast and returns without touching the network once the end of the list has
            // been reached.
            showToast2("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
            return;
        }
        // Prevents overlapping requests. The request callbacks set this flag back to true.
        if (!loadCompleted) {
            return;
        }
        loadCompleted = false;
        mLoading.setVisibility(View.VISIBLE);
        Log.e(logTag, "loading");
        final ReqProduct request = new ReqProduct();
        request.appMallStoreId = mallStoreId;
        request.categoryId = categoryId;
        request.searchWord = etSearch.getText().toString();
        // Exactly one of the three flags is 1 for tabs 1 to 3, and all are 0 for tab 0.
        request.onlyNewArrival = tabType == 1 ? 1 : 0;
        request.onlyRecommended = tabType == 2 ? 1 : 0;
        request.onlySpecialPrice = tabType == 3 ? 1 : 0;
        // The value must contain an underscore or the [1] index throws; every value the sort popup
        // writes has exactly one underscore.
        if (!StringUtils.isEmpty(sortOrder)) {
            request.orderBy = sortOrder.split("_")[0];
            request.order = sortOrder.split("_")[1];
        }
        request.limit = 20;
        request.offset = pageIndex * request.limit;

        rxManager.add(new StoreApi2(KFTApplication.getInstance().getStoreUrl()).getProducts(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<ProductsData>>(activity) {
                    @Override
                    protected void _onError(String message) {
                        // Clearing the flag on failure lets the next scroll to the bottom send
                        // another request.
                        loadCompleted = true;
                        mLoading.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onNext(ResData<ProductsData> resData, int flag) {
                        handleProducts(resData, flag);
                    }

                    protected void handleProducts(final ResData<ProductsData> resData, int flag) {
                        Log.e(logTag, "load completed");
                        loadCompleted = true;
                        mLoading.setVisibility(View.GONE);
                        // A null data object or an empty product list is treated as the end of the
                        // list.
                        if (resData.data != null && resData.data.products.size() > 0) {
                            productsAdapter.addProducts(resData.data.products);
                            // Cache the loaded products in the local database
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ProductDbHelper.getInstance().saveProducts(resData.data.products, request.appMallStoreId);
                                }
                            }).start();
                        } else {
                            noMoreData = true;
                        }
                    }
                }));
    }

    /**
     * Request code for picking a category
     */
    private final int categoryRequestCode = 4;
    /**
     * Request code for scanning a bar code
     */
    private final int scanRequestCode = 3;

    /**
     * The scanner returns its result to onActivityResult under scanRequestCode, carrying a
     * "barCode" extra; the mScan handler calls this directly only when the camera permission is
     * already granted.
     */
    private void openScanner() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        startActivityForResult(intent, scanRequestCode);
    }

    /**
     * Current category, taken from the intent, looked up by categoryId, or chosen in the drawer or
     * through mNextCategory.
     */
    private Category category;

    /**
     * Builds the list of up to three currencies from the JSON stored in appStorePrefs and chooses
     * selectedCurrency. The second and third entries are skipped only when their code equals the
     * base currency's code; they are not compared with each other. When several entries match
     * cart.currencyCode, the last match wins. When none matches, or there is no cart, the first
     * entry is chosen. Each choice is written back as appSelectCurrency. The map returns null, and
     * its results live in the fields.
     */
    @SuppressWarnings("unchecked")
    private void loadCurrencies() {
        rxManager.add(Observable.just("currencies").map(new Func1<String, ClearCacheResult>() {
            @Override
            public ClearCacheResult call(String json) {
                List<CurrencySettings> currencyList = new ArrayList<>();
                boolean contains = false;
                String appBaseCurrency = appStorePrefs.getString("appBaseCurrency", null);
                String appSecondCurrency = appStorePrefs.getString("appSecondCurrency", null);
                String appThirdCurrency = appStorePrefs.getString("appThirdCurrency", null);
                CurrencySettings baseCurrency = null;
                CurrencySettings secondCurrency = null;
                CurrencySettings thirdCurrency = null;
                if (!StringUtils.isEmpty(appBaseCurrency)) {
                    baseCurrency = Json2Bean.getT(appBaseCurrency, CurrencySettings.class);
                    currencyList.add(baseCurrency);
                    if (cart != null) {
                        // Codes are compared without regard to case, so a stored "usd" matches a
                        // cart holding "USD".
                        if (baseCurrency.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                            contains = true;
                            selectedCurrency = baseCurrency;
                            appStorePrefs.put("appSelectCurrency", appBaseCurrency).commit();
                        }
                    }
                }
                if (!StringUtils.isEmpty(appSecondCurrency)) {
                    secondCurrency = Json2Bean.getT(appSecondCurrency, CurrencySettings.class);
                    if (baseCurrency == null || !baseCurrency.entity.code.equalsIgnoreCase(secondCurrency.entity.code)) {
                        currencyList.add(secondCurrency);
                        if (cart != null) {
                            if (secondCurrency.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                                contains = true;
                                selectedCurrency = secondCurrency;
                                appStorePrefs.put("appSelectCurrency", appSecondCurrency).commit();
                            }
                        }
                    }
                }
                if (!StringUtils.isEmpty(appThirdCurrency)) {
                    thirdCurrency = Json2Bean.getT(appThirdCurrency, CurrencySettings.class);
                    if (baseCurrency == null || !baseCurrency.entity.code.equalsIgnoreCase(thirdCurrency.entity.code)) {
                        currencyList.add(thirdCurrency);
                        if (cart != null) {
                            if (thirdCurrency.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                                contains = true;
                                selectedCurrency = thirdCurrency;
                                appStorePrefs.put("appSelectCurrency", appThirdCurrency).commit();
                            }
                        }
                    }
                }
                // The field is assigned inside the map so handleCurrencies reads the finished
                // list.
                NewStoreProductsActivity.this.currencyList = currencyList;
                // Fallback for when no entry matched the cart; an empty list leaves
                // selectedCurrency as it was.
                if (!contains && currencyList.size() > 0) {
                    selectedCurrency = currencyList.get(0);
                    appStorePrefs.put("appSelectCurrency", Json2Bean.toJsonFromBean(selectedCurrency)).commit();
                }
                return null;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(activity) {
            @Override
            protected void _onError(String message) {
            }

            @Override
            protected void _onNext(ClearCacheResult clearCacheResult, int flag) {
                handleCurrencies(clearCacheResult, flag);
            }

            protected void handleCurrencies(ClearCacheResult clearCacheResult, int flag) {
                updateCurrencyDisplay();
                // The currency chip appears only when there is a real choice, that is two or more
                // entries.
                if (ListUtils.isEmpty(currencyList) || currencyList.size() <= 1) {
                    tvCurrency.setVisibility(View.GONE);
                } else {
                    tvCurrency.setVisibility(View.VISIBLE);
                    currenciesAdapter = new CurrenciesAdapter(activity, currencyList);
                    if (selectedCurrency != null && selectedCurrency.entity != null) {
                        currenciesAdapter.setSelectedType(selectedCurrency.entity.type);
                    }
                    currencyRecycler.setLayoutManager(new LinearLayoutManager(activity));
                    int drawableResId = getResources().getColor(R.color.lineColor);
                    currencyRecycler.addItemDecoration(new ColorDividerItemDecoration(drawableResId));
                    currencyRecycler.setAdapter(currenciesAdapter);
                    // A pick persists the currency, updates the chip label, closes the sheet,
                    // passes the currency to the search fragment and reprices the cart through
                    // changeCartCurrency2.
                    currenciesAdapter.setOnSelectListener(new CurrenciesAdapter.OnCurrencySelectListener() {
                        @Override
                        public void onCurrencySelected(int position, CurrencySettings currency) {
                            selectedCurrency = currency;
                            KFTApplication.getInstance().getAppStorePrefs().put("appSelectCurrency", Json2Bean.toJsonFromBean(currency)).commit();
                            tvCurrency.setText(currency.entity.name);
                            currencyDialog.dismiss();
                            if (productsFragment != null) {
                                productsFragment.setCurrency(selectedCurrency);
                            }
                            changeCartCurrency2(selectedCurrency);
                        }
                    });
                }
            }
        }));
    }

    /**
     * Recounts the badge without scheduling a detail sync.
     */
    private void refreshCart() {
        showCartSummary(false);
    }

    /**
     * Falls back to the persisted appSelectCurrency when no currency has been chosen, updates the
     * in-memory cart's currency fields (without saving them), and shows the name. Any exception,
     * including a still-null selectedCurrency when nothing is persisted, is swallowed and leaves
     * the label unchanged.
     */
    private void updateCurrencyDisplay() {
        try {
            if (selectedCurrency == null) {
                String json = appStorePrefs.getString("appSelectCurrency", null);
                if (!StringUtils.isEmpty(json)) {
                    selectedCurrency = Json2Bean.getT(json, CurrencySettings.class);
                    if (cart != null) {
                        cart.currencyId = selectedCurrency.entity.id;
                        cart.currencyName = selectedCurrency.entity.name;
                        cart.currencyCode = selectedCurrency.entity.code;
                        cart.currencyType = selectedCurrency.entity.type.replace("ID", "");
                    }
                }
            }
            tvCurrency.setText(selectedCurrency.entity.name);
            if (productsFragment != null) {
                productsFragment.setCurrency(selectedCurrency);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Persists the new currency and, when a cart exists, rewrites its currency fields. It then has
     * DaoHelper reprice the cart lines using defaultPriceGroup and enableHelixPrice, reloads the
     * summary, saves the cart, and packs the cart, its details and its summary into cartResData.
     * Without a cart, only the preference is written and cartResData stays null. The subscriber
     * then shows a toast and recounts the badge.
     */
    public void changeCartCurrency2(final CurrencySettings settings) {
        cartResData = null;
        rxManager.add(Observable.just("changeCartCurrency").map(new Func1<String, ResData<CartData>>() {
            @Override
            public ResData<CartData> call(String s) {
                KFTApplication.getInstance().getAppStorePrefs().put("appSelectCurrency", Json2Bean.toJsonFromBean(settings)).commit();
                if (cart != null) {
                    cart.currencyId = settings.entity.id;
                    cart.currencyCode = settings.entity.code;
                    cart.currencyName = settings.entity.name;
                    cart.currencyType = settings.entity.type.replace("ID", "");
                    // Repricing must happen before getCartSummary so the summary reflects the new
                    // currency's prices.
                    DaoHelper.getInstance().changeCartCurrency(cart.appMallStoreId, cart.appUserId, settings, defaultPriceGroup, enableHelixPrice);
                    CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(cart.appMallStoreId, cart.appUserId);
                    cart.sumTotalPrice = cartSummary.sumTotalPrice;
                    cart.sumNumber = cartSummary.sumNumber;
                    cart.sumPackingNumber = cartSummary.sumPackingNumber;
                    cart.total = cartSummary.total;
                    DaoHelper.getInstance().insertOrReplace(cart);
                    cartResData = new ResData<>();
                    CartData cartData = new CartData();
                    cartData.records = DaoHelper.getInstance().getCartDetails(cart.appMallStoreId, cart.appUserId);
                    // recordCount is taken from the detail list returned on the line above.
                    cartData.recordCount = cartData.records.size();
                    cartData.summary = cartSummary;
                    cartData.cart = cart;
                    cartResData.data = cartData;
                }
                return cartResData;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ResData<CartData>>(activity, getString(R.string.currency_switching)) {
            @Override
            protected void _onError(String message) {
            }

            @Override
            protected void _onNext(ResData<CartData> cartDataResData, int flag) {
                handleCartChange(cartDataResData, flag);
            }

            protected void handleCartChange(ResData<CartData> cartDataResData, int flag) {
                // The message is the currency_switch format string filled with the new currency's
                // name.
                showToast2(String.format(getString(R.string.currency_switch), settings.entity.name));
                refreshCart();
            }
        }));

    }

    /**
     * Sets the tag used by the loading log lines in loadProducts.
     */
    public NewStoreProductsActivity() {
        logTag = "StoreProductsActivity";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_store_products;
    }

    /**
     * Acts only on RESULT_OK. Request code 1 closes this screen. A scan puts the bar code into the
     * search field, selects it and switches back to the All tab without starting a search. A
     * category pick updates the label only; the category and categoryId fields are not changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                terminate(null);
            } else if (requestCode == scanRequestCode) {
                if (data != null) {
                    String barCode = data.getStringExtra("barCode");
                    if (!StringUtils.isEmpty(barCode)) {
                        showToast2(barCode);
                        etSearch.setText(barCode);
                        // Selecting the whole text lets the next typed character replace the
                        // scanned code.
                        etSearch.setSelection(0, etSearch.length());
                        tabType = 0;
                        selectTab(btnTabAll);
                    }
                }
            } else if (requestCode == categoryRequestCode) {
                // This branch reads extras from data without a null check, so a RESULT_OK reply
                // here must carry an intent.
                Category category = (Category) data.getSerializableExtra("category");
                if (category != null) {
                    mCategory.setText(category.name);
                }
            }
        }
    }

    /**
     * The All tab sets tabType to 0 and opens a sort popup just below the tab. Each option in the
     * popup persists its order under sortPrefKey and closes the popup, and the new order takes
     * effect on the next loadProducts call. The other three tabs only set tabType and move the
     * underline.
     */
    @Override
    public void onClick(View v) {
        FrameLayout currentTab = null;
        switch (v.getId()) {
            case R.id.tab_all:
                tabType = 0;
                selectTab(btnTabAll);
                final View inflate = activity.getLayoutInflater().inflate(R.layout.popup_product_filter, null);
                final DimPopupWindow popupWindow = new DimPopupWindow(activity, inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAsDropDown(v, 0, -4);
                // Default order
                final TextView tv_default = inflate.findViewById(R.id.tv_default);
                // An empty sortOrder marks the default option as selected, and selected options
                // are drawn in kBlueColor.
                tv_default.setSelected(sortOrder.equalsIgnoreCase(""));
                tv_default.setTextColor(getResources().getColor(tv_default.isSelected() ? R.color.kBlueColor : R.color.textColor));
                tv_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_default.setSelected(true);
                        sortOrder = "";
                        globalPrefs.put(sortPrefKey, sortOrder).commit();
                        popupWindow.dismiss();
                    }
                });
                // Newest first
                final TextView tv_new = inflate.findViewById(R.id.tv_new);
                tv_new.setSelected(sortOrder.equalsIgnoreCase("createTime_desc"));
                tv_new.setTextColor(getResources().getColor(tv_new.isSelected() ? R.color.kBlueColor : R.color.textColor));
                tv_new.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_new.setSelected(true);
                        sortOrder = "createTime_desc";
                        globalPrefs.put(sortPrefKey, sortOrder).commit();
                        popupWindow.dismiss();
                    }
                });
                // Price, high to low
                final TextView tv_price_desc = inflate.findViewById(R.id.tv_price_desc);
                tv_price_desc.setSelected(sortOrder.equalsIgnoreCase("unitPrice_desc"));
                tv_price_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_price_desc.setSelected(true);
                        sortOrder = "unitPrice_desc";
                        globalPrefs.put(sortPrefKey, sortOrder).commit();
                        popupWindow.dismiss();
                    }
                });
                // Price, low to high
                final TextView tv_price_asc = inflate.findViewById(R.id.tv_price_asc);
                tv_price_asc.setSelected(sortOrder.equalsIgnoreCase("unitPrice_asc"));
                tv_price_asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_price_asc.setSelected(true);
                        sortOrder = "unitPrice_asc";
                        globalPrefs.put(sortPrefKey, sortOrder).commit();
                        popupWindow.dismiss();
                    }
                });
                // Product number, descending
                final TextView tv_pro_desc = inflate.findViewById(R.id.tv_pro_desc);
                tv_pro_desc.setSelected(sortOrder.equalsIgnoreCase("productNumber_desc"));
                tv_pro_desc.setTextColor(getResources().getColor(tv_pro_desc.isSelected() ? R.color.kBlueColor : R.color.textColor));
                tv_pro_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_pro_desc.setSelected(true);
                        sortOrder = "productNumber_desc";
                        globalPrefs.put(sortPrefKey, sortOrder).commit();
                        popupWindow.dismiss();
                    }
                });
                // Product number, ascending
                final TextView tv_pro_asc = inflate.findViewById(R.id.tv_pro_asc);
                tv_pro_asc.setSelected(sortOrder.equalsIgnoreCase("productNumber_asc"));
                tv_pro_asc.setTextColor(getResources().getColor(tv_pro_asc.isSelected() ? R.color.kBlueColor : R.color.textColor));
                tv_pro_asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_pro_asc.setSelected(true);
                        sortOrder = "productNumber_asc";
                        globalPrefs.put(sortPrefKey, sortOrder).commit();
                        popupWindow.dismiss();
                    }
                });
                break;
            case R.id.tab_new:
                tabType = 1;
                currentTab = btnTabNew;
                break;
            case R.id.tab_recommended:
                tabType = 2;
                currentTab = btnTabRecommended;
                break;
            case R.id.tab_promo:
                tabType = 3;
                currentTab = btnTabPromo;
                break;
        }
        if (currentTab != null) {
            selectTab(currentTab);
        }
    }

    /**
     * The order of steps matters. The currency sheet views are created before
     * presenter.getUserCart, because the cart callback leads to loadCurrencies, which fills
     * currencyRecycler. applyTabFilter(0) comes after the adapter and scroll listener are set up,
     * since it sends the first product request.
     */
    @Override
    protected void initViews() {
        sortPrefKey = "SEARCH_ORDER_BY";
        int searchKey = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give categoryId −1 and parentId 0; a category passed as an object
            // takes precedence over a lookup by id.
            categoryId = intent.getIntExtra("categoryId", -1);
            parentId = intent.getIntExtra("parentId", 0);
            tabFilter = intent.getStringExtra("tab");
            searchWord = intent.getStringExtra("searchWord");
            if (intent.hasExtra("category")) {
                category = (Category) intent.getSerializableExtra("category");
            }
            // Remembers a "search" extra of true so btnSearch is clicked once all views are wired,
            // at the end of this method.
            if (intent.hasExtra("search") && intent.getBooleanExtra("search", false)) {
                searchKey = 1;
            }
        }
        // Back to the main screen
        mLeft.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("selectTabIndex", 1);
            UIHelper.jumpActivityWithBundle(activity, MainActivity.class, bundle);
            terminate(v);
        });
        globalPrefs = KFTApplication.getInstance().getGlobalPrefs();
        // Restores the last chosen sort order, defaulting to empty, which means the server's
        // order.
        sortOrder = globalPrefs.getString(sortPrefKey, "");
        appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();
        mallStoreId = appStorePrefs.getLong("mallStoreId", 0L);
        userId = KFTApplication.getInstance().getLoginUserID();
        enableBoxUnit = appStorePrefs.getBoolean("appEnableBoxUnit", false);
        enableBigBagUnit = appStorePrefs.getBoolean("appEnableBigBagUnit", false);
        enableBagUnit = appStorePrefs.getBoolean("appEnableBagUnit", false);
        enableUnitUnit = appStorePrefs.getBoolean("appEnableUnitUnit", false);
        enableGroupPrice = appStorePrefs.getBoolean("appEnableGroupPrice", false);
        enableHelixPrice = appStorePrefs.getBoolean("appEnableHelixPrice", false);
        defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
        defaultPriceGroup = appStorePrefs.getString("appDefaultPriceGroup", "");
        userPriceGroup = appStorePrefs.getString("appUserPriceGroup", "");
        if (mTitle != null) {
            mTitle.setText(appStorePrefs.getString("storeName", null));
        }
        // Search
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBar.getVisibility() == View.VISIBLE) {
                    String key = etSearch.getText().toString();
                    productsFragment = StoreProductsFragment.newInstance(0, 0, 0, 0);
                    productsFragment.setSearchMode(true);
                    productsFragment.setCurrency(selectedCurrency);
                    productsFragment.clearList();
                    productsFragment.setSearchWord(etSearch.getText().toString());
                    productsFragment.setItemSize(itemHeight, itemWidth);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, productsFragment).commit();
                    productsFragment.setUserVisibleHint(true);
                    UIHelper.hideSystemKeyBoard(etSearch);
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();
                    UIHelper.showSystemKeyBoard(etSearch);
                }
            }
        });
        etSearch.setText(searchWord);
        // Pressing enter runs the same search as the button, using the submitted text.
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String value) {
                productsFragment = StoreProductsFragment.newInstance(0, 0, 0, 0);
                productsFragment.setSearchMode(true);
                productsFragment.setCurrency(selectedCurrency);
                productsFragment.clearList();
                productsFragment.setSearchWord(value);
                productsFragment.setItemSize(itemHeight, itemWidth);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, productsFragment).commit();
                productsFragment.setUserVisibleHint(true);
                UIHelper.hideSystemKeyBoard(etSearch);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCategory.setText(getString(R.string.all));
        // When only an id was passed, the category is looked up in the local product database so
        // its name can be shown.
        if (category == null && categoryId > 0) {
            category = ProductDbHelper.getInstance().findCategory(mallStoreId, categoryId);
        }
        if (category != null) {
            mCategory.setText(category.name);
        }
        // Tapping the category label opens the same picker as the right arrow.
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRight.performClick();
            }
        });

        // Column layout of the product list
        final SharePreferenceUtils prefs = KFTApplication.getInstance().getGlobalPrefs();
        // Column mode from global preferences, COL2 by default; an unknown stored value leaves
        // columnCount at 2.
        String storeProductShowType = prefs.getString("storeProductShowType", "COL2");
        if (storeProductShowType.equalsIgnoreCase("COL1")) {
            ivShow.setImageResource(R.drawable.selector_menu_two);
            columnCount = 1;
        } else if (storeProductShowType.equalsIgnoreCase("COL2")) {
            ivShow.setImageResource(R.drawable.selector_menu_three);
            columnCount = 2;
        } else if (storeProductShowType.equalsIgnoreCase("COL3")) {
            ivShow.setImageResource(R.drawable.selector_menu_one);
            columnCount = 3;
        }
        // The tag holds the current mode, and the toggle cycles it COL1 → COL2 → COL3 → COL1,
        // persisting each step.
        ivShow.setTag(storeProductShowType);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("COL1")) {
                    v.setTag("COL2");
                    columnCount = 2;
                    prefs.put("storeProductShowType", "COL2").commit();
                    ivShow.setImageResource(R.drawable.selector_menu_three);
                } else if (v.getTag().toString().equalsIgnoreCase("COL2")) {
                    v.setTag("COL3");
                    columnCount = 3;
                    prefs.put("storeProductShowType", "COL3").commit();
                    ivShow.setImageResource(R.drawable.selector_menu_one);
                } else if (v.getTag().toString().equalsIgnoreCase("COL3")) {
                    columnCount = 1;
                    v.setTag("COL1");
                    prefs.put("storeProductShowType", "COL1").commit();
                    ivShow.setImageResource(R.drawable.selector_menu_two);
                }
                // Dropping tabFilter stops the intent's tab from overriding tabType, so the reload
                // below keeps the tab the user is on.
                tabFilter = null;
                computeItemSize(columnCount);
                applyTabFilter(tabType);
            }
        });

        // Bar code scanning, asks for the camera permission first
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                            permissionRequestCode);
                } else {
                    openScanner();
                }
            }
        });

        // Category selection
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.jumpActivityWithBundleForResult(activity, CategoryActivity.class, null, categoryRequestCode);
            }
        });

        // With no cart, broadcasts a switch to main tab index 2 and opens MainActivity on that
        // tab; otherwise opens the cart details for cart.ID.
        flShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cart == null) {
                    Intent intent = new Intent("ptu2.action.switch.main.tab");
                    intent.putExtra("selectTabIndex", 2);
                    sendBroadcast(intent);

                    Bundle bundle = new Bundle();
                    bundle.putInt("selectTabIndex", 2);
                    UIHelper.jumpActivityWithBundle(activity, MainActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("cartId", cart.ID);
                    UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
                }
            }
        });
        // Cell size must be known before any search fragment is created, since each one receives
        // itemHeight and itemWidth.
        computeItemSize(columnCount);
        btnTabAll.setOnClickListener(this);
        btnTabNew.setOnClickListener(this);
        btnTabRecommended.setOnClickListener(this);
        btnTabPromo.setOnClickListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh resets paging, clears the in-flight guard and installs an empty adapter
        // before loading page 0 again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                loadCompleted = true;
                pageIndex = 0;
                productsAdapter = new StoreProductsAdapter(NewStoreProductsActivity.this);
                mRecyclerView.setAdapter(productsAdapter);
                loadProducts();
            }
        });

        gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        productsAdapter = new StoreProductsAdapter(this);
        mRecyclerView.setAdapter(productsAdapter);
        // When scrolling settles on the last item, asks for the next page. pageIndex is advanced
        // only when a load can actually start, so a blocked or finished list does not skip a page.
        // newState 0 is the idle scroll state. Any exception here is swallowed.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = recyclerView.getChildCount();
                    // Load the next page once scrolling stops on the last item
                    if (newState == 0 && (lastVisibleItem == totalItemCount - 1) && visibleItemCount > 0) {
                        if (!noMoreData && loadCompleted) {
                            pageIndex++;
                        }
                        loadProducts();
                    }
                } catch (Exception e) {
                }
            }
        });

        // First product load, using tab 0 unless tabFilter from the intent overrides it.
        applyTabFilter(0);

        // Currency selection
        tvCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isEmpty(currencyList)) {
                    return;
                }
                currencyTitle.setText(R.string.select_currency);
                currencyDialog.show();
            }
        });
        View view = View.inflate(activity, R.layout.bottom_sheet_listview, null);
        currencyTitle = (TextView) view.findViewById(R.id.tv_title);
        currencyRecycler = (RecyclerView) view.findViewById(R.id.recycleView);
        currencyDialog = new BottomSheetDialog(activity);
        currencyDialog.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currencyDialog != null) {
                    currencyDialog.dismiss();
                }
            }
        });

        // The cart comes back through the cart() callback, which then loads the currencies.
        presenter.getUserCart(mallStoreId, userId);
        // Fills the left drawer with the store's categories and marks the starting category.
        categoriesFragment = CategoriesFragment.newInstance(KFTApplication.getInstance().getStoreUrl(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_left_content, categoriesFragment).commit();
        categoriesFragment.setUserVisibleHint(true);
        categoriesFragment.selectCategory(category, false);
        // A subcategory pick updates the label and the search fragment's category and closes the
        // drawer if it is open; categoryId is not changed here.
        categoriesFragment.setSubCategoryListener(new CategoriesFragment.SubCategoryClickListener() {
            @Override
            public void onSubCategoryClick(int position, final Category selCategory) {
                mNextCategory.setVisibility(View.GONE);
                category = selCategory;
                mCategory.setText(category.name);
                if (productsFragment != null) {
                    productsFragment.setCategory(category);
                }
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        });
        // Takes the Category stored in the view's tag, updates categoryId, the label, the search
        // fragment and the drawer selection, then refreshes the drawer.
        mNextCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNextCategory.setVisibility(View.GONE);
                category = (Category) mNextCategory.getTag();
                mCategory.setText(category.name);
                categoryId = category.sid;
                if (productsFragment != null) {
                    productsFragment.setCategory(category);
                }
                selectTab(btnTabAll);
                if (categoriesFragment != null) {
                    categoriesFragment.selectCategory(category, false);
                    categoriesFragment.onRefresh();
                }
            }
        });
        // Runs after every listener is set so the simulated click finds btnSearch ready.
        if (searchKey != 0) {
            btnSearch.performClick();
        }
    }

    /**
     * Clears the application-wide product list and refreshes the app's carts before releasing this
     * screen's references.
     */
    @Override
    protected void onDestroy() {
        KFTApplication.getInstance().mallProducts = null;
        KFTApplication.getInstance().refreshCarts();
        cart = null;
        categoriesFragment = null;
        super.onDestroy();
    }

    /**
     * Handles only the camera request: if the permission is granted the scanner opens, and
     * otherwise a refusal toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    showToast2(getString(R.string.refused_permission));
                }
                return;
            }
        }
    }

    /**
     * Recounts the cart badge every time the screen returns, for example after the cart details
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCart();
    }

    /**
     * Presenter callback carrying the user's cart, which may be null. It is stored before
     * loadCurrencies runs, because that method matches currencies against cart.currencyCode.
     */
    @Override
    public void cart(Cart cart) {
        this.cart = cart;
        if (cart == null || cart.sumNumber == 0) {
            tvNumber.setVisibility(View.GONE);
        } else {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(NumericFormat.formatDouble(cart.sumNumber));
        }
        loadCurrencies();
    }

}
