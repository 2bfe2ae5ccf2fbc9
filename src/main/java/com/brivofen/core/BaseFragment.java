/*
 * Base fragment that loads its data lazily. The first load runs only once the fragment is both
 * visible to the user and its activity has been created. setUserVisibleHint and onActivityCreated
 * each record their half of that condition and call lazyLoad, which runs lazyLoadData at most once
 * unless the "forceUpdate" argument is true. The root view and SubscriptionManager are created
 * once and reused, while each onCreateView creates and injects a fresh presenter.
 */
package com.brivofen.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivofen.core.rx.SubscriptionManager;
import com.brivofen.core.util.TUtil;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    private static final String TAG = BaseFragment.class.getClass().getName();

    protected SubscriptionManager rxManager;
    protected View rootView;  //布局View
    protected boolean isDataLoaded = false;//是否已被加载过一次，第二次就不再去请求数据了
    protected boolean isVisibleToUser;//是否对用户可见
    protected boolean isActivityCreated;
    protected T presenter;

    /**
     * If setUserVisibleHint(true) comes before onActivityCreated, nothing loads until
     * onActivityCreated arrives. With forceUpdate true, every later switch to visible reloads.
     */
    private void lazyLoad(boolean forceUpdate) {
        // 对用户可见且Activity已创建时才加载，已加载过的只有强制刷新时才再次加载
        if (isVisibleToUser && isActivityCreated) {
            if (!isDataLoaded || forceUpdate) {
                lazyLoadData();
                // The flag is set only after lazyLoadData returns, so an exception thrown there
                // leaves it false and the next trigger tries again.
                isDataLoaded = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused. A new presenter is still created and initViews runs
        // on every call, so initViews must cope with an already-built view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        // One SubscriptionManager serves every view of this fragment, so onDestroy releases all
        // of their subscriptions.
        if (null == rxManager) {
            rxManager = new SubscriptionManager();
        }

        presenter = TUtil.getT(this, 0);
        injectPresenter();
        initViews();

        return rootView;
    }

    protected abstract void initViews();

    protected abstract void lazyLoadData();//懒加载数据

    protected abstract int getLayoutId();

    protected void injectPresenter() {
        if (null != presenter) {
            // The presenter gets the host activity as its Context and this fragment as its view.
            presenter.inject(getActivity(), this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isActivityCreated = true;

        // The "forceUpdate" flag is read from the fragment arguments on each trigger. It defaults
        // to false when there are no arguments.
        boolean forceUpdate = getArguments() != null && getArguments().getBoolean("forceUpdate", false);
        lazyLoad(forceUpdate);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        boolean forceUpdate = getArguments() != null && getArguments().getBoolean("forceUpdate", false);
        lazyLoad(forceUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
        rxManager.unregisterAll();
    }
}
