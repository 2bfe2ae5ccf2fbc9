/*
 * Shows one product inside a swipeable detail page: banner images, title, selling and
 * struck-through base price, color and size pickers, and a quantity field. newInstance fills the
 * product and parameter fields; the base fragment then calls initViews, which finds the views and
 * does a first bind without notifying anyone. lazyLoadData and pull-to-refresh both go through
 * loadProduct, which fetches the product by pid, caches it, adds stored color backgrounds and
 * builds an image list, then rebinds with the change flag set. The host reads the current choice
 * back through getSkuBean, getProduct and getQuantityLocation, which all need initViews to have
 * run first.
 */
package com.brivofen.oyou.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.brivofen.oyou.bean.SkuBean;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.HandyMemo;
import com.brivofen.ptutu.global.KFTApplication;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 商品Fragment
 */
public class SwipeFragment extends BaseFragment {

    /**
     * Product being displayed; loadProduct replaces it with the server copy, and bindProduct
     * writes its inputNumber and noAttr fields.
     */
    private Product product;
    /**
     * Supplies currency, decimal digits, screen width and the store id that is used when caching.
     */
    private SwipeParameter parameter;
    private TextView tvColor;
    private TextView tvSize;
    private TextView tvPrice;
    private TextView tvBasePrice;
    private View line1;
    private View line2;
    /**
     * Color name preselected on every bind, compared case-insensitively; an empty product color
     * becomes "", which only matches a color whose name is empty.
     */
    private String defaultColor;
    private String defaultImageUrl;
    /**
     * Current color and size picks; each bind resets them, and the pickers' listeners update them.
     */
    private SkuAttr selectedColor;
    private SkuAttr selectedSize;
    private CategoryNameFormatter titleFormatter;
    /**
     * Locale flag read once at creation and passed to the title formatter on every bind.
     */
    private boolean isZhCn;
    private ProgressBar loadingBar;

    /**
     * Told about a rebind only when bindProduct gets isChanged true, which in this class happens
     * after a network load and not on the first bind from initViews.
     */
    private ChangeListener changeListener;

    // 滑动加载
    private SwipeRefreshLayout refreshLayout;
    // 商品名称
    private TextView tvTitle;
    // banner
    private Banner banner;
    // 数量输入框
    private EditText etNumber;
    /**
     * Refilled with a new array on each getQuantityLocation call.
     */
    private int[] quantityLocation;

    // 商品数据刷新时回调
    public interface ChangeListener {
        /**
         * Every call in this class passes true.
         */
        void onChanged(boolean isChanged);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /***
     * 创建SwipeFragment对象
     */
    public static SwipeFragment newInstance(Product product, SwipeParameter parameter) {

        // Fields are assigned directly on the instance, so product must be non-null here because
        // its color and image are read right away.
        SwipeFragment fragment = new SwipeFragment();
        fragment.product = product;
        fragment.parameter = parameter;

        // Normalising to "" lets the equalsIgnoreCase match in bindProduct run without a null
        // check.
        fragment.defaultColor = StringUtils.isEmpty(product.color) ? "" : product.color;

        if (product.image != null) {
            fragment.defaultImageUrl = product.image.staticUrl;
        }
        fragment.isZhCn = KFTApplication.getInstance().isZH_CN();
        fragment.titleFormatter = new CategoryNameFormatter();
        return fragment;
    }

    /**
     * Wraps each url in an image picker item and opens ImagePreviewDelActivity at the tapped
     * position; an empty url list shows the no_data toast instead.
     */
    private void showPreview(int position, List<String> images) {
        try {
            ArrayList<com.lzy.imagepicker.a.b_2> list = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                com.lzy.imagepicker.a.b_2 imgItem = new com.lzy.imagepicker.a.b_2();
                imgItem.b = images.get(i);
                list.add(imgItem);
            }

            // This is checked after wrapping, so the list is empty only when images was empty.
            if (ListUtils.isEmpty(list)) {
                ToastUtil.getInstance().showToast(getActivity(), R.string.no_data);
                return;
            }

            // The extras carry the wrapped list, the starting position and the preview title
            // string for the preview screen.
            Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", list);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            intent.putExtra("extra_show_btn_del", false);
            intent.putExtra("extra_show_append_title", getString(R.string.preview));
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
        }
    }

    /**
     * The map step runs on the schedulers from applySchedulers and issues StoreApi2.getProduct,
     * whose callback replaces the product field; the outer subscriber then hides the loading bar,
     * stops the refresh spinner and rebinds the product field with isChanged true.
     */
    private void loadProduct(final long pid) {
        Func1<String, Product> callableLoadProduct = new Func1<String, Product>() {
            @Override
            public Product call(String s) {
                StoreApi2 api = new StoreApi2(KFTApplication.getInstance().getStoreUrl());
                api.getProduct(pid).subscribe(new ProgressSubscriber(getActivity()) {
                    @Override
                    protected void _onNext(Object obj, int code) {
                        ResData restData = (ResData) obj;
                        // Only a response with error code 0 is taken; any other response leaves
                        // the previous product in place.
                        if (restData != null && restData.error.code == 0) {
                            product = (Product) restData.data;

                            try {
                                List<Product> products = new ArrayList<Product>();
                                TimestampUtil timestampUtil = new TimestampUtil();
                                // Stamps the fetch time on the product before it is cached.
                                product.lastTime = timestampUtil.getTimestamp();

                                // Colors and sizes are stored in the cache as JSON strings, with
                                // "" for an empty list.
                                product.colorsJson = !ListUtils.isEmpty(product.colors) ? Json2Bean.toJsonFromBean(product.colors) : "";
                                product.sizesJson = !ListUtils.isEmpty(product.sizes) ? Json2Bean.toJsonFromBean(product.sizes) : "";
                                products.add(product);
                                // Saved as a one-item list under the store id from parameter.
                                ProductDbHelper.getInstance().saveProducts(products, parameter.appMallStoreId);
                                // 将自定义颜色背景设置到SkuAttr对象中
                                if (product.colors != null && !ListUtils.isEmpty(product.colors)) {
                                    for (int i = 0; i < product.colors.size(); i++) {
                                        // Looks up a saved memo by color name and copies its
                                        // background only when that background is non-empty, so
                                        // the server value is kept otherwise.
                                        HandyMemo attrBg = DaoHelper.getInstance().getHandyMemo(product.colors.get(i).name);
                                        if (attrBg != null && !StringUtils.isEmpty(attrBg.bgColor)) {
                                            product.colors.get(i).bgColor = attrBg.bgColor;
                                        }
                                    }
                                }

                                // Image order is the main image's staticUrl (or imageUrl when
                                // there is none), then every gallery url; for example, a staticUrl
                                // plus two gallery images gives three urls with the main one
                                // first.
                                List<String> images = new ArrayList<String>();
                                if (product.image != null && !StringUtils.isEmpty(product.image.staticUrl)) {
                                    images.add(product.image.staticUrl);
                                } else if (!StringUtils.isEmpty(product.imageUrl)) {
                                    images.add(product.imageUrl);
                                }

                                if (!ListUtils.isEmpty(product.images)) {
                                    for (int i = 0; i < product.images.size(); i++) {
                                        images.add(product.images.get(i).url);
                                    }
                                }

                                // bindProduct reads this list to fill the banner.
                                product.imageUrls = images;
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
                // Returns whatever the product field holds at this point.
                return product;
            }
        };

        // just emits a single string to start the map step, and the callable does not read that
        // string.
        rxManager.add(Observable.just("getProduct").map(callableLoadProduct).compose(RxSchedulers.<Product>applySchedulers())
                .subscribe(new ProgressSubscriber<Product>(getActivity()) {

                    @Override
                    protected void _onNext(Product obj, int code) {
                        show(obj, code);
                    }

                    @Override
                    protected void _onError(String message) {
                        // A failure only stops the progress indicators and leaves the current
                        // binding on screen.
                        loadingBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }

                    protected void show(Product productObj, int code) {
                        loadingBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        bindProduct(product, true);
                    }
                }));
    }

    //点击+ -按钮时调整商品数量的方法
    private void adjustQuantity(EditText quantity, double add) {
        // Empty text counts as 0, and any result of 0 or less is clamped to 1: "1" with -1 gives
        // 0, so 1 is shown; "" with +1 gives 1; "2.5" with +1 gives 3.5.
        String quantityStr = quantity.getText().toString();
        quantityStr = StringUtils.isEmpty(quantityStr) ? "0" : quantityStr;

        double curQuantity = Double.parseDouble(quantityStr);
        curQuantity += add;
        curQuantity = curQuantity <= 0 ? 1D : curQuantity;
        quantityStr = NumericFormat.formatDouble(curQuantity);
        // Setting the text fires the watcher added in bindProduct, which writes the new value into
        // product.inputNumber.
        quantity.setText(quantityStr);
    }

    /**
     * Resets the selection tags, notifies the listener if asked, and fills title, prices, banner
     * and quantity controls. It then takes one of three layouts: a color picker (with sizes per
     * color), a size-only picker, or, with neither, the quantity row visible and noAttr set.
     */
    private void bindProduct(Product product, boolean isChanged) {

        // Clearing both tags first makes getSkuBean return "" for any attribute the new product
        // lacks.
        tvSize.setTag("");
        tvColor.setTag("");
        if (isChanged && changeListener != null) {
            changeListener.onChanged(true);
        }
        this.product = product;
        // Quantity starts at 1 on every bind, whatever the field currently shows.
        this.product.inputNumber = 1D;
        tvTitle.setText(titleFormatter.format(product, isZhCn));
        // Selling price is formatted to parameter.decimals digits and wrapped with the currency.
        tvPrice.setText(KFTApplication.getInstance().getMoney(parameter.currency,
                NumericFormat.formatDigitToStr(product.soPrice, parameter.decimals)));
        // The struck-through base price is shown only when the selling price is lower, and hidden
        // otherwise.
        if (product.soPrice < product.basePrice) {
            TextView basePriceView = (TextView) rootView.findViewById(R.id.tv_basePrice);
            basePriceView.setVisibility(View.VISIBLE);
            basePriceView.setText(KFTApplication.getInstance().getMoney(parameter.currency,
                    NumericFormat.formatDigitToStr(product.basePrice, parameter.decimals)));
            basePriceView.getPaint().setAntiAlias(true);
            // setFlags replaces the paint's flags, so only strike-through and anti-aliasing stay
            // set.
            basePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tvBasePrice.setVisibility(View.GONE);
        }

        List<String> imageUrls = this.product.imageUrls;

        //设置图片
        if (!ListUtils.isEmpty(imageUrls)) {
            setBannerImages(imageUrls);
        } else {
            // With no urls, the banner gets the app placeholder as its single item.
            List<Object> list = new ArrayList<Object>();
            list.add(KFTApplication.getInstance().getPlaceholder());
            banner.d(2);
            banner.c(10000).a(list).a(new BannerImageLoader()).a();
        }

        // Tapping a banner item opens the preview at that position, using the urls the banner
        // currently holds.
        banner.a(new com.youth.banner.a.b_2() {

            @Override
            public void a(int position) {
                showPreview(position, banner.getImageUrls());
            }
        });

        RelativeLayout rlQty = (RelativeLayout) rootView.findViewById(R.id.rl_qty);
        final RecyclerView rvColor = (RecyclerView) rootView.findViewById(R.id.rv_color);
        final RecyclerView rvSize = (RecyclerView) rootView.findViewById(R.id.rv_size);
        ImageView ivMinus = (ImageView) rootView.findViewById(R.id.iv_minus);
        ImageView ivPlus = (ImageView) rootView.findViewById(R.id.iv_plus);

        // Minus and plus step the quantity by one through adjustQuantity, which keeps it at least
        // 1.
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustQuantity(etNumber, -1D);
            }
        });

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustQuantity(etNumber, 1D);
            }
        });

        //输入框数量改变
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field sets inputNumber to 0, while text that cannot be parsed keeps
                // the last parsed value.
                String soText = StringUtils.isEmpty(editable) ? "0" : editable.toString();
                try {
                    SwipeFragment.this.product.inputNumber = Double.parseDouble(soText);
                } catch (NumberFormatException ex) {
                }
            }
        });


        //如果商品有颜色 颜色RecyclerView可见性改变
        if (!ListUtils.isEmpty(product.colors)) {
            // When the product has colors, the quantity row is hidden.
            rlQty.setVisibility(View.GONE);
            // The last color matching defaultColor wins, and with no match the first is used; for
            // colors [Red, Blue] and defaultColor "blue", position 1 is picked.
            int selectedPostion = 0;
            for (int i = 0; i < product.colors.size(); i++) {
                if (product.colors.get(i).name.equalsIgnoreCase(defaultColor)) {
                    selectedPostion = i;
                }
            }
            selectedColor = product.colors.get(selectedPostion);
            // A color change clears the size pick, and the tvSize tag stays "" until a size is
            // tapped.
            selectedSize = null;

            tvColor.setVisibility(View.VISIBLE);
            tvColor.setTag(selectedColor.name);
            ColorAdapter adapter = new ColorAdapter(getActivity(), product.colors);
            adapter.setDefaultImage(this.product.image);
            adapter.setSelectedPosition(selectedPostion);
            rvColor.setVisibility(View.VISIBLE);
            rvColor.setAdapter(adapter);
            // Picking a color replaces the color pick, clears size and its tag, and rebuilds the
            // size list from that color's values when it has any.
            adapter.setListener(new OnSkuAttrSelectListener() {
                @Override
                public void onSkuAttrSelected(int position, SkuAttr attr) {
                    selectedColor = attr;
                    selectedSize = null;
                    tvSize.setTag("");
                    tvColor.setTag(attr.name);

                    if (!ListUtils.isEmpty(selectedColor.values)) {
                        //显示TextView
                        tvSize.setVisibility(View.VISIBLE);
                        ColorSizeAdapter adapter = new ColorSizeAdapter(getActivity(), selectedColor.values);
                        adapter.setAllowDeselect(true);
                        rvSize.setVisibility(View.VISIBLE);
                        rvSize.setAdapter(adapter);
                        adapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                            @Override
                            public void onItemSelected(int position, String value) {
                                // The size tag holds the tapped value string, which getSkuBean
                                // reports.
                                tvSize.setTag(value);
                            }
                        });
                    }

                    //选择attr
                    selectSku(selectedColor);
                }
            });

            //选择attr
            selectSku(selectedColor);

            line1.setVisibility(View.VISIBLE);

            // Builds the size list for the preselected color, the same way the color listener
            // does.
            if (!ListUtils.isEmpty(selectedColor.values)) {
                //显示TextView
                tvSize.setVisibility(View.VISIBLE);
                ColorSizeAdapter sizeAdapter = new ColorSizeAdapter(getActivity(), selectedColor.values);
                sizeAdapter.setAllowDeselect(true);
                rvSize.setVisibility(View.VISIBLE);
                rvSize.setAdapter(sizeAdapter);
                sizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                    @Override
                    public void onItemSelected(int position, String value) {
                        tvSize.setTag(value);
                    }
                });
            }

        } else if (!ListUtils.isEmpty(product.sizes)) {
            // Without colors, the first size is preselected and its name goes into the tag.
            rlQty.setVisibility(View.GONE);
            selectedSize = product.sizes.get(0);

            //显示TextView
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setTag(selectedSize.name);

            RecyclerView sizeView = (RecyclerView) rootView.findViewById(R.id.rv_size);
            SizeAdapter adapter = new SizeAdapter(getActivity(), product.sizes);
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setAdapter(adapter);
            adapter.setOnSizeSelectListener(new OnSkuAttrSelectListener() {
                @Override
                public void onSkuAttrSelected(int position, SkuAttr attr) {
                    selectedSize = attr;
                    tvSize.setTag(attr.name);
                }
            });

            line2.setVisibility(View.VISIBLE);

        } else {
            // A product with no attributes shows the quantity row and is flagged noAttr.
            rlQty.setVisibility(View.VISIBLE);
            this.product.noAttr = true;
        }
    }

    //选择SKU
    private void selectSku(SkuAttr selectedColor) {

    }

    /**
     * Loads the urls into the banner through BannerImageLoader with the same call chain as the
     * placeholder path.
     */
    private void setBannerImages(List<String> urls) {
        banner.d(2);
        banner.c(10000).a(urls).a(new BannerImageLoader()).a();
    }

    private void showToast3(String s) {
        ToastUtil.getInstance().showToast(getContext(), s);
    }

    //视图初始化
    @Override
    protected void initViews() {
        // Banner height is set to parameter.screenWidth in pixels before the first bind.
        banner = (Banner) rootView.findViewById(R.id.banner);
        banner.getLayoutParams().height = parameter.screenWidth;
        banner.setBannerDefaultImage(KFTApplication.getInstance().getPlaceholder());
        banner.setAutoScale(true);
        etNumber = (EditText) rootView.findViewById(R.id.et_number);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvColor = (TextView) rootView.findViewById(R.id.tv_color);
        tvSize = (TextView) rootView.findViewById(R.id.tv_size);
        tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        tvBasePrice = (TextView) rootView.findViewById(R.id.tv_basePrice);
        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        // Attribute rows start hidden, and bindProduct shows only those the product uses.
        tvColor.setVisibility(View.GONE);
        tvSize.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Without a network, a toast appears and the spinner is stopped at once; otherwise the
        // product is reloaded by pid.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //检测当前网络是否连接，如果没连接，Toast提示
                if (!NetUtil.isNetworkAvailable(getActivity())) {
                    showToast3(getString(R.string.no_network));
                    refreshLayout.setRefreshing(false);
                    return;
                }
                loadProduct(product.pid);
            }
        });

        // The first bind uses the product passed to newInstance and does not notify
        // changeListener.
        boolean isChanged = false;
        bindProduct(product, isChanged);
    }

    //懒加载数据
    @Override
    protected void lazyLoadData() {
        // Fetches a fresh copy by pid whenever the base fragment triggers its lazy load.
        loadProduct(product.pid);
    }

    /**
     * Builds the SKU from the view tags, with a missing attribute as "": color Red with no size
     * picked gives color "Red" and size "".
     */
    public SkuBean getSkuBean() {
        SkuBean sku = new SkuBean();
        // The cast holds because this class only ever stores strings in these tags.
        String color = (String) tvColor.getTag();
        String size = (String) tvSize.getTag();
        color = StringUtils.isEmpty(color) ? "" : color;
        size = StringUtils.isEmpty(size) ? "" : size;
        sku.color = color;
        sku.size = size;
        sku.productId = product.pid;
        sku.productNumber = product.productNumber;
        return sku;
    }

    public Product getProduct() {
        return product;
    }

    public SwipeParameter getParameter() {
        return parameter;
    }

    /**
     * Returns the field's x and y in window coordinates at the moment of the call.
     */
    public int[] getQuantityLocation() {
        quantityLocation = new int[2];
        etNumber.getLocationInWindow(quantityLocation); // 获取输入框当前的location位置
        return quantityLocation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe;
    }
}
