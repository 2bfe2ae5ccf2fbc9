/*
 * Loads the data for the store list screens: carts, cart lines, user orders and purchase orders.
 * getCart, getCarts and getUserOrders share one pattern inside Observable.create. A remote
 * StoreApi call may be subscribed first, and its _onNext writes the results into the local
 * database through DaoHelper or ProductDbHelper. The method then reads the local database and
 * emits that result with onNext. getCart and getUserOrder also keep the remote response in the
 * cartData and userOrderData fields, which later steps of the same call read. parseListData turns
 * whichever response arrives into a row list, picking the response type from getDataType() and the
 * DATE_TYPE constants.
 */
package com.brivofen.oyou.ui.presenter;

import com.brivofen.api.StoreApi;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.PurchaseApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.UserOrderDetail;
import com.brivofen.api.bean.rep.AppUserOrderDetailsData;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.rep.CartsData;
import com.brivofen.api.bean.rep.ProductsData;
import com.brivofen.api.bean.rep.PurchaseOrderDetailsData;
import com.brivofen.api.bean.rep.PurchaseOrdersData;
import com.brivofen.api.bean.rep.StoreData;
import com.brivofen.api.bean.rep.UserAddressesData;
import com.brivofen.api.bean.rep.UserOrderData;
import com.brivofen.api.bean.rep.UserOrdersData;
import com.brivofen.api.bean.req.ReqCart;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.api.bean.req.ReqUserOrder;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListPresenter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class StoreListPresenter extends BaseListPresenter {

    /**
     * Values of getDataType() that parseListData maps to a response type: 1 carts, 2 cart lines, 3
     * user orders, 4 one user order's lines, 5 addresses, 6 purchase orders, 7
     * PurchaseOrderDetailsData, 8 AppUserOrderDetailsData.
     */
    public final static int DATE_TYPE_CARTS = 1;
    public final static int DATE_TYPE_CART_DETAILS = 2;
    public final static int DATE_TYPE_ORDERS = 3;
    public final static int DATE_TYPE_ORDER_DETAILS = 4;
    public final static int DATE_TYPE_ADDRESSES = 5;
    public final static int DATE_TYPE_PURCHASE_ORDERS = 6;
    public final static int DATE_TYPE_PURCHASE_ORDER_DETAILS1 = 7;
    public final static int DATE_TYPE_PURCHASE_ORDER_DETAILS2 = 8;
    /**
     * Last remote carts response, stored by the _onNext in getCarts.
     */
    private ResData<CartsData> cartsData;
    /**
     * Shared between the steps of getCart: reset to an empty ResData on each call, replaced by the
     * remote cart response, read to decide the product request, and finally given the local cart
     * lines as data before it is emitted.
     */
    private ResData<CartData> cartData;
    /**
     * Reset by getPurchaseOrders and getUserOrder; getUserOrder replaces it with the remote order
     * response, reads its productIds and emits it.
     */
    private ResData<UserOrderData> userOrderData;

    /**
     * Loads the lines of one cart. The synchronized lock covers only the reset of cartData and the
     * creation of the Observable; the body runs later, on each subscription. When fromType is
     * "cartList" in any letter case, the body first syncs cart lines and their products from the
     * server into the database. In every case it emits the lines read back from the database for
     * the cart's store and user.
     */
    public synchronized Observable getCart(final String fromType, final Cart pCart, final PackUnit defSaleSpecType) {
        cartData = new ResData<>();
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                // Prefers the stored cart with the same ID, so storeUrl, appMallStoreId and
                // appUserId come from the database when that cart exists; the caller's pCart is
                // used only when none is found.
                final Cart pCart1 = DaoHelper.getInstance().getCart(pCart.ID);
                Cart cart = pCart1;
                boolean isCartList = false;
                // A null, empty or different fromType skips the remote sync, and only local lines
                // are read.
                if (!StringUtils.isEmpty(fromType) && fromType.equalsIgnoreCase("cartList")) {
                    isCartList = true;
                }
                if (pCart1 == null) {
                    cart = pCart;
                }

                if (isCartList) {
                    // Final copy of the chosen cart, so the anonymous subscribers can reach it.
                    final Cart cart1 = cart;
                    StoreApi.getInstance().getCart(cart.appMallStoreId).subscribe(new ProgressSubscriber<ResData<CartData>>(getContext()) {
                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onNext(ResData<CartData> cartDataResData, int offset) {

                            if (cartDataResData != null && cartDataResData.data != null && !ListUtils.isEmpty(cartDataResData.data.records)) {
                                // Collects each distinct product id once. For example, lines with
                                // products 5, 7, 5 give setIds {5, 7} and productIds "5,7,", with
                                // a trailing comma.
                                Set<Long> setIds = new HashSet<>();
                                final StringBuffer stringBuffer = new StringBuffer();
                                final List<CartDetail> cartDetailList = cartDataResData.data.records;
                                if (!ListUtils.isEmpty(cartDetailList)) {
                                    // The received lines are saved for this store and user, then
                                    // removeRepeatRecord runs, then the cart is marked with flag
                                    // and written back, in that order.
                                    DaoHelper.getInstance().saveCartDetails(cart1.appMallStoreId, cart1.appUserId, cartDetailList);
                                    DaoHelper.getInstance().removeRepeatRecord(cart1.appMallStoreId, cart1.appUserId);
                                    cart1.flag = true;
                                    DaoHelper.getInstance().insertOrReplace(cart1);
                                    for (int i = 0; i < cartDetailList.size(); i++) {
                                        if (!setIds.contains(cartDetailList.get(i).productId)) {
                                            setIds.add(cartDetailList.get(i).productId);
                                            stringBuffer.append(cartDetailList.get(i).productId + ",");
                                        }
                                    }
                                }

                                cartDataResData.data.setIds = setIds;
                                cartDataResData.data.productIds = stringBuffer.toString();
                            }
                            // The product step below reads productIds from this field, so it
                            // depends on this assignment having been made.
                            cartData = cartDataResData;
                        }
                    });

                    // Products are fetched only when the cart response produced at least one
                    // product id. A refused or failed request leaves no data, and the local lines
                    // are shown.
                    if (cartData.data != null && !StringUtils.isEmpty(cartData.data.productIds)) {
                        // Products come from the cart's own storeUrl, not from the
                        // application-wide store url that getUserOrder uses.
                        StoreApi2 storeApi = new StoreApi2(cart.storeUrl);
                        ReqProduct reqProduct = new ReqProduct();
                        reqProduct.productIds = cartData.data.productIds;
                        // A limit of 9999 lets a single request return up to 9999 products for the
                        // listed ids.
                        reqProduct.limit = 9999;

                        storeApi.getProducts(reqProduct).subscribe(new ProgressSubscriber<ResData<ProductsData>>(getContext()) {
                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(ResData<ProductsData> productDataResData, int offset) {
                                if (!ListUtils.isEmpty(productDataResData.data.products)) {
                                    ProductDbHelper.getInstance().saveProducts(productDataResData.data.products, cart1.appMallStoreId);
                                    SharePreferenceUtils preferenceUtils = KFTApplication.getInstance().getAppStorePrefs();
                                    // Each unit preference defaults to false when absent; the four
                                    // flags and defSaleSpecType are applied by updateCartDetails
                                    // to this store and user's lines.
                                    final boolean appEnableBoxUnit = preferenceUtils.getBoolean("appEnableBoxUnit", false);
                                    final boolean appEnableBigBagUnit = preferenceUtils.getBoolean("appEnableBigBagUnit", false);
                                    final boolean appEnableBagUnit = preferenceUtils.getBoolean("appEnableBagUnit", false);
                                    final boolean appEnableUnitUnit = preferenceUtils.getBoolean("appEnableUnitUnit", false);
                                    DaoHelper.getInstance().updateCartDetails(appEnableBoxUnit, appEnableBigBagUnit, appEnableBagUnit, appEnableUnitUnit,
                                            cart1.appMallStoreId, cart1.appUserId, defSaleSpecType);
                                    // isSyncDetails is set and persisted only when the product
                                    // response held a non-empty list.
                                    cart1.isSyncDetails = true;
                                    DaoHelper.getInstance().insertOrReplace(cart1);
                                }
                            }
                        });
                    }
                }

                final Cart pCart2 = cart;
                CartData cartDataResult = new CartData();
                // The emitted lines always come from the database: they include what the sync
                // above stored, or only earlier stored lines when no sync ran.
                cartDataResult.records = DaoHelper.getInstance().getCartDetails(pCart2.appMallStoreId, pCart2.appUserId);
                cartDataResult.recordCount = cartDataResult.records.size();
                // Replaces the remote data, including setIds and productIds, with the local
                // result; recordCount equals the number of local lines.
                cartData.data = cartDataResult;

                subscriber.onNext(cartData);
            }
        });
    }

    /**
     * Loads one page of the user's carts. With network it first saves the server's carts locally;
     * in every case it emits the carts read from the database by appUserId, offset and limit.
     */
    public Observable getCarts(final ReqCart req) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (KFTApplication.getInstance().hasNetwork()) {
                    StoreApi.getInstance().getCarts(req).subscribe(new ProgressSubscriber<ResData<CartsData>>(getContext()) {
                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onNext(ResData<CartsData> cartDataResData, int offset) {

                            // A response with data but no records takes the else branch; a null
                            // response or null data changes nothing locally.
                            if (cartDataResData != null && cartDataResData.data != null) {
                                if (!ListUtils.isEmpty(cartDataResData.data.records)) {
                                    DaoHelper.getInstance().saveCarts(cartDataResData.data.records);
                                } else {
                                    // 服务器没有购物车记录时重置同步状态
                                    DaoHelper.getInstance().setIsSyncDetails();
                                }
                            }
                            cartsData = cartDataResData;
                        }

                    });
                }

                ResData<CartsData> cartDataResData = new ResData<>();
                CartsData cartData1 = new CartsData();
                cartData1.records = DaoHelper.getInstance().getCarts(req.appUserId, req.offset, req.limit);
                // recordCount is set only for a non-empty page; otherwise it keeps the default
                // value of CartsData.
                if (!ListUtils.isEmpty(cartData1.records)) {
                    cartData1.recordCount = cartData1.records.size();
                }
                cartDataResData.data = cartData1;
                subscriber.onNext(cartDataResData);
            }
        });
    }

    /**
     * Sends a purchase order search to the url and token carried in the request, with searchBy,
     * limit and offset, and returns that Observable directly; nothing is written to the database.
     */
    public Observable getPurchaseOrders(ReqPurchaseOrder reqPurchaseOrder) {

        userOrderData = new ResData<>();

        PurchaseApi purchaseApi = new PurchaseApi(reqPurchaseOrder.url, reqPurchaseOrder.token);
        return purchaseApi.searchPurchaseOrders(reqPurchaseOrder.searchBy, reqPurchaseOrder.limit, reqPurchaseOrder.offset);
    }

    /**
     * Loads one user order from the server, saves the products its lines refer to, and emits the
     * server response itself rather than a local copy.
     */
    public Observable getUserOrder(final ReqUserOrder userOrder) {

        userOrderData = new ResData<>();

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {

                    StoreApi.getInstance().getUserOrder(userOrder).subscribe(new ProgressSubscriber<ResData<UserOrderData>>(getContext()) {
                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onNext(ResData<UserOrderData> userOrderData1, int offset) {

                            if (userOrderData1 != null && userOrderData1.data != null && !ListUtils.isEmpty(userOrderData1.data.records)) {
                                Set<Long> setIds = new HashSet<>();
                                StringBuffer stringBuffer = new StringBuffer();
                                final List<UserOrderDetail> orderDetailList = userOrderData1.data.records;
                                // 得到需要获取商品信息的id
                                for (int i = 0; i < orderDetailList.size(); i++) {
                                    if (!setIds.contains(orderDetailList.get(i).productId)) {
                                        setIds.add(orderDetailList.get(i).productId);
                                        stringBuffer.append(orderDetailList.get(i).productId + ",");
                                    }
                                }
                                // Same distinct-id joining as in getCart; here setIds serves only
                                // to drop duplicates and is not kept on the response.
                                userOrderData1.data.productIds = stringBuffer.toString();
                            }

                            userOrderData = userOrderData1;
                        }
                    });


                    // Reads productIds from the stored response; products come from the
                    // application's store url and are saved under the order's appMallStoreId.
                    if (!StringUtils.isEmpty(userOrderData.data.productIds)) {
                        final StoreApi2 storeApi2 = new StoreApi2(KFTApplication.getInstance().getStoreUrl());
                        ReqProduct reqProduct = new ReqProduct();
                        reqProduct.productIds = userOrderData.data.productIds;
                        reqProduct.limit = 9999;

                        storeApi2.getProducts(reqProduct).subscribe(new ProgressSubscriber<ResData<ProductsData>>(getContext()) {
                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(ResData<ProductsData> productsDataResData, int offset) {

                                if (!ListUtils.isEmpty(productsDataResData.data.products)) {
                                    ProductDbHelper.getInstance().saveProducts(productsDataResData.data.products, userOrder.appMallStoreId);
                                }

                            }
                        });
                    }


                } catch (Exception e) {
                    // Any exception in the block is logged under GET_USER_ORDER and passed to
                    // onError, and the return skips onNext.
                    Logger.e("GET_USER_ORDER", e.getMessage());
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(userOrderData);
            }
        });
    }

    /**
     * Loads one page of the user's orders: with network it saves the server's orders locally, then
     * emits the orders read from the database.
     */
    public Observable getUserOrders(final ReqUserOrder req) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (KFTApplication.getInstance().hasNetwork()) {

                    StoreApi.getInstance().getUserOrders(req).subscribe(new ProgressSubscriber<ResData<UserOrdersData>>(getContext()) {
                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onNext(ResData<UserOrdersData> result, int offset) {

                            if (result != null && result.data != null && !ListUtils.isEmpty(result.data.records) && !ListUtils.isEmpty(result.data.records)) {
                                DaoHelper.getInstance().saveUserOrders(result.data.records);
                            }
                        }
                    });
                }

                ResData<UserOrdersData> resData = new ResData<>();
                UserOrdersData userOrdersResult = new UserOrdersData();
                // Turns a null or empty searchWord into "" on the caller's own req object before
                // the query.
                req.searchWord = (StringUtils.isEmpty(req.searchWord) ? "" : req.searchWord);
                // The date-range query runs only when both ends are given. For example, with only
                // startDateTime set, getUserOrders1 runs and the start is ignored.
                if (!StringUtils.isEmpty(req.startDateTime) && !StringUtils.isEmpty(req.endDateTime)) {
                    userOrdersResult.records = DaoHelper.getInstance().getUserOrders2(req.appUserId, req.offset, req.limit,
                            req.searchWord, req.startDateTime, req.endDateTime);
                } else {
                    userOrdersResult.records = DaoHelper.getInstance().getUserOrders1(req.appUserId, req.offset, req.limit, req.searchWord);
                }


                // As in getCarts, recordCount keeps its default for an empty page.
                if (!ListUtils.isEmpty(userOrdersResult.records)) {
                    userOrdersResult.recordCount = userOrdersResult.records.size();
                }
                resData.data = userOrdersResult;
                subscriber.onNext(resData);
            }
        });
    }


    /**
     * Emits a fixed StoreData with ten records, "item0" to "item9", and recordCount 10, with no
     * network or database access.
     */
    public Observable load() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ResData<StoreData> resData = new ResData<>();
                StoreData data1 = new StoreData();
                List<String> sList = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    sList.add("item" + i);
                }
                data1.records = sList;
                data1.recordCount = data1.records.size();
                resData.data = data1;

                subscriber.onNext(resData);
            }
        });
    }

    @Override
    protected List parseListData(int requestCode, Object response) {
        // The cast is chosen by getDataType(), not by requestCode. A type outside 1 to 8, a null
        // response, null data or empty records all yield a new empty list.
        int dataType = getDataType();
        if (dataType == DATE_TYPE_CARTS) {
            ResData<CartsData> data = (ResData<CartsData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        } else if (dataType == DATE_TYPE_CART_DETAILS) {
            ResData<CartData> data = (ResData<CartData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        } else if (dataType == DATE_TYPE_ORDERS) {
            ResData<UserOrdersData> data = (ResData<UserOrdersData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        } else if (dataType == DATE_TYPE_ORDER_DETAILS) {
            ResData<UserOrderData> data = (ResData<UserOrderData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        } else if (dataType == DATE_TYPE_ADDRESSES) {
            ResData<UserAddressesData> data = (ResData<UserAddressesData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        }else if (dataType == DATE_TYPE_PURCHASE_ORDER_DETAILS1) {
            ResData<PurchaseOrderDetailsData> data = (ResData<PurchaseOrderDetailsData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        } else if (dataType == DATE_TYPE_PURCHASE_ORDERS) {
            ResData<PurchaseOrdersData> data = (ResData<PurchaseOrdersData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        }  else if (dataType == DATE_TYPE_PURCHASE_ORDER_DETAILS2) {
            ResData<AppUserOrderDetailsData> data = (ResData<AppUserOrderDetailsData>) response;
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.records)) {
                return data.data.records;
            }
        }
        return new ArrayList<>();
    }


}
