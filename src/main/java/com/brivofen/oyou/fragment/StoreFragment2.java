/*
 * Shows the store's products as a paged grid or list, and fills each row with the name, prices,
 * badges, image and add-to-cart controls. Each request is built by buildRequest from the filter
 * fields and goes through the presenter. When page 0 arrives with products, it replaces the local
 * product table in the background, so lazyLoadData can show cached results that match the same
 * request. Cart changes go through DaoHelper. An optional StoreCallback hears about them, and also
 * about fling direction, refreshes and end-of-list state. The column count picks both the row
 * layout and the grid span.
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
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.util.glide.GlideCornersTransform;
import com.brivofen.glideProgress.GlideProgressHelper;
import com.brivofen.glideProgress.ProgressImageView1;
import com.brivofen.glideProgress.ProgressListener;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.StoreActivity;
import com.brivofen.oyou.SwipeActivity;
import com.brivofen.oyou.adapter.ColorSizeAdapter;
import com.brivofen.oyou.presenter.StorePresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Func1;

public class StoreFragment2 extends BaseListFragment<StorePresenter, Product> {

    /**
     * Grid span and row layout selector: 2 picks item_store_two, 3 picks item_store_product_span3,
     * and any other value picks item_store_list. A value of 1 also makes the whole row clickable
     * in convertItemAt.
     */
    private int columns = 2;
    /**
     * Width and height, in pixels, that Glide resizes the primary product image to.
     */
    private int imageSize;
    /**
     * Reread from the global prefs key "storeProductShowType" on every refresh, defaulting to
     * "COL2".
     */
    private String showType;

    /**
     * These three pricing flags and the currency settings are only forwarded to the detail screen
     * in openProductDetail.
     */
    private boolean enableGroupPrice;
    private boolean enableHelixPrice;
    private String appUserPriceGroup;
    private CurrencySettings currencySettings;
    /**
     * Currency prefix, decimal places and tax rate used to format row prices; the first two are
     * also stored on newly created cart rows.
     */
    private String currency = "";
    private int decimals = 0;
    private double taxRate;

    private PackUnit defSaleSpecType;
    /**
     * Filter values copied into each ReqProduct; appMallStoreId and appUserId also key every cart
     * lookup.
     */
    private String searchWord;
    private int categoryId;
    private int newArrivalFilter;
    private int recommendedFilter;
    private int specialPriceFilter;
    private long appMallStoreId;
    private int appUserId;

    /**
     * Passed to presenter.loadData with every request.
     */
    private boolean refresh = false;
    /**
     * Optional host listener; every call on it is null-checked.
     */
    private StoreCallback callback;

    /**
     * When true, the plus button asks for a size in a bottom sheet instead of adding the product
     * straight away.
     */
    public boolean skuMode = false;

    /**
     * Expected page size, matching rp.limit in buildRequest; a page shorter than this ends paging,
     * and half of it is the preload threshold.
     */
    private int pageSize2 = 50;


    @Override
    protected Observable createRequest() {
        // A new request is built on each call, so its offset follows the current pageNumber.
        return presenter.loadData(refresh, buildRequest());
    }

    @Override
    protected int getItemLayoutId() {
        if (columns == 2)
            return R.layout.item_store_two;
        else if (columns == 3)
            return R.layout.item_store_product_span3;
        else
            return R.layout.item_store_list;
    }

    @Override
    public void onDataLoaded(final int what, Object data) {
        // Assumes the loaded object is a ResData; on error code 0 the total product count is saved
        // under "storeProCount".
        final ResData resData = (ResData) data;
        if (resData.error.code == 0)
            KFTApplication.getInstance().getAppStorePrefs().put("storeProCount", ((ProductsData) resData.data).total).commit();

        // Only the first page refreshes the local cache, so the table holds the newest first page
        // rather than every loaded page.
        if (pageNumber == 0) {
            rxManager.add(Observable.just("products")
                    .map(new Func1<String, ClearCacheResult>() {
                        @Override
                        public ClearCacheResult call(String key) {
                            try {
                                ResData data = (ResData) resData;
                                // An empty first page leaves the previous cache in place;
                                // otherwise the helper's state and the whole product table are
                                // cleared before the new page is saved for this store.
                                if (((ProductsData) data.data).products.size() > 0) {
                                    ProductDbHelper.getInstance().clearInstance();
                                    DataSupport.deleteAll("product");
                                    ProductDbHelper.getInstance().saveProducts(((ProductsData) data.data).products, appMallStoreId);
                                }
                            } catch (Exception e) {
                            }
                            // The null result reaches the subscriber below, whose handlers do
                            // nothing with it.
                            return null;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ProgressSubscriber<ClearCacheResult>(getActivity()) {
                        @Override
                        protected void _onNext(ClearCacheResult data, int what) {
                            handleResult(data, what);
                        }

                        @Override
                        protected void _onError(String message) {
                        }

                        protected void handleResult(ClearCacheResult data, int what) {
                        }
                    }));
        }
    }


    @Override
    protected void initLayoutManager() {
        getRecyclerView().setPreloadEnabled(true);
        // With the default page size of 50, the threshold is 25.
        getRecyclerView().setPreloadThreshold(pageSize2 / 2);
        // Even with one column this is a GridLayoutManager, just with span count 1.
        GridLayoutManager layoutManager = new GridLayoutManager(presenter.getContext(), columns);
        getRecyclerView().setLayoutManager(layoutManager);
        hideNoDataText(getString(R.string.no_data));


        // Turns a fling into a host request: refresh if the last clear movement was toward the
        // top, load more otherwise.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 标志位，true表示向上滑动，false表示向下滑动
            boolean scrollingUp = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 2 is RecyclerView.SCROLL_STATE_SETTLING, so the callback fires when a
                // fling starts, not on every drag.
                if (newState == 2 && callback != null) {
                    if (scrollingUp) {
                        callback.onRefresh();
                    } else {
                        callback.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("AAAA", "====dx" + dx + ",dy" + dy + "====");
                // Only moves larger than 10 px change direction; for example dy = -15 sets
                // scrollingUp, while dy = 5 keeps the previous value.
                if (dy < 0 && dy < -10) {
                    // 上滑
                    scrollingUp = true;
                } else if (dy > 0 && dy > 10) {
                    // 下滑
                    scrollingUp = false;
                }
            }
        });

    }

    @Override
    protected void onItemClick(View v, int position) {

    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, final Product product, final int position) {
        // Builds the display name as title1 plus "/title2"; for example "Shirt" and "Red" give
        // "Shirt/Red", and a missing title2 gives just "Shirt".
        String name1 = product.title1;
        if (StringUtils.isEmpty(name1)) name1 = "";

        String name2 = product.title2;
        if (StringUtils.isEmpty(name2)) name2 = "";
        else name2 = "/" + name2;

        holder.setText2(R.id.tv_name, name1 + name2);

        // Exactly one cart row for this product is attached to it; no rows gives an empty
        // CartDetail; several rows leave whatever onlyCartDetail already held.
        List<CartDetail> detailList = DaoHelper.getInstance().getCartDetailsByProductId(appMallStoreId, appUserId, product.pid);
        if (!ListUtils.isEmpty(detailList)) {
            if (detailList.size() == 1)
                product.onlyCartDetail = detailList.get(0);
        } else {
            product.onlyCartDetail = new CartDetail();
        }

        // The sale price is shown with tax applied through getTaxPriceStr.
        holder.setText2(R.id.tv_price, KFTApplication.getInstance().getMoney(currency, KFTApplication.getInstance().getTaxPriceStr(taxRate, product.soPrice, decimals)));

        TextView tv_basePrice = (TextView) holder.findView(R.id.tv_basePrice);

        // The struck-through base price shows only when the sale price is lower; for example
        // soPrice 80 and basePrice 100 shows 100 crossed out. It is formatted without tax.
        if (product.soPrice < product.basePrice) {
            tv_basePrice.setVisibility(View.VISIBLE);
            tv_basePrice.setText(KFTApplication.getInstance().getMoney(currency, NumericFormat.formatDigitToStr(product.basePrice, decimals)));
            tv_basePrice.getPaint().setAntiAlias(true);
            // setFlags replaces all paint flags, so only strike-through and anti-aliasing stay
            // set.
            tv_basePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // Rows are recycled, so the base price must be hidden again explicitly.
            tv_basePrice.setVisibility(View.GONE);
        }


        // Each badge is set in both directions because the holder may still show the previous
        // product's state.
        holder.findView(R.id.iv_new).setVisibility(product.newArrival ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_recommended).setVisibility(product.recommended ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_special).setVisibility(product.specialPrice ? View.VISIBLE : View.GONE);

        /**
         * 显示商品图片
         */
        final ProgressImageView1 progressView = (ProgressImageView1) holder.findView(R.id.iv);
        final Drawable placeholder = KFTApplication.getInstance().getPlaceholder();

        // Resets the recycled image first, so the previous product's picture is not visible while
        // the new one loads.
        progressView.getImageView().setImageDrawable(placeholder);
        String url = product.imageUrl;
        String bakUrl = null;
        // imageUrl is preferred; without it, the image object's staticUrl is the primary URL and
        // its url is the backup used after a failed load.
        if (StringUtils.isEmpty(url) && product.image != null) {
            url = product.image.staticUrl;
            bakUrl = product.image.url;
        }


        if (!StringUtils.isEmpty(url)) {
            progressView.getImageView().setBackgroundResource(R.color.transparent);
            // The listener is keyed by URL and removed once the load succeeds or fails.
            GlideProgressHelper.addListener(url, new ProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    // Posting makes setProgress run on the view's UI thread, whichever thread
                    // reports progress.
                    progressView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setProgress(progress);
                        }
                    });

                }
            });

            progressView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            GlideCornersTransform transform = new GlideCornersTransform(getActivity(), 5);
            // Rounds only the corners chosen by the four flags, with radius 5.
            transform.setRadius(true, false, true, false);
            final String finalBakUrl = bakUrl;

            // Final copies let the anonymous Glide listener remove the progress listener by the
            // same key it was added with.
            final String finalUrl = url;
            Glide.with(getActivity())
                    .load(url)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            // On failure, progress is reset and the listener removed, then the
                            // backup URL is tried without a progress listener or size override.
                            // Returning false lets Glide still apply the error placeholder.
                            progressView.setProgress(0);
                            GlideProgressHelper.removeListener(finalUrl);
                            try {
                                // 主图加载失败时改用备用地址
                                if (!StringUtils.isEmpty(finalBakUrl))
                                    Glide.with(getActivity()).load(finalBakUrl).placeholder(placeholder).dontAnimate().error(placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{transform}).into(progressView.getImageView());
                            } catch (Exception ex) {
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the resource into the ImageView as
                            // usual.
                            progressView.setProgress(100);
                            GlideProgressHelper.removeListener(finalUrl);
                            return false;
                        }
                    })
                    .placeholder(placeholder).dontAnimate().error(placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{transform}).override(imageSize, imageSize).into(progressView.getImageView());

        } else {
            // Without any URL, the placeholder stays and the view gets a bordered background
            // instead of a transparent one.
            progressView.getImageView().setImageDrawable(placeholder);
            progressView.getImageView().setBackgroundResource(R.drawable.white_shape_top_stroke);
        }

        // Tapping the image opens the detail screen even for out-of-stock products; only the row
        // click below checks stock.
        progressView.setOnClickListener(view -> openProductDetail(position));


        RelativeLayout root = (RelativeLayout) holder.findView(R.id.root);
        // Only the one-column list layout gets a row click, and it refuses out-of-stock products
        // with a toast.
        if (columns == 1) {
            root.setOnClickListener(view -> {
                if (product.outofStock) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.sell_out), true);
                } else {
                    openProductDetail(position);
                }
            });
        }


        ImageView iv_plus = (ImageView) holder.findView(R.id.iv_plus);
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (product.outofStock) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.sell_out), true);
                } else {
                    // In size mode, a product without sizes falls back to the detail screen.
                    if (skuMode) {
                        List<String> sizes = product.productSizes;
                        if (ListUtils.isEmpty(sizes)) {
                            openProductDetail(position);
                            return;
                        }

                        // The sheet lists sizes horizontally; choosing one adds one unit of that
                        // size to the cart and closes the sheet.
                        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_sku, null);
                        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
                        dialog.setContentView(sheetView);
                        dialog.show();

                        TextView tv_title = (TextView) sheetView.findViewById(R.id.tv_title);
                        tv_title.setText(R.string.select_size);
                        RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.recycleView);
                        View iv_close = sheetView.findViewById(R.id.iv_close);
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        if (!ListUtils.isEmpty(sizes)) {
                            ColorSizeAdapter sizeAdapter = new ColorSizeAdapter(getActivity(), sizes);
                            recyclerView.setAdapter(sizeAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerView.setLayoutManager(layoutManager);
                            sizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                                @Override
                                public void onItemSelected(int position, String s) {
                                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.added_to_cart) + ":" + s, true);
                                    addToCart(product, s, 1);
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // A product with no colors gets one unit added with an empty size, a
                        // sound, and a number view animated from the button's window position.
                        // flyToCart needs the host activity to be a StoreActivity.
                        if (ListUtils.isEmpty(product.colors)) {
                            double count = 1;
                            addToCart(product, "", count);
                            SoundPlayer.playSound(FeedbackType.PLUS_SAN);

                            //动画部分
                            //1.拿到起始位置
                            int[] start_location = new int[2];
                            view.getLocationInWindow(start_location);
                            //2.动态创建对应显示数量的View
                            View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_number, null);
                            ((TextView) layout.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(count));
                            ((StoreActivity) getActivity()).flyToCart(layout, start_location);
                        } else {
                            // Products with colors open the detail screen so a color can be chosen
                            // there.
                            openProductDetail(position);
                        }
                    }
                }

            }
        });

        FrameLayout mask = (FrameLayout) holder.findView(R.id.mask);
        // The out-of-stock mask and its application-supplied image are toggled on every bind
        // because rows are reused.
        mask.setVisibility(product.outofStock ? View.VISIBLE : View.GONE);
        if (product.outofStock) {
            ImageView iv_outofstock = (ImageView) holder.findView(R.id.iv_outofstock);
            iv_outofstock.setImageResource(KFTApplication.getInstance().getOutofstockResId());
        }


    }

    /**
     * Passes the product id, pricing settings, the current request and the item count to
     * SwipeActivity with request code 1. The shared KFTApplication.mallProducts list holds only
     * this product, which is why selectPosition is 0. The position is the one captured when the
     * row was bound.
     */
    private void openProductDetail(int position) {
        Product product = adapter.getItem(position);
        Bundle b = new Bundle();
        b.putLong("productId", product.pid);
        b.putInt("selectPosition", 0);

        b.putBoolean("enableGroupPrice", enableGroupPrice);
        b.putBoolean("enableHelixPrice", enableHelixPrice);
        b.putString("appUserPriceGroup", appUserPriceGroup);

        b.putSerializable("currencySettings", currencySettings);
        b.putSerializable("defSaleSpecType", defSaleSpecType);
        b.putSerializable("reqPro", buildRequest());
        b.putInt("count", adapter.getItemCount());

        List<Product> mallProducts = new ArrayList<>();
        mallProducts.add(product);
        KFTApplication.getInstance().mallProducts = mallProducts;

        UIHelper.jumpActivityWithBundleForResult(getActivity(), SwipeActivity.class, b, 1);
        return;
    }


    /**
     * After the base load, shows products from the local database that match the current request;
     * an empty result or an exception leaves the list unchanged.
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        try {
            List<Product> pros = ProductDbHelper.getInstance().findProducts(buildRequest());
            if (!ListUtils.isEmpty(pros)) {
                showList(pros);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onLoadNoMore() {
        super.onLoadNoMore();
    }


    @Override
    public void onRefresh() {
        // The host is told about the reset even when there is no presenter yet; only the reload
        // itself needs one.
        if (callback != null)
            callback.onEmptyChanged(true);

        if (callback != null) {
            callback.onReset();
            callback.onLoadingChanged(false);
        }

        if (presenter == null)
            return;

        showType = KFTApplication.getInstance().getGlobalPrefs().getString("storeProductShowType", "COL2");
        // Clearing the end-of-list flag lets paging resume after a refresh.
        getRecyclerView().setNoMore(false);
        super.onRefresh();
    }

    @Override
    public void onDataCount(int count) {
        // Paging ends once items exist and a page came back short; for example 30 items against a
        // page size of 50 sets noMore. The host receives true only while the adapter is empty.
        if (adapter.getItemCount() > 0 && count < pageSize2)
            getRecyclerView().setNoMore(true);


        if (callback != null)
            callback.onNoMoreChanged(adapter.getItemCount() > 0 ? false : true);
    }



    /**
     * Finds the cart row by store, user, product, the product's color and size. An existing row
     * has its number increased, for example 2 + 1 = 3. Otherwise a new row is filled from the
     * product and saved. In both cases the row becomes the product's onlyCartDetail, and the host
     * is then told through onLoadingChanged(true).
     */
    private void addToCart(final Product product, String size, double number) {
        CartDetail cartDetail = DaoHelper.getInstance().getCartDetail(appMallStoreId, appUserId, product.pid, product.color, size);
        if (cartDetail != null) {
            cartDetail.number += number;
            DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
            product.onlyCartDetail = cartDetail;
        } else {
            cartDetail = new CartDetail();
            cartDetail.decimals = decimals;
            cartDetail.currency = currency;
            cartDetail.appUserId = appUserId;
            cartDetail.appMallStoreId = appMallStoreId;
            cartDetail.productId = product.pid;
            cartDetail.color = product.color;
            cartDetail.size = size;
            cartDetail.soPrice = product.soPrice;
            cartDetail.basePrice = product.basePrice;
            cartDetail.number += number;
            cartDetail.bgColor = "";
            cartDetail.title1 = product.title1;
            cartDetail.title2 = product.title2;
            cartDetail.productNumber = product.productNumber;


            // The image object's static URL, when present, replaces imageUrl and also supplies the
            // thumbnail.
            cartDetail.staticUrl = product.imageUrl;
            if (product.image != null) {
                cartDetail.staticUrl = product.image.staticUrl;
                cartDetail.thumbnailStaticUrl = product.image.thumbnailStaticUrl;
            }


            // Colors and sizes are stored as JSON only when the lists are not empty.
            if (!ListUtils.isEmpty(product.colors))
                cartDetail.colorsJson = Json2Bean.toJsonFromBean(product.colors);
            if (!ListUtils.isEmpty(product.sizes))
                cartDetail.sizesJson = Json2Bean.toJsonFromBean(product.sizes);
            DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
            product.onlyCartDetail = cartDetail;
        }

        if (callback != null)
            callback.onLoadingChanged(true);
    }

    /**
     * Lets the host react to fling direction, refresh resets, cart changes, empty state and
     * end-of-list state.
     */
    public interface StoreCallback {
        void onRefresh();

        void onLoadMore();

        void onReset();

        void onLoadingChanged(boolean loading);

        void onEmptyChanged(boolean empty);

        void onNoMoreChanged(boolean noMore);
    }


    /**
     * Builds a page request of 50 items at offset pageNumber × 50; for example page 2 starts at
     * offset 100. The sort comes from "SEARCH_ORDER_BY" split on "_": "price_asc" gives orderBy
     * "price" and order "asc". Any value without exactly two parts leaves the sort unset.
     */
    public ReqProduct buildRequest() {
        ReqProduct rp = new ReqProduct();
        rp.limit = 50;
        rp.offset = pageNumber * rp.limit;
        rp.searchWord = searchWord;
        rp.categoryId = categoryId;
        rp.onlyNewArrival = newArrivalFilter;
        rp.onlyRecommended = recommendedFilter;
        rp.onlySpecialPrice = specialPriceFilter;
        rp.appMallStoreId = appMallStoreId;
        String orderByStr = KFTApplication.getInstance().getGlobalPrefs().getString("SEARCH_ORDER_BY", "");
        if (!StringUtils.isEmpty(orderByStr)) {
            String str[] = orderByStr.split("_");
            if (str.length == 2) {
                rp.orderBy = str[0];
                rp.order = str[1];
            }
        }
        return rp;
    }

}
