/*
 * Client-side calls for the store, cart, purchase-order, sale-order, address, coupon and
 * image-upload endpoints under /be/api. StoreService declares the Retrofit requests, and the
 * public methods of StoreApi build a parameter map from their arguments or request bean before
 * forwarding it to one StoreService method. GET calls send that map as URL query parameters. POST,
 * PUT and DELETE calls turn it into a JSON body through transferBody. addAddress and updateAddress
 * serialize a whole bean with Json2Bean, and uploadImage builds multipart parts instead. Optional
 * text fields are added only when StringUtils.isEmpty reports them non-empty, while paging values
 * are sent as they are.
 */
package com.brivofen.api;

import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.ReqAppUserSaleOrder;
import com.brivofen.api.bean.order.ReqCartDetail;
import com.brivofen.api.bean.order.ReqUserAddress;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.AppUserOrderData;
import com.brivofen.api.bean.rep.AppUserSaleOrderDetailsData;
import com.brivofen.api.bean.rep.AppUserSaleOrdersData;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.rep.CartsData;
import com.brivofen.api.bean.rep.MallStoresData;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.rep.UserAddressesData;
import com.brivofen.api.bean.rep.UserOrderData;
import com.brivofen.api.bean.rep.UserOrdersData;
import com.brivofen.api.bean.rep.UserStoresData;
import com.brivofen.api.bean.req.ReqCart;
import com.brivofen.api.bean.req.ReqCommon;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.api.bean.req.ReqUserOrder;
import com.brivofen.api.bean.req.ReqUserSaleOrder;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.core.api.Api;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.bean.Coupon;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

public class StoreApi extends Api<StoreApi.StoreService> {
    /**
     * Passes a fixed string to the Api constructor; StoreApi keeps no other state of its own
     * besides the shared instance below.
     */
    public StoreApi() {
        super("api.example");
    }

    /**
     * Marked volatile so that a thread passing the unlocked null check in getInstance also sees a
     * fully constructed StoreApi, which double-checked locking depends on.
     */
    private static volatile StoreApi instance;

    /**
     * Lazily builds the shared StoreApi. The outer null check skips locking once it exists, and
     * the inner check, inside the lock on the class, stops two threads that both saw null from
     * each creating one.
     */
    public static StoreApi getInstance() {
        if (instance == null) {
            synchronized (StoreApi.class) {
                if (instance == null) {
                    instance = new StoreApi();
                }
            }
        }
        return instance;
    }

    interface StoreService {
        //创建店铺
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/store")
        Observable<ResData<UserStore>> createStore(@Body RequestBody json);

        //根据appMallStoreIds删除店铺
        @HTTP(method = "DELETE", path = "/be/api/app/user/stores", hasBody = true)
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<ResData<UserStoresData>> deleteStores(@Body RequestBody json);

        //返回当前用户关联的店铺列表
        @GET("/be/api/app/user/stores")
        Observable<ResData<UserStoresData>> getUserStores(@QueryMap Map<String, Object> maps);

        //获取可添加的店铺列表
        @GET("/be/api/app/user/mall-stores")
        Observable<ResData<MallStoresData>> getMallStores(@QueryMap Map<String, Object> maps);

        //添加一个店铺到当前用户
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/add-store")
        Observable<ResData<UserStore>> addStore(@Body RequestBody json);

        //获取当前用户收藏的店铺最新的购物车信息
        @GET("/be/api/app/user/carts")
        Observable<ResData<CartsData>> getCarts(@QueryMap Map<String, Object> maps);

        //返回店铺的采购单信息
        @GET("/be/api/app/user/cart")
        Observable<ResData<CartData>> getCart(@QueryMap Map<String, Object> maps);

        //添加商品采购明细到店铺的进货单
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/cart/details")
        Observable<ResData<SimpleData>> addCartDetails(@Body RequestBody json);

        //删除采购单商品明细
        @HTTP(method = "DELETE", path = "/be/api/app/user/cart/details", hasBody = true)
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<ResData<SimpleData>> deleteCartDetails(@Body RequestBody json);

        //删除店铺的采购单
        @HTTP(method = "DELETE", path = "/be/api/app/user/carts/stores", hasBody = true)
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<ResData<SimpleData>> deleteCartStores(@Body RequestBody json);

        //获取采购订单列表数据
        @GET("/be/api/app/user/orders")
        Observable<ResData<UserOrdersData>> getUserOrders(@QueryMap Map<String, Object> maps);

        //购物车提交（创建采购订单）
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/cart/reload-commit")
        Observable<ResData<SimpleData>> commitCart(@Body RequestBody json);

        //采购订单详情
        @GET("/be/api/app/user/order/details")
        Observable<ResData<UserOrderData>> getUserOrderDetails(@QueryMap Map<String, Object> maps);

        /**
         * Sale orders of one store, filled by getStoreSaleOrder with storeId, hId, paging and
         * optional search and sort keys.
         */
        @GET("/be/api/app/user/store/sale/order")
        Observable<ResData<AppUserOrderData>> getStoreSaleOrder(@QueryMap Map<String, Object> maps);

        //创建用户配送地址
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/address")
        Observable<ResData<SimpleData>> addAddress(@Body RequestBody json);

        //获取用户配送地址列表
        @GET("/be/api/app/user/addresses")
        Observable<ResData<UserAddressesData>> getAddresses(@QueryMap Map<String, Object> maps);

        //保存用户配送地址
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @PUT("/be/api/app/user/address")
        Observable<ResData<SimpleData>> updateAddress(@Body RequestBody json);

        /**
         * Sale-order list, queried by getSaleOrders with a status that falls back to All.
         */
        @GET("/be/api/app/user/sale/orders")
        Observable<ResData<AppUserSaleOrdersData>> getSaleOrders(@QueryMap Map<String, Object> maps);

        //删除用户配送地址
        @HTTP(method = "DELETE", path = "/be/api/app/user/addresses", hasBody = true)
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<ResData<SimpleData>> deleteAddresses(@Body RequestBody json);

        //销售单明细列表
        @GET("/be/api/app/user/sale/details")
        Observable<ResData<AppUserSaleOrderDetailsData>> getSaleDetails(@QueryMap Map<String, Object> maps);

        //重购
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/orders/rebuy")
        Observable<ResData<SimpleData>> rebuyOrders(@Body RequestBody json);

        //根据卷码查询优惠券
        @GET("/be/api/app/user/coupon/release")
        Observable<ResData<Coupon>> getCoupon(@QueryMap Map<String, Object> maps);

        //生成订单
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/sale/order")
        Observable<ResData<SimpleData>> createSaleOrder(@Body RequestBody json);

        //添加明细
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/sale/details")
        Observable<ResData<SimpleData>> addSaleDetails(@Body RequestBody json);

        //保存销售单
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/sale/order/save-commit")
        Observable<ResData<SimpleData>> saveSaleOrder(@Body RequestBody json);

        //上传图片
        @Multipart
        @POST("/be/api/resource/image")
        Observable<ResData<ImageInfo>> uploadImage(@PartMap Map<String, RequestBody> maps, @Part("file\"; filename=\"image.jpg") RequestBody file);

        /**
         * Recommended stores, returning the same MallStoresData type as getMallStores and reached
         * through getRecommendedMallStores.
         */
        @GET("/be/api/app/user/recommended-mall-stores")
        Observable<ResData<MallStoresData>> getRecommendedMallStores(@QueryMap Map<String, Object> maps);
    }

    /**
     * Overrides Api.resetRoot by writing the given URL into the inherited BASE_URL field.
     */
    @Override
    public void resetRoot(String resetUrl) {
        BASE_URL = resetUrl;
    }

    /**
     * Adds a store by its numeric id under appMallStoreId; addStoreById posts to the same
     * add-store endpoint but keys a text value as storeId.
     */
    public Observable addStore(long appMallStoreId) {
        Map map = new HashMap();
        map.put("appMallStoreId", appMallStoreId);
        return getApiService().addStore(transferBody(map));
    }

    /**
     * Pages the detail lines of one sale order, and all three values are always sent; for example,
     * limit 20 with offset 40 asks for the third page of twenty.
     */
    public Observable getSaleDetails(long saleOrderId, int limit, int offset) {
        Map<String, Object> map = new HashMap<>();
        map.put("saleOrderId", saleOrderId);
        map.put("limit", limit);
        map.put("offset", offset);
        return getApiService().getSaleDetails(map);
    }

    /**
     * Sends the store id and the detail list, unchanged under details, as one JSON body to
     * cart/details.
     */
    public Observable addCartDetails(long appMallStoreId, List<ReqCartDetail> reqCartDetails) {
        Map map = new HashMap();
        map.put("appMallStoreId", appMallStoreId);
        map.put("details", reqCartDetails);
        return getApiService().addCartDetails(transferBody(map));
    }

    /**
     * Commits a cart to the reload-commit endpoint. The cart object supplies only the optional VAT
     * and currency fields. Store id, address id, memo, pay type and detail lines come from the
     * other arguments.
     */
    public Observable createOrder(Cart cart, long currId, long address, String memo, String payType, List<ReqCartDetail> details) {
        Map map = new HashMap();
        map.put("appMallStoreId", currId);
        map.put("appUserAddressId", address);
        map.put("memo", memo);
        map.put("payType", payType);
        // A zero VAT rate is left out of the body rather than sent as 0, so storeVatRate 0 omits
        // the key while 13 sends it.
        if (cart.storeVatRate != 0) {
            map.put("storeVatRate", cart.storeVatRate);
        }
        // Currency id, code and name travel together and only when the id is positive; an id of 0
        // or below drops all three keys.
        if (cart.currencyId > 0) {
            map.put("currencyId", cart.currencyId);
            map.put("currencyCode", cart.currencyCode);
            map.put("currencyName", cart.currencyName);
        }
        map.put("details", details);
        return getApiService().commitCart(transferBody(map));
    }

    /**
     * Builds the save-commit body field by field. id, phone, receiverName and sendingDate are
     * always put with whatever value they hold, and the text extras only when non-empty.
     */
    public Observable saveSaleOrder(ReqAppUserSaleOrder reqAppUserSale) {
        Map map = new HashMap();
        map.put("id", reqAppUserSale.id);
        map.put("phone", reqAppUserSale.phone);
        map.put("receiverName", reqAppUserSale.receiverName);
        if (!StringUtils.isEmpty(reqAppUserSale.payType)) {
            map.put("payType", reqAppUserSale.payType);
        }
        if (!StringUtils.isEmpty(reqAppUserSale.shippingType)) {
            map.put("shippingType", reqAppUserSale.shippingType);
        }
        if (!StringUtils.isEmpty(reqAppUserSale.autoNumber)) {
            map.put("autoNumber", reqAppUserSale.autoNumber);
        }
        if (!StringUtils.isEmpty(reqAppUserSale.sendingAddress)) {
            map.put("sendingAddress", reqAppUserSale.sendingAddress);
        }
        map.put("sendingDate", reqAppUserSale.sendingDate);
        if (!StringUtils.isEmpty(reqAppUserSale.sendingTimeInfo)) {
            map.put("sendingTimeInfo", reqAppUserSale.sendingTimeInfo);
        }
        if (!StringUtils.isEmpty(reqAppUserSale.sendingMemo)) {
            map.put("sendingMemo", reqAppUserSale.sendingMemo);
        }
        if (!StringUtils.isEmpty(reqAppUserSale.couponId)) {
            map.put("couponId", reqAppUserSale.couponId);
        }
        // Address ids of 0 or less count as no address and are omitted.
        if (reqAppUserSale.appUserAddressId > 0) {
            map.put("appUserAddressId", reqAppUserSale.appUserAddressId);
        }
        return getApiService().saveSaleOrder(transferBody(map));
    }

    /**
     * Unlike the map-based methods, the whole ReqUserAddress bean is serialized by Json2Bean, so
     * transferBody receives a JSON String here instead of a Map.
     */
    public Observable addAddress(ReqUserAddress userAddress) {
        String body = Json2Bean.toJsonFromBean(userAddress);
        return getApiService().addAddress(transferBody(body));
    }

    /**
     * Serializes the full UserAddress bean the same way and sends it with PUT to the
     * single-address path.
     */
    public Observable updateAddress(UserAddress userAddress) {
        String body = Json2Bean.toJsonFromBean(userAddress);
        return getApiService().updateAddress(transferBody(body));
    }

    /**
     * Only limit and offset are read from ReqCart; no other field of it reaches the query.
     */
    public Observable getCarts(ReqCart cart) {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", cart.limit);
        map.put("offset", cart.offset);
        return getApiService().getCarts(map);
    }

    /**
     * Search and sort keys are optional, but limit and offset go out on every call, so the caller
     * must have set ReqCommon's paging fields.
     */
    public Observable getAddresses(ReqCommon reqCommon) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(reqCommon.searchWord)) {
            map.put("searchWord", reqCommon.searchWord);
        }
        if (!StringUtils.isEmpty(reqCommon.orderBy)) {
            map.put("orderBy", reqCommon.orderBy);
        }
        if (!StringUtils.isEmpty(reqCommon.order)) {
            map.put("order", reqCommon.order);
        }
        map.put("limit", reqCommon.limit);
        map.put("offset", reqCommon.offset);
        return getApiService().getAddresses(map);
    }

    /**
     * storeId and hId are sent on every call along with paging, while search and sort text are
     * sent only when non-empty.
     */
    public Observable getStoreSaleOrder(ReqPurchaseOrder reqPurchaseOrder) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(reqPurchaseOrder.searchWord)) {
            map.put("searchWord", reqPurchaseOrder.searchWord);
        }
        if (!StringUtils.isEmpty(reqPurchaseOrder.orderBy)) {
            map.put("orderBy", reqPurchaseOrder.orderBy);
        }
        if (!StringUtils.isEmpty(reqPurchaseOrder.order)) {
            map.put("order", reqPurchaseOrder.order);
        }
        map.put("storeId", reqPurchaseOrder.storeId);
        map.put("hId", reqPurchaseOrder.hId);
        map.put("limit", reqPurchaseOrder.limit);
        map.put("offset", reqPurchaseOrder.offset);
        return getApiService().getStoreSaleOrder(map);
    }

    public Observable getUserOrders(ReqUserOrder reqUserOrder) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(reqUserOrder.searchWord)) {
            map.put("searchWord", reqUserOrder.searchWord);
        }
        if (!StringUtils.isEmpty(reqUserOrder.orderBy)) {
            map.put("orderBy", reqUserOrder.orderBy);
        }
        if (!StringUtils.isEmpty(reqUserOrder.order)) {
            map.put("order", reqUserOrder.order);
        }
        // The date range is all-or-nothing: a start with an empty end, or the reverse, sends
        // neither key, so no date filter applies.
        if (!StringUtils.isEmpty(reqUserOrder.startDateTime) && !StringUtils.isEmpty(reqUserOrder.endDateTime)) {
            map.put("startDateTime", reqUserOrder.startDateTime);
            map.put("endDateTime", reqUserOrder.endDateTime);
        }
        map.put("limit", reqUserOrder.limit);
        map.put("offset", reqUserOrder.offset);
        return getApiService().getUserOrders(map);
    }

    public Observable getSaleOrders(ReqUserSaleOrder reqUserSaleOrder) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(reqUserSaleOrder.searchWord)) {
            map.put("searchWord", reqUserSaleOrder.searchWord);
        }
        // An empty status becomes All, so the request always carries a status value; for example,
        // an unset status yields status=All.
        String status = StringUtils.isEmpty(reqUserSaleOrder.status) ? "All" : reqUserSaleOrder.status;
        map.put("status", status);
        map.put("limit", reqUserSaleOrder.limit);
        map.put("offset", reqUserSaleOrder.offset);
        return getApiService().getSaleOrders(map);
    }

    /**
     * This queries the mall-stores endpoint of stores that can be added, through getMallStores,
     * not the user/stores list. It applies optional search, sort, zone, class and storeId filters.
     * getUserStores2 is the method that reads the user's own stores.
     */
    public Observable getUserStores(ReqUserStore store) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(store.searchWord)) {
            map.put("searchWord", store.searchWord);
        }
        if (!StringUtils.isEmpty(store.orderBy)) {
            map.put("orderBy", store.orderBy);
        }
        if (!StringUtils.isEmpty(store.order)) {
            map.put("order", store.order);
        }
        map.put("limit", store.limit);
        map.put("offset", store.offset);
        if (!StringUtils.isEmpty(store.mallZone)) {
            map.put("mallZone", store.mallZone);
        }
        if (!StringUtils.isEmpty(store.mallClass)) {
            map.put("mallClass", store.mallClass);
        }
        if (!StringUtils.isEmpty(store.storeId)) {
            map.put("storeId", store.storeId);
        }
        return getApiService().getMallStores(map);
    }

    public Observable uploadImage(File file, Map<String, Object> params) {
        // The Retrofit part name embeds filename="image.jpg", so the file part always carries that
        // name whatever the local file is called.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        Map<String, RequestBody> map = new HashMap<>();
        // A null or empty params map simply adds no extra text parts.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // String.valueOf turns each value into text, so a null value is sent as the string
                // null and the integer 5 as 5.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(params.get(key)));
                map.put(key, requestBody);
            }
        }
       return getApiService().uploadImage(map, requestFile);
    }

    /**
     * Creates a store from an invitation code, which is the only JSON field.
     */
    public Observable createStore(String invitationCode) {
        Map map = new HashMap();
        map.put("invitationCode", invitationCode);
        return getApiService().createStore(transferBody(map));
    }

    /**
     * Removes the user's store links with a DELETE whose JSON body holds the id list under
     * appMallStoreIds.
     */
    public Observable deleteStores(List<Long> appMallStoreIds) {
        Map map = new HashMap();
        map.put("appMallStoreIds", appMallStoreIds);
        return getApiService().deleteStores(transferBody(map));
    }

    /**
     * Fetches one store's cart, with the store id as the only query parameter.
     */
    public Observable getCart(long appMallStoreId) {
        Map<String, Object> map = new HashMap<>();
        map.put("appMallStoreId", appMallStoreId);
        return getApiService().getCart(map);
    }

    /**
     * Attaches detail lines to an existing sale order, whose id is sent under saleOrderId next to
     * the details list.
     */
    public Observable addSaleDetails(long saleId, List<ReqCartDetail> details) {
        Map map = new HashMap<>();
        map.put("saleOrderId", saleId);
        map.put("details", details);
        return getApiService().addSaleDetails(transferBody(map));
    }

    /**
     * Reads one purchase order's detail page from order/details. appUserOrderId and paging are
     * always sent, and search and sort only when non-empty. Unlike getUserOrders, no date range is
     * sent.
     */
    public Observable getUserOrder(ReqUserOrder reqUserOrder) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserOrderId", reqUserOrder.appUserOrderId);
        if (!StringUtils.isEmpty(reqUserOrder.searchWord)) {
            map.put("searchWord", reqUserOrder.searchWord);
        }
        if (!StringUtils.isEmpty(reqUserOrder.orderBy)) {
            map.put("orderBy", reqUserOrder.orderBy);
        }
        if (!StringUtils.isEmpty(reqUserOrder.order)) {
            map.put("order", reqUserOrder.order);
        }
        map.put("limit", reqUserOrder.limit);
        map.put("offset", reqUserOrder.offset);
        return getApiService().getUserOrderDetails(map);
    }

    /**
     * Same optional filters as getUserStores except storeId, sent to the recommended-mall-stores
     * endpoint.
     */
    public Observable getRecommendedMallStores(ReqUserStore store) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(store.searchWord)) {
            map.put("searchWord", store.searchWord);
        }
        if (!StringUtils.isEmpty(store.orderBy)) {
            map.put("orderBy", store.orderBy);
        }
        if (!StringUtils.isEmpty(store.order)) {
            map.put("order", store.order);
        }
        map.put("limit", store.limit);
        map.put("offset", store.offset);
        if (!StringUtils.isEmpty(store.mallZone)) {
            map.put("mallZone", store.mallZone);
        }
        if (!StringUtils.isEmpty(store.mallClass)) {
            map.put("mallClass", store.mallClass);
        }
        return getApiService().getRecommendedMallStores(map);
    }

    /**
     * Text counterpart of addStore(long): the value is put as a string under storeId instead of
     * appMallStoreId.
     */
    public Observable addStoreById(String storeIdTxt) {
        Map map = new HashMap();
        map.put("storeId", storeIdTxt);
        return getApiService().addStore(transferBody(map));
    }

    /**
     * Uses the same appMallStoreIds key as deleteStores but the carts/stores endpoint, so only
     * those stores' purchase carts are deleted.
     */
    public Observable deleteCartStores(List<Long> ids) {
        Map map = new HashMap();
        map.put("appMallStoreIds", ids);
        return getApiService().deleteCartStores(transferBody(map));
    }

    /**
     * Lists the stores linked to the user from the user/stores endpoint, with optional search,
     * sort, zone and class filters.
     */
    public Observable getUserStores2(ReqUserStore reqUserStore) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(reqUserStore.searchWord)) {
            map.put("searchWord", reqUserStore.searchWord);
        }
        if (!StringUtils.isEmpty(reqUserStore.orderBy)) {
            map.put("orderBy", reqUserStore.orderBy);
        }
        if (!StringUtils.isEmpty(reqUserStore.order)) {
            map.put("order", reqUserStore.order);
        }
        if (!StringUtils.isEmpty(reqUserStore.mallZone)) {
            map.put("mallZone", reqUserStore.mallZone);
        }
        if (!StringUtils.isEmpty(reqUserStore.mallClass)) {
            map.put("mallClass", reqUserStore.mallClass);
        }
        map.put("limit", reqUserStore.limit);
        map.put("offset", reqUserStore.offset);
        // This put runs after the optional orderBy above and replaces it, so results are always
        // ordered by id; only the caller's order direction survives.
        map.put("orderBy", "id");
        return getApiService().getUserStores(map);
    }

    /**
     * The body holds only memo. Detail lines and delivery data go through addSaleDetails and
     * saveSaleOrder, each keyed by the sale order id.
     */
    public Observable createSaleOrder(String memo) {
        Map map = new HashMap();
        map.put("memo", memo);
        return getApiService().createSaleOrder(transferBody(map));
    }

    /**
     * Deletes cart lines by their own ids under the key ids, not by store.
     */
    public Observable deleteCartDetails(List<Long> ids) {
        Map map = new HashMap();
        map.put("ids", ids);
        return getApiService().deleteCartDetails(transferBody(map));
    }

    /**
     * Looks up a coupon by its code, sent as the only query parameter.
     */
    public Observable getCoupon(String couponId) {
        Map<String, Object> map = new HashMap<>();
        map.put("couponId",couponId);
        return getApiService().getCoupon(map);
    }

    /**
     * Removes delivery addresses by id list, sent in a DELETE body.
     */
    public Observable deleteAddresses(List<Long> ids) {
        Map map = new HashMap();
        map.put("ids", ids);
        return getApiService().deleteAddresses(transferBody(map));
    }

    /**
     * Sends the purchase order ids as one JSON list to the rebuy endpoint.
     */
    public Observable rebuyOrders(List<Long> appUserOrderIds) {
        Map map = new HashMap();
        map.put("appUserOrderIds", appUserOrderIds);
        return getApiService().rebuyOrders(transferBody(map));
    }
}
