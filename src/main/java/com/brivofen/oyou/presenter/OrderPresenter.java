/*
 * Lists the user's sale orders directly from the store API. loadData returns the request
 * Observable unchanged, and parseListData takes out its records, or returns an empty list when the
 * response, its data or the records are missing.
 */
package com.brivofen.oyou.presenter;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.rep.AppUserSaleOrdersData;
import com.brivofen.api.bean.req.ReqUserSaleOrder;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OrderPresenter extends BaseListPresenter {

    public Observable loadData(final ReqUserSaleOrder req) {
        return StoreApi.getInstance().getSaleOrders(req);
    }

    @Override
    protected List parseListData(int _page, Object _data) {
        ResData<AppUserSaleOrdersData> resProduct = (ResData<AppUserSaleOrdersData>) _data;
        if (resProduct != null && resProduct.data != null && !ListUtils.isEmpty(resProduct.data.records)) {
            return resProduct.data.records;
        }

        return new ArrayList();
    }
}
