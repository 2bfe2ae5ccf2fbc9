/*
 * Shows store products one per page in a horizontal pager, where each page lists the product's
 * colour SKUs with steppers that add packing units to a locally stored cart. initViews reads
 * currency, price-group and tax settings from the launching Intent and the store preferences, then
 * installs a snapping scroll listener and calls loadProducts. loadProducts reads the packing-unit
 * flags and names, and then attaches a ProductAdapter. For each page, ProductAdapter builds a
 * ProductSkuAdapter: its first row is a header with images, price and packing text, and the other
 * rows are SKUs. Every quantity change goes through PackingCalculator.splitQuantity and DaoHelper,
 * after which the rows are rebound and the product total is reloaded.
 */
package com.brivofen.oyou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 横向滑动切换商品界面
 */

public class SwipeProductActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Product of the page shown first, set in showProducts: the one at selectPosition when that
     * index is above zero and in range, otherwise the first product.
     */
    private Product selectedProduct;
    /**
     * Breaks the loop a leftward snap would cause. The programmatic smooth scroll to the left ends
     * in another idle event whose last delta is also negative, and this flag makes that second
     * event clear the flag instead of snapping one more page. Any rightward or zero-delta settle
     * also clears it.
     */
    private boolean scrollGuard;
    private ProductAdapter productAdapter;
    private LinearLayoutManager layoutManager;

    private SharePreferenceUtils prefs;
    private long mallStoreId;
    private int userId;

    /**
     * Number of fraction digits used when formatting every price, taken from the currency
     * settings.
     */
    private int decimals;

    /**
     * Read from the Intent extra "selectPosition", default 0, and only honoured when it is above
     * zero and smaller than the product count.
     */
    private int selectPosition;//默认展开的子项
    private CurrencySettings currencySettings;
    private String currencySymbol;
    private String currencyType;
    private boolean enableGroupPrice;
    private boolean enableHelixPrice;
    private String defaultPriceGroup;
    private String userPriceGroup;
    /**
     * Stays null unless group pricing is enabled. In that case it is the default group, replaced
     * by the user's group when that group is non-empty and not "unitPrice" in any letter case.
     */
    private String priceGroup;
    private double exchangeRate;
    private boolean enableSaleTax;
    /**
     * Sum of the user VAT rate and the default tax preference, and left at 0 when sale tax is
     * disabled. It is passed to getTaxPriceStr for every displayed price.
     */
    private double taxRate;
    /**
     * First read from the Intent, then overwritten in loadProducts with the application default.
     * SKU rows show steppers only for units whose code is at least this unit's code.
     */
    private PackUnit saleSpecType;
    /**
     * Unit flags read from preferences in loadProducts; each one gates whether bindSku shows the
     * stepper row for that pack unit.
     */
    private boolean enableBoxUnit;
    private boolean enableBigBagUnit;
    private boolean enableBagUnit;
    private boolean enableUnitUnit;
    /**
     * Maps a PackUnit label to its display name. It is looked up for every unit label shown in
     * headers, stepper rows and the edit dialog.
     */
    private Map<String, String> unitNames;
    /**
     * Shared calculator used by the plus and minus steppers to split a changed cart quantity
     * across pack units.
     */
    private PackingCalculator cartUpdater;
    /**
     * Display name of the default sale unit, shown in brackets after the packing factor in the
     * quantity edit dialog.
     */
    private String unitLabel;


    @Override
    public int getLayoutId() {
        return R.layout.activity_swipe_product;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads configuration in this order: Intent extras, then store preferences and tax, then the
     * pager setup, and finally loads products. Adapters read these fields during binding, so they
     * must be set before loadProducts attaches the adapter.
     */
    @Override
    protected void initViews() {
        // With no Intent, the currency, price-group and position fields keep their defaults: null,
        // false or 0.
        Intent intent = getIntent();
        if (intent != null) {
            selectPosition = intent.getIntExtra("selectPosition", 0);
            currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
            saleSpecType = (PackUnit) intent.getSerializableExtra("defSaleSpecType");
            enableGroupPrice = intent.getBooleanExtra("enableGroupPrice", false);
            enableHelixPrice = intent.getBooleanExtra("enableHelixPrice", false);
            defaultPriceGroup = intent.getStringExtra("defPriceGroup");
            userPriceGroup = intent.getStringExtra("appUserPriceGroup");
            // Example: defPriceGroup "A" with user group "unitPrice" gives "A"; with user group
            // "B" it gives "B"; with an empty user group it gives "A".
            if (enableGroupPrice) {
                priceGroup = defaultPriceGroup;
                if (!StringUtils.isEmpty(userPriceGroup) && !userPriceGroup.equalsIgnoreCase("unitPrice")) {
                    priceGroup = userPriceGroup;
                }
            }
            // The currencySettings extra must be present whenever an Intent exists, because its
            // entity is read without a check.
            currencySymbol = currencySettings.entity.name;
            // Removes every "ID" substring from the currency type, so "XID" becomes "X". The
            // result is what salePrice receives as the currency type.
            currencyType = currencySettings.entity.type.replace("ID", "");
            exchangeRate = currencySettings.entity.exchangeRate;
            decimals = currencySettings.entity.decimals;
        }
        prefs = KFTApplication.getInstance().getAppStorePrefs();
        mallStoreId = prefs.getLong("mallStoreId", 0);
        userId = KFTApplication.getInstance().getLoginUserID();
        enableSaleTax = prefs.getBoolean("appEnableSaleTax", false);
        // Both preferences are stored as decimal strings and are added together. Example: "0.13"
        // and "0.02" give a tax rate of 0.15.
        if (enableSaleTax) {
            double commodityTAXRate = Double.parseDouble(prefs.getString("appUserVatRate", "0"));
            double taxTAXRate = Double.parseDouble(prefs.getString("appDefaultTax", "0"));
            taxRate = commodityTAXRate + taxTAXRate;
        }

        // Uses the slower-scrolling subclass so that both snaps and the initial positioning move
        // at its custom speed.
        layoutManager = new MyLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Snaps the pager to a whole page whenever a drag or fling settles, picking the target
        // from the direction of the last scroll delta.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastdx;
            int lastdy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        // Last visible item is the page that has partly come into view. When
                        // moving right the pager snaps to it; when moving left it snaps to the
                        // page before it. Example: dragging right from page 2 leaves pages 2 and 3
                        // visible and snaps to 3; dragging left from page 2 leaves pages 1 and 2
                        // visible, giving 2 − 1 = 1.
                        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                        if (lastdx >= 0) {//向右
                            scrollGuard = false;
                            // findLastVisibleItemPosition returns -1 (NO_POSITION) when nothing is
                            // laid out, so the position is clamped to 0 before the range check.
                            if (lastItemPosition <= 0) {
                                lastItemPosition = 0;
                            }
                            if (productAdapter != null && productAdapter.getItemCount() > lastItemPosition) {
                                mRecyclerView.smoothScrollToPosition(lastItemPosition);
                            }
                        } else if (lastdx < 0) {//向左
                            if (scrollGuard) {//如果向左的时候,掠过了其他的,则不再平移
                                scrollGuard = false;
                            } else {
                                scrollGuard = true;
                                lastItemPosition = lastItemPosition - 1;
                                if (lastItemPosition < 0) {
                                    lastItemPosition = 0;
                                }
                                if (productAdapter != null && productAdapter.getItemCount() > lastItemPosition) {
                                    mRecyclerView.smoothScrollToPosition(lastItemPosition);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    // Clearing the delta means an idle event with no new onScrolled call is
                    // treated as a rightward settle, which snaps to the last visible page.
                    lastdx = 0;
                    lastdy = 0;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the horizontal delta is kept, because the pager scrolls horizontally and
                // the idle handler chooses the direction from its sign.
                lastdx = dx;
            }
        });

        loadProducts(0);

    }

    /**
     * Layout manager whose smoothScrollToPosition uses a LinearSmoothScroller at a fixed, slower
     * speed. It serves both the page snaps and any other smooth scroll requests on the pager.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // 返回：滑过1px时经历的时间(ms)。
                    return 240f / displayMetrics.densityDpi;
                }
            };

            // The target must be set before startSmoothScroll; the scroller then eases to that
            // position and aligns it using its default snap preference.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * When extType is 0, also loads the unit flags, unit names and default sale spec inside the
     * observable's map, before the subscriber builds the adapter. Any other extType only reloads
     * the list.
     */
    private void loadProducts(final int extType) {
        Observable<List<Product>> observable = Observable.just("products").map(new Func1<String, List<Product>>() {
            @Override
            public List<Product> call(String key) {
                // The shared application list is handed to the adapter as the same reference, so
                // the adapter reads whatever that list holds.
                List<Product> list = KFTApplication.getInstance().mallProducts;
                if (extType == 0) {
                    //控制是否使用箱包套餐单位
                    enableBoxUnit = prefs.getBoolean("appEnableBoxUnit", false);
                    enableBigBagUnit = prefs.getBoolean("appEnableBigBagUnit", false);
                    enableBagUnit = prefs.getBoolean("appEnableBagUnit", false);
                    enableUnitUnit = prefs.getBoolean("appEnableUnitUnit", false);
                    cartUpdater = new PackingCalculator();
                    UnitNameMap nameCol = new UnitNameMap();
                    unitNames = nameCol.loadUnitNames();
                    saleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
                    // Looks up the display name of the default sale spec, and falls back to the
                    // generic unit string only when no name map was loaded.
                    unitLabel = unitNames != null ? unitNames.get(saleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);

                }
                return list;

            }
        });

        rxManager.add(observable.compose(RxSchedulers.<List<Product>>applySchedulers())
                .subscribe(new ProgressSubscriber<List<Product>>(activity) {

                    @Override
                    protected void _onNext(List<Product> list, int id) {
                        showProducts(list, id);
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    protected void showProducts(List<Product> list, int id) {
                        // With no products there is nothing to page through, so the screen shows a
                        // no-data toast and closes itself.
                        if (ListUtils.isEmpty(list)) {
                            showToast2(getString(R.string.no_data));
                            terminate(null);
                            return;
                        }

                        productAdapter = new ProductAdapter(activity, list);
                        mRecyclerView.setAdapter(productAdapter);

                        // Example: with 5 products, selectPosition 3 jumps to page 3, while
                        // selectPosition 7 or 0 stays on page 0 and selects the first product.
                        if (selectPosition > 0 && productAdapter.getItemCount() > selectPosition) {
                            mRecyclerView.scrollToPosition(selectPosition);
                            selectedProduct = productAdapter.getProduct(selectPosition);
                        } else {
                            selectedProduct = list.get(0);
                        }
                    }
                }));
    }

    /**
     * Returns how many base units one package of the current sale spec holds, for example
     * packingBox 24 when the spec is Box. Unit and any other spec give 1. The edit dialog uses
     * this value to turn a package count into a base-unit count.
     */
    public double getPackingNumber(Product product) {
        double packing = 0;
        if (saleSpecType == PackUnit.Box) {
            packing = product.packingBox;
        } else if (saleSpecType == PackUnit.BigBag) {
            packing = product.packingBigBag;
        } else if (saleSpecType == PackUnit.Bag) {
            packing = product.packingBag;
        } else {
            packing = 1;
        }
        return packing;
    }

    @OnClick(R.id.backImage)
    public void back(View view) {
        terminate(view);
    }

    /**
     * Opens the cart only when the summary has a positive count. If no Cart row exists yet, it
     * builds one from the summary totals, the currency and the store preferences, then passes its
     * ID on and finishes this screen.
     */
    @OnClick(R.id.btn_cart)
    public void goCart(View view) {
        CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
        if (cartSummary.sumNumber <= 0) {
            showToastById(R.string.no_data);
            return;
        }

        Cart cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
        if (cart == null) {
            cart = new Cart();
            if (currencySettings != null) {
                cart.currencyCode = currencySettings.entity.code;
                cart.currencyName = currencySettings.entity.name;
            }
            cart.appMallStoreId = mallStoreId;
            cart.appUserId = userId;
            cart.defaultSalePackageUnit = prefs.getString("DefaultSalePackageType", getString(R.string.unit));
            cart.storeName = prefs.getString("storeName", null);
            cart.storeUrl = prefs.getString("storeUrl", null);
            cart.storeLogoUrl = prefs.getString("storeLogoUrl", null);
            cart.total = cartSummary.total;
            cart.sumNumber = cartSummary.sumNumber;
            cart.sumPackingNumber = cartSummary.sumPackingNumber;
            cart.sumTotalPrice = cartSummary.sumTotalPrice;

            // The new cart is stored before its ID is placed in the bundle for
            // CartDetailsActivity.
            DaoHelper.getInstance().insertOrReplace(cart);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
        // The result is set before terminate so that the calling screen receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        terminate(view);


    }

    /**
     * One page per product. Each bind builds a fresh ProductSkuAdapter for the page's inner list,
     * so a recycled page never shows the SKUs of the previous product.
     */
    public class ProductAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Product> products;

        public ProductAdapter(Context context, List<Product> list) {
            this.context = context;
            this.products = list;
        }

        @Override
        public int getItemCount() {
            // The product list must be non-null; its size is the page count.
            return this.products.size();
        }

        /**
         * Inflates the page layout, which holds the nested RecyclerView that receives the SKU
         * adapter.
         */
        public SkuListViewHolder createSkuListViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_product, parent, false);
            return new SkuListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSkuList((SkuListViewHolder) holder, position);
        }

        /**
         * Converts the product's colour JSON into one SkuSale per colour, carrying its background
         * colour, name and sizes. It then attaches a new SKU adapter with its header and starts
         * loading the product total.
         */
        public void bindSkuList(final SkuListViewHolder holder, int position) {
            final Product product = products.get(position);
            Observable<List<SkuSale>> observable = Observable.just("sku").map(new Func1<String, List<SkuSale>>() {

                @Override
                public List<SkuSale> call(String key) {
                    List<SkuSale> colorSkuSales = new ArrayList<>();
                    // Parsing the JSON also sets hasSkuColor, which later decides whether the
                    // header's quantity button can open the edit dialog.
                    if (!StringUtils.isEmpty(product.skuColorsJson)) {
                        product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
                        product.hasSkuColor = product.skuColors.size() > 0;
                    }
                    if (ListUtils.isEmpty(product.skuColors) && !StringUtils.isEmpty(product.skuColorsJson)) {
                        product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
                    }

                    List<SkuColor> productSkuColors = product.skuColors;
                    if (!ListUtils.isEmpty(productSkuColors)) {
                        for (int i = 0; i < productSkuColors.size(); i++) {
                            SkuSale sku = new SkuSale();
                            sku.bgColor = productSkuColors.get(i).bgColor;
                            sku.colorName = productSkuColors.get(i).name;
                            sku.sizes = productSkuColors.get(i).sizes;
                            colorSkuSales.add(sku);
                        }
                    }
                    // A product without colours still gets one blank SkuSale, so its page shows a
                    // single stepper row with an empty colour name.
                    if (ListUtils.isEmpty(colorSkuSales)) {
                        colorSkuSales = new ArrayList<>();
                        colorSkuSales.add(new SkuSale());
                    }
                    return colorSkuSales;
                }
            });

            rxManager.add(observable.compose(RxSchedulers.<List<SkuSale>>applySchedulers())
                    .subscribe(new ProgressSubscriber<List<SkuSale>>(activity) {

                        @Override
                        protected void _onNext(List<SkuSale> list, int id) {
                            showSkus(list, id);
                        }

                        @Override
                        protected void _onError(String message) {

                        }

                        // setHeaderView must run before loadSkuTotal, because loadSkuTotal returns
                        // at once while the header's edit button is still null.
                        protected void showSkus(List<SkuSale> list, int id) {
                            ProductSkuAdapter skuAdapter = new ProductSkuAdapter(ProductAdapter.this.context, product, list);
                            View headerView = LayoutInflater.from(activity).inflate(R.layout.item_swipe_product_info, null);
                            skuAdapter.setHeaderView(headerView);
                            skuAdapter.loadSkuTotal();
                            holder.skuRecyclerView.setAdapter(skuAdapter);

                        }
                    }));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSkuListViewHolder(parent, viewType);
        }

        /**
         * Returns null instead of throwing when the list is empty or the position is past its end.
         */
        public Product getProduct(int position) {
            if (!ListUtils.isEmpty(products) && (products.size() > position)) {
                return products.get(position);
            }
            return null;
        }

        class SkuListViewHolder extends RecyclerView.ViewHolder {
            RecyclerView skuRecyclerView;

            public SkuListViewHolder(View itemView) {
                super(itemView);
                skuRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            }
        }
    }


    /**
     * Inner list for one product page. Position 0 is the header built from headerView, and
     * positions 1 to n are SKU rows, offset by headerCount when indexing skuSales.
     */
    public class ProductSkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Header view type. Every other position falls through to RecyclerView.Adapter's default
         * type of 0, which onCreateViewHolder turns into a SKU row.
         */
        private int bannerViewType = 1;
        private int headerCount = 1;
        private View headerView;
        private Context context;
        private Product product;
        private List<SkuSale> skuSales;
        /**
         * Button in the header that shows the product's total quantity. It opens the edit dialog
         * only for products without colours.
         */
        private LinearLayout editNumberButton;


        public ProductSkuAdapter(Context context, Product product, List<SkuSale> list) {
            this.context = context;
            this.product = product;
            this.skuSales = list;
        }

        @Override
        public int getItemCount() {
            // Example: three colour SKUs give four rows, one header and three SKU rows.
            return this.skuSales.size() + headerCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder != null) {
                if (holder instanceof BannerViewHolder) {
                    bindBanner((BannerViewHolder) holder);
                } else if (holder instanceof SkuViewHolder) {
                    bindSku((SkuViewHolder) holder, position);
                }

            }
        }

        /**
         * Fills the header: title, product number, prices, image carousel and either the per-unit
         * price list or the packing text.
         */
        private void bindBanner(final BannerViewHolder bannerHolder) {
            if (product != null) {
                bannerHolder.titleText.setText(product.title1);
                String barCode = "";
                barCode = StringUtils.isEmpty(product.barCode1) ? "" : product.barCode1;
                if (!StringUtils.isEmpty(barCode)) {
                    // Example: productNumber "P1" with barCode "123" shows "P1(123)"; without a
                    // barcode it shows "P1" alone.
                    bannerHolder.productNumberText.setText(product.productNumber + "(" + barCode + ")");
                } else {
                    bannerHolder.productNumberText.setText(product.productNumber);
                }

                // The header price is computed for quantity 0, whereas SKU rows pass the quantity
                // already in the cart.
                SalePrice price = product.salePrice(decimals, currencyType, exchangeRate, priceGroup, enableHelixPrice, 0);
                bannerHolder.priceText.setText(KFTApplication.getInstance().getTaxPriceStr(taxRate, price.soPrice, decimals) + currencySymbol);
                // The base price is shown, struck through, only when salePrice reports that it
                // differs from the selling price.
                bannerHolder.basePriceText.setVisibility(price.theSame ? View.GONE : View.VISIBLE);
                if (!price.theSame) {
                    bannerHolder.basePriceText.setText(NumericFormat.formatDigitToStr(price.basePrice, decimals) + currencySymbol);
                    bannerHolder.basePriceText.getPaint().setAntiAlias(true);// 抗锯齿
                    // setFlags replaces all paint flags, so this line alone gives the text both
                    // anti-aliasing and the strike-through.
                    bannerHolder.basePriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }


                // The list is typed Object so it can hold URL strings or a drawable resource ID.
                // The main image comes first, then every gallery URL, and the placeholder drawable
                // is used when both are empty.
                List<Object> imageUrls = new ArrayList<Object>();
                if (!StringUtils.isEmpty(product.imageUrl)) {
                    imageUrls.add(product.imageUrl);
                }
                if (!StringUtils.isEmpty(product.imagesJson)) {
                    // Parses imagesJson again on every bind and overwrites product.images with the
                    // result.
                    product.images = Json2Bean.getList(product.imagesJson, ImageInfo.class);
                    for (ImageInfo imageInfo : product.images) {
                        imageUrls.add(imageInfo.staticUrl);
                    }
                }
                if (ListUtils.isEmpty(imageUrls)) {
                    imageUrls = new ArrayList<>();
                    imageUrls.add(R.drawable.placeholder);

                }
                bannerHolder.banner.a(imageUrls);
                bannerHolder.banner.c(3000)
                        .a(new BannerImageLoader()).a(new com.youth.banner.a.b_2() {
                    @Override
                    public void a(int position) {
                        showImagePreview(position, product, bannerHolder.banner.getImageUrls());
                    }
                }).a();

                int devicesWidth = DensityUtil.getScreenWidth(activity);
                // Integer division keeps a 4:3 ratio to the screen width. Example: 1080 / 4 * 3 =
                // 270 * 3 = 810 pixels; 1081 also gives 810.
                bannerHolder.banner.getLayoutParams().height = devicesWidth / 4 * 3;

                // With helix pricing, adds one bracketed entry per pack unit whose packing, price
                // and label are all set, as "[price+symbol/label/X+packing]". Entries are joined
                // by newlines, and a newline is added only after a previous entry exists.
                if (enableHelixPrice) {
                    String text = "";
                    String boxLabel = unitNames.get(PackUnit.Box.getLabel());
                    if ((product.packingBox > 0) && (product.boxPrice > 0) && !StringUtils.isEmpty(boxLabel)) {
                        String str = "";
                        str = "[";
                        str += KFTApplication.getInstance().getTaxPriceStr(taxRate, product.boxPrice, decimals) + currencySymbol + "/";
                        str += boxLabel;
                        str += "/";
                        str += "X" + NumericFormat.formatDouble(product.packingBox);
                        str += "]";
                        text += str;
                    }
                    String bigBagLabel = unitNames.get(PackUnit.BigBag.getLabel());
                    if ((product.packingBigBag > 0) && (product.bigBagPrice > 0) && !StringUtils.isEmpty(bigBagLabel)) {
                        String str = "";
                        str = "[";
                        str += KFTApplication.getInstance().getTaxPriceStr(taxRate, product.bigBagPrice, decimals) + currencySymbol + "/";
                        str += bigBagLabel;
                        str += "/";
                        str += "X" + NumericFormat.formatDouble(product.packingBigBag);
                        str += "]";
                        text += (StringUtils.isEmpty(text) ? "" : "\n") + str;
                    }
                    String bagLabel = unitNames.get(PackUnit.Bag.getLabel());
                    if ((product.packingBag > 0) && (product.bagPrice > 0) && !StringUtils.isEmpty(bagLabel)) {
                        String str = "";
                        str = "[";
                        str += KFTApplication.getInstance().getTaxPriceStr(taxRate, product.bagPrice, decimals) + currencySymbol + "/";
                        str += bagLabel;
                        str += "/";
                        str += "X" + NumericFormat.formatDouble(product.packingBag);
                        str += "]";
                        text += (StringUtils.isEmpty(text) ? "" : "\n") + str;
                    }
                    bannerHolder.specText.setText(text);
                    // The return skips the single-spec text below.
                    return;
                } else {
                    // Without helix pricing, shows the packing of the default sale spec as
                    // "packing/unit name", and leaves the text empty when the spec is Unit.
                    String text = "";
                    String saleUnit = "";
                    saleUnit = unitNames.get(saleSpecType.getLabel());
                    if (saleSpecType.getCode() == PackUnit.Box.getCode()) {
                        text = NumericFormat.formatDouble(product.packingBox) + "/" + saleUnit;
                    } else if (saleSpecType.getCode() == PackUnit.BigBag.getCode()) {
                        text = NumericFormat.formatDouble(product.packingBigBag) + "/" + saleUnit;
                    } else if (saleSpecType.getCode() == PackUnit.Bag.getCode()) {
                        text = NumericFormat.formatDouble(product.packingBag) + "/" + saleUnit;
                    }
                    bannerHolder.specText.setText(text);
                }
            }

        }

        /**
         * Binds one SKU row. It hides all four stepper rows, then loads this SKU's cart detail (or
         * creates an unsaved one) and prices it. Finally it re-shows each stepper whose flag is
         * on, whose packing is positive (except Unit) and whose code is at least the sale spec's
         * code.
         */
        private void bindSku(SkuViewHolder skuViewHolder, int position) {
            SkuSale skuSale = skuSales.get(position - headerCount);
            // A null colour name is normalised to "", so the cart lookup and a new detail's colour
            // both use the empty string.
            skuSale.colorName = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;
            skuViewHolder.nameLayout.setVisibility(StringUtils.isEmpty(skuSale.colorName) ? View.GONE : View.VISIBLE);
            skuViewHolder.nameText.setText(skuSale.colorName);
            if (StringUtils.isEmpty(skuSale.bgColor)) {
                skuViewHolder.bgColorView.setBackground(getResources().getDrawable(R.drawable.bg_store2));
            } else {
                // bgColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
                skuViewHolder.bgColorView.setBackgroundColor(Color.parseColor(skuSale.bgColor));
            }
            skuViewHolder.boxNumberLayout.setVisibility(View.GONE);
            skuViewHolder.bigBagNumberLayout.setVisibility(View.GONE);
            skuViewHolder.bagNumberLayout.setVisibility(View.GONE);
            skuViewHolder.unitNumberLayout.setVisibility(View.GONE);
            // When no cart row matches the store, user, SKU and product, a new detail is created
            // with number 0 and an empty size. It is not stored until a stepper makes its number
            // positive.
            CartDetail cartDetail = DaoHelper.getInstance().getCartDetail(mallStoreId, userId, skuSale, product.pid);
            if (cartDetail == null) {
                cartDetail = new CartDetail();
                cartDetail.productId = product.pid;
                cartDetail.appMallStoreId = mallStoreId;
                cartDetail.appUserId = userId;
                cartDetail.color = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;
                cartDetail.size = "";
            }
            // The current cart quantity is passed in so that the price can depend on how much is
            // already in the cart.
            SalePrice price = product.salePrice(decimals, currencyType, exchangeRate, priceGroup, enableHelixPrice, cartDetail.number);
            // The tax-applied price is stored by parsing the formatted string back, so soPrice is
            // rounded to the currency's decimals and getTaxPriceStr must return plain numeric
            // text.
            cartDetail.soPrice = Double.parseDouble(KFTApplication.getInstance().getTaxPriceStr(taxRate, price.soPrice, decimals));
            cartDetail.basePrice = price.basePrice;

            // The detail is attached to the SkuSale so that the stepper listeners in
            // bindPackingUnit all update this same object.
            skuSale.cartDetail = cartDetail;
            int packCode = saleSpecType.getCode();
            if (enableBoxUnit && (product.packingBox > 0) && (PackUnit.Box.getCode() >= packCode)) {
                double packing;
                // The packing factor comes from cartUpdater, and the label reads "name xpacking".
                // The count passed in is the detail's box count, not its base-unit total.
                packing = cartUpdater.getPacking(product, PackUnit.Box);
                skuViewHolder.boxNumberLayout.setVisibility(View.VISIBLE);
                ((TextView) skuViewHolder.boxNumberLayout.findViewById(R.id.tv_spec)).setText(unitNames.get(PackUnit.Box.getLabel()) + " x" + NumericFormat.formatDouble(packing));
                bindPackingUnit(PackUnit.Box, position, skuViewHolder.boxNumberLayout, skuSale.cartDetail.boxNumber, packing, skuSale);
            }
            if (enableBigBagUnit && (product.packingBigBag > 0) && (PackUnit.BigBag.getCode() >= packCode)) {
                double packing;
                packing = cartUpdater.getPacking(product, PackUnit.BigBag);
                skuViewHolder.bigBagNumberLayout.setVisibility(View.VISIBLE);
                ((TextView) skuViewHolder.bigBagNumberLayout.findViewById(R.id.tv_spec)).setText(unitNames.get(PackUnit.BigBag.getLabel()) + " x" + NumericFormat.formatDouble(packing));
                bindPackingUnit(PackUnit.BigBag, position, skuViewHolder.bigBagNumberLayout, skuSale.cartDetail.bigBagNumber, packing, skuSale);
            }
            if (enableBagUnit && (product.packingBag > 0) && (PackUnit.Bag.getCode() >= packCode)) {
                double packing;
                packing = cartUpdater.getPacking(product, PackUnit.Bag);
                skuViewHolder.bagNumberLayout.setVisibility(View.VISIBLE);
                ((TextView) skuViewHolder.bagNumberLayout.findViewById(R.id.tv_spec)).setText(unitNames.get(PackUnit.Bag.getLabel()) + " x" + NumericFormat.formatDouble(packing));
                bindPackingUnit(PackUnit.Bag, position, skuViewHolder.bagNumberLayout, skuSale.cartDetail.bagNumber, packing, skuSale);
            }
            // The single-unit stepper has no packing check; each tap moves exactly one base unit.
            if (enableUnitUnit && ((PackUnit.Unit.getCode()) >= packCode)) {
                double packing = 1;
                skuViewHolder.unitNumberLayout.setVisibility(View.VISIBLE);
                ((TextView) skuViewHolder.unitNumberLayout.findViewById(R.id.tv_spec)).setText(unitNames.get(PackUnit.Unit.getLabel()));
                bindPackingUnit(PackUnit.Unit, position, skuViewHolder.unitNumberLayout, skuSale.cartDetail.unitNumber, packing, skuSale);
            }


        }

        class SkuViewHolder extends RecyclerView.ViewHolder {
            LinearLayout nameLayout;
            TextView nameText;
            ImageView bgColorView;
            RelativeLayout boxNumberLayout;
            RelativeLayout bigBagNumberLayout;
            RelativeLayout bagNumberLayout;
            RelativeLayout unitNumberLayout;

            public SkuViewHolder(View itemView) {
                super(itemView);
                nameLayout = (LinearLayout) itemView.findViewById(R.id.ll_name);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                bgColorView = (ImageView) itemView.findViewById(R.id.iv_bgColor);
                boxNumberLayout = (RelativeLayout) itemView.findViewById(R.id.rl_box_number);
                bigBagNumberLayout = (RelativeLayout) itemView.findViewById(R.id.rl_big_bag_number);
                bagNumberLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bag_number);
                unitNumberLayout = (RelativeLayout) itemView.findViewById(R.id.rl_unit_number);
            }
        }

        /**
         * Holder for the one shared header view, whose fields are looked up once when the holder
         * is created.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            Banner banner;
            TextView productNumberText, titleText, specText, priceText, basePriceText;

            public BannerViewHolder(View itemView) {
                super(itemView);
                banner = (Banner) itemView.findViewById(R.id.banner);
                productNumberText = (TextView) itemView.findViewById(R.id.tv_product_number);
                titleText = (TextView) itemView.findViewById(R.id.tv_name);
                specText = (TextView) itemView.findViewById(R.id.tv_spec);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                basePriceText = (TextView) itemView.findViewById(R.id.tv_basePrice);

            }
        }

        /**
         * Must be called before the adapter is attached, because onCreateViewHolder wraps this
         * exact view and loadSkuTotal needs the edit button found here.
         */
        public void setHeaderView(View view) {
            headerView = view;
            editNumberButton = (LinearLayout) headerView.findViewById(R.id.btn_edit_number);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return bannerViewType;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 生成Holder
            if (viewType == bannerViewType) {
                // The same headerView instance is returned each time, which works because only
                // position 0 uses this type.
                return new BannerViewHolder(headerView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_product_sku, parent, false);
                return new SkuViewHolder(view);
            }
        }

        /**
         * Reads the product's total across all its SKUs, then shows the header button only when
         * the total is non-zero. For products without colours, it wires the button to a dialog
         * that edits the product's single cart detail.
         */
        private void loadSkuTotal() {

            if (editNumberButton == null) {
                return;
            }

            Observable<ProSkuTotal> observable = Observable.just("sumProSku").map(
                    new Func1<String, ProSkuTotal>() {
                        @Override
                        public ProSkuTotal call(String s) {
                            return DaoHelper.getInstance().getProSkuByProductId(mallStoreId, userId, product.pid);
                        }
                    });


            rxManager.add(observable.compose(RxSchedulers.<ProSkuTotal>applySchedulers())
                    .subscribe(new ProgressSubscriber<ProSkuTotal>(activity) {

                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onNext(ProSkuTotal proSkuTotal, int tag) {
                            showSkuTotal(proSkuTotal, tag);
                        }

                        protected void showSkuTotal(final ProSkuTotal total, int tag) {
                            final TextView sumText = (TextView) editNumberButton.findViewById(R.id.tv);
                            // A zero total hides the button, and its text is updated only when the
                            // total is non-zero.
                            editNumberButton.setVisibility(total.sumNumber != 0 ? View.VISIBLE : View.GONE);
                            if (total.sumNumber != 0) {
                                ((TextView) editNumberButton.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(total.sumNumber));
                            }
                            if (product.hasSkuColor) {
                                editNumberButton.setEnabled(false);
                            } else {
                                editNumberButton.setEnabled(true);
                                editNumberButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For a product without colours the total carries its only
                                        // cart detail, and the dialog edits that object directly.
                                        final CartDetail cartDetail = total.onlyCartDetail;
                                        final CommonDialog dialog = new CommonDialog(activity, true);
                                        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
                                        dialog.setCustomView(dialogView);
                                        dialog.setIconResource(R.mipmap.dl_edit);
                                        dialog.show();
                                        // Example: a Box sale spec with packingBox 24 gives
                                        // packing 24, so the dialog counts boxes and converts them
                                        // to base units.
                                        final double packing = getPackingNumber(product);
                                        final EditText numberEdit = (EditText) dialogView.findViewById(R.id.et_number);
                                        final TextView specNumberText = (TextView) dialogView.findViewById(R.id.tv_specNumber);
                                        final TextView numberText = (TextView) dialogView.findViewById(R.id.tv_number);

                                        numberEdit.setSelectAllOnFocus(true);
                                        // The field starts with the current count in sale-spec
                                        // packages, and numberText starts with the base-unit
                                        // count.
                                        double sum = cartDetail.packingNumber(saleSpecType);
                                        numberEdit.setText(NumericFormat.formatDouble(sum));
                                        numberText.setText(NumericFormat.formatDouble(cartDetail.number));
                                        specNumberText.setText("x" + NumericFormat.formatDouble(packing) + String.format("【%s】", unitLabel));
                                        numberEdit.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                String value = numberEdit.getText().toString();
                                                value = StringUtils.isEmpty(value) ? "0" : value;
                                                double packNumber;
                                                try {
                                                    packNumber = Double.parseDouble(value);
                                                } catch (NumberFormatException e) {
                                                    packNumber = 0;
                                                }
                                                // Example: typing "2" with packing 24 shows 48.
                                                // Empty or non-numeric input counts as 0, so 0 is
                                                // shown.
                                                numberText.setText(NumericFormat.formatDouble(packNumber * packing));
                                            }
                                        });

                                        dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Product product = ProductSkuAdapter.this.product;
                                                // Confirm reads the base-unit count from numberText,
                                                // which the watcher has already multiplied by the
                                                // packing, not the typed package count.
                                                String s = numberText.getText().toString();
                                                s = StringUtils.isEmpty(s) ? "0" : s;

                                                double number = Double.parseDouble(s);
                                                cartDetail.number = number;
                                                sumText.setText(NumericFormat.formatDouble(number));
                                                editNumberButton.setVisibility(number != 0 ? View.VISIBLE : View.GONE);
                                                PackingCalculator cartUpdater = new PackingCalculator();
                                                // The new total is split for the default sale spec,
                                                // then saved when positive or removed from the cart
                                                // when it is zero or less.
                                                cartUpdater.splitQuantity(cartDetail, product, saleSpecType);
                                                if (cartDetail.number > 0) {
                                                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                                                } else {
                                                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                                                }
                                                // Rebinding all rows lets every SKU stepper reload
                                                // its counts from the cart.
                                                ProductSkuAdapter.this.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }));
        }


        /**
         * Wires one stepper row. totalNumber is that unit's package count, and packDuty is the
         * number of base units one tap adds or removes. At zero both the count and the minus
         * button are hidden, so a row starts with only the plus button.
         */
        private void bindPackingUnit(final PackUnit packUnit, final int position, final RelativeLayout relativeLayout, double totalNumber, final double packDuty, final SkuSale skuSale) {
            final CartDetail cartDetail = skuSale.cartDetail;
            final ImageView plusBtn = (ImageView) relativeLayout.findViewById(R.id.iv_plus);
            final ImageView minusBtn = (ImageView) relativeLayout.findViewById(R.id.iv_minus);
            final TextView numberText = (TextView) relativeLayout.findViewById(R.id.tv_number);

            numberText.setText(NumericFormat.formatDouble(totalNumber));
            minusBtn.setVisibility(totalNumber > 0 ? View.VISIBLE : View.GONE);
            numberText.setVisibility(totalNumber > 0 ? View.VISIBLE : View.GONE);
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(packUnit);
                    // Example: with a box of 24 and a current total of 10, plus gives 34. The
                    // total is then split using the tapped unit, and the detail is saved when
                    // positive, otherwise removed.
                    cartDetail.number += packDuty;
                    cartUpdater.splitQuantity(cartDetail, product, packUnit);
                    if (cartDetail.number > 0) {
                        DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                    } else {
                        DaoHelper.getInstance().removeCartDetail(cartDetail);
                    }
                    notifyDataSetChanged();
                    loadSkuTotal();
                }
            });
            minusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Minus subtracts one package worth of base units and splits the result using
                    // the default sale spec. It deletes the detail once the total is no longer
                    // positive.
                    cartDetail.number -= packDuty;
                    cartUpdater.splitQuantity(cartDetail, product, saleSpecType);
                    if (cartDetail.number > 0) {
                        DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                    } else {
                        DaoHelper.getInstance().removeCartDetail(cartDetail);
                    }
                    // Both buttons rebind every row and reload the header total, so all unit
                    // counts and the edit button reflect the stored cart.
                    notifyDataSetChanged();
                    loadSkuTotal();

                }
            });

        }
    }

    /**
     * Puts each image URL into the picker's item list and starts ImagePreviewDelActivity at the
     * tapped position with request code 1, passing the product number as an extra. An empty list
     * shows a no-data toast instead.
     */
    private void showImagePreview(int position, Product product, List<String> dataList) {
        try {
            ArrayList<com.lzy.imagepicker.a.b_2> images = new ArrayList<com.lzy.imagepicker.a.b_2>();
            for (int i = 0; i < dataList.size(); i++) {
                com.lzy.imagepicker.a.b_2 image = new com.lzy.imagepicker.a.b_2();
                image.b = dataList.get(i);
                images.add(image);
            }
            if (!ListUtils.isEmpty(images)) {
                Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", images);
                intent.putExtra("selected_image_position", position);
                intent.putExtra("extra_from_items", true);
                intent.putExtra("extra_show_btn_del", false);
                intent.putExtra("extra_show_append_title", product.productNumber);

                startActivityForResult(intent, 1);
            } else {
                ToastUtil.getInstance().showToast(activity, R.string.no_data);
            }
        } catch (Exception e) {

        }
    }

}
