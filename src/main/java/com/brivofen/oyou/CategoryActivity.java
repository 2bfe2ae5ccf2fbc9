/*
 * Shows a category grid inside HomeCategoryFragment under a title read from global preferences,
 * with a toggleable search bar that feeds submitted queries to the same fragment. Launch extras
 * decide what a category tap does. With forResult, it returns the category to the caller and also
 * stores it as JSON in the app-store preferences; otherwise it opens StoreActivity. Either way the
 * activity then ends. All wiring happens once in initViews, and the search listeners use the
 * fragment field assigned earlier in that method.
 */
package com.brivofen.oyou;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.fragment.HomeCategoryFragment;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.ClearEditText;

public class CategoryActivity extends BaseActivity {
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.search_bar)
    FrameLayout searchBar;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    HomeCategoryFragment categoryFragment;
    /**
     * Read from the forResult extra; it stays false when the intent or the extra is missing.
     */
    boolean forResult;
    /**
     * When true, the back arrow opens StoreActivity before closing this screen.
     */
    boolean needGoStore;
    private SharePreferenceUtils appStorePrefs;


    @Override
    public int getLayoutId() {
        return R.layout.activity_home_category;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            forResult = intent.getBooleanExtra("forResult", false);
            needGoStore = intent.getBooleanExtra("needGoStore", false);
        }
        appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();

        // When the stored AppName is empty, a fixed literal store name is shown as the title
        // instead.
        String appName = KFTApplication.getInstance().getGlobalPrefs().getString("AppName", "");
        if (StringUtils.isEmpty(appName))
            appName = "示例商店";

        tvTitle.setText(appName);

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needGoStore) {
                    UIHelper.jumpActivity(activity, StoreActivity.class);
                }

                terminate(v);
            }
        });


        // Cell size is half of the screen width minus 30dp. On a 1080px-wide screen where 30dp
        // converts to 90px, squareSize is 990 and each cell gets 495.
        int squareSize = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 30.0F);
        categoryFragment = HomeCategoryFragment.newInstance(KFTApplication.getInstance().getStoreUrl(), squareSize / 2);
        categoryFragment.setUserVisibleHint(true);
        categoryFragment.setListener(new HomeCategoryFragment.CategoryClickListener() {
            @Override
            public void onCategoryClick(int position, Category category) {
                // The category goes back in the result intent and is also saved, serialized to
                // JSON, under SELECT_CATEGORY_JSON in the app-store preferences, so it stays
                // available after this activity ends.
                if (forResult) {
                    Intent intent = new Intent();
                    intent.putExtra("category", category);
                    appStorePrefs.put("SELECT_CATEGORY_JSON", Json2Bean.toJsonFromBean(category)).commit();
                    setResult(RESULT_OK, intent);
                } else {
                    UIHelper.jumpActivity(activity, StoreActivity.class);
                }

                terminate(null);
            }
        });

        // commitAllowingStateLoss lets the replace run even if the activity state was already
        // saved, at the cost of the transaction not being kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, categoryFragment).commitAllowingStateLoss();

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                UIHelper.showSystemKeyBoard(etSearch);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                UIHelper.hideSystemKeyBoard(etSearch);
                // Closing the bar reruns the fragment search with an empty string. The text typed
                // in etSearch is not cleared here, so reopening the bar shows the last query.
                categoryFragment.search("");
            }
        });
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String value) {
                UIHelper.hideSystemKeyBoard(etSearch);
                categoryFragment.search(value);
            }
        });

    }

}
