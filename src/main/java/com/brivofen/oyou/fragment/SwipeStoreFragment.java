/*
 * Shows one product's detail screen: a header with an image carousel, name, price and packing
 * spec, above a list of colour/size rows built from the product's locally stored SKU data.
 * lazyLoadData builds the row data off the main thread through RxJava, and showSkuSales then fills
 * the header and attaches a SkuAdapter. loadSkuTotal separately reads the stored cart total for
 * the product, and showSkuTotal updates a quantity button from it. The adapter's change callback
 * re-runs loadSkuTotal, so the button follows edits made in the rows. Pull-to-refresh re-reads the
 * product from the local database and repeats the whole load.
 */
package com.brivofen.oyou.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.youth.banner.a.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SwipeStoreFragment extends BaseFragment {

    /**
     * Product being shown; re-read from the database by pid, and its skuColors and images lists
     * are filled from their JSON fields when needed.
     */
    private Product product;

    private SwipeParameter swipeParameter;
    /**
     * This and the other public fields here (calculator, packUnit, unitName, priceType, tax and
     * decimal settings) are read but never assigned in this class, so the host sets them before
     * data loads.
     */
    public String currencyCode;
    public boolean includeTax;
    private long userId;
    private long storeId;
    public double taxRate;
    public int decimalPlaces;
    public String unitName;
    /**
     * Filled by buildSkuSales on the worker thread and handed to the adapter in showSkuSales, so
     * it is only set after the first load.
     */
    private Map<String,String> specNames;
    public PackingCalculator calculator;
    private SharePreferenceUtils storePrefs;
    /**
     * Chooses which packing rate getPackingRate returns and how the dialog quantity is split when
     * saved.
     */
    public PackUnit packUnit;
    public String priceType;

    private Handler handler;
    private Activity activity;

    private SkuAdapter skuAdapter;

    /**
     * Inflated once in initViews and reused as the adapter header on every load, so a refresh
     * updates the same views.
     */
    private View headerView;
    private LinearLayout editNumberLayout;
    private Banner banner;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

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
        // Without a product there is nothing to reload, so the spinner is stopped at once instead
        // of calling lazyLoadData, which would read the null product.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            if (product==null){
                swipeRefreshLayout.setRefreshing(false);
                return;
            }

            // Re-reading by pid and userId picks up changes saved to the database since the last
            // load.
            product = ProductDbHelper.getInstance().findProduct(product.pid, userId);

            lazyLoadData();

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated with no parent because the adapter later adds it as its header row.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_product, null);

        editNumberLayout = (LinearLayout) headerView.findViewById(R.id.btn_edit_number);

        if (product!=null){
            product = ProductDbHelper.getInstance().findProduct(product.pid, userId);
        }
    }

    @Override
    protected void lazyLoadData() {

        storePrefs = KFTApplication.getInstance().getAppStorePrefs();

        // Wrapping the product in an Observable lets buildSkuSales, including its JSON parsing,
        // run on the schedulers set by applySchedulers; on error only the refresh and progress
        // indicators are cleared.
        rxManager.add(Observable.just(product)
                .map(new Func1<Product, ResData<SkuSalesData>>() {
                    @Override
                    public ResData<SkuSalesData> call(Product product1) {
                        return buildSkuSales(product1);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SkuSalesData>>(getActivity()){
                    @Override
                    protected void _onNext(ResData<SkuSalesData> resData, int idx) {
                        showSkuSales(resData, idx);
                    }
                    @Override
                    protected void _onError(String message) {
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }
                })
        );

        // The total is loaded as a separate stream, so its result may arrive before or after the
        // rows; it only touches editNumberLayout, which exists from initViews on.
        loadSkuTotal();
    }

    private void loadSkuTotal(){

        // The string passed in is ignored by buildSkuTotal; it only starts the stream.
        rxManager.add(Observable.just("sumProSku")
                                        .map(new Func1<String, ProSkuTotal>() {
                                            @Override
                                            public ProSkuTotal call(String s) {
                                                return buildSkuTotal(s);
                                            }
                                        })
                                        .compose(RxSchedulers.applySchedulers())
                                        .subscribe(new ProgressSubscriber<ProSkuTotal>(getActivity()) {
                                            @Override
                                            protected void _onNext(ProSkuTotal proSkuTotal, int idx) {
                                                showSkuTotal(proSkuTotal, idx);
                                            }

                                            // Errors are ignored, so the button keeps whatever
                                            // state it had.
                                            @Override
                                            protected void _onError(String message) {

                                            }
                                        })
        );
    }

    /**
     * Takes the colour list from product.skuColors, or parses skuColorsJson and caches it back on
     * the product; for example, with both empty the list is empty, hasSkuColor becomes false and
     * the total is marked as a single product.
     */
    private ProSkuTotal buildSkuTotal(String state){
        List<SkuColor> skuColors = product.skuColors;

        if (!ListUtils.isEmpty(product.skuColors)){
            skuColors = product.skuColors;
        }else if (!StringUtils.isEmpty(product.skuColorsJson)){
            product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
            skuColors = product.skuColors;
        }

        if (ListUtils.isEmpty(skuColors)){
            skuColors = new ArrayList<>();
        }
        product.hasSkuColor = skuColors.size() > 0;

        ProSkuTotal se = DaoHelper.getInstance().getProSkuByProductId(
                userId,storeId,product.pid);
        se.singlePro = !product.hasSkuColor;//没有颜色尺码则为单品
        return se;
    }

    /**
     * 更新按钮数字
     * @param proSkuTotal
     * @param idx
     */
    protected void showSkuTotal(
            final ProSkuTotal proSkuTotal, int idx){

        final TextView tvNumber = (TextView) editNumberLayout.findViewById(R.id.tv);
        // A zero total hides the button, e.g. sumNumber 0 gives GONE and leaves the old text
        // unchanged.
        editNumberLayout.setVisibility(proSkuTotal.sumNumber==0 ? View.GONE : View.VISIBLE);
        if (proSkuTotal.sumNumber!=0) ((TextView)editNumberLayout.findViewById(R.id.tv)).setText(
                NumericFormat.formatDouble(proSkuTotal.sumNumber));

        // The tag records hasSkuColor as of this load, and the click handler reads the tag rather
        // than the product.
        editNumberLayout.setTag(product.hasSkuColor);
        editNumberLayout.setEnabled(true);
        editNumberLayout.setOnClickListener(v -> {
            //有颜色尺码时不弹出数量编辑框
            if ((Boolean) v.getTag()) return;

            // For a product without colours the dialog edits this one cart line.
            final CartDetail se = proSkuTotal.onlyCartDetail;
            CommonDialog dialog = new CommonDialog(getActivity(), true);
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
            dialog.setCustomView(view);
            dialog.setIconResource(R.mipmap.dl_edit);
            dialog.show();

            // Number of base units in one of the selected pack units.
            final double packingRate = getPackingRate(product);

            final TextView tvGroupName = (TextView) view.findViewById(R.id.tv_title);
            final EditText number = (EditText) view.findViewById(R.id.et_number);
            final TextView tvSpecNumber = (TextView) view.findViewById(R.id.tv_specNumber);
            final TextView tvNum = (TextView) view.findViewById(R.id.tv_number);

            number.setSelectAllOnFocus(true);
            // The input shows the quantity in pack units, while tvNum shows the matching base-unit
            // total.
            number.setText(NumericFormat.formatDouble(se.packingNumber(packUnit)));

            tvGroupName.setText(product.productNumber);
            tvNum.setText(NumericFormat.formatDouble(se.number));
            tvSpecNumber.setText("x"+NumericFormat.formatDouble(packingRate) + String.format("【%s】", unitName));
            number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input counts as 0 and unparsable input falls back to 0; the base total
                    // is input times rate, e.g. 2.5 with a rate of 12 shows 30.
                    String numStr = number.getText().toString();
                    numStr = StringUtils.isEmpty(numStr) ? "0" : numStr;
                    double inputNumber;
                    try {
                        inputNumber = Double.parseDouble(numStr);
                    } catch (NumberFormatException e) {
                        inputNumber = 0;
                    }

                    tvNum.setText(NumericFormat.formatDouble(inputNumber * packingRate));
                }
            });
            dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Product product2 = product;

                    // 取换算后的总数量
                    String numStr = tvNum.getText().toString();
                    // The converted base-unit total is read back from tvNum rather than the typed
                    // pack count, so se.number is stored in base units.
                    numStr = StringUtils.isEmpty(numStr) ? "0" : numStr;
                    double num = Double.parseDouble(numStr);
                    se.number = num;

                    tvNumber.setText(NumericFormat.formatDouble(num));
                    editNumberLayout.setVisibility( num==0 ? View.GONE : View.VISIBLE);

                    // The total is split into pack quantities for the current unit before the cart
                    // line is saved.
                    new PackingCalculator().splitQuantity(se, product2, packUnit);
                    DaoHelper.getInstance().saveOrUpdateCartDetail(se);

                }
            });
        });
    }

    /**
     * Returns the base units per selected pack unit, e.g. Box with packingBox 24 gives 24; any
     * other unit, or none, gives 1.
     */
    public double getPackingRate(Product product){
        if (packUnit == PackUnit.Box){
            return product.packingBox;
        }else if (packUnit == PackUnit.BigBag){
            return product.packingBigBag;
        }else if (packUnit == PackUnit.Bag){
            return product.packingBag;
        }else {
            return 1;
        }
    }

    private void showSkuSales(
            ResData<SkuSalesData> resData, int startId) {

        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);

        banner = (Banner) headerView.findViewById(R.id.banner);
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        TextView tvPrice = (TextView) headerView.findViewById(R.id.tv_price);
        TextView tvBasePrice = (TextView) headerView.findViewById(R.id.tv_basePrice);
        final TextView tvSpec = (TextView) headerView.findViewById(R.id.tv_spec);
        EditText et = (EditText) headerView.findViewById(R.id.et_memo);

        // Shows the packing size over the unit name, e.g. 12 with unit "pcs" gives "12/pcs".
        tvSpec.setText(NumericFormat.formatDouble(calculator.getPacking(product, packUnit))+
                "/"+unitName);

        String title = product.title1;
        title = StringUtils.isEmpty(title) ? "" : title;
        // Renders the product number in black and the title in grey; a missing title becomes empty
        // so the text "null" is not shown.
        String name = colorize(product.productNumber, "black")+"  "+colorize(title, "#666666");
        tvName.setText(Html.fromHtml(name));
        SalePrice salePrice = product.salePrice(decimalPlaces, priceType, swipeParameter
                .exchangeRate, currencyCode, includeTax, 10);

        tvPrice.setText(KFTApplication.getInstance().getTaxPriceStr(
                taxRate, salePrice.soPrice, decimalPlaces)+swipeParameter.currency);

        // The base price appears struck through only when it differs from the sale price.
        tvBasePrice.setVisibility(salePrice.theSame ? View.GONE : View.VISIBLE);
        if (!salePrice.theSame){
            tvBasePrice.setText(NumericFormat.formatDigitToStr(salePrice
                    .basePrice, decimalPlaces) + swipeParameter.currency);
            tvBasePrice.getPaint().setAntiAlias(true);//抗锯齿
            tvBasePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        }

        et.setText(product.memo);

        // Holds Objects because it mixes URL strings with a drawable resource id: the main image
        // first, then gallery images, and the placeholder only when both are absent.
        List<Object> mImages = new ArrayList<>();

        if (!StringUtils.isEmpty(product.imageUrl)){
            mImages.add(product.imageUrl);
        }

        if (!StringUtils.isEmpty(product.imagesJson)){
            product.images = Json2Bean.getList(product.imagesJson, ImageInfo.class);
            for (ImageInfo image : product.images){
                mImages.add(image.staticUrl);
            }
        }

        if (ListUtils.isEmpty(mImages)){
            mImages = new ArrayList<>();
            mImages.add(R.drawable.placeholder);
        }

        banner.a(mImages);

        banner.c(3000)
                .a(new BannerImageLoader())
                //点击响应监听器
                .a(new b_2() {
                    @Override
                    public void a(int i) {
                    }
                }).a();

        // Height is three quarters of the screen width with integer division first, e.g. 1080
        // gives 270 times 3, which is 810.
        int width = DensityUtil.getScreenWidth(activity);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = (int)((width/4)*3);

        // Never empty, because buildSkuSales always adds at least one record.
        List<SkuSale> skuSales = resData.data.records;

        // A new adapter replaces the previous one on every load, taking the current product,
        // records and spec names.
        skuAdapter = new SkuAdapter(activity, product, skuSales, specNames, storePrefs);
        skuAdapter.setTaxRate(taxRate);
        skuAdapter.setCurrency(swipeParameter.currencySettings, currencyCode, includeTax);
        skuAdapter.setHeaderView(headerView);
        skuAdapter.setChangeListener(new SkuAdapter.SkuChangeListener() {
            @Override
            public void onSkuChanged() {
                // Any row change reloads the stored total so the header button stays in step.
                loadSkuTotal();
            }
        });
        recyclerView.setAdapter(skuAdapter);
    }

    /**
     * Creates one SkuSale per colour, copying its background colour, name and sizes; unlike
     * buildSkuTotal it does not cache the parsed list on the product. With no colours, a single
     * empty SkuSale gives the adapter one row.
     */
    private ResData<SkuSalesData> buildSkuSales(Product product){

        ResData<SkuSalesData> resData = new ResData<>();
        SkuSalesData skuSalesData = new SkuSalesData();
        List<SkuSale> skuSales = new ArrayList<>();

        List<SkuColor> skuColors = product.skuColors;

        if (ListUtils.isEmpty(product.skuColors) && !StringUtils.isEmpty(product.skuColorsJson)){
            skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
        }

        if (!ListUtils.isEmpty(skuColors)){
            for(int i=0;i<skuColors.size();i++){
                SkuSale skuSale = new SkuSale();
                skuSale.bgColor = skuColors.get(i).bgColor;
                skuSale.colorName = skuColors.get(i).name;
                skuSale.sizes = skuColors.get(i).sizes;
                skuSales.add(skuSale);
            }

            skuSalesData.records = skuSales;
        }

        if (ListUtils.isEmpty(skuSalesData.records)){
            skuSalesData.records = new ArrayList<>();
            skuSalesData.records.add(new SkuSale());
        }

        skuSalesData.recordCount = skuSalesData.records.size();
        resData.data = skuSalesData;
        // Unit names are loaded here so the lookup also runs on the worker thread.
        specNames = new UnitNameMap().loadUnitNames();

        return resData;
    }

    /**
     * Wraps text in a font tag for Html.fromHtml, e.g. "A1" with "black" gives "<font
     * color='black'>A1</font>"; the text goes in unescaped.
     */
    public String colorize(String source, String color){
        return "<font color='"+color+"'>"+source+"</font>";
    }
}
