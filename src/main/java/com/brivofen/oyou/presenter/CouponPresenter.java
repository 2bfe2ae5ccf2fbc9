/*
 * Turns a lookup of one coupon into a one-page list. Inside an Observable, loadData subscribes to
 * the store API for one coupon id, copies a successful result into a records list, and emits that
 * list wrapped in a response. parseListData unwraps the records for the list base class.
 */
package com.brivofen.oyou.presenter;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.rep.CouponsData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.ListUtils;
import com.brivofen.oyou.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CouponPresenter extends BaseListPresenter {

    public Observable loadData(final String couponId, final int _page, final int _pageSize) {
        return Observable.create(new Observable.OnSubscribe<ResData<CouponsData>>() {
            @Override
            public void call(Subscriber<? super ResData<CouponsData>> subscriber) {
                ResData<CouponsData> resCoupon = new ResData<>();
                final CouponsData couponData = new CouponsData();
                couponData.records = new ArrayList<>();

                StoreApi.getInstance().getCoupon(couponId).subscribe(new ProgressSubscriber<ResData<Coupon>>(getContext()) {
                    @Override
                    protected void _onNext(ResData<Coupon> couponResult, int position) {
                        // The coupon is added only when the error code is zero and the data is not
                        // null, so the list holds either no entries or one.
                        if (couponResult.error.code == 0) {
                            if (couponResult.data != null) {
                                couponData.records.add(couponResult.data);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
                couponData.recordCount = couponData.records.size();
                resCoupon.data = couponData;

                subscriber.onNext(resCoupon);
            }
        });

    }

    @Override
    protected List parseListData(int _page, Object _data) {
        ResData<CouponsData> couponData = (ResData<CouponsData>) _data;
        // A null response, null data or empty records give a new empty list.
        if (couponData != null && couponData.data != null && !ListUtils.isEmpty(couponData.data.records)) {
            return couponData.data.records;
        }

        return new ArrayList();
    }
}
