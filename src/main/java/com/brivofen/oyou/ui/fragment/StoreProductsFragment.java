/*
 * Shows one store's products as a grid of two or three columns, or as a one-column list, and lets
 * the user change cart quantities from each row. newInstance reads the app preferences into fields
 * and into the shared ReqProduct query, which holds category, filters, sort order and paging.
 * lazyLoadData and createRequest then fill the list either from the product cache on the device or
 * from the presenter. convertItemAt binds each row: price with tax and currency, stock, image, and
 * the plus, minus and edit-number controls. Those controls change product.onlyCartDetail, check
 * stock when over-sale is off, save or remove the cart line through DaoHelper and report changes
 * to OnProductsEndListener. setHomePage, setItemSize and setCurrency change how later loads and
 * bindings behave, so call them before the list loads.
 */
package com.brivofen.oyou.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.util.glide.GlideCornersTransform;
import com.brivofen.core.widget.decoration.SpacesItemDecoration;
import com.brivofen.core.widget.refresh.XRecyclerView;
import com.brivofen.glideProgress.GlideProgressHelper;
import com.brivofen.glideProgress.ProgressImageView1;
import com.brivofen.glideProgress.ProgressListener;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.StoreProductsActivity;
import com.brivofen.oyou.ui.SwipeProductActivity3;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.oyou.ui.presenter.ProductsPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fills in the hooks of BaseListFragment for Product rows: the item layout, the layout manager,
 * the request for one page, the row binding and the data callbacks.
 */
public class StoreProductsFragment extends BaseListFragment<ProductsPresenter, Product> {
    /**
     * Number of columns, set once in newInstance: 1 means list mode, which also adds an "x" before
     * quantities, shows the spec label, picks the list layout and keeps the layout's image height.
     */
    private int spanCount = 2;
    private long mallStoreId;
    private double taxRate;
    /**
     * Digits used for prices; stays 0 until setCurrency supplies a currency.
     */
    private int decimals = 0;
    private int appUserId;
    /**
     * Gives the pieces per pack for the default sale unit and splits a cart quantity into packs.
     */
    private PackingCalculator packingCalculator;
    private CategoryNameFormatter categoryNameFormatter;
    /**
     * When false, quantity changes that would go over the product's stock are undone with a toast.
     */
    private boolean enableOverSale;
    private OnProductsEndListener listener;
    private boolean enableHelixPrice;
    private boolean enableGroupPrice;
    /**
     * Used only when group pricing is on; priceGroup starts from it and is replaced by a usable
     * user group.
     */
    private String defPriceGroup;
    private String priceGroup;
    private CurrencySettings currencySettings;
    /**
     * The currency symbol, rate and type stay empty or zero until setCurrency is called, and are
     * passed to Product.salePrice for every price.
     */
    private String currencySymbol = "";
    private double exchangeRate = 0D;
    private String currencyType = "";
    private int screenWidth;
    /**
     * Live query shared by newInstance, lazyLoadData, createRequest, setCategory, setSearchWord,
     * resetQuery and the detail screen; any change to it applies to the next load.
     */
    private ReqProduct reqProduct;
    private boolean showStock;
    private String unitLabel;
    /**
     * Can be null; newInstance then uses the generic unit string for unitLabel.
     */
    public Map<String, String> unitNames;
    private PackUnit defSaleSpecType;
    private String userPriceGroup;
    private int showTitleMode;
    /**
     * Read again in onRefresh, but only newInstance turns it into spanCount.
     */
    private String showType;
    private boolean enableSaleTax;
    /**
     * Image height for grid cells and the decode size for Glide; stays 0 until setItemSize is
     * called.
     */
    private int itemSize;

    /**
     * Builds the fragment from app preferences by setting its fields directly, with no argument
     * bundle. The flags choose new-arrival, recommended or special-price filtering for the
     * request.
     */
    public static StoreProductsFragment newInstance(int categoryId, int onlyNewArrival, int onlyRecommended, int onlySpecialPrice) {
        SharePreferenceUtils appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();
        Map<String, String> unitNames = new UnitNameMap().loadUnitNames();
        StoreProductsFragment productsFragment = new StoreProductsFragment();
        productsFragment.unitNames = unitNames;
        ReqProduct req = new ReqProduct();
        req.categoryId = categoryId;
        // Starting page size only; createRequest sets it again to 20 or 50 before each request.
        req.limit = 50;
        req.onlyNewArrival = onlyNewArrival;
        req.onlyRecommended = onlyRecommended;
        req.onlySpecialPrice = onlySpecialPrice;
        req.appMallStoreId = appStorePrefs.getLong("mallStoreId", 0L);
        // The preference has the form "field_direction": "price_asc" gives orderBy "price" and
        // order "asc". A value with any other number of parts leaves both unset here.
        String searchOrderBy = KFTApplication.getInstance().getGlobalPrefs().getString("SEARCH_ORDER_BY", "");
        if (!StringUtils.isEmpty(searchOrderBy)) {
            String[] sort = searchOrderBy.split("_");
            if (sort.length == 2) {
                req.orderBy = sort[0];
                req.order = sort[1];
            }
        }
        productsFragment.mallStoreId = req.appMallStoreId;
        productsFragment.appUserId = KFTApplication.getInstance().getGlobalPrefs().getInt("appUserId", 0);
        productsFragment.reqProduct = req;
        // Defaults to true, so stock checks are skipped unless the store turns over-sale off.
        productsFragment.enableOverSale = appStorePrefs.getBoolean("appEnableOverSale", true);
        productsFragment.enableHelixPrice = appStorePrefs.getBoolean("appEnableHelixPrice", false);
        productsFragment.enableGroupPrice = appStorePrefs.getBoolean("appEnableGroupPrice", false);
        productsFragment.userPriceGroup = appStorePrefs.getString("appUserPriceGroup", "");
        productsFragment.enableSaleTax = appStorePrefs.getBoolean("appEnableSaleTax", false);
        productsFragment.showStock = appStorePrefs.getBoolean("appEnableShowStock", false);
        // Both rates are strings: "5" and "8" give a taxRate of 13. Text that is not a number
        // makes Double.parseDouble throw, and taxRate stays 0 when sales tax is off.
        if (productsFragment.enableSaleTax) {
            final String appUserVatRates = appStorePrefs.getString("appUserVatRate", "0");
            final String appDefaultTaxRate = appStorePrefs.getString("appDefaultTax", "0");
            //销售税率=用户的增值税率＋默认的销售税
            productsFragment.taxRate = Double.parseDouble(appUserVatRates)
                    + Double.parseDouble(appDefaultTaxRate);
        }
        productsFragment.defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
        // With a map present, the label is looked up by the default sale unit's label and is null
        // if that key is missing; the generic unit string is used only when the whole map is null.
        productsFragment.unitLabel = unitNames != null ? unitNames.get(productsFragment.defSaleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);
        productsFragment.packingCalculator = new PackingCalculator();
        // With group pricing off, priceGroup stays null for every salePrice call.
        if (productsFragment.enableGroupPrice) {
            productsFragment.defPriceGroup = appStorePrefs.getString("appDefaultPriceGroup", "");
            productsFragment.priceGroup = productsFragment.defPriceGroup;
            // A user group overrides the default unless it is empty or equals "unitPrice",
            // compared without case.
            if (!StringUtils.isEmpty(productsFragment.userPriceGroup) && !productsFragment.userPriceGroup.equalsIgnoreCase("unitPrice")) {
                //用户已设置分组价格
                productsFragment.priceGroup = productsFragment.userPriceGroup;
            }
        }
        productsFragment.categoryNameFormatter = new CategoryNameFormatter();
        productsFragment.showTitleMode = KFTApplication.getInstance().getShowTitleMode();
        productsFragment.showType = KFTApplication.getInstance().getGlobalPrefs().getString("storeProductShowType", "COL2");
        // "COL2" gives 2 columns and "COL3" gives 3; any other value, including a misspelling,
        // gives list mode.
        if (productsFragment.showType.equalsIgnoreCase("COL2")) {
            productsFragment.spanCount = 2;
        } else if (productsFragment.showType.equalsIgnoreCase("COL3")) {
            productsFragment.spanCount = 3;
        } else {
            productsFragment.spanCount = 1;
        }
        return productsFragment;
    }

    /**
     * In list mode 3 becomes "x" followed by the formatted 3; grid modes show the number alone.
     */
    private String formatQuantity(double quantity) {
        return spanCount == 1 ? "x" + NumericFormat.formatDouble(quantity) : NumericFormat.formatDouble(quantity);
    }

    /**
     * Called only for rows whose onlyCartDetail is null, meaning the product has several cart
     * lines. Sums those lines from the database inside the map step, which runs on the scheduler
     * set by RxSchedulers.applySchedulers. Stores the total on product.proSkuTotal and then
     * updates the row's controls.
     */
    private void bindSkuTotal(final Product product, final LinearLayout btnEditNumber, final TextView tvNumber, final ImageView ivMinus) {
        rxManager.add(Observable.just("sumProSku")
                .map(new Func1<String, ProSkuTotal>() {
                    @Override
                    public ProSkuTotal call(String s) {
                        ProSkuTotal skuTotal = DaoHelper.getInstance().getProSkuByProductId(mallStoreId, appUserId, product.pid);
                        product.proSkuTotal = skuTotal;
                        return skuTotal;
                    }
                })
                .compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ProSkuTotal>(getActivity()) {
                    @Override
                    protected void _onError(String message) {
                        // If the sum cannot be read, the quantity button stays hidden.
                        btnEditNumber.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onNext(ProSkuTotal proSkuTotal, int action) {
                        bindTotal(proSkuTotal, action);
                    }

                    private void bindTotal(ProSkuTotal proSkuTotal, int action) {
                        // The quantity button shows only for a nonzero total and can be pressed
                        // only when there is at most one line; minus shows only for a positive
                        // total.
                        btnEditNumber.setVisibility(proSkuTotal.sumNumber != 0D ? View.VISIBLE : View.GONE);
                        btnEditNumber.setEnabled(proSkuTotal.count <= 1);
                        ivMinus.setVisibility(proSkuTotal.sumNumber > 0 ? View.VISIBLE : View.GONE);
                        if (proSkuTotal.sumNumber != 0D) {
                            tvNumber.setText(formatQuantity(proSkuTotal.sumNumber));
                        }
                    }
                }));
    }


    /**
     * Prices the product again at a given quantity, because salePrice takes the quantity. It is
     * called after a quantity change only when enableHelixPrice is on.
     */
    private void setPriceText(BaseViewHolder holder, Product product, double number) {
        SalePrice salePrice = product.salePrice(decimals, currencyType, exchangeRate, priceGroup, enableHelixPrice, number);
        holder.setText2(R.id.tv_price, KFTApplication.getInstance().getTaxPriceStr(taxRate, salePrice.soPrice, decimals) + currencySymbol);
    }

    /**
     * Left empty: taps are handled by the image and the cart buttons bound in convertItemAt.
     */
    @Override
    protected void onItemClick(View view, int position) {

    }

    /**
     * Opens the swipeable detail screen with request code 1 and passes the pricing settings and
     * the current query. The whole adapter list goes through the static
     * KFTApplication.mallProducts, so selectPosition indexes into that list.
     */
    private void openProductDetail(final int position) {
        Product product = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("productId", product.pid);
        bundle.putInt("selectPosition", position);
        bundle.putBoolean("enableGroupPrice", enableGroupPrice);
        bundle.putBoolean("enableHelixPrice", enableHelixPrice);
        bundle.putString("defPriceGroup", defPriceGroup);
        bundle.putString("appUserPriceGroup", userPriceGroup);
        bundle.putSerializable("currencySettings", currencySettings);
        bundle.putSerializable("defSaleSpecType", defSaleSpecType);
        bundle.putSerializable("reqPro", reqProduct);
        KFTApplication.mallProducts = adapter.getData();
        UIHelper.jumpActivityWithBundleForResult(getActivity(), SwipeProductActivity3.class, bundle,
                1);
    }

    /**
     * Call before rows are bound, because itemSize sets the grid image height and the Glide decode
     * size.
     */
    public void setItemSize(int screenWidth, int itemSize) {
        this.screenWidth = screenWidth;
        this.itemSize = itemSize;
    }

    /**
     * Only in home-page or search mode, saves the loaded products into the ProductDbHelper cache
     * for this store. The data must be a ResData holding ProductsData, or the casts throw.
     */
    @Override
    public void onDataLoaded(int action, Object data) {
        if (homePage) {
            rxManager.add(Observable.just("products")
                    .map(new Func1<String, ClearCacheResult>() {
                        @Override
                        public ClearCacheResult call(String s) {
                            ResData result = (ResData) data;
                            // An empty page writes nothing, so the earlier cache stays in place.
                            if (((ProductsData) result.data).products.size() > 0) {
                                ProductDbHelper.getInstance().saveProducts(((ProductsData) result.data).products, mallStoreId);
                            }
                            return null;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(getActivity()) {
                        @Override
                        protected void _onError(String message) {
                        }

                        @Override
                        protected void _onNext(ClearCacheResult clearCacheResult, int action) {
                            onCacheCleared(clearCacheResult, action);
                        }

                        protected void onCacheCleared(ClearCacheResult clearCacheResult, int action) {

                        }
                    }));
        }
    }

    /**
     * A null argument keeps the previous currency values and only rebinds the rows. Every "ID"
     * substring is removed from the type before it is passed to salePrice.
     */
    public void setCurrency(CurrencySettings currencySettings) {
        this.currencySettings = currencySettings;
        if (currencySettings != null) {
            currencySymbol = currencySettings.entity.name;
            exchangeRate = currencySettings.entity.exchangeRate;
            decimals = currencySettings.entity.decimals;
            currencyType = currencySettings.entity.type.replace("ID", "");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Changing the category drops the shown rows; lazyLoadData resets the offset to 0 for the new
     * category.
     */
    public void setCategory(Category category) {
        reqProduct.categoryId = category.sid;
        clearList();
        reload();
    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, final Product product, final int position) {
        String name = categoryNameFormatter.format(product, showTitleMode);
        holder.setText2(R.id.tv_product_number, product.productNumber);
        // Exactly one cart line becomes onlyCartDetail. No lines gives an unsaved CartDetail whose
        // ID is null. Several lines leave onlyCartDetail as it was, so it can be null and the
        // totals then come from bindSkuTotal.
        List<CartDetail> cartDetails = DaoHelper.getInstance().getCartDetailsByProductId(mallStoreId, appUserId, product.pid);
        if (!ListUtils.isEmpty(cartDetails)) {
            if (cartDetails.size() == 1) {
                product.onlyCartDetail = cartDetails.get(0);
            }
        } else {
            product.onlyCartDetail = new CartDetail();
        }
        ((TextView) holder.findView(R.id.tv_name)).setText(name);
        // The price is taken at the single line's quantity, or at 1 when the product has several
        // lines.
        SalePrice salePrice = product.salePrice(decimals, currencyType, exchangeRate, priceGroup, enableHelixPrice, product.onlyCartDetail != null ? product.onlyCartDetail.number : 1D);
        holder.setText2(R.id.tv_price, KFTApplication.getInstance().getTaxPriceStr(taxRate, salePrice.soPrice, decimals) + currencySymbol);
        final TextView tvBasePrice = (TextView) holder.findView(R.id.tv_basePrice);
        // The base price is shown struck through only when the sale price is lower than it.
        if (salePrice.soPrice < salePrice.basePrice) {
            tvBasePrice.setVisibility(View.VISIBLE);
            tvBasePrice.setText(NumericFormat.formatDigitToStr(salePrice.basePrice, decimals) + currencySymbol);
            tvBasePrice.getPaint().setAntiAlias(true);//抗锯齿
            tvBasePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvBasePrice.setVisibility(View.GONE);
        }
        //新品、推荐、特价
        holder.findView(R.id.iv_new).setVisibility(product.newArrival ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_recommended).setVisibility(product.recommended ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_special).setVisibility(product.specialPrice ? View.VISIBLE : View.GONE);
        // Pieces per pack for the default sale unit. Plus and minus move in steps of this amount,
        // and a value of 0 turns both buttons off.
        double packQiy = packingCalculator.getPacking(product, defSaleSpecType);
        // Grid cells drop the "spec:" prefix to save width.
        boolean hideLabel = spanCount != 1;
        ((TextView) holder.findView(R.id.tv_spec)).setText((hideLabel ? "" : getString(R.string.spec) + ":") + NumericFormat.formatDouble(packQiy) + "/" + unitLabel);
        if (showStock) {
            //库存显示
            double stockQuantity = product.sumStock;
            if (product.statistic != null) {
                stockQuantity = product.statistic.sumStock;
            }
            TextView tvStock = ((TextView) holder.findView(R.id.tv_stock));
            tvStock.setVisibility(View.VISIBLE);
            // With packQiy 12, stock 120 and alarm 200, stock is below the alarm: the text becomes
            // "remain" plus 120/12 = 10 packs in the theme color. At or above the alarm it shows
            // in grey, and with packQiy 0 the text is empty.
            if (packQiy == 0D || stockQuantity >= product.stockAlarm) {
                tvStock.setText(packQiy > 0D ? NumericFormat.formatDigitToStr(stockQuantity / packQiy, 1) + unitLabel : "");
                tvStock.setTextColor(getResources().getColor(R.color.kTextGrayColor));
            } else {
                tvStock.setText(getString(R.string.remain) + NumericFormat.formatDigitToStr(stockQuantity / packQiy, 1) + unitLabel);
                tvStock.setTextColor(getResources().getColor(R.color.themeColor));
            }
        }
        ProgressImageView1 progressView = (ProgressImageView1) holder.findView(R.id.iv);
        // The placeholder is set first because recycled views still show the previous product's
        // image.
        progressView.getImageView().setImageResource(R.drawable.placeholder);
        // Grid cells get a fixed image height of itemSize from setItemSize; list mode keeps the
        // layout height.
        if (spanCount != 1) {
            progressView.getLayoutParams().height = itemSize;
        }
        GlideCornersTransform cornersTransform;
        String imageUrl = product.imageUrl;
        // The backup url is tried only after the main load fails; an empty imageUrl falls back to
        // image.staticUrl.
        String backUpUrl = product.image != null ? product.image.url : null;
        if (StringUtils.isEmpty(imageUrl) && product.image != null) {
            imageUrl = product.image.staticUrl;
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            progressView.getImageView().setBackgroundResource(R.color.transparent);
            final String loadUrl = imageUrl;
            // Progress callbacks are posted to the UI thread and dropped once the fragment has no
            // activity. The listener is removed only after a successful load.
            GlideProgressHelper.addListener(loadUrl, new ProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    final android.app.Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setProgress(progress);
                        }
                    });
                }
            });
            progressView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            cornersTransform = new GlideCornersTransform(getActivity(), 5);
            cornersTransform.setRadius(true, false, true, false);
            // The decode size is itemSize square, and this transform is shared with the backup
            // load.
            Glide.with(getActivity()).load(loadUrl)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception exception, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                         boolean isFirstResource) {
                            // Resets progress, then tries the backup url without a size override,
                            // ignoring any exception. Returning false lets Glide show the error
                            // drawable on the main request.
                            progressView.setProgress(0);
                            try {
                                if (!StringUtils.isEmpty(backUpUrl)) {
                                    Glide.with(getActivity())
                                            .load(backUpUrl)
                                            .placeholder(R.drawable.placeholder)
                                            .dontAnimate()
                                            .error(R.drawable.placeholder)
                                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                            .transform(cornersTransform)
                                            .into(progressView.getImageView());
                                }
                            } catch (Exception secondE) {
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                         Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the image into the view as usual.
                            progressView.setProgress(100);
                            GlideProgressHelper.removeListener(loadUrl);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()
                    .error(R.drawable.placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .transform(cornersTransform)
                    .override(itemSize, itemSize)
                    .into(progressView.getImageView());
        } else {
            // Rows with no image url get a placeholder with a stroked background.
            progressView.getImageView().setImageResource(R.drawable.placeholder);
            progressView.getImageView().setBackgroundResource(R.drawable.white_shape_top_stroke);
        }
        progressView.setOnClickListener(v -> openProductDetail(position));
        final LinearLayout btnEditNumber = (LinearLayout) holder.findView(R.id.btn_edit_number);
        // Hidden until the end of this method, or until bindSkuTotal, decides whether there is a
        // quantity to show.
        btnEditNumber.setVisibility(View.GONE);
        final TextView tvNumber = (TextView) btnEditNumber.findViewById(R.id.tv);
        // Products with color variants go to the detail screen. Otherwise a dialog edits the
        // quantity in packs, and the total in pieces is what gets saved.
        btnEditNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ListUtils.isEmpty(product.skuColors)) {
                    openProductDetail(position);
                    return;
                }
                if (product.onlyCartDetail != null) {
                    // A line with no positive ID has not been saved yet, so it is given its owner,
                    // store, product and empty color and size first.
                    if (product.onlyCartDetail.ID <= 0) {
                        product.onlyCartDetail.appUserId = appUserId;
                        product.onlyCartDetail.appMallStoreId = mallStoreId;
                        product.onlyCartDetail.productId = product.pid;
                        product.onlyCartDetail.color = "";
                        product.onlyCartDetail.size = "";
                    }
                    // The sale price is stored as the tax-included string parsed back to a double,
                    // so it carries the rounding of the shown price.
                    product.onlyCartDetail.basePrice = salePrice.basePrice;
                    product.onlyCartDetail.soPrice = Double.parseDouble(KFTApplication.getInstance()
                            .getTaxPriceStr(taxRate, salePrice.soPrice, decimals));
                    final CartDetail cartDetail = product.onlyCartDetail;
                    final CommonDialog commonDialog = new CommonDialog(getActivity(), true);
                    View layCustomView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
                    commonDialog.setCustomView(layCustomView);
                    commonDialog.setIconResource(R.mipmap.dl_edit);
                    commonDialog.show();
                    EditText etNumber = (EditText) layCustomView.findViewById(R.id.et_number);
                    TextView tvSpecNumber = (TextView) layCustomView.findViewById(R.id.tv_specNumber);
                    final TextView tvTotalNumber = (TextView) layCustomView.findViewById(R.id.tv_number);
                    // Current quantity in packs. The dialog shows packs, and the total line below
                    // shows packs × packQiy: with packQiy 12 and an input of 3 it shows 36.
                    final double packingNumber = product.onlyCartDetail.packingNumber(defSaleSpecType);
                    etNumber.setSelectAllOnFocus(true);
                    etNumber.setText(NumericFormat.formatDouble(packingNumber));
                    tvTotalNumber.setText(NumericFormat.formatDouble(packQiy * packingNumber));
                    tvSpecNumber.setText("x" + NumericFormat.formatDouble(packQiy) + String.format("【%s】", unitLabel));
                    etNumber.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String input = etNumber.getText().toString();
                            // An empty field counts as 0 packs.
                            double value = Double.parseDouble(StringUtils.isEmpty(input) ? "0" : input);
                            tvTotalNumber.setText(NumericFormat.formatDouble(value * packQiy));
                        }
                    });
                    // Reads the total in pieces from tvTotalNumber, not the packs typed in.
                    // cartDetail is the same object as product.onlyCartDetail, so the checks below
                    // see the new number.
                    commonDialog.setRightButton(getString(R.string.confirm), v -> {
                        String input = tvTotalNumber.getText().toString();
                        double number = Double.parseDouble(StringUtils.isEmpty(input) ? "0" : input);
                        tvNumber.setText(formatQuantity(number));
                        product.onlyCartDetail.number = number;
                        if (!enableOverSale) {
                            double stockQuantity = product == null ? 0D : product.sumStock;
                            if (product.statistic != null) {
                                stockQuantity = product.statistic.sumStock;
                            }
                            // If the new total goes over stock, the quantity goes back to
                            // packingNumber × packQiy, the value shown when the dialog opened, and
                            // nothing is saved.
                            if (cartDetail.number > stockQuantity) {
                                product.onlyCartDetail.number = packingNumber * packQiy;
                                tvNumber.setText(formatQuantity(product.onlyCartDetail.number));
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.insufficient_inventory));
                                return;
                            }
                        }
                        btnEditNumber.setVisibility(cartDetail.number != 0D ? View.VISIBLE : View.GONE);
                        if (enableHelixPrice) {
                            setPriceText(holder, product, product.onlyCartDetail.number);
                        }
                        // A positive total is split into packs, saved and reported to the
                        // listener. Zero or less removes the line, and the listener is not called
                        // then.
                        if (cartDetail.number > 0D) {
                            packingCalculator.splitQuantity(cartDetail, product, defSaleSpecType);
                            //保存数据库
                            DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                            product.onlyCartDetail = cartDetail;
                            if (listener != null) {
                                listener.onProductsChanged(true);
                            }
                        } else {
                            DaoHelper.getInstance().removeCartDetail(cartDetail);
                        }

                    });
                }
            }
        });
        final ImageView ivMinus = (ImageView) holder.findView(R.id.iv_minus);
        ImageView ivPlus = (ImageView) holder.findView(R.id.iv_plus);
        // Adds one pack. A saved line (non-null ID) is increased. An unsaved placeholder is
        // replaced by a new line. A null onlyCartDetail (several lines) or a product with variants
        // opens the detail screen.
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (packQiy == 0D) {
                    return;
                }
                try {
                    if (ListUtils.isEmpty(product.skuColors)) {
                        //没有编辑类型的产品，才加入购物车
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        View loadingView = getActivity().getLayoutInflater().inflate(R.layout.layout_number, null);
                        ((TextView) loadingView.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(packQiy));
                        ((StoreProductsActivity) getActivity()).flyToCart(loadingView, location);
                        if (product.onlyCartDetail != null && product.onlyCartDetail.ID != null) {
                            SoundPlayer.playPackSound(defSaleSpecType);
                            // With packQiy 12, a line at 12 becomes 24. If stock is 20, it drops
                            // back to 12, a toast shows and nothing is saved.
                            product.onlyCartDetail.number += packQiy;
                            if (!enableOverSale) {
                                double stockQuantity = product == null ? 0D : product.sumStock;
                                if (product.statistic != null) {
                                    stockQuantity = product.statistic.sumStock;
                                }
                                if (product.onlyCartDetail.number > stockQuantity) {
                                    product.onlyCartDetail.number -= packQiy;
                                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.insufficient_inventory));
                                    return;
                                }
                            }
                            // Sets the split by packs again after each change, before the line is
                            // saved.
                            packingCalculator.splitQuantity(product.onlyCartDetail, product, defSaleSpecType);
                            //更新DB
                            DaoHelper.getInstance().saveOrUpdateCartDetail(product.onlyCartDetail);
                            tvNumber.setText(formatQuantity(product.onlyCartDetail.number));
                            btnEditNumber.setVisibility(product.onlyCartDetail.number != 0D ? View.VISIBLE : View.GONE);
                            ivMinus.setVisibility(product.onlyCartDetail.number > 0D ? View.VISIBLE : View.GONE);
                            if (enableHelixPrice) {
                                setPriceText(holder, product, product.onlyCartDetail.number);
                            }
                            if (listener != null) {
                                listener.onProductsChanged(true);
                            }
                        } else {
                            //是不是加入到购物车(DB)中？
                            if (product.onlyCartDetail != null && product.onlyCartDetail.ID == null) {
                                // Starts a fresh CartDetail in place of the unsaved placeholder,
                                // so the first press adds one pack to the new line's starting
                                // number.
                                product.onlyCartDetail = new CartDetail();
                                product.onlyCartDetail.appUserId = appUserId;
                                product.onlyCartDetail.appMallStoreId = mallStoreId;
                                product.onlyCartDetail.productId = product.pid;
                                product.onlyCartDetail.color = "";
                                product.onlyCartDetail.size = "";
                                product.onlyCartDetail.soPrice = Double.parseDouble(KFTApplication.getInstance()
                                        .getTaxPriceStr(taxRate, salePrice.soPrice, decimals));
                                product.onlyCartDetail.basePrice = salePrice.basePrice;
                                final CartDetail cartDetail = product.onlyCartDetail;
                                SoundPlayer.playPackSound(defSaleSpecType);
                                cartDetail.number += packQiy;
                                if (!enableOverSale) {
                                    double stockQuantity = product == null ? 0D : product.sumStock;
                                    if (product.statistic != null) {
                                        stockQuantity = product.statistic.sumStock;
                                    }
                                    if (cartDetail.number > stockQuantity) {
                                        cartDetail.number -= packQiy;
                                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.insufficient_inventory));
                                        return;
                                    }
                                }
                                packingCalculator.splitQuantity(cartDetail, product, defSaleSpecType);
                                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                                tvNumber.setText(formatQuantity(cartDetail.number));
                                btnEditNumber.setVisibility(cartDetail.number != 0D ? View.VISIBLE : View.GONE);
                                ivMinus.setVisibility(product.onlyCartDetail.number > 0D ? View.VISIBLE : View.GONE);
                                product.onlyCartDetail = cartDetail;
                                if (enableHelixPrice) {
                                    setPriceText(holder, product, cartDetail.number);
                                }
                                if (listener != null) {
                                    listener.onProductsChanged(true);
                                }
                            } else {
                                openProductDetail(position);
                            }
                        }
                    } else {
                        openProductDetail(position);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Removes one pack from a saved line. Rows with no single saved line open the detail
        // screen instead.
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (packQiy == 0D) {
                    return;
                }
                if (product.onlyCartDetail == null || product.onlyCartDetail.ID == null) {
                    openProductDetail(position);
                    return;
                }
                SoundPlayer.playSound(FeedbackType.MINUS);
                CartDetail cartDetail = product.onlyCartDetail;
                // With packQiy 12, a line at 12 becomes 0, so the line is removed from the
                // database and the button and minus are hidden.
                cartDetail.number -= packQiy;
                // A decrease needs no stock check: it never raises the line above the stock.
                packingCalculator.splitQuantity(cartDetail, product, defSaleSpecType);
                tvNumber.setText(formatQuantity(cartDetail.number));
                btnEditNumber.setVisibility(cartDetail.number == 0D ? View.GONE : View.VISIBLE);
                if (cartDetail.number <= 0D) {
                    //更新DB
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                } else {
                    //更新DB
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                    tvNumber.setText(formatQuantity(cartDetail.number));
                }
                btnEditNumber.setVisibility(cartDetail.number != 0D ? View.VISIBLE : View.GONE);
                ivMinus.setVisibility(product.onlyCartDetail.number > 0D ? View.VISIBLE : View.GONE);
                product.onlyCartDetail = cartDetail;
                if (enableHelixPrice) {
                    setPriceText(holder, product, cartDetail.number);
                }
                if (listener != null) {
                    listener.onProductsChanged(true);
                }
            }
        });
        // Final sync of the controls: rows with a single line show its quantity. Rows with several
        // lines hide minus until bindSkuTotal reports the total.
        if (product.onlyCartDetail != null) {
            tvNumber.setText(formatQuantity(product.onlyCartDetail.number));
            btnEditNumber.setVisibility(product.onlyCartDetail.number != 0D ? View.VISIBLE : View.GONE);
            ivMinus.setVisibility(product.onlyCartDetail.number != 0D ? View.VISIBLE : View.GONE);
        } else {
            ivMinus.setVisibility(View.GONE);
            bindSkuTotal(product, btnEditNumber, tvNumber, ivMinus);
        }
    }

    /**
     * The listener hears when paging ends and when cart quantities change; it may stay null.
     */
    public void setOnProductsEndListener(OnProductsEndListener listener) {
        this.listener = listener;
    }

    @Override
    protected void lazyLoadData() {
        reqProduct.offset = 0;
        String searchOrderBy = KFTApplication.getInstance().getGlobalPrefs().getString("SEARCH_ORDER_BY", "");
        String[] sort = StringUtils.isEmpty(searchOrderBy) ? new String[0] : searchOrderBy.split("_");
        if (sort.length >= 2) {
            reqProduct.orderBy = sort[0];
            reqProduct.order = sort[1];
        } else {
            reqProduct.orderBy = "categorySort";
            reqProduct.order = "desc";
        }

        try {
            if (!homePage) {
                List<Product> products = ProductDbHelper.getInstance().findSortedProducts(reqProduct);
                if (!ListUtils.isEmpty(products)) {
                    showList(products);
                    return;
                } else {
                    forceRefresh = false;
                    super.lazyLoadData();
                    return;
                }
            }
        } catch (Exception e) {
            forceRefresh = false;
        }
        super.lazyLoadData();
    }

    @Override
    public void onLoadNoMore() {
        // Stops the refresh indicator once there are no more pages.
        getRecyclerView().setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        showType = KFTApplication.getInstance().getGlobalPrefs().getString("storeProductShowType", "COL2");
        super.onRefresh();
        if (listener != null) {
            listener.onProductsChanged(false);
        }
    }

    @Override
    protected int getItemLayoutId() {
        // Picks the layout from spanCount: two-column card, three-column card, or list row.
        if (spanCount == 2) {
            return R.layout.item_store_product;
        } else if (spanCount == 3) {
            return R.layout.item_store_product_span3;
        } else {
            return R.layout.item_product_list;
        }
    }

    @Override
    protected Observable createRequest() {
        if (StringUtils.isEmpty(KFTApplication.getInstance().getStoreUrl())) {
            return null;
        }
        reqProduct.limit = homePage ? 20 : 50;
        reqProduct.offset = pageNumber * reqProduct.limit;
        return presenter.loadData(homePage, reqProduct);
    }

    @Override
    protected void initLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(presenter.getContext(), spanCount);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        int spacesPx = DensityUtil.dip2px(getActivity(), 2);
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(spacesPx, spanCount));
        hideNoDataText(getString(R.string.no_data));
    }

    /**
     * Empties the adapter and asks the recycler view to start refreshing. Before the view exists
     * it calls onRefresh, which does nothing while the presenter is still null.
     */
    public void reload() {
        hideNoDataText("");
        XRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            if (adapter != null) {
                adapter.setData(new ArrayList<>());
            }
            recyclerView.setRefreshingMoveDelta(true);
        } else {
            onRefresh();
        }
    }

    /**
     * Returns the live query, so a caller's changes apply to the next load.
     */
    public ReqProduct getQuery() {
        return reqProduct;
    }

    /**
     * Clears only the new-arrival, recommended and special-price filters; category, search word
     * and sort stay as they are.
     */
    public void resetQuery() {
        reqProduct.onlyNewArrival = 0;
        reqProduct.onlyRecommended = 0;
        reqProduct.onlySpecialPrice = 0;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect on the next load; nothing is reloaded here.
     */
    public void setSearchWord(String content) {
        reqProduct.searchWord = content;
    }

    @Override
    public void onDataCount(int productCount) {
        if (adapter == null || productCount < reqProduct.limit) {
            if (listener != null) {
                listener.onProductsEnd();
            }
        }
    }

    /**
     * Chooses server loading over the cache in lazyLoadData, page size 20 in createRequest, and
     * caching of loaded pages in onDataLoaded.
     */
    private boolean homePage = false;

    public void setHomePage(boolean isHomePage) {
        homePage = isHomePage;
    }

    /**
     * A search list asks the store's server, as the home page does, instead of showing the
     * products cached on the device first.
     */
    public void setSearchMode(boolean searchMode) {
        // Search mode therefore also uses pages of 20 and writes each loaded page into the product
        // cache.
        setHomePage(searchMode);
    }

    /**
     * onProductsEnd comes after a short page. onProductsChanged(true) follows a saved cart change
     * or a decrease, and onProductsChanged(false) follows a refresh.
     */
    public interface OnProductsEndListener {
        void onProductsEnd();

        void onProductsChanged(boolean saved);

    }
}
