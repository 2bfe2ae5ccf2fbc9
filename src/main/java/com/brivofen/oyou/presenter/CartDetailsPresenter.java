/*
 * Builds a cart's detail list from local storage instead of the network. loadData wraps a
 * DaoHelper lookup by store and user in an Observable, and parseListData takes the records back
 * out of the emitted value or returns an empty list.
 */
package com.brivofen.oyou.presenter;

import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.ListUtils;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.ptutu.dao.DaoHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CartDetailsPresenter extends StoreListPresenter {

    public Observable loadData(final Cart cart, final int _page, final int _pageSize) {
        return Observable.create(new Observable.OnSubscribe<ResData<CartData>>() {

            @Override
            public void call(Subscriber<? super ResData<CartData>> subscriber) {
                ResData<CartData> resCart = new ResData<>();
                CartData cartData = new CartData();
                cartData.records = DaoHelper.getInstance().getCartDetails(cart.appMallStoreId, cart.appUserId);
                // recordCount is the size of the full result, because every matching line is sent
                // in one emission.
                cartData.recordCount = cartData.records.size();
                resCart.data = cartData;

                subscriber.onNext(resCart);
            }
        });
    }

    @Override
    protected List parseListData(int _page, Object _data) {
        ResData<CartData> resProduct = (ResData<CartData>) _data;
        // A null response, null data or an empty record list each give a new empty list, so
        // callers never get null.
        if (resProduct != null && resProduct.data != null && !ListUtils.isEmpty(resProduct.data.records)) {
            return resProduct.data.records;
        }

        return new ArrayList();
    }
}
