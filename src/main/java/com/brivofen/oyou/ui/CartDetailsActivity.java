/*
 * Shows the locally stored shopping cart for the current mall store and lets the user edit lines,
 * switch currency and go on to order submission. initViews reads the intent, preferences, stored
 * cart and store settings, then setupContent builds the currency sheet, lets setupCurrencies pick
 * a currency, and only then creates the CartDetailsFragment with that currency and listens to it.
 * Row taps open an edit sheet whose confirm button saves the line locally. Fragment callbacks and
 * that sheet all end in updateSummary, which re-totals the cart from the local database, writes
 * the totals back into the cart, and drives the bottom bar and the minimum-order check. A currency
 * change reprices the stored lines in changeCurrency and hands the new records back to the
 * fragment.
 */
package com.brivofen.oyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.SubmitOrderActivity;
import com.brivofen.oyou.adapter.ColorAdapter;
import com.brivofen.oyou.adapter.ColorSizeAdapter;
import com.brivofen.oyou.adapter.OnSkuAttrSelectListener;
import com.brivofen.oyou.adapter.SizeAdapter;
import com.brivofen.oyou.bean.SkuAttr;
import com.brivofen.oyou.ui.adapter.CurrenciesAdapter;
import com.brivofen.oyou.ui.fragment.CartDetailsFragment;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 购物车详情界面
 */

public class CartDetailsActivity extends TitleBaseActivity {
    private String TAG = "CartDetailsActivity";
    /**
     * The title bar's right-hand text is the currency selector; tapping it opens currencySheet
     * once the currency list has been filled.
     */
    @BindView(R.id.tv_right)
    TextView tvCurrency;
    /**
     * Shows the summed quantity of all lines, and is hidden whenever that sum is zero or below.
     */
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.btn_add)
    TextView btnAdd;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.tv_number_desc)
    TextView tvNumberDesc;
    /**
     * Visible only while the cart total is under the store minimum; tapping it shows its own text
     * as a toast.
     */
    @BindView(R.id.tv_minOrderPrice)
    TextView tvMinOrderPrice;
    /**
     * The order bar and the empty view are switched against each other by onEmptyStateChanged and
     * by updateSummary.
     */
    @BindView(R.id.rl_order)
    RelativeLayout rlOrder;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    /**
     * Read first from store preferences with a default of 0, then replaced by the stored cart's
     * appMallStoreId when a cart exists; this is the key for loading store settings and the cart
     * summary.
     */
    private long mallStoreId;
    /**
     * Read from the intent extra "fromType" and passed on to the fragment through setSource.
     */
    private String fromType;
    private String storeName;
    /**
     * Built once in setupContent and reused for every opening of the currency picker.
     */
    private BottomSheetDialog currencySheet;
    /**
     * Built on the first tap of a row and reused only while the same row with the same detail is
     * tapped again; onItemClicked drops it otherwise.
     */
    private BottomSheetDialog addCartSheet;
    private String currencyName;
    /**
     * Taken from the store settings; a value of zero or below turns the minimum-order check in
     * updateSummary off.
     */
    private double minOrderPrice;

    private Cart cart;
    /**
     * Fixed in initViews and used together with mallStoreId to look up the cart and its summary.
     */
    private int cartUserId;
    private AppMallStoreSettings storeSettings;
    private Map<String, String> settingsMap;
    private PackUnit defaultSaleSpecType;
    private CartDetailsFragment cartFragment;
    private TextView currencyTitle;
    private List<CurrencySettings> currencies;
    private RecyclerView currencyList;
    private CurrenciesAdapter currenciesAdapter;
    private CurrencySettings selectedCurrency;
    /**
     * Becomes true the first time updateSummary writes totals into the cart. The back arrow, the
     * add button, the order submission and the return from the order screen then all report
     * RESULT_OK to the caller.
     */
    private boolean returnResultOnExit;
    /**
     * Decimal places of the selected currency, copied in by refreshCurrencyDisplay and used to
     * format every amount shown here.
     */
    private int currencyDecimals;

    /**
     * Reset at the start of changeCurrency and filled inside its map step with the repriced
     * records and summary.
     */
    private ResData<CartData> cartResData;
    private Runnable pendingRunnable;
    /**
     * Holds the "isLogin" flag read by submit; storePrefs holds the store id, the selected
     * currency JSON and the price-group settings.
     */
    private SharePreferenceUtils globalPrefs;
    private SharePreferenceUtils storePrefs;

    @Override
    public int getTitleText() {
        return R.string.wd_shopping_cart;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cart_details;
    }

    @Override
    public void showMessageDialog(String message) {
        super.showMessageDialog(message);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String type = data.getStringExtra("type");
            // A missing or empty type becomes "", so the comparisons below cannot fail on null and
            // neither branch runs.
            if (StringUtils.isEmpty(type))
                type = "";
            if (type.equalsIgnoreCase("del")) {
                // -1 is the default when no position was sent, and the guard below then skips the
                // removal.
                int pos = data.getIntExtra("position", -1);
                if (pos > -1) {
                    cartFragment.removeItemAt(pos);
                }
            } else if (type.equalsIgnoreCase("upd")) {
                cartFragment.onRefresh();
            }
        } else if (requestCode == 2) {
            if (returnResultOnExit)
                setResult(RESULT_OK);
            terminate(null);
        } else if (requestCode == loginRequestCode) {
            submitOrder();
        }
    }


    /**
     * Builds the edit sheet for one cart line the first time, fills it from that detail, and wires
     * a confirm button that writes quantity, color, size and color images back into the same
     * detail object and saves it. When the sheet already exists, the else branch below only shows
     * it again with its earlier state. onItemClicked clears the sheet whenever a different row or
     * detail is tapped, so each distinct detail gets its own build.
     */
    private void showAddToCartSheet(final CartDetail detail) {
        if (addCartSheet == null) {
            View view = View.inflate(activity, R.layout.bottom_sheet_add_cart, null);
            addCartSheet = new BottomSheetDialog(activity);
            addCartSheet.setContentView(view);
            // The sheet is shown before its views are filled; everything below populates the
            // already visible content.
            addCartSheet.show();

            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCartSheet.hide();
                }
            });

            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            final TextView tvColor = (TextView) view.findViewById(R.id.tv_color);
            final TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            // Both labels start hidden, and their tags start as the line's current color and size.
            // The confirm handler reads the tags, not the label text, so the tags carry the
            // selection.
            tvColor.setVisibility(View.GONE);
            tvSize.setVisibility(View.GONE);
            tvColor.setTag(detail.color);
            tvSize.setTag(detail.size);
            // Cleared so a color picked in an earlier sheet cannot supply image URLs to a line
            // that has no colors.
            selectedColor = null;
            final EditText et = (EditText) view.findViewById(R.id.et_number);
            et.setText(NumericFormat.formatDouble(detail.number));
            view.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = et.getText().toString();
                    double number = Double.parseDouble(StringUtils.isEmpty(qty) ? "0" : qty);
                    // The plus button adds one to whatever the field holds, with empty treated as
                    // 0, so "2" becomes 3 and "" becomes 1. The clamp only acts on negative input,
                    // for example "-5" gives -4, which becomes 0.
                    number += 1;
                    if (number < 0)
                        number = 0;
                    et.setText(NumericFormat.formatDouble(number));
                }
            });
            view.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = et.getText().toString();
                    double number = Double.parseDouble(StringUtils.isEmpty(qty) ? "0" : qty);
                    // Minus steps down by one and clamps at zero, so 1 becomes 0, 0 stays 0, and
                    // 2.5 becomes 1.5; the buttons never produce a negative quantity.
                    number -= 1;
                    if (number < 0)
                        number = 0;
                    et.setText(NumericFormat.formatDouble(number));
                }
            });

            // The sale price is shown as formatted by formatDouble, while the struck-through base
            // price below uses the currency's decimal places and name.
            tvPrice.setText(NumericFormat.formatDouble(detail.soPrice));
            // The original price is shown only when the sale price is lower, for example soPrice
            // 80 against basePrice 100.
            if (detail.soPrice < detail.basePrice) {
                TextView tvBasePrice = (TextView) view.findViewById(R.id.tv_basePrice);
                tvBasePrice.setVisibility(View.VISIBLE);
                tvBasePrice.setText(NumericFormat.formatDigitToStr(detail.basePrice, currencyDecimals) + currencyName);
                tvBasePrice.getPaint().setAntiAlias(true);//抗锯齿
                // setFlags replaces all paint flags with exactly strike-through plus anti-alias.
                tvBasePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // The same placeholder covers loading, load errors and lines with no image URL.
            Drawable placeholderImg = KFTApplication.getInstance().getPlaceholder();
            if (!StringUtils.isEmpty(detail.staticUrl)) {
                Glide.with((Activity) activity)
                        .load(detail.staticUrl)
                        .placeholder(placeholderImg)
                        .error(placeholderImg)
                        .dontAnimate()
                        .into(iv);
            } else {
                iv.setImageDrawable(placeholderImg);
            }

            // Color and size lists are parsed from their stored JSON only when not already
            // present, and the parsed lists are kept on the detail for the next opening.
            if (ListUtils.isEmpty(detail.colors)
                    && !StringUtils.isEmpty(detail.colorsJson)) {
                detail.colors = Json2Bean.getList(detail.colorsJson, SkuAttr.class);
            }
            if (ListUtils.isEmpty(detail.sizes)
                    && !StringUtils.isEmpty(detail.sizesJson)) {
                detail.sizes = Json2Bean.getList(detail.sizesJson, SkuAttr.class);
            }
            final RecyclerView rvColor = (RecyclerView) view.findViewById(R.id.rv_color);
            final RecyclerView rvSize = (RecyclerView) view.findViewById(R.id.rv_size);

            // 处理颜色，这里有两种情况，一种是有颜色是属性，另一种则没有
            if (!ListUtils.isEmpty(detail.colors)) {
                tvColor.setTag(detail.color);
                tvColor.setVisibility(View.VISIBLE);
                // 是有颜色属性的列表
                int defIdx = 0;// 默认选中的下标
                if (!StringUtils.isEmpty(detail.color)) {
                    for (int i = 0; i < detail.colors.size(); i++) {
                        if (detail.colors.get(i).name.equalsIgnoreCase(detail.color)) {
                            defIdx = i;
                            break;
                        }
                    }
                }
                selectedColor = detail.colors.get(defIdx);
                final ColorAdapter colorAdapter = new ColorAdapter(activity, detail.colors);
                colorAdapter.setSelectedPosition(defIdx);
                rvColor.setVisibility(View.VISIBLE);
                rvColor.setAdapter(colorAdapter);
                // Picking another color rebuilds the size list from that color's values. If the
                // color has no values, the method returns early and the size list and size tag
                // from before stay unchanged. The default size is matched again against
                // detail.size, for example values [S, M, L] with size "m" gives index 1, and no
                // match gives index 0.
                colorAdapter.setListener(new OnSkuAttrSelectListener() {
                    @Override
                    public void onSkuAttrSelected(int position, SkuAttr attr) {
                        selectedColor = attr;
                        tvColor.setTag(attr.name);
                        if (ListUtils.isEmpty(selectedColor.values))
                            return;
                        int defIdx = 0;// 默认选中的下标
                        if (!StringUtils.isEmpty(detail.size)) {
                            for (int i = 0; i < selectedColor.values.size(); i++) {
                                if (selectedColor.values.get(i).equalsIgnoreCase(detail.size)) {
                                    defIdx = i;
                                    break;
                                }
                            }
                        }
                        tvSize.setVisibility(View.VISIBLE);
                        final ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(activity, selectedColor.values);
                        colorSizeAdapter.setSelectedPosition(defIdx);
                        rvSize.setVisibility(View.VISIBLE);
                        rvSize.setAdapter(colorSizeAdapter);
                        colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                            @Override
                            public void onItemSelected(int position, String text) {
                                tvSize.setTag(text);
                            }
                        });
                        // The size tag is set to the default so that confirming without tapping a
                        // size still records one.
                        tvSize.setTag(colorSizeAdapter.getItem(defIdx));
                    }
                });

                // 如果有当前默认选中值，则默认刷新加载尺码列表
                if (selectedColor != null && !ListUtils.isEmpty(selectedColor.values)) {
                    // 有尺码属性的列表
                    int sizeIdx = 0;// 默认选中的下标
                    if (!StringUtils.isEmpty(detail.size)) {
                        for (int i = 0; i < selectedColor.values.size(); i++) {
                            if (selectedColor.values.get(i).equalsIgnoreCase(detail.size)) {
                                sizeIdx = i;
                                break;
                            }
                        }
                    }
                    // This mirrors the listener above for the initially selected color, so the
                    // sheet opens with that color's sizes listed and one of them already in the
                    // tag.
                    tvSize.setTag(selectedColor.values.get(sizeIdx));
                    tvSize.setVisibility(View.VISIBLE);
                    final ColorSizeAdapter colorSizeAdapter = new ColorSizeAdapter(activity, selectedColor.values);
                    colorSizeAdapter.setSelectedPosition(sizeIdx);
                    rvSize.setVisibility(View.VISIBLE);
                    rvSize.setAdapter(colorSizeAdapter);
                    colorSizeAdapter.setListener(new ColorSizeAdapter.ColorSizeSelectListener() {
                        @Override
                        public void onItemSelected(int position, String text) {
                            tvSize.setTag(text);
                        }
                    });
                }

                line1.setVisibility(View.VISIBLE);
            } else if (!ListUtils.isEmpty(detail.sizes)) {
                // 是没有颜色属性，只有尺码属性的列表
                tvSize.setVisibility(View.VISIBLE);
                // The tag keeps detail.size until a size is tapped; no position is preselected in
                // this adapter here.
                tvSize.setTag(detail.size);
                final SizeAdapter sizeAdapter = new SizeAdapter(activity, detail.sizes);
                rvSize.setVisibility(View.VISIBLE);
                rvSize.setAdapter(sizeAdapter);
                sizeAdapter.setOnSizeSelectListener(new OnSkuAttrSelectListener() {
                    @Override
                    public void onSkuAttrSelected(int position, SkuAttr attr) {
                        selectedSize = attr;
                        tvSize.setTag(attr.name);
                    }
                });
                line2.setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.add_to_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm reads the typed quantity, with empty treated as 0, and takes color
                    // and size from the label tags set by the lists above.
                    String qty = et.getText().toString();
                    double number = Double.parseDouble(StringUtils.isEmpty(qty) ? "0" : qty);
                    // 把选中的颜色和尺码，都保存到本地选中项目里面去
                    String colorText = (String) tvColor.getTag();
                    String sizeText = (String) tvSize.getTag();
                    // Missing selections become "", so the saved color and size are never null.
                    if (StringUtils.isEmpty(colorText))
                        colorText = "";
                    if (StringUtils.isEmpty(sizeText))
                        sizeText = "";
                    // Image URLs come from the selected color and are empty strings when that
                    // color has no image.
                    if (selectedColor != null) {
                        String colorUrl = "";
                        String colorThumbnailUrl = "";
                        if (selectedColor.image != null) {
                            colorUrl = selectedColor.image.staticUrl;
                            colorThumbnailUrl = selectedColor.image.thumbnailUrl;
                        }
                        detail.colorUrl = colorUrl;
                        detail.colorThumbnailUrl = colorThumbnailUrl;
                    }
                    // 判断是否改变了颜色，改变则需要把 尺寸列表更新为颜色里面关联的尺码列表保存起来
                    if (selectedColor != null && !colorText.equalsIgnoreCase(detail.color)) {
                        detail.sizesJson = ListUtils.isEmpty(selectedColor.values) ? "" : Json2Bean.toJsonFromBean(selectedColor.values);
                    }
                    detail.number = number;
                    detail.color = colorText;
                    detail.size = sizeText;
                    // After saving locally, the sheet is hidden, the fragment re-reads its lines
                    // and the totals are recomputed from the database through the null argument.
                    DaoHelper.getInstance().saveOrUpdateCartDetail(detail);
                    addCartSheet.hide();
                    cartFragment.refresh();
                    updateSummary(null);
                }
            });
        } else {
            // An already built sheet is simply shown again, keeping whatever was selected in it
            // last time.
            if (addCartSheet != null)
                addCartSheet.show();
        }
    }

    /**
     * Fields rather than locals because the anonymous listeners in showAddToCartSheet reassign
     * them after the method returns.
     */
    private SkuAttr selectedColor;
    private SkuAttr selectedSize;

    /**
     * Last tapped row and detail; onItemClicked compares the detail by reference to decide whether
     * the sheet can be reused.
     */
    private int selectedPosition;
    private CartDetail selectedDetail;

    @OnClick(R.id.btn_submit)
    public void submit(View v) {
        if (cart.total <= 0) {
            showToastById(R.string.no_data);
            return;
        }

        // 通过字段判断是否登录
        boolean isLogin = globalPrefs.getBoolean("isLogin", false);

        if (isLogin) {
            submitOrder();
        } else {
            Bundle data = new Bundle();
            // Tells the login screen not to clear when it closes.
            data.putBoolean("closeClear", false);
            UIHelper.jumpActivityWithBundleForResult(activity, LoginActivity.class, data, loginRequestCode);
        }
    }

    /**
     * Request code for the login screen; it differs from the codes 1 and 2 used in
     * onActivityResult.
     */
    private int loginRequestCode = 3;

    /**
     * A null summary means the totals are taken from the local database for this store and user,
     * and if that also yields nothing, an empty CartSummary is used. The totals are copied into
     * the cart and persisted before the bar and the minimum-order check are updated.
     */
    private void updateSummary(CartSummary summary) {
        // Without a stored cart there is nothing to total, so no view is touched.
        if (cart == null)
            return;
        if (summary == null) {
            // 若汇总为空，则取本地购物车的汇总
            summary = DaoHelper.getInstance().getCartSummary(mallStoreId, cartUserId);
        }
        if (summary == null) {
            summary = new CartSummary();
        }

        tvTotalPrice.setText(KFTApplication.getInstance().getMoney(cart.currencyName,
                NumericFormat.addThousandSeparator(
                        NumericFormat.formatDigitToStr(summary.sumTotalPrice, currencyDecimals))));

        // 同时更新购物车
        cart.total = summary.total;
        cart.sumNumber = summary.sumNumber;
        cart.sumPackingNumber = summary.sumPackingNumber;
        cart.sumTotalPrice = summary.sumTotalPrice;
        // Persisting here keeps the stored cart's totals in step with its lines for screens that
        // read the cart later.
        DaoHelper.getInstance().insertOrReplace(cart);
        returnResultOnExit = true;

        // This text replaces the one set above, so the label ends as the currency name, a space,
        // and the amount without thousand separators, for example "name 1234.50" when
        // currencyDecimals is 2.
        tvTotalPrice.setText(cart.currencyName + " " + NumericFormat.formatDigitToStr(summary.sumTotalPrice, currencyDecimals));

        tvNumber.setText(NumericFormat.formatDouble(summary.sumNumber));
        tvNumber.setVisibility(summary.sumNumber > 0d ? View.VISIBLE : View.GONE);

        // 未达到最小订单起订金额，不能提交订单
        if (minOrderPrice > 0d && cart.sumTotalPrice < minOrderPrice) {
            // For example, with minOrderPrice 100 and a cart total of 80, submit is disabled and
            // the minimum is shown; with a total of 120, submit is enabled and the hint is hidden.
            btnSubmit.setEnabled(false);

            tvMinOrderPrice.setText(getString(R.string.min_order_price) + "\n"
                    + cart.currencyName + NumericFormat.formatDigitToStr(minOrderPrice, currencyDecimals));
            tvMinOrderPrice.setVisibility(View.VISIBLE);

        } else {
            btnSubmit.setEnabled(true);
            tvMinOrderPrice.setVisibility(View.GONE);
        }

        // Any total of zero or below is treated as an empty cart, even if lines priced at zero
        // remain.
        if (summary.sumTotalPrice <= 0 && cartFragment != null) {
            cartFragment.clearList();
            // 购物车为空时，则隐藏购物车主界面
            rlOrder.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        pendingRunnable = null;
        currenciesAdapter = null;
        currencySheet = null;
        addCartSheet = null;
        cartFragment.clearList();
        cartFragment = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        if (ivLeft != null) {
            // The back arrow reports RESULT_OK only when updateSummary has changed the cart.
            ivLeft.setOnClickListener(v -> {
                if (returnResultOnExit)
                    setResult(RESULT_OK);
                terminate(v);
            });
        }
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(getTitleText());
        }

        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("fromType");
            currencyName = intent.getStringExtra("currencyName");
        }

        globalPrefs = KFTApplication.getInstance().getGlobalPrefs();
        storePrefs = KFTApplication.getInstance().getAppStorePrefs();

        cartUserId = 999999;
        // 取店铺ID
        mallStoreId = storePrefs.getLong("mallStoreId", 0);

        // 获取购物车
        cart = DaoHelper.getInstance().getCart(cartUserId, mallStoreId);
        // With no stored cart, the currency name from the intent and the store id from preferences
        // stay in use.
        if (cart != null) {
            currencyName = cart.currencyName;
            storeName = cart.storeName;
            mallStoreId = cart.appMallStoreId;
        }

        tvCurrency.setText(currencyName);

        tvNumber.setVisibility(View.GONE);
        // 设置金额前缀
        tvTotalPrice.setText(currencyName + "0");
        tvCurrency.setVisibility(View.VISIBLE);
        tvCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until setupCurrencies has built a list; with fewer than two
                // currencies this label is hidden anyway.
                if (ListUtils.isEmpty(currencies))
                    return;
                currencyTitle.setText(R.string.select_currency);
                currencySheet.show();
            }
        });
        storePrefs = KFTApplication.getInstance().getAppStorePrefs();
        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
        // The minimum comes from the settings of the store id resolved above.
        minOrderPrice = storeSettings.mallMinOrderPrice;

        setupContent();

        // The add button closes this screen so the user can return to picking products, reporting
        // RESULT_OK when the cart changed.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnResultOnExit)
                    setResult(RESULT_OK);
                terminate(v);
            }
        });

        tvMinOrderPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast2(tvMinOrderPrice.getText().toString());
            }
        });
    }

    /**
     * Builds the currency list from up to three JSON entries in the store settings: base, second
     * and third. The second and third are dropped only when their code equals the base code
     * case-insensitively. The currency whose code matches the cart's is selected, a later match
     * replaces an earlier one, and each match is saved under "appSelectCurrency". With no match,
     * the first entry is chosen and saved.
     */
    private void setupCurrencies(AppMallStoreSettings storeSettings) {
        List<CurrencySettings> list = new ArrayList<>();
        String baseCurrencyJson = storeSettings.baseCurrencyJson;
        String secondCurrencyJson = storeSettings.secondCurrencyJson;
        String thirdCurrencyJson = storeSettings.thirdCurrencyJson;
        CurrencySettings baseCurrency = null;
        boolean hasSelected = false;

        if (!StringUtils.isEmpty(baseCurrencyJson)) {
            baseCurrency = Json2Bean.getT(baseCurrencyJson, CurrencySettings.class);
            list.add(baseCurrency);
            // Codes are compared case-insensitively, so a base code "usd" matches a cart code
            // "USD".
            if (cart != null && baseCurrency.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                hasSelected = true;
                selectedCurrency = baseCurrency;
                storePrefs.put("appSelectCurrency", baseCurrencyJson).commit();
            }
        }

        if (!StringUtils.isEmpty(secondCurrencyJson)) {
            CurrencySettings settings = Json2Bean.getT(secondCurrencyJson, CurrencySettings.class);
            // For example, base USD with second USD drops the second; base USD with second EUR
            // keeps it.
            if (baseCurrency == null
                    || !baseCurrency.entity.code.equalsIgnoreCase(settings.entity.code)) {
                list.add(settings);
                if (cart != null && settings.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                    hasSelected = true;
                    selectedCurrency = settings;
                    storePrefs.put("appSelectCurrency", secondCurrencyJson).commit();
                }
            }
        }

        if (!StringUtils.isEmpty(thirdCurrencyJson)) {
            CurrencySettings settings = Json2Bean.getT(thirdCurrencyJson, CurrencySettings.class);
            // The third entry is compared only with the base, not with the second.
            if (baseCurrency == null
                    || !baseCurrency.entity.code.equalsIgnoreCase(settings.entity.code)) {
                list.add(settings);
                if (cart != null && settings.entity.code.equalsIgnoreCase(cart.currencyCode)) {
                    hasSelected = true;
                    selectedCurrency = settings;
                    storePrefs.put("appSelectCurrency", thirdCurrencyJson).commit();
                }
            }
        }

        this.currencies = list;

        if (!hasSelected && list.size() > 0) {
            selectedCurrency = list.get(0);
            storePrefs.put("appSelectCurrency", Json2Bean.toJsonFromBean(selectedCurrency)).commit();
        }

        // The selector is shown only when there are at least two currencies to choose from.
        if (ListUtils.isEmpty(currencies) || currencies.size() <= 1) {
            tvCurrency.setVisibility(View.GONE);
        } else {
            tvCurrency.setVisibility(View.VISIBLE);
            currenciesAdapter = new CurrenciesAdapter(activity, currencies);
            if (selectedCurrency != null && selectedCurrency.entity != null) {
                // The adapter marks the selected row by the currency entity's type, not by its
                // code.
                currenciesAdapter.setSelectedType(selectedCurrency.entity.type);
            }
            currencyList.setLayoutManager(new LinearLayoutManager(activity));
            currencyList.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor)));
            currencyList.setAdapter(currenciesAdapter);
            // On a pick, the choice is saved to preferences first, then the label, sheet, fragment
            // and decimals are updated, and finally changeCurrency reprices the stored cart.
            currenciesAdapter.setOnSelectListener(new CurrenciesAdapter.OnCurrencySelectListener() {
                @Override
                public void onCurrencySelected(int position, CurrencySettings settings) {
                    selectedCurrency = settings;

                    KFTApplication.getInstance()
                            .getAppStorePrefs()
                            .put("appSelectCurrency", Json2Bean.toJsonFromBean(settings))
                            .commit();

                    tvCurrency.setText(settings.entity.name);
                    currencySheet.dismiss();
                    cartFragment.setCurrency(selectedCurrency);
                    refreshCurrencyDisplay();
                    changeCurrency(selectedCurrency);
                }
            });
        }
        // Runs whether or not the selector is shown, so the decimals and the fragment's currency
        // are set in every case.
        refreshCurrencyDisplay();
    }

    /**
     * The currency sheet views must exist before setupCurrencies, which fills currencyList. The
     * fragment is created only afterwards so it starts with the chosen currency. The final
     * updateSummary shows the initial totals.
     */
    private void setupContent() {
        settingsMap = new UnitNameMap().buildUnitNames(storeSettings);
        defaultSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType(storeSettings.defaultSalePackageType);

        View view = View.inflate(activity, R.layout.bottom_sheet_listview, null);
        currencyTitle = (TextView) view.findViewById(R.id.tv_title);
        currencyList = (RecyclerView) view.findViewById(R.id.recycleView);
        currencySheet = new BottomSheetDialog(activity);
        currencySheet.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currencySheet != null) {
                    currencySheet.dismiss();
                }
            }
        });

        setupCurrencies(storeSettings);

        cartFragment = CartDetailsFragment.newInstance(cart, storeSettings, defaultSaleSpecType, selectedCurrency);
        cartFragment.lazyLoad(true);
        cartFragment.setUserVisibleHint(true);
        cartFragment.setSource(fromType);

        // 添加显示fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.container, cartFragment).commit();

        // Every change reported by the fragment ends in updateSummary(null), so the bar always
        // reflects the local database rather than the data passed to the callback.
        cartFragment.setListener(new CartDetailsFragment.CartDetailsListener() {

            @Override
            public void onItemDeleted(CartDetail deletedItem) {
                // 广播刷新汇总
                sendBroadcast(new Intent("kft.act.refresh.summary"));
                // 通知服务端删除此项
                removeCartDetail(deletedItem);
                updateSummary(null);
            }

            @Override
            public void onItemClicked(CartDetail clickedItem, int itemPosition) {
                // The sheet is built once and then reused. Tapping a different row, or a row that
                // now holds a different detail, dismisses it so it is rebuilt for that row's
                // detail. Tapping the same row with the same detail reopens the old sheet.
                if (selectedPosition != itemPosition || selectedDetail != clickedItem) {
                    if (addCartSheet != null)
                        addCartSheet.dismiss();
                    addCartSheet = null;
                }
                selectedPosition = itemPosition;
                selectedDetail = clickedItem;
                showAddToCartSheet(clickedItem);
            }

            @Override
            public void onCartLoaded(CartData data) {
                updateSummary(null);
            }

            @Override
            public void onCartUpdated(boolean contentChanged) {
                sendBroadcast(new Intent("kft.act.refresh.summary"));
                updateSummary(null);
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                rlOrder.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadingStateChanged(boolean isRefreshing) {
                emptyView.setVisibility(isRefreshing ? View.GONE : View.VISIBLE);
            }
        });

        updateSummary(null);
    }

    /**
     * No request is sent for lines whose sid is zero or below. The request's result and any error
     * are ignored, and the subscription is held by rxManager.
     */
    private void removeCartDetail(CartDetail cartDetail) {
        if (cartDetail.sid <= 0)
            return;
        List<Long> list = new ArrayList<>();
        list.add(cartDetail.sid);

        rxManager.add(
                new StoreApi().deleteCartDetails(list)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber(activity) {
                            @Override
                            protected void _onNext(Object data, int rawData) {

                            }

                            @Override
                            protected void _onError(String message) {

                            }
                        })
        );
    }

    /**
     * Passes the cart's ids to the order screen with request code 2, then closes this screen
     * straight away, reporting RESULT_OK when the cart changed.
     */
    private void submitOrder() {
        // 跳转至提交订单界面
        Bundle data = new Bundle();
        data.putLong("cartId", cart.ID);
        data.putLong("appUserId", cart.appUserId);
        data.putLong("appMallStoreId", cart.appMallStoreId);
        UIHelper.jumpActivityWithBundleForResult(activity, SubmitOrderActivity.class, data, 2);

        if (returnResultOnExit)
            setResult(RESULT_OK);
        terminate(null);
    }

    /**
     * With nothing selected, the currency saved under "appSelectCurrency" is used. The chosen
     * currency sets the label, copies its decimal places into the field and the cart, and is
     * passed to the fragment. Any exception is swallowed, leaving the earlier label and decimals
     * in place.
     */
    private void refreshCurrencyDisplay() {
        try {
            if (selectedCurrency == null) {
                String selectedJson = storePrefs.getString("appSelectCurrency", null);
                selectedCurrency = Json2Bean.getT(selectedJson, CurrencySettings.class);
            }
            if (selectedCurrency != null) {
                tvCurrency.setText(selectedCurrency.entity.name);

                currencyDecimals = selectedCurrency.entity.decimals;
                if (cart != null) {
                    cart.currencyDecimals = currencyDecimals;
                }
                if (cartFragment != null) {
                    cartFragment.setCurrency(selectedCurrency);
                }
            } else {
                tvCurrency.setText("");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The map step copies the new currency into the cart and has DaoHelper reprice the stored
     * lines for this store and user, using the default price group and the "appEnableHelixPrice"
     * flag from store preferences. It then re-totals the lines, saves the cart, and packages the
     * records and summary as a ResData. The subscriber gives the records to the fragment and shows
     * the summary, ignoring errors.
     */
    public void changeCurrency(final CurrencySettings currency) {
        cartResData = null;

        // 在后台切换购物车币种并重新汇总
        Observable ob0 = Observable.just("changeCartCurrency")
                .map(new Func1<String, ResData<CartData>>() {
                    @Override
                    public ResData<CartData> call(String s) {
                        boolean isHelicalPrice = storePrefs.getBoolean("appEnableHelixPrice", false);
                        String appDefaultPriceGroup = storePrefs.getString("appDefaultPriceGroup", "");
                        cart.currencyId = currency.entity.id;
                        cart.currencyCode = currency.entity.code;
                        cart.currencyName = currency.entity.name;
                        // Every occurrence of "ID" is removed from the type before it is stored,
                        // so "xID" becomes "x".
                        cart.currencyType = currency.entity.type.replace("ID", "");
                        DaoHelper.getInstance()
                                .changeCartCurrency(cart.appMallStoreId, cart.appUserId,
                                        currency, appDefaultPriceGroup, isHelicalPrice);

                        CartSummary summary = DaoHelper.getInstance()
                                .getCartSummary(cart.appMallStoreId, cart.appUserId);

                        // 同时更新购物车
                        cart.sumTotalPrice = summary.sumTotalPrice;
                        cart.sumNumber = summary.sumNumber;
                        cart.sumPackingNumber = summary.sumPackingNumber;
                        cart.total = summary.total;
                        DaoHelper.getInstance().insertOrReplace(cart);

                        cartResData = new ResData<>();
                        CartData cartData = new CartData();
                        cartData.records = DaoHelper.getInstance()
                                .getCartDetails(cart.appMallStoreId, cart.appUserId);
                        cartData.recordCount = cartData.records.size();
                        cartData.summary = summary;
                        cartData.cart = cart;
                        cartResData.data = cartData;
                        return cartResData;
                    }
                });

        rxManager.add(
                ob0.compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber(activity, getString(R.string.currency_switching)) {
                            @Override
                            protected void _onNext(Object data, int rawData) {
                                onDataReceived((ResData<CartData>) data, rawData);
                            }

                            @Override
                            protected void _onError(String message) {

                            }

                            // Missing data gives the fragment an empty list, and an empty record
                            // list is replaced by a new one, so the fragment never receives null.
                            protected void onDataReceived(ResData<CartData> data, int rawData) {
                                if (data == null
                                        || data.data == null) {
                                    cartFragment.setCartDetails(new ArrayList<CartDetail>());
                                } else {
                                    List<CartDetail> list = data.data.records;
                                    if (ListUtils.isEmpty(list)) {
                                        list = new ArrayList<>();
                                    }
                                    cartFragment.setCartDetails(list);
                                }
                                // This summary comes straight from the repricing step, so
                                // updateSummary does not query the database again unless it is
                                // null.
                                updateSummary(data.data.summary);
                            }
                        }));
    }

}
