/*
 * Supplies one page of a store's category list, which is always read from the local product
 * database. When a network connection exists and a store URL is given, loadData first asks that
 * store's API for categories and saves a non-empty reply locally. It then queries stored child
 * categories by parent id, offset and limit, and on the first page it adds synthetic entries at
 * the front. parseListData hands the emitted categories back to the list base class.
 */
package com.brivofen.oyou.presenter;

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

public class HomeCategoryPresenter extends BaseListPresenter {
    /**
     * Request passed to the latest loadData call.
     */
    ReqCategory req;

    public Observable loadData(final String storeUrl, final ReqCategory req, final boolean addCustomCategory) {
        this.req = req;
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The remote refresh is skipped when offline or when the store URL is empty, but
                // the local query below runs in every case.
                if (KFTApplication.getInstance().hasNetwork() && !StringUtils.isEmpty(storeUrl)) {
                    new StoreApi2(storeUrl).getCategories(req).subscribe(new ProgressSubscriber<ResData<CategoriesData>>(getContext()) {
                        @Override
                        protected void _onNext(ResData<CategoriesData> categoryData, int position) {
                            if (categoryData.error.code == 0) {
                                List<Category> categories = new ArrayList<>();
                                if (categoryData.data.productCategories.size() > 0) {
                                    categories.addAll(categoryData.data.productCategories);
                                    // Saved under the request's store id, which is the id the
                                    // local query below filters on.
                                    ProductDbHelper.getInstance().saveCategories(categories, req.appMallStoreId);
                                } else if (req.offset == 0) {
                                    // An empty reply clears stored categories only for the first
                                    // page, so an empty later page does not erase pages already
                                    // stored.
                                    Category.deleteAll("category");
                                }
                            }
                        }

                        @Override
                        protected void _onError(String message) {

                        }
                    });
                }

                ResData resCategory = new ResData();
                CategoriesData categoryData = new CategoriesData();
                categoryData.productCategories = ProductDbHelper.getInstance().findChildCategoriesAtOffset(req.appMallStoreId, 0l, req.parentId, req.offset, req.limit);
                // A null or empty result is replaced with a new list, so the inserts below always
                // have a list to add to.
                if (categoryData.productCategories == null || ListUtils.isEmpty(categoryData.productCategories)) {
                    categoryData.productCategories = new ArrayList<>();
                }

                // Synthetic entries go only on the first page. Each one is inserted at index 0, so
                // the last one added ends up first. With addCustomCategory true the order is All,
                // then new arrivals (sid 9998), then special price (sid 9999), then the stored
                // categories. Three stored categories give a total of 6.
                if (req.offset == 0) {
                    if (addCustomCategory) {
                        Category category = new Category();
                        category.sid = 9999;
                        category.name = getContext().getString(R.string.special_price);
                        category.iconId = R.mipmap.category_promo;
                        categoryData.productCategories.add(0, category);

                        Category category1 = new Category();
                        category1.sid = 9998;
                        category1.name = getContext().getString(R.string.new_arrive);
                        category1.iconId = R.mipmap.category_new;
                        categoryData.productCategories.add(0, category1);
                    }

                    // The All entry has no sid set, and it takes its icon path from the app logo.
                    Category category = new Category();
                    category.name = getContext().getString(R.string.all);
                    category.iconId = R.mipmap.placeholder_c;
                    category.iconPath = KFTApplication.getInstance().getAppLogoPath();
                    categoryData.productCategories.add(0, category);
                }

                // total counts the synthetic entries as well as the stored ones.
                categoryData.total = categoryData.productCategories.size();
                resCategory.data = categoryData;

                subscriber.onNext(resCategory);
            }
        });
    }

    @Override
    protected List parseListData(int _page, Object _data) {
        ResData<CategoriesData> resCategory = (ResData<CategoriesData>) _data;
        if (resCategory != null && resCategory.data != null && !ListUtils.isEmpty(resCategory.data.productCategories)) {
            return resCategory.data.productCategories;
        }

        return new ArrayList();
    }
}
