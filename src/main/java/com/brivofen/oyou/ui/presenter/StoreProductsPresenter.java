/*
 * Looks up one user's cart for a mall store from the local database inside an Rx chain while a
 * loading progress is shown, and passes the result to the View's cart method; errors are dropped
 * by the empty _onError.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.core.BasePresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.DaoHelper;

import rx.Observable;
import rx.functions.Func1;

public class StoreProductsPresenter extends BasePresenter<StoreProductsPresenter.View> {

    private CartData mCartData;

    @Override
    protected void onSuccess(int requestCode, Object data) {

    }

    /**
     * Observable.just supplies a single trigger value that map ignores. The DAO lookup by
     * appUserId and appMallStoreId runs under RxSchedulers.applySchedulers, and the subscription
     * is added to getRxManage().
     */
    public void getUserCart(final long appMallStoreId, final int appUserId) {
        mCartData = new CartData();
        getRxManage().add(Observable.just("cartData").map(new Func1<String, Cart>() {
            @Override
            public Cart call(String s) {
                Cart cart = DaoHelper.getInstance().getCart(appUserId, appMallStoreId);
                return cart;
            }
        }).compose(RxSchedulers.<Cart>applySchedulers())
                .subscribe(new ProgressSubscriber<Cart>(getContext(), getContext().getString(R.string.loading)) {
                    @Override
                    protected void _onNext(Cart cart, int requestCode) {
                        getView().cart(cart);
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));

    }

    /**
     * Implemented by the screen; cart receives the Cart that getUserCart found.
     */
    public interface View {
        void cart(Cart cart);
    }
}
