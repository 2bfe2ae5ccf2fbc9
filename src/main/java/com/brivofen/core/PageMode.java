package com.brivofen.core;

/**
 * 页面请求的原因：
 * 1.首次加载
 * 2.下拉刷新
 * 3.上拉加载更多
 */
public enum PageMode {
    /**
     * BasePresenter starts in HOME_PAGE, and the request overload without a mode resets to it.
     */
    HOME_PAGE,// 首次加载、全部刷新
    LOAD_MORE,// 加载更多
    RequestMode,
    REFRESH;//下拉刷新
}
