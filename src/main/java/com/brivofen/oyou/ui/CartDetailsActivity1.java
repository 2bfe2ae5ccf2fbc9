/*
 * Shows one saved cart's lines, item count and total price for a mall store, lets the user pick
 * the cart's currency, and sends them on to place the order. initViews loads the cart from the
 * "cartId" extra. It then either builds the currency list from stored prefs at once or calls
 * loadSettings, whose result handler runs showCart and initCurrencies. showCart creates the
 * CartDetailsFragment that lists the lines. Its callbacks, and switchCartCurrency after a new
 * pick, call updateCartSummary, which writes the totals to the labels and back into the cart row.
 * cart, storeSettings, unitLabels, saleSpecType and selectedCurrency are shared across these
 * steps: showCart needs storeSettings, and updateCartSummary needs the unit labels and sale unit
 * that showCart sets.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.rep.HandyMemosData;
import com.brivofen.api.bean.req.ReqHandyMemo;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.StoreApi2;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.CurrenciesAdapter;
import com.brivofen.oyou.ui.fragment.CartDetailsFragment;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Relies on TitleBaseActivity for tvTitle, activity, rxManager, terminate and the toast helpers;
 * getLayoutId and getTitleText give that base its layout and title.
 */
public class CartDetailsActivity1 extends TitleBaseActivity {
    private long mallStoreId;
    private long userId;
    /**
     * Cart row looked up by the "cartId" extra. initViews closes the page when it is missing, so
     * the other methods use it without a null check; updateCartSummary and switchCartCurrency
     * rewrite and save its totals and currency fields.
     */
    private Cart cart;
    /**
     * Currencies parsed from the base, second and third currency prefs, at most three. While it is
     * null or empty, tapping the currency label does nothing.
     */
    private List<CurrencySettings> currencies;
    /**
     * The currency whose code matches the cart's, else the first listed, else the one saved under
     * "appSelectCurrency"; a pick in the sheet replaces it.
     */
    private CurrencySettings selectedCurrency;
    private BottomSheetDialog bottomSheetDialog;
    private TextView titleView;
    private RecyclerView recyclerView;
    private CurrenciesAdapter currenciesAdapter;
    /**
     * Set by loadSettings: parsed from cached JSON or left blank when offline, taken from the
     * server reply when online, and null after a failed reply.
     */
    private SystemSettings systemSettings;
    /**
     * Cached settings row for the cart's store. It is null until loaded or created by
     * loadSettings, and showCart cannot run without it.
     */
    private AppMallStoreSettings storeSettings;
    private SharePreferenceUtils prefs;
    /**
     * Response that switchCartCurrency builds from database reads and hands to its own subscriber.
     */
    private ResData<CartData> cartResponse;
    /**
     * Maps a pack unit's label to the display name the store uses; built in showCart.
     */
    private Map<String, String> unitLabels;
    /**
     * Default sale unit. When its display name differs from the single unit's, the count label
     * shows both quantities.
     */
    private PackUnit saleSpecType;
    /**
     * Null until showCart has run, which needs storeSettings to be present.
     */
    private CartDetailsFragment detailsFragment;
    private String fromType;

    /**
     * The title bar's right-hand text, used on this page as the currency button.
     */
    @BindView(R.id.tv_right)
    TextView tvCurrency;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;

    @Override
    public int getTitleText() {
        return R.string.order_pay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cart_details;
    }

    /*
     * requestCode 1: a cart item was deleted ("del") or updated ("upd").
     * requestCode 2: the order page finished with RESULT_OK, so this page closes too.
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String type = data.getStringExtra("type");
            if (type.equalsIgnoreCase("del")) {
                // A missing "position" extra reads as -1, so no item is removed.
                int pos = data.getIntExtra("position", -1);
                if (pos > -1) {
                    detailsFragment.removeItemAt(pos);
                }
            } else if (type.equalsIgnoreCase("upd")) {
                detailsFragment.onRefresh();
            }
        } else if (requestCode == 2) {
            terminate(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list each time the page returns to the front; before showCart the fragment
        // is null and this step is skipped.
        if (detailsFragment != null) {
            detailsFragment.onRefresh();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        Intent data = getIntent();
        if (data != null) {
            // A missing "cartId" extra is read as id 0.
            cart = DaoHelper.getInstance().getCart(data.getLongExtra("cartId", 0));
            fromType = data.getStringExtra("fromType");
        }
        // Nothing below can run without a cart, so the page shows a message and closes.
        if (cart == null) {
            showToast2(getString(R.string.must_have_choose_shop));
            terminate(null);
            return;
        }
        tvTitle.setText(cart.storeName);
        tvCurrency.setText(cart.currencyName);
        // The total reads zero until updateCartSummary fills it.
        tvTotalPrice.setText("0" + cart.currencyName);
        tvCurrency.setVisibility(View.VISIBLE);
        tvCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only after initCurrencies has filled the list.
                if (ListUtils.isEmpty(currencies)) {
                    return;
                }
                titleView.setText(R.string.select_currency);
                bottomSheetDialog.show();
            }
        });
        // The app store prefs hold the currency entries and the sale defaults this page reads.
        prefs = KFTApplication.getInstance().getAppStorePrefs();
        mallStoreId = cart.appMallStoreId;
        userId = cart.appUserId;
        // Null when this store's settings were never saved; loadSettings then creates them.
        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
        View sheetView = View.inflate(activity, R.layout.bottom_sheet_listview, null);
        titleView = (TextView) sheetView.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) sheetView.findViewById(R.id.recycleView);
        // The sheet wraps the currency list, whose RecyclerView initCurrencies fills.
        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(sheetView);
        View iconClose = sheetView.findViewById(R.id.iv_close);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });

        String storeUrl = KFTApplication.getInstance().getStoreUrl();
        // For the current store with cached settings, currencies come straight from the stored
        // prefs. Otherwise settings are loaded first, and initCurrencies runs when that load
        // finishes; without cached settings the cart is shown then too.
        if (storeSettings != null && cart.storeUrl.equalsIgnoreCase(storeUrl)) {
            initCurrencies();
        } else {
            MallStore mallStore = new MallStore();
            mallStore.sid = cart.appMallStoreId;
            mallStore.storeName = cart.storeName;
            mallStore.logoUrl = cart.storeLogoUrl;
            mallStore.url = cart.storeUrl;
            loadSettings(mallStore);
        }
        // With cached settings from a different store URL, the cart is shown now with them, while
        // loadSettings still reloads and then rebuilds the currencies.
        if (storeSettings != null) {
            showCart();
        }
    }

    /**
     * Builds the unit labels, the default sale unit and the cart's list from storeSettings, which
     * must be set.
     */
    private void showCart() {
        UnitNameMap unitNameMap = new UnitNameMap();
        unitLabels = unitNameMap.buildUnitNames(storeSettings);
        // The stored default package type is turned into a PackUnit by the application.
        saleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType(storeSettings.defaultSalePackageType);
        detailsFragment = CartDetailsFragment.newInstance(
                cart,
                storeSettings,
                saleSpecType,
                selectedCurrency
        );
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container.
        transaction.replace(R.id.container, detailsFragment).commit();
        detailsFragment.setUserVisibleHint(true);
        detailsFragment.setSource(fromType);
        // Only the update and load callbacks act, and each recounts the totals from the database.
        detailsFragment.setListener(new CartDetailsFragment.CartDetailsListener() {
            @Override
            public void onItemClicked(CartDetail item, int position) {
            }

            @Override
            public void onItemDeleted(CartDetail item) {
            }

            @Override
            public void onCartUpdated(boolean refreshHome) {
                // Passing null makes updateCartSummary read fresh totals for the cart's store and
                // user.
                updateCartSummary(null);
                // The changed cart is marked and handed to the main menu, which uploads it.
                DaoHelper.getInstance().setIsSyncDetails(cart);
                KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
            }

            @Override
            public void onCartLoaded(CartData cartData) {
                updateCartSummary(null);
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
            }

            @Override
            public void onLoadingStateChanged(boolean isLoading) {
            }
        });
        // Fills the totals from the database at once, before the fragment reports its own load.
        updateCartSummary(null);
    }

    /**
     * Shows a summary's count and price and copies its totals into the cart row, which is then
     * saved. A null summary is read from the database for the cart's store and user. It needs the
     * unitLabels and saleSpecType that showCart sets.
     */
    private void updateCartSummary(CartSummary summary) {
        if (summary == null) {
            summary = DaoHelper.getInstance().getCartSummary(cart.appMallStoreId, cart.appUserId);
        }
        String label = unitLabels.get(PackUnit.Unit.getLabel());
        String packageDesc = unitLabels.get(saleSpecType.getLabel());
        // The count is the single-unit quantity with its display name. For example, a sum of 24
        // with "pcs" gives "24pcs", digits as NumericFormat formats them.
        String desc = NumericFormat.formatDouble(summary.sumNumber) + label;
        // When the sale unit's name differs, the packed quantity is appended. For example, a
        // packed sum of 2 with "box" turns "24pcs" into "24pcs/2box". Equal names leave it out.
        if (!packageDesc.equalsIgnoreCase(label)) {
            desc += "/" + NumericFormat.formatDouble(summary.sumPackingNumber) + packageDesc;
        }
        summary.desc = desc;
        tvNumber.setText(desc);
        tvTotalPrice.setText(NumericFormat.formatDigitToStr(summary.sumTotalPrice) + cart.currencyName);
        // update cart model
        cart.total = summary.total;
        cart.sumNumber = summary.sumNumber;
        cart.sumPackingNumber = summary.sumPackingNumber;
        cart.sumTotalPrice = summary.sumTotalPrice;
        DaoHelper.getInstance().insertOrReplace(cart);
    }


    /**
     * Opens ReportOrderActivity with request code 2, passing the cart's id, user and store. A cart
     * whose total is zero or less only shows a toast. A RESULT_OK answer closes this page in
     * onActivityResult.
     */
    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        if (cart.total <= 0) {
            showToastById(R.string.no_data);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        bundle.putLong("appUserId", cart.appUserId);
        bundle.putLong("appMallStoreId", cart.appMallStoreId);
        UIHelper.jumpActivityWithBundleForResult(activity, ReportOrderActivity.class, bundle, 2);
    }

    /**
     * Builds the picker list from the base, second and third currency prefs, in that order,
     * skipping empty ones. Each entry whose code matches the cart's currency code, case ignored,
     * becomes selectedCurrency and is saved as "appSelectCurrency", so the last match wins. With
     * no match the first entry is selected but not saved. An empty list leaves selectedCurrency
     * and the picker untouched. It ends by showing the chosen currency.
     */
    private void initCurrencies() {
        // True once any pref currency matched the cart's code.
        boolean reset = false;
        List<CurrencySettings> items = new ArrayList<>();
        String baseCurrency = prefs.getString("appBaseCurrency", null);
        String secondCurrency = prefs.getString("appSecondCurrency", null);
        String thirdCurrency = prefs.getString("appThirdCurrency", null);
        if (!StringUtils.isEmpty(baseCurrency)) {
            CurrencySettings base = Json2Bean.getT(baseCurrency, CurrencySettings.class);
            items.add(base);
            if (base.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                selectedCurrency = base;
                prefs.put("appSelectCurrency", baseCurrency).commit();
                reset = true;
            }
        }
        if (!StringUtils.isEmpty(secondCurrency)) {
            CurrencySettings second = Json2Bean.getT(secondCurrency, CurrencySettings.class);
            items.add(second);
            if (second.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                selectedCurrency = second;
                prefs.put("appSelectCurrency", secondCurrency).commit();
                reset = true;
            }
        }
        if (!StringUtils.isEmpty(thirdCurrency)) {
            CurrencySettings third = Json2Bean.getT(thirdCurrency, CurrencySettings.class);
            items.add(third);
            if (third.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                selectedCurrency = third;
                prefs.put("appSelectCurrency", thirdCurrency).commit();
                reset = true;
            }
        }
        if (!reset && !items.isEmpty()) {
            selectedCurrency = items.get(0);
        }
        currencies = items;
        if (!ListUtils.isEmpty(currencies)) {
            currenciesAdapter = new CurrenciesAdapter(activity, currencies);
            // The adapter marks the selected row by currency type.
            if (selectedCurrency != null && selectedCurrency.entity != null) {
                currenciesAdapter.setSelectedType(selectedCurrency.entity.type);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor)));
            recyclerView.setAdapter(currenciesAdapter);
            // A pick saves the currency as "appSelectCurrency", relabels the button, closes the
            // sheet and reprices the cart through switchCartCurrency.
            currenciesAdapter.setOnSelectListener(new CurrenciesAdapter.OnCurrencySelectListener() {
                @Override
                public void onCurrencySelected(int position, CurrencySettings currency) {
                    selectedCurrency = currency;
                    KFTApplication.getInstance().getAppStorePrefs()
                            .put("appSelectCurrency", Json2Bean.toJsonFromBean(currency)).commit();
                    tvCurrency.setText(currency.entity.name);
                    bottomSheetDialog.dismiss();
                    // No fragment exists while the store's settings could not be loaded.
                    if (detailsFragment != null) detailsFragment.setCurrency(selectedCurrency);
                    switchCartCurrency(selectedCurrency);
                }
            });
        }
        showSelectedCurrency();
    }

    /**
     * When no currency was chosen from the list, it falls back to the one saved under
     * "appSelectCurrency". It then passes that currency to the fragment and shows its name. Any
     * exception, such as from parsing the saved JSON, is caught and ignored, which leaves the
     * label as it was.
     */
    private void showSelectedCurrency() {
        try {
            if (selectedCurrency == null) {
                selectedCurrency = Json2Bean.getT(prefs.getString("appSelectCurrency", null), CurrencySettings.class);
            }
            if (selectedCurrency != null) {
                detailsFragment.setCurrency(selectedCurrency);
                tvCurrency.setText(selectedCurrency.entity.name);
                return;
            }
            // With no currency found, the label shows the cart's own currency.
            tvCurrency.setText(cart.currencyName);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolves the store's settings inside an Rx chain. The subscriber then shows the cart if it
     * was still waiting for settings and rebuilds the currencies. Offline, systemSettings comes
     * from the cached settings JSON, or stays blank, and gets its currency list from the three
     * prefs; nothing is saved in that case. Online, a settings request and two memo requests go to
     * the store's URL, and each has its own subscriber. The map step returns whatever
     * systemSettings holds when it ends.
     */
    public void loadSettings(final MallStore store) {
        // Reset before each load; only the branches below set it again.
        systemSettings = null;
        rxManager.add(
                Observable.just("common")
                        .map(new Func1<String, SystemSettings>() {
                            @Override
                            public SystemSettings call(String s) {
                                SharePreferenceUtils prefs = KFTApplication.getInstance().getAppStorePrefs();
                                if (!KFTApplication.getInstance().hasNetwork()) {
                                    systemSettings = new SystemSettings();
                                    // Without cached JSON the blank SystemSettings stays, with
                                    // only Currencies filled below.
                                    if (storeSettings != null && !StringUtils.isEmpty(storeSettings.commonSettingsJson)) {
                                        systemSettings = Json2Bean.getT(storeSettings.commonSettingsJson, SystemSettings.class);
                                    }
                                    List<CurrencySettings> items = new ArrayList<>();
                                    String baseCurrency = prefs.getString("appBaseCurrency", null);
                                    String secondCurrency = prefs.getString("appSecondCurrency", null);
                                    String thirdCurrency = prefs.getString("appThirdCurrency", null);
                                    if (!StringUtils.isEmpty(baseCurrency)) {
                                        CurrencySettings base = Json2Bean.getT(baseCurrency, CurrencySettings.class);
                                        items.add(base);
                                    }
                                    if (!StringUtils.isEmpty(secondCurrency)) {
                                        CurrencySettings second = Json2Bean.getT(secondCurrency, CurrencySettings.class);
                                        items.add(second);
                                    }
                                    if (!StringUtils.isEmpty(thirdCurrency)) {
                                        CurrencySettings third = Json2Bean.getT(thirdCurrency, CurrencySettings.class);
                                        items.add(third);
                                    }
                                    systemSettings.Currencies = items;
                                } else {
                                    // Requests go to the cart's store.
                                    StoreApi2 storeApi = new StoreApi2(store.url);
                                    storeApi.fetchCommonSettings().subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity) {
                                        @Override
                                        protected void _onNext(ResData<SystemSettings> res, int reqId) {
                                            handleSettings(res, reqId);
                                        }

                                        @Override
                                        protected void _onError(String message) {
                                        }

                                        protected void handleSettings(ResData<SystemSettings> res, int reqId) {
                                            // A missing or failed reply clears systemSettings and
                                            // empties all of the app store prefs, including the
                                            // currency and sale defaults this page reads.
                                            if (res == null || res.error.code != 0) {
                                                systemSettings = null;
                                                prefs.clear().commit();
                                            } else {
                                                systemSettings = res.data;
                                                // Creates the settings row when none is cached. It
                                                // fills in the store's identity, the store and
                                                // settings JSON, and the unit names before saving.
                                                // An empty pack unit gets a blank name, and an empty
                                                // single unit gets the app's own unit string.
                                                if (storeSettings == null) {
                                                    storeSettings = new AppMallStoreSettings();
                                                }
                                                storeSettings.appMallStoreId = store.sid;
                                                storeSettings.storeName = store.storeName;
                                                storeSettings.storeUrl = store.url;
                                                storeSettings.mallStoreJson = Json2Bean.toJsonFromBean(store);
                                                storeSettings.commonSettingsJson = Json2Bean.toJsonFromBean(systemSettings);
                                                storeSettings.boxUnit = StringUtils.isEmpty(systemSettings.BoxUnit.value) ? "" : systemSettings.BoxUnit.value;
                                                storeSettings.bigBagUnit = StringUtils.isEmpty(systemSettings.BigBagUnit.value) ? "" : systemSettings.BigBagUnit.value;
                                                storeSettings.bagUnit = StringUtils.isEmpty(systemSettings.BagUnit.value) ? "" : systemSettings.BagUnit.value;
                                                storeSettings.unitUnit = StringUtils.isEmpty(systemSettings.UnitUnit.value) ? getString(R.string.unit) : systemSettings.UnitUnit.value;
                                                DaoHelper.getInstance().insertOrReplace(storeSettings);
                                            }
                                            // The default sale package type pref, which defaults
                                            // to the unit label, picks saleSpecType. Box and
                                            // BigBag labels are checked first, then Bag; any other
                                            // text leaves it as Unit.
                                            String def = prefs.getString("appDefaultSalePackageType",
                                                    PackUnit.Unit.getLabel());
                                            saleSpecType = PackUnit.Unit;
                                            if (def.equalsIgnoreCase(PackUnit.Box.getLabel())) {
                                                saleSpecType = PackUnit.Box;
                                            } else if (def.equalsIgnoreCase(PackUnit.BigBag.getLabel())) {
                                                saleSpecType = PackUnit.BigBag;
                                            } else {
                                                if (!def.equalsIgnoreCase(PackUnit.Bag.getLabel())) {
                                                    return;
                                                }
                                                saleSpecType = PackUnit.Bag;
                                            }
                                        }
                                    });

                                    // Color memos
                                    ReqHandyMemo req = new ReqHandyMemo();
                                    req.limit = 999;
                                    req.type = "ProductColorOption";
                                    storeApi.getHandyMemos(req)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                                @Override
                                                protected void _onNext(ResData<HandyMemosData> res, int reqId) {
                                                    handleMemos(res, reqId);
                                                }

                                                @Override
                                                protected void _onError(String message) {
                                                }

                                                protected void handleMemos(ResData<HandyMemosData> res, int reqId) {
                                                    if (res.error.code != 0) {
                                                        return;
                                                    }
                                                    if (res.data == null || ListUtils.isEmpty(res.data.records)) {
                                                        return;
                                                    }
                                                    DaoHelper.getInstance().saveHandyMemos(
                                                            store.sid,
                                                            KFTApplication.getInstance().getLoginUserID(),
                                                            res.data.records
                                                    );
                                                }
                                            });
                                    // order memos
                                    req = new ReqHandyMemo();
                                    req.limit = 999;
                                    req.type = "SaleOrderMemo";
                                    storeApi.getHandyMemos(req)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ProgressSubscriber<ResData<HandyMemosData>>(activity) {
                                                @Override
                                                protected void _onNext(ResData<HandyMemosData> res, int reqId) {
                                                    handleMemos(res, reqId);
                                                }

                                                @Override
                                                protected void _onError(String message) {
                                                }

                                                protected void handleMemos(ResData<HandyMemosData> res, int reqId) {
                                                    if (res.error.code != 0) {
                                                        return;
                                                    }
                                                    if (res.data == null || ListUtils.isEmpty(res.data.records)) {
                                                        return;
                                                    }
                                                    DaoHelper.getInstance().saveHandyMemos(
                                                            store.sid,
                                                            KFTApplication.getInstance().getLoginUserID(),
                                                            res.data.records
                                                    );
                                                }
                                            });
                                }
                                return systemSettings;
                            }
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<SystemSettings>(activity, getString(R.string.loading)) {
                            @Override
                            protected void _onNext(SystemSettings res, int reqId) {
                                handleLoaded(res, reqId);
                            }

                            @Override
                            protected void _onError(String message) {
                                // A failure in the map step only shows its message; the cart and
                                // the currencies stay as they were.
                                ToastUtil.getInstance().showToast(activity, message);
                            }

                            protected void handleLoaded(SystemSettings res, int reqId) {
                                // showCart runs only when it has not run yet and settings now
                                // exist. It runs before initCurrencies so that the chosen currency
                                // can reach the new fragment.
                                if (detailsFragment == null && storeSettings != null) {
                                    showCart();
                                }
                                initCurrencies();
                            }
                        }));
    }

    /**
     * 切换购物车中的货币.
     *
     * @param currencySettings 要切换到的货币
     */
    public void switchCartCurrency(CurrencySettings currencySettings) {
        // Cleared so the map step builds a fresh response.
        cartResponse = null;
        rxManager.add(
                Observable.just("changeCartCurrency")
                        .map(new Func1<String, ResData<CartData>>() {
                            @Override
                            public ResData<CartData> call(String v) {
                                // The helix price flag and the default price group are passed to
                                // changeCartCurrency with the new currency, which reprices the
                                // stored lines for this store and user.
                                boolean isHelixPrice = prefs.getBoolean("appEnableHelixPrice", false);
                                String defPriceGroup = prefs.getString("appDefaultPriceGroup", "");
                                Cart cart = CartDetailsActivity1.this.cart;
                                cart.currencyId = currencySettings.entity.id;
                                cart.currencyCode = currencySettings.entity.code;
                                cart.currencyName = currencySettings.entity.name;
                                // Every "ID" in the currency type is removed before storing, so a
                                // type "FooID" becomes "Foo".
                                cart.currencyType = currencySettings.entity.type.replace("ID", "");
                                DaoHelper.getInstance().changeCartCurrency(
                                        cart.appMallStoreId,
                                        cart.appUserId,
                                        currencySettings,
                                        defPriceGroup,
                                        isHelixPrice
                                );
                                // Totals are recounted after repricing and saved on the cart row.
                                CartSummary summary = DaoHelper.getInstance()
                                        .getCartSummary(cart.appMallStoreId, cart.appUserId);
                                cart.sumTotalPrice = summary.sumTotalPrice;
                                cart.sumNumber = summary.sumNumber;
                                cart.sumPackingNumber = summary.sumPackingNumber;
                                cart.total = summary.total;
                                DaoHelper.getInstance().insertOrReplace(cart);

                                // The response is assembled from DaoHelper reads rather than a
                                // server reply.
                                cartResponse = new ResData<>();
                                CartData data = new CartData();
                                data.records = DaoHelper.getInstance().getCartDetails(cart.appMallStoreId, cart.appUserId);
                                data.recordCount = data.records.size();
                                data.summary = summary;
                                data.cart = cart;
                                cartResponse.data = data;
                                return cartResponse;
                            }
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<ResData<CartData>>(activity,
                                getString(R.string.currency_switching)) {
                            @Override
                            protected void _onNext(ResData<CartData> res, int reqId) {
                                handleCart(res, reqId);
                            }

                            @Override
                            protected void _onError(String message) {
                            }

                            protected void handleCart(ResData<CartData> res, int reqId) {
                                // A missing response clears the list, and an empty record list is
                                // passed as an empty list rather than null.
                                if (res == null || res.data == null) {
                                    detailsFragment.setCartDetails(new ArrayList<CartDetail>());
                                } else {
                                    List<CartDetail> details = res.data.records;
                                    if (ListUtils.isEmpty(details)) {
                                        details = new ArrayList<>();
                                    }
                                    detailsFragment.setCartDetails(details);
                                }
                                updateCartSummary(res.data.summary);
                            }
                        })
        );
    }
}
