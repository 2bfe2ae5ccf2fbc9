/*
 * Shows one stored cart line and lets the user change its quantity in pack units, then reports the
 * outcome to the calling screen. initViews loads the line by the id extra, looks up its product,
 * fills the header views and builds one plus/minus row for each pack unit that passes its checks.
 * Each click changes the total number, has PackingCalculator split it into per-unit counts, and
 * calls refreshDisplay, which redraws the totals and saves the line. Deleting, or a successful
 * cartDetailResult, sends the type and list position back through setResult before closing.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ErrData;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.CartDetailPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;

import java.util.Map;

/**
 * The annotated view fields below are assigned by the CartDetailActivity1_ViewBinding constructor
 * and set back to null by its unbind, so they hold views only between those two calls.
 */
public class CartDetailActivity1 extends TitleBaseActivity<CartDetailPresenter>
        implements CartDetailPresenter.View {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_product_number)
    TextView tvProductNumber;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_color_size)
    TextView tvColorSize;
    @BindView(R.id.tv_sum_number)
    TextView tvSumNumber;
    @BindView(R.id.tv_soPrice)
    TextView tvSoPrice;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.tv_memo)
    TextView tvMemo;
    @BindView(R.id.et_memo)
    EditText etMemo;

    @BindView(R.id.rl_box_number)
    RelativeLayout rlBoxNumber;
    @BindView(R.id.rl_big_bag_number)
    RelativeLayout rlBigBagNumber;
    @BindView(R.id.rl_bag_number)
    RelativeLayout rlBagNumber;
    @BindView(R.id.rl_unit_number)
    RelativeLayout rlUnitNumber;

    private SharePreferenceUtils appStorePrefs;
    /**
     * Converts between the total number and the per-unit pack counts; created in initViews and
     * shared by the click handlers of every row.
     */
    private PackingCalculator packingCalculator;
    private Product product;
    /**
     * The line being edited; every click handler changes it in place and refreshDisplay saves it,
     * so the stored copy follows what the screen shows.
     */
    private CartDetail cartDetail;
    private CurrencySettings currencySettings;
    /**
     * Appended after every price; stays empty when the currency settings carry no entity.
     */
    private String currencySymbol;

    /**
     * Suffix after the total quantity, read from the appUnitUnit preference with the unit string
     * as fallback.
     */
    private String unitName;

    /**
     * Code 0 means success: a type of "del" in any letter case removes the line locally and any
     * other type saves it, then the type and position go back to the caller and the screen closes;
     * any other code only shows the message and keeps the screen open.
     */
    @Override
    public void cartDetailResult(String type, ErrData data) {
        if (data.code == 0) {
            if (type.equalsIgnoreCase("del")) {
                DaoHelper.getInstance().removeCartDetail(cartDetail);
            } else {
                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
            }
            showToastById(R.string.success);

            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            terminate(null);
        } else {
            showMessageDialog(data.message);
        }

    }

    @Override
    public int getTitleText() {
        return R.string.cart_detail;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_cart_detail;
    }

    /**
     * List index from the position extra, 0 when absent, handed back unchanged so the caller can
     * find the row to update or drop.
     */
    private int position;

    @Override
    protected void initViews() {
        super.initViews();

        // The id extra defaults to 0 when absent; whatever getCartDetail returns for it is
        // null-checked further down.
        Intent intent = getIntent();
        if (intent != null) {
            long appId;
            currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");

            appId = intent.getLongExtra("id", 0);
            cartDetail = DaoHelper.getInstance().getCartDetail(appId);

            position = intent.getIntExtra("position", 0);
        }

        // Both title bar icons only call terminate, without setting a result here.
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });
        findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });

        // Without a stored line there is nothing to show; the return skips all view setup, which
        // would otherwise read fields of a null cartDetail.
        if (cartDetail == null) {
            showToastById(R.string.no_data);
            terminate(null);
            return;
        }
        product = ProductDbHelper.getInstance().findProduct(cartDetail.productId, cartDetail.appMallStoreId);
        // A blank Product is used when the catalogue has no match, so the later reads of product
        // fields do not hit null.
        if (product == null) {
            product = new Product();
        }
        appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();
        unitName = appStorePrefs.getString("appUnitUnit", getString(R.string.unit));
        packingCalculator = new PackingCalculator();
        // The image loads only when a URL exists; Glide shows the placeholder while loading and on
        // error, and the target puts the loaded drawable into ivImage.
        if (!StringUtils.isEmpty(product.imageUrl)) {
            Glide.with(activity).load(product.imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable,
                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ivImage.setImageDrawable(drawable);
                        }
                    });
        }
        // The slash is added only when title2 exists: "Tea" and "Green" give "Tea/Green", "Tea"
        // alone gives "Tea", and "Green" alone gives "/Green".
        String title1 = StringUtils.isEmpty(product.title1) ? "" : product.title1;
        String title2 = StringUtils.isEmpty(product.title2) ? "" : "/" + product.title2;
        String name = title1 + title2;

        tvName.setText(name);
        tvProductNumber.setText(product.productNumber);

        // Color and size are joined with "、" the same way, and the view is hidden when both are
        // empty.
        String color = StringUtils.isEmpty(cartDetail.color) ? "" : cartDetail.color;
        String size = StringUtils.isEmpty(cartDetail.size) ? "" : "、" + cartDetail.size;
        String colorSize = color + size;

        tvColorSize.setText(colorSize);
        tvColorSize.setVisibility(StringUtils.isEmpty(colorSize) ? View.GONE : View.VISIBLE);

        // Reset first so the symbol is an empty string, not null, when the settings have no
        // entity.
        currencySymbol = "";
        if (currencySettings.entity != null) {
            currencySymbol = currencySettings.entity.name;
        }
        // First draw of the totals; it needs only cartDetail, unitName and currencySymbol, which
        // are all set by this point.
        refreshDisplay();

        // specNames maps a PackUnit label to its display name; when the map is null, every row
        // label falls back to defaultSpecName.
        specNames = new UnitNameMap().loadUnitNames();
        defaultSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
        defaultSpecName = specNames != null ? specNames.get(defaultSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);
        // Each pack unit has its own preference switch, and all four are off when the preference
        // is unset.
        enableBoxUnit = appStorePrefs.getBoolean("appEnableBoxUnit", false);
        enableBigBagUnit = appStorePrefs.getBoolean("appEnableBigBagUnit", false);
        enableBagUnit = appStorePrefs.getBoolean("appEnableBagUnit", false);
        enableUnitUnit = appStorePrefs.getBoolean("appEnableUnitUnit", false);

        // All four rows start hidden and are shown below only when their own checks pass.
        rlBoxNumber.setVisibility(View.GONE);
        rlBigBagNumber.setVisibility(View.GONE);
        rlBagNumber.setVisibility(View.GONE);
        rlUnitNumber.setVisibility(View.GONE);

        // A row is offered only for units whose code is at least the default sale unit's code, so
        // units with a lower code never appear.
        int defaultCode = defaultSpecType.getCode();

        // The box row needs the switch on, a positive box packing on the product and the code
        // rule; packQuantity is the amount one box click adds or removes, and the label reads e.g.
        // the box name plus " x12" when getPacking returns 12.
        if (enableBoxUnit && product.packingBox > 0 && PackUnit.Box.getCode() >= defaultCode) {
            //show box unit UI
            final double packQuantity = packingCalculator.getPacking(product, PackUnit.Box);
            rlBoxNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlBoxNumber.findViewById(R.id.tv_spec);
            final TextView tvNumber = (TextView) rlBoxNumber.findViewById(R.id.tv_number);
            tvSpec.setText(specName(PackUnit.Box) + " x"
                    + NumericFormat.formatDouble(packQuantity));
            tvNumber.setText(NumericFormat.formatDouble(cartDetail.boxNumber));
            rlBoxNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.Box);
                    // The total number is the value that changes: it grows by one box, then
                    // splitQuantity recomputes the per-unit counts for the default unit, so the
                    // boxNumber shown next comes from that split rather than from a plain +1.
                    cartDetail.number += packQuantity;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.boxNumber));
                    refreshDisplay();
                }
            });
            rlBoxNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Keeps the total from going below zero: with packQuantity 12 and number 10
                    // the click only plays the sound and changes nothing.
                    if (cartDetail.number < packQuantity) return;
                    cartDetail.number -= packQuantity;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.boxNumber));
                    refreshDisplay();
                }
            });

        }
        // The big bag row follows the box row step for step, using packingBigBag, bigBagNumber and
        // the big bag sound.
        if (enableBigBagUnit && product.packingBigBag > 0 && PackUnit.BigBag.getCode() >= defaultCode) {
            //show big bag unit UI
            final double packQuantity = packingCalculator.getPacking(product, PackUnit.BigBag);
            rlBigBagNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlBigBagNumber.findViewById(R.id.tv_spec);
            final TextView tvNumber = (TextView) rlBigBagNumber.findViewById(R.id.tv_number);
            tvSpec.setText(specName(PackUnit.BigBag) + " x"
                    + NumericFormat.formatDouble(packQuantity));
            tvNumber.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));
            rlBigBagNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.BigBag);
                    cartDetail.number += packQuantity;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));
                    refreshDisplay();
                }
            });
            rlBigBagNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    if (cartDetail.number < packQuantity) return;
                    cartDetail.number -= packQuantity;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));
                    refreshDisplay();
                }
            });
        }
        // The bag row follows the same pattern with packingBag and bagNumber.
        if (enableBagUnit && product.packingBag > 0 && PackUnit.Bag.getCode() >= defaultCode) {
            //show bag unit UI
            final double packQuantity = packingCalculator.getPacking(product, PackUnit.Bag);
            rlBagNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlBagNumber.findViewById(R.id.tv_spec);
            final TextView tvNumber = (TextView) rlBagNumber.findViewById(R.id.tv_number);
            tvSpec.setText(specName(PackUnit.Bag) + " x"
                    + NumericFormat.formatDouble(packQuantity));
            tvNumber.setText(NumericFormat.formatDouble(cartDetail.bagNumber));
            rlBagNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.Bag);
                    cartDetail.number += packQuantity;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.bagNumber));
                    refreshDisplay();
                }
            });
            rlBagNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    if (cartDetail.number < packQuantity) return;
                    cartDetail.number -= packQuantity;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.bagNumber));
                    refreshDisplay();
                }
            });
        }
        // The single-unit row needs no packing count on the product and steps the total by exactly
        // 1.
        if (enableUnitUnit && PackUnit.Unit.getCode() >= defaultCode) {
            //show single unit UI
            rlUnitNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlUnitNumber.findViewById(R.id.tv_spec);
            final TextView tvNumber = (TextView) rlUnitNumber.findViewById(R.id.tv_number);
            tvSpec.setText(specName(PackUnit.Unit));
            tvNumber.setText(NumericFormat.formatDouble(cartDetail.unitNumber));
            rlUnitNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.Unit);
                    cartDetail.number += 1;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.unitNumber));
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                    refreshDisplay();
                }
            });
            rlUnitNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Stops at zero; a total between 0 and 1, such as 0.5, cannot be lowered with
                    // this button.
                    if (cartDetail.number < 1) return;
                    cartDetail.number -= 1;
                    packingCalculator.splitQuantity(cartDetail, product, defaultSpecType);
                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.unitNumber));

                    refreshDisplay();
                }
            });

        }
        // Delete asks for confirmation first; confirming removes the line locally at once, with no
        // result code to check as in cartDetailResult, and returns "del" with the position.
        findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog cdlg = new CommonDialog(activity);
                cdlg.setMessage(getString(R.string.confirm_delete));
                cdlg.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.getInstance().showToast(activity, getString(R.string.removed));
                        DaoHelper.getInstance().removeCartDetail(cartDetail);
                        Intent intent = new Intent();
                        intent.putExtra("type", "del");
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        terminate(null);
                    }
                });
                cdlg.show();

            }
        });

    }

    /**
     * Redraws quantity, unit price, line total and memo from cartDetail, then saves it, so every
     * call also stores the current state; the total is number times soPrice, e.g. 3 and 2.5 give
     * 7.5, formatted by NumericFormat and followed by the symbol.
     */
    private void refreshDisplay() {
        tvSumNumber.setText(NumericFormat.formatDouble(cartDetail.number) + unitName);
        tvSoPrice.setText(NumericFormat.formatDouble(cartDetail.soPrice) + currencySymbol);
        tvTotalPrice.setText(NumericFormat.formatDouble(
                cartDetail.number * cartDetail.soPrice) + currencySymbol);

        String memo = StringUtils.isEmpty(cartDetail.memo) ? "" : cartDetail.memo;
        tvMemo.setText(getString(R.string.memo) + ":" + memo);

        DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
    }

    /**
     * Looks up the display name by the unit's label, using defaultSpecName only when the whole map
     * is null.
     */
    private String specName(PackUnit unit) {
        return specNames != null ? specNames.get(unit.getLabel()) : defaultSpecName;
    }

    /**
     * Naming and switch state filled in initViews and read by the row setup and by specName.
     */
    private Map<String, String> specNames;
    private PackUnit defaultSpecType;
    private String defaultSpecName;
    private boolean enableBoxUnit;
    private boolean enableBigBagUnit;
    private boolean enableBagUnit;
    private boolean enableUnitUnit;
}
