/*
 * Shows one product as a page of a swipe view, with its title, code, price, package text, banner
 * image and a badge with the quantity already in the cart. newInstance copies every display and
 * pricing setting from a SwipeParameter into fields, and the Bundle carries only a forceUpdate
 * flag, so the product must come through newInstance. initViews binds the views before
 * lazyLoadData fills them, and lazyLoadData ends by calling updateSkuTotal. updateSkuTotal loads
 * the cart total through an Rx chain and then sets up the badge. Tapping the badge either hands a
 * color product to the listener or opens a quantity dialog that turns a package count into units
 * and saves the cart line.
 */
package com.brivofen.oyou.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 产品
 */
public class SwipeProductFragment extends BaseFragment {
    /**
     * Used only to post the task that hides the progress bar and stops the refresh spinner 500 ms
     * after lazyLoadData.
     */
    private Handler handler;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pull-to-refresh replaces this with a fresh copy looked up by pid and mallStoreId. The map
     * step in updateSkuTotal also writes skuColors and hasSkuColor back into it.
     */
    private Product product;
    /**
     * Together with mallStoreId, keys the DaoHelper lookup of this product's cart total.
     */
    private long appUserId;
    private long mallStoreId;
    public boolean enableBox;             //箱
    public boolean enableBigBag;          //大包
    public boolean enableUnit;            //传统单位
    public boolean enableGroupPrice;      //是否启用报价组
    /**
     * When true, showTotal prices the product again at the quantity in the cart, and the package
     * text lists a price line for each package type.
     */
    public boolean enableHelixPrice;      //是否启用阶梯价
    public String defPriceGroup;          //默认价格组
    public String appUserPriceGroup;      //バイヤー報価グループ
    public String salePriceGroup;         //销售价格组
    public int decimals;                  //小数位控制
    public String currency;               //显示货币
    public String currencyType;           //货币类型
    public double exchangeRate;           //交换率
    public double appTax;                 //税率
    public int position;                  //位置
    /**
     * Picks the package size returned by getPackingAmount and the packing field shown when tiered
     * prices are off. It is also passed to packingNumber and splitQuantity in the quantity dialog.
     */
    public PackUnit saleSpecType;         //默认显示规格类型
    public PackingCalculator transfer;    //转包装计算类
    /**
     * Keyed by PackUnit labels; the value is the unit name printed in the package text.
     */
    public Map<String, String> specMap;   //包装规格集合
    public String curSpecUnit;            //当前显示包装单位
    private int screenWidth;              //屏幕宽度
    private int screenHeight;             //屏幕高度

    public int selectPosition;            //当前用户选中的位置

    /**
     * Kept whole because lazyLoadData reads productUtils and showTitleMode from it.
     */
    private SwipeParameter swipeParameter;

    /**
     * May be null; every call site checks it first.
     */
    private OnProductActionListener listener;

    //******************控件设置*********************
    private ImageView bannerImage;
    private TextView nameText;
    private TextView productNumberText;
    private TextView specText;
    private TextView priceText;
    private TextView basePriceText;
    private LinearLayout editNumberLayout;

    /**
     * onSumUpdated fires each time a cart total finishes loading. onSkuColorClick fires when the
     * badge of a product with colors is tapped. Both pass this page's position.
     */
    public interface OnProductActionListener {
        public void onSumUpdated(int position, Product product, ProSkuTotal sum);

        public void onSkuColorClick(int position);
    }


    /**
     * position is the page index passed back in listener callbacks, and product is the item shown
     * by this page.
     */
    public static SwipeProductFragment newInstance(Product product, int position, SwipeParameter swipeParameter) {
        SwipeProductFragment instance = new SwipeProductFragment();
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", true);
        instance.setArguments(args);

        instance.product = product;

        instance.appUserId = swipeParameter.appUserId;
        instance.mallStoreId = swipeParameter.appMallStoreId;
        instance.enableBox = swipeParameter.enableBox;
        instance.enableBigBag = swipeParameter.enableBigBag;
        instance.enableBigBag = swipeParameter.enableBigBag;
        instance.enableUnit = swipeParameter.enableUnit;
        instance.enableGroupPrice = swipeParameter.enableGroupPrice;
        instance.enableHelixPrice = swipeParameter.enableHelixPrice;
        instance.salePriceGroup = swipeParameter.salePriceGroup;
        instance.decimals = swipeParameter.decimals;
        instance.currency = swipeParameter.currency;
        instance.currencyType = swipeParameter.currencyType;
        instance.exchangeRate = swipeParameter.exchangeRate;
        instance.appTax = swipeParameter.appTax;
        instance.specMap = swipeParameter.specMap;
        instance.defPriceGroup = swipeParameter.defPriceGroup;
        instance.appUserPriceGroup = swipeParameter.appUserPriceGroup;
        instance.curSpecUnit = swipeParameter.curSpecUnit;
        instance.selectPosition = swipeParameter.selectPosition;
        instance.saleSpecType = swipeParameter.defSaleSpecType;
        instance.transfer = swipeParameter.transfer;
        instance.position = position;
        instance.screenWidth = swipeParameter.screenWidth;
        instance.screenHeight = swipeParameter.screenHeight;
        instance.swipeParameter = swipeParameter;

        return instance;
    }

    /**
     * 显示图片预览
     */
    private void showImagePreview(int position, Product product, List<String> imageItems) {
        // Wraps each URL in an ImageItem and opens ImagePreviewDelActivity at the given index with
        // request code 1, with the delete button hidden and the product number as the added title.
        // An empty list shows the no_data toast instead.
        try {

            ArrayList<ImageItem> images = new ArrayList<ImageItem>();
            for (int i = 0; i < imageItems.size(); i++) {
                ImageItem image = new ImageItem();
                image.b = imageItems.get(i);
                images.add(image);
            }
            if (ListUtils.isEmpty(images)) {
                ToastUtil.getInstance().showToast(getActivity(), R.string.no_data);
                return;
            }

            Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", images);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            intent.putExtra("extra_show_btn_del", false);
            intent.putExtra("extra_show_append_title", product.productNumber);
            startActivityForResult(intent, 1);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when there is no layout or no Activity. Otherwise it resolves the product's
     * colors, reads the cart total, and then wires the badge layout through showTotal.
     */
    private void updateSkuTotal(final LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // The subscriber, the dialog and the inflater all use getActivity(), so nothing is loaded without
        // it.
        if (getActivity() == null)
            return;
        // The string only starts the chain: the map step does the JSON parsing and the DAO query.
        // The chain is composed with RxSchedulers.applySchedulers, and the subscription is
        // registered with rxManager.
        rxManager.add(Observable.just("sumProSku").map(new Func1<String, ProSkuTotal>() {
            @Override
            public ProSkuTotal call(String s) {
                List<SkuColor> colors = null;
                //颜色
                if (ListUtils.isEmpty(product.skuColors)) {
                    if (StringUtils.isEmpty(product.skuColorsJson)) {
                    } else {
                        product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
                        colors = product.skuColors;
                    }
                } else {
                    colors = product.skuColors;
                }
                colors = ListUtils.isEmpty(colors) ? new ArrayList<SkuColor>() : colors;
                //非单品
                product.hasSkuColor = (colors.size() > 0);
                ProSkuTotal sum = DaoHelper.getInstance().getProSkuByProductId(mallStoreId, appUserId, product.pid);
                sum.singlePro = !(product.hasSkuColor);
                return sum;
            }

        }).compose(RxSchedulers.<ProSkuTotal>applySchedulers())
                .subscribe(new ProgressSubscriber<ProSkuTotal>(SwipeProductFragment.this.getActivity()) {
                    @Override
                    protected void _onNext(ProSkuTotal object, int code) {
                        showTotal(object, code);
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    // Runs with the loaded total: it notifies the listener first, then updates the
                    // price, the badge and the badge's click handler.
                    protected void showTotal(final ProSkuTotal sum, int code) {

                        if (listener != null) {
                            listener.onSumUpdated(position, product, sum);
                        }

                        // lazyLoadData priced the product at quantity 0. Here the price is
                        // computed again at sum.sumNumber, so the tier matches what is in the
                        // cart. The struck-through base price appears only when it differs from
                        // the sale price.
                        if (enableHelixPrice) {
                            SalePrice salePrice = product.salePrice(decimals, currencyType, exchangeRate, salePriceGroup, enableHelixPrice, sum.sumNumber);
                            priceText.setText(KFTApplication.getInstance().getTaxPriceStr(appTax, salePrice.soPrice, decimals) + currency);
                            basePriceText.setVisibility(salePrice.theSame ? View.GONE : View.VISIBLE);
                            if (!salePrice.theSame) {
                                basePriceText.setText(NumericFormat.formatDigitToStr(salePrice.basePrice, decimals) + currency);
                                basePriceText.getPaint().setAntiAlias(true);//抗锯齿
                                basePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            }
                        }
                        final TextView tv = (TextView) layout.findViewById(R.id.tv);
                        // A zero total hides the badge; any other total is shown as its formatted
                        // number.
                        layout.setVisibility(sum.sumNumber == 0 ? View.GONE : View.VISIBLE);
                        if (sum.sumNumber != 0) {
                            ((TextView) layout.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(sum.sumNumber));
                        }
                        //颜色
                        layout.setTag(product.hasSkuColor ? true : false);
                        layout.setEnabled(true);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                if ((Boolean) v.getTag()) {

                                    if (listener != null) {
                                        listener.onSkuColorClick(position);
                                    }

                                } else {
                                    // A product without colors edits the single cart line held in
                                    // sum.onlyCartDetail.
                                    final CartDetail cartDetail = sum.onlyCartDetail;
                                    final CommonDialog dialog = new CommonDialog(getActivity(), true);//加载自定义view
                                    View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
                                    dialog.setCustomView(contentView);
                                    dialog.setIconResource(R.mipmap.dl_edit);
                                    dialog.show();

                                    // The edit field holds a count of packages of saleSpecType,
                                    // and to_number shows the matching count of single units.
                                    final double packingAmount = getPackingAmount(product);
                                    //包装单位
                                    double transferNumber = cartDetail.packingNumber(saleSpecType);
                                    final TextView packageText = (TextView) contentView.findViewById(R.id.tv_title);
                                    final EditText numberEdit = (EditText) contentView.findViewById(R.id.et_number);
                                    TextView product_number = (TextView) contentView.findViewById(R.id.tv_specNumber);
                                    TextView to_number = (TextView) contentView.findViewById(R.id.tv_number);
                                    numberEdit.setSelectAllOnFocus(true);

                                    numberEdit.setText(NumericFormat.formatDouble(transferNumber));
                                    packageText.setText(product.productNumber);
                                    to_number.setText(NumericFormat.formatDouble(cartDetail.number));
                                    // The line under the title shows the package size and unit
                                    // name, for example "x12【箱】" when there are 12 units per box.
                                    product_number.setText("x" + NumericFormat.formatDouble(packingAmount) + String.format("【%s】", curSpecUnit));

                                    numberEdit.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {
                                            // Each edit recalculates the unit count. Empty or
                                            // unparsable input counts as 0, so typing 3 with 12
                                            // units per package shows 36, and clearing the field
                                            // shows 0.
                                            String inputNumber = numberEdit.getText().toString();
                                            double number;
                                            try {
                                                number = Double.parseDouble((StringUtils.isEmpty(inputNumber)) ? "0" : inputNumber);
                                            } catch (NumberFormatException e) {
                                                number = 0;
                                            }

                                            to_number.setText(NumericFormat.formatDouble(number * packingAmount));
                                        }
                                    });
                                    dialog.setRightButton(SwipeProductFragment.this.getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Product transProduct = product;

                                            // Confirm saves the unit count from the to_number
                                            // label, not the package count typed in the edit
                                            // field. It updates the badge, has PackingCalculator
                                            // split the quantity into packages, then saves or
                                            // updates the cart line.
                                            String numberNew = to_number.getText().toString();
                                            double number = Double.parseDouble((StringUtils.isEmpty(numberNew)) ? "0" : numberNew);
                                            cartDetail.number = number;
                                            tv.setText(NumericFormat.formatDouble(number));
                                            layout.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
                                            //计算转包装
                                            new PackingCalculator().splitQuantity(cartDetail, transProduct, saleSpecType);
                                            DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                                        }
                                    });
                                }
                            }
                        });
                    }

                }));

    }


    /**
     * Gives the units per package for the current saleSpecType. Any other type returns 1, meaning
     * single units. For example, Box with packingBox 12 returns 12.
     */
    public double getPackingAmount(Product product) {
        if (saleSpecType == PackUnit.Box) {
            return product.packingBox;
        } else if (saleSpecType == PackUnit.BigBag) {
            return product.packingBigBag;
        } else if (saleSpecType == PackUnit.Bag) {
            return product.packingBag;
        } else {
            return 1;
        }
    }

    public void setOnProductActionListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the views from rootView; this has to run before lazyLoadData, which writes into them.
     */
    @Override
    protected void initViews() {
        handler = new Handler();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // With no product the spinner stops at once. Otherwise the product is read again from the
        // database and the page is redrawn, and lazyLoadData's delayed task stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            if (product == null) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            product = ProductDbHelper.getInstance().findProduct(product.pid, mallStoreId);
            lazyLoadData();
        });
        bannerImage = (ImageView) rootView.findViewById(R.id.banner);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        productNumberText = (TextView) rootView.findViewById(R.id.tv_product_number);
        specText = (TextView) rootView.findViewById(R.id.tv_spec);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);
        basePriceText = (TextView) rootView.findViewById(R.id.tv_basePrice);
        editNumberLayout = (LinearLayout) rootView.findViewById(R.id.btn_edit_number);
    }

    /**
     * Fills every view from product and its settings, then starts the cart total load. The spinner
     * is cleared even when product is null.
     */
    @Override
    protected void lazyLoadData() {

        if (product != null) {

            // Falls back to the product number when productUtils gives an empty title.
            String title = swipeParameter.productUtils.getTitle(product, swipeParameter.showTitleMode);
            title = StringUtils.isEmpty(title) ? product.productNumber : title;
            nameText.setText(title);

            // The first barcode is added in parentheses, so product number A100 with barcode 123
            // shows "A100(123)".
            String barCode = StringUtils.isEmpty(product.barCode1) ? "" : product.barCode1;
            if (StringUtils.isEmpty(barCode)) {
                productNumberText.setText(product.productNumber);
            } else {
                barCode = "(" + barCode + ")";
                productNumberText.setText(product.productNumber + barCode);
            }
            // The price is first computed at quantity 0; showTotal overwrites it later when tiered
            // prices are on.
            SalePrice salePrice = product.salePrice(decimals, currencyType, exchangeRate, salePriceGroup, enableHelixPrice, 0);
            priceText.setText(KFTApplication.getInstance().getTaxPriceStr(appTax, salePrice.soPrice, decimals) + currency);
            basePriceText.setVisibility(salePrice.theSame ? View.GONE : View.VISIBLE);
            if (!salePrice.theSame) {
                basePriceText.setText(NumericFormat.formatDigitToStr(salePrice.basePrice, decimals) + currency);
                basePriceText.getPaint().setAntiAlias(true);//抗锯齿
                basePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // The main imageUrl comes first, followed by each staticUrl parsed from imagesJson,
            // which is also cached in product.images.
            final List<String> imageList = new ArrayList<>();
            if (!StringUtils.isEmpty(product.imageUrl)) {
                imageList.add(product.imageUrl);
            }
            if (!StringUtils.isEmpty(product.imagesJson)) {
                product.images = Json2Bean.getList(product.imagesJson, ImageInfo.class);
                for (ImageInfo imageInfo : product.images) {
                    imageList.add(imageInfo.staticUrl);
                }
            }

            // The first image fills the banner at screen size, and tapping it opens the preview at
            // index 0.
            if (bannerImage != null && !ListUtils.isEmpty(imageList)) {
                ImagePicker.getInstance().getImageLoader().b(getActivity(), imageList.get(0), bannerImage, screenWidth, screenHeight);

                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImagePreview(0, product, imageList);
                    }
                });
            } else {
                bannerImage.setImageResource(R.drawable.placeholder);
            }
            // Builds one bracketed line per package type that has a packing count above 0, a price
            // above 0 and a label in specMap, joined with newlines. Each line is the taxed price,
            // the currency, the label and the count, for example "[price元/箱/X12]".
            if (enableHelixPrice) {
                String detail = "";
                String tempTitle = "";
                String boxLable = this.specMap.get(PackUnit.Box.getLabel());
                if (product.packingBox > 0 && product.boxPrice > 0 && !StringUtils.isEmpty(boxLable)) {
                    tempTitle = "[" + KFTApplication.getInstance().getTaxPriceStr(appTax, product.boxPrice, decimals) + currency + "/" + boxLable + "/X" + NumericFormat.formatDouble(product.packingBox) + "]";
                    detail += tempTitle;
                }

                String bigBagLable = this.specMap.get(PackUnit.BigBag.getLabel());
                if (product.packingBigBag > 0 && product.bigBagPrice > 0 && !StringUtils.isEmpty(bigBagLable)) {
                    tempTitle = "[" + KFTApplication.getInstance().getTaxPriceStr(appTax, product.bigBagPrice, decimals) + currency + "/" + bigBagLable + "/X" + NumericFormat.formatDouble(product.packingBigBag) + "]";
                    detail += (StringUtils.isEmpty(detail) ? "" : "\n") + tempTitle;
                }

                String bagLable = this.specMap.get(PackUnit.Bag.getLabel());
                if (product.packingBag > 0 && product.bagPrice > 0 && !StringUtils.isEmpty(bagLable)) {
                    tempTitle = "[" + KFTApplication.getInstance().getTaxPriceStr(appTax, product.bagPrice, decimals) + currency + "/" + bagLable + "/X" + NumericFormat.formatDouble(product.packingBag) + "]";
                    detail += (StringUtils.isEmpty(detail) ? "" : "\n") + tempTitle;
                }
                specText.setText(detail);
            } else {
                // Without tiered prices, only the packing count and unit name of the current
                // package type are shown. A type other than Box, BigBag or Bag leaves the text
                // empty.
                String curtUnit = this.specMap.get(saleSpecType.getLabel());

                String detail = "";
                if (saleSpecType.getCode() == PackUnit.Box.getCode()) {
                    detail = NumericFormat.formatDouble(product.packingBox) + "/" + curtUnit;
                } else if (saleSpecType.getCode() == PackUnit.BigBag.getCode()) {
                    detail = NumericFormat.formatDouble(product.packingBigBag) + "/" + curtUnit;
                } else if (saleSpecType.getCode() == PackUnit.Bag.getCode()) {
                    detail = NumericFormat.formatDouble(product.packingBag) + "/" + curtUnit;
                }
                specText.setText(detail);
            }
            // Runs after the price is set, so that with tiered prices showTotal can replace it
            // with the price at the cart quantity.
            updateSkuTotal(editNumberLayout);
        }

        // Runs whether or not a product was loaded, so both the first-load progress bar and a
        // pull-to-refresh spinner always end.
        handler.postDelayed(() -> {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }, 500);

    }

    /**
     * Reloads the cart total and rewires the badge, for callers that changed the cart outside this
     * page.
     */
    public void refreshEditButton() {
        updateSkuTotal(editNumberLayout);
    }

    /**
     * Returns the current product, which may be a newer copy if pull-to-refresh reloaded it.
     */
    public Product getProduct() {
        return product;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initViews.
        return R.layout.frag_swipe_product;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }
}
