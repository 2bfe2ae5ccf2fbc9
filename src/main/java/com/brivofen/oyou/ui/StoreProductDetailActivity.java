package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.StoreProductSkuFragment;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * One store product: its images in the banner and its SKU rows in a StoreProductSkuFragment, whose
 * plus buttons fly a number to the cart total (editNumber). Takes the same extras as
 * SwipeProductDetailActivity: productId, currencySettings and the group price settings.
 */
public class StoreProductDetailActivity extends BaseActivity {

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.btn_edit_number)
    View editNumber;

    private SharePreferenceUtils storePrefs;
    private long mallStoreId;
    private int userId;
    private Product product;
    private CurrencySettings currencySettings;
    private String priceGroup;
    private boolean enableHelixPrice;
    private double taxRate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_product_detail;
    }

    @Override
    protected void initViews() {
        storePrefs = KFTApplication.getInstance().getAppStorePrefs();
        mallStoreId = storePrefs.getLong("mallStoreId", 0);
        userId = KFTApplication.getInstance().getLoginUserID();

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCart(v);
            }
        });

        Intent intent = getIntent();
        long productId = intent.getLongExtra("productId", 0);
        currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
        enableHelixPrice = intent.getBooleanExtra("enableHelixPrice", false);
        // As in SwipeProductDetailActivity: the customer's group wins over the default group
        // unless it is empty or "unitPrice"; with group pricing off, priceGroup stays null.
        if (intent.getBooleanExtra("enableGroupPrice", false)) {
            priceGroup = intent.getStringExtra("defPriceGroup");
            String appUserPriceGroup = intent.getStringExtra("appUserPriceGroup");
            if (!StringUtils.isEmpty(appUserPriceGroup) && !appUserPriceGroup.equalsIgnoreCase("unitPrice")) {
                priceGroup = appUserPriceGroup;
            }
        }
        // The sale tax is the user's VAT rate plus the store's default tax, when sale tax is on.
        if (storePrefs.getBoolean("appEnableSaleTax", false)) {
            taxRate = Double.parseDouble(storePrefs.getString("appUserVatRate", "0"))
                    + Double.parseDouble(storePrefs.getString("appDefaultTax", "0"));
        }

        if (productId > 0) {
            product = ProductDbHelper.getInstance().findProduct(productId, mallStoreId);
        }
        if (product == null) {
            showToast2(getString(R.string.select_pro));
            terminate(null);
            return;
        }

        showImages();

        StoreProductSkuFragment skuFragment = StoreProductSkuFragment.newInstance(product, taxRate);
        skuFragment.applyCurrencySettings(currencySettings, priceGroup, enableHelixPrice);
        skuFragment.setSkuContainer(editNumber);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, skuFragment).commit();
        skuFragment.setUserVisibleHint(true);
    }

    /**
     * The main image first, then the images of imagesJson; the placeholder when there is none.
     */
    private void showImages() {
        List<Object> imageUrls = new ArrayList<>();
        if (!StringUtils.isEmpty(product.imageUrl)) {
            imageUrls.add(product.imageUrl);
        }
        if (!StringUtils.isEmpty(product.imagesJson)) {
            product.images = Json2Bean.getList(product.imagesJson, ImageInfo.class);
            for (ImageInfo imageInfo : product.images) {
                imageUrls.add(imageInfo.staticUrl);
            }
        }
        if (ListUtils.isEmpty(imageUrls)) {
            imageUrls.add(Integer.valueOf(R.drawable.placeholder));
        }
        mBanner.setDelayTime(3000).setImages(imageUrls).setImageLoader(new BannerImageLoader()).start();
    }

    /**
     * Opens the store's cart; an empty cart only shows no_data. A cart record missing from the
     * database is first made from the cart summary, as SwipeProductDetailActivity does.
     */
    private void goCart(View v) {
        CartSummary cartSummary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
        if (cartSummary.sumNumber <= 0) {
            showToastById(R.string.no_data);
            return;
        }
        Cart cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
        if (cart == null) {
            cart = new Cart();
            if (currencySettings != null) {
                cart.currencyCode = currencySettings.entity.code;
                cart.currencyName = currencySettings.entity.name;
            }
            cart.appMallStoreId = mallStoreId;
            cart.appUserId = userId;
            cart.defaultSalePackageUnit = storePrefs.getString("DefaultSalePackageType", getString(R.string.unit));
            cart.storeName = storePrefs.getString("storeName", null);
            cart.storeUrl = storePrefs.getString("storeUrl", null);
            cart.storeLogoUrl = storePrefs.getString("storeLogoUrl", null);
            cart.total = cartSummary.total;
            cart.sumNumber = cartSummary.sumNumber;
            cart.sumPackingNumber = cartSummary.sumPackingNumber;
            cart.sumTotalPrice = cartSummary.sumTotalPrice;
            DaoHelper.getInstance().insertOrReplace(cart);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
        setResult(RESULT_OK);
        terminate(v);
    }

    /**
     * Flies the given view from its window position (start) down to the cart total, editNumber,
     * on a transparent layer over the whole window; the layer goes when the flight ends.
     */
    public void animateToCart(final View view, int[] start) {
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final LinearLayout overlay = new LinearLayout(this);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundResource(android.R.color.transparent);
        decorView.addView(overlay);
        overlay.addView(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = start[0];
        params.topMargin = start[1];
        view.setLayoutParams(params);

        int[] end = new int[2];
        editNumber.getLocationInWindow(end);

        TranslateAnimation toX = new TranslateAnimation(0, end[0] - start[0], 0, 0);
        toX.setInterpolator(new LinearInterpolator());
        toX.setFillAfter(true);
        TranslateAnimation toY = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
        toY.setInterpolator(new AccelerateInterpolator());
        toY.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(toY);
        set.addAnimation(toX);
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Removed after the animation pass, so each flight leaves no layer behind.
                decorView.post(() -> decorView.removeView(overlay));
            }
        });
        view.startAnimation(set);
    }
}
