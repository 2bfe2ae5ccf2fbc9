package com.brivofen.oyou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defers lazyLoad until the view exists and the fragment is visible. Subclasses supply
 * createContentView, initViews, lazyLoad and onInvisible.
 */
public abstract class BaseLazyFragment extends Fragment{

    protected Context context;
    protected View rootView;
    private boolean viewCreated;
    protected boolean visible;
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    // the content view is created once and reused afterwards
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);
    protected abstract void initViews();
    protected abstract void lazyLoad();
    protected abstract void onInvisible();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // tryLoad calls lazyLoad only once this flag is true. Before that, visibility changes only
        // record the visible flag.
        viewCreated = true;
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The branch follows getUserVisibleHint(), not the isVisibleToUser argument.
        if (getUserVisibleHint()) {
            visible = true;
            tryLoad();
        }else {
            visible = false;
            // onInvisible runs on every hidden transition, not only the first one.
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Calls setUserVisibleHint(true) again while getUserVisibleHint() holds, so a load skipped earlier for lack of a view can
        // run here.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    // lazyLoad runs only once, when the view exists and the fragment is visible
    protected void tryLoad(){
        if (viewCreated && visible) {
            if (firstLoad) {
                lazyLoad();
                // firstLoad is cleared only after lazyLoad returns, so if lazyLoad throws, the
                // next visible transition tries it again.
                firstLoad = false;
            }
        }
    }
}
