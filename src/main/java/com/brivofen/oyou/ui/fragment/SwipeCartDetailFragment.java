/*
 * Shows one cart line for one product and lets the user change its quantity in each packing unit:
 * image, names, color and size, one stepper row per enabled packing unit, the quantity, the unit
 * price, the line total and the memo. newInstance stores the cart line, the store settings and the
 * currency details before the fragment runs. initViews then finds the views and sets up
 * pull-to-refresh, and lazyLoadData (also run on refresh) looks up the product and builds the
 * stepper rows. Each stepper click changes cartDetail in place through PackingCalculator.
 * notifyCartChanged then redraws the counts and totals and tells the registered listener.
 */
package com.brivofen.oyou.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.R;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Must be created through newInstance, because cartDetail, storeSettings and currencySettings are
 * read in lazyLoad and bindProduct without null checks.
 */
public class SwipeCartDetailFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;
    private Handler handler;
    private AppMallStoreSettings storeSettings;
    /**
     * The cart line being edited. Stepper clicks change this object in place, and pull-to-refresh
     * replaces it with a copy read again from DaoHelper.
     */
    private CartDetail cartDetail;
    /**
     * Created again on every bindProduct, and used by every stepper click to add quantities or
     * split them into package counts.
     */
    private PackingCalculator quantityCalculator;
    /**
     * Optional; while it is null, changes only update this fragment's own views.
     */
    private SwipeCartDetailFragment.CartDetailChangeListener changeListener;

    private ImageView productImageView;
    private TextView productNumberView; //货号
    private TextView nameView; //商品名称
    private TextView colorSizeView; //颜色/尺寸
    private TextView sumNumberView;
    private TextView soPriceView;
    private TextView totalPriceView;
    private TextView memoView;
    private EditText memoEdit;
    private RelativeLayout boxLayout;
    private RelativeLayout bigBagLayout;
    private RelativeLayout bagLayout;
    private RelativeLayout unitLayout;
    /**
     * The four count views are assigned only when their row is shown, so a hidden row's view stays
     * null; lazyLoad(true) checks each one for null before writing to it.
     */
    private TextView boxNumberView;
    private TextView bigBagNumberView;
    private TextView bagNumberView;
    private TextView unitNumberView;
    /**
     * Maps a PackUnit label to the store's display name for that unit; bindProduct rebuilds it on
     * every bind.
     */
    private Map<String, String> specNames;
    private Product product;
    /**
     * Default sale package type from the store settings; a row appears only if its PackUnit code
     * is at least this type's code.
     */
    private PackUnit saleSpecType;
    private String unitName;
    private long productId;
    private long storeId;
    private long userId;
    /**
     * Kept when the currency settings have no entity: prices then get no symbol and are formatted
     * with 0 decimals.
     */
    private String currencySymbol = "";
    private int decimals = 0;
    CurrencySettings currencySettings;

    /**
     * Called after every stepper click, once the views have been redrawn.
     */
    public interface CartDetailChangeListener {
        void onChanged();
    }

    /**
     * storeSettings and currencySettings are read right away, so neither may be null. userId is
     * the logged-in user at the moment of creation.
     */
    public static SwipeCartDetailFragment newInstance(AppMallStoreSettings storeSettings, CurrencySettings currencySettings, long productId,
                                                      CartDetail cartDetail) {
        SwipeCartDetailFragment fragment = new SwipeCartDetailFragment();
        fragment.cartDetail = cartDetail;
        fragment.productId = productId;
        fragment.storeSettings = storeSettings;
        fragment.storeId = storeSettings.appMallStoreId;
        fragment.userId = KFTApplication.getInstance().getLoginUserID();
        fragment.currencySettings = currencySettings;
        // Without a currency entity, decimals stays 0 and currencySymbol stays empty.
        if (currencySettings.entity != null) {
            fragment.currencySymbol = currencySettings.entity.name;
            fragment.decimals = currencySettings.entity.decimals;
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_swipe_cart_detail;
    }

    /**
     * With notifyChange true, the four packing counts are also rewritten from cartDetail.
     * bindProduct passes false because it has just set those counts itself.
     */
    private void lazyLoad(boolean notifyChange) {

        if (notifyChange) {
            if (boxNumberView != null)
                boxNumberView.setText(NumericFormat.formatDouble(cartDetail.boxNumber));
            if (bigBagNumberView != null)
                bigBagNumberView.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));
            if (bagNumberView != null)
                bagNumberView.setText(NumericFormat.formatDouble(cartDetail.bagNumber));
            if (unitNumberView != null)
                unitNumberView.setText(NumericFormat.formatDouble(cartDetail.unitNumber));
        }

        // Quantity, price and total are all formatted to the currency's decimal count. For
        // example, number 12 and soPrice 2.5 give a total of 12 * 2.5 = 30 before formatting and
        // the symbol.
        sumNumberView.setText(NumericFormat.formatDigitToStr(cartDetail.number, decimals) + storeSettings.unitUnit);
        soPriceView.setText(NumericFormat.formatDigitToStr(cartDetail.soPrice, decimals)+ currencySymbol);
        totalPriceView.setText(NumericFormat.formatDigitToStr(cartDetail.number * cartDetail.soPrice, decimals)+ currencySymbol);
        // An empty memo shows only the localized label followed by a colon.
        String memo = StringUtils.isEmpty(cartDetail.memo) ? "" : cartDetail.memo;
        memoView.setText(getString(R.string.memo) + ":" + memo);
    }

    /**
     * Redraws the views first, so the listener runs after the screen already shows the new
     * numbers.
     */
    private void notifyCartChanged() {
        lazyLoad(true);
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    protected void initViews() {
        // This Handler is tied to the thread that runs initViews, and bindProduct uses it to stop
        // the refresh spinner after a delay.
        handler = new Handler();
        activity = getActivity();

        productImageView = (ImageView) rootView.findViewById(R.id.iv_image);
        productNumberView = (TextView) rootView.findViewById(R.id.tv_product_number);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        colorSizeView = (TextView) rootView.findViewById(R.id.tv_color_size);
        sumNumberView = (TextView) rootView.findViewById(R.id.tv_sum_number);
        soPriceView = (TextView) rootView.findViewById(R.id.tv_soPrice);
        totalPriceView = (TextView) rootView.findViewById(R.id.tv_totalPrice);
        memoView = (TextView) rootView.findViewById(R.id.tv_memo);
        memoEdit = (EditText) rootView.findViewById(R.id.et_memo);

        boxLayout = (RelativeLayout) rootView.findViewById(R.id.rl_box_number);
        bigBagLayout = (RelativeLayout) rootView.findViewById(R.id.rl_big_bag_number);
        bagLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bag_number);
        unitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_unit_number);

        swipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        // When there is no cart line, the spinner stops at once. Otherwise the line is read again
        // by its ID and everything is bound again; bindProduct stops the spinner in that case.
        swipeRefreshLayout.setOnRefreshListener(()-> {
            if(cartDetail==null)
            {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // 重新从数据库中取出cartDetail对像
            cartDetail = DaoHelper.getInstance().getCartDetail(cartDetail.ID);
            lazyLoadData();
        });
    }

    /**
     * Runs from the base fragment and from every pull-to-refresh, so each bind must reset any
     * state a previous bind left behind.
     */
    @Override
    protected void lazyLoadData() {
        bindProduct();
    }

    /**
     * 绑定商品信息
     */
    private void bindProduct() {
        // The product is looked up by both product ID and store ID.
        product = ProductDbHelper.getInstance().findProduct(productId, storeId);
        // With no product found for this ID and store, a toast is shown, the spinner is stopped and
        // none of the views below are bound.
        if (product == null) {
            ToastUtil.getInstance().showToast(activity, getString(R.string.product_does_not_exist));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The image height is three quarters of the screen width, using integer division: 1080
        // gives 1080 / 4 = 270, then 270 * 3 = 810; 1082 also gives 810.
        productImageView.getLayoutParams().height = DensityUtil.getScreenWidth(activity) / 4 * 3;
        // A new calculator is created on each bind, so no state from a previous bind carries over.
        quantityCalculator = new PackingCalculator();

        if (product != null && !StringUtils.isEmpty(product.imageUrl)) {
            // The image goes into a SimpleTarget that sets the drawable by hand. The placeholder
            // is shown while loading and on error, and SOURCE caches the original download on
            // disk.
            Glide.with(activity).load(product.imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()
                    .error(R.drawable.placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
                                      com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                            productImageView.setImageDrawable(drawable);
                        }
                    });
            // A click is handled only when the product has an image URL; it opens a preview of
            // that single image.
            productImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a one-item list whose field b holds the product image URL, in the
                        // form the preview activity reads from its extras.
                        ArrayList<com.lzy.imagepicker.a.b_2> selectedImages = new ArrayList<>();
                        com.lzy.imagepicker.a.b_2 imageItem = new com.lzy.imagepicker.a.b_2();
                        imageItem.b = product.imageUrl;
                        selectedImages.add(imageItem);
                        if (ListUtils.isEmpty(selectedImages)) {
                            ToastUtil.getInstance().showToast(activity, R.string.no_data);
                            return;
                        }
                        Intent intentPreview = new Intent(activity, ImagePreviewDelActivity.class);
                        // The preview starts at position 0, hides its delete button and shows the
                        // product number as an extra title; the result arrives under request code
                        // 1.
                        intentPreview.putExtra("extra_image_items", selectedImages);
                        intentPreview.putExtra("selected_image_position", 0);
                        intentPreview.putExtra("extra_from_items", true);
                        intentPreview.putExtra("extra_show_btn_del", false);
                        intentPreview.putExtra("extra_show_append_title", product.productNumber);
                        startActivityForResult(intentPreview, 1);
                    } catch (Exception e) {
                        Log.e("SwipeCartDetailFragment", "Failed to open image preview", e);
                    }
                }
            });
        }

        // Joins the titles with a slash: "Shirt" and "Blue" give "Shirt/Blue", and only title2
        // "Blue" gives "/Blue".
        String t1 = StringUtils.isEmpty(product.title1) ? "" : product.title1;
        String t2 = StringUtils.isEmpty(product.title2) ? "" : ("/" + product.title2);
        String name = t1 + t2;
        nameView.setText(name);
        productNumberView.setText(product.productNumber);

        // Color and size are joined with "、". When both are empty the text is empty and the view
        // is hidden.
        String color = StringUtils.isEmpty(cartDetail.color) ? "" : cartDetail.color;
        String size = StringUtils.isEmpty(cartDetail.size) ? "" : ("、" + cartDetail.size);
        String colorSize = color + size;
        colorSizeView.setText(colorSize);
        colorSizeView.setVisibility(StringUtils.isEmpty(colorSize) ? View.GONE : View.VISIBLE);
        specNames = new UnitNameMap().buildUnitNames(storeSettings);
        saleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType(storeSettings.defaultSalePackageType);
        // When no name map is built, unitName falls back to the app's generic unit string.
        unitName = specNames != null ? specNames.get(saleSpecType.getLabel()) : KFTApplication.getInstance().getString(R.string.unit);
        // All four rows are hidden first, so a rebind after refresh shows only the rows that still
        // meet their conditions.
        boxLayout.setVisibility(View.GONE);
        bigBagLayout.setVisibility(View.GONE);
        bagLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);

        // Each packing row needs three things: the store setting is on, the product's packing
        // count is above zero (the Unit row skips this check), and the unit's code is at least
        // saleSpecTypeCode. With a sale type of code 2, only rows whose code is 2 or higher
        // appear.
        int saleSpecTypeCode = saleSpecType.getCode();
        if (storeSettings.enableBox && product.packingBox > 0 && PackUnit.Box.getCode() >= saleSpecTypeCode) {
            // The number of units per box. The click handlers below capture it as their step size,
            // and the spec label shows it as "xN".
            final double quantity = quantityCalculator.getPacking(this.product, PackUnit.Box);
            boxLayout.setVisibility(View.VISIBLE);
            TextView specView = (TextView) boxLayout.findViewById(R.id.tv_spec);
            boxNumberView = (TextView) boxLayout.findViewById(R.id.tv_number);
            specView.setText(specNames.get(PackUnit.Box.getLabel()) + " x" + NumericFormat.formatDouble(quantity));
            boxNumberView.setText(NumericFormat.formatDouble(cartDetail.boxNumber));

            boxLayout.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playPackSound(PackUnit.Box);
                    // In carry mode the total quantity moves by a whole box, and splitQuantity
                    // then spreads it over the package counts according to the sale type: a box of
                    // 12 takes number from 30 to 42. Otherwise addQuantity changes the box count
                    // by one and returns the new total, which is stored in number.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number += quantity;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Box, 1);
                    }
                    // Every branch ends here, so the screen and the listener always see the
                    // updated line.
                    notifyCartChanged();
                }
            });

            boxLayout.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Mirror of the plus handler: in carry mode one full box quantity is
                    // subtracted, otherwise addQuantity is called with -1.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number -= quantity;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Box, -1);
                    }
                    notifyCartChanged();
                }
            });
        }
        if (storeSettings.enableBigBag && product.packingBigBag > 0 && PackUnit.BigBag.getCode() >= saleSpecTypeCode) {
            // The number of units per big bag; it works like the box quantity above.
            final double quantity = quantityCalculator.getPacking(this.product, PackUnit.BigBag);
            bigBagLayout.setVisibility(View.VISIBLE);
            TextView specView = (TextView) bigBagLayout.findViewById(R.id.tv_spec);
            bigBagNumberView = (TextView) bigBagLayout.findViewById(R.id.tv_number);
            specView.setText(specNames.get(PackUnit.BigBag.getLabel()) + " x" + NumericFormat.formatDouble(quantity));
            bigBagNumberView.setText(NumericFormat.formatDouble(cartDetail.bigBagNumber));

            bigBagLayout.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playPackSound(PackUnit.BigBag);
                    // Same carry and non-carry handling as the box row, stepping by the big-bag
                    // quantity or by one big bag.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number += quantity;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.BigBag, 1);
                    }
                    notifyCartChanged();
                }
            });

            bigBagLayout.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Subtracts one big-bag quantity in carry mode, otherwise removes one big bag
                    // through addQuantity.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number -= quantity;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.BigBag, -1);
                    }
                    notifyCartChanged();
                }
            });
        }
        if (storeSettings.enableBag && product.packingBag > 0 && PackUnit.Bag.getCode() >= saleSpecTypeCode) {
            // The number of units per bag, used as this row's step size and in its spec label.
            final double quantity = quantityCalculator.getPacking(this.product, PackUnit.Bag);
            bagLayout.setVisibility(View.VISIBLE);
            TextView specView = (TextView) bagLayout.findViewById(R.id.tv_spec);
            bagNumberView = (TextView) bagLayout.findViewById(R.id.tv_number);
            specView.setText(specNames.get(PackUnit.Bag.getLabel()) + " x" + NumericFormat.formatDouble(quantity));
            bagNumberView.setText(NumericFormat.formatDouble(cartDetail.bagNumber));

            bagLayout.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playPackSound(PackUnit.Bag);
                    // Same handling as the other rows, stepping by the bag quantity in carry mode.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number += quantity;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Bag, 1);
                    }
                    notifyCartChanged();
                }
            });

            bagLayout.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    // Subtracts one bag quantity in carry mode, otherwise calls addQuantity with
                    // -1 for Bag.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number -= quantity;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Bag, -1);
                    }
                    notifyCartChanged();
                }
            });
        }
        // The unit row does not depend on a product packing count, and its label has no "x"
        // multiplier.
        if (storeSettings.enableUnit && PackUnit.Unit.getCode() >= saleSpecTypeCode) {
            unitLayout.setVisibility(View.VISIBLE);
            TextView specView = (TextView) unitLayout.findViewById(R.id.tv_spec);
            unitNumberView = (TextView) unitLayout.findViewById(R.id.tv_number);
            specView.setText(specNames.get(PackUnit.Unit.getLabel()));
            unitNumberView.setText(NumericFormat.formatDouble(cartDetail.unitNumber));

            unitLayout.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playPackSound(PackUnit.Unit);
                    // In carry mode a single unit is added to the total before it is split again;
                    // 30 becomes 31.
                    if (storeSettings.enableSaleNumberCarry) {
                        cartDetail.number++;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Unit, 1);
                    }
                    notifyCartChanged();
                }
            });

            unitLayout.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playSound(FeedbackType.MINUS);
                    if (storeSettings.enableSaleNumberCarry) {
                        // In carry mode a single unit is removed before the total is split again.
                        cartDetail.number--;
                        quantityCalculator.splitQuantity(cartDetail, product, saleSpecType);
                    } else {
                        cartDetail.number = quantityCalculator.addQuantity(cartDetail, product, PackUnit.Unit, -1);
                    }
                    notifyCartChanged();
                }
            });
        }
        // The spinner is cleared 500 ms later, after the rows have been bound, rather than right
        // away.
        handler.postDelayed(()->swipeRefreshLayout.setRefreshing(false),500);
        // false is passed because the packing counts were written while the rows were built.
        lazyLoad(false);
    }

    /**
     * Replaces any listener set before; passing null stops the notifications.
     */
    public void setChangeListener(CartDetailChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Returns the current line object, which after a pull-to-refresh is the one read again from
     * the database.
     */
    public CartDetail getCartDetail2() {
        return cartDetail;
    }
}
