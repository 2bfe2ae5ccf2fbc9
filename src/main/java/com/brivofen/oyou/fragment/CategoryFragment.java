/*
 * Fragment made by a static factory that hands BaseFragment the category layout; both view
 * initialization and lazy data loading are left empty.
 */
package com.brivofen.oyou.fragment;

import com.brivofen.core.BaseFragment;
import com.brivofen.oyou.R;

public class CategoryFragment extends BaseFragment {

    public static CategoryFragment newInstance(){
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyLoadData() {

    }
}
