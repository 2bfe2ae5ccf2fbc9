/*
 * Fetches a user's store list straight from StoreApi, with no local caching, and unwraps
 * appMallStores from each response for BaseListPresenter.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.rep.MallStoresData;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 商家列表
 */
public class MallStoresPresenter extends BaseListPresenter {

    public Observable loadData(final ReqUserStore req) {
        return StoreApi.getInstance().getUserStores(req);
    }

    @Override
    protected List parseListData(int dataType, Object obj) {
        // Yields an empty list instead of null when the response, its data or appMallStores is
        // missing or empty.
        ResData<MallStoresData> res = (ResData<MallStoresData>)obj;
        if (res != null && res.data != null && !ListUtils.isEmpty(res.data.appMallStores)) {
            return res.data.appMallStores;
        }
        return new ArrayList();
    }
}
