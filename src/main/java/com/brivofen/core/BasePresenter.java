/*
 * Base presenter that sends an RxJava request and reports its result through the onSuccess and
 * onFail hooks that subclasses override. inject must run first, since it supplies the Context
 * handed to ProgressSubscriber and the view that getView returns. Each request is added to this
 * presenter's own SubscriptionManager, and onDestroy cancels all of them. The page mode of the
 * latest request is kept in mMode so the hooks can tell a first load, a refresh or a load-more
 * apart.
 */
package com.brivofen.core;

import android.content.Context;

import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.global.CoreApp;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.rx.SubscriptionManager;

import rx.Observable;

public abstract class BasePresenter<T> {

    private T mView;
    private SubscriptionManager mRxManage = new SubscriptionManager();
    private boolean mNeedCheckNet = true;
    private Context mContext;

    // 页面模式
    protected PageMode mMode = PageMode.HOME_PAGE;

    public Context getContext() {
        return mContext;
    }

    public SubscriptionManager getRxManage() {
        return mRxManage;
    }

    public T getView() {
        return mView;
    }

    /**
     * 发送请求：无网络时回调 onFail(1001)，请求前回调 onFail(2002)，出错时回调 onFail(0)
     */
    protected void requestData(Observable observable, final int requestCode, String description) {
        // This variant throws on a null observable, while the five-argument one returns silently.
        if (null == observable) {
            throw new IllegalArgumentException("no Observable");
        }

        mMode = PageMode.HOME_PAGE;

        // If the network check fails, neither the 2002 callback nor the request happens.
        if (mNeedCheckNet && !CoreApp.getInstance().hasNetwork()) {
            onFail(1001, null);
            return;
        }

        // The 2002 call comes before subscribing, so a subclass can prepare its UI before any
        // result arrives.
        onFail(2002, null);
        // Registering the subscription lets onDestroy cancel it. A response arriving later then
        // never calls onSuccess on a view that is gone.
        mRxManage.add(observable
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(mContext, description, true, requestCode) {
                    @Override
                    protected void _onError(String message) {
                        // Every error reaches onFail with code 0, whatever requestCode was, so
                        // onFail cannot tell which request failed.
                        onFail(0, message);
                    }

                    @Override
                    protected void _onNext(Object o, int code) {
                        // onSuccess receives the code that ProgressSubscriber supplies together
                        // with the response object.
                        onSuccess(code, o);
                    }
                }));
    }

    /**
     * 发送请求
     *
     * @param observable 被观察者
     * @param requestCode 请求码
     * @param showDialog 是否显示加载框
     * @param needCheckNetWork 为false时，无网络则回调 onFail(1001) 并不再请求
     */
    @SuppressWarnings("unchecked")
    protected void requestData(Observable observable, final int requestCode, boolean showDialog, PageMode pageMode, boolean needCheckNetWork) {
        if (null == observable) {
            return;
        }

        mMode = pageMode;

        if (!needCheckNetWork && !CoreApp.getInstance().hasNetwork()) {
            onFail(1001, null);
            return;
        }

        mRxManage.add(observable
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(mContext, showDialog, requestCode) {
                    @Override
                    protected void _onError(String message) {
                        onFail(0, message);
                    }

                    @Override
                    protected void _onNext(Object o, int code) {
                        onSuccess(code, o);
                    }
                }));
    }

    public void onStart() {
    }

    public void onDestroy() {
        // Only cancels subscriptions. The view and Context references stay set.
        mRxManage.unregisterAll();
    }

    /**
     * 发送成功回调
     *
     * @param requestCode 定义的类型
     * @param object 请求成功返回的对象
     */
    protected void onSuccess(int requestCode, Object object) {
    }

    /**
     * 发送失败回调
     *
     * @param requestCode 状态码
     */
    protected void onFail(int requestCode, String msg) {
    }

    @SuppressWarnings("unchecked")
    public void inject(Context context, T v) {
        this.mContext = context;
        this.mView = v;
        onStart();
    }
}
