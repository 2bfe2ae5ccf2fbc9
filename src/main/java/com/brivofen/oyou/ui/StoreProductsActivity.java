/*
 * Shows one store's products with tab filters, sort options, search, a category drawer and a cart
 * badge, and keeps the locally stored cart in step with what the product fragment reports.
 * initViews reads the intent and preferences, builds the product fragment through showProductList,
 * and asks the presenter for the user's cart. The presenter answers through cart(), which runs
 * loadCurrencies to settle the selected currency from preferences and the cart. Product changes
 * come back through the fragment listener into refreshCartSummary, which rewrites or removes the
 * stored cart and can schedule a delayed detail-sync broadcast. Currency switches, barcode scans
 * and category picks push their new state into the product fragment, and into the search fragment
 * when one exists.
 */
package com.brivofen.oyou.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.rep.CartData;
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
import com.brivofen.oyou.ui.fragment.CategoriesFragment;
import com.brivofen.oyou.ui.fragment.StoreProductsFragment;
import com.brivofen.oyou.ui.presenter.StoreProductsPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.DimPopupWindow;
import com.scan.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Implements the presenter's View through cart(), and handles the four tab clicks itself through
 * onClick.
 */
public class StoreProductsActivity extends BaseActivity<StoreProductsPresenter> implements View.OnClickListener, StoreProductsPresenter.View {
    private RecyclerView currencyList;
    private BottomSheetDialog currencyDialog;
    private CurrenciesAdapter currenciesAdapter;
    /**
     * selectedCurrency is handed to every fragment built here and copied into the cart's currency
     * fields; loadCurrencies, updateCurrencyLabel and the currency picker are the places that set
     * it.
     */
    private CurrencySettings selectedCurrency;
    private List<CurrencySettings> currencies;
    /**
     * categoryId comes from the intent, or -1 when absent, and afterwards follows
     * selectedCategory.sid whenever a category is picked.
     */
    private int categoryId;
    private int parentId;
    private String tab;
    private String searchWord;
    private long mallStoreId;
    private int userId;
    /**
     * cart mirrors the stored row for this store and user and may be null; the cart button and
     * switchCartCurrency both branch on that.
     */
    private Cart cart;
    /**
     * syncRunnable and syncHandler are created once, on the first summary refresh that asks for a
     * sync, and reused after that.
     */
    private Runnable syncRunnable;
    private Handler syncHandler;
    /**
     * priceGroup and enableHelixPrice are read from app preferences in initViews and are only
     * passed on to DaoHelper when the cart's currency changes.
     */
    private String priceGroup;
    private boolean enableHelixPrice;
    /**
     * A parentId of 0 marks a top-level category and a positive one a sub-category; the
     * next-category search depends on that split.
     */
    private Category selectedCategory;

    /**
     * Gives the view LinearLayout params whose left and top margins equal the window coordinates
     * in location, so inside the full-screen overlay from createOverlayLayer it sits where the
     * source view was on screen. The same view is returned so it can be animated directly.
     */
    private View applyMargins(ViewGroup overlayLayout, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Moves the underline to one tab by hiding all four tab_line children, then showing only the
     * given tab's. It changes only the look; callers set tabIndex and the fragment query
     * themselves.
     */
    private void selectTab(FrameLayout tabView) {
        btnTabAll.findViewById(R.id.tab_line).setVisibility(View.GONE);
        btnTabNew.findViewById(R.id.tab_line).setVisibility(View.GONE);
        btnTabRecommended.findViewById(R.id.tab_line).setVisibility(View.GONE);
        btnTabPromo.findViewById(R.id.tab_line).setVisibility(View.GONE);

        tabView.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);

    }

    /**
     * Recomputes cart totals from the local store and updates the badge. The map step reads the
     * summary for this store and user; if any quantity is in the cart it creates or updates the
     * Cart row with the current currency, store details and the new totals, and saves it, while a
     * zero quantity deletes the stored cart. Because the cart field is reassigned here, the cart
     * button and the sync runnable later see the newest row.
     */
    private void refreshCartSummary(final boolean refresh) {
        rxManager.add(Observable.just("showCartSummary").map(new Func1<String, CartSummary>() {
            @Override
            public CartSummary call(String s) {
                CartSummary summary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
                cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
                // Any non-zero sumNumber, including a fractional one, keeps the cart row; only
                // exactly zero removes it.
                if (summary.sumNumber != 0) {
                    // A new cart takes its store name, URL, logo and default sale unit from app
                    // preferences; if no currency is selected yet, its currency fields stay unset.
                    if (cart == null) {
                        cart = new Cart();
                        if (selectedCurrency != null) {
                            cart.currencyId = selectedCurrency.entity.id;
                            cart.currencyCode = selectedCurrency.entity.code;
                            cart.currencyName = selectedCurrency.entity.name;
                        }
                        cart.appMallStoreId = mallStoreId;
                        cart.appUserId = userId;
                        cart.defaultSalePackageUnit = appPrefs.getString("DefaultSalePackageType", getString(R.string.unit));
                        cart.storeName = appPrefs.getString("storeName", null);
                        cart.storeUrl = appPrefs.getString("storeUrl", null);
                        cart.storeLogoUrl = appPrefs.getString("storeLogoUrl", null);
                    } else if (selectedCurrency != null) {
                        cart.currencyId = selectedCurrency.entity.id;
                        cart.currencyCode = selectedCurrency.entity.code;
                        cart.currencyName = selectedCurrency.entity.name;
                        cart.currencyType = selectedCurrency.entity.type.replace("ID", "");
                    }
                    // The totals are copied from the summary on both branches, so the saved row
                    // matches the detail rows just counted.
                    cart.total = summary.total;
                    cart.sumNumber = summary.sumNumber;
                    cart.sumPackingNumber = summary.sumPackingNumber;
                    cart.sumTotalPrice = summary.sumTotalPrice;

                    DaoHelper.getInstance().insertOrReplace(cart);
                } else {
                    DaoHelper.getInstance().removeCart(userId, mallStoreId);
                }

                return summary;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<Object>(activity) {
            @Override
            protected void _onNext(Object o, int flag) {
                updateSummary((CartSummary) o,flag);
            }

            @Override
            protected void _onError(String message) {
            }

            // refresh is true only when called from onProductsChanged with isLoading set.
            // onResume and currency switches pass false and schedule no sync.
            protected void updateSummary(final CartSummary summary, int flag) {
                tvNumber.setText(NumericFormat.formatDouble(summary.sumNumber));
                // The badge shows the formatted quantity and is hidden entirely at zero.
                tvNumber.setVisibility(summary.sumNumber > 0 ? View.VISIBLE : View.GONE);

                // A cart has no ID until it has been stored, so without one there is nothing to
                // sync. The cart is first marked for detail sync, then the broadcast itself is
                // debounced below.
                if (refresh && cart != null && cart.ID != null) {
                    DaoHelper.getInstance().setIsSyncDetails(cart);

                    // The runnable reads the cart field when it runs, not when it is posted, so it
                    // sends the ID of whichever cart is current at that moment.
                    if (syncHandler == null) {
                        syncHandler = new Handler();
                        syncRunnable = new Runnable() {
                            @Override
                            public void run() {
                                KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
                            }
                        };
                    }
                    // Removing the pending post before posting again collapses rapid changes into
                    // one broadcast: changes at 0, 200 and 400 ms give a single broadcast about
                    // 900 ms after the first.
                    if (syncRunnable != null) {
                        syncHandler.removeCallbacks(syncRunnable);
                    }

                    syncHandler.postDelayed(syncRunnable, 500);
                }
            }
        }));
    }

    /**
     * globalPrefs holds the sort order and the column layout; appPrefs holds the store id, store
     * details and the currency entries read in initViews and loadCurrencies.
     */
    private SharePreferenceUtils globalPrefs;
    SharePreferenceUtils appPrefs;
    /**
     * productsFragment is the list shown normally; searchFragment is built fresh for each
     * submitted search and stays null until the first one. Currency and category changes go to
     * both.
     */
    StoreProductsFragment productsFragment;
    StoreProductsFragment searchFragment;
    CategoriesFragment categoriesFragment;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.iv_left)
    ImageView mLeft;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.btn_search)
    ImageView btnSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.search_bar)
    FrameLayout searchBar;
    @BindView(R.id.tab_all)
    FrameLayout btnTabAll;
    @BindView(R.id.tab_new)
    FrameLayout btnTabNew;
    @BindView(R.id.tab_recommended)
    FrameLayout btnTabRecommended;
    @BindView(R.id.tab_promo)
    FrameLayout btnTabPromo;
    @BindView(R.id.tv_currency)
    TextView tvCurrency;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.activity_na)
    DrawerLayout drawerLayout;
    @BindView(R.id.tv_category)
    TextView mCategory;
    @BindView(R.id.tv_next_category)
    TextView mNextCategory;
    @BindView(R.id.fl_shopping_cart)
    FrameLayout flShoppingCart;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.iv_scan)
    ImageView mScan;
    @BindView(R.id.iv_cart)
    ImageView iv_cart;
    /**
     * overlayLayout points at the layer added by the latest flyToCart call; each animation removes
     * its own layer through a captured reference, not through this field.
     */
    private ViewGroup overlayLayout;
    /**
     * Holds the last isLoading value reported by the product fragment.
     */
    boolean syncFlag;
    private TextView currencyTitle;
    /**
     * Request codes: 2 for the camera permission, 3 for the barcode scanner and 4 for the category
     * picker; onActivityResult also treats code 1 as a signal to close.
     */
    private final int permissionRequestCode=2;
    private final int scanRequestCode=3;
    private final int categoryRequestCode=4;
    private String logTag="StoreProductsActivity";

    /**
     * columnCount is 1, 2 or 3 and comes from the storeProductShowType preference; itemWidth and
     * itemHeight are the cell size derived from it and passed to every new fragment.
     */
    private int columnCount=2;
    private int itemWidth;
    private int itemHeight;
    /**
     * orderValue is the chosen sort written as field_direction, such as unitPrice_asc, or empty
     * for the default; it is saved under orderPrefKey in globalPrefs and read back to mark the
     * chosen option in the sort popup.
     */
    private String orderValue="";
    private String orderPrefKey="SEARCH_ORDER_BY";

    /**
     * Splits the screen width into col equal cells after taking out 15dp for each gap between
     * cells. For 2 columns on a 1080px screen where 15dp is 45px, the width is (1080 - 45) / 2 =
     * 517 by integer division; with 1 column no gap is taken out. Height equals width, so cells
     * are square.
     */
    private void computeItemSize(int col){
        itemWidth=(DensityUtil.getScreenWidth(activity)-DensityUtil.dip2px(activity,(col-1)*15))/col;
        itemHeight=itemWidth;
    }

    /**
     * tabIndex is 0 for all, 1 for new arrivals, 2 for recommended and 3 for special price,
     * matching the cases in onClick.
     */
    private int tabIndex;
    /**
     * Builds a new product fragment and puts it in the container. A tab extra from the intent
     * overrides index and sets the matching filter flag through newInstance; without one the list
     * starts with all flags at 0. The fragment gets its search text, cell size and currency before
     * the transaction, because commit only schedules the replace.
     */
    private void showProductList(int index){
        tabIndex=index;
        if(!StringUtils.isEmpty(tab)) {
            if (tab.equalsIgnoreCase("onlyNewArrival")) {
                tabIndex=1;
                productsFragment=StoreProductsFragment.newInstance(categoryId, 1, 0, 0);
            } else if (tab.equalsIgnoreCase("onlyRecommended")) {
                tabIndex=2;
                productsFragment=StoreProductsFragment.newInstance(categoryId, 0, 1, 0);
            } else if (tab.equalsIgnoreCase("onlySpecialPrice")) {
                tabIndex=3;
                productsFragment=StoreProductsFragment.newInstance(categoryId, 0, 0, 1);
            }
        }else {
            productsFragment=StoreProductsFragment.newInstance(categoryId,0,0,0);
        }

        // A non-empty search text reopens and focuses the search bar, so the word applied to the
        // list stays visible.
        String search=etSearch.getText().toString();


        if(!StringUtils.isEmpty(search)) {
            searchBar.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
        }
        productsFragment.setSearchWord(search);
        productsFragment.setItemSize(itemHeight,itemWidth);
         productsFragment.setCurrency(selectedCurrency);
        // The fragment reports two events: reaching the end of the list, which looks up a next
        // category to offer, and a change in cart quantities, which refreshes the summary.
        productsFragment.setOnProductsEndListener(new StoreProductsFragment.OnProductsEndListener() {
            @Override
            public void onProductsEnd() {
                rxManager.add(Observable.just("nextCategory").map(new Func1<String, Category>() {
                    // Finds the category that follows the selected one: next sibling, first child, or next top-level category
                    @Override
                    public Category call(String s) {
                        // For a sub-category, the parent's childrenJson is parsed and the sibling
                        // after the selected one is returned. Example: top-level A with children
                        // A1 and A2, then top-level B; A1 gives A2. If the selection is the last
                        // child or is not found, the search falls through to the top-level list
                        // below.
                        List<Category> list=null;
                        if (selectedCategory != null && selectedCategory.parentId > 0) {
                            Category category = ProductDbHelper.getInstance()
                                    .findCategory(mallStoreId,selectedCategory.parentId);
                            if (category != null && !StringUtils.isEmpty(category.childrenJson)) {
                                list = Json2Bean.getList(category.childrenJson, Category.class);
                                if (!ListUtils.isEmpty(list)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        Category c = list.get(i);
                                        if (selectedCategory.sid == c.sid) {
                                            if (i + 1 < list.size()) {
                                                return list.get(i + 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // With no selection, the first active category is offered. A top-level
                        // selection gives its first child if it has any, otherwise the next
                        // top-level category, or null when it is last: A gives A1, B gives null. A
                        // sub-category that reaches this point yields the entry after a top-level
                        // one with the same sid, or null.
                        list = ProductDbHelper.getInstance().findActiveCategories(mallStoreId);
                        if (selectedCategory == null && !ListUtils.isEmpty(list)) {
                            return list.get(0);
                        } else if(selectedCategory!=null&&!ListUtils.isEmpty(list)){
                            for (int i = 0; i < list.size(); i++) {
                                Category c = list.get(i);

                                if (selectedCategory.parentId == 0 && selectedCategory.sid == c.sid) {
                                    if (selectedCategory.parentId == 0) {
                                        if(!StringUtils.isEmpty(c.childrenJson)){
                                            List<Category> cl = Json2Bean.getList(c.childrenJson, Category.class);
                                            if (!ListUtils.isEmpty(cl)) {
                                                return cl.get(0);
                                            }
                                        }
                                    }
                                    if (i + 1 < list.size()) {
                                        return list.get(i + 1);
                                    } else {
                                        return null;
                                    }
                                }
                                else if(selectedCategory.parentId>0&&selectedCategory.sid==c.sid)
                                {
                                    if(i+1<list.size()){
                                        return list.get(i+1);
                                    }else{
                                        return null;
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<Object>(activity) {
                    @Override
                    protected void _onNext(Object o, int flag) {
                        showNextCategory((Category)o,flag);
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    protected void showNextCategory(Category category, int flag) {
                        // Only a category with a positive sid is offered. It is kept in the view's
                        // tag so the click handler on mNextCategory can read it back.
                        if(category!=null&&category.sid>0){
                            mNextCategory.setTag(category);
                            mNextCategory.setVisibility(View.VISIBLE);
                            mNextCategory.setText(String.format(getString(R.string.load_next_category),category.name));
                        }else{
                            mNextCategory.setTag(null);
                            mNextCategory.setVisibility(View.GONE);
                        }
                    }
                }));

            }
            @Override
            public void onProductsChanged(boolean isLoading) {
                syncFlag = isLoading;
                refreshCartSummary(syncFlag);
            }
        });

        // replace drops whatever was in the container, including a search fragment, so rebuilding
        // the list leaves search results.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,productsFragment).commit();
        productsFragment.setUserVisibleHint(true);

        // A non-zero tabIndex clicks the matching tab, which runs onClick to reset the query, set
        // that tab's flag and reload. Index 0 is not clicked, since clicking the all tab would
        // also open the sort popup.
        FrameLayout tab=null;

        if(tabIndex==1){
            tab=btnTabNew;

        }else if(tabIndex==2){
            tab=btnTabRecommended;
        }else if(tabIndex==3)
        {
            tab=btnTabPromo;
        }
        if(tab != null)
        {
            tab.performClick();
        }

    }

    /**
     * The scanner's result comes back through onActivityResult under scanRequestCode, with the
     * code in the barCode extra.
     */
    private void openScanner(){
        startActivityForResult(new Intent(activity, CaptureActivity.class),scanRequestCode);
    }

    /**
     * Builds the currency list from up to three JSON entries in app preferences and picks the
     * selected one. The base entry is listed whenever present; the second and third are each
     * compared only with the base code and skipped if equal to it. Each entry whose code matches
     * the cart's currencyCode becomes the selection and is written to appSelectCurrency, so the
     * last match wins. With no match, or no cart, the first listed currency is selected and saved.
     * The map step returns null; the subscriber works only from the fields it set.
     */
    private void loadCurrencies() {
        rxManager.add(Observable.just("currencies").map(new Func1<String, ClearCacheResult>() {
            @Override
            public ClearCacheResult call(String s) {
                boolean hasDefaultCurrency = false;
                List<CurrencySettings> list = new ArrayList<>();

                String baseCurrency = appPrefs.getString("appBaseCurrency", null);
                String secondCurrency = appPrefs.getString("appSecondCurrency", null);
                String thirdCurrency = appPrefs.getString("appThirdCurrency", null);

                CurrencySettings base = null;
                CurrencySettings second = null;
                CurrencySettings third = null;

                if (!StringUtils.isEmpty(baseCurrency)) {
                    base = Json2Bean.getT(baseCurrency, CurrencySettings.class);
                    list.add(base);
                    if (cart != null && base.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                        hasDefaultCurrency = true;
                        selectedCurrency = base;
                        appPrefs.put("appSelectCurrency", baseCurrency).commit();
                    }
                }
                if (!StringUtils.isEmpty(secondCurrency)) {
                    second = Json2Bean.getT(secondCurrency, CurrencySettings.class);

                    if (base == null || !base.entity.code.equalsIgnoreCase(second.entity.code)) {
                        list.add(second);

                        if (cart != null && second.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                            hasDefaultCurrency = true;
                            selectedCurrency = second;
                            appPrefs.put("appSelectCurrency", secondCurrency).commit();
                        }
                    }
                }

                if (!StringUtils.isEmpty(thirdCurrency)) {
                    third = Json2Bean.getT(thirdCurrency, CurrencySettings.class);
                    if (base == null ||!base.entity.code.equalsIgnoreCase(third.entity.code)) {
                        list.add(third);
                        if (cart != null && third.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                            hasDefaultCurrency = true;
                            selectedCurrency = third;
                            appPrefs.put("appSelectCurrency", thirdCurrency).commit();
                        }
                    }
                }

                currencies = list;

                // Example: two entries and a cart priced in the second one's code select the
                // second; the same entries with no cart select the first here.
                if (!hasDefaultCurrency && list.size() > 0) {
                    selectedCurrency = list.get(0);
                    appPrefs.put("appSelectCurrency", Json2Bean.toJsonFromBean(selectedCurrency)).commit();
                }

                return null;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<Object>(activity) {
            @Override
            protected void _onNext(Object o, int flag) {
                showCurrencies((ClearCacheResult) o,flag);
            }

            @Override
            protected void _onError(String message) {
            }

            // The label is updated first in every case. The picker is set up only when at least
            // two currencies exist; with zero or one, the currency button is hidden and the bottom
            // sheet list gets no adapter.
            protected void showCurrencies(ClearCacheResult response, int flag) {
                updateCurrencyLabel();

                if (ListUtils.isEmpty(currencies) || currencies.size() <= 1) {
                    tvCurrency.setVisibility(View.GONE);
                } else {
                    tvCurrency.setVisibility(View.VISIBLE);
                    currenciesAdapter = new CurrenciesAdapter(activity, currencies);
                    if (selectedCurrency != null && selectedCurrency.entity != null) {
                        currenciesAdapter.setSelectedType(selectedCurrency.entity.type);
                    }
                    currencyList.setLayoutManager(new LinearLayoutManager(activity));
                    currencyList.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor)));
                    currencyList.setAdapter(currenciesAdapter);
                    currenciesAdapter.setOnSelectListener(new CurrenciesAdapter.OnCurrencySelectListener() {
                        @Override
                        public void onCurrencySelected(int position, final CurrencySettings currencySettings) {
                            selectedCurrency = currencySettings;
                            KFTApplication.getInstance().getAppStorePrefs().put("appSelectCurrency", Json2Bean.toJsonFromBean(selectedCurrency)).commit();

                            tvCurrency.setText(currencySettings.entity.name);
                            currencyDialog.dismiss();

                            productsFragment.setCurrency(selectedCurrency);
                            if(searchFragment!=null) {
                                searchFragment.setCurrency(selectedCurrency);
                            }
                            switchCartCurrency(selectedCurrency);
                        }
                    });
                }
            }
        }));
    }

    /**
     * Used by onResume and after a currency switch.
     */
    private void refreshCart() {
        refreshCartSummary(false);
    }


    /**
     * Falls back to the stored appSelectCurrency only when nothing is selected yet, copying it
     * onto the in-memory cart without saving. Any exception, for example when no currency was ever
     * stored and selectedCurrency is still null, is caught and leaves the label as it was.
     */
    private void updateCurrencyLabel() {
        try {
            if (selectedCurrency == null) {
                String selected = appPrefs.getString("appSelectCurrency", null);
                if (!StringUtils.isEmpty(selected)) {
                    selectedCurrency = Json2Bean.getT(selected, CurrencySettings.class);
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
            if(searchFragment!=null){
                searchFragment.setCurrency(selectedCurrency);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Adds a transparent, full-screen LinearLayout directly to the window's decor view, so an
     * animated view placed in it can move over every other view, including the toolbar and the
     * cart icon.
     */
    private ViewGroup createOverlayLayer() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setId(Integer.MAX_VALUE - 1);
        linearLayout.setBackgroundResource(android.R.color.transparent);
        decorView.addView(linearLayout);
        return linearLayout;
    }

    // Animates the given view from its position into the shopping cart icon
    public void flyToCart(final View targetView, int[] posionArray) {
        // Each call makes its own layer; layer captures it so the end callback removes that one
        // even if a later call has replaced overlayLayout.
        overlayLayout = null;
        overlayLayout = createOverlayLayer();
        final ViewGroup layer = overlayLayout;

        // targetView must have no parent before this call, because addView throws for a view that
        // already has one.
        overlayLayout.addView(targetView);

        View view = applyMargins(overlayLayout, targetView, posionArray);

        int[] carIV_location = new int[2];
        iv_cart.getLocationInWindow(carIV_location);

        // The X target moves the view to 40px from the window's left edge and the Y target to the
        // cart icon's top. Example: a view at (300, 500) with the cart icon at y 1700 gives toX =
        // -260 and toY = 1200.
        int toX = 0 - posionArray[0]+40;
        int toY = carIV_location[1] - posionArray[1];

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, toX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, toY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);

        // AnimationSet(false) lets each child keep its own interpolator, linear in X and
        // accelerating in Y, so the path curves down toward the cart. setDuration on the set gives
        // both children 800 ms.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);

        set.setDuration(800);
        view.startAnimation(set);

        // The listener is attached after startAnimation, but the animation only begins on the next
        // frame, so onAnimationStart still fires.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                targetView.setVisibility(View.GONE);
                final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                // Removal is posted to run after the callback returns, not from inside the
                // animation callback while the current draw may still be using the layer.
                decorView.post(() -> decorView.removeView(layer));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Holds the result built by the latest switchCartCurrency call; it is reset first, so a call
     * without a cart returns null rather than an earlier result.
     */
    private ResData<CartData> response;
    /**
     * Converts the stored cart to another currency. The map step saves the choice, updates the
     * cart's currency fields, passes the store and user ids with the price group and helix flag to
     * DaoHelper.changeCartCurrency, recomputes the summary, saves the cart, then gathers the
     * detail rows into a CartData. Without a cart, only the preference is written. The subscriber
     * shows a toast naming the currency and reloads the badge through refreshCart.
     */
    public void switchCartCurrency(final CurrencySettings settings) {
        response=null;
        rxManager.add(Observable.just("changeCartCurrency").map(new Func1<String, ResData<CartData>>() {
            @Override
            public ResData<CartData> call(String s) {
                KFTApplication.getInstance().getAppStorePrefs().put("appSelectCurrency", Json2Bean.toJsonFromBean(settings)).commit();

                if (cart != null) {
                    cart.currencyId = settings.entity.id;
                    cart.currencyCode = settings.entity.code;
                    cart.currencyName = settings.entity.name;
                    // The stored currencyType drops any ID text from the entity type, the same way
                    // refreshCartSummary and updateCurrencyLabel do.
                    cart.currencyType = settings.entity.type.replace("ID", "");

                    DaoHelper.getInstance().changeCartCurrency(cart.appMallStoreId, cart.appUserId, settings, priceGroup, enableHelixPrice);

                    CartSummary summary=DaoHelper.getInstance().getCartSummary(cart.appMallStoreId,cart.appUserId);
                    cart.sumTotalPrice = summary.sumTotalPrice;
                    cart.sumNumber = summary.sumNumber;
                    cart.sumPackingNumber = summary.sumPackingNumber;
                    cart.total = summary.total;
                    DaoHelper.getInstance().insertOrReplace(cart);

                    response = new ResData<CartData>();

                    CartData data = new CartData();
                    data.records = DaoHelper.getInstance().getCartDetails(cart.appMallStoreId, cart.appUserId);
                    data.recordCount = data.records.size();
                    data.summary=summary;
                    data.cart=cart;
                    response.data = data;
                }
                return response;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<Object>(activity,getString(R.string.currency_switching)) {
            @Override
            protected void _onNext(Object o, int flag) {
                showCurrencyChanged((ResData) o,flag);
            }

            @Override
            protected void _onError(String message) {
            }

            protected void showCurrencyChanged(ResData<CartData> response, int flag) {
                showToast2(String.format(getString(R.string.currency_switch), settings.entity.name));
                refreshCart();
            }
        }));
    }

    /**
     * Presenter callback with the user's cart for this store, or null. The badge is set from it
     * directly, then loadCurrencies runs because it matches currencies against cart.currencyCode.
     */
    @Override
    public void cart(Cart cart) {
        this.cart=cart;

        if(cart!=null&&cart.sumNumber!=0) {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(NumericFormat.formatDouble(cart.sumNumber));
        }else{
            tvNumber.setVisibility(View.GONE);
        }
        loadCurrencies();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_products;
    }

    /**
     * Only RESULT_OK results are handled. Code 1 closes this screen. A scan puts the barcode in
     * the search box with all of it selected, switches to the all tab and restarts the product
     * query with the code as its search word. A category pick updates the label, categoryId and
     * the product fragment, and expects data to be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                terminate(null);
            }else if(requestCode==scanRequestCode){
                if(data!=null){
                    String barCode=data.getStringExtra("barCode");
                    if (!StringUtils.isEmpty(barCode)) {
                        showToast2(barCode);
                        etSearch.setText(barCode);
                        etSearch.setSelection(0,etSearch.length());

                        // Setting tabIndex and the underline directly avoids the sort popup that
                        // clicking the all tab would open.
                        tabIndex=0;
                        selectTab(btnTabAll);

                        if(productsFragment!=null) {
                            productsFragment.resetQuery();
                            productsFragment.clearList();
                            productsFragment.setSearchWord(barCode);
                            productsFragment.hideNoDataText("");
                            productsFragment.getRecyclerView().setRefreshingMoveDelta(true);
                        }
                    }
                }
            }
            else if(requestCode==categoryRequestCode){
                Category category=(Category)data.getSerializableExtra("category");
                if(category!=null){
                    selectedCategory=category;
                    mCategory.setText(selectedCategory.name);
                    categoryId = selectedCategory.sid;
                    productsFragment.setCategory(selectedCategory);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab "all" opens the sort popup and returns. Coming from another tab, the tab filters
            // are cleared and the list reloads; otherwise it reloads only when a sort option is tapped.
            case R.id.tab_all:
                if(productsFragment!=null) {
                    productsFragment.resetQuery();
                    if(tabIndex!=0) {
                        productsFragment.clearList();
                        productsFragment.reload();
                    }
                }
                tabIndex=0;
                selectTab(btnTabAll);
                // The sort popup is inflated again on every tap and shown 4px above the tab's
                // lower edge. Each option is highlighted from orderValue; tapping one sets orderBy
                // and order on the fragment's query, clears and reloads the list, saves orderValue
                // to globalPrefs and closes the popup.
                View tView = activity.getLayoutInflater().inflate(R.layout.popup_product_filter, null);
                final DimPopupWindow popup = new DimPopupWindow(activity, tView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.showAsDropDown(v,0,-4);
                final TextView defaultTv=(TextView)tView.findViewById(R.id.tv_default);
                defaultTv.setSelected(orderValue.equalsIgnoreCase(""));
                defaultTv.setTextColor(getResources().getColor(defaultTv.isSelected()?R.color.themeColor:R.color.textColor));
                defaultTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(productsFragment!=null) {
                            productsFragment.getQuery().orderBy = "";
                            productsFragment.getQuery().order= "";
                            productsFragment.clearList();
                            productsFragment.reload();
                        }

                        defaultTv.setSelected(true);
                        orderValue="";
                        globalPrefs.put(orderPrefKey,orderValue).commit();
                        popup.dismiss();
                    }
                });
                final TextView newTv=(TextView)tView.findViewById(R.id.tv_new);
                // Each option's key pairs a field with a direction, and must equal the string
                // tested in setSelected, or no option will show as chosen when the popup reopens.
                newTv.setSelected(orderValue.equalsIgnoreCase("createTime_desc"));
                newTv.setTextColor(getResources().getColor(newTv.isSelected()?R.color.themeColor:R.color.textColor));
                newTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(productsFragment!=null) {
                            productsFragment.getQuery().orderBy = "createTime";
                            productsFragment.getQuery().order = "desc";
                            productsFragment.clearList();
                            productsFragment.reload();
                        }
                        newTv.setSelected(true);
                        orderValue="createTime_desc";
                        globalPrefs.put(orderPrefKey,orderValue).commit();
                        popup.dismiss();
                    }
                });

                final TextView priceDescTv=(TextView)tView.findViewById(R.id.tv_price_desc);
                priceDescTv.setSelected(orderValue.equalsIgnoreCase("unitPrice_desc"));
                priceDescTv.setTextColor(getResources().getColor(priceDescTv.isSelected()?R.color.themeColor:R.color.textColor));

                priceDescTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(productsFragment!=null) {
                            productsFragment.getQuery().orderBy = "unitPrice";
                            productsFragment.getQuery().order = "desc";
                            productsFragment.clearList();
                            productsFragment.reload();
                        }
                        priceDescTv.setSelected(true);
                        orderValue="unitPrice_desc";
                        globalPrefs.put(orderPrefKey,orderValue).commit();
                        popup.dismiss();
                    }
                });

                final TextView priceAscTv=(TextView)tView.findViewById(R.id.tv_price_asc);
                priceAscTv.setSelected(orderValue.equalsIgnoreCase("unitPrice_asc"));
                priceAscTv.setTextColor(getResources().getColor(priceAscTv.isSelected()?R.color.themeColor:R.color.textColor));

                priceAscTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(productsFragment!=null) {
                            productsFragment.getQuery().orderBy = "unitPrice";
                            productsFragment.getQuery().order = "asc";
                            productsFragment.clearList();
                            productsFragment.reload();
                        }
                        priceAscTv.setSelected(true);
                        orderValue="unitPrice_asc";
                        globalPrefs.put(orderPrefKey,orderValue).commit();
                        popup.dismiss();
                    }
                });

                final TextView proDescTv=(TextView)tView.findViewById(R.id.tv_pro_desc);
                proDescTv.setSelected(orderValue.equalsIgnoreCase("productNumber_desc"));
                proDescTv.setTextColor(getResources().getColor(proDescTv.isSelected()?R.color.themeColor:R.color.textColor));

                proDescTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(productsFragment!=null) {
                            productsFragment.getQuery().orderBy = "productNumber";
                            productsFragment.getQuery().order = "desc";
                            productsFragment.clearList();
                            productsFragment.reload();
                        }
                        proDescTv.setSelected(true);
                        orderValue="productNumber_desc";
                        globalPrefs.put(orderPrefKey,orderValue).commit();
                        popup.dismiss();
                    }
                });

                final TextView proAscTv=(TextView)tView.findViewById(R.id.tv_pro_asc);
                proAscTv.setSelected(orderValue.equalsIgnoreCase("productNumber_asc"));
                proAscTv.setTextColor(getResources().getColor(proAscTv.isSelected()?R.color.themeColor:R.color.textColor));

                proAscTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(productsFragment!=null) {
                            productsFragment.getQuery().orderBy = "productNumber";
                            productsFragment.getQuery().order = "asc";
                            productsFragment.clearList();
                            productsFragment.reload();
                        }
                        proAscTv.setSelected(true);
                        orderValue="productNumber_asc";
                        globalPrefs.put(orderPrefKey,orderValue).commit();
                        popup.dismiss();
                    }
                });
                // return skips the shared reload below, since this case has already reloaded
                // wherever it needed to.
                return;

            // The filter tabs reset the query, set one of onlyNewArrival, onlyRecommended or
            // onlySpecialPrice to 1, and break to the single reload after the switch; without a
            // fragment they only move the underline.
            case R.id.tab_new:
                tabIndex=1;
                selectTab(btnTabNew);
                if(productsFragment!=null) {
                    productsFragment.resetQuery();
                    productsFragment.getQuery().onlyNewArrival = 1;
                }
                else {
                    return;
                }
                break;
            case R.id.tab_recommended:
                tabIndex=2;
                selectTab(btnTabRecommended);
                if(productsFragment!=null) {
                    productsFragment.resetQuery();
                    productsFragment.getQuery().onlyRecommended = 1;
                }
                else {
                    return;
                }
                break;
            case R.id.tab_promo:
                tabIndex=3;
                selectTab(btnTabPromo);
                if(productsFragment!=null) {
                    productsFragment.resetQuery();
                    productsFragment.getQuery().onlySpecialPrice = 1;
                }
                else {
                    return;
                }
                break;
            default:
                return;
        }
        productsFragment.reload();
    }
    @Override
    protected void onDestroy() {
        // Clears the application's mallProducts and asks it to refresh carts before this
        // activity's own fields are dropped.
        KFTApplication.getInstance().mallProducts = null;
        KFTApplication.getInstance().refreshCarts();
        // A sync still waiting is sent now, while the runnable can still read cart.
        if (syncHandler != null) {
            syncHandler.removeCallbacks(syncRunnable);
            syncRunnable.run();
        }
        cart = null;
        productsFragment = null;
        categoriesFragment = null;
        super.onDestroy();
    }

    /**
     * The camera permission result arrives here under permissionRequestCode; a grant in the first
     * slot opens the scanner and a refusal shows a toast.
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
            }
            break;
        }
    }

    /**
     * Every return to the screen reloads the fragment's list and re-reads the cart summary, which
     * also picks up changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (productsFragment != null) {
            productsFragment.refreshList();
        }
        refreshCart();
    }

    @Override
    protected void initViews() {
        orderPrefKey="SEARCH_ORDER_BY";

        int selectTabIndex=0;
        Intent intent=getIntent();
        if(intent!=null) {
            // A serialized category extra takes priority over the database lookup by categoryId
            // further down; a true search extra makes the search bar open at the end of setup.
            categoryId=intent.getIntExtra("categoryId",-1);
            parentId=intent.getIntExtra("parentId",0);
            tab=intent.getStringExtra("tab");
            searchWord=intent.getStringExtra("searchWord");
            if(intent.hasExtra("category")) {
                this.selectedCategory = (Category)intent.getSerializableExtra("category");
            }
            if(intent.hasExtra("search")) {
                selectTabIndex=intent.getBooleanExtra("search",false)?1:0;
            }
        }

        // The back arrow opens the main screen on tab 1 and finishes this one.
        mLeft.setOnClickListener((v)->{
            Bundle bundle=new Bundle();
            bundle.putInt("selectTabIndex",1);
            UIHelper.jumpActivityWithBundle(activity,MainActivity.class,bundle);
            terminate(v);
        });

        globalPrefs = KFTApplication.getInstance().getGlobalPrefs();
        orderValue=globalPrefs.getString(orderPrefKey,"");

        appPrefs = KFTApplication.getInstance().getAppStorePrefs();
        // mallStoreId and userId key every cart and category lookup in this activity; mallStoreId
        // is 0 when it was never stored.
        mallStoreId=appPrefs.getLong("mallStoreId",0);
        userId = KFTApplication.getInstance().getLoginUserID();
        enableHelixPrice=appPrefs.getBoolean("appEnableHelixPrice",false);
        priceGroup=appPrefs.getString("appDefaultPriceGroup","");

        if(mTitle!=null) {
            mTitle.setText(appPrefs.getString("storeName", null));
        }
        // The first tap opens the search bar and keyboard. A tap while the bar is open submits:
        // empty text puts the product fragment back, and any other text builds a new search
        // fragment, with all newInstance arguments 0, in search mode with the current currency and
        // cell size.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchBar.getVisibility()==View.VISIBLE){
                    if(StringUtils.isEmpty(etSearch.getText().toString())&&productsFragment!=null){
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,productsFragment).commit();
                    }else{
                        searchFragment=StoreProductsFragment.newInstance(0,0,0,0);
                        searchFragment.setSearchMode(true);
                        searchFragment.setCurrency(selectedCurrency);
                        searchFragment.clearList();
                        searchFragment.setSearchWord(etSearch.getText().toString());
                        searchFragment.setItemSize(itemHeight,itemWidth);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,searchFragment).commit();
                        searchFragment.setUserVisibleHint(true);

                        UIHelper.hideSystemKeyBoard(etSearch);
                    }
                }else {
                    searchBar.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();

                    UIHelper.showSystemKeyBoard(etSearch);
                }
            }
        });

        etSearch.setText(searchWord);
        // Submitting from the keyboard follows the same path as the search button, using the
        // submitted text; with empty text and no product fragment, a search fragment is still
        // built.
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String text) {
                if(StringUtils.isEmpty(text)&&productsFragment!=null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.container,productsFragment).commit();
                }else{
                    searchFragment=StoreProductsFragment.newInstance(0,0,0,0);
                    searchFragment.setSearchMode(true);
                    searchFragment.setCurrency(selectedCurrency);
                    searchFragment.clearList();
                    searchFragment.setSearchWord(text);
                    searchFragment.setItemSize(itemHeight,itemWidth);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container,searchFragment).commit();
                    searchFragment.setUserVisibleHint(true);

                    UIHelper.hideSystemKeyBoard(etSearch);
                }
            }
        });

        // Typing keeps the product fragment's search word equal to the box's text, even when the
        // text is never submitted.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(productsFragment!=null) {
                    productsFragment.setSearchWord(etSearch.getText().toString());
                }
            }
        });

        // The label defaults to all; a category from the intent, or one found by a positive
        // categoryId in the local database, replaces it.
        mCategory.setText(getString(R.string.all));
        if(selectedCategory==null&&categoryId>0) {
            selectedCategory=ProductDbHelper.getInstance().findCategory(mallStoreId,categoryId);
        }
        if(selectedCategory!=null) {
            mCategory.setText(selectedCategory.name);
        }
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jumpActivityWithBundleForResult(activity, CategoryActivity.class,null,categoryRequestCode);
            }
        });

        // Layouts cycle COL1, COL2, COL3 and back to COL1, with the tag on ivShow holding the
        // current one. An unknown stored value keeps two columns; clicking then changes no setting
        // but still rebuilds the list.
        final SharePreferenceUtils showTypePrefs = KFTApplication.getInstance().getGlobalPrefs();
        String showType = showTypePrefs.getString("storeProductShowType", "COL2");
        if (showType.equalsIgnoreCase("COL1")) {
            ivShow.setImageResource(R.drawable.selector_menu_two);
            columnCount=1;
        } else if (showType.equalsIgnoreCase("COL2")) {
            ivShow.setImageResource(R.drawable.selector_menu_three);
            columnCount=2;
        } else if (showType.equalsIgnoreCase("COL3")) {
            ivShow.setImageResource(R.drawable.selector_menu_one);
            columnCount=3;
        }
        ivShow.setTag(showType);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("COL1")) {
                    v.setTag("COL2");
                    columnCount = 2;
                    showTypePrefs.put("storeProductShowType", "COL2").commit();
                    ivShow.setImageResource(R.drawable.selector_menu_three);
                } else if (v.getTag().toString().equalsIgnoreCase("COL2")) {
                    v.setTag("COL3");
                    columnCount = 3;
                    showTypePrefs.put("storeProductShowType", "COL3").commit();
                    ivShow.setImageResource(R.drawable.selector_menu_one);
                } else if (v.getTag().toString().equalsIgnoreCase("COL3")) {
                    columnCount = 1;
                    v.setTag("COL1");
                    showTypePrefs.put("storeProductShowType", "COL1").commit();
                    ivShow.setImageResource(R.drawable.selector_menu_two);
                }
                // tab is cleared so the rebuilt fragment ignores the intent's tab extra, and
                // showProductList keeps the current tabIndex and reapplies its filter by clicking
                // that tab.
                tab=null;
                computeItemSize(columnCount);
                showProductList(tabIndex);
            }
        });

        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the request goes out, and the scanner is opened from
                // onRequestPermissionsResult instead.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CAMERA
                    }, permissionRequestCode);
                } else {
                    openScanner();
                }
            }
        });

        flShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cart, the main screen is asked to show tab 2, both by broadcast and by
                // bundle; otherwise the cart's details screen opens with its ID.
                Bundle bundle=null;
                Class<?> clsActivity=null;
                if (cart == null) {
                    Intent intent=new Intent("ptu2.action.switch.main.tab");
                    intent.putExtra("selectTabIndex",2);
                    sendBroadcast(intent);
                    bundle=new Bundle();
                    bundle.putInt("selectTabIndex",2);
                    clsActivity = MainActivity.class;
                } else {
                    bundle=new Bundle();
                    bundle.putLong("cartId", cart.ID);
                    clsActivity = CartDetailsActivity.class;
                }

                UIHelper.jumpActivityWithBundle(activity,clsActivity,bundle);
            }
        });

        // Cell size must be computed before showProductList, which passes itemHeight and itemWidth
        // to the new fragment.
        computeItemSize(columnCount);
        btnTabAll.setOnClickListener(this);
        btnTabNew.setOnClickListener(this);
        btnTabRecommended.setOnClickListener(this);
        btnTabPromo.setOnClickListener(this);

        showProductList(0);


        // The currency sheet opens only once loadCurrencies has filled currencies; before that, or
        // when there are none, the tap does nothing.
        tvCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isEmpty(currencies)) {
                    return;
                }

                currencyTitle.setText(R.string.select_currency);
                currencyDialog.show();
            }
        });

        final View bottomDialogView = View.inflate(activity, R.layout.bottom_sheet_listview, null);
        currencyTitle = (TextView) bottomDialogView.findViewById(R.id.tv_title);
        currencyList = (RecyclerView) bottomDialogView.findViewById(R.id.recycleView);
        currencyDialog = new BottomSheetDialog(activity);
        currencyDialog.setContentView(bottomDialogView);
        bottomDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currencyDialog != null) {
                    currencyDialog.dismiss();
                }
            }
        });

        // Requested only after the bottom sheet and its list exist, because the presenter answers
        // through cart(), which calls loadCurrencies, whose subscriber sets up currencyList.
        presenter.getUserCart(mallStoreId, userId);

        // The category drawer fragment is loaded with the store URL and marked with the current
        // selection.
        categoriesFragment = CategoriesFragment.newInstance(KFTApplication.getInstance().getStoreUrl(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_left_content, categoriesFragment).commit();
        categoriesFragment.setUserVisibleHint(true);
        categoriesFragment.selectCategory(selectedCategory, false);
        // Choosing a sub-category in the drawer hides the next-category offer, applies the
        // category to both fragments and closes the drawer if it is open.
        categoriesFragment.setSubCategoryListener((position, category) -> {

            mNextCategory.setVisibility(View.GONE);
            selectedCategory = category;
            mCategory.setText(selectedCategory.name);
            categoryId = selectedCategory.sid;

            productsFragment.setCategory(selectedCategory);
            if(searchFragment!=null) {
                searchFragment.setCategory(selectedCategory);
            }

            if(drawerLayout.isDrawerOpen(Gravity.START)){
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        // Taking the offered next category applies the category kept in the tag, moves the
        // underline to the all tab without changing tabIndex, and refreshes the drawer's
        // highlight.
        mNextCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextCategory.setVisibility(View.GONE);
                selectedCategory = (Category) mNextCategory.getTag();
                mCategory.setText(selectedCategory.name);
                categoryId = selectedCategory.sid;

                productsFragment.setCategory(selectedCategory);
                if(searchFragment!=null) {
                    searchFragment.setCategory(selectedCategory);
                }

                selectTab(btnTabAll);

                if(categoriesFragment!=null) {
                    categoriesFragment.selectCategory(selectedCategory, false);
                    categoriesFragment.onRefresh();
                }
            }
        });

        // The search bar is opened only after everything above is set up, so the click handler
        // finds its fields ready.
        if(selectTabIndex!=0){
            btnSearch.performClick();
        }
    }
}
