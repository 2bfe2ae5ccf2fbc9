/*
 * Tab fragment that gives BaseFragment only its cart layout through a no-argument factory; its
 * view setup and lazy data load do nothing.
 */
package com.brivofen.oyou.fragment;

import com.brivofen.core.BaseFragment;
import com.brivofen.oyou.R;

public class CartFragment extends BaseFragment {

    public static CartFragment newInstance(){
        return new CartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyLoadData() {

    }
}
