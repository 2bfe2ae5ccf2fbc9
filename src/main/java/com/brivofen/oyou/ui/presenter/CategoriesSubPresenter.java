/*
 * Loads one page of child categories under a parent for a store, using the same server-to-database
 * refresh as the top-level category list. When a network and a store URL are available, the server
 * result is saved, together with an 'other' entry for uncategorized products. The page is then
 * read from the database. If that read finds no children and the request carries a category, that
 * category is emitted as the only entry.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.rep.CategoriesData;
import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 子层商品分类
 */

public class CategoriesSubPresenter extends BaseListPresenter {

    public Observable loadData(final String storeUrl, final ReqCategory req) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ResData res = new ResData();
                CategoriesData categoriesData = new CategoriesData();
                if (KFTApplication.getInstance().hasNetwork()
                        && !StringUtils.isEmpty(storeUrl)) {
                    StoreApi2 storeApi = new StoreApi2(storeUrl);
                    storeApi.getCategories(req)
                            .subscribe(new ProgressSubscriber<ResData<CategoriesData>>(getContext()) {
                                // Errors are ignored, and the database read below still supplies
                                // the page.
                                @Override
                                protected void _onError(String msg) {
                                }

                                @Override
                                protected void _onNext(ResData<CategoriesData> res, int dataType) {
                                    // A non-zero error code skips saving entirely.
                                    if (res.error.code == 0) {
                                        List<Category> categories = new ArrayList<>();
                                        if (res.data.productCategories.size() > 0) {
                                            categories.addAll(res.data.productCategories);
                                        }
                                        // For example, 7 uncategorized products add one entry
                                        // named by category_other with productCount 7.
                                        if (res.data.productCountWithoutCategory > 0) {  // '其它'数目
                                            Category category = new Category();
                                            category.name = CategoriesSubPresenter.this.getContext().getString(R.string.category_other);
                                            category.productCount = res.data.productCountWithoutCategory;
                                            categories.add(category);
                                        }
                                        if (categories.size() > 0) {
                                            ProductDbHelper.getInstance().saveCategories(categories,
                                                    req.appMallStoreId);
                                        }
                                    }
                                }
                            });
                }

                List<Category> records = ProductDbHelper.getInstance().findChildCategoriesAtOffset(
                        req.appMallStoreId, 0L
                        , req.parentId, req.offset, req.limit);
                // An empty child page is replaced by the request's own category, so total below
                // becomes 1.
                if (ListUtils.isEmpty(records) && req.category != null) {
                    records.add(req.category);
                }
                categoriesData.productCategories = records;
                // total is the number of rows in this page, such as 4 when four children are
                // stored for the parent at this offset.
                categoriesData.total = categoriesData.productCategories.size();

                res.data = categoriesData;

                subscriber.onNext(res);
            }
        });
    }

    @Override
    protected List parseListData(int dataType, Object obj) {
        // Returns the emitted list, or a new empty list when the response, its data or its
        // categories are missing or empty.
        ResData<CategoriesData> res = (ResData<CategoriesData>) obj;
        if (res != null && res.data != null && !ListUtils.isEmpty(res.data.productCategories)) {
            return res.data.productCategories;
        }
        return new ArrayList();
    }
}
