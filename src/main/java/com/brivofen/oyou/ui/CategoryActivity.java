/*
 * Shows a two-pane category picker and hands the chosen category back to the caller. The left
 * frame holds the main category list and the right frame holds the subcategories of the current
 * selection. Choosing a main category, through either of the main fragment's two listeners, routes
 * to showSubCategory. That method creates the sub fragment on first use and afterwards reuses it.
 * Both fragments are built with the store URL that initViews reads. Tapping a subcategory puts it
 * in the result under "category" with RESULT_OK and closes the screen.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.bean.store.Category;
import com.brivofen.core.BaseActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.CategoriesMainFragment;
import com.brivofen.oyou.ui.fragment.CategoriesSubFragment;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.List;

public class CategoryActivity extends BaseActivity {

    @BindView(R.id.frame_left)
    FrameLayout frameLeft;

    @BindView(R.id.frame_right)
    FrameLayout frameRight;

    /**
     * Created once in initData and kept so the selection listener can mark the chosen category on
     * it.
     */
    private CategoriesMainFragment categoryMainFragment;
    /**
     * Stays null until the first selection; that null check decides whether showSubCategory
     * creates and attaches the fragment or only refreshes it.
     */
    private CategoriesSubFragment categorySubFragment;

    /**
     * Read from the application instance in initViews and passed to both fragments when they are
     * created.
     */
    String storeUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so no category is returned on this path.
                terminate(v);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.category));

        storeUrl = KFTApplication.getInstance().getStoreUrl();
    }

    /**
     * On the first call this builds the fragment, gives it the category, attaches it to the right
     * frame and wires the click listener. Later calls swap in the new category and refresh the
     * existing fragment instead of replacing it.
     */
    private void showSubCategory(Category category) {
        if (categorySubFragment == null) {
            categorySubFragment = CategoriesSubFragment.newInstance(storeUrl, false);
            categorySubFragment.setCategory(category, true);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_right, categorySubFragment)
                    .commit();
            categorySubFragment.setUserVisibleHint(true);
            categorySubFragment.setOnCategoryClickListener(new CategoriesSubFragment.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(int position, Category category) {
                    Intent intent = new Intent();
                    // The key "category" is what the caller reads the picked Category from.
                    intent.putExtra("category", category);
                    setResult(RESULT_OK, intent);
                    terminate(null);
                }
            });
        } else {
            categorySubFragment.setCategory(category, true);
            categorySubFragment.onRefresh();
        }
    }

    @Override
    protected void initData() {
        // Built here rather than in initViews so that it receives the storeUrl read there.
        categoryMainFragment = CategoriesMainFragment.newInstance(storeUrl, false);
        categoryMainFragment.setCategoryListener(new CategoriesMainFragment.CategoryListener() {
            @Override
            public void onCategorySelected(Category category) {
                categoryMainFragment.setSelectedCategory(category, false);
                showSubCategory(category);
            }

            @Override
            public void onHasChildrenChanged(boolean hasChildren) {

            }

            @Override
            public void onBannersLoaded(List<String> banners) {

            }
        });
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_left, categoryMainFragment)
                .commit();

        categoryMainFragment.setUserVisibleHint(true);
        // Starts with no category selected, so the right pane stays empty until the user picks
        // one.
        categoryMainFragment.setSelectedCategory((Category) null, false);
        // A second route into showSubCategory; unlike onCategorySelected, it does not call
        // setSelectedCategory first.
        categoryMainFragment.setOnCategorySelectListener((position, category) -> showSubCategory(category));
    }
}
