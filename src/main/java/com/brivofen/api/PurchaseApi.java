/*
 * Wraps the backend's purchase-order endpoints as Rx Observables. Each public method turns its
 * arguments into either a request body built by transferBody or a query map. It then calls the
 * matching method of the nested Retrofit interface returned by getApiService(). Writes go out as
 * PUT or POST with a body, and reads go out as GET with query parameters. The class holds no state
 * of its own, so its methods can be called in any order.
 */
package com.brivofen.api;

import com.brivofen.api.bean.purchase.PurchaseOrder;
import com.brivofen.api.bean.rep.PurchaseOrderDetailsData;
import com.brivofen.api.bean.rep.PurchaseOrdersData;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.req.ReqPurchase;
import com.brivofen.api.bean.req.ReqPurchaseDetail;
import com.brivofen.api.bean.req.ReqPurchaseDetails;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.core.api.Api;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

import rx.Observable;

public class PurchaseApi extends Api<PurchaseApi.PurchaseService> {
    public PurchaseApi(String BASE_URL, String token) {
        super(BASE_URL, token);
    }

    @Override
    public void resetRoot(String rootUrl) {
    }


    /**
     * The body map has exactly three keys. For example, purchaseOrderId 12, updateUnitPrice false
     * and the details list are sent together as one PUT body.
     */
    public Observable updatePurchaseOrderDetails(long poId, List<ReqPurchaseDetail> purchaseDetails, boolean updateUnitPrice) {
        Map<String, Object> params = new HashMap<>();
        params.put("purchaseOrderId", poId);
        params.put("updateUnitPrice", updateUnitPrice);
        params.put("details", purchaseDetails);
        return getApiService().updateOrderDetails(transferBody(params));
    }

    /**
     * Only username, password, currency and supplier are copied from req into the body, so no
     * other ReqPurchase field reaches the server.
     */
    public Observable importPurchaseOrder(ReqPurchase req) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", req.username);
        params.put("password", req.password);
        params.put("currency", req.currency);
        params.put("supplier", req.supplier);
        return getApiService().importOrder(transferBody(params));
    }

    /**
     * Unlike the other writes, the request bean itself is handed to transferBody, so the body is
     * built from the whole object rather than from a hand-filled map.
     */
    public Observable importPurchaseDetails(ReqPurchaseDetails req) {
        return getApiService().importOrderDetails(transferBody(req));
    }

    public Observable getPurchaseOrderDetails(ReqPurchaseOrder req) {
        Map<String, Object> params = new HashMap<>();
        // poId is left out when StringUtils.isEmpty reports it empty, while limit and offset are
        // always sent. For example, poId "" with limit 20 and offset 40 sends only
        // limit=20&offset=40.
        if (!StringUtils.isEmpty(req.poId)) {
            params.put("poId", req.poId);
        }
        params.put("limit", req.limit);
        params.put("offset", req.offset);
        return getApiService().getOrderDetails(params);
    }

    public Observable searchPurchaseOrders(String searchWord, int limit, int offset) {
        Map<String, Object> params = new HashMap<>();
        // An empty searchWord drops that key. For example, searchWord null with limit 10 and
        // offset 0 sends only limit and offset.
        if (!StringUtils.isEmpty(searchWord)) {
            params.put("searchWord", searchWord);
        }
        params.put("limit", limit);
        params.put("offset", offset);
        return getApiService().getPurchaseOrders(params);
    }

    /**
     * The purchase id travels under the key id next to the credentials, and the response is
     * decoded as a PurchaseOrder.
     */
    public Observable saveCommitPurchaseOrder(String username, String password, long purchaseId) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("id", purchaseId);
        return getApiService().saveCommitOrder(transferBody(params));
    }

    /**
     * Only the body-carrying calls declare the JSON Content-Type and Accept headers, while the GET
     * calls carry just their query maps. Every path starts with '/', so Retrofit resolves it
     * against the host of the base URL and drops any path the base URL has.
     */
    interface PurchaseService {
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @PUT("/be/api/purchase/order/details")
        Observable<ResData<SimpleData>> updateOrderDetails(@Body RequestBody body);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/purchase/order/app-import")
        Observable<ResData<PurchaseOrder>> importOrder(@Body RequestBody body);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/purchase/order/app-import-details")
        Observable<ResData<SimpleData>> importOrderDetails(@Body RequestBody body);

        @GET("/be/api/purchase/order/details")
        Observable<ResData<PurchaseOrderDetailsData>> getOrderDetails(@QueryMap Map<String, Object> maps);

        @GET("/be/api/purchase/orders")
        Observable<ResData<PurchaseOrdersData>> getPurchaseOrders(@QueryMap Map<String, Object> maps);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/purchase/order/app-save-commit")
        Observable<ResData<PurchaseOrder>> saveCommitOrder(@Body RequestBody body);
    }
}
