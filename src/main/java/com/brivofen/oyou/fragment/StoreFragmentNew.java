/*
 * Builds a two-pane store screen with categories on the left and products on the right, both added
 * as child fragments on the first lazy load. Selecting a category clears the product search and
 * reloads the list for that category. A category change reported by the product list moves the
 * left selection to match. Currency settings set before loading are kept and handed to the product
 * list once it exists.
 */
package com.brivofen.oyou.fragment;

import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseFragment;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.global.KFTApplication;

public class StoreFragmentNew extends BaseFragment {

    /**
     * Overwritten by each newInstance call, so it refers to the most recently created object.
     */
    public static StoreFragmentNew instance;
    private SimpleStoreFragment storeFragment;
    private SimpleCategoryFragment categoryFragment;

    private CurrencySettings currencySettings;
    private Category selectedCategory;

    /**
     * Forwarded immediately only if the product pane exists; otherwise lazyLoadData forwards the
     * stored value.
     */
    public void setCurrencySettings(CurrencySettings currencySettings) {
        this.currencySettings = currencySettings;
        if (storeFragment != null)
            storeFragment.setCurrencySettings(this.currencySettings);
    }


    public static StoreFragmentNew newInstance() {
        instance = new StoreFragmentNew();
        return instance;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void lazyLoadData() {
        // Order matters: the search is cleared and the category set before the list is emptied,
        // its decoration redone and the data reloaded.
        SimpleCategoryFragment.OnCategorySelectedListener categorySelectedListener = new SimpleCategoryFragment.OnCategorySelectedListener() {

            @Override
            public void onCategorySelected(int position, Category category) {
                if (storeFragment != null) {
                    storeFragment.setSearchWord("");
                    storeFragment.setCategoryInfo(category, null, 0);
                    storeFragment.clearList();
                    storeFragment.setupDecoration();
                    storeFragment.reload();
                }
            }
        };


        // The category pane is built with the store URL and marked visible right away.
        SimpleCategoryFragment fragment = SimpleCategoryFragment.newInstance(KFTApplication.getInstance().getStoreUrl());
        getChildFragmentManager().beginTransaction().add(R.id.left_container, fragment).commit();
        fragment.setUserVisibleHint(true);
        this.categoryFragment = fragment;
        this.categoryFragment.setCategorySelectedListener(categorySelectedListener);


        // With no selected category, the product pane starts with category id 0 and all three
        // filter values 0.
        SimpleStoreFragment storeFragment = SimpleStoreFragment.newInstance(selectedCategory == null ? 0 : selectedCategory.sid, 0, 0, 0);
        getChildFragmentManager().beginTransaction().add(R.id.right_container, storeFragment).commit();
        storeFragment.setUserVisibleHint(true);
        this.storeFragment = storeFragment;
        this.storeFragment.setCurrencySettings(currencySettings);
        this.storeFragment.setListener(new SimpleStoreFragment.StoreListener() {

            @Override
            public void onLoading(boolean loading) {
            }

            @Override
            public void onRefreshStarted() {

            }

            @Override
            public void onRefreshing(boolean isLoading) {
            }

            @Override
            public void onEmpty(boolean isEmpty) {
            }

            @Override
            public void onCategoryChanged(int categoryId) {
                if (categoryFragment != null) {
                    // The category is looked up locally by store and id; if none is found, the
                    // left selection stays unchanged.
                    Category category = ProductDbHelper.getInstance().findCategory(KFTApplication.getInstance().getAppMallStoreId(), categoryId);
                    if (category != null) {
                        categoryFragment.updateSelection(category, false);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_store;
    }


    /**
     * Searches across all products: filters are reset, and a synthetic "All" category with the app
     * logo is selected in both panes. It needs lazyLoadData to have run, because both panes are
     * created there together.
     */
    public void showCategory(String query) {
        if (storeFragment != null) {
            storeFragment.resetFilters();
            storeFragment.setSearchWord(query);
            Category category = new Category();
            category.name = getContext().getString(R.string.all);
            category.iconId = R.mipmap.placeholder_c;
            category.iconPath = KFTApplication.getInstance().getAppLogoPath();
            categoryFragment.updateSelection(category, false);
            storeFragment.setCategoryInfo(category, null, 0);
            storeFragment.selectCategory(category);
            storeFragment.setupDecoration();
        }
    }
}
