/*
 * Shows one product as a scrolling list: a header with an image banner, name, price, spec and
 * memo, followed by one row per SKU color. newInstance copies pricing and display settings from a
 * SwipeParameter onto fields. initViews reloads the product from the local product database.
 * lazyLoadData builds the SKU rows inside an Rx chain, binds the header and a new SkuAdapter, and
 * starts refreshSkuTotal. refreshSkuTotal reads the stored cart totals for the product and drives
 * a quantity badge in the header; for products without colors, tapping the badge opens a dialog
 * that rewrites and saves the cart line.
 */
package com.brivofen.oyou.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.rep.SkuSalesData;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.SkuAdapter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SwipeProductFragment3 extends BaseFragment {

    private Handler handler;
    private RecyclerView recyclerView;
    private View headView;
    private Banner banner;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout editNumberLayout;
    private Activity activity;
    private SwipeParameter swipeParameter;

    public int listIndex;
    public boolean enableBox; //允许装箱
    public boolean enableBigBag; //允许装大包
    public boolean enableUnit; //允许选择单位

    public int decimals;        //小数位数
    public String currency;   //币种
    public String currencyType;
    public double exchangeRate;
    public double appTax; //商家税率
    public Map<String, String> specMap; //规格单位映射表

    public String defPriceGroup;
    public String appUserPriceGroup;

    /**
     * Unit label shown after the packing figure in the header spec text and inside the dialog's
     * multiplier text.
     */
    public String curSpecUnit; //规格单位

    public int selectPosition;
    /**
     * Sale packing unit; it picks the factor in getUnitPacking and is passed to getPacking,
     * packingNumber and splitQuantity.
     */
    public PackUnit defSaleSpecType;
    /**
     * Converter taken from SwipeParameter and used for the header spec text; the dialog's confirm
     * step builds its own instance instead.
     */
    public PackingCalculator transfer;
    private int screenWidth;
    private int screenHeight;

    public boolean enableGroupPrice;
    public boolean enableHelixPrice;
    public String salePriceGroup;
    private CurrencySettings currencySettings;


    //产品信息
    private Product product;
    private long mallStoreId;
    private long appUserId;

    //规格
    private Map<String, String> skuMap;
    private SkuAdapter skuAdapter;



    private SharePreferenceUtils storePrefs;

    /**
     * Values are stored in fields rather than in the arguments Bundle, so only the "forceUpdate"
     * flag travels with the arguments.
     */
    public static SwipeProductFragment3 newInstance(Product product, int listIndex, SwipeParameter swipeParameter) {
        SwipeProductFragment3 fragment = new SwipeProductFragment3();
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", true);
        fragment.setArguments(args);
        fragment.product = product;
        fragment.appUserId = swipeParameter.appUserId;
        fragment.mallStoreId = swipeParameter.appMallStoreId;
        fragment.enableBox = swipeParameter.enableBox;
        fragment.enableBigBag = swipeParameter.enableBigBag;
        fragment.enableBigBag = swipeParameter.enableBigBag;
        fragment.enableUnit = swipeParameter.enableUnit;
        fragment.enableGroupPrice = swipeParameter.enableGroupPrice;
        fragment.enableHelixPrice = swipeParameter.enableHelixPrice;
        fragment.salePriceGroup = swipeParameter.salePriceGroup;
        fragment.decimals = swipeParameter.decimals;
        fragment.currency = swipeParameter.currency;
        fragment.currencyType = swipeParameter.currencyType;
        fragment.exchangeRate = swipeParameter.exchangeRate;
        fragment.appTax = swipeParameter.appTax;
        fragment.specMap = swipeParameter.specMap;
        fragment.defPriceGroup = swipeParameter.defPriceGroup;
        fragment.appUserPriceGroup = swipeParameter.appUserPriceGroup;
        fragment.curSpecUnit = swipeParameter.curSpecUnit;
        fragment.selectPosition = swipeParameter.selectPosition;
        fragment.defSaleSpecType = swipeParameter.defSaleSpecType;
        fragment.transfer = swipeParameter.transfer;
        fragment.listIndex = listIndex;
        fragment.screenWidth = swipeParameter.screenWidth;
        fragment.screenHeight = swipeParameter.screenHeight;
        fragment.currencySettings = swipeParameter.currencySettings;

        fragment.swipeParameter = swipeParameter;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_swipe_product3;
    }

    @Override
    protected void initViews() {
        activity = getActivity();
        handler = new Handler();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh: with no product it only stops the spinner; otherwise it rereads the
        // product by pid and store id, so database changes appear, and reruns lazyLoadData to
        // rebuild the header and rows.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if(product == null){
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            product = ProductDbHelper.getInstance().findProduct(product.pid,mallStoreId);
            lazyLoadData();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header is inflated once and reused on every bind; bindSkuData looks its views up
        // again each time, and editNumberLayout is kept for refreshSkuTotal.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_product, null);
        editNumberLayout = (LinearLayout) headView.findViewById(R.id.btn_edit_number);

        // 从数据库读取商品
        if(product != null){
            // Replaces the passed-in product with the stored copy for the same pid and store, so
            // the object from newInstance only supplies the pid.
            product = ProductDbHelper.getInstance().findProduct(product.pid,mallStoreId);
        }

    }

    @Override
    protected void lazyLoadData() {
        // Fetched before the chain runs because SkuAdapter is built with these prefs in
        // bindSkuData.
        storePrefs = KFTApplication.getInstance().getAppStorePrefs();
        // 生成 SkuList
        rxManager.add(Observable.just(product)
                .map(new Func1<Product, ResData<SkuSalesData>>() {
                    @Override
                    public ResData<SkuSalesData> call(Product p) {
                        // buildSkuSales runs inside map, upstream of applySchedulers, so JSON
                        // parsing and the unit-name load happen on whatever thread that
                        // transformer assigns to upstream work, not inside the subscriber.
                        return buildSkuSales(p);
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SkuSalesData>>(getActivity()) {
                    @Override
                    protected void _onError(String message) {
                        // On failure both loading indicators are cleared so neither spinner stays
                        // up; the list keeps whatever adapter it already had.
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onNext(ResData<SkuSalesData> data, int action) {
                        bindSkuData(data, action);
                    }

                    // Fills the header and then builds a new SkuAdapter on every call, so each
                    // refresh replaces the adapter and any row state it held.
                    protected void bindSkuData(ResData<SkuSalesData> data, int action) {
                        //刷新
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        banner = (Banner) headView.findViewById(R.id.banner);
                        TextView tv_name = (TextView) headView.findViewById(R.id.tv_name);
                        TextView tv_price = (TextView) headView.findViewById(R.id.tv_price);
                        TextView tv_basePrice = (TextView) headView.findViewById(R.id.tv_basePrice);
                        TextView tv_spec = (TextView) headView.findViewById(R.id.tv_spec);
                        EditText et_memo = (EditText) headView.findViewById(R.id.et_memo);

                        // Spec text is the packing figure for the sale unit, formatted by
                        // NumericFormat, then a slash and curSpecUnit.
                        tv_spec.setText(NumericFormat.formatDouble(transfer.getPacking(product, defSaleSpecType)) + "/" + curSpecUnit);
                        String title1 = product.title1;
                        // A null subtitle would be concatenated as the text "null", so it is
                        // replaced with an empty string first.
                        if (StringUtils.isEmpty(title1))
                            title1 = "";
                        // Product number in black and subtitle in grey, joined by two spaces and
                        // rendered through Html.fromHtml.
                        tv_name.setText(Html.fromHtml(colorText(product.productNumber, "black") + "  " + colorText(title1, "#666666")));

                        SalePrice salePrice = product.salePrice(decimals, currencyType, swipeParameter.exchangeRate, salePriceGroup, enableHelixPrice, 10.0);
                        // Displayed price is soPrice passed through the application's tax
                        // formatting with appTax, then the currency string.
                        tv_price.setText(KFTApplication.getInstance().getTaxPriceStr(appTax, salePrice.soPrice, decimals) + swipeParameter.currency);
                        // The base price is shown only when theSame is false, drawn with a
                        // strike-through beside the sale price.
                        tv_basePrice.setVisibility(salePrice.theSame ? View.GONE : View.VISIBLE);
                        if (!salePrice.theSame) {
                            tv_basePrice.setText(NumericFormat.formatDigitToStr(salePrice.basePrice, decimals) + swipeParameter.currency);
                            tv_basePrice.getPaint().setAntiAlias(true);
                            tv_basePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        }

                        et_memo.setText(product.memo);

                        //banner
                        List<Object> banners = new ArrayList<>();
                        // Banner order is the main image first, then each image from imagesJson;
                        // the parsed images are also stored on product.images.
                        if (!StringUtils.isEmpty(product.imageUrl)) {
                            banners.add(product.imageUrl);
                        }
                        if (!StringUtils.isEmpty(product.imagesJson)) {
                            product.images = Json2Bean.getList(product.imagesJson, ImageInfo.class);
                            for (ImageInfo info : product.images) {
                                banners.add(info.staticUrl);
                            }
                        }
                        // With no image URLs at all, the placeholder drawable is shown, so the
                        // banner is never given an empty list.
                        if(ListUtils.isEmpty(banners)){
                            banners = new ArrayList<>();
                            banners.add(R.drawable.placeholder);
                        }
                        banner.a(banners);
                        banner.c(3000)
                                .a(new BannerImageLoader())
                                .a(new com.youth.banner.a.b_2() {
                                    @Override
                                    public void a(int position) {

                                    }
                                })
                                .a();
                        int screenWidth = DensityUtil.getScreenWidth(activity);
                        // Height is three quarters of the screen width using integer division: a
                        // width of 1080 gives 1080/4*3 = 810, and a width of 1082 also gives 810.
                        banner.getLayoutParams().height = screenWidth / 4 * 3;

                        // The adapter receives the product, the SKU rows, the unit names loaded by
                        // buildSkuSales, and storePrefs; tax and currency are set before it is
                        // attached at the end.
                        skuAdapter = new SkuAdapter(activity, product, data.data.records, skuMap, storePrefs);
                        skuAdapter.setTaxRate(appTax);
                        skuAdapter.setCurrency(swipeParameter.currencySettings,salePriceGroup, enableHelixPrice);

                        skuAdapter.setHeaderView(headView);
                        // Any SKU quantity change reported by the adapter reruns refreshSkuTotal,
                        // keeping the header badge in step with the stored totals.
                        skuAdapter.setChangeListener(new SkuAdapter.SkuChangeListener() {

                            @Override
                            public void onSkuChanged() {
                                refreshSkuTotal();
                            }
                        });
                        recyclerView.setAdapter(skuAdapter);
                    }
                }));

        // Called right after subscribing rather than from _onNext, so the totals query is queued
        // without waiting for the SKU rows; it relies on product having been set by initViews.
        refreshSkuTotal();
    }

    private void refreshSkuTotal(){
        rxManager.add(
                Observable.just("sumProSku")
                        .map((id) -> {
                            ProSkuTotal proSkuTotal;
                            List<SkuColor> skuColors = null;
                            if (ListUtils.isEmpty(product.skuColors)) {
                                // Parsed colors are cached on product.skuColors only when the JSON
                                // is non-empty; otherwise the result stays null.
                                skuColors = StringUtils.isEmpty(product.skuColorsJson) ? null : (product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class));
                            } else {
                                skuColors = product.skuColors;
                            }
                            // An empty list stands in for null so the size check below cannot
                            // fail.
                            if (ListUtils.isEmpty(skuColors)) {
                                skuColors = new ArrayList<SkuColor>();
                            }
                            product.hasSkuColor = skuColors.size() > 0;
                            // 从数据库获取统计信息
                            proSkuTotal = DaoHelper.getInstance().getProSkuByProductId(mallStoreId, appUserId, product.pid);
                            // singlePro is true exactly when the product has no colors.
                            proSkuTotal.singlePro = !product.hasSkuColor;
                            return proSkuTotal;
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<ProSkuTotal>(getActivity()) {
                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(ProSkuTotal data, int position) {
                                updateSumView(data, position);
                            }

                            protected void updateSumView(ProSkuTotal skuTotal, int position) {
                                TextView tv = (TextView) editNumberLayout.findViewById(R.id.tv);
                                // The badge is hidden when the stored total is 0; otherwise it
                                // shows the formatted total.
                                editNumberLayout.setVisibility(skuTotal.sumNumber == 0 ? View.GONE : View.VISIBLE);
                                if (skuTotal.sumNumber != 0) {
                                    ((TextView) editNumberLayout.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(skuTotal.sumNumber));
                                }
                                // The tag records whether the product has colors; the click
                                // handler reads it and does nothing for products with colors.
                                editNumberLayout.setTag(product.hasSkuColor ? true : false);
                                editNumberLayout.setEnabled(true);
                                // The listener is replaced on each refresh and captures this
                                // skuTotal, so the dialog edits that snapshot's onlyCartDetail.
                                editNumberLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if ((boolean) v.getTag())
                                            return;
                                        CartDetail cartDetail = skuTotal.onlyCartDetail;
                                        CommonDialog dialog = new CommonDialog(getActivity(), true);
                                        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
                                        dialog.setCustomView(view);
                                        dialog.setIconResource(R.mipmap.dl_edit);
                                        dialog.show();

                                        // Items per sale unit, fixed when the dialog opens and
                                        // used for both the preview and the multiplier label.
                                        final double unitPacking = getUnitPacking(product);

                                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                                        EditText et_number = (EditText) view.findViewById(R.id.et_number);
                                        TextView tv_specNumber = (TextView) view.findViewById(R.id.tv_specNumber);
                                        final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);

                                        et_number.setSelectAllOnFocus(true);
                                        // The input starts with the quantity in sale units, while
                                        // tv_number shows the matching item count.
                                        et_number.setText(NumericFormat.formatDouble(cartDetail.packingNumber(defSaleSpecType)));
                                        tv_title.setText(product.productNumber);
                                        tv_number.setText(NumericFormat.formatDouble(cartDetail.number));
                                        tv_specNumber.setText("x" + NumericFormat.formatDouble(unitPacking) + String.format("【%s】", curSpecUnit));
                                        et_number.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                            }

                                            @Override
                                            public void afterTextChanged(Editable editable) {
                                                // Empty or unparsable input counts as 0; for
                                                // example, typing 3 with unitPacking 12 shows 36 in
                                                // tv_number.
                                                String n = et_number.getText().toString();
                                                double num;
                                                try {
                                                    num = Double.parseDouble(StringUtils.isEmpty(n) ? "0" : n);
                                                } catch (NumberFormatException e) {
                                                    num = 0;
                                                }
                                                tv_number.setText(NumericFormat.formatDouble(num * unitPacking));
                                            }
                                        });
                                        dialog.setRightButton(SwipeProductFragment3.this.getString(R.string.confirm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Product p = product;
                                                // Confirm reads back the computed item count from
                                                // tv_number, not the typed sale units, and stores it
                                                // on cartDetail.number.
                                                String n = tv_number.getText().toString();
                                                double num = Double.parseDouble(StringUtils.isEmpty(n) ? "0" : n);
                                                cartDetail.number = num;
                                                tv.setText(NumericFormat.formatDouble(num));
                                                // A confirmed quantity of 0 hides the badge, the
                                                // same rule that updateSumView applies.
                                                editNumberLayout.setVisibility(num == 0 ? View.GONE : View.VISIBLE);

                                                PackingCalculator transfer = new PackingCalculator();
                                                //转换单位
                                                transfer.splitQuantity(cartDetail, p, defSaleSpecType);

                                                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                                            }
                                        });
                                    }
                                });

                            }
                        }));
    }

    /**
     * Box, BigBag and Bag map to the product's matching packing field; any other unit, including
     * null, gives 1.0, so quantities count single items.
     */
    public double getUnitPacking(Product product) {
        if (defSaleSpecType == PackUnit.Box) {
            return product.packingBox;
        } else if (defSaleSpecType == PackUnit.BigBag) {
            return product.packingBigBag;
        } else if (defSaleSpecType == PackUnit.Bag) {
            return product.packingBag;
        }
        return 1.0;
    }

    public String colorText(String str, String color) {
        // str is inserted as is, so any markup in it is read by Html.fromHtml, and a null str
        // becomes the text "null".
        return "<font color='" + color + "'>" + str + "</font>";
    }


    //构造 SkuList
    public ResData<SkuSalesData> buildSkuSales(Product product) {
        // Builds one SkuSale per color by copying its background color, name and sizes. It falls
        // back to parsing skuColorsJson without caching the result on the product, unlike
        // refreshSkuTotal. If there are no colors, a single empty SkuSale is used, so three colors
        // give recordCount 3 and none gives 1.
        ResData<SkuSalesData> resData = new ResData<>();
        SkuSalesData skuSalesData = new SkuSalesData();
        List<SkuSale> records = new ArrayList<>();
        //读取颜色信息
        List<SkuColor> skuColors = product.skuColors;
        if (ListUtils.isEmpty(product.skuColors) && !StringUtils.isEmpty(product.skuColorsJson)) {
            skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
        }
        if (!ListUtils.isEmpty(skuColors)) {
            for (int i = 0; i < skuColors.size(); i++) {
                SkuSale item = new SkuSale();
                item.bgColor = skuColors.get(i).bgColor;
                item.colorName = skuColors.get(i).name;
                item.sizes = skuColors.get(i).sizes;
                records.add(item);
            }

            skuSalesData.records = records;
        }
        // Guarantees at least one row, so a product without colors still gets one SKU line in the
        // adapter.
        if (ListUtils.isEmpty(skuSalesData.records)) {
            skuSalesData.records = new ArrayList<>();
            skuSalesData.records.add(new SkuSale());

        }
        skuSalesData.recordCount = skuSalesData.records.size();
        resData.data = skuSalesData;

        //加载规格单位
        UnitNameMap unitNameMap = new UnitNameMap();
        // Side effect: skuMap is filled here and later read when bindSkuData constructs the
        // adapter.
        skuMap = unitNameMap.loadUnitNames();

        return resData;
    }


    /**
     * Returns the current product object, which is replaced by each database reload.
     */
    public Product getProduct() {
        return product;
    }
}
