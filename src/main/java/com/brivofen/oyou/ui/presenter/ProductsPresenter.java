/*
 * Serves a store's product lists either straight from the server or from the local product
 * database, and turns one product's color data into SKU rows. In local mode the stored products
 * are read first and their JSON columns are parsed into skuColors and statistic. When a network is
 * present, the server list is also fetched and saved into the database. parseListData chooses
 * products or SKU rows by comparing getDataType() with the two constants.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.rep.SkuSalesData;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.ProductStatistic;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 商品列表
 */
public class ProductsPresenter extends BaseListPresenter {
    /**
     * Values compared with getDataType() in parseListData: 0 unwraps ProductsData.products and 1
     * unwraps SkuSalesData.records.
     */
    public static final int DATE_TYPE_PRODUCT = 0;
    public static final int DATE_TYPE_SKU_COLORS = 1;

    /**
     * Reads the sorted products matching req from the database and fills skuColors and statistic
     * from their stored JSON; an empty JSON string leaves that field as loaded.
     */
    private ProductsData getData(ReqProduct req) {
        ProductsData data = new ProductsData();
        data.products = ProductDbHelper.getInstance().findSortedProducts(req);
        
        if (!ListUtils.isEmpty(data.products)) {
            for (int i = 0; i < data.products.size(); i++) {
                String skuColorsJson = data.products.get(i).skuColorsJson;
                if (!StringUtils.isEmpty(skuColorsJson)) {
                    data.products.get(i).skuColors = Json2Bean.getList(skuColorsJson, SkuColor.class);
                }

                String statisticJson = data.products.get(i).statisticJson;
                if (!StringUtils.isEmpty(statisticJson)) {
                    data.products.get(i).statistic =
                            Json2Bean.getT(statisticJson, ProductStatistic.class);
                }
            }
            
            // total is set only for a non-empty result, to the number of rows read, so 20 rows
            // give 20; otherwise it keeps the value ProductsData starts with.
            data.total = data.products.size();
        }
        
        return data;
    }

    //#区分商品 sku
    public Observable getSkuData(final Product product) {
        // Emits one SkuSale per product color, copying its background color, name and sizes;
        // colors come from skuColors or, when that list is empty, from parsing skuColorsJson.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ResData res = new ResData();
                SkuSalesData data = new SkuSalesData();

                List<SkuSale> skuSaleList = new ArrayList<>();
                List<SkuColor> skuColors = product.skuColors;
                if (ListUtils.isEmpty(product.skuColors)
                        && !StringUtils.isEmpty(product.skuColorsJson)) {
                    skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
                }
                if (!ListUtils.isEmpty(skuColors)) {
                    for (int i=0; i < skuColors.size(); i++) {
                        SkuSale saleItem = new SkuSale();
                        saleItem.bgColor = skuColors.get(i).bgColor;
                        saleItem.colorName = skuColors.get(i).name;
                        saleItem.sizes = skuColors.get(i).sizes;

                        skuSaleList.add(saleItem);
                    }

                    data.records = skuSaleList;
                }

                // With no colors a single blank SkuSale is emitted, so recordCount is at least 1,
                // while three colors give 3 rows.
                if (ListUtils.isEmpty(data.records)) {
                    data.records = new ArrayList<>();
                    data.records.add(new SkuSale());
                }

                data.recordCount = data.records.size();

                res.data = data;

                subscriber.onNext(res);
            }
        });
    }

    /**
     * With isServerLoad true, the server observable for the current store URL is returned as is,
     * with no database access and no scheduler change.
     */
    public Observable loadData(boolean isServerLoad
            , final ReqProduct req) {
        if (isServerLoad) {
            StoreApi2 storeApi = new StoreApi2(KFTApplication.getInstance().getStoreUrl());
            return storeApi.getProducts(req);
        } else {
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                synchronized public void call(Subscriber<? super Object> subscriber) {
                    // res is final so the server callback below can replace its data after
                    // re-reading the database.
                    final ResData res = new ResData();
                    res.data = getData(req);

                    if (KFTApplication.getInstance().hasNetwork()) {
                        Observable mObservable;
                        ProgressSubscriber mProgressSubscriber;
                        // When the database held no products, the fetch is not passed through
                        // RxSchedulers, and a successful result is saved and re-read into
                        // res.data; the refreshed list is emitted only if that callback runs
                        // before the onNext below.
                        if (((ProductsData)res.data).total <= 0) {
                            StoreApi2 storeApi = new StoreApi2(KFTApplication.getInstance().getStoreUrl());
                            mObservable = storeApi.getProducts(req);
                            mProgressSubscriber = new ProgressSubscriber<ResData<ProductsData>>(getContext()) {
                                @Override
                                protected void _onError(String msg) {
                                }

                                @Override
                                protected void _onNext(ResData<ProductsData> resData, int dataType) {
                                    // A response with no products saves nothing and leaves
                                    // res.data as first read.
                                    if (resData.data.products.size() > 0) {
                                        ProductDbHelper.getInstance().saveProducts(resData.data.products,
                                                req.appMallStoreId);

                                        res.data = getData(req);
                                    }
                                }
                            };
                        } else {
                            // When products are already stored, the fetch runs through
                            // applySchedulers and only updates the database; the list emitted now
                            // is the one already read.
                            StoreApi2 storeApi = new StoreApi2(KFTApplication.getInstance().getStoreUrl());
                            mObservable = storeApi.getProducts(req)
                                    .compose(RxSchedulers.<ResData<ProductsData>>applySchedulers());
                            mProgressSubscriber = new ProgressSubscriber<ResData<ProductsData>>(getContext()) {
                                @Override
                                protected void _onError(String msg) {
                                }

                                @Override
                                protected void _onNext(ResData<ProductsData> resData, int dataType) {
                                    if (resData.data.products.size() > 0) {
                                        ProductDbHelper.getInstance().saveProducts(resData.data.products,
                                                req.appMallStoreId);
                                    }
                                }
                            };
                        }

                        mObservable.subscribe(mProgressSubscriber);
                    }

                    // Emits the local result, or the first-load refresh if it has already replaced
                    // it.
                    subscriber.onNext(res);
                }
            });
        }


    }

    @Override
    protected List parseListData(int dataType, Object obj) {
        // The branch depends on getDataType(), not on the dataType argument; any other type, or an
        // empty payload, yields a new empty list.
        if (getDataType() == DATE_TYPE_PRODUCT) {
            ResData<ProductsData> res = (ResData<ProductsData>)obj;
            if (res != null && res.data != null && !ListUtils.isEmpty(res.data.products)) {
                return res.data.products;
            }
        } else if (getDataType() == DATE_TYPE_SKU_COLORS) {
            ResData<SkuSalesData> res = (ResData<SkuSalesData>)obj;
            if (res != null && res.data != null && !ListUtils.isEmpty(res.data.records)) {
                return res.data.records;
            }
        }

        return new ArrayList();
    }
}
