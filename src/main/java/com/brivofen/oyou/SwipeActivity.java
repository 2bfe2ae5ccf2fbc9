/*
 * Shows products as swipeable pages, one SwipeFragment per product in a ViewPager, and lets the
 * user add the shown product to a cart kept in a local database. initViews reads pricing and
 * currency extras from the launching intent, wires the buttons, then calls loadProducts(0), which
 * builds one shared SwipeParameter and the fragments inside an Rx chain and hands them to the
 * pager in the result callback. The add button takes the product and SKU pick from the fragment at
 * selectPosition and either adds at once or opens a bottom sheet for colour, size and quantity.
 * addToCart then writes a CartDetail through DaoHelper and broadcasts a summary refresh, while
 * tvNumber acts as a count badge. The fields product, selectedColor, selectedSize and sizeRequired
 * are shared between the sheet's listeners and addToCart, so product must be set before addToCart
 * runs.
 */
package com.brivofen.oyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.oyou.adapter.ColorAdapter;
import com.brivofen.oyou.adapter.ColorSizeAdapter;
import com.brivofen.oyou.adapter.OnSkuAttrSelectListener;
import com.brivofen.oyou.adapter.SizeAdapter;
import com.brivofen.oyou.adapter.SwipeAdapter;
import com.brivofen.oyou.bean.SkuAttr;
import com.brivofen.oyou.bean.SkuBean;
import com.brivofen.oyou.fragment.SwipeFragment;
import com.brivofen.oyou.ui.CartDetailsActivity;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.lzy.imagepicker.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SwipeActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_cart)
    ImageView ivCart;
    @BindView(R.id.iv_outofstock)
    ImageView ivOutofstock;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.fl_shopping_cart)
    FrameLayout flShoppingCart;

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.add_to_cart)
    TextView addToCart;
    @BindView(R.id.mask)
    FrameLayout mask;

    /**
     * Created only in the mode 0 result of loadProducts, and cleared and set to null in onDestroy.
     */
    private SwipeAdapter adapter;

    private ReqProduct reqProduct;

    /**
     * Read from the "selectPosition" extra, default 0. It picks the first page shown and the
     * fragment the add button reads.
     */
    private int selectPosition;//选中的位置

    private long count;

    private CurrencySettings currencySettings;

    private List<Product> products;
    private int userId;
    private long storeId;

    /**
     * Reset to false each time the sheet opens. It becomes true when the chosen colour has size
     * values, or when a product without colours has sizes.
     */
    private boolean sizeRequired; // 为 true 时必须选择尺寸

    /**
     * Set only by the sheet. addToCart also reads it for the colour image URLs and bgColor of a
     * new cart row.
     */
    private SkuAttr selectedColor;
    /**
     * Set only by the SizeAdapter listener, used for products without colours. Reset to null each
     * time the sheet opens.
     */
    private SkuAttr selectedSize;
    private BottomSheetDialog bottomSheet;

    /**
     * Default of 2 decimals and a rate of 1.0 are kept when the intent carries no
     * currencySettings.
     */
    private int decimals = 2;
    private String currency;
    private String currencyType;
    private double exchangeRate = 1.0d;
    private boolean enableGroupPrice;
    /**
     * Stays null unless enableGroupPrice is true. It is then chosen in initViews and passed to the
     * fragments through the parameter.
     */
    private String salePriceGroup;
    private String defPriceGroup;
    private String appUserPriceGroup;
    private PackUnit defSaleSpecType;
    private boolean enableHelixPrice;
    private Map<String, String> specMap;

    private SharePreferenceUtils prefs;
    @Override
    public int getLayoutId() {
        return R.layout.activity_swipe;
    }

    /**
     * Clears the application-wide mallProducts list that loadProducts reads, so that list is not
     * held after this screen closes.
     */
    @Override
    protected void onDestroy() {
        KFTApplication.mallProducts = null;
        if (adapter != null) {
            adapter.clear();
        }
        adapter = null;
        products = null;
        if (bottomSheet != null)
            bottomSheet = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            reqProduct = (ReqProduct) intent.getSerializableExtra("reqPro");
            // The int extra is widened into the long count field.
            count = intent.getIntExtra("count", 0);
            selectPosition = intent.getIntExtra("selectPosition", 0);
            currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
            defSaleSpecType = (PackUnit) intent.getSerializableExtra("defSaleSpecType");
            enableGroupPrice = intent.getBooleanExtra("enableGroupPrice", false);
            enableHelixPrice = intent.getBooleanExtra("enableHelixPrice", false);
            defPriceGroup = intent.getStringExtra("defPriceGroup");
            appUserPriceGroup = intent.getStringExtra("appUserPriceGroup");

            // Example: with defPriceGroup "A", an appUserPriceGroup of "B" gives "B". An empty
            // appUserPriceGroup or "unitPrice" (any case) keeps "A".
            if (enableGroupPrice) {//开启价格(售价)分组显示,获得售价币种对应的(币种汇率)
                this.salePriceGroup = defPriceGroup;
                if (!StringUtils.isEmpty(appUserPriceGroup) && !appUserPriceGroup.equalsIgnoreCase("unitPrice"))
                    this.salePriceGroup = appUserPriceGroup;
            }
            if (currencySettings != null) {
                currency = currencySettings.entity.name;
                // Every occurrence of "ID" is removed from the type, so "XID" becomes "X".
                // loadProducts passes the unmodified type to the fragments.
                currencyType = currencySettings.entity.type.replace("ID", "");
                exchangeRate = currencySettings.entity.exchangeRate;
                decimals = currencySettings.entity.decimals;
            }
        }

        prefs = KFTApplication.getInstance().getAppStorePrefs();
        // storeId defaults to 0 when no mall store is stored. userId is a fixed value, and it keys
        // every cart row and cart lookup here.
        storeId = prefs.getLong("mallStoreId", 0);
        userId = 999999;

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reads the fragment at selectPosition. The current pager item is not
                // consulted.
                final SwipeFragment fragment = adapter.getFragment(selectPosition);
                Product product = fragment.getProduct();
                if (product == null) {
                    showToastById(R.string.no_data);
                    return;
                }
                // addToCart reads the product field rather than taking a parameter, so the field
                // is set here first.
                SwipeActivity.this.product = product;

                // Sold-out products stop here with a toast, and nothing is written.
                if (product.outofStock) {
                    showToast2(getString(R.string.sell_out));
                    return;
                }

                final SkuBean bean = fragment.getSkuBean();
                // A bean with both colour and size already chosen goes to the final else branch
                // and adds one unit. Otherwise a product without attributes adds its inputNumber
                // directly, and any other product opens the sheet.
                if (StringUtils.isEmpty(bean.color) || StringUtils.isEmpty(bean.size)) {
                    if (product.noAttr) {//无属性（直接まとめ买い，多个加入购物车）
                        // The badge grows by the same amount that was written. Example: badge "3",
                        // inputNumber 2 → "5".
                        addToCart(bean, product.inputNumber);
                        updateNumber(product.inputNumber);

                        // A small view showing the added quantity is animated from the fragment's
                        // quantity position toward the cart icon.
                        View numberLayout = getLayoutInflater().inflate(R.layout.layout_number, null);
                        TextView tv = (TextView) numberLayout.findViewById(R.id.tv);
                        tv.setText(NumericFormat.formatDouble(product.inputNumber));
                        flyToCart(numberLayout, fragment.getQuantityLocation());

                    } else {//有属性（弹出sku选择dialog）
                        final SwipeParameter parameter = fragment.getParameter();
                        // A new dialog is built on every tap and stored in the field. The sheet's
                        // own listeners read the field through it.
                        @SuppressLint("InflateParams") final View view = View.inflate(activity, R.layout.bottom_sheet_add_cart, null);
                        bottomSheet = new BottomSheetDialog(activity);
                        bottomSheet.setContentView(view);
                        bottomSheet.show();

                        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The close button only hides the sheet. The add button below
                                // dismisses it after a successful add.
                                bottomSheet.hide();
                            }
                        });
                        final ImageView ivImage = (ImageView) view.findViewById(R.id.iv);
                        final TextView tvColor = (TextView) view.findViewById(R.id.tv_color);
                        final TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
                        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                        final View line1 = view.findViewById(R.id.line1);
                        final View line2 = view.findViewById(R.id.line2);

                        tvColor.setVisibility(View.GONE);
                        tvSize.setVisibility(View.GONE);
                        // An empty tag means no size has been picked. The sheet's add button reads
                        // this tag when selectedSize is null.
                        tvSize.setTag("");

                        final EditText etNumber = (EditText) view.findViewById(R.id.et_number);
                        view.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adjustInputNumber(etNumber, 1);
                            }
                        });
                        view.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adjustInputNumber(etNumber, -1);
                            }
                        });
                        tvPrice.setText(KFTApplication.getInstance().getMoney(parameter.currency, NumericFormat.formatDigitToStr(product.soPrice, parameter.decimals)));
                        // The base price is shown struck through only when the sale price is
                        // lower.
                        if (product.soPrice < product.basePrice) {
                            TextView tv = (TextView) view.findViewById(R.id.tv_basePrice);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(KFTApplication.getInstance().getMoney(parameter.currency, NumericFormat.formatDigitToStr(product.basePrice, parameter.decimals)));
                            tv.getPaint().setAntiAlias(true); //抗锯齿
                            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                        }
                        RecyclerView rvColor = (RecyclerView) view.findViewById(R.id.rv_color);
                        final RecyclerView rvSize = (RecyclerView) view.findViewById(R.id.rv_size);
                        // Reset on every sheet opening, so a size rule or a size picked for the
                        // previous product does not carry over.
                        sizeRequired = false;
                        selectedSize = null;
                        if (!ListUtils.isEmpty(product.colors)) { // 如果有颜色，根据颜色来获取Sku信息
                            // Falls back to the first colour. When several colours match
                            // bean.color ignoring case, the last match wins. Example: colours
                            // [Red, Blue] with bean.color "blue" → index 1.
                            int index = 0;

                            for (int i = 0; i < product.colors.size(); i++) {
                                SkuAttr attr = product.colors.get(i);
                                if (attr.name.equalsIgnoreCase(bean.color)) {
                                    index = i;
                                }
                            }

                            selectedColor = product.colors.get(index);
                            loadSkuImage(ivImage, selectedColor, product.image);
                            // The tag carries the chosen colour name to the sheet's add button,
                            // which copies it into bean.color.
                            tvColor.setTag(selectedColor.name);
                            tvColor.setVisibility(View.VISIBLE);
                            ColorAdapter colorAdapter = new ColorAdapter(activity, product.colors);
                            colorAdapter.setDefaultImage(product.image);
                            colorAdapter.setSelectedPosition(index);
                            rvColor.setVisibility(View.VISIBLE);
                            rvColor.setAdapter(colorAdapter);
                            // On a colour change, sizeRequired is recomputed and the size list is
                            // rebuilt from that colour's values. If the new colour has no values,
                            // the size views are left as they were.
                            colorAdapter.setListener(new OnSkuAttrSelectListener() {
                                @Override
                                public void onSkuAttrSelected(int index, SkuAttr attr) {
                                    selectedColor = attr;
                                    loadSkuImage(ivImage, selectedColor, SwipeActivity.this.product.image);
                                    tvColor.setTag(attr.name);
                                    sizeRequired = false;
                                    if (!ListUtils.isEmpty(selectedColor.values)) { // 需要设置尺寸
                                        sizeRequired = true;
                                        tvSize.setVisibility(View.VISIBLE);
                                        ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(activity, selectedColor.values);
                                        colorSizeAdapter.setAllowDeselect(true);
                                        rvSize.setVisibility(View.VISIBLE);
                                        rvSize.setAdapter(colorSizeAdapter);
                                        colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                                            @Override
                                            public void onItemSelected(int index, String item) {
                                                tvSize.setTag(item);
                                            }
                                        });
                                        // After a colour change the first size is pre-selected
                                        // through the tag. For the colour chosen when the sheet
                                        // opens, the tag starts empty, so a size must be picked.
                                        tvSize.setTag(colorSizeAdapter.getItem(0));
                                    }
                                }
                            });
                            // Size values of the colour chosen at opening. If there are any, a
                            // size pick becomes required.
                            if (!ListUtils.isEmpty(selectedColor.values)) { // 需要设置尺寸
                                sizeRequired = true;
                                tvSize.setVisibility(View.VISIBLE);
                                tvSize.setTag("");
                                final ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(activity, selectedColor.values);
                                colorSizeAdapter.setAllowDeselect(true);
                                rvSize.setVisibility(View.VISIBLE);
                                rvSize.setAdapter(colorSizeAdapter);
                                colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                                    @Override
                                    public void onItemSelected(int index, String item) {
                                        tvSize.setTag(item);
                                    }
                                });
                            }
                            line1.setVisibility(View.VISIBLE);
                        } else if (!ListUtils.isEmpty(product.sizes)) { // 如果无颜色有尺寸
                            sizeRequired = true;
                            tvSize.setVisibility(View.VISIBLE);

                            SizeAdapter sizeAdapter = new SizeAdapter(activity, product.sizes);
                            rvSize.setVisibility(View.VISIBLE);
                            rvSize.setAdapter(sizeAdapter);
                            sizeAdapter.setOnSizeSelectListener(new OnSkuAttrSelectListener() {
                                @Override
                                public void onSkuAttrSelected(int index, SkuAttr attr) {
                                    selectedSize = attr;
                                    tvSize.setTag(attr.name);
                                }
                            });
                            line2.setVisibility(View.VISIBLE);
                        }

                        // For products without colours, the image comes from the full staticUrl
                        // instead of the colour or product thumbnail used by loadSkuImage.
                        if ((product.colors == null || ListUtils.isEmpty(product.colors)) && product.image != null && !StringUtils.isEmpty(product.image.staticUrl)) {
                            Glide.with((Activity) activity)
                                    .load(product.image.staticUrl)
                                    .placeholder(R.mipmap.placeholder)
                                    .error(R.mipmap.placeholder)
                                    .dontAnimate()
                                    .into(ivImage);
                        }
                        view.findViewById(R.id.add_to_cart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String s = etNumber.getText().toString();
                                // Empty text counts as 0, and a quantity of 0 closes the sheet
                                // without adding anything.
                                double inputNumber = Double.parseDouble(StringUtils.isEmpty(s) ? "0" : s);
                                if (inputNumber == 0) {
                                    bottomSheet.hide();
                                    return;
                                }
                                // The size comes from selectedSize for products without colours
                                // and from the tag on the colour path. Example: colour path with
                                // "M" picked → selectedSize is null → size "M".
                                String size = selectedSize == null ? "" : selectedSize.name;
                                if (StringUtils.isEmpty(size)) {
                                    size = (String) tvSize.getTag();
                                    if (StringUtils.isEmpty(size)) size = "";
                                }
                                // When the check fails the sheet stays open, and nothing is
                                // written.
                                if (sizeRequired && StringUtils.isEmpty(size)) {
                                    ToastUtil.getInstance().showToast(activity, R.string.select_size);
                                    return;
                                }
                                // The line takes the colour and size picked in the sheet.
                                if (tvColor.getTag() != null) bean.color = (String) tvColor.getTag();
                                // bean is the fragment's SkuBean, so the colour and size picked
                                // here are stored on it, not on a copy.
                                bean.size = size;

                                addToCart(bean, inputNumber);
                                if (bottomSheet != null) bottomSheet.dismiss();
                                ToastUtil.getInstance().showToast(activity, getString(R.string.added_to_cart), true);
                                // The badge grows by the sheet's quantity, for example 1.5 added
                                // to "2" shows "3.5".
                                updateNumber(inputNumber);
                            }
                        });
                    }
                } else {
                    //有颜色和尺寸时
                    addToCart(bean, 1);
                    // The badge grows by one, matching the single unit added.
                    updateNumber(1);
                }
            }
        });

        ivOutofstock.setImageResource(KFTApplication.getInstance().getOutofstockResId());
        // The mask covers out-of-stock pages, so a tap on it only shows the sold-out toast.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast2(getString(R.string.sell_out));
            }
        });
        loadProducts(0);
    }

    /**
     * Places the view at the given window coordinates by setting them as the left and top margins
     * of its LinearLayout params, with wrap-content size.
     */
    private View applyMargins(ViewGroup container, View view, int[] position) {
        final int left = position[0];
        final int top = position[1];

        final int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        final int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @param newNumber 增量（为负数时就是减少）
     */
    private void updateNumber(double newNumber) {
        String text = tvNumber.getText().toString();
        if (StringUtils.isEmpty(text)) text = "0";
        double sum = Double.parseDouble(text) + newNumber;
        tvNumber.setText(NumericFormat.formatDouble(sum));
        tvNumber.setVisibility(sum != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Steps the quantity field and clamps it at 0, treating empty text as 0. Example: "0" with -1
     * → "0"; "2.5" with +1 → "3.5".
     */
    private void adjustInputNumber(EditText editText, double adjust) {
        String s = editText.getText().toString();
        double d = Double.parseDouble(StringUtils.isEmpty(s) ? "0" : s);
        d += adjust;
        editText.setText(NumericFormat.formatDouble(d < 0 ? 0 : d));
    }

    /**
     * Prefers the colour's thumbnail and falls back to the default image's thumbnail. If neither
     * URL is set, the image view is left unchanged.
     */
    private void loadSkuImage(ImageView imageView, SkuAttr selectedColor, ImageInfo defaultImage) {
        if (selectedColor != null && selectedColor.image != null && !StringUtils.isEmpty(selectedColor.image.thumbnailStaticUrl)) {
            loadImageUrl(imageView, selectedColor.image.thumbnailStaticUrl);
        } else if (defaultImage != null && !StringUtils.isEmpty(defaultImage.thumbnailStaticUrl)) {
            loadImageUrl(imageView, defaultImage.thumbnailStaticUrl);
        }
    }

    /**
     * Any exception thrown while starting the Glide load is swallowed, and the view keeps its
     * current content.
     */
    private void loadImageUrl(ImageView imageView, String uri) {
        try {
            Glide.with((Activity) activity)
                    .load(uri)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.placeholder)
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception ignore) {
        }
    }

    /**
     * Looks up the stored quantity total for one product by store, user and product id. It keeps
     * the total on product.proSkuTotal and replaces the badge with its sumNumber rather than
     * adding to it. Errors are ignored, and the badge stays as it was.
     */
    private void refreshSumNumber(final Product product) {
        rxManager.add(
                Observable.just("sumProSku").map(new Func1<String, ProSkuTotal>() {
                    @Override
                    public ProSkuTotal call(String s) {
                        ProSkuTotal total = DaoHelper.getInstance().getProSkuByProductId(storeId, userId, product.pid);
                        product.proSkuTotal = total;
                        return total;
                    }
                }).compose(RxSchedulers.<ProSkuTotal>applySchedulers()).subscribe(new ProgressSubscriber(activity) {
                    @Override
                    protected void _onNext(Object t, int requestId) {
                        ProSkuTotal total = (ProSkuTotal) t;
                        tvNumber.setText(NumericFormat.formatDouble(total.sumNumber));
                        tvNumber.setVisibility(total.sumNumber != 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                })
        );
    }

    /**
     * Adds to an existing cart row when one matches store, user, product, color and size, so
     * repeated adds sum into one row. Price, currency, titles and image URLs are taken only when
     * the row is first created. The row is keyed by the bean's color and size (the sheet's picks,
     * when it asked), and it reads the product field, which must be set first.
     */
    private void addToCart(SkuBean bean, double amount) {
        // A feedback sound plays on every add, before the database is touched.
        SoundPlayer.playSound(FeedbackType.PLUS_SAN);
        String url = "";
        String thumbnailUrl = "";
        // The colour image URLs stay empty strings unless a colour with an image was picked.
        if (selectedColor != null) {
            if (selectedColor.image != null) {
                url = selectedColor.image.url;
                thumbnailUrl = selectedColor.image.thumbnailUrl;
            }
        }
        CartDetail item = DaoHelper.getInstance().getCartDetail(storeId, userId, product.pid, bean.color, bean.size);
        if (item != null) {
            // Repeated adds of the same product, colour and size sum into one row. Example: 2 then
            // 3 → number 5.
            item.number += amount;
        } else {
            item = new CartDetail();
            item.decimals = decimals;
            item.currency = currency;
            item.number = amount;
            item.appUserId = userId;
            item.appMallStoreId = storeId;
            item.productId = product.pid;
            item.color = bean.color;
            item.size = bean.size;
            item.soPrice = product.soPrice; // 售价
            item.basePrice = product.basePrice;
            if (selectedColor != null) {
                item.bgColor = selectedColor.bgColor;
            }
            item.title1 = product.title1;
            item.title2 = product.title2;
            item.productNumber = product.productNumber;
            // staticUrl starts from product.imageUrl and is replaced by image.staticUrl when the
            // product has an image object.
            item.staticUrl = product.imageUrl;
            if (product.image != null) {
                item.staticUrl = product.image.staticUrl;
                item.thumbnailStaticUrl = product.image.thumbnailStaticUrl;
            }
            item.colorUrl = url;
            item.colorThumbnailUrl = thumbnailUrl;
            // Colour and size lists are stored as JSON on the row only when they are non-empty.
            if (!ListUtils.isEmpty(product.colors))
                item.colorsJson = Json2Bean.toJsonFromBean(product.colors);
            if (!ListUtils.isEmpty(product.sizes))
                item.sizesJson = Json2Bean.toJsonFromBean(product.sizes);
        }
        DaoHelper.getInstance().saveOrUpdateCartDetail(item);

        // Notifies receivers of the "kft.act.refresh.summary" action after every write.
        final Intent intent = new Intent("kft.act.refresh.summary");
        sendBroadcast(intent);
    }

    /**
     * The product the add button and badge refresh work on. It is set by the add button and by the
     * mode 0 result of loadProducts.
     */
    private Product product;

    /**
     * Mode 0 builds the SwipeParameter that every fragment shares and one fragment for each
     * product in the application's mallProducts. The result callback then installs them in the
     * pager, or closes the screen when the list is empty.
     */
    private void loadProducts(final int mode) {
        rxManager.add(Observable.just("products").map(new Func1<String, SwipeData>() {
            @Override
            public SwipeData call(String s) {
                SwipeData data = new SwipeData();
                SwipeParameter parameter = new SwipeParameter();
                if (mode == 0) {
                    // Which pack units the store enables, read from prefs and defaulting to
                    // disabled.
                    final boolean enableBox = prefs.getBoolean("appEnableBoxUnit", false);
                    final boolean enableBigBag = prefs.getBoolean("appEnableBigBagUnit", false);
                    final boolean enableBag = prefs.getBoolean("appEnableBagUnit", false);
                    final boolean enableUnit = prefs.getBoolean("appEnableUnitUnit", false);
                    // Maps a unit label to its display name. curSpecUnit falls back to the generic
                    // unit string when no map is loaded.
                    specMap = new UnitNameMap().loadUnitNames();
                    defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
                    String curSpecUnit = specMap != null ? specMap.get(defSaleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);

                    specMap = new UnitNameMap().loadUnitNames();
                    defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
                    curSpecUnit = specMap != null ? specMap.get(defSaleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);

                    // Counts the enabled units whose code is at least the default sale unit's
                    // code. Example: only Box and Unit enabled, both codes ≥ saleType → 2, so
                    // multiSpec is true.
                    int saleType = defSaleSpecType.getCode();
                    int specCount = 0;

                    if (enableBox && PackUnit.Box.getCode() >= saleType) specCount++;
                    if (enableBigBag && PackUnit.BigBag.getCode() >= saleType) specCount++;
                    if (enableBag && PackUnit.Bag.getCode() >= saleType) specCount++;
                    if (enableUnit && PackUnit.Unit.getCode() >= saleType) specCount++;

                    parameter = new SwipeParameter();
                    parameter.showTitleMode = KFTApplication.getInstance().getShowTitleMode();
                    parameter.productUtils = new CategoryNameFormatter();
                    parameter.appUserId = userId;
                    parameter.appMallStoreId = storeId;
                    parameter.enableSaleNumberCarry = false;

                    parameter.enableBox = enableBox;
                    parameter.enableBigBag = enableBigBag;
                    parameter.enableBag = enableBag;
                    parameter.enableUnit = enableUnit;
                    parameter.enableGroupPrice = enableGroupPrice;
                    parameter.enableHelixPrice = enableHelixPrice;
                    parameter.salePriceGroup = salePriceGroup;

                    // Without an intent extra, the base currency stored as JSON under
                    // "appBaseCurrency" is used.
                    if (currencySettings == null) {
                        //使用基本币种
                        String baseCurrencyJson = prefs.getString("appBaseCurrency", null);
                        if (!StringUtils.isEmpty(baseCurrencyJson))
                            currencySettings = Json2Bean.getT(baseCurrencyJson, CurrencySettings.class);
                    }
                    parameter.currencySettings = currencySettings;
                    // From here currencySettings is read without a null check. The intent extra or
                    // the stored base currency must therefore supply it.
                    parameter.currency = currencySettings.entity.name;
                    // The raw type is passed here, unlike the currencyType field, which has "ID"
                    // removed.
                    parameter.currencyType =currencySettings.entity.type;
                    parameter.decimals = currencySettings.entity.decimals;
                    parameter.exchangeRate = currencySettings.entity.exchangeRate;

                    parameter.specMap = specMap;
                    parameter.defPriceGroup = defPriceGroup;
                    parameter.appUserPriceGroup = appUserPriceGroup;

                    parameter.curSpecUnit = curSpecUnit;
                    parameter.selectPosition = selectPosition;

                    parameter.defSaleSpecType = defSaleSpecType;

                    parameter.multiSpec = specCount > 1;

                    // The screen's width and height in pixels go into the parameter for the
                    // fragments.
                    DisplayMetrics dm = d.b(activity);
                    parameter.screenWidth = dm.widthPixels;
                    parameter.screenHeight = dm.heightPixels;

                } else {
                    reqProduct.limit = 20;
                }

                // count is overwritten here with the stored store product count, replacing the
                // intent value.
                count = prefs.getLong("storeProCount", 0);
                products = new ArrayList<>();
                if (mode == 0) {
                    // Mode 0 shows the list held on the application, which onDestroy later clears.
                    products = KFTApplication.getInstance().mallProducts;
                }
                List<SwipeFragment> fragments = new ArrayList<>();
                parameter.appMallStoreId = storeId;
                parameter.appUserId = userId;
                if (!ListUtils.isEmpty(products)) {
                    for (int i = 0; i < products.size(); i++) {
                        // All fragments receive the same parameter instance.
                        SwipeFragment fragment = SwipeFragment.newInstance(products.get(i), parameter);
                        fragment.setChangeListener(new SwipeFragment.ChangeListener() {
                            @Override
                            public void onChanged(boolean flag) {
                                // Any fragment change notification drops the reference to the last
                                // sheet.
                                bottomSheet = null;
                            }
                        });
                        fragments.add(fragment);
                    }
                }
                data.products = products;
                data.fragments = fragments;
                return data;
            }
        }).compose(RxSchedulers.<SwipeData>applySchedulers()).subscribe(new ProgressSubscriber(activity) {
            @Override
            protected void _onError(String message) {

            }

            @Override
            protected void _onNext(Object t, int requestId) {
                SwipeData data = (SwipeData) t;
                // With nothing to show, the screen shows a toast and closes, and the pager is
                // never set up.
                if (mode == 0) {
                    if (ListUtils.isEmpty(data.products)) {
                        showToast2(getString(R.string.no_data));
                        terminate(null);
                        return;
                    }
                }
                if (mode == 0) {
                    // The offscreen limit is 3 while the current item is set, then lowered to 1
                    // afterward.
                    adapter = new SwipeAdapter(getSupportFragmentManager(), data.fragments);
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(3);

                    // 获取当前显示Fragment
                    if (selectPosition == 0) product = data.products.get(0);
                    else {
                        product = adapter.getFragment(selectPosition).getProduct();
                    }
                    viewPager.setCurrentItem(selectPosition);
                    // Out-of-stock products get the mask, which blocks the page and shows the
                    // sold-out toast on tap.
                    mask.setVisibility(product.outofStock ? View.VISIBLE : View.GONE);//是否禁止售卖
                    tvPosition.setVisibility(View.GONE);
                    viewPager.setOffscreenPageLimit(1);
                } else {
                    if (!ListUtils.isEmpty(data.fragments)) {
                        adapter.addFragments(data.fragments);
                    } else {
                        showToast2(getString(R.string.nothing_more));
                    }
                }
                // After every load the badge is set from the database total for the current
                // product.
                refreshSumNumber(product);
            }
        }));
    }

    /**
     * Looks the cart up by user then store, and the summary by store then user. With no cart
     * stored, a cart is built from the summary totals, store prefs and currency, and saved. The
     * cart details screen opens with its ID either way.
     */
    private void openCart() {
        Cart cart = DaoHelper.getInstance().getCart(userId, storeId);
        if (cart == null) {
            CartSummary temp = DaoHelper.getInstance().getCartSummary(storeId, userId);
            cart = new Cart();
            if (currencySettings != null) {
                cart.currencyCode = currencySettings.entity.code;
                cart.currencyName = currencySettings.entity.name;
            }
            cart.appMallStoreId = storeId;
            cart.appUserId = userId;
            // The default pack unit falls back to the generic unit string when none is stored.
            cart.defaultSalePackageUnit = prefs.getString("DefaultSalePackageType", getString(R.string.unit));
            cart.storeName = prefs.getString("storeName", null);
            cart.storeUrl = prefs.getString("storeUrl", null);
            cart.storeLogoUrl = prefs.getString("storeLogoUrl", null);
            cart.total = temp.total;
            cart.sumNumber = temp.sumNumber;
            cart.sumPackingNumber = temp.sumPackingNumber;
            cart.sumTotalPrice = temp.sumTotalPrice;
            DaoHelper.getInstance().insertOrReplace(cart);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
    }

    private ViewGroup tempContainer;

    /**
     * Adds a transparent full-size LinearLayout to the window's decor view, so the flying view can
     * be placed by window coordinates above all content.
     */
    private ViewGroup addOverlayLayer() { // 添加一个Overlay View来做飞行动画
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setId(Integer.MAX_VALUE - 1);
        container.setBackgroundResource(android.R.color.transparent);
        viewGroup.addView(container);
        return container;
    }

    /**
     * Each call adds a new overlay. The view moves linearly in x to 40 px from the window's left
     * edge while accelerating in y to the cart's top, which gives a curved path over 800 ms.
     * Example: start (300, 900), cart y 100 → dx −260, dy −800.
     */
    public void flyToCart(View childView, int[] location) {
        tempContainer = null;
        tempContainer = addOverlayLayer();
        tempContainer.addView(childView);

        View child = applyMargins(tempContainer, childView, location);


        int[] cartLocation = new int[2];
        flShoppingCart.getLocationInWindow(cartLocation);
        int leftStartX = 0 - location[0] + 40;
        int leftStartY = cartLocation[1] - location[1];
        TranslateAnimation leftAni = new TranslateAnimation(0, leftStartX, 0, 0);
        leftAni.setInterpolator(new LinearInterpolator());
        leftAni.setRepeatCount(0);
        leftAni.setFillAfter(true);

        TranslateAnimation topAni = new TranslateAnimation(0, 0, 0, leftStartY);
        topAni.setInterpolator(new AccelerateInterpolator());
        topAni.setRepeatCount(0);
        topAni.setFillAfter(true);

        // With false, each child animation keeps its own interpolator, and both run together for
        // the set's duration.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(topAni);
        set.addAnimation(leftAni);
        set.setDuration(800);
        child.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                childView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden when the flight ends, so it does not stay drawn over the
                // screen.
                childView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Carries the product list and its fragments from the mapping step to the result callback of
     * loadProducts.
     */
    private class SwipeData {
        public List<Product> products;
        public List<SwipeFragment> fragments;
    }

}
