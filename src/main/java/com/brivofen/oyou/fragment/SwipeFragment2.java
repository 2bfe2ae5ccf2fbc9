/*
 * Shows one store product in a fragment: a square image banner, the title, the sale price with a
 * crossed-out base price, and color and size pickers. loadProduct first fills missing colors and
 * sizes from the local product cache and binds at once. It then requests fresh data from the store
 * API, and a successful reply replaces the product field and is written back to the cache.
 * bindProduct turns whatever the product field holds into UI state. It picks the first color, or
 * the first size when there are no colors, and fills the banner from color images, the product
 * image or a placeholder. The product and SwipeParameter set by newInstance must exist before
 * initViews runs, because both are used there.
 */
package com.brivofen.oyou.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.TimestampUtil;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.oyou.adapter.ColorAdapter;
import com.brivofen.oyou.adapter.ColorSizeAdapter;
import com.brivofen.oyou.adapter.OnSkuAttrSelectListener;
import com.brivofen.oyou.adapter.SizeAdapter;
import com.brivofen.oyou.bean.SkuAttr;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.HandyMemo;
import com.brivofen.ptutu.global.KFTApplication;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SwipeFragment2 extends BaseFragment {

    /**
     * Callbacks for the host. onSkuSelected is called when a color is tapped, with the tapped
     * position, an empty sliderDir and the color. onLoadingChanged(true) is called at the start of
     * each bindProduct with bind set.
     */
    public interface SkuListener {
        void onSkuSelected(int pos, String sliderDir, SkuAttr sku);

        void onLoadingChanged(boolean visible);
    }

    /**
     * Starts as the product handed to newInstance. It is later replaced by a successful network
     * reply and reassigned in every bindProduct call.
     */
    private Product product;
    /**
     * Supplies the banner height (screenWidth), the cache key (appMallStoreId) and the price
     * formatting (decimals, currency).
     */
    private SwipeParameter param;
    /**
     * Set to the first color on bind and then to whichever color is tapped; its values feed the
     * size list.
     */
    private SkuAttr selectedColor;
    /**
     * Set only on the size-only path, where the product has sizes but no colors.
     */
    private SkuAttr selectedSize;

    private Banner banner;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleLabel;
    private TextView colorLabel;
    private TextView sizeLabel;
    private TextView priceLabel;
    private TextView basePriceLabel;
    private View line1;
    private View line2;
    private SkuListener skuListener;
    private ProgressBar loadingBar;

    /**
     * Fields are set directly on the instance; both must be non-null before the view is built.
     */
    public static SwipeFragment2 newInstance(Product product, SwipeParameter param) {
        SwipeFragment2 fragment = new SwipeFragment2();
        fragment.product = product;
        fragment.param = param;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe;
    }

    @Override
    protected void initViews() {
        banner = rootView.findViewById(R.id.banner);
        // Makes the banner as tall as the screen is wide, which gives full-width images a square
        // frame.
        banner.getLayoutParams().height = param.screenWidth;
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);

        titleLabel = rootView.findViewById(R.id.tv_title);

        colorLabel = rootView.findViewById(R.id.tv_color);
        sizeLabel = rootView.findViewById(R.id.tv_size);
        priceLabel = rootView.findViewById(R.id.tv_price);
        basePriceLabel = rootView.findViewById(R.id.tv_basePrice);
        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        loadingBar = rootView.findViewById(R.id.loading);

        // The color and size rows stay hidden until bindProduct finds colors or sizes to show.
        colorLabel.setVisibility(View.GONE);
        sizeLabel.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once; otherwise it keeps turning
                // until loadProduct's subscriber stops it on success or error.
                if (!NetUtil.isNetworkAvailable(SwipeFragment2.this.getActivity())) {
                    refreshLayout.setRefreshing(false);
                    showToast4(SwipeFragment2.this.getString(R.string.no_network));
                } else {
                    loadProduct(product.pid);
                }
            }
        });
    }

    /**
     * Shows the given text through the shared toast helper, using this fragment's context.
     */
    private void showToast4(String str) {
        ToastUtil.getInstance().showToast(getContext(), str);
    }

    public void setSkuListener(SkuListener skuListener) {
        this.skuListener = skuListener;
    }

    /**
     * The fragment's first data load goes through the same path as pull-to-refresh.
     */
    @Override
    protected void lazyLoadData() {
        //联网获取
        loadProduct(product.pid);
    }

    // 查看原图
    private void showImagePreview(int position, List<String> imageUrls) {
        // Any exception while building the picker items or starting the activity is swallowed, so
        // a failed preview does nothing.
        try {
            ArrayList<com.lzy.imagepicker.a.b_2> bradImgs = new ArrayList<>();
            // Wraps each URL in a picker item, keeping the order of imageUrls so that position
            // still points at the tapped image.
            for (int i = 0; i < imageUrls.size(); i++) {
                com.lzy.imagepicker.a.b_2 imageItem = new com.lzy.imagepicker.a.b_2();
                imageItem.b = (imageUrls.get(i));
                bradImgs.add(imageItem);
            }

            // A null or empty URL list produces no preview, only a no-data toast.
            if (ListUtils.isEmpty(bradImgs)) {
                ToastUtil.getInstance().showToast(getActivity(), R.string.no_data);
                return;
            }

            // 再跳转
            Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
            // The preview starts at the tapped position, hides the delete button and uses the
            // preview string as its title.
            intent.putExtra("extra_image_items", bradImgs);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            intent.putExtra("extra_show_btn_del", false);
            intent.putExtra("extra_show_append_title", getString(R.string.preview));
            startActivityForResult(intent, 1);
        } catch (Exception ignored) {
        }
    }

    private void loadProduct(long pid) {
        // The emitted string only starts the chain; the real work happens in queryProduct, which
        // returns the product to the outer subscriber.
        rxManager.add(Observable.just("getProduct").map(new Func1<String, Product>() {
            @Override
            public Product call(String str) {
                Product Product = queryProduct(str);
                return Product;
            }

            public Product queryProduct(String val) {
                //try to fetch cache
                Product cache = ProductDbHelper.getInstance().findProduct(product.pid, param.appMallStoreId);
                if (cache != null) {
                    if (ListUtils.isEmpty(product.colors) && !StringUtils.isEmpty(cache.colorsJson)) {
                        product.colors = Json2Bean.getList(cache.colorsJson, SkuAttr.class);
                    }

                    if (ListUtils.isEmpty(product.sizes) && !StringUtils.isEmpty(cache.sizesJson)) {
                        product.sizes = Json2Bean.getList(cache.sizesJson, SkuAttr.class);
                    }
                }

                // Binds the cached or passed-in product on the UI thread right away, before the
                // network reply arrives, and hides the loading bar.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        bindProduct(product, true);
                    }
                });

                // The request uses the pid argument and is added to rxManager so it is tracked
                // with the outer subscription. A failure is ignored here and leaves the current
                // product in place.
                rxManager.add(new StoreApi2(KFTApplication.getInstance().getStoreUrl()).getProduct(pid).subscribe(new ProgressSubscriber(SwipeFragment2.this.getActivity()) {
                    @Override
                    protected void _onError(String str) {
                    }

                    @Override
                    protected void _onNext(Object resData, int tag) {
                        ResData resData1 = (ResData) resData;
                        // Only a non-null response whose error code is 0 replaces the product. The
                        // new product is not rebound here; it appears on the next bindProduct that
                        // reads the field.
                        if (resData1 != null && resData1.error.code == 0) {
                            product = (Product) resData1.data;
                            //save product to db here
                            try {
                                List<Product> products = new ArrayList<>();
                                // Stamps the fetch time and stores colors and sizes as JSON, using
                                // an empty string when a list is empty. The cache then round-trips
                                // through the StringUtils.isEmpty checks in queryProduct.
                                product.lastTime = new TimestampUtil().getTimestamp();

                                product.colorsJson = !ListUtils.isEmpty(product.colors) ? Json2Bean.toJsonFromBean(product.colors) : "";
                                product.sizesJson = !ListUtils.isEmpty(product.sizes) ? Json2Bean.toJsonFromBean(product.sizes) : "";
                                products.add(product);
                                ProductDbHelper.getInstance().saveProducts(products, param.appMallStoreId);

                                //set colorHex if existed
                                if (product.colors != null && !ListUtils.isEmpty(product.colors)) {
                                    for (int i = 0; i < product.colors.size(); i++) {
                                        HandyMemo memo = DaoHelper.getInstance().getHandyMemo(product.colors.get(i).name);
                                        if (memo != null && !StringUtils.isEmpty(memo.bgColor)) {
                                            product.colors.get(i).bgColor = memo.bgColor;
                                        }
                                    }
                                }

                            } catch (Exception ignored) {
                            }
                        }//response success
                    }
                }));

                // Returns the product field as it stands when this line runs, whether or not the
                // network reply has replaced it yet.
                return product;
            }

        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<Product>(getActivity()) {
            @Override
            protected void _onError(String str) {
                // Clears both loading indicators so a failed load does not leave a spinner
                // running.
                loadingBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void _onNext(Product product, int what) {
                onProductLoaded(product, what);
            }

            protected void onProductLoaded(Product product, int what) {
                loadingBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // Binds the fragment's product field rather than the emitted value, so a reply
                // that has already replaced the field is what gets shown.
                bindProduct(SwipeFragment2.this.product, true);
            }

        }));
    }

    /*
    加载Product SkuAttr
     */
    private void bindProduct(final Product product, boolean bind) {
        // Both calls in this class pass bind as true, so the color and size rows are rebuilt on
        // every load.
        if (bind && skuListener != null) {
            skuListener.onLoadingChanged(true);
        }
        this.product = product;
        titleLabel.setText(product.title1);

        //process price
        String price = NumericFormat.formatDigitToStr(product.soPrice, param.decimals);
        // The sale price is formatted to param.decimals places and then wrapped with the currency
        // symbol for display.
        priceLabel.setText(KFTApplication.getInstance().getMoney(param.currency, price));

        //show the crossed-out basePrice when soPrice is less than basePrice
        if (product.soPrice < product.basePrice) {
            // The base price is shown with a strike-through only when it is strictly higher than
            // the sale price. For example, 80 against 100 shows it, while 100 against 100 hides
            // it.
            String basePrice = NumericFormat.formatDigitToStr(product.basePrice, param.decimals);
            basePriceLabel = rootView.findViewById(R.id.tv_basePrice);
            basePriceLabel.setVisibility(View.VISIBLE);
            basePriceLabel.setText(KFTApplication.getInstance().getMoney(param.currency, basePrice));
            basePriceLabel.getPaint().setAntiAlias(true);
            basePriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            basePriceLabel.setVisibility(View.GONE);
        }

        // Collects the banner image URLs, taken from color images when there are colors.
        List<String> list = new ArrayList<>();
        if (bind) { //确保加载
            RecyclerView colorRW = rootView.findViewById(R.id.rv_color);
            RecyclerView sizeRW = rootView.findViewById(R.id.rv_size);

            //color
            if (!ListUtils.isEmpty(product.colors)) {
                // The first color is preselected, and its name is stored as the color label's tag.
                selectedColor = product.colors.get(0);
                banner.setTag(R.id.iv_position, 0);

                colorLabel.setVisibility(View.VISIBLE);
                colorLabel.setTag(selectedColor.name);
                //building color图片s
                for (SkuAttr color : product.colors) {
                    // Colors without an image or static URL add nothing, so the list can be
                    // shorter than the color list.
                    if (color.image != null && !StringUtils.isEmpty(color.image.staticUrl)) {
                        list.add(color.image.staticUrl);
                    }
                }

                //init color RecyclerView
                final ColorAdapter colorAdapter = new ColorAdapter(SwipeFragment2.this.getActivity(), product.colors);
                colorRW.setVisibility(View.VISIBLE);
                colorRW.setAdapter(colorAdapter);

                colorAdapter.setListener(new OnSkuAttrSelectListener() {
                    @Override
                    public void onSkuAttrSelected(int pos, SkuAttr skuAttr) {
                        selectedColor = skuAttr;
                        // Maps the tapped color to a banner page: position 0 goes to the last page
                        // and every other position to the one before it. With 3 colors, tapping 0
                        // shows page 2 and tapping 2 shows page 1; the result is clamped to at
                        // least 0.
                        int position = pos == 0 ? colorAdapter.getItemCount() - 1 : pos - 1;
                        position = position < 0 ? 0 : position;
                        banner.getViewPager().setCurrentItem(position);
                        colorLabel.setTag(skuAttr.name);

                        if (skuListener != null) {
                            skuListener.onSkuSelected(pos, "", selectedColor);
                        }

                        //on color change, we need change size here.
                        if (!ListUtils.isEmpty(selectedColor.values)) {
                            // The size list is rebuilt read-only from the tapped color's values,
                            // and a tapped value is stored in the size label's tag. If the new
                            // color has no values, the previous size list stays on screen.
                            sizeLabel.setVisibility(View.VISIBLE);
                            final ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(SwipeFragment2.this.getActivity(), selectedColor.values);
                            colorSizeAdapter.setReadOnly(true);
                            sizeRW.setVisibility(View.VISIBLE);
                            sizeRW.setAdapter(colorSizeAdapter);

                            colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                                @Override
                                public void onItemSelected(int position, String value) {
                                    sizeLabel.setTag(value);
                                }
                            });
                        }
                    }
                });


                line1.setVisibility(View.VISIBLE);

                // Fills the size row for the preselected first color in the same way the tap
                // handler does.
                if (!ListUtils.isEmpty(selectedColor.values)) {
                    sizeLabel.setVisibility(View.VISIBLE);
                    ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(SwipeFragment2.this.getActivity(), selectedColor.values);
                    colorSizeAdapter.setReadOnly(true);
                    sizeRW.setVisibility(View.VISIBLE);
                    sizeRW.setAdapter(colorSizeAdapter);

                    colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                        @Override
                        public void onItemSelected(int position, String value) {
                            sizeLabel.setTag(value);
                        }
                    });
                }

            } else if (!ListUtils.isEmpty(product.sizes)) {  //size
                // Sizes are used only when there are no colors, because a product with colors
                // never reaches this branch. The first size is preselected.
                selectedSize = product.sizes.get(0);
                sizeLabel.setVisibility(View.VISIBLE);
                sizeLabel.setTag(selectedSize.name);

                //init size RecyclerView
                RecyclerView sizeRecyclerView = rootView.findViewById(R.id.rv_size);
                SizeAdapter sizeAdapter = new SizeAdapter(SwipeFragment2.this.getActivity(), product.sizes);
                sizeAdapter.setReadOnly(true);
                sizeRecyclerView.setVisibility(View.VISIBLE);
                sizeRecyclerView.setAdapter(sizeAdapter);

                // Tapping a size only updates selectedSize.
                sizeAdapter.setOnSizeSelectListener(new OnSkuAttrSelectListener() {
                    @Override
                    public void onSkuAttrSelected(int position, SkuAttr skuAttr) {
                        selectedSize = skuAttr;
                    }
                });

                line2.setVisibility(View.VISIBLE);
            }
        }

        //填充轮播图
        if (list.size() <= 0
                && product.image != null
                && !StringUtils.isEmpty(product.image.staticUrl)) {
            // Falls back to the product's main image when no color supplied one.
            list.add(product.image.staticUrl);
        }

        int newPosition;
        // The banner starts on the last image: with 3 URLs, newPosition is 2.
        if (list.size() > 0) {
            banner.d(2);
            banner.c(10000)
                    .a(list)
                    .a(new BannerImageLoader())
                    .a();
            newPosition = list.size() - 1;
            newPosition = newPosition < 0 ? 0 : newPosition;
        } else {
            // With no image at all, a single placeholder drawable is shown. newPosition works out
            // to -1, which the clamp turns into 0.
            List<Integer> placeholders = new ArrayList<>();
            placeholders.add(R.mipmap.placeholder);
            banner.d(2);
            banner.c(10000)
                    .a(placeholders)
                    .a(new BannerImageLoader())
                    .a();
            newPosition = list.size() - 1;
            newPosition = newPosition < 0 ? 0 : newPosition;
        }

        banner.getViewPager().setCurrentItem(newPosition);
        // A tap on a banner page opens the full-screen preview at that page over the banner's
        // image URLs.
        banner.a(new com.youth.banner.a.b_2() {
            @Override
            public void a(int position) {
                showImagePreview(position, banner.getImageUrls());
            }
        });
    }
}
