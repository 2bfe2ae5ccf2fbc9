/*
 * Loads one page of product categories for a store, refreshing the local product database from the
 * server when possible and then emitting what the database holds. On subscribe, a server fetch
 * starts only when the application reports a network and a store URL is given. Its result, plus an
 * 'other' entry for uncategorized products, is saved through ProductDbHelper. The page is then
 * read back from the database and its image JSON is parsed into ImageInfo. parseListData unwraps
 * that list for BaseListPresenter.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.rep.CategoriesData;
import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 商品分类
 */

public class CategoriesPresenter extends BaseListPresenter {

    /**
     * Each subscription repeats the whole sequence; appMallStoreId in the request keys the save,
     * and parentId, offset and limit select the page read back.
     */
    public Observable loadData(final String storeUrl, final ReqCategory req) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (KFTApplication.getInstance().hasNetwork()
                        && !StringUtils.isEmpty(storeUrl)) {
                    StoreApi2 storeApi = new StoreApi2(storeUrl);
                    storeApi.getCategories(req)
                            .subscribe(new ProgressSubscriber<ResData<CategoriesData>>(getContext()) {
                                // Server errors are dropped, so after a failed refresh the
                                // database read below still supplies the page.
                                @Override
                                protected void _onError(String msg) {
                                }

                                @Override
                                protected void _onNext(ResData<CategoriesData> res, int dataType) {
                                    // Only a zero error code counts as success; any other code
                                    // leaves the stored categories unchanged.
                                    if (res.error.code == 0) {
                                        List<Category> categories = new ArrayList<>();
                                        if (res.data.productCategories.size() > 0) {
                                            categories.addAll(res.data.productCategories);
                                        }
                                        // Products without a category get an extra entry named by
                                        // the category_other string; for example, 5 such products
                                        // append one entry with productCount 5 after the server's
                                        // categories.
                                        if (res.data.productCountWithoutCategory > 0) {  // 其它
                                            Category category = new Category();
                                            category.name = CategoriesPresenter.this.getContext().getString(R.string.category_other);
                                            category.productCount = res.data.productCountWithoutCategory;
                                            categories.add(category);
                                        }

                                        // Nothing is saved when the server returns neither
                                        // categories nor uncategorized products.
                                        if (categories.size() > 0) {
                                            ProductDbHelper.getInstance().saveCategories(categories,
                                                    req.appMallStoreId);
                                        }
                                    }
                                }
                            });
                }

                // The database is read right after the request is started, so the emitted page
                // shows the rows stored at that moment.
                ResData res = new ResData();
                CategoriesData categoriesData = new CategoriesData();
                List<Category> records = ProductDbHelper.getInstance().findChildCategoriesAtOffset(
                        req.appMallStoreId, 0L
                        , req.parentId, req.offset, req.limit);

                if (!ListUtils.isEmpty(records)) { // 图片
                    for (int i=0; i < records.size(); i++) {
                        // Only records with a positive imageId have their imageJson parsed; the
                        // others keep the image field as loaded.
                        if (records.get(i).imageId > 0) {
                            records.get(i).image =
                                    Json2Bean.getT(records.get(i).imageJson, ImageInfo.class);
                        }
                    }
                }

                categoriesData.productCategories = records;
                // total counts this page, not all stored categories; a page of 3 rows reports
                // total 3.
                categoriesData.total = categoriesData.productCategories.size();

                res.data = categoriesData;

                subscriber.onNext(res);
            }
        });
    }

    @Override
    protected List parseListData(int dataType, Object obj) {
        // Returns the emitted categories, or a new empty list when the response, its data or the
        // list is missing or empty.
        ResData<CategoriesData> res = (ResData<CategoriesData>) obj;
        if (res != null && res.data != null && !ListUtils.isEmpty(res.data.productCategories)) {
            return res.data.productCategories;
        }
        return new ArrayList();
    }
}
