/*
 * Shows one cart line loaded by id from the local database and lets the user change its quantity
 * per pack unit. initViews reads the intent, finds the product and store settings, and shows a
 * plus/minus row for each enabled packing at or above the store's default sale pack unit. Each tap
 * updates cartDetail through PackingCalculator. refreshDisplay then repaints and saves the line
 * locally, and scheduleSync restarts a 500 ms debounce that marks the cart for detail sync and
 * broadcasts its ID. Deleting needs a confirmation. Results go back to the caller through the
 * "type" and "position" extras.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.api.ErrData;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.CartDetailPresenter;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 购物数量
 */
public class CartDetailActivity extends TitleBaseActivity<CartDetailPresenter> implements CartDetailPresenter.View {

    /**
     * Log tag used by the debounce messages in scheduleSync.
     */
    private String tag = CartDetailActivity.class.getSimpleName();


    /**
     * Read from the intent in initViews. Its entity, when present, supplies the currency symbol
     * and the number of decimals.
     */
    CurrencySettings currencySettings;

    /**
     * List position from the caller, returned unchanged in the result intent so the caller can
     * find the edited or deleted row.
     */
    private int position;
    /**
     * Loaded by id in initViews, changed in place by every plus/minus tap, and written back to the
     * local database on each refreshDisplay call.
     */
    private CartDetail cartDetail;
    /**
     * Cart that owns this line, found by login user and store. Its ID is what the sync broadcast
     * carries.
     */
    private Cart cart;
    /**
     * Stays 0 unless the currency entity gives a value. It sets the digits for quantity, unit
     * price and total alike.
     */
    private int decimals = 0;

    /**
     * A blank Product replaces a missing one. Its packing fields then fail the > 0 checks, so the
     * box, big bag and bag rows stay hidden.
     */
    private Product product;
    /**
     * Rows are shown only for pack units whose code is at least this unit's code. It is also the
     * target that splitQuantity is given in carry mode.
     */
    private PackUnit defaultSaleSpecType;//箱、个数包之类
    private String unitName;//箱、个数包之类名称


    /**
     * Appended after the unit price and the total. It stays empty when the currency entity is
     * null.
     */
    private String currencySymbol;
    private AppMallStoreSettings storeSettings;
    private long loginUserId;
    private long storeId;

    /**
     * Display names keyed by PackUnit labels, used for each row's spec text.
     */
    private Map<String, String> unitSpecMap;
    /**
     * The four number views stay null unless their row is made visible, which is why
     * refreshDisplay null-checks each one.
     */
    private TextView boxNumberView;
    private TextView bigBagNumberView;
    private TextView bagNumberView;
    private TextView unitNumberView;

    /**
     * Shared by all row listeners for packing sizes and for adding or splitting quantities.
     */
    private PackingCalculator quantityCalculator;

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_product_number)
    TextView tvProductNumber;
    @BindView(R.id.tv_color_size)
    TextView tvColorSize;
    @BindView(R.id.tv_memo)
    TextView tvMemo;
    @BindView(R.id.tv_soPrice)
    TextView tvSoPrice;

    @BindView(R.id.tv_sum_number)
    TextView tvSumNumber;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.et_memo)
    EditText etMemo;
    /**
     * All four rows start hidden in initViews and are shown one by one when their conditions pass.
     */
    @BindView(R.id.rl_box_number)
    RelativeLayout rlBoxNumber;
    @BindView(R.id.rl_big_bag_number)
    RelativeLayout rlBigBagNumber;
    @BindView(R.id.rl_bag_number)
    RelativeLayout rlBagNumber;
    @BindView(R.id.rl_unit_number)
    RelativeLayout rlUnitNumber;

    /**
     * Created lazily on the first scheduleSync call, from a click handler, so it posts to that
     * handler's thread.
     */
    private Handler syncHandler;
    /**
     * One Runnable reused for every schedule, so removeCallbacks can cancel the pending run.
     */
    private Runnable syncTask;

    /**
     * With refreshUnitSpecs true, the visible per-pack counts are also repainted from cartDetail.
     * initViews passes false because the rows fill their own numbers. Every call ends by saving
     * cartDetail locally, including the first one from initViews.
     */
    private void refreshDisplay(boolean refreshUnitSpecs) {
        if (refreshUnitSpecs) {
            if (boxNumberView != null) {
                boxNumberView.setText(NumericFormat.formatDouble(cartDetail.boxNumber));
            }
            if (bigBagNumberView != null) {
                bigBagNumberView.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));
            }
            if (bagNumberView != null) {
                bagNumberView.setText(NumericFormat.formatDouble(cartDetail.bagNumber));
            }
            if (unitNumberView != null) {
                unitNumberView.setText(NumericFormat.formatDouble(cartDetail.unitNumber));
            }
        }

        // The total quantity is formatted with the currency's decimals and followed by the store's
        // unitUnit text.
        tvSumNumber.setText(NumericFormat.formatDigitToStr(cartDetail.number, decimals) + storeSettings.unitUnit);
        tvSoPrice.setText(NumericFormat.formatDigitToStr(cartDetail.soPrice, decimals) + currencySymbol);
        // The line total is computed here and not stored. For example, number 12 and soPrice 2.5
        // give 30, which is then formatted to decimals places.
        tvTotalPrice.setText(NumericFormat.formatDigitToStr(cartDetail.number * cartDetail.soPrice, decimals) + currencySymbol);

        // A null or empty memo shows as just the label and colon.
        String memo = StringUtils.isEmpty(cartDetail.memo) ? "" : cartDetail.memo;
        tvMemo.setText(getString(R.string.memo) + ":" + memo);
        DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
    }

    /**
     * Used by every plus/minus listener after it changes cartDetail: first repaint and save, then
     * restart the sync delay.
     */
    private void refreshAndSchedule() {
        refreshDisplay(true);
        scheduleSync();
    }

    /**
     * Debounces the server sync. Each call drops the pending run and posts a fresh one 500 ms
     * later. Taps at 0, 300 and 700 ms give a single run near 1200 ms, after the last tap.
     */
    private void scheduleSync() {
        Log.e(tag, "延时0.5s上传到后台" + DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
        if (syncHandler == null) {
            syncHandler = new Handler();
            syncTask = new Runnable() {
                @Override
                public void run() {
                    Log.e(tag, "延时0.5s上传到后台 execute " + DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                    // Marks the cart's details as needing sync before broadcasting, so the
                    // receiver sees the flag set.
                    DaoHelper.getInstance().setIsSyncDetails(cart);
                    // 发出广播，需要上传同步
                    KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
                }
            };
        }
        // syncTask is always set together with syncHandler above, so this only skips the cancel if
        // that pairing changes.
        if (syncTask != null) {
            syncHandler.removeCallbacks(syncTask);
        }
        syncHandler.postDelayed(syncTask, 500);
    }

    @Override
    public void cartDetailResult(String type, ErrData errData) {
        if (errData.code == 0) {
            if (type.equalsIgnoreCase("del")) {
                DaoHelper.getInstance().removeCartDetail(cartDetail);
            } else {
                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
            }
            showToastById(R.string.success);

            Intent i = new Intent();
            i.putExtra("type", type);
            i.putExtra("position", position);
            setResult(RESULT_OK, i);
            terminate(null);
        } else {
            showMessageDialog(errData.message);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_cart_detail;
    }

    @Override
    public int getTitleText() {
        return R.string.cart_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 从别的页面传递过来的值
        {
            Intent intent = getIntent();
            if (intent != null) {
                currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");

                // A missing "id" extra falls back to 0. That lookup result is then handled by the
                // null check below.
                long id = intent.getLongExtra("id", 0);
                cartDetail = DaoHelper.getInstance().getCartDetail(id);
                position = intent.getIntExtra("position", 0);

            }
        }
        // Both the left and right title icons close the screen without setting a result.
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                terminate(view);
            }
        });
        findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                terminate(view);
            }
        });
        // With no matching record the screen closes at once. The return keeps the code below from
        // reading a null cartDetail.
        if (cartDetail == null) {
            showToastById(R.string.no_data);
            terminate(null);
            return;
        }

        loginUserId = KFTApplication.getInstance().getLoginUserID();
        // The store comes from the cart line itself, not from the intent. Cart, product and
        // settings lookups all use it.
        storeId = cartDetail.appMallStoreId;
        cart = DaoHelper.getInstance().getCart(loginUserId, storeId);
        // 找到购物车详情对应的商品
        product = ProductDbHelper.getInstance().findProduct(cartDetail.productId, storeId);
        if (product == null) {
            product = new Product();
        }
        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(storeId);
        // Integer division runs first, so the height is a quarter of the screen width, truncated,
        // times three. A width of 1082 gives 270, then 810.
        ivImage.getLayoutParams().height = DensityUtil.getScreenWidth(activity) / 4 * 3;
        quantityCalculator = new PackingCalculator();
        // The image is loaded and made clickable only when the product has a URL. Otherwise the
        // view keeps its layout default.
        if (!StringUtils.isEmpty(product.imageUrl)) { //商品图片
            Glide.with(activity)
                    .load(product.imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            ivImage.setImageDrawable(resource);
                        }
                    });
            // Opens the library's preview screen with this single image, starting at index 0, with
            // the delete button off and the product number added to the title. Request code 1 is
            // used.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ArrayList<ImageItem> images = new ArrayList<>();
                        ImageItem topImage = new ImageItem();
                        topImage.b = product.imageUrl;
                        images.add(topImage);
                        if (ListUtils.isEmpty(images)) {
                            ToastUtil.getInstance().showToast(activity, R.string.no_data);
                            return;
                        }
                        Intent intentPreview = new Intent(activity, ImagePreviewDelActivity.class);
                        intentPreview.putExtra("extra_image_items", images);
                        intentPreview.putExtra("selected_image_position", 0);
                        intentPreview.putExtra("extra_from_items", true);
                        intentPreview.putExtra("extra_show_btn_del", false);
                        intentPreview.putExtra("extra_show_append_title", product.productNumber);
                        startActivityForResult(intentPreview, 1);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // title2 gets a "/" prefix only when present. "Tea" and "Green" give "Tea/Green", and an
        // empty title1 with "Green" gives "/Green".
        String t1 = StringUtils.isEmpty(product.title1) ? "" : product.title1;
        String t2 = StringUtils.isEmpty(product.title2) ? "" : "/" + product.title2;
        String t = t1 + t2;
        tvName.setText(t);
        tvProductNumber.setText(product.productNumber);

        // Color and size are joined with "、". Size alone gives "、L", and when both are empty the
        // view is hidden.
        String color = StringUtils.isEmpty(cartDetail.color) ? "" : cartDetail.color;
        String size = StringUtils.isEmpty(cartDetail.size) ? "" : "、" + cartDetail.size;
        String productNumber = color + size;
        tvColorSize.setText(productNumber);
        tvColorSize.setVisibility(StringUtils.isEmpty(productNumber) ? View.GONE : View.VISIBLE);

        //币种
        currencySymbol = "";
        // currencySettings is dereferenced here, so the calling intent must carry it. Only its
        // entity is optional.
        if (currencySettings.entity != null) {
            currencySymbol = currencySettings.entity.name;
            decimals = currencySettings.entity.decimals;
        }

        // Must run after storeSettings, currencySymbol and decimals are set, because it reads all
        // three. It also performs the first local save.
        refreshDisplay(false);

        //Unit name map，获取到1、2、3、4所对应的名字。
        unitSpecMap = new UnitNameMap().buildUnitNames(storeSettings);
        // The store's default sale package type picks the smallest pack unit that gets a row.
        defaultSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType(storeSettings.defaultSalePackageType);
        unitName = unitSpecMap != null ? unitSpecMap.get(defaultSaleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);

        // Reset first, so a row shows only when its own condition below passes.
        rlBoxNumber.setVisibility(View.GONE);
        rlBigBagNumber.setVisibility(View.GONE);
        rlBagNumber.setVisibility(View.GONE);
        rlUnitNumber.setVisibility(View.GONE);
        int defaultSaleSpecTypeValue = defaultSaleSpecType.getCode();
        //只有设置过大于0的包装才能显示出对应的选项
        if (storeSettings.enableBox && product.packingBox > 0 && PackUnit.Box.getCode() >= defaultSaleSpecTypeValue) {
            // Units per box from the calculator, captured by both listeners. A packing of 12 shows
            // the box name followed by " x12".
            double packingQuantity = quantityCalculator.getPacking(product, PackUnit.Box);

            rlBoxNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlBoxNumber.findViewById(R.id.tv_spec);
            boxNumberView = (TextView) rlBoxNumber.findViewById(R.id.tv_number);
            tvSpec.setText(unitSpecMap.get(PackUnit.Box.getLabel()) + " x" + NumericFormat.formatDouble(packingQuantity));
            boxNumberView.setText(NumericFormat.formatDouble(cartDetail.boxNumber));
            rlBoxNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.Box);
                    // Carry mode adds one box's worth of units to the total and then has
                    // splitQuantity redistribute it toward the default unit. Otherwise addQuantity
                    // adds one box and returns the new total. With packing 12 and number 30, plus
                    // gives 42 before the split.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number += packingQuantity;
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Box, 1);
                    }
                    refreshAndSchedule();
                }
            });
            rlBoxNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In carry mode minus is clamped at zero. With number 5 and packing 12, 5 − 12
                    // = −7 becomes 0. In the other mode the new total is whatever addQuantity
                    // returns for −1.
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number = Math.max(0, cartDetail.number - packingQuantity);
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Box, -1);
                    }
                    refreshAndSchedule();
                }
            });
        }

        //只有设置过大于0的包装才能显示出对应的选项
        if (storeSettings.enableBigBag && product.packingBigBag > 0 && PackUnit.BigBag.getCode() >= defaultSaleSpecTypeValue) {
            // Units per big bag, used as the step in carry mode and shown after the name.
            double packingQuantity = quantityCalculator.getPacking(product, PackUnit.BigBag);

            rlBigBagNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlBigBagNumber.findViewById(R.id.tv_spec);
            bigBagNumberView = (TextView) rlBigBagNumber.findViewById(R.id.tv_number);
            tvSpec.setText(unitSpecMap.get(PackUnit.BigBag.getLabel()) + " x" + NumericFormat.formatDouble(packingQuantity));
            bigBagNumberView.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));
            rlBigBagNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.BigBag);
                    // Same two modes as the box row, with a big bag's worth of units per tap.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number += packingQuantity;
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.BigBag, 1);
                    }
                    refreshAndSchedule();
                }
            });
            rlBigBagNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Clamped at zero in carry mode, the same as the box minus.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number = Math.max(0, cartDetail.number - packingQuantity);
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.BigBag, -1);
                    }
                    refreshAndSchedule();
                }
            });
        }

        //只有设置过大于0的包装才能显示出对应的选项
        if (storeSettings.enableBag && product.packingBag > 0 && PackUnit.Bag.getCode() >= defaultSaleSpecTypeValue) {
            double packingQuantity = quantityCalculator.getPacking(product, PackUnit.Bag);

            rlBagNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlBagNumber.findViewById(R.id.tv_spec);
            bagNumberView = (TextView) rlBagNumber.findViewById(R.id.tv_number);
            tvSpec.setText(unitSpecMap.get(PackUnit.Bag.getLabel()) + " x" + NumericFormat.formatDouble(packingQuantity));
            bagNumberView.setText(NumericFormat.formatDouble(cartDetail.bagNumber));
            rlBagNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.Bag);
                    // Carry mode steps the total by one bag's packing. The other mode adds one bag
                    // through the calculator.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number += packingQuantity;
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Bag, 1);
                    }
                    refreshAndSchedule();
                }
            });
            rlBagNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Clamped at zero in carry mode. For example, number 3 with a bag packing of 6
                    // becomes 0.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number = Math.max(0, cartDetail.number - packingQuantity);
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Bag, -1);
                    }
                    refreshAndSchedule();
                }
            });
        }

        // The unit row has no packing test because one unit is the base count. It still needs the
        // store's unit switch and a code at least the default's.
        if (storeSettings.enableUnit && PackUnit.Unit.getCode() >= defaultSaleSpecTypeValue) {
            //个数：单品数量，最小包装单位，无法再拆分
            rlUnitNumber.setVisibility(View.VISIBLE);
            TextView tvSpec = (TextView) rlUnitNumber.findViewById(R.id.tv_spec);
            unitNumberView = (TextView) rlUnitNumber.findViewById(R.id.tv_number);
            tvSpec.setText(unitSpecMap.get(PackUnit.Unit.getLabel()));
            unitNumberView.setText(NumericFormat.formatDouble(cartDetail.unitNumber));
            rlUnitNumber.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playPackSound(PackUnit.Unit);
                    // A unit tap changes the total by exactly 1 in carry mode, then the total is
                    // split again.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number += 1;
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Unit, 1);
                    }
                    refreshAndSchedule();
                }
            });
            rlUnitNumber.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // 1 − 1 gives 0, and a further minus stays at 0 because of max.
                    if (storeSettings.enableSaleNumberCarry) {
                        //总量智能计数模式，智能计算个数包的数量，
                        cartDetail.number = Math.max(0, cartDetail.number - 1);
                        quantityCalculator.splitQuantity(cartDetail, product, defaultSaleSpecType);
                    } else {
                        //箱数智能计数模式
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Unit, -1);
                    }
                    refreshAndSchedule();
                }
            });
        }

        // Removal happens only after the confirmation dialog's right button is pressed. It removes
        // the local record, requests a cart sync, sets the "del" result and closes the screen.
        findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes until the dialog's right button is pressed, so cancelling the
                // dialog leaves the line as it is.
                CommonDialog confirm = new CommonDialog(activity);
                confirm.setMessage(getString(R.string.confirm_delete));
                confirm.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.getInstance().showToast(activity, getString(R.string.removed));
                        //删除
                        DaoHelper.getInstance().removeCartDetail(cartDetail);
                        // The pending debounced sync is cancelled because a sync is requested
                        // right away below. Otherwise a second broadcast would follow up to 500 ms
                        // later.
                        if (syncHandler != null) {
                            syncHandler.removeCallbacks(syncTask);
                        }
                        DaoHelper.getInstance().setIsSyncDetails(cart);
                        KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
                        Intent i = new Intent();
                        i.putExtra("type", "del");
                        i.putExtra("position", position);
                        setResult(RESULT_OK, i);
                        terminate(null);
                    }
                });
                confirm.show();
            }
        });

    }


}
