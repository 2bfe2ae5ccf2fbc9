/*
 * Shows a store's products as a paged list, with each row bound to its price, stock mask, image
 * and a plus/minus cart control. newInstance reads the user, store, pricing and currency settings
 * from the app preferences once and keeps them in fields. createRequest turns the selected
 * category into request filters, and buildProductRequest packs those fields into a ReqProduct. The
 * same ReqProduct serves the network load, the local product cache read in lazyLoadData and the
 * arguments for SwipeActivity. The first page of results replaces the local product table, and the
 * section-header decoration reports category changes back through StoreListener.
 */
package com.brivofen.oyou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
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
import com.brivofen.core.util.glide.GlideCornersTransform;
import com.brivofen.core.widget.refresh.XRecyclerView;
import com.brivofen.glideProgress.GlideProgressHelper;
import com.brivofen.glideProgress.ProgressImageView1;
import com.brivofen.glideProgress.ProgressListener;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.SwipeActivity;
import com.brivofen.oyou.presenter.StorePresenter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.decor.NormalDecorationXR;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Func1;

public class SimpleStoreFragment extends BaseListFragment<StorePresenter, Product> {
    private boolean pendingReset;
    private String categoryName;
    /**
     * Category of this tab. On each request createRequest derives requestCategoryId and the three
     * filter flags from it, whenever it is above -1.
     */
    private int categoryId;
    private int categoryPosition;
    private Category parentCategory;
    /**
     * Category id actually sent in ReqProduct. selectCategory may set it directly, but
     * createRequest overwrites it whenever categoryId is above -1.
     */
    private int requestCategoryId;
    /**
     * Page size recorded by the last buildProductRequest call (50). onDataCount compares the
     * returned count against it to detect the last page.
     */
    private int preloadIndex;
    private String searchWord;
    /**
     * These three flags are 0 or 1 and are copied as they are into the onlyNewArrival,
     * onlyRecommended and onlySpecialPrice request fields.
     */
    private int newArrivalFilter;
    private int recommendedFilter;
    private int specialPriceFilter;
    /**
     * Only the value 1 attaches a tap handler to the whole row. With the default 2, only the image
     * opens the detail screen.
     */
    private int itemClickMode = 2;
    /**
     * Currency name and decimal count used when formatting prices and when creating new cart rows.
     * They stay "" and 0 unless currency settings are applied.
     */
    private String currencyName = "";
    private int decimals = 0;
    public Map<String, String> requestHeaders;
    private boolean chineseLocale;
    private CategoryNameFormatter productNameFormatter;
    private int appUserId;
    private long appMallStoreId;
    private boolean enableHelixPrice;
    private boolean enableGroupPrice;
    private String appUserPriceGroup;
    private boolean enableSaleTax;
    /**
     * Sum of the two preference rates, filled only when sale tax is enabled. Otherwise it stays 0
     * when passed to getTaxPriceStr.
     */
    private double taxRate;
    private PackUnit defaultSaleSpecType;
    private String productShowType;
    private CurrencySettings currencySettings;
    /**
     * Passed as the first argument of presenter.loadData. Nothing in this class changes it from
     * false.
     */
    private boolean isRefreshing = false;
    public boolean initialized = false;

    private StoreListener listener;
    private NormalDecorationXR decoration;

    /**
     * Builds the fragment and snapshots the preference-based settings into its fields. A later
     * preference change reaches an existing instance only through setCurrencySettings.
     */
    public static SimpleStoreFragment newInstance(int categoryId, int newArrivalFilter, int recommendedFilter, int
            specialPriceFilter) {
        SimpleStoreFragment fragment = new SimpleStoreFragment();
        SharePreferenceUtils prefs = KFTApplication.getInstance().getAppStorePrefs();
        fragment.requestHeaders = new UnitNameMap().loadUnitNames();
        fragment.appUserId = KFTApplication.getInstance().getGlobalPrefs().getInt
                ("appUserId", 0);
        fragment.appMallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        fragment.enableHelixPrice = prefs.getBoolean("appEnableHelixPrice",
                false);
        fragment.enableGroupPrice = prefs.getBoolean("appEnableGroupPrice", false);
        fragment.appUserPriceGroup = prefs.getString("appUserPriceGroup", "");
        fragment.enableSaleTax = prefs.getBoolean("appEnableSaleTax", false);
        // Example: appUserVatRate "13" and appDefaultTax "2" give a taxRate of 15. Both strings
        // must parse as numbers, or parseDouble throws and no fragment is returned.
        if (fragment.enableSaleTax) {
            double vat = Double.parseDouble(prefs.getString("appUserVatRate", "0"));
            double st = Double.parseDouble(prefs.getString("appDefaultTax", "0"));
            fragment.taxRate = vat + st;
        }
        fragment.defaultSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
        // The currency JSON is parsed only when it is non-empty. With no stored value,
        // currencyName stays "" and decimals stays 0.
        String currencySettings = prefs.getString("appBaseCurrency", null);
        if (!StringUtils.isEmpty(currencySettings)) {
            fragment.setCurrencySettings(Json2Bean.getT(currencySettings,
                    CurrencySettings.class));
        }
        // Converts 5dp to pixels. bindItem applies this padding to the plus icon once a row has a
        // quantity.
        fragment.plusPadding = DensityUtil.dip2px(KFTApplication.getInstance(), 5);
        fragment.chineseLocale = KFTApplication.getInstance().isZH_CN();
        fragment.productNameFormatter = new CategoryNameFormatter();
        return fragment;
    }

    public interface StoreListener {
        void onRefreshStarted();

        void onCategoryChanged(int categoryId);

        void onLoading(boolean loading);

        void onEmpty(boolean empty);

        void onRefreshing(boolean show);
    }

    /**
     * A null argument keeps the previous name and decimals. Notifying the adapter rebinds the
     * visible rows so their prices use the new formatting.
     */
    public void setCurrencySettings(CurrencySettings currencySettings) {
        this.currencySettings = currencySettings;
        if (currencySettings != null) {
            this.currencyName = currencySettings.entity.name;
            this.decimals = currencySettings.entity.decimals;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the request category, empties the list and reloads. Because createRequest replaces
     * requestCategoryId when categoryId is above -1, the value set here survives only when
     * categoryId is -1 or lower.
     */
    public void selectCategory(Category category) {
        this.requestCategoryId = category.sid;
        pendingReset = false;
        clearList();
        reload();
    }

    /**
     * Only stores the values and starts no load. createRequest and the header decoration read them
     * the next time they run.
     */
    public void setCategoryInfo(Category category, Category parentCategory, int categoryPosition) {
        this.categoryId = category.sid;
        this.categoryName = category.name;
        this.parentCategory = parentCategory;
        this.categoryPosition = categoryPosition;
    }

    /**
     * Each bind queries the cart store for this product, so the quantity shown comes from
     * DaoHelper and not only from what the row held before.
     */
    @Override
    protected void bindItem(BaseViewHolder holder, final Product product, final int position) {
        FrameLayout mask = (FrameLayout) holder.findView(R.id.mask);
        if (product.outofStock) {
            mask.setVisibility(View.VISIBLE);
            ImageView outofstock = (ImageView) holder.findView(R.id.iv_outofstock);
            outofstock.setImageResource(KFTApplication.getInstance().getOutofstockResId());
        } else {
            mask.setVisibility(View.GONE);
        }
        holder.setText2(R.id.tv_name, productNameFormatter.format(product, chineseLocale));
        // Cart rows are matched by store, user and product id, so rows for the same product
        // differing in color or size all come back here.
        List<CartDetail> details = DaoHelper.getInstance().getCartDetailsByProductId(this
                .appMallStoreId, appUserId,
                product.pid);
        // With no cart rows, an empty CartDetail (number 0) is attached so later reads of
        // onlyCartDetail never see null. With several rows (one per size), the value already on
        // the product is kept, or an empty one attached when it has none yet.
        if (!ListUtils.isEmpty(details)) {
            if (details.size() == 1) {
                product.onlyCartDetail = details.get(0);
            }
        }
        if (ListUtils.isEmpty(details) || product.onlyCartDetail == null) {
            product.onlyCartDetail = new CartDetail();
        }
        // The selling price goes through getTaxPriceStr with taxRate and decimals, then gets the
        // currency name added.
        holder.setText2(R.id.tv_price, KFTApplication.getInstance().getMoney(currencyName,
                KFTApplication
                        .getInstance().getTaxPriceStr(taxRate, product.soPrice, decimals)));
        TextView oldPrice = (TextView) holder.findView(R.id.tv_basePrice);
        // Example: soPrice 80 and basePrice 100 show 100 struck through. Equal or higher selling
        // prices hide the old price. The old price is formatted without tax.
        if (product.soPrice < product.basePrice) {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText(KFTApplication.getInstance().getMoney(currencyName,
                    NumericFormat.formatDigitToStr(product.basePrice, decimals)));
            oldPrice.getPaint().setAntiAlias(true);
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            oldPrice.setVisibility(View.GONE);
        }
        holder.findView(R.id.iv_new).setVisibility(product.newArrival ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_special).setVisibility(product.specialPrice ? View.VISIBLE : View.GONE);

        final ProgressImageView1 progressView = (ProgressImageView1) holder.findView(R.id.iv);
        final Drawable placeholder = KFTApplication.getInstance().getPlaceholder();
        // The placeholder is set first so that a recycled row never keeps the previous product's
        // image while the new one loads.
        progressView.getImageView().setImageDrawable(placeholder);
        String url = null;
        String fallbackUrl = null;
        // url starts null, so this branch runs whenever product.image exists: it uses the
        // thumbnail and keeps the full image as fallback. Without an image object only imageUrl is
        // tried, with no fallback.
        if (StringUtils.isEmpty(url) && product.image != null) {
            url = product.image.thumbnailStaticUrl;
            fallbackUrl = product.image.url;
        } else {
            url = product.imageUrl;
        }
        if (!StringUtils.isEmpty(url)) {
            progressView.getImageView().setBackgroundResource(R.color.transparent);
            final String fUrl = url;
            final String ffUrl = fallbackUrl;
            // The progress listener is registered under the url. Updates are posted to the UI
            // thread and dropped once the fragment has no activity.
            GlideProgressHelper.addListener(url, new ProgressListener() {

                @Override
                public void onProgress(final int percentage) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setProgress(percentage);
                        }
                    });
                }
            });
            progressView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            // The same transform instance is reused by the fallback load, so a full-size fallback
            // gets the same rounded corners as the thumbnail.
            final GlideCornersTransform cornersTransform = new GlideCornersTransform(getActivity(), 5);
            cornersTransform.setRadius(true, false, true, false);
            Glide.with(getActivity()).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    // Progress resets to 0 and the full image is tried only when fallbackUrl is
                    // non-empty. Any exception from that attempt is ignored. Returning false lets
                    // Glide show the error drawable, which is the placeholder.
                    progressView.setProgress(0);
                    try {
                        // thumbnail failed, fall back to the full image
                        if (!StringUtils.isEmpty(ffUrl)) {
                            Glide.with(getActivity()).load(ffUrl).placeholder(placeholder).dontAnimate()
                                    .error(placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(cornersTransform)
                                    .into(progressView.getImageView());
                        }
                    } catch (Exception ee) {
                    }
                    return false;

                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    // The progress listener for the url is removed here, on success only.
                    progressView.setProgress(100);
                    GlideProgressHelper.removeListener(fUrl);
                    return false;
                }
            }).placeholder(placeholder).dontAnimate().error(placeholder).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(cornersTransform)
                    .into(progressView
                            .getImageView());
        } else {
            progressView.getImageView().setImageDrawable(placeholder);
            progressView.getImageView().setBackgroundResource(R.drawable.white_shape_top_stroke);
        }

        // Tapping the image opens the detail screen even for out-of-stock products. Only the row
        // tap in mode 1 checks stock first.
        progressView.setOnClickListener(v -> openSwipeActivity(position));
        RelativeLayout root = (RelativeLayout) holder.findView(R.id.root);
        if (itemClickMode == 1) {
            root.setOnClickListener(v -> {
                if (product.outofStock) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.sell_out), true);
                } else {
                    openSwipeActivity(position);
                }
            });
        }

        final TextView numberView = (TextView) holder.findView(R.id.tv_number);
        final ImageView plusView = (ImageView) holder.findView(R.id.iv_plus);
        final ImageView minusView = (ImageView) holder.findView(R.id.iv_minus);
        numberView.setText(NumericFormat.formatDouble(product.onlyCartDetail.number));
        // A quantity above 0 shows the minus button, the count and the padded plus selector. A
        // quantity of 0 shows just the unpadded cart icon.
        if (product.onlyCartDetail.number > 0) {
            plusView.setImageResource(R.drawable.selector_plus);
            plusView.setPadding(plusPadding, plusPadding, plusPadding, plusPadding);
            minusView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.VISIBLE);
        } else {
            plusView.setImageResource(R.mipmap.icon_cart_w);
            plusView.setPadding(0, 0, 0, 0);
            minusView.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
        }
        // Subtracts one through addToCart. Example: quantity 1 becomes 0, so the cart row is
        // deleted, replaced by an empty CartDetail, and the whole adapter is refreshed to switch
        // the icon back. No stock check is made here.
        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(FeedbackType.MINUS);
                addToCart(product, "", -1);
                numberView.setText(NumericFormat.formatDouble(product.onlyCartDetail.number));
                if (product.onlyCartDetail.number <= 0) {
                    DaoHelper.getInstance().removeCartDetail(product.onlyCartDetail);
                    product.onlyCartDetail = new CartDetail();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // For an out-of-stock product, only a toast is shown. Otherwise the controls switch to the
        // with-quantity look before the increment. A number view reading 1 then flies from the
        // tapped icon's window position, which requires the host activity to be a StoreActivity.
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.outofStock) {
                    ToastUtil.getInstance().showToast(SimpleStoreFragment.this.getActivity(), getString(R.string
                            .sell_out), true);
                    return;
                }
                SoundPlayer.playSound(FeedbackType.PLUS_SAN);
                plusView.setImageResource(R.drawable.selector_plus);
                plusView.setPadding(plusPadding, plusPadding, plusPadding, plusPadding);
                minusView.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.VISIBLE);
                addToCart(product, "", 1);
                numberView.setText(NumericFormat.formatDouble(product.onlyCartDetail.number));
                int[] startLocation = new int[2];
                v.getLocationInWindow(startLocation);
                View view = getActivity().getLayoutInflater().inflate(R.layout.layout_number, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(NumericFormat.formatDouble(1.0));
                ((StoreActivity) getActivity()).flyToCart(view, startLocation);
            }
        });
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    /**
     * Default padding in pixels. newInstance overwrites it with the 5dp value.
     */
    private int plusPadding = 10;

    public void setListener(StoreListener listener) {
        this.listener = listener;
    }

    /**
     * Shows products from the local cache that match the current request, so stored rows appear
     * without waiting for a response. If the query throws or returns nothing, the list is left as
     * it is.
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        try {
            ReqProduct req = buildProductRequest();
            List<Product> products = ProductDbHelper.getInstance().findProducts(req);
            if (!ListUtils.isEmpty(products)) {
                showList(products);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the total product count when the error code is 0. For page 0, the local product table
     * is rebuilt from the result through rxManager, so the work is tied to the fragment's
     * subscription list.
     */
    @Override
    public void onDataLoaded(int requestType, Object result) {
        ResData data = (ResData) result;
        if (data.error.code == 0) {
            KFTApplication.getInstance().getAppStorePrefs().put("storeProCount",
                    ((ProductsData) data.data).total).commit();
        }
        if (pageNumber == 0) {
            // cache the first page locally
            rxManager.add(Observable.just("products").map(new Func1<String,
                    ClearCacheResult>() {

                @Override
                public ClearCacheResult call(String string) {
                    try {
                        ResData data = (ResData) result;
                        // An empty first page leaves the old cache untouched. A non-empty one
                        // clears the helper's state and deletes every row of the product table
                        // before saving, so the table holds only this page.
                        if (((ProductsData) data.data).products.size() > 0) {
                            ProductDbHelper.getInstance().clearInstance();
                            DataSupport.deleteAll("product");
                            ProductDbHelper.getInstance().saveProducts(((ProductsData) data.data)
                                    .products, appMallStoreId);
                        }
                    } catch (Exception ex) {
                    }
                    return null;
                }
            }).compose(RxSchedulers.applySchedulers()).subscribe(new
                    ProgressSubscriber(getActivity()) {
                @Override
                protected void _onError(String message) {
                }

                @Override
                protected void _onNext(Object o, int position) {
                    ClearCacheResult result = (ClearCacheResult) o;
                    handleResult(result, position);
                }

                protected void handleResult(ClearCacheResult result, int position) {
                }
            }));
        }
    }

    /**
     * Listener callbacks run even before the presenter exists. The refresh itself stops when
     * presenter is null. Clearing the no-more flag lets paging resume after an earlier last page.
     */
    @Override
    public void onRefresh() {
        pendingReset = false;
        if (listener != null) {
            listener.onRefreshing(true);
        }
        if (listener != null) {
            listener.onRefreshStarted();
            listener.onLoading(false);
        }
        if (presenter == null) {
            return;
        }
        // The display type is re-read from the global preferences on each refresh, defaulting to
        // "COL2".
        productShowType = KFTApplication.getInstance().getGlobalPrefs().getString
                ("storeProductShowType",
                        "COL2");
        getRecyclerView().setNoMore(false);
        super.onRefresh();
    }

    /**
     * Finds the cart row by store, user, product, the product's color and size, then adds number,
     * which may be negative. If no row exists, a new one is created as a snapshot of the product's
     * price, currency, titles, images and colors/sizes JSON. Either way it saves, attaches the row
     * to the product, signals onLoading(true), broadcasts "kft.act.refresh.summary" and returns
     * the new quantity. Example: no row plus 1 gives 0 + 1 = 1.
     */
    private double addToCart(Product product, String size, double number) {
        CartDetail detail = DaoHelper.getInstance().getCartDetail(appMallStoreId,
                appUserId,
                product.pid, product.color, size);
        if (detail != null) {
            detail.number += number;
            DaoHelper.getInstance().saveOrUpdateCartDetail(detail);
            product.onlyCartDetail = detail;
            if (listener != null) {
                listener.onLoading(true);
            }
        } else {
            detail = new CartDetail();
            detail.decimals = decimals;
            detail.currency = currencyName;
            detail.appUserId = appUserId;
            detail.appMallStoreId = appMallStoreId;
            detail.productId = product.pid;
            detail.color = product.color;
            detail.size = size;
            detail.soPrice = product.soPrice;
            detail.basePrice = product.basePrice;
            detail.number += number;
            detail.bgColor = "";
            detail.title1 = product.title1;
            detail.title2 = product.title2;
            detail.productNumber = product.productNumber;
            // imageUrl is the default, but it is replaced by image.staticUrl whenever an image
            // object exists.
            detail.staticUrl = product.imageUrl;
            if (product.image != null) {
                detail.staticUrl = product.image.staticUrl;
                detail.thumbnailStaticUrl = product.image.thumbnailStaticUrl;
            }
            if (!ListUtils.isEmpty(product.colors)) {
                detail.colorsJson = Json2Bean.toJsonFromBean(product.colors);
            }
            if (!ListUtils.isEmpty(product.sizes)) {
                detail.sizesJson = Json2Bean.toJsonFromBean(product.sizes);
            }
            DaoHelper.getInstance().saveOrUpdateCartDetail(detail);
            product.onlyCartDetail = detail;
            if (listener != null) {
                listener.onLoading(true);
            }
        }
        Intent summary_refresh = new Intent("kft.act.refresh.summary");
        // getActivity() must be non-null here. It is reached from row click handlers while the
        // rows are shown.
        getActivity().sendBroadcast(summary_refresh);
        return detail.number;
    }

    /**
     * mallProducts is replaced by a one-item list holding just the tapped product, which matches
     * selectPosition 0. The request and item count are passed so the detail screen can page
     * further. The result request code is 1.
     */
    private void openSwipeActivity(int position) {
        Product product = (Product) adapter.getItem(position);
        Bundle args = new Bundle();
        args.putLong("productId", product.pid);
        args.putInt("selectPosition", 0);
        args.putBoolean("enableGroupPrice", enableGroupPrice);
        args.putBoolean("enableHelixPrice", enableHelixPrice);
        args.putString("appUserPriceGroup", appUserPriceGroup);
        args.putSerializable("currencySettings", currencySettings);
        args.putSerializable("defSaleSpecType", defaultSaleSpecType);
        args.putSerializable("reqPro", buildProductRequest());
        args.putInt("count", adapter.getItemCount());
        List<Product> mallProductsList = new ArrayList<>();
        mallProductsList.add(product);
        KFTApplication.getInstance().mallProducts = mallProductsList;
        UIHelper.jumpActivityWithBundleForResult(getActivity(), SwipeActivity.class, args, 1);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_store_simple;
    }

    /**
     * Example: categoryId 9999 gives requestCategoryId 0 with specialPriceFilter 1. 9998 gives 0
     * with newArrivalFilter 1. 12 gives 12 with all flags 0. Resetting the flags first stops an
     * earlier pseudo category's flag from carrying over.
     */
    @Override
    protected Observable createRequest() {
        if (this.categoryId > -1) {
            newArrivalFilter = 0;
            recommendedFilter = 0;
            specialPriceFilter = 0;
            // 9999 and 9998 are pseudo categories for special price and new arrivals
            if (this.categoryId == 9999) {
                this.requestCategoryId = 0;
                specialPriceFilter = 1;
            } else if (this.categoryId == 9998) {
                this.requestCategoryId = 0;
                newArrivalFilter = 1;
            } else {
                this.requestCategoryId = this.categoryId;
            }
        }
        ReqProduct req = buildProductRequest();
        return presenter.loadData(isRefreshing, req);
    }

    /**
     * Loading of the next page starts 20 items before the end, and the category header decoration
     * is installed here.
     */
    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        getRecyclerView().setPreloadEnabled(true);
        getRecyclerView().setPreloadThreshold(20);
        setupDecoration();
    }

    /**
     * The old decoration is removed first, so calling this again does not stack duplicate headers.
     */
    public void setupDecoration() {
        if (decoration != null) {
            getRecyclerView().removeItemDecoration(decoration);
        }
        decoration = new NormalDecorationXR() {
            String lastTitle;

            // Pseudo categories always return categoryName. Otherwise the title is the category
            // name of the product at pos, of the last product when pos is past the end, or
            // categoryName (or "") for an empty list at position 0. When a non-empty name differs,
            // ignoring case, from the previous non-empty title, onCategoryChanged fires with that
            // product's category id.
            @Override
            public String getHeaderTitle(int pos) {
                if (SimpleStoreFragment.this.categoryId == 9999 || SimpleStoreFragment
                        .this.categoryId == 9998) {
                    return SimpleStoreFragment.this.categoryName;
                } else {
                    int cid = 0;
                    String name = null;
                    if (pos == 0 && SimpleStoreFragment.this.adapter.getItemCount() == 0) {
                        name = StringUtils.isEmpty(SimpleStoreFragment.this.categoryName) ? "" :
                                SimpleStoreFragment.this.categoryName;
                    } else if (pos >= SimpleStoreFragment.this.adapter.getItemCount()) {
                        if (SimpleStoreFragment.this.adapter.getItemCount() > 0) {
                            name = ((Product) SimpleStoreFragment.this.adapter.getItem(SimpleStoreFragment.this.adapter
                                    .getItemCount() - 1)).categoryName;
                            cid = ((Product) SimpleStoreFragment.this.adapter.getItem(SimpleStoreFragment
                                    .this.adapter.getItemCount() - 1)).categoryId;
                        }
                    } else {
                        name = ((Product) SimpleStoreFragment.this.adapter.getItem(pos)).categoryName;
                        cid = ((Product) SimpleStoreFragment.this.adapter.getItem(pos)).categoryId;
                    }
                    if (!StringUtils.isEmpty(name)) {
                        if (!StringUtils.isEmpty(lastTitle)) {
                            if (!name.equalsIgnoreCase(lastTitle)) {
                                if (SimpleStoreFragment.this.listener != null) {
                                    SimpleStoreFragment.this.listener.onCategoryChanged(cid);
                                }
                            }
                        }
                    }
                    // lastTitle is updated on every call, including with null, so the next change
                    // after an empty title does not fire onCategoryChanged.
                    lastTitle = name;
                    return name;
                }
            }

            // For real categories this returns null. When categoryId is above 0 and the list has
            // items, it reports the category of the product at pos, so pos must be within the
            // list.
            @Override
            public String formatHeaderTitle(int pos, String name) {
                if (SimpleStoreFragment.this.categoryId == 9999 || SimpleStoreFragment
                        .this.categoryId == 9998) {
                    return SimpleStoreFragment.this.categoryName;
                } else {
                    if (SimpleStoreFragment.this.categoryId > 0 && SimpleStoreFragment.this.listener != null
                            && SimpleStoreFragment.this.adapter.getItemCount() > 0) {
                        SimpleStoreFragment.this.listener.onCategoryChanged(
                                ((Product) SimpleStoreFragment.this.adapter.getItem(pos)).categoryId);
                    }
                    return null;
                }
            }
        };
        // A header view is inflated on each call. Its text comes from getHeaderTitle, which also
        // updates lastTitle and may fire onCategoryChanged.
        decoration.setHeaderViewProvider(new NormalDecorationXR.HeaderViewProvider() {
            @Override
            public View getHeaderView(int i) {
                View v = LayoutInflater.from(SimpleStoreFragment.this.getActivity()).inflate(R.layout
                        .decor_head_category, null);
                TextView tv = (TextView) v.findViewById(R.id.tv_name);
                tv.setText(decoration.getHeaderTitle(i));
                return v;
            }
        });
        getRecyclerView().addItemDecoration(decoration);
    }

    /**
     * Empties the adapter before refreshing, so old rows are not shown while the new first page
     * loads. It then clears the no-data text and starts the refresh animation.
     */
    public void reload() {
        if (adapter != null) {
            adapter.setData(new ArrayList<Product>());
        }
        onRefresh();
        hideNoDataText("");
        XRecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.setRefreshingMoveDelta(true);
        } else {
            onRefresh();
        }
    }

    /**
     * Example: pageNumber 2 gives an offset of 2 × 50 = 100. Ordering uses categorySort for a
     * specific category and productCategorySort when requestCategoryId is 0 or lower. Each call
     * also sets preloadIndex.
     */
    public ReqProduct buildProductRequest() {
        ReqProduct req = new ReqProduct();
        req.limit = 50;
        req.searchWord = searchWord;
        req.categoryId = requestCategoryId;
        req.onlyNewArrival = newArrivalFilter;
        req.onlyRecommended = recommendedFilter;
        req.onlySpecialPrice = specialPriceFilter;
        req.appMallStoreId = appMallStoreId;
        req.order = "desc";
        req.orderBy = requestCategoryId > 0 ? "categorySort" : "productCategorySort";
        req.offset = pageNumber * req.limit;
        preloadIndex = req.limit;
        return req;
    }

    /**
     * Clears all three flags. createRequest clears them anyway whenever categoryId is above -1.
     */
    public void resetFilters() {
        newArrivalFilter = 0;
        recommendedFilter = 0;
        specialPriceFilter = 0;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * Example: 30 returned items, under the page size of 50, with rows present marks the list as
     * ended. 50 items keep paging on. onEmpty is reported as true only when the adapter holds no
     * items.
     */
    @Override
    public void onDataCount(int count) {
        if (adapter.getItemCount() > 0 && count < preloadIndex) {
            getRecyclerView().setNoMore(true);
        }
        if(listener!=null){
            listener.onEmpty(adapter.getItemCount()>0?false:true);
        }
    }
}
