/*
 * Feeds a product list from the remote store API and can also parse SKU sales records. loadData
 * builds a StoreApi2 client for the application's current store URL and returns its product
 * request. parseListData checks the base class's data type to decide which response shape to
 * unwrap. getData is a local path: it loads sorted products from the database and rebuilds their
 * nested objects from stored JSON.
 */
package com.brivofen.oyou.presenter;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.rep.SkuSalesData;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.store.ProductStatistic;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class StorePresenter extends BaseListPresenter {
    /**
     * Values compared with getDataType() to choose the response shape in parseListData.
     */
    public static final int DATE_TYPE_PRODUCT = 0;
    public static final int DATE_TYPE_SKU_COLORS = 1;

    private ProductsData getData(ReqProduct reqProduct) {
        ProductsData data = new ProductsData();
        data.products = ProductDbHelper.getInstance().findSortedProducts(reqProduct);

        if (ListUtils.isEmpty(data.products)) {
            return data;
        }
        for (int i = 0; i < data.products.size(); i++) {

            String skuColorsJson = data.products.get(i).skuColorsJson;
            // Stored JSON is parsed only when present, and products without it keep whatever
            // skuColors and statistic they were loaded with.
            if (!StringUtils.isEmpty(skuColorsJson)) {
                data.products.get(i).skuColors = Json2Bean.getList(skuColorsJson, SkuColor.class);
            }
            String statisticJson = data.products.get(i).statisticJson;
            if (!StringUtils.isEmpty(statisticJson)) {
                data.products.get(i).statistic = Json2Bean.getT(statisticJson, ProductStatistic.class);
            }
        }
        // total is set only when products were found, because the early return above leaves it at
        // its default.
        data.total = data.products.size();
        return data;
    }

    public Observable loadData(final boolean getIfNeeded, final ReqProduct reqProduct) {
        return new StoreApi2(KFTApplication.getInstance().getStoreUrl()).getProducts(reqProduct);

    }


    @Override
    protected List parseListData(int _page, Object _data) {
        int dataType = getDataType();
        if (dataType == DATE_TYPE_PRODUCT) {
            ResData<ProductsData> resProduct = (ResData<ProductsData>) _data;
            if (resProduct != null && resProduct.data != null && !ListUtils.isEmpty(resProduct.data.products)) {
                return resProduct.data.products;
            }
        } else if (dataType == DATE_TYPE_SKU_COLORS) {
            ResData<SkuSalesData> resSkuSales = (ResData<SkuSalesData>) _data;
            if (resSkuSales != null && resSkuSales.data != null && !ListUtils.isEmpty(resSkuSales.data.records)) {
                return resSkuSales.data.records;
            }
        }


        // Any other data type, or a missing or empty payload, gives an empty list.
        return new ArrayList();
    }
}
