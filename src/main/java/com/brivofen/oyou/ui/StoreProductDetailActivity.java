package com.brivofen.oyou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.StoreProductSkuFragment;
import com.brivofen.ptutu.global.KFTApplication;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * One store product: its images in the banner and its SKU rows in a StoreProductSkuFragment.
 * Takes the extras productId and currencySettings.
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

    private Product product;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_product_detail;
    }

    @Override
    protected void initViews() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });

        Intent intent = getIntent();
        long productId = intent.getLongExtra("productId", 0);
        long mallStoreId = KFTApplication.getInstance().getAppStorePrefs().getLong("mallStoreId", 0);
        if (productId > 0) {
            product = ProductDbHelper.getInstance().findProduct(productId, mallStoreId);
        }
        if (product == null) {
            showToast2(getString(R.string.select_pro));
            terminate(null);
            return;
        }

        showImages();

        StoreProductSkuFragment skuFragment = StoreProductSkuFragment.newInstance(product, 0);
        skuFragment.applyCurrencySettings((CurrencySettings) intent.getSerializableExtra("currencySettings"), null, false);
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
     * Called by the SKU rows' plus buttons with the number view and where it starts; this screen
     * shows no flight to the cart, the rows show the new counts.
     */
    public void animateToCart(View view, int[] start) {
    }
}
