/*
 * Builds query parameters for read-only store lookups: system settings, categories, products,
 * memos and address geocoding. Each map goes to the matching GET method of the nested Retrofit
 * interface from getApiService(). Optional filters are added only when non-empty, so the server
 * sees just the keys the caller set. limit and offset are sent by the list calls, except when
 * getProducts is given productIds or tagIds. getCategories and getProducts write rewritten values
 * back into the caller's request object, so a reused request keeps them.
 */
package com.brivofen.api;

import com.brivofen.api.bean.mapquest.MapQuestGeoData;
import com.brivofen.api.bean.rep.CategoriesData;
import com.brivofen.api.bean.rep.HandyMemosData;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.req.ReqHandyMemo;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.api.Api;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public class StoreApi2 extends Api<StoreApi2.StoreService> {
    public StoreApi2(String BASE_URL) {
        // Passes only the base URL up to Api, without a token.
        super(BASE_URL);
    }

    public StoreApi2(String BASE_URL, String token) {
        super(BASE_URL, token);
    }

    @Override
    public void resetRoot(String rootUrl) {
        // Assigns the inherited BASE_URL field directly, so whether later requests use the new
        // root depends on when Api reads that field.
        BASE_URL = rootUrl;
    }

    public Observable fetchCommonSettings() {
        Map<String, Object> params = new HashMap<>();
        // The map stays empty, so the request carries no query parameters.
        return getApiService().getCommonSettings(params);
    }

    public Observable getProduct(long productId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", productId);
        return getApiService().getProductDetail(params);
    }

    public Observable getCategories(ReqCategory req) {
        Map<String, Object> params = new HashMap<>();
        // This defaulting runs before the checks below and mutates req. With orderBy null and
        // order "asc", both fields are overwritten, so the call sends orderBy=sort&order=desc and
        // req keeps those values afterwards.
        if (StringUtils.isEmpty(req.orderBy)) {
            req.orderBy = "sort";
            req.order = "desc";
        }
        if (!StringUtils.isEmpty(req.searchWord)) {
            params.put("searchWord", req.searchWord);
        }
        if (!StringUtils.isEmpty(req.orderBy)) {
            params.put("orderBy", req.orderBy);
        }
        if (!StringUtils.isEmpty(req.order)) {
            params.put("order", req.order);
        }
        // parentId, limit and offset are sent on every call, whatever their values.
        params.put("limit", req.limit);
        params.put("offset", req.offset);
        params.put("parentId", req.parentId);

        return getApiService().getCategoryList(params);

    }

    public Observable getHandyMemos(ReqHandyMemo req) {
        Map<String, Object> params = new HashMap<>();

        // type takes precedence: when it is non-empty the types key is left out, and otherwise
        // types is put in as it is.
        if (!StringUtils.isEmpty(req.type)) {
            params.put("type", req.type);
        } else {
            params.put("types", req.types);
        }
        if (!StringUtils.isEmpty(req.searchWord)) {
            params.put("searchWord", req.searchWord);
        }
        if (!StringUtils.isEmpty(req.orderBy)) {
            params.put("orderBy", req.orderBy);
        }
        if (!StringUtils.isEmpty(req.order)) {
            params.put("order", req.order);
        }
        params.put("limit", req.limit);
        params.put("offset", req.offset);

        return getApiService().getHandyMemoList(params);
    }

    public Observable getProducts(ReqProduct req) {
        Map<String, Object> params = new HashMap<>();
        // Three exclusive modes are tried in order: non-empty productIds, then non-empty tagIds,
        // then the filtered, paged listing. In the first two modes no paging or other filter is
        // sent, so productIds "3,7" sends only productIds.
        if (!StringUtils.isEmpty(req.productIds)) {
            params.put("productIds", req.productIds);
        } else if (!StringUtils.isEmpty(req.tagIds)) {
            params.put("tagIds", req.tagIds);
        } else {
            if (!StringUtils.isEmpty(req.searchWord)) {
                params.put("searchWord", req.searchWord);
            }
            if (!StringUtils.isEmpty(req.orderBy)) {
                // The comparison ignores case, so "LastUpdateTime" is rewritten to createTime too,
                // and the new value is stored back into req.
                if (req.orderBy.equalsIgnoreCase("lastUpdateTime")) {
                    req.orderBy = "createTime";
                }
                params.put("orderBy", req.orderBy);
            }
            if (!StringUtils.isEmpty(req.order)) {
                params.put("order", req.order);
            }
            params.put("limit", req.limit);
            params.put("offset", req.offset);
            // Both -1 and 0 mean no category filter, so categoryId is sent only for other values,
            // for example 5.
            if (req.categoryId != -1 && req.categoryId != 0) {
                params.put("categoryId", req.categoryId);
            }
            // Each of the three only flags is sent only when it is positive, so 0 or a negative
            // value leaves its key out.
            if (req.onlyNewArrival > 0) {
                params.put("onlyNewArrival", req.onlyNewArrival);
            }
            if (req.onlyRecommended > 0) {
                params.put("onlyRecommended", req.onlyRecommended);
            }
            if (req.onlySpecialPrice > 0) {
                params.put("onlySpecialPrice", req.onlySpecialPrice);
            }
        }
        return getApiService().getProductList(params);
    }

    public Observable getGroupSettings(String groupName) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", groupName);

        return getApiService().getGroupSettingsData(params);
    }

    /**
     * The location string is passed unchanged as the location parameter.
     */
    public Observable geocodeAddress(String location) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", "YOUR_MAPQUEST_API_KEY");
        params.put("location", location);
        return getApiService().getGeocode(params);
    }

    interface StoreService {
        @GET("/be/api/system-setting/common")
        Observable<ResData<SystemSettings>> getCommonSettings(@QueryMap Map<String, Object> maps);

        @GET("/be/api/system-setting/group-settings")
        Observable<ResData<SystemSettingsData>> getGroupSettingsData(@QueryMap Map<String, Object> maps);

        @GET("/be/api/app/store/product/categories")
        Observable<ResData<CategoriesData>> getCategoryList(@QueryMap Map<String, Object> maps);

        @GET("/be/api/app/user/products")
        Observable<ResData<ProductsData>> getProductList(@QueryMap Map<String, Object> maps);

        @GET("/be/api/app/user/product")
        Observable<ResData<Product>> getProductDetail(@QueryMap Map<String, Object> maps);

        @GET("/be/api/handy/memos")
        Observable<ResData<HandyMemosData>> getHandyMemoList(@QueryMap Map<String, Object> maps);

        /**
         * This call decodes straight into MapQuestGeoData, not the ResData envelope that the other
         * calls use.
         */
        @GET("/geocoding/v1/address")
        Observable<MapQuestGeoData> getGeocode(@QueryMap Map<String, Object> maps);
    }

}
