package com.brivofen.oyou.fragment;

import com.brivofen.core.BaseFragment;
import com.brivofen.oyou.R;

public class MeFragment extends BaseFragment {

    public static MeFragment newInstance(){
        return new MeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyLoadData() {

    }
}
