/*
 * Provides a fixed list of mall zones without any network or database access. load emits one
 * response built in memory, and parseListData unwraps its records.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.bean.mallStore.MallZone;
import com.brivofen.api.bean.rep.MallZonesData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 全球商家区域列表
 */

public class MallZonesPresenter extends BaseListPresenter {

    public Observable load() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ResData res = new ResData();
                MallZonesData data = new MallZonesData();

                List<MallZone> mallZones = new ArrayList<>();
                // The first entry pairs 'Globle' with a label meaning no distinction; each of the
                // others pairs an English country name with its Chinese label.
                mallZones.add(new MallZone("Globle", "不区分"));
                mallZones.add(new MallZone("Chile", "智利"));
                mallZones.add(new MallZone("Hungary", "匈牙利"));
                mallZones.add(new MallZone("Poland", "波兰"));
                mallZones.add(new MallZone("Italy", "意大利"));
                mallZones.add(new MallZone("Spain", "西班牙"));
                mallZones.add(new MallZone("France", "法国"));
                mallZones.add(new MallZone("Germany", "德国"));
                mallZones.add(new MallZone("Croatia", "克罗地亚"));
                mallZones.add(new MallZone("Czech", "捷克"));
                mallZones.add(new MallZone("Slovakia", "斯洛伐克"));
                mallZones.add(new MallZone("Ukraine", "乌克兰"));
                mallZones.add(new MallZone("Romania", "罗马尼亚"));
                mallZones.add(new MallZone("Bulgaria", "保加利亚"));
                mallZones.add(new MallZone("Greece", "希腊"));
                mallZones.add(new MallZone("South Africa", "南非"));
                data.records = mallZones;
                // recordCount equals the list size, which is 16 for the entries above.
                data.recordCount = data.records.size();

                res.data = data;

                // A new list is built on every subscription, so callers never share one instance.
                subscriber.onNext(res);
            }
        });
    }

    @Override
    protected List parseListData(int dataType, Object obj) {
        // Returns the zone records, or a new empty list when the response, its data or the records
        // are missing or empty.
        ResData<MallZonesData> res = (ResData<MallZonesData>)obj;
        if (res != null && res.data != null && !ListUtils.isEmpty(res.data.records)) {
            return res.data.records;
        }
        return new ArrayList();
    }
}
