/*
 * Shows one product in detail: an image banner, name, tax-inclusive price and packing line in a
 * header view, above a list of SKU rows. Swiping moves to a neighbouring product, a header badge
 * edits the cart quantity, and a button opens the cart. initViews reads store preferences and the
 * pricing extras from the launching Intent, loads the product from the local database and then
 * calls loadProductDetail. That method builds the SKU list, finds the neighbours and binds the
 * header and adapter, then calls loadSkuTotal. The adapter's cart-change callback also calls
 * loadSkuTotal, which shows the product's cart total and wires the quantity dialog. Swipe
 * callbacks start a new instance of this screen with the same pricing extras and finish the
 * current one.
 */
package com.brivofen.oyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.ProSkuAdapter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.brivofen.widget.SildingFinishLayout;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 *
 * 该类已经不再用了
 * 左滑，右滑选择商品
 *
 */
@Deprecated
public class SwipeProductDetailActivity extends BaseActivity {
    /**
     * Log tag used by the swipe callbacks in bindDetail.
     */
    private String tag = SwipeProductDetailActivity.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.silding)
    SildingFinishLayout silding;
    private View headView;
    private Banner banner;

    /**
     * Badge inside headView, looked up in initViews; loadSkuTotal shows it only while the
     * product's cart total is non-zero.
     */
    private LinearLayout editNumberLayout;
    /**
     * Count text inside the badge; animateToCart uses its window position as the animation's end
     * point.
     */
    private TextView cartCountView;
    /**
     * Replaced with a fresh overlay on every animateToCart call.
     */
    private ViewGroup overlayLayout;
    /**
     * Store preference source for the store id, tax settings and cart defaults.
     */
    private SharePreferenceUtils storePrefs;

    /**
     * Store id read from preferences with default 0; it scopes product, neighbour and cart
     * queries.
     */
    private long mallStoreId;
    private long productId;    // 商品Id
    private Product product;   // 正在显示的商品
    /**
     * Filled in the detail map step from ProductDbHelper.findPreviousProduct; the swipe onCancel
     * callback opens it when it is not null.
     */
    private Product nextProduct;  // 要切换到的下一个商品
    /**
     * Filled in the detail map step from ProductDbHelper.findNextProduct; the swipe onFinish
     * callback opens it when it is not null.
     */
    private Product prevProduct;  // 要切换到的上一个商品

    /**
     * Logged-in user id; together with mallStoreId it keys the cart queries.
     */
    private int userId;
    //-----初始化参数信息-------
    private CurrencySettings currencySettings;  //币种设置
    /**
     * Read from the launching Intent; when true, initViews resolves priceGroup from the user group
     * first and the default group second.
     */
    private boolean enableGroupPrice;   //是否开启客户组定价; 使用客户设置组定价优先，没有客户组定价时再使用"默认组定价"
    private boolean enableHelixPrice;   //是否开启螺旋定价
    private String defPriceGroup;   // 默认客户组
    private String appUserPriceGroup; // 客户当前客户组
    /**
     * Starts as the Intent extra, but the detail map step replaces it with the application's
     * default sale unit before any dialog reads it.
     */
    private PackUnit saleSpecType;  // 默认下单单位

    /**
     * Only assigned when enableGroupPrice is true, otherwise it stays null when passed to
     * salePrice and to the adapter.
     */
    private String priceGroup;
    /**
     * Currency type with every "ID" removed, e.g. a type "XID" becomes "X".
     */
    private String priceType;
    /**
     * Taken from the currency settings and passed to salePrice with priceType.
     */
    private double exchangeRate;
    private int decimals;  // 保留小数点后几位数
    private boolean enableSaleTax;
    private String currencyName;

    /**
     * Created anew on every bindDetail, so it is null until the first detail load completes.
     */
    ProSkuAdapter skuAdapter;
    /**
     * Maps a PackUnit label to its display name; loaded in the detail map step.
     */
    Map<String,String> packingUnitMap;
    /**
     * Name of the default sale unit; when packingUnitMap is null it falls back to the generic unit
     * string, and when the label is missing it stays null.
     */
    private String unitName;  // 箱、包、大袋等单位名称
    /**
     * Stays 0 unless sale tax is enabled; otherwise it is the default tax plus the user VAT rate.
     */
    private double taxRate;

    /**
     * Positions a view at absolute window coordinates by turning location[0] and location[1] into
     * left and top margins. This only works because the overlay is a full-window LinearLayout
     * starting at the window origin. The same view is returned.
     */
    private View applyMargins(ViewGroup layout, View view, final int[] location) {
        final int x = location[0];
        final int y = location[1];

        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = x;
        marginLayoutParams.topMargin = y;
        view.setLayoutParams(marginLayoutParams);

        return view;
    }


    /**
     * 从左边向右滑动，显示右边的商品
     */
    private void slideToProduct(Product product) {
        // The pricing extras are carried forward so the new instance's initViews resolves the same
        // price group, currency and tax display as this one.
        Bundle bundle = new Bundle();
        bundle.putLong("productId", product.pid);
        bundle.putBoolean("enableGroupPrice", this.enableGroupPrice);
        bundle.putBoolean("enableHelixPrice", this.enableHelixPrice);
        bundle.putString("defPriceGroup", this.defPriceGroup);
        bundle.putString("appUserPriceGroup", this.appUserPriceGroup);
        bundle.putSerializable("currencySettings", this.currencySettings);
        bundle.putSerializable("defSaleSpecType", this.saleSpecType);

        Intent intent = new Intent(activity, SwipeProductDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting the new instance and then finishing this one swaps screens without growing the
        // back stack.
        startActivity(intent);
        finish();

        // Chooses the left-in / right-out transition for this direction.
        overridePendingTransition(R.anim.snake_slide_in_left, R.anim.snake_slide_out_right);
    }



    /**
     * 从右边向左滑动，显示左边的商品
     */
    private void slideBackToProduct(Product product) {
        // Mirrors slideToProduct with the opposite transition; here the transition is set before
        // finish rather than after it.
        Bundle bundle = new Bundle();
        bundle.putLong("productId", product.pid);
        bundle.putBoolean("enableGroupPrice", this.enableGroupPrice);
        bundle.putBoolean("enableHelixPrice", this.enableHelixPrice);
        bundle.putString("defPriceGroup", this.defPriceGroup);
        bundle.putString("appUserPriceGroup", this.appUserPriceGroup);
        bundle.putSerializable("currencySettings", this.currencySettings);
        bundle.putSerializable("defSaleSpecType", this.saleSpecType);

        Intent intent = new Intent(activity, SwipeProductDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

        overridePendingTransition(R.anim.snake_slide_in_right, R.anim.snake_slide_out_left);
        finish();
    }

    @OnClick(R.id.btn_back)
    public void back(View v) {
        // Closes the screen through the base class's terminate.
        terminate(v);
    }

    /**
     * 显示预览大图
     * @param position
     */
    private void showImagePreview(int position) {
        // Any exception is swallowed, so a failed preview leaves the screen unchanged.
        try {
            ArrayList<com.lzy.imagepicker.a.b_2> imageItems = new ArrayList<>();
            // Rebuilds preview items from the banner's current URL list, in banner order, so
            // position matches the tapped page.
            for (int i =0; i < banner.getImageUrls().size(); i++) {
                com.lzy.imagepicker.a.b_2 imageItem = new com.lzy.imagepicker.a.b_2();
                // The cast expects String. When the product has no images the list holds only the
                // Integer placeholder, so the cast throws and the catch below ends the preview
                // silently.
                imageItem.b = (String) banner.getImageUrls().get(i);
                imageItems.add(imageItem);
            }

            // Guard for an empty banner list: a toast is shown and no preview is started.
            if ( ListUtils.isEmpty(imageItems) ) {
                ToastUtil.getInstance().showToast(activity, R.string.no_data);
                return;
            }
            Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
            // Extras for ImagePreviewDelActivity: the items, the starting index, the delete button
            // hidden, and the product number as an extra title.
            intent.putExtra("extra_image_items", imageItems);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items",true);
            intent.putExtra("extra_show_btn_del", false);
            intent.putExtra("extra_show_append_title", product.productNumber);
            // Started with request code 1.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    /**
     * 加载商品详情数据
     */
    private void loadProductDetail() {
        // 设置进度圈大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // The map step reads the product and the database through RxSchedulers.applySchedulers,
        // and it writes several fields as side effects (packingUnitMap, saleSpecType, unitName,
        // the neighbours and product.skuColors). The subscriber then binds the views from those
        // fields.
        Subscription subscription = Observable.just(product)
                .map(new Func1<Product, List<SkuSale>>() {
                    @Override
                    public List<SkuSale> call(Product product) {
                        packingUnitMap = new UnitNameMap().loadUnitNames();
                        // Overrides the sale unit passed in the Intent with the application
                        // default.
                        saleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
                        // Resolves the display name of the default sale unit for the quantity
                        // dialog.
                        unitName = packingUnitMap != null ? packingUnitMap.get(saleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);

                        // 填充SKU颜色和尺码
                        if ( !StringUtils.isEmpty(product.skuColorsJson) ) {
                            // Parses the colour JSON; hasSkuColor becomes true only when at least
                            // one colour is parsed. When the JSON is empty the existing values are
                            // kept.
                            product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
                            product.hasSkuColor = product.skuColors.size() > 0;
                        }
                        List<SkuColor> skuColorList = product.skuColors;
                        // Second parse, reached only when the list is still empty while JSON is
                        // present.
                        if (ListUtils.isEmpty(product.skuColors) && !StringUtils.isEmpty(product.skuColorsJson)) {
                            skuColorList = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
                        }

                        // One SkuSale per colour, carrying its background colour, name and sizes.
                        List<SkuSale> skuList = new ArrayList<>();
                        if (!ListUtils.isEmpty(skuColorList)) {
                            for (int i = 0; i < skuColorList.size(); i++) {
                                SkuSale sku = new SkuSale();
                                sku.bgColor = skuColorList.get(i).bgColor;
                                sku.colorName = skuColorList.get(i).name;
                                sku.sizes = skuColorList.get(i).sizes;
                                skuList.add(sku);
                            }
                        }
                        // add default sku;
                        if (ListUtils.isEmpty(skuList)) {
                            skuList = new ArrayList<>();
                            skuList.add(new SkuSale());
                        }

                        // 检查是否存在前、后商品
                        nextProduct = ProductDbHelper.getInstance().findPreviousProduct(product.pid, mallStoreId, product.sort);
                        prevProduct = ProductDbHelper.getInstance().findNextProduct(product.pid, mallStoreId, product.sort);

                        return skuList;
                    }
                })
                .compose(RxSchedulers.<List<SkuSale>>applySchedulers())
                .subscribe(new ProgressSubscriber<List<SkuSale>>(activity) {
                    @Override
                    protected void _onNext(List<SkuSale> skuList, int actionFrom) {
                        bindDetail(skuList, actionFrom);
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    // Binds the header views and creates the SKU adapter. It runs on each load,
                    // including pull-to-refresh, so every refresh re-reads views and replaces the
                    // adapter and swipe listener.
                    protected void bindDetail(final List<SkuSale> skuList, int actionFrom) {
                        swipeRefreshLayout.setRefreshing(false);

                        banner = (Banner) headView.findViewById(R.id.banner);
                        TextView tv_name = (TextView) headView.findViewById(R.id.tv_name);
                        TextView tv_price = (TextView) headView.findViewById(R.id.tv_price);
                        TextView tv_basePrice = (TextView) headView.findViewById(R.id.tv_basePrice);
                        TextView tv_spec = (TextView) headView.findViewById(R.id.tv_spec);
                        EditText et_memo = (EditText) headView.findViewById(R.id.et_memo);

                        // 商品名称
                        String title1 = product.title1;
                        if (StringUtils.isEmpty(title1)) {
                            title1 = "";
                        }
                        // Product number in black followed by the subtitle in grey, e.g. number
                        // "P100" and title "Tea" become "<font color='black'>P100</font>  <font
                        // color='#666666'>Tea</font>".
                        tv_name.setText(Html.fromHtml(wrapFontColor(product.productNumber, "black") + "  " + wrapFontColor(title1, "#666666")));

                        // 计算含税商品单价
                        SalePrice salePrice = product.salePrice(decimals, priceType, exchangeRate, priceGroup, enableHelixPrice, 10d);
                        // The displayed price adds taxRate to soPrice, followed by the currency
                        // name.
                        tv_price.setText(KFTApplication.getInstance().getTaxPriceStr(taxRate, salePrice.soPrice, decimals) + currencyName);
                        // When the sale price equals the base price, the base price is hidden;
                        // otherwise it is shown struck through.
                        tv_basePrice.setVisibility(salePrice.theSame ? View.GONE : View.VISIBLE);   //价格相同时不显示商品底价
                        if ( !salePrice.theSame ) {
                            tv_basePrice.setText(NumericFormat.formatDigitToStr(salePrice.basePrice, decimals) + currencyName);
                            // ANTI_ALIAS_FLAG--抗锯齿
                            tv_basePrice.getPaint().setAntiAlias(true);
                            // STRIKE_THRU_TEXT_FLAG--中划线
                            tv_basePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |  Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        et_memo.setText(product.memo);

                        // Main image first, then every staticUrl from imagesJson. With neither
                        // present, a placeholder drawable id is added so the banner is never
                        // empty.
                        final List<Object> imageUrls = new ArrayList<>();
                        if ( !StringUtils.isEmpty(product.imageUrl) ) {
                            imageUrls.add(product.imageUrl); //默认第一张主图
                        }
                        // 解析其他图片
                        if ( !StringUtils.isEmpty(product.imagesJson) ) {
                            // Also stores the parsed images on the product.
                            product.images = Json2Bean.getList(product.imagesJson, ImageInfo.class);
                            for (ImageInfo imageInfo : product.images) {
                                imageUrls.add(imageInfo.staticUrl);
                            }
                        }
                        if ( ListUtils.isEmpty(imageUrls) ) {
                            imageUrls.add(Integer.valueOf(R.drawable.placeholder));
                        }

                        banner.a(imageUrls);     // 设置图片集合
                        banner.c(3000);
                        banner.a(new BannerImageLoader());
                        // Banner taps open the full-size preview at the tapped position.
                        banner.a(new com.youth.banner.a.b_2() {
                            @Override
                            public void a(int position) {
                                showImagePreview(position);
                            }
                        });
                        banner.a();

                        int screenWidth = DensityUtil.getScreenWidth(activity);
                        // Height is 3/4 of screen width with integer division, e.g. 1080 px gives
                        // 1080/4*3 = 810; 1081 also gives 810.
                        banner.getLayoutParams().height = screenWidth / 4 * 3;

                        // The adapter gets the product, rows, unit names and preferences; the
                        // header view becomes its first item.
                        skuAdapter = new ProSkuAdapter(activity, product, skuList, packingUnitMap, storePrefs);
                        skuAdapter.setTaxRate(taxRate);
                        skuAdapter.setCurrency(currencySettings, priceGroup, enableHelixPrice);
                        skuAdapter.setHeaderView(headView);

                        // Any cart change inside a SKU row refreshes the header badge through
                        // loadSkuTotal.
                        skuAdapter.setCartChangeListener(new ProSkuAdapter.CartChangeListener() {
                            @Override
                            public void onCartChanged() {
                                loadSkuTotal();
                            }
                        });
                        recyclerView.setAdapter(skuAdapter);

                        // Initial badge load, run once the adapter exists, because the quantity
                        // dialog calls skuAdapter.
                        loadSkuTotal();
                        // 注册左右滑动事件
                        silding.setOnSildingFinishListener(new SildingFinishLayout.OnSlidingFinishListener() {
                            @Override
                            public void onFinish() {
                                Log.e(tag, "====onSildingFinish====");
                                if ( prevProduct != null) {
                                    slideToProduct(prevProduct);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.e(tag, "====onLeftScroll====");
                                if (nextProduct != null) {
                                    slideBackToProduct(nextProduct);
                                }
                            }
                        });

                        /* 显示建议下单组合
                         */
                        if (enableHelixPrice) {
                            String suggestPacking = "";

                            // Uses the packingUnitMap field loaded in the map step.
                            String boxUnit = packingUnitMap.get(PackUnit.Box.getLabel());
                            if (product.packingBox > 0 && product.boxPrice > 0 && !StringUtils.isEmpty(boxUnit)) {
                                String prduct1 = "[" + KFTApplication.getInstance().getTaxPriceStr(taxRate, product.boxPrice, decimals) + currencyName + "/" + boxUnit + "/X" + NumericFormat.formatDouble(product.packingBox) + "]";
                                suggestPacking += prduct1;
                            }
                            String bigBagUnit = packingUnitMap.get(PackUnit.BigBag.getLabel());
                            if (product.packingBigBag > 0 && product.bigBagPrice > 0 && !StringUtils.isEmpty(bigBagUnit)) {
                                String prduct1 = "[" + KFTApplication.getInstance().getTaxPriceStr(taxRate, product.bigBagPrice, decimals) + currencyName + "/" + bigBagUnit + "/X" + NumericFormat.formatDouble(product.packingBigBag) + "]";
                                suggestPacking += (StringUtils.isEmpty(suggestPacking) ? "" : "\n") + prduct1;
                            }
                            String bagUnit = packingUnitMap.get(PackUnit.Bag.getLabel());
                            if (product.packingBag > 0 && product.bagPrice > 0 && !StringUtils.isEmpty(bagUnit)) {
                                String prduct1 = "[" + KFTApplication.getInstance().getTaxPriceStr(taxRate, product.bagPrice, decimals) + currencyName + "/" + bagUnit + "/X" + NumericFormat.formatDouble(product.packingBag) + "]";
                                suggestPacking += (StringUtils.isEmpty(suggestPacking) ? "" : "\n") + prduct1;
                            }
                            tv_spec.setText(Html.fromHtml(suggestPacking.replace("\n", "<br>")));
                        }
                        /* 显示商品包装规格
                         */
                        else {
                            // A local map loaded again here hides the field of the same name.
                            Map<String, String> packingUnitMap = new UnitNameMap().loadUnitNames();
                            String spec = "";
                            String boxUnit = packingUnitMap.get(PackUnit.Box.getLabel());
                            if (product.packingBox > 0 && !StringUtils.isEmpty(boxUnit)) {
                                String spec1 = NumericFormat.formatDouble(product.packingBox);
                                spec += (StringUtils.isEmpty(spec) ? "" : "、") + spec1 + "/" + boxUnit;
                            }
                            String bigBagUnit = packingUnitMap.get(PackUnit.BigBag.getLabel());
                            if (product.packingBigBag > 0 && !StringUtils.isEmpty(bigBagUnit)) {
                                String spec1 = NumericFormat.formatDouble(product.packingBigBag);
                                spec += (StringUtils.isEmpty(spec) ? "" : "、") + spec1 + "/" + bigBagUnit;
                            }
                            String bagUnit = packingUnitMap.get(PackUnit.Bag.getLabel());
                            if (product.packingBag > 0 && !StringUtils.isEmpty(bagUnit)) {
                                String spec1 = NumericFormat.formatDouble(product.packingBag);
                                spec += (StringUtils.isEmpty(spec) ? "" : "、") + spec1 + "/" + bagUnit;
                            }

                            // An empty spec clears the text.
                            tv_spec.setText(spec);
                        }
                    }
                });

        rxManager.add(subscription);
    }


    /**
     * 查询当前商品的购物车数量
     */
    private void loadSkuTotal() {
        // The "sumProSku" value only starts the chain; the map ignores it and queries this
        // product's cart totals for the current store and user.
        Subscription subcription = Observable.just("sumProSku")
                .map(new Func1<String, ProSkuTotal>() {
                    @Override
                    public ProSkuTotal call(String queryFlag) {
                        return DaoHelper.getInstance().getProSkuByProductId(mallStoreId, userId, product.pid);
                    }
                })
                .compose(RxSchedulers.<ProSkuTotal>applySchedulers())
                .subscribe(new ProgressSubscriber<ProSkuTotal>(activity) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(ProSkuTotal skuTotal, int actionFrom) {
                        bindSkuTotal(skuTotal, actionFrom);
                    }

                    // Refreshes the badge and, for products without colours, installs the click
                    // handler that opens the quantity dialog.
                    protected void bindSkuTotal(final ProSkuTotal skuTotal, int actionFrom) {
                        // Badge and count view are captured as finals so the confirm handler can
                        // update them later.
                        final LinearLayout editCountLayout = editNumberLayout;
                        final TextView countView = (TextView) editCountLayout.findViewById(R.id.tv);

                        //购物车数量不为0.显示编辑框
                        editCountLayout.setVisibility(skuTotal.sumNumber != 0 ? View.VISIBLE : View.GONE);
                        if (skuTotal.sumNumber != 0) {
                            ((TextView) editCountLayout.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(skuTotal.sumNumber));
                        }

                        // 目前颜色规格下不允许修改数量
                        if ( product.hasSkuColor ) {
                            editCountLayout.setEnabled(false);
                        }
                        else {
                            editCountLayout.setEnabled(true);
                            editCountLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog edits the product's single cart line taken from
                                    // the total.
                                    final CartDetail orderDetail = skuTotal.onlyCartDetail;
                                    CommonDialog dialog = new CommonDialog(activity, true);
                                    View dialView = activity.getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
                                    dialog.setCustomView(dialView);
                                    dialog.setIconResource(R.mipmap.dl_edit);
                                    dialog.show();

                                    // Standard units per package of the current sale unit, taken
                                    // from the adapter.
                                    final double packingRatio = skuAdapter.getPackingRatio(product);
                                    final EditText editNumber = (EditText) dialView.findViewById(R.id.et_number);
                                    final TextView tv_specNumber = (TextView) dialView.findViewById(R.id.tv_specNumber);
                                    final TextView tv_number = (TextView) dialView.findViewById(R.id.tv_number);
                                    editNumber.setSelectAllOnFocus(true);

                                    // The edit field works in packages; tv_number shows the same
                                    // quantity in standard units.
                                    double packNumber = orderDetail.packingNumber(saleSpecType);
                                    editNumber.setText(NumericFormat.formatDouble(packNumber));
                                    tv_number.setText(NumericFormat.formatDouble(orderDetail.number));
                                    // Shows the ratio and unit name, e.g. ratio 12 with unit "Box"
                                    // reads "x12【Box】".
                                    tv_specNumber.setText("x" + NumericFormat.formatDouble(packingRatio) + String.format("【%s】", unitName));

                                    editNumber.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String pkCount = editNumber.getText().toString();
                                            double pkNum;
                                            try {
                                                pkNum = Double.parseDouble(StringUtils.isEmpty(pkCount) ? "0" : pkCount);
                                            } catch (NumberFormatException e) {
                                                pkNum = 0;
                                            }
                                            tv_number.setText(NumericFormat.formatDouble(pkNum * packingRatio));
                                        }
                                    });

                                    dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Uses the current product at the moment of
                                            // confirmation.
                                            Product product2use = product;
                                            String tmp = tv_number.getText().toString();
                                            // The saved quantity is parsed back from tv_number's
                                            // text, so it carries whatever rounding formatDouble
                                            // applied.
                                            double num = Double.parseDouble(StringUtils.isEmpty(tmp) ? "0" : tmp);
                                            orderDetail.number = num;   // 标准单位数量

                                            countView.setText(NumericFormat.formatDouble(num));
                                            // A zero quantity hides the badge immediately, before
                                            // any reload.
                                            editCountLayout.setVisibility(num != 0 ? View.VISIBLE : View.GONE);

                                            PackingCalculator calculator = new PackingCalculator();
                                            // splitQuantity recomputes the line's package
                                            // breakdown for the sale unit before it is saved; the
                                            // adapter then redraws the rows.
                                            calculator.splitQuantity(orderDetail, product2use, saleSpecType);
                                            DaoHelper.getInstance().saveOrUpdateCartDetail(orderDetail);
                                            skuAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
        rxManager.add(subcription);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_swipe_product_detail;
    }

    @Override
    protected void initViews() {
        storePrefs = KFTApplication.getInstance().getAppStorePrefs();
        mallStoreId = storePrefs.getLong("mallStoreId", 0);
        userId = KFTApplication.getInstance().getLoginUserID();

        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getLongExtra("productId", 0);
            currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
            saleSpecType = (PackUnit) intent.getSerializableExtra("defSaleSpecType");
            enableGroupPrice = intent.getBooleanExtra("enableGroupPrice", false);
            enableHelixPrice = intent.getBooleanExtra("enableHelixPrice", false);
            defPriceGroup = intent.getStringExtra("defPriceGroup");
            appUserPriceGroup = intent.getStringExtra("appUserPriceGroup");

            // The user's group wins unless it is empty or "unitPrice" in any case. E.g. default
            // "A" and user "B" give "B"; user "UnitPrice" gives "A".
            if (enableGroupPrice) {
                priceGroup = defPriceGroup;
                if (!StringUtils.isEmpty(appUserPriceGroup) && !appUserPriceGroup.equalsIgnoreCase("unitPrice"))
                    priceGroup = appUserPriceGroup;
            }
            // Dereferences currencySettings, so an Intent without it fails here.
            priceType = currencySettings.entity.type.replace("ID", "");
            exchangeRate = currencySettings.entity.exchangeRate;
            decimals = currencySettings.entity.decimals;
        }

        enableSaleTax = storePrefs.getBoolean("appEnableSaleTax", false);
        if ( enableSaleTax ) {
            // Both values are stored as strings; a non-numeric value makes parseDouble throw. E.g.
            // "0.06" and "0.07" give a taxRate of 0.13.
            double vatRate=Double.parseDouble(storePrefs.getString("appUserVatRate", "0"));
            double defaultTax=Double.parseDouble(storePrefs.getString("appDefaultTax", "0"));
            this.taxRate = defaultTax + vatRate;
        }

        // 可以直接从传递过来的productId或商品对象，如果productId大于0说明参数传递过来
        if ((productId > 0) && (product == null)) {
            product = ProductDbHelper.getInstance().findProduct(productId, storePrefs.getLong("mallStoreId", 0));
        }

        //商品不存在时提示并退出
        if (product == null) {
            showToast2(getString(R.string.select_pro));
            terminate(null);
            return;
        }

        // An empty name is used when no currency settings were passed.
        currencyName = (currencySettings != null) ? currencySettings.entity.name : "";
        // The header is inflated without a parent; the adapter attaches it later as its header
        // item.
        headView = LayoutInflater.from(activity).inflate(R.layout.head_product, null);
        editNumberLayout = (LinearLayout) headView.findViewById(R.id.btn_edit_number);
        cartCountView = (TextView) editNumberLayout.findViewById(R.id.tv);

        // API 23
        if (Build.VERSION.SDK_INT >= 23) {
            //设置进度View背景色
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(android.R.color.holo_blue_dark, getTheme()));

            //设置刷新动画的颜色
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_dark, getTheme()),
                    getResources().getColor(android.R.color.holo_red_dark, getTheme()),
                    getResources().getColor(android.R.color.holo_green_dark, getTheme()));
        }
        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新界面逻辑
                loadProductDetail();
            }
        });
        // 加载商品详情
        loadProductDetail();
    }

    /**
     * Animate to cart.
     *
     * @param cart the view to animate
     * @param position start position of the view
     */
    public void animateToCart(final View cart, int[] position) {
        // Each call adds a new full-window overlay to the decor view and moves the given view into
        // it. The view is placed at its start coordinates, then moved vertically to the cart
        // count.
        overlayLayout = null;
        overlayLayout = createOverlayLayout();
        overlayLayout.addView(cart);
        View view = applyMargins(overlayLayout,cart, position);

        int[] endPosition = new int[2];
        // End point is the cart count view's window position.
        cartCountView.getLocationInWindow(endPosition);

        // Vertical distance to travel, e.g. a start y of 400 and a count y of 1500 give 1100.
        int toYDelta =  endPosition[1] - position[1];

        // Horizontal drift of 5 px at constant speed alongside the fall.
        TranslateAnimation toX = new TranslateAnimation(0, 5, 0, 0.0f);
        toX.setInterpolator(new LinearInterpolator());
        toX.setRepeatCount(0);
        toX.setFillAfter(true);

        // The vertical move speeds up, so the view appears to drop into the cart.
        TranslateAnimation toY =  new TranslateAnimation(0, 0.0f, 0, toYDelta);
        toY.setInterpolator(new AccelerateInterpolator());
        toY.setRepeatCount(0);
        toY.setFillAfter(true);

        // false keeps each child animation's own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(toY);
        set.addAnimation(toX);

        // Duration is set on the set, so both moves last 800 ms.
        set.setDuration(800);
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                cart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden when the animation ends.
                cart.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds a transparent LinearLayout that fills the window on top of the decor view, with a fixed
     * id, and returns it as the host for flying views.
     */
    private ViewGroup createOverlayLayout() {
        ViewGroup contentView = (ViewGroup)getWindow().getDecorView();

        LinearLayout overlayLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.setId(Integer.MAX_VALUE - 1);
        overlayLayout.setBackgroundResource(android.R.color.transparent);
        contentView.addView(overlayLayout);

        return overlayLayout;
    }

    /**
     * 包裹字体颜色
     * @param exp 要处理的字符串
     * @param color 字体颜色
     * @return 例如：返回<font color='红色'>说的话</font>
     */
    public String wrapFontColor(String exp, String color) {
        // Wraps text in a font tag for Html.fromHtml, e.g. ("P100", "black") gives "<font
        // color='black'>P100</font>".
        return "<font color='" + color + "'>" + exp + "</font>";
    }


    @OnClick({R.id.btn_go_cart})
    public void goCart(View v) {
        // Opens the cart for this store and user. An empty cart shows a toast; otherwise a cart
        // record is ensured and the screen closes with RESULT_OK.
        CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
        if (cartSummary.sumNumber <= 0) {
            showToastById(R.string.no_data);
            return;
        }

        // A Cart row is created only when none exists; its currency, store details and totals come
        // from preferences and the summary.
        Cart cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
        if ( cart == null) {
            cart = new Cart();
            if (currencySettings != null) {
                cart.currencyCode = currencySettings.entity.code;
                cart.currencyName = currencySettings.entity.name;
            }
            cart.appMallStoreId = mallStoreId;
            cart.appUserId = userId;
            // Defaults to the generic unit string when no sale package type is stored.
            cart.defaultSalePackageUnit = storePrefs.getString("DefaultSalePackageType",getString(R.string.unit));
            cart.storeName = storePrefs.getString("storeName",null);
            cart.storeUrl = storePrefs.getString("storeUrl",null);
            cart.storeLogoUrl = storePrefs.getString("storeLogoUrl",null);

            // Totals are copied only into a newly created cart; an existing cart is passed on as
            // it is.
            cart.total = cartSummary.total;
            cart.sumNumber = cartSummary.sumNumber;
            cart.sumPackingNumber = cartSummary.sumPackingNumber;
            cart.sumTotalPrice = cartSummary.sumTotalPrice;
            DaoHelper.getInstance().insertOrReplace(cart);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
        // RESULT_OK tells the caller that the user went on to the cart.
        setResult(Activity.RESULT_OK);
        terminate(v);
    }

}
