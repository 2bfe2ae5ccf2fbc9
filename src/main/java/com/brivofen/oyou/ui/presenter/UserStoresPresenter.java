/*
 * Builds a user's store list and picks its source by req.mallClass: Restaurant and Service lists
 * are made from mall stores, and other classes come from the user's own store records. On both
 * paths, when the device has network, a remote fetch saves successful results through DaoHelper.
 * The list is then read back from the local database with the same request, so the emitted ResData
 * reflects local data. parseListData unwraps the UserStoresData records for the base list
 * presenter.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.rep.MallStoresData;
import com.brivofen.api.bean.rep.UserStoresData;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 用户的商店列表
 */
public class UserStoresPresenter extends BaseListPresenter {

    /**
     * Returns an Observable whose body runs on each subscription and emits one
     * ResData<UserStoresData>. The synchronized call locks the OnSubscribe object, which loadData
     * creates anew on each call, so it only serializes concurrent subscriptions to the same
     * returned Observable.
     */
    public Observable loadData(final ReqUserStore req) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public synchronized void call(Subscriber<? super Object> subscriber) {

                ResData<UserStoresData> resData = new ResData<>();
                UserStoresData userStoresResult = new UserStoresData();

                // Restaurant 和 Service 类别从商城商店列表生成用户商店
                if (!StringUtils.isEmpty(req.mallClass) && (req.mallClass.equalsIgnoreCase("Restaurant") || req.mallClass.equalsIgnoreCase("Service"))) {
                    // Without network the remote step is skipped, and only mall stores already
                    // stored locally are listed.
                    if (KFTApplication.getInstance().hasNetwork()) {

                        StoreApi.getInstance().getRecommendedMallStores(req).subscribe(new ProgressSubscriber<ResData<MallStoresData>>(getContext()) {
                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(ResData<MallStoresData> result, int requestCode) {

                                // Mall stores are saved only when error.code is 0 and
                                // appMallStores is non-empty; other codes are ignored.
                                if (result.error.code == 0) {
                                    if (!ListUtils.isEmpty(result.data.appMallStores)) {
                                        DaoHelper.getInstance().saveMallStores(result.data.appMallStores);
                                    }
                                }
                            }
                        });
                    }

                    // The logged-in user's id is read once and set on every generated UserStore.
                    int appUserId = KFTApplication.getInstance().getLoginUserID();
                    List<MallStore> mallStores = DaoHelper.getInstance().getMallStores(req);
                    List<UserStore> userStoreList = new ArrayList<>();
                    for (MallStore mallStore : mallStores) {
                        UserStore userStore = new UserStore();
                        userStore.appMallStore = mallStore;
                        // toMallStore runs only after appMallStore has been set on the new
                        // UserStore.
                        userStore.toMallStore();
                        userStore.appUserId = appUserId;
                        userStoreList.add(userStore);
                    }

                    userStoresResult.records = userStoreList;
                    // On this path recordCount is always set, 0 for an empty list, unlike the
                    // other path.
                    userStoresResult.recordCount = userStoresResult.records.size();

                } else {
                    // mallZone is cleared on the caller's req before both the server query and the
                    // local getUserStores query, so both receive an empty mallZone.
                    req.mallZone = "";
                    if (KFTApplication.getInstance().hasNetwork()) {

                        StoreApi.getInstance().getUserStores2(req).subscribe(new ProgressSubscriber<ResData<UserStoresData>>(getContext()) {

                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(ResData<UserStoresData> result, int requestCode) {

                                // Records are saved only when error.code is 0, and they are passed
                                // on as received.
                                if (result.error.code == 0) {
                                    DaoHelper.getInstance().saveUserStores(result.data.records);
                                }
                            }
                        });
                    }

                    userStoresResult.records = DaoHelper.getInstance().getUserStores(req);
                    if (!ListUtils.isEmpty(userStoresResult.records)) {
                        for (UserStore userStore : userStoresResult.records) {
                            // Each record with a non-empty appMallStoreJson gets appMallStore
                            // parsed from that JSON as a MallStore; records without it are left as
                            // loaded.
                            if (!StringUtils.isEmpty(userStore.appMallStoreJson)) {
                                userStore.appMallStore = Json2Bean.getT(userStore.appMallStoreJson, MallStore.class);
                            }
                        }
                        userStoresResult.recordCount = userStoresResult.records.size();
                    }
                }

                resData.data = userStoresResult;
                subscriber.onNext(resData);
            }
        });

    }


    @Override
    protected List parseListData(int requestCode, Object response) {
        // Returns the records, or a new empty list for a null response, null data or empty
        // records.
        ResData<UserStoresData> data = (ResData<UserStoresData>) response;
        if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records))
            return data.data.records;
        return new ArrayList<UserStore>();
    }

}
