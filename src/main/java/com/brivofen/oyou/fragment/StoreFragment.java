/*
 * Shows a store's products in a paged grid, keeps a local copy of the first page, and lets the
 * user add items to a cart held in the local database. newInstance must build every instance,
 * because request, the pricing flags and the tax rate are set only there, from stored preferences.
 * createRequest pages through the presenter, onDataLoaded stores page zero with ProductDbHelper,
 * and lazyLoadData shows that stored list before the network answer arrives. bindItem draws price,
 * badges and a two-step image, and wires the plus button to a size sheet, a direct addToCart, or
 * the swipe detail screen. Cart, scroll, empty-state and loading changes go out through the
 * optional Listener.
 */
package com.brivofen.oyou.fragment;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.brivofen.oyou.adapter.ColorSizeAdapter;
import com.brivofen.oyou.presenter.StorePresenter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Func1;

public class StoreFragment extends BaseListFragment<StorePresenter, Product> {
    /**
     * When true, the plus button asks for a size in a bottom sheet before adding; when false,
     * products without colors are added straight away.
     */
    public boolean skuSelectMode = false;
    private boolean enableSaleTax;
    /**
     * Unit names loaded by UnitNameMap in newInstance; public so the host can read them.
     */
    public Map<String, String> signParams;
    private int userId;
    /**
     * Sum of the user VAT rate and the default tax, set only when sale tax is enabled; otherwise
     * it stays 0.0 and is passed unchanged to getTaxPriceStr.
     */
    private double taxRate;
    private boolean enableGroupPrice;
    private boolean enableHelixPrice;
    private ReqProduct request;
    /**
     * Grid column count; getItemLayoutId and the GridLayoutManager both depend on it, so it must
     * be set before the list is laid out.
     */
    private int spanCount = 2;
    private String priceGroup;
    private boolean chineseLocale;
    private long mallStoreId;
    private CategoryNameFormatter nameFormatter;
    private Listener listener;
    private CurrencySettings currencySettings;
    /**
     * currencyCode and decimals stay "" and 0 until setCurrencySettings is called; the parse in
     * newInstance fills only currencySettings.
     */
    private String currencyCode = "";
    private int decimals = 0;

    /**
     * Filter arguments are ints copied into the request as they are; the page size of 50 set here
     * is replaced by createRequest before each page is fetched.
     */
    public static StoreFragment newInstance(int categoryId, int onlyNewArrival, int onlyRecommended, int onlySpecialPrice) {
        SharePreferenceUtils prefs = KFTApplication.getInstance().getAppStorePrefs();
        Map<String, String> signParams = new UnitNameMap().loadUnitNames();
        StoreFragment fragment = new StoreFragment();
        fragment.signParams = signParams;

        ReqProduct request = new ReqProduct();
        request.categoryId = categoryId;
        request.limit = 50;

        request.onlyNewArrival = onlyNewArrival;
        request.onlyRecommended = onlyRecommended;
        request.onlySpecialPrice = onlySpecialPrice;
        request.appMallStoreId = prefs.getLong("mallStoreId", 0);

        // The stored order has the form "field_direction". For example, "price_asc" splits into
        // orderBy "price" and order "asc". A value that does not split into exactly two parts,
        // such as "created_at_desc" (three parts), leaves orderBy and order unset rather than
        // falling back.
        String orderBy = KFTApplication.getInstance().getGlobalPrefs().getString("SEARCH_ORDER_BY", "");
        if (!StringUtils.isEmpty(orderBy)) {
            String[] ss = orderBy.split("_");
            if (ss.length == 2) {
                request.orderBy = ss[0];
                request.order = ss[1];
            }
        } else {
            request.orderBy = "categorySort";
            request.order = "desc";
        }

        fragment.mallStoreId = request.appMallStoreId;
        fragment.userId = KFTApplication.getInstance().getGlobalPrefs().getInt("appUserId", 0);
        fragment.request = request;
        fragment.enableHelixPrice = prefs.getBoolean("appEnableHelixPrice", false);
        fragment.enableGroupPrice = prefs.getBoolean("appEnableGroupPrice", false);
        fragment.priceGroup = prefs.getString("appUserPriceGroup", "");

        fragment.enableSaleTax = prefs.getBoolean("appEnableSaleTax", false);
        // The rates are stored as strings; for example, "0.13" and "0.02" give a taxRate of 0.15.
        // A stored value that is not numeric makes parseDouble throw NumberFormatException and
        // stops the fragment from being created.
        if (fragment.enableSaleTax) {
            double vat = Double.parseDouble(prefs.getString("appUserVatRate", "0"));
            double stax = Double.parseDouble(prefs.getString("appDefaultTax", "0"));
            fragment.taxRate = vat + stax;
        }

        fragment.saleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
        // showType is fixed to "COL2" here, so this chain sets spanCount to 2; the later
        // preference read in onRefresh changes showType only.
        fragment.showType = "COL2";
        if (fragment.showType.equalsIgnoreCase("COL2")) {
            fragment.spanCount = 2;
        } else if (fragment.showType.equalsIgnoreCase("COL3")) {
            fragment.spanCount = 3;
        } else {
            fragment.spanCount = 1;
        }

        // Settings stay null when the preference is missing or empty; openSwipeActivity passes the
        // value on as it is.
        String json = prefs.getString("appBaseCurrency", null);
        if (!StringUtils.isEmpty(json)) {
            fragment.currencySettings = Json2Bean.getT(json, CurrencySettings.class);
        }

        fragment.chineseLocale = KFTApplication.getInstance().isZH_CN();
        fragment.nameFormatter = new CategoryNameFormatter();
        return fragment;
    }

    private PackUnit saleSpecType;
    private String showType;
    private int imageSize;
    private boolean compactPaging = false;

    /**
     * Cart lines are keyed by store, user, product id, color and size, so the same product in
     * another size becomes its own line. An existing line has number added to it. A new line
     * starts from CartDetail's default number plus number and copies price, titles and images from
     * the product. Both branches store the line on product.onlyCartDetail and report
     * onCartChanged(true).
     */
    private void addToCart(Product product, String size, double number) {
        CartDetail carDetail = DaoHelper.getInstance().getCartDetail(mallStoreId, userId,
                product.pid,
                product.color, size);
        if (carDetail != null) {
            carDetail.number = carDetail.number + number;
            DaoHelper.getInstance().saveOrUpdateCartDetail(carDetail);
            product.onlyCartDetail = carDetail;
            if (listener != null) listener.onCartChanged(true);
        } else {
            carDetail = new CartDetail();
            carDetail.decimals = decimals;
            carDetail.currency = currencyCode;
            carDetail.appUserId = userId;
            carDetail.appMallStoreId = mallStoreId;
            carDetail.productId = product.pid;

            carDetail.color = product.color;
            carDetail.size = size;

            carDetail.soPrice = product.soPrice;
            carDetail.basePrice = product.basePrice;
            carDetail.number = carDetail.number + number;
            carDetail.bgColor = "";
            carDetail.title1 = product.title1;
            carDetail.title2 = product.title2;
            carDetail.productNumber = product.productNumber;

            // imageUrl is only the fallback; when the product has an image object, its static and
            // thumbnail URLs replace it.
            carDetail.staticUrl = product.imageUrl;
            if (product.image != null) {
                carDetail.staticUrl = product.image.staticUrl;
                carDetail.thumbnailStaticUrl = product.image.thumbnailStaticUrl;
            }
            // Colors and sizes are stored as JSON strings so the cart line can be shown again
            // without the product list.
            if (!ListUtils.isEmpty(product.colors)) {
                carDetail.colorsJson = Json2Bean.toJsonFromBean(product.colors);
            }
            if (!ListUtils.isEmpty(product.sizes)) {
                carDetail.sizesJson = Json2Bean.toJsonFromBean(product.sizes);
            }
            DaoHelper.getInstance().saveOrUpdateCartDetail(carDetail);
            product.onlyCartDetail = carDetail;
            if (listener != null) listener.onCartChanged(true);
        }
    }

    /**
     * Only the tapped product is handed over, through the application-wide mallProducts list, so
     * selectPosition is 0. count still carries the adapter's full item count, and the request is
     * passed so the next screen can page with the same filters. The result comes back with request
     * code 1.
     */
    private void openSwipeActivity(int position) {
        Product pro = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("productId", pro.pid);
        bundle.putInt("selectPosition", 0);
        bundle.putBoolean("enableGroupPrice", enableGroupPrice);
        bundle.putBoolean("enableHelixPrice", enableHelixPrice);
        bundle.putString("appUserPriceGroup", priceGroup);
        bundle.putSerializable("currencySettings", currencySettings);
        bundle.putSerializable("defSaleSpecType", this.saleSpecType);
        bundle.putSerializable("reqPro", this.request);
        bundle.putInt("count", adapter.getItemCount());
        List<Product> products1 = new ArrayList<>();
        products1.add(pro);
        KFTApplication.getInstance().mallProducts = products1;
        UIHelper.jumpActivityWithBundleForResult(
                getActivity(),
                SwipeActivity.class,
                bundle, 1);

    }

    /**
     * Only the height is kept; bindItem uses it for both sides of Glide's override, so images are
     * decoded as squares.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageSize = imageHeight;
    }

    @Override
    public void onDataLoaded(int pageNumber, Object result) {
        ResData<ProductsData> res = (ResData<ProductsData>) result;
        if (res.error.code == 0) {
            KFTApplication.getInstance().getAppStorePrefs().put("storeProCount", res.data.total).commit();
        }
        if (this.pageNumber == 0) {
            // Cache the first page locally
            rxManager.add(Observable.just("products")
                    .map(new Func1<String, ClearCacheResult>() {
                        @Override
                        public ClearCacheResult call(String s) {
                            return cacheProducts(s);
                        }

                        // An empty first page leaves the existing cache untouched. Otherwise the
                        // helper instance and the whole "product" table are cleared before the new
                        // page is saved, so the cache holds just the latest first page. Any
                        // exception is swallowed and the method returns null.
                        public ClearCacheResult cacheProducts(String value) {
                            try {
                                ResData<ProductsData> data = (ResData<ProductsData>) result;
                                if (data.data.products.size() > 0) {
                                    ProductDbHelper.getInstance().clearInstance();
                                    DataSupport.deleteAll("product");
                                    ProductDbHelper.getInstance().saveProducts(data.data.products, mallStoreId);
                                }
                            } catch (Exception ex) {
                            }
                            return null;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ProgressSubscriber(getActivity()) {

                        // Failures in caching are ignored; the list on screen already holds the
                        // network data.
                        @Override
                        protected void _onError(String message) {
                        }

                        @Override
                        protected void _onNext(Object t, int flag) {
                            ClearCacheResult cacheResult = (ClearCacheResult) t;
                            handleResult(cacheResult, flag);
                        }

                        protected void handleResult(ClearCacheResult cacheResult, int flag) {

                        }
                    }));
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
    }

    /**
     * A null argument keeps the previous code and decimals. Rebinding all rows makes prices and
     * cart amounts use the new currency.
     */
    public void setCurrencySettings(CurrencySettings currencySettings) {
        this.currencySettings = currencySettings;
        if (currencySettings != null) {
            this.currencyCode = currencySettings.entity.name;
            this.decimals = currencySettings.entity.decimals;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the category changes; search word, filters and order are kept, and the list is emptied
     * before it is fetched again.
     */
    public void setCategory(Category category) {
        request.categoryId = category.sid;
        clearList();
        refreshList();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final Product item, final int position) {
        holder.setText2(R.id.tv_name, nameFormatter.format(item, chineseLocale));

        // onlyCartDetail gets an empty CartDetail when the product has no cart lines and the
        // single line when there is exactly one. With two or more lines (for example, two sizes),
        // it keeps whatever value it held before.
        List<CartDetail> carDetails = DaoHelper.getInstance().getCartDetailsByProductId(mallStoreId,
                userId,
                item.pid);
        if (ListUtils.isEmpty(carDetails)) {
            item.onlyCartDetail = new CartDetail();
        } else if (carDetails.size() == 1) {
            item.onlyCartDetail = carDetails.get(0);
        }

        // The shown price has tax applied through taxRate; the struck-through base price below is
        // formatted without tax.
        holder.setText2(R.id.tv_price, KFTApplication.getInstance().getMoney(currencyCode,
                KFTApplication.getInstance().getTaxPriceStr(taxRate, item.soPrice, decimals)));
        TextView tv_basePrice = (TextView) holder.findView(R.id.tv_basePrice);
        // The base price appears only for a discount. For example, a soPrice of 80 and a basePrice
        // of 100 shows both prices, while equal prices hide the base price.
        if (item.soPrice < item.basePrice) {
            tv_basePrice.setVisibility(View.VISIBLE);
            tv_basePrice.setText(KFTApplication.getInstance().getMoney(currencyCode, NumericFormat.formatDigitToStr(item.basePrice, decimals)));
            tv_basePrice.getPaint().setAntiAlias(true);//抗锯齿
            tv_basePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_basePrice.setVisibility(View.GONE);
        }

        holder.findView(R.id.iv_new).setVisibility(item.newArrival ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_recommended).setVisibility(item.recommended ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_special).setVisibility(item.specialPrice ? View.VISIBLE : View.GONE);

        // The thumbnail falls back to imageUrl when there is no image object; staticUrl stays null
        // in that case, so no second, larger load follows.
        String thumbnailStaticUrl = item.imageUrl;
        String staticUrl = null;
        if (item.image != null) {
            thumbnailStaticUrl = item.image.thumbnailStaticUrl;
            staticUrl = item.image.staticUrl;
        }
        final String st = staticUrl;
        final String tStaticUrl = thumbnailStaticUrl;
        final ProgressImageView1 progressView = (ProgressImageView1) holder.findView(R.id.iv);
        Drawable placeholder = KFTApplication.getInstance().getPlaceholder();
        if (!StringUtils.isEmpty(thumbnailStaticUrl)) {
            // The progress listener is keyed by the thumbnail URL and is removed in both
            // callbacks below. onProgress posts to the UI thread because the view may only be
            // touched there.
            GlideProgressHelper.addListener(tStaticUrl, new ProgressListener() {
                @Override
                public void onProgress(final int value) {
                    progressView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setProgress(value);
                        }
                    });
                }
            });
            progressView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            final GlideCornersTransform cornersTransform = new GlideCornersTransform(getActivity(), 5);
            // Rounds two of the four corners by radius 5, matching the card shape.
            cornersTransform.setRadius(true, false, true, false);
            Glide.with(getActivity())
                    .load(tStaticUrl)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        // When the thumbnail fails, the progress bar is reset and the listener
                        // removed, then the image's own url is tried with the placeholder as error
                        // image. Returning false lets Glide also apply its error drawable to the
                        // target.
                        @Override
                        public boolean onException(Exception exception, String s,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> jImageViewTarget, boolean b) {
                            progressView.setProgress(0);
                            GlideProgressHelper.removeListener(tStaticUrl);
                            try {
                                if (item.image != null && !StringUtils.isEmpty(item.image.url)) {
                                    Glide.with(getActivity())
                                            .load(item.image.url)
                                            .placeholder(placeholder)
                                            .dontAnimate()
                                            .error(placeholder)
                                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{cornersTransform})
                                            .into(progressView.getImageView());
                                }
                            } catch (Exception e) {

                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String s,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> jImageViewTarget, boolean b,
                                boolean isFirstResource) {
                            // After the thumbnail arrives, the full static image is loaded with
                            // that thumbnail as its placeholder, so the row never goes blank.
                            // Returning false lets Glide show the thumbnail first.
                            progressView.setProgress(100);
                            GlideProgressHelper.removeListener(tStaticUrl);
                            if (!StringUtils.isEmpty(st)) {

                                Glide
                                        .with(getActivity())
                                        .load(st)
                                        .dontAnimate()
                                        .placeholder(resource)
                                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{cornersTransform})
                                        .override(imageSize, imageSize)
                                        .into(progressView.getImageView());
                            }
                            return false;
                        }
                    })
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{cornersTransform})
                    .override(imageSize, imageSize)
                    .dontAnimate()
                    .into(progressView.getImageView());
        } else {
            // With no thumbnail URL, no request is started and the placeholder is set directly,
            // with a bordered background.
            progressView.getImageView().setImageDrawable(placeholder);
            progressView.getImageView().setBackgroundResource(R.drawable.white_shape_top_stroke);
        }
        // Tapping the image opens the detail screen even for out-of-stock items, unlike the row
        // and plus-button paths.
        progressView.setOnClickListener(v -> openSwipeActivity(position));
        RelativeLayout root = (RelativeLayout) holder.findView(R.id.root);
        // Only the single-column layout makes the whole row clickable; that path checks stock
        // first.
        if (spanCount == 1) {
            root.setOnClickListener(v -> {
                if (item.outofStock) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.sell_out), true);
                    return;
                }
                openSwipeActivity(position);
            });
        }
        // The plus button has three outcomes: a size sheet (when skuSelectMode is on and sizes
        // exist), a direct add of one unit (when skuSelectMode is off and there are no colors), or
        // the detail screen otherwise.
        ImageView iv_plus = (ImageView) holder.findView(R.id.iv_plus);
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.outofStock) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.sell_out), true);
                    return;
                }
                if (skuSelectMode) {
                    List<String> sizes = item.productSizes;
                    if (ListUtils.isEmpty(sizes)) {
                        openSwipeActivity(position);
                        return;
                    }
                    // Each tap inflates a new bottom sheet; picking a size adds one unit of that
                    // size and closes the sheet.
                    View contentView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_sku, null);
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
                    bottomSheetDialog.setContentView(contentView);
                    bottomSheetDialog.show();

                    TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                    tv_title.setText(R.string.select_size);
                    RecyclerView recycleView = (RecyclerView) contentView.findViewById(R.id.recycleView);
                    contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                        }
                    });

                    if (!ListUtils.isEmpty(sizes)) {
                        ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(getActivity(), sizes);
                        recycleView.setAdapter(colorSizeAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        // horizontal orientation
                        layoutManager.setOrientation(0);
                        recycleView.setLayoutManager(layoutManager);
                        colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                            @Override
                            public void onItemSelected(int position, String size) {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.added_to_cart) + ":" + size, true);
                                addToCart(item, size, 1);
                                bottomSheetDialog.dismiss();
                            }
                        });
                        return;
                    }
                } else {
                    if (ListUtils.isEmpty(item.colors)) {
                        // With no color to choose, the size is stored as "", which is also part of
                        // the cart key in addToCart.
                        addToCart(item, "", 1);
                        SoundPlayer.playSound(FeedbackType.PLUS_SAN);
                        // The button's window position is where the "1" view starts its flight;
                        // the cast needs the host to be a StoreActivity.
                        int[] xy = new int[2];
                        v.getLocationInWindow(xy);
                        final View addView = getActivity().getLayoutInflater().inflate(R.layout.layout_number, null);
                        TextView tv = (TextView) addView.findViewById(R.id.tv);
                        tv.setText(NumericFormat.formatDouble(1.0));
                        StoreActivity activity = (StoreActivity) getActivity();
                        activity.flyToCart(addView, xy);
                        return;
                    }
                    openSwipeActivity(position);
                }
            }
        });

        FrameLayout maskLayout = (FrameLayout) holder.findView(R.id.mask);
        // The out-of-stock mask and its image are set on every bind, so recycled rows do not keep
        // the state of a previous product.
        maskLayout.setVisibility(item.outofStock ? View.VISIBLE : View.GONE);
        if (item.outofStock) {
            ImageView iv_outofstock = (ImageView) holder.findView(R.id.iv_outofstock);
            iv_outofstock.setImageResource(KFTApplication.getInstance().getOutofstockResId());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The offset is reset before the base load starts; cached products are then shown at once, and
     * the network result replaces them. A failed local query is ignored.
     */
    @Override
    protected void lazyLoadData() {
        request.offset = 0;
        super.lazyLoadData();
        try {
            List<Product> list = ProductDbHelper.getInstance().findProducts(request);
            if (!ListUtils.isEmpty(list)) {
                showList(list);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadNoMore() {
        super.onLoadNoMore();
    }

    /**
     * The listener is told about loading, reset and an empty cart even when presenter is null;
     * only the fetch is skipped then. spanCount and the item layout are not recomputed from the
     * showType read here.
     */
    @Override
    public void onRefresh() {
        if (listener != null) listener.setLoading(true);
        if (listener != null) {
            listener.onReset();
            listener.onCartChanged(false);
        }

        if (presenter == null) {
            return;
        }
        showType = KFTApplication.getInstance().getGlobalPrefs().getString("storeProductShowType", "COL2");
        getRecyclerView().setNoMore(false);
        super.onRefresh();
    }

    /**
     * spanCount 2 and 3 have their own card layouts; any other value uses the list row.
     */
    @Override
    protected int getItemLayoutId() {
        if (spanCount == 2) {
            return R.layout.item_store_two;
        } else if (spanCount == 3) {
            return R.layout.item_store_product_span3;
        } else {
            return R.layout.item_store_list;
        }
    }

    @Override
    protected Observable createRequest() {
        request.limit = compactPaging ? 20 : 40;
        request.offset = pageNumber * request.limit;
        return presenter.loadData(compactPaging, request);
    }

    @Override
    protected void initLayoutManager() {
        // The preload threshold is half of whatever limit request holds at this moment: 25 with
        // the 50 from newInstance, 20 with 40.
        getRecyclerView().setPreloadEnabled(true);
        getRecyclerView().setPreloadThreshold(request.limit / 2);
        GridLayoutManager manager = new GridLayoutManager(presenter.getContext(), spanCount);
        getRecyclerView().setLayoutManager(manager);
        hideNoDataText(getString(R.string.no_data));
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Only moves larger than 10 pixels in one step change this flag, so small jitters keep
            // the last direction.
            boolean scrollingUp = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 2 is SCROLL_STATE_SETTLING, a fling. When the last decisive move had negative dy
                // it reports onScrollIdle; otherwise it reports onScrollUp.
                super.onScrollStateChanged(recyclerView, newState);
                // 2: settling
                if (newState == 2) {
                    if (listener != null) {
                        if (scrollingUp) {
                            listener.onScrollIdle();
                        } else {
                            listener.onScrollUp();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("AAAA", "====dx" + dx + ",dy" + dy + "====");
                // For example, dy = -15 sets the flag to true, dy = 12 sets it to false, and dy =
                // 5 leaves it unchanged.
                if (dy < 0) {
                    if (dy < -10) {
                        scrollingUp = true;
                    }
                } else if (dy > 0) {
                    if (dy > 10) {
                        scrollingUp = false;
                    }
                }
            }
        });
    }

    /**
     * The rows are emptied before refreshing. When the recycler view exists,
     * setRefreshingMoveDelta(true) is called and the method returns; only without a view is
     * onRefresh called a second time.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.setData(new ArrayList<>());
        }
        onRefresh();
        hideNoDataText("");
        XRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setRefreshingMoveDelta(true);
            return;
        }
        onRefresh();
    }

    public ReqProduct getRequest() {
        return request;
    }

    /**
     * Resets only the three flag filters; category, search word and order stay as they are.
     */
    public void clearFilters() {
        request.onlyNewArrival = 0;
        request.onlyRecommended = 0;
        request.onlySpecialPrice = 0;
    }

    public void setSearchWord(String val) {
        request.searchWord = val;
    }

    @Override
    public void onDataCount(int count) {
        if (adapter != null) {
            int pageSize = request.limit;
        }
        // A short page ends paging only when rows are already shown. For example, with a limit of
        // 40, a count of 12 sets no-more.
        if (adapter.getItemCount() > 0 && count < request.limit) {
            this.getRecyclerView().setNoMore(true);
        }
        if (listener != null) {
            // Empty state is reported whenever adapter.getItemCount() is not positive.
            listener.onEmptyStateChanged(adapter.getItemCount() > 0 ? false : true);
        }
    }

    /**
     * Callbacks for the host screen. onCartChanged carries whether the cart has data, and
     * onEmptyStateChanged carries true when the adapter has no rows.
     */
    public interface Listener {
        void onReset();

        void onCartChanged(boolean hasData);

        void onScrollUp();

        void onEmptyStateChanged(boolean empty);

        void onScrollIdle();

        void setLoading(boolean value);
    }
}
