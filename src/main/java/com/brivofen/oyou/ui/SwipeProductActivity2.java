/*
 * Shows products as swipeable pages with cart buttons that act on whichever product is on screen.
 * initViews reads price and currency settings from the launching intent and the tax rates from
 * preferences. It wires the buttons and registers a refresh receiver. initData then calls
 * loadProducts, which on its first call builds the shared SwipeParameter and the pager adapter.
 * Swiping to the last page loads 20 more products from the database. The fields selectPosition and
 * currentProduct track the visible page, and every cart action refreshes that page's fragment
 * through the adapter.
 */
package com.brivofen.oyou.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.ExBaseAdapter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.oyou.ui.fragment.SkuBottomDialogFragment;
import com.brivofen.oyou.ui.fragment.SwipeProductFragment;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.lzy.imagepicker.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

// 支持多规格切换的商品详情页面
// 支持左右滑动
public class SwipeProductActivity2 extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.btn_remove_cart)
    RelativeLayout btnRemoveCart;
    @BindView(R.id.btn_minus)
    TextView btnMinus;
    @BindView(R.id.btn_plus)
    TextView btnPlus;
    @BindView(R.id.btn_add_cart)
    RelativeLayout btnAddCart;
    @BindView(R.id.ll_single_pro)
    LinearLayout llSinglePro;

    List<String> titles = new ArrayList<>();

    private Handler handler;
    private Runnable hideRunnable;

    /**
     * Query for the paged product loads: loadProducts sets its limit and offset before each
     * database read after the first page.
     */
    private ReqProduct reqProduct;
    /**
     * Number of the last load request; 0 means the first load, and each load-more increments it
     * and passes it to loadProducts as requestType.
     */
    private int page = 0;
    /**
     * Product count from ProductDbHelper, used as the denominator of the "n/total" label; it is
     * queried again on each load while it is still 0.
     */
    private int totalCount = 0;
    /**
     * Set in onPageSelected and cleared in both onNext and onError, so at most one load-more runs
     * at a time.
     */
    private boolean loadingMore;

    private SharePreferenceUtils prefs;
    private long mallStoreId;
    private int userId;

    private CurrencySettings currencySettings;

    /**
     * Comes first from the intent, then loadProducts replaces it with the app default on the first
     * load. From then on it decides the packing ratio used by the plus and minus buttons.
     */
    private PackUnit defSaleSpecType;
    private String curSpecUnit;
    /**
     * Index of the visible page, starting from the intent extra; it is kept current by
     * onPageSelected and is read by every button and by the receiver to find the fragment to
     * refresh.
     */
    private int selectPosition;
    private boolean enableBox;
    private boolean enableBigBag;
    private boolean enableBag;
    private boolean enableUnit;
    private boolean enableGroupPrice;
    private boolean enableHelixPrice;
    private String defPriceGroup;
    private String appUserPriceGroup;
    /**
     * Price group actually used for selling: it is null unless group pricing is enabled, otherwise
     * it is chosen in initViews and copied into swipeParameter.
     */
    private String salePriceGroup;
    private String currency;
    private String currencyType;
    private double exchangeRate;
    private int decimals;
    private boolean enableSaleTax;
    /**
     * Sum of the user VAT rate and the default tax rate, left at 0 when sale tax is off.
     */
    private double appTax;
    /**
     * Product on the visible page; the add-cart handler returns early while it is null.
     */
    private Product currentProduct;
    /**
     * Settings bundle that every fragment and the SKU dialog share. It is built once when
     * requestType is 0, so the cart buttons need the first load to have finished.
     */
    private SwipeParameter swipeParameter;
    private Map<String, String> specMap;

    private ExBaseAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_swipe_product2;
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;
        handler = null;
        hideRunnable = null;
        adapter = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            reqProduct = (ReqProduct) intent.getSerializableExtra("reqPro");
            selectPosition = intent.getIntExtra("selectPosition", 0);
            currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
            defSaleSpecType = (PackUnit) intent.getSerializableExtra("defSaleSpecType");
            enableGroupPrice = intent.getBooleanExtra("enableGroupPrice", false);
            enableHelixPrice = intent.getBooleanExtra("enableHelixPrice", false);
            defPriceGroup = intent.getStringExtra("defPriceGroup");
            appUserPriceGroup = intent.getStringExtra("appUserPriceGroup");
            // Example: with group pricing on, defPriceGroup "A" and appUserPriceGroup "B", the
            // group becomes "B". If the user group is empty or equals "unitPrice" in any case, it
            // stays "A".
            if (enableGroupPrice) {
                salePriceGroup = defPriceGroup;
                // 用户自定义了客户等级
                if (!StringUtils.isEmpty(appUserPriceGroup) && !appUserPriceGroup.equalsIgnoreCase("unitPrice")) {
                    salePriceGroup = appUserPriceGroup;
                }
            }
            // currencySettings is dereferenced without a null check, so the intent must carry it
            // whenever an intent exists.
            currency = currencySettings.entity.name;
            // Removes every occurrence of "ID" from the currency type string.
            currencyType = currencySettings.entity.type.replace("ID", "");
            exchangeRate = currencySettings.entity.exchangeRate;
            decimals = currencySettings.entity.decimals;
        }
        // 动态注册广播接收器
        IntentFilter filter = new IntentFilter("ptu2.action.refresh.proSumNumber");
        // The receiver needs a back reference to this activity, because onReceive reads the
        // adapter and selectPosition through it.
        receiver = new MyReceiver();
        receiver.activity = this;
        registerReceiver(receiver, filter);

        prefs = KFTApplication.getInstance().getAppStorePrefs();
        mallStoreId = prefs.getLong("mallStoreId", 0);
        userId = KFTApplication.getInstance().getLoginUserID();

        //是否开启销售税
        enableSaleTax = prefs.getBoolean("appEnableSaleTax", false);
        // Both rates are stored as strings and summed. For example "5" and "10" give 15. A value
        // that is not numeric makes Double.parseDouble throw here.
        if (enableSaleTax) {
            // 用户增值税率
            String appUserVatRate = prefs.getString("appUserVatRate", "0");
            double userTax = Double.parseDouble(appUserVatRate);
            String appDefaultTax = prefs.getString("appDefaultTax", "0");
            double defaultTax = Double.parseDouble(appDefaultTax);
            appTax = userTax + defaultTax;
        }

        // Builds the list of colour SKUs for the current product and opens the SKU picker; it also
        // runs when a fragment reports a colour click.
        btnAddCart.setOnClickListener((View v) -> {
            if (null == currentProduct) {
                return;
            }
            if (null == swipeParameter) {
                return;
            }
            rxManager.add(Observable.just("skus").map(new Func1<String, List<SkuSale>>() {
                @Override
                public List<SkuSale> call(String key) {
                    List<SkuColor> skuColors = null;
                    // The colour list is parsed from skuColorsJson only when the parsed list is
                    // empty, and the result is cached back on the product so later clicks reuse
                    // it.
                    if (ListUtils.isEmpty(currentProduct.skuColors)) {
                        if (!StringUtils.isEmpty(currentProduct.skuColorsJson)) {
                            currentProduct.skuColors = Json2Bean.getList(currentProduct.skuColorsJson, SkuColor.class);
                            skuColors = currentProduct.skuColors;
                        }
                    } else {
                        skuColors = currentProduct.skuColors;
                    }
                    if (ListUtils.isEmpty(skuColors)) {
                        skuColors = new ArrayList<>();
                    }
                    currentProduct.hasSkuColor = skuColors.size() > 0;
                    List<SkuSale> skuSalesList = new ArrayList<>();
                    // One SkuSale per colour, carrying its background colour, name and sizes; for
                    // example two colours give two entries.
                    if (currentProduct.hasSkuColor) {
                        for (int i = 0; i < skuColors.size(); i++) {
                            SkuSale skuSale = new SkuSale();
                            skuSale.bgColor = skuColors.get(i).bgColor;
                            skuSale.colorName = skuColors.get(i).name;
                            skuSale.sizes = skuColors.get(i).sizes;
                            skuSalesList.add(skuSale);
                        }
                    }
                    // A product without colours still gets a single blank SkuSale, so the dialog
                    // never receives an empty list.
                    if (skuSalesList.size() == 0) {
                        skuSalesList = new ArrayList<>();
                        skuSalesList.add(new SkuSale());
                    }

                    return skuSalesList;
                }
            }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber(activity) {
                @Override
                protected void _onNext(Object o, int requestType) {
                    List<SkuSale> skuSalesList = (List<SkuSale>) o;
                    showSkuDialog(skuSalesList, requestType);
                }

                @Override
                protected void _onError(String message) {

                }

                protected void showSkuDialog(List<SkuSale> allList, int requestType) {
                    SkuBottomDialogFragment bottomDialogFragment = new SkuBottomDialogFragment();
                    bottomDialogFragment.setData(currentProduct, allList, swipeParameter);
                    // After a SKU is chosen, the visible fragment refreshes its buttons. A
                    // cart-sync broadcast goes out only if a cart already exists, and any
                    // exception from the cart lookup or broadcast is ignored.
                    bottomDialogFragment.setOnSkuSelectedListener((position, product) -> {
                        SwipeProductFragment swipeProductFragment = adapter.getFragment(selectPosition);
                        swipeProductFragment.refreshEditButton();
                        // 通知数量显示
                        try {
                            Cart cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
                            if (null != cart) {
                                KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
                            }
                        } catch (Exception e) {
                        }
                    });
                    bottomDialogFragment.show(getSupportFragmentManager(), "skuBottomDialogFragment");
                }
            }));

        });

        // Adds one packing unit of the current product to its no-SKU cart line. It updates the
        // line if it already has an ID, otherwise it creates and prices a new one.
        btnPlus.setOnClickListener((View v) -> {
            SoundPlayer.playPackSound(swipeParameter.defSaleSpecType);
            // 增加购物车数据
            CartDetail cartDetail = currentProduct.onlyCartDetail;
            if (null != cartDetail && null != cartDetail.ID) {
                final double packingRatio = getPackingRatio(currentProduct);
                // Example: with Box as the sale unit and packingBox 12, a line at 12 goes to 24.
                // splitQuantity then runs on the new total before the save.
                cartDetail.number += packingRatio;
                //更新购物车
                swipeParameter.transfer.splitQuantity(cartDetail, currentProduct, swipeParameter.defSaleSpecType);
                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
            } else {
                // Empty colour and size mark the product-level line, the same key the minus button
                // uses to look it up.
                cartDetail = new CartDetail();
                cartDetail.productId = currentProduct.pid;
                cartDetail.appMallStoreId = swipeParameter.appMallStoreId;
                cartDetail.appUserId = swipeParameter.appUserId;
                cartDetail.color = "";
                cartDetail.size = "";
                // The price is computed while cartDetail.number is still 0, so any
                // quantity-dependent price sees zero. getTaxPrice then applies appTax to the sale
                // price to get the stored soPrice.
                SalePrice salePrice = currentProduct.salePrice(swipeParameter.decimals, swipeParameter.currencyType, swipeParameter.exchangeRate, swipeParameter.salePriceGroup, swipeParameter.enableHelixPrice, cartDetail.number);
                double taxPrice = KFTApplication.getInstance().getTaxPrice(swipeParameter.appTax, salePrice.soPrice, swipeParameter.decimals);
                cartDetail.soPrice = taxPrice;
                cartDetail.basePrice = salePrice.basePrice;
                final double packingRatio = getPackingRatio(currentProduct);
                cartDetail.number += packingRatio;//购物车数量增加
                swipeParameter.transfer.splitQuantity(cartDetail, currentProduct, swipeParameter.defSaleSpecType);
                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                // 处理双向绑定
                currentProduct.onlyCartDetail = cartDetail;
            }
            SwipeProductFragment swipeProductFragment = adapter.getFragment(selectPosition);
            swipeProductFragment.refreshEditButton();
        });
        // Takes one packing unit off the current product's no-SKU line. If the product holds no
        // line, it looks one up by store, user, empty colour and size, and product id.
        btnMinus.setOnClickListener((View v) -> {
            // 减少购物车数据
            CartDetail cartDetail = currentProduct.onlyCartDetail;
            if (null == cartDetail) {
                cartDetail = DaoHelper.getInstance().getCartDetail(swipeParameter.appMallStoreId, swipeParameter.appUserId, new SkuSale("", ""), currentProduct.pid);
            }
            if (null != cartDetail) {
                final double packingRatio = getPackingRatio(currentProduct);
                cartDetail.number -= packingRatio;
                // Example: a line at 12 with packing ratio 12 drops to 0 and is deleted, and its
                // link on the product is cleared. A line at 24 would instead be split, saved and
                // kept at 12.
                if (cartDetail.number <= 0d) {
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                    // 处理双向绑定
                    currentProduct.onlyCartDetail = null;
                } else {
                    //更新购物车
                    swipeParameter.transfer.splitQuantity(cartDetail, currentProduct, swipeParameter.defSaleSpecType);
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                    // 处理双向绑定
                    currentProduct.onlyCartDetail = cartDetail;
                }
            }
            SwipeProductFragment swipeProductFragment = adapter.getFragment(selectPosition);
            swipeProductFragment.refreshEditButton();
        });
        // Asks for confirmation and then deletes every cart line of the current product for this
        // user and store, SKU lines included, then refreshes the visible page.
        btnRemoveCart.setOnClickListener((View v) -> {
            if (null == currentProduct) {
                return;
            }
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setCustomView(getLayoutInflater().inflate(R.layout.dialog_layout_content, null));
            dialog.setTitleAndMessage(getString(R.string.confirm_delete), "");
            dialog.setIconVisibility(View.GONE);
            dialog.show();
            dialog.setRightButton(getString(R.string.confirm), (View v1) -> {
                DaoHelper.getInstance().removeCartDetails(userId, mallStoreId, currentProduct.pid);
                SwipeProductFragment swipeProductFragment = adapter.getFragment(selectPosition);
                swipeProductFragment.refreshEditButton();
            });
        });
    }

    @Override
    protected void initData() {
        page = 0;
        loadProducts(page);
    }


    /**
     * Units per package for the active sale unit: the box, big-bag or bag packing count, or 1 for
     * any other unit. For example Bag with packingBag 6 gives 6.
     */
    public double getPackingRatio(Product product) {
        if (defSaleSpecType == PackUnit.Box) {
            return product.packingBox;
        } else if (defSaleSpecType == PackUnit.BigBag) {
            return product.packingBigBag;
        } else if (defSaleSpecType == PackUnit.Bag) {
            return product.packingBag;
        }
        return 1d;
    }

    @OnClick(R.id.ll_back)
    public void back(View view) {
        terminate(view);
    }

    @OnClick(R.id.rl_go_cart)
    public void goCart(View view) {
        CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
        if (cartSummary.sumNumber <= 0d) {
            showToastById(R.string.no_data);
            return;
        }
        Cart cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
        if (null == cart) {
            cart = new Cart();
            if (null != currencySettings) {
                cart.currencyCode = currencySettings.entity.code;
                cart.currencyName = currencySettings.entity.name;
            }
            cart.appMallStoreId = mallStoreId;
            cart.appUserId = userId;
            // Falls back to the localized unit string when no default package type is stored.
            cart.defaultSalePackageUnit = prefs.getString("DefaultSalePackageType", getString(R.string.unit));
            cart.storeName = prefs.getString("storeName", null);
            cart.storeUrl = prefs.getString("storeUrl", null);
            cart.storeLogoUrl = prefs.getString("storeLogoUrl", null);
            cart.total = cartSummary.total;
            cart.sumNumber = cartSummary.sumNumber;
            cart.sumPackingNumber = cartSummary.sumPackingNumber;
            cart.sumTotalPrice = cartSummary.sumTotalPrice;
            DaoHelper.getInstance().insertOrReplace(cart);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
        // Reports RESULT_OK to the caller before closing this screen.
        setResult(Activity.RESULT_OK);
        terminate(view);
    }

    /**
     * Builds one batch of product fragments inside the Rx map step and hands them to handlePage.
     * requestType 0 is the first load: it creates swipeParameter and takes the products already
     * held in KFTApplication. Any other value reads the next 20 products from the database.
     */
    private void loadProducts(final int requestType) {
        rxManager.add(Observable.just("products").map(new Func1<String, ProductPage>() {
            @Override
            public ProductPage call(String key) {
                ProductPage productPage = new ProductPage();
                if (requestType == 0) {
                    enableBox = prefs.getBoolean("appEnableBoxUnit", false);
                    enableBigBag = prefs.getBoolean("appEnableBigBagUnit", false);
                    enableBag = prefs.getBoolean("appEnableBagUnit", false);
                    enableUnit = prefs.getBoolean("appEnableUnitUnit", false);
                    specMap = new UnitNameMap().loadUnitNames();
                    // 默认销售规格单位
                    defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
                    // The unit label comes from the loaded name map keyed by the unit's label.
                    // When the map is null, the generic unit string is used instead.
                    curSpecUnit = (null != specMap ? specMap.get(defSaleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit));
                    // 统计可用的规格单位数
                    int defSpecTypeCode = defSaleSpecType.getCode();
                    int enableCount = 0;
                    if (enableBox && PackUnit.Box.getCode() >= defSpecTypeCode) {
                        enableCount++;
                    }
                    if (enableBigBag && PackUnit.BigBag.getCode() >= defSpecTypeCode) {
                        enableCount++;
                    }
                    if (enableBag && PackUnit.Bag.getCode() >= defSpecTypeCode) {
                        enableCount++;
                    }
                    if (enableUnit && PackUnit.Unit.getCode() >= defSpecTypeCode) {
                        enableCount++;
                    }
                    swipeParameter = new SwipeParameter();
                    swipeParameter.showTitleMode = KFTApplication.getInstance().getShowTitleMode();
                    swipeParameter.productUtils = new CategoryNameFormatter();
                    swipeParameter.appUserId = userId;
                    swipeParameter.appMallStoreId = mallStoreId;
                    swipeParameter.enableSaleNumberCarry = false;
                    swipeParameter.enableBox = enableBox;
                    swipeParameter.enableBigBag = enableBigBag;
                    swipeParameter.enableBag = enableBag;
                    swipeParameter.enableUnit = enableUnit;
                    swipeParameter.enableGroupPrice = enableGroupPrice;
                    swipeParameter.enableHelixPrice = enableHelixPrice;
                    swipeParameter.salePriceGroup = salePriceGroup;
                    swipeParameter.decimals = decimals;
                    swipeParameter.currency = currency;
                    swipeParameter.currencyType = currencyType;
                    swipeParameter.exchangeRate = exchangeRate;
                    swipeParameter.appTax = appTax;
                    swipeParameter.specMap = specMap;
                    swipeParameter.defPriceGroup = defPriceGroup;
                    swipeParameter.appUserPriceGroup = appUserPriceGroup;
                    swipeParameter.curSpecUnit = curSpecUnit;
                    swipeParameter.selectPosition = selectPosition;
                    swipeParameter.defSaleSpecType = defSaleSpecType;
                    swipeParameter.multiSpec = enableCount <= 1 ? false : true;
                    swipeParameter.transfer = new PackingCalculator();
                    // Screen width and height in pixels are copied into swipeParameter for the
                    // fragments.
                    DisplayMetrics metrics = d.b(activity);
                    swipeParameter.screenWidth = metrics.widthPixels;
                    swipeParameter.screenHeight = metrics.heightPixels;
                } else {
                    reqProduct.limit = 20;
                }
                if (totalCount == 0) {
                    totalCount = ProductDbHelper.getInstance().countProducts(reqProduct);
                }
                List<Product> products;
                if (requestType == 0) {
                    products = KFTApplication.getInstance().mallProducts;
                } else {
                    // Each later page starts where the adapter ends, for example offset 20 once 20
                    // fragments exist. This offset replaces any value left from the earlier
                    // request.
                    if (adapter.getCount() <= 0) {
                        reqProduct.offset = 0;
                    } else {
                        reqProduct.offset = adapter.getCount();
                    }
                    products = ProductDbHelper.getInstance().findSortedProducts(reqProduct);
                }
                List<SwipeProductFragment> fragments = new ArrayList<>();
                if (!ListUtils.isEmpty(products)) {
                    for (int i = 0; i < products.size(); i++) {
                        // The index passed here counts from 0 within this batch, not across the
                        // whole pager.
                        SwipeProductFragment swipeProductFragment = SwipeProductFragment.newInstance(products.get(i), i, swipeParameter);
                        swipeProductFragment.setOnProductActionListener(new SwipeProductFragment.OnProductActionListener() {
                            @Override
                            public void onSkuColorClick(int position) {
                                btnAddCart.performClick();
                            }

                            @Override
                            public void onSumUpdated(int position, Product product, ProSkuTotal proSkuTotal) {
                                // Remove and minus are enabled only while the product has a
                                // positive quantity. The inline plus and minus row replaces the
                                // add-cart button only for a single product when multiSpec is off.
                                btnRemoveCart.setEnabled(proSkuTotal.sumNumber > 0d);
                                btnMinus.setEnabled(proSkuTotal.sumNumber > 0d);
                                if (proSkuTotal.singlePro && !swipeParameter.multiSpec) {
                                    llSinglePro.setVisibility(View.VISIBLE);
                                    btnAddCart.setVisibility(View.GONE);
                                } else {
                                    llSinglePro.setVisibility(View.GONE);
                                    btnAddCart.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        fragments.add(swipeProductFragment);
                    }
                }
                productPage.products = products;
                productPage.fragments = fragments;
                return productPage;
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber(activity) {

            @Override
            protected void _onNext(Object o, int code) {
                // Both callbacks clear loadingMore, so a failed load-more does not block the next
                // attempt.
                loadingMore = false;
                ProductPage productPage = (ProductPage) o;
                handlePage(productPage, code);
            }

            @Override
            protected void _onError(String message) {
                loadingMore = false;
            }

            protected void handlePage(ProductPage productPage, int code) {
                // If the first load has no products, there is nothing to swipe, so the screen
                // closes after a toast.
                if (requestType == 0 && ListUtils.isEmpty(productPage.products)) {
                    showToast2(getString(R.string.no_data));
                    terminate(null);
                    return;
                }
                if (requestType == 0) {
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // This method is called when the scroll state changes.
                        // It will pass 0 (SCROLL_STATE_IDLE) when the page has completely come to rest
                        // 1 (SCROLL_STATE_DRAGGING) when the pager is currently being dragged by the user
                        // 2 (SCROLL_STATE_SETTLING) when the pager is in the process of settling to a final position
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // When the pager comes to rest, any pending hide is cancelled and a
                            // new one is posted for 1000 ms later. Any other state shows the
                            // position label at once, so it stays visible during a swipe and
                            // disappears a second after it.
                            if (state == 0) {
                                if (handler == null) {
                                    handler = new Handler();
                                    hideRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (tvPosition != null) {
                                                tvPosition.setVisibility(View.GONE);
                                            }
                                        }
                                    };
                                }
                                if (hideRunnable != null) {
                                    handler.removeCallbacks(hideRunnable);
                                }
                                // 延时隐藏索引提示
                                handler.postDelayed(hideRunnable, 1000);
                            } else {
                                tvPosition.setVisibility(View.VISIBLE);
                            }
                        }

                        // This method will be invoked when the current page is scrolled, either as part of a programmatically initiated smooth scroll or a user initiated touch scroll.
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Shows a one-based position over the total, for example "3/57" on the
                            // third page of 57.
                            tvPosition.setText((selectPosition + 1) + "/" + totalCount);
                        }

                        // This method will be invoked when a new page becomes selected.
                        // Animation is not necessarily complete.
                        @Override
                        public void onPageSelected(int position) {
                            // Keeps selectPosition and currentProduct in step with the pager.
                            // Reaching the last loaded page starts the next database page unless
                            // one is already loading.
                            selectPosition = position;
                            currentProduct = adapter.getFragment(position).getProduct();
                            if (position + 1 == adapter.getCount() && !loadingMore) {
                                loadingMore = true;
                                page++;
                                loadProducts(page);
                            }
                        }
                    });
                    adapter = new ExBaseAdapter(getSupportFragmentManager(), productPage.fragments);
                    viewPager.setAdapter(adapter);
                    // Keeps up to three pages on each side of the current one alive.
                    viewPager.setOffscreenPageLimit(3);

                    // At position 0 the current product is set directly. At any other start
                    // position it is left for onPageSelected to set when the pager moves there.
                    if (selectPosition == 0) {
                        currentProduct = productPage.products.get(0);
                    }
                    viewPager.setCurrentItem(selectPosition);
                    tvPosition.setVisibility(View.GONE);
                    viewPager.setOffscreenPageLimit(3);
                } else {
                    // Load-more batches are appended to the existing adapter, and empty batches
                    // are skipped.
                    if (!ListUtils.isEmpty(productPage.fragments)) {
                        adapter.addFragments(productPage.fragments);
                    }
                }
            }
        }));
    }

    /**
     * Carries the product list and its fragments together from the map step to the subscriber.
     */
    private class ProductPage {
        public List<Product> products;
        public List<SwipeProductFragment> fragments;
    }

    private MyReceiver receiver;

    /**
     * Refreshes the visible page's buttons when the refresh broadcast arrives. It reads the
     * adapter through the activity reference, so it relies on the first page having been loaded.
     */
    public class MyReceiver extends BroadcastReceiver {

        SwipeProductActivity2 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("ptu2.action.refresh.proSumNumber")) {
                SwipeProductFragment swipeProductFragment = activity.adapter.getFragment(activity.selectPosition);
                swipeProductFragment.refreshEditButton();
            }
        }
    }
}
