/*
 * Wraps the greenDAO session from DaoManager with reads, saves and deletes for mall stores, user
 * stores, store and merchant settings, carts, cart details, memos and user orders. Every method
 * fetches the session again through DaoManager.getInstance().getSession(), so the helper keeps no
 * state besides its log tag and the singleton reference. Batch saves of server data first look up
 * each incoming row by its natural key, such as sid, user and store, or product with size and
 * color, and copy the local ID so the row is updated rather than duplicated. Cart totals, upload
 * selection and pack-unit splits are all derived from the CART and CART_DETAIL rows these methods
 * keep.
 */
package com.brivofen.ptutu.dao;

import android.database.Cursor;

import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.order.SimpleUserOrder;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.order.UserOrder;
import com.brivofen.api.bean.order.UserOrderDetail;
import com.brivofen.api.bean.req.ReqUserStore;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.dao.generate.AppMallStoreSettingsDao;
import com.brivofen.ptutu.dao.generate.CartDao;
import com.brivofen.ptutu.dao.generate.CartDetailDao;
import com.brivofen.ptutu.dao.generate.HandyMemoDao;
import com.brivofen.ptutu.dao.generate.MallStoreDao;
import com.brivofen.ptutu.dao.generate.MerchantSettingsDao;
import com.brivofen.ptutu.dao.generate.UserOrderDao;
import com.brivofen.ptutu.dao.generate.UserStoreDao;
import com.brivofen.ptutu.dao.helper.DaoManager;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 基于 ORM 的数据管理类
 *
 **/
public class DaoHelper {
    /**
     * Log tag for the catch blocks that report failures through Logger instead of rethrowing.
     */
    private String TAG = DaoHelper.class.getSimpleName();
    /**
     * Created lazily by getInstance and then shared by every caller, so the synchronized methods
     * below all lock the same object.
     */
    public static DaoHelper instance;

    /**
     * 单例
     *
     * @return
     */
    public static DaoHelper getInstance() {
        // Double-checked creation: the outer test skips the class lock once the helper exists, and
        // the inner test under the lock stops two threads that both saw null from each building a
        // helper.
        if (instance == null) {
            synchronized (DaoHelper.class) {
                if (instance == null) {
                    instance = new DaoHelper();
                }
            }
        }
        return instance;
    }

    /*************************************************************** MallStore *****************************************************/
    public List<MallStore> getMallStores(ReqUserStore req) {
        // Blank filters are turned into empty strings so the checks and the LIKE pattern below
        // never see null; this writes back into the caller's req object.
        req.searchWord = StringUtils.isEmpty(req.searchWord) ? "" : req.searchWord;
        req.mallZone = StringUtils.isEmpty(req.mallZone) ? "" : req.mallZone;
        req.mallClass = StringUtils.isEmpty(req.mallClass) ? "" : req.mallClass;

        // queryRawCreate appends this text after greenDAO's own SELECT of the MallStore columns
        // from the table aliased T, so columns must be prefixed with T; 1=1 lets every optional
        // filter begin with AND.
        StringBuffer sql = new StringBuffer(" WHERE 1=1 ");
        List<Object> args = new ArrayList<>();
        // Zone and class filters are added only when set, each with its own bound argument, which
        // keeps args in the same order as the ? markers in the SQL.
        if (!StringUtils.isEmpty(req.mallZone)) {
            sql.append(" AND T.MALL_ZONE = ? ");
            args.add(req.mallZone);
        }
        if (!StringUtils.isEmpty(req.mallClass)) {
            sql.append(" AND T.MALL_CLASS = ? ");
            args.add(req.mallClass);
        }
        // The name match is always present, so an empty search word gives the pattern %% and
        // matches every non-null store name. Limit and offset are concatenated as numbers, not
        // bound: limit 20 with offset 40 returns the third page of twenty stores, most recently
        // clicked first.
        sql.append(" AND T.STORE_NAME LIKE ? ")
                .append(" ORDER BY T.LAST_CLICK_TIME DESC ")
                .append(" LIMIT " + req.limit + " OFFSET " + req.offset);
        // Added after the optional arguments because the LIKE marker comes after the optional
        // filters in the SQL string.
        args.add("%" + req.searchWord + "%");

        return DaoManager.getInstance().getSession().getMallStoreDao()
                .queryRawCreate(sql.toString(), args.toArray())
                .list();
    }

    /**
     * Locks the shared helper so two batch saves cannot interleave their lookups and writes; the
     * whole loop runs in one greenDAO transaction, so an exception rolls back every store in the
     * batch and is only logged.
     */
    public synchronized void saveMallStores(final List<MallStore> mallStores) {
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    MallStoreDao myDao = DaoManager.getInstance().getSession().getMallStoreDao();
                    for (int i = 0; i < mallStores.size(); i++) {
                        MallStore mallStore = mallStores.get(i);
                        // Finds a stored row with the same server sid; when found, the incoming
                        // store takes its local ID, so saveInTx updates that row, and keeps its
                        // lastClickTime, so the click order used by getMallStores survives a
                        // refresh.
                        List<MallStore> users = myDao.queryBuilder()
                                .where(MallStoreDao.Properties.Sid.eq(mallStore.sid))
                                .list();
                        if (!ListUtils.isEmpty(users)) {
                            mallStore.ID = users.get(0).ID;
                            mallStore.lastClickTime = users.get(0).lastClickTime;
                        }
                        // New and existing stores alike get the current time as their update
                        // stamp.
                        mallStore.lastUpdateTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                    }
                    // saveInTx inserts the entities whose ID is still null and updates those that
                    // received an ID above.
                    myDao.saveInTx(mallStores);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
    /*************************************************************** End *****************************************************/

    /*************************************************************** UserStore *****************************************************/

    public void insertOrReplace(UserStore userStore) {
        // INSERT OR REPLACE keyed by the entity's ID; unlike saveUserStores it sets no update or
        // expiry stamp and does not flatten the nested mall store.
        DaoManager.getInstance().getSession().getUserStoreDao().insertOrReplace(userStore);
    }

    /**
     * Same query shape as getMallStores, but limited to one user and to rows whose expiry has not
     * passed yet.
     */
    public List<UserStore> getUserStores(ReqUserStore req) {
        req.searchWord = StringUtils.isEmpty(req.searchWord) ? "" : req.searchWord;
        req.mallZone = StringUtils.isEmpty(req.mallZone) ? "" : req.mallZone;
        req.mallClass = StringUtils.isEmpty(req.mallClass) ? "" : req.mallClass;

        // appUserId is concatenated into the SQL as a number, so it has no bound argument; the
        // optional filters that follow still start with AND.
        StringBuffer sql = new StringBuffer(" WHERE T.APP_USER_ID = " + req.appUserId);
        List<Object> args = new ArrayList<>();
        if (!StringUtils.isEmpty(req.mallZone)) {
            sql.append(" AND T.MALL_ZONE = ? ");
            args.add(req.mallZone);
        }
        if (!StringUtils.isEmpty(req.mallClass)) {
            sql.append(" AND T.MALL_CLASS = ? ");
            args.add(req.mallClass);
        }
        sql.append(" AND T.STORE_NAME LIKE ? ")
                .append(" AND T.EXPIRE_TIME >= ? ")
                .append(" ORDER BY T.LAST_CLICK_TIME DESC ")
                .append(" LIMIT " + req.limit + " OFFSET " + req.offset);
        args.add("%" + req.searchWord + "%");
        // Bound last to match the EXPIRE_TIME marker; expiry is compared as text with the current
        // time in yyyy-MM-dd HH:mm:ss form, where zero-padded fields make string order follow time
        // order.
        args.add(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));

        return DaoManager.getInstance().getSession().getUserStoreDao()
                .queryRawCreate(sql.toString(), args.toArray())
                .list();
    }

    /**
     * 保存用户店铺列表
     *
     * @param userStores
     */
    public synchronized void saveUserStores(final List<UserStore> userStores) {
        // The lookups and the write share one transaction under the helper lock; any exception
        // rolls back the whole batch and is only logged.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    UserStoreDao myDao = DaoManager.getInstance().getSession().getUserStoreDao();
                    // Called once per batch with 10080, so every store in the list gets the same
                    // stamps: element 0 becomes the update time and element 1 the expiry time
                    // below.
                    String[] time = KFTApplication.getInstance().getTimeAndExpire(10080);
                    for (int i = 0; i < userStores.size(); i++) {
                        UserStore userStore = userStores.get(i);
                        // The nested mall store is serialized to JSON for storage and toMallStore
                        // is called on the user store; without a nested store the JSON column is
                        // set to an empty string rather than left null.
                        if (userStore.appMallStore != null) {
                            userStore.appMallStoreJson = Json2Bean.toJsonFromBean(userStore.appMallStore);
                            userStore.toMallStore();
                        } else {
                            userStore.appMallStoreJson = "";
                        }
                        // A user store is identified by the pair of user and mall store; when a
                        // row exists, its ID and lastClickTime are carried over so saveInTx
                        // updates it and the click order is kept.
                        List<UserStore> users = myDao.queryBuilder()
                                .where(UserStoreDao.Properties.AppUserId.eq(userStore.appUserId),
                                        UserStoreDao.Properties.AppMallStoreId.eq(userStore.appMallStoreId))
                                .list();
                        if (!ListUtils.isEmpty(users)) {
                            userStore.ID = users.get(0).ID;
                            userStore.lastClickTime = users.get(0).lastClickTime;
                        }
                        userStore.lastUpdateTime = time[0];//更新时间
                        userStore.expireTime = time[1];//过期时间
                    }
                    myDao.saveInTx(userStores);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 删除一个用户店铺
     *
     * @param userStore
     */
    public void removeUserStore(UserStore userStore) {
        // Deletes by the entity's key, so the object passed in must carry the ID of a stored row.
        DaoManager.getInstance().getSession().getUserStoreDao().delete(userStore);
    }
    /*************************************************************** End *****************************************************/

    /*************************************************************** AppMallStoreSettings *****************************************************/

    /**
     * 获取一个store的商品排序显示配置
     *
     * @param appMallStoreId
     * @return
     */
    public AppMallStoreSettings getAppMallStoreSettings(long appMallStoreId) {
        // limit(1) keeps unique from throwing when several rows share the store id; no row gives
        // null, and any other failure is also turned into null.
        try {
            return DaoManager.getInstance().getSession().getAppMallStoreSettingsDao()
                    .queryBuilder()
                    .where(AppMallStoreSettingsDao.Properties.AppMallStoreId.eq(appMallStoreId))
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the settings row by the entity's key.
     */
    public void delete(AppMallStoreSettings settings) {
        DaoManager.getInstance().getSession().getAppMallStoreSettingsDao().delete(settings);
    }

    /**
     * 保存或更新Store的排序配置
     *
     * @param entity
     */
    public void insertOrReplace(AppMallStoreSettings entity) {
        // lastUpdateTime is formatted before the calendar is changed, so it records the current
        // minute while expireTime below records the changed calendar.
        Calendar calendar = Calendar.getInstance();
        entity.lastUpdateTime = DateUtil.date2Str(calendar, "yyyy-MM-dd HH:mm");
        calendar.set(Calendar.MINUTE, 10080);//过期时间
        entity.expireTime = DateUtil.date2Str(calendar, "yyyy-MM-dd HH:mm");
        DaoManager.getInstance().getSession().getAppMallStoreSettingsDao().insertOrReplace(entity);
    }

    /*************************************************************** End *****************************************************/

    /*************************************************************** MerchantSettings *****************************************************/

    /**
     * 获取商家币种显示配置
     *
     * @param appUserId
     * @param currencyUrl
     * @return
     */
    public MerchantSettings getMerchantSettings(long appUserId, String currencyUrl) {
        // Matches on both the user and the currency URL; a missing row and a query error both
        // return null, so callers cannot tell the two apart.
        try {
            return DaoManager.getInstance().getSession().getMerchantSettingsDao()
                    .queryBuilder()
                    .where(MerchantSettingsDao.Properties.AppUserId.eq(appUserId),
                            MerchantSettingsDao.Properties.Url.eq((Object) currencyUrl))
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every stored currency setting for the user, or an empty list when there are none.
     */
    public List<MerchantSettings> getMerchantSettings(long appUserId) {
        return DaoManager.getInstance().getSession().getMerchantSettingsDao()
                .queryBuilder()
                .where(MerchantSettingsDao.Properties.AppUserId.eq(appUserId))
                .list();
    }

    /**
     * Deletes the merchant setting by the entity's key.
     */
    public void delete(MerchantSettings entity) {
        DaoManager.getInstance().getSession().getMerchantSettingsDao().delete(entity);
    }

    /**
     * 保存或更新商家币种显示配置
     *
     * @param entity
     */
    public void insertOrReplace(MerchantSettings entity) {
        Calendar calendar = Calendar.getInstance();
        // The update stamp is taken before the calendar is moved, so it holds now while expireTime
        // holds the later date; both are kept to the minute.
        entity.lastUpdateTime = DateUtil.date2Str(calendar, "yyyy-MM-dd HH:mm");
        // This adds ten days to the current date and keeps the current time.
        calendar.add(Calendar.DATE, 10);//过期时间
        entity.expireTime = DateUtil.date2Str(calendar, "yyyy-MM-dd HH:mm");
        DaoManager.getInstance().getSession().getMerchantSettingsDao().insertOrReplace(entity);
    }
    /*************************************************************** End *****************************************************/

    /*************************************************************** Cart *****************************************************/

    public Cart getCart(long appUserId, long appMallStoreId) {
        // limit(1) keeps unique from throwing when the same user and store pair has more than one
        // cart row; the result is null when there is none.
        return DaoManager.getInstance().getSession().getCartDao()
                .queryBuilder()
                .where(CartDao.Properties.AppUserId.eq(appUserId),
                        CartDao.Properties.AppMallStoreId.eq(appMallStoreId))
                .limit(1)
                .unique();
    }

    /**
     * Finds a cart by primary key through a query, returning null when no row has that ID.
     */
    public Cart getCart(long id) {
        return DaoManager.getInstance().getSession().getCartDao()
                .queryBuilder()
                .where(CartDao.Properties.ID.eq(id))
                .limit(1)
                .unique();
    }

    /**
     * Used for local edits, so uploadTime and isSyncDetails keep whatever values the cart already
     * had.
     */
    public void insertOrReplace(Cart cart) {
        insertOrReplace(cart, false);
    }

    /**
     * 保存或更新购物车
     *
     * @param cart
     */
    public void insertOrReplace(Cart cart, boolean isFromServer) {
        // Every save refreshes lastUpdateTime, which getUploadCarts compares with uploadTime to
        // decide whether the cart is sent again.
        cart.lastUpdateTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        // A cart that came from the server gets uploadTime equal to the new lastUpdateTime and its
        // details marked synced, so getNeedUploadCarts, which looks for IS_SYNC_DETAILS = 0, does
        // not select it.
        if (isFromServer) {
            cart.uploadTime = cart.lastUpdateTime;
            cart.isSyncDetails = true;
        }
        DaoManager.getInstance().getSession().getCartDao().insertOrReplace(cart);
    }

    /**
     * Both deletes run straight in SQL; executeDeleteWithoutDetachingEntities removes the rows but
     * does not detach Cart or CartDetail objects already loaded into the session's cache.
     */
    public void removeCart(long appUserId, long appMallStoreId) {
        //清除购物车
        DaoManager.getInstance().getSession().getCartDao()
                .queryBuilder()
                .where(CartDao.Properties.AppUserId.eq(appUserId),
                        CartDao.Properties.AppMallStoreId.eq(appMallStoreId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        //清除购物车明细
        DaoManager.getInstance().getSession().getCartDetailDao()
                .queryBuilder()
                .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                        CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes the cart row by its key; when asked, it also removes every detail row of the cart's
     * user and store pair, matched by those ids rather than by the cart's ID.
     */
    public void removeCart(Cart cart, boolean isRemoveCartDetail) {
        DaoManager.getInstance().getSession().getCartDao().delete(cart);
        if (isRemoveCartDetail) {
            //清除购物车明细
            DaoManager.getInstance().getSession().getCartDetailDao()
                    .queryBuilder()
                    .where(CartDetailDao.Properties.AppUserId.eq(cart.appUserId),
                            CartDetailDao.Properties.AppMallStoreId.eq(cart.appMallStoreId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Deletes a single detail row by the entity's key; the cart header is not changed.
     */
    public void removeCartDetail(CartDetail cartDetail) {
        DaoManager.getInstance().getSession().getCartDetailDao().delete(cartDetail);
    }

    /**
     * Pages through a user's carts; no ORDER BY is set, so the order of rows across pages is
     * whatever SQLite returns.
     */
    public List<Cart> getCarts(long appUserId, int offset, int limit) {
        return DaoManager.getInstance().getSession().getCartDao()
                .queryBuilder()
                .where(CartDao.Properties.AppUserId.eq(appUserId))
                .offset(offset)
                .limit(limit)
                .list();
    }

    /**
     * @param appUserId
     */
    public void clearCarts(long appUserId) {
        //清除购物车
        DaoManager.getInstance().getSession().getCartDao()
                .queryBuilder()
                .where(CartDao.Properties.AppUserId.eq(appUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        //清除购物车明细
        DaoManager.getInstance().getSession().getCartDetailDao()
                .queryBuilder()
                .where(CartDetailDao.Properties.AppUserId.eq(appUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 清除缓存的购物车
     *
     * @param appUserId
     * @param appMallStoreId
     */
    public void clearCartDetails(long appUserId, long appMallStoreId) {
        // Removes only the detail rows of one user and store; the cart header row is kept, unlike
        // removeCart.
        DaoManager.getInstance().getSession().getCartDetailDao()
                .queryBuilder()
                .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                        CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * The new CartSummary is returned even when the query fails, so callers get an object with
     * default fields instead of null.
     */
    public CartSummary getCartSummary(long appMallStoreId, long appUserId) {
        CartSummary cartSummary = new CartSummary();
        try {
            // Aggregates every CART_DETAIL row of the store and user, and the column order here
            // fixes the cursor indices read below. Two details of 3 at 2.5 and 4 at 1.0 give
            // sumNumber 7, totalPrice 11.5 and count 2. CURRENCY_TYPE is not aggregated, so SQLite
            // reports it from one of the rows.
            String sql = "select sum(NUMBER) as sumNumber" +
                    ",sum(number*SO_PRICE) as totalPrice" +
                    ",count(*) as count" +
                    ",sum(PACKING_NUMBER) as packingNumber" +
                    ",CURRENCY_TYPE " +
                    ",sum(BOX_NUMBER) as sumBoxNumber" +
                    ",sum(BIG_BAG_NUMBER) as sumBigBagNumber" +
                    ",sum(BAG_NUMBER) as sumBagNumber" +
                    ",sum(UNIT_NUMBER) as sumUnitNumber" +
                    " from CART_DETAIL" +
                    " where APP_MALL_STORE_ID=" + appMallStoreId + " and APP_USER_ID=" + appUserId;

            Cursor cursor = DaoManager.getInstance().getSession().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                try {
                    // An aggregate query yields one row even when no details match; in that case
                    // count is 0 and the sums come back NULL.
                    if (cursor.moveToFirst()) {
                        cartSummary.sumNumber = cursor.getDouble(0);
                        cartSummary.sumTotalPrice = cursor.getDouble(1);
                        cartSummary.total = cursor.getInt(2);
                        cartSummary.sumPackingNumber = cursor.getDouble(3);
                        cartSummary.currencyType = cursor.getString(4);

                        cartSummary.sumBoxNumber = cursor.getDouble(5);
                        cartSummary.sumBigBagNumber = cursor.getDouble(6);
                        cartSummary.sumBagNumber = cursor.getDouble(7);
                        cartSummary.sumUnitNumber = cursor.getDouble(8);

                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return cartSummary;
    }

    /**
     * 转换购物车明细打包单位
     *
     * @param isUsedBox
     * @param isUsedBigBag
     * @param isUsedBag
     * @param isUsedUnit
     * @param cartDetail   顾你购物车明细
     * @param product      对应商品
     * @param toPackUnit   需要转换成的打包单位
     * @return
     */
    public CartDetail transfer(boolean isUsedBox, boolean isUsedBigBag, boolean isUsedBag, boolean isUsedUnit, CartDetail cartDetail, Product product, PackUnit toPackUnit) {
        // The split runs on the absolute quantity and each tier count is negated afterwards, so
        // -10 splits the same way as 10 and every count comes out negative.
        double number = cartDetail.number;
        boolean isNegative = number < 0;//是否是负数
        number = Math.abs(number);

        // A zero quantity clears all four tier counts; only a positive amount is split.
        if (number > 0) {
            // A tier is filled only when the target unit's code is not above that tier's code, so
            // which tiers a target admits follows the code order defined in PackUnit.
            int level = toPackUnit.getCode();
            double unit = number;//每一个单位的数量
            Double remainder;
            // Whole boxes of packingBox units are taken first and the remainder moves to the next
            // tier: number 25 with packingBox 10 gives boxNumber 2 and 5 units left.
            if (isUsedBox && product.packingBox > 0 && level <= PackUnit.Box.getCode()) {
                cartDetail.boxNumber = Math.floor((number / product.packingBox));
                if (isNegative) {
                    cartDetail.boxNumber = -cartDetail.boxNumber;
                }
                //余数，例如10袋 = (1箱)+余数(5袋)
                remainder = number % product.packingBox;
                unit = remainder;
            } else {
                // When boxes are off, the product has no box size or the target is above the box
                // level, the full quantity passes on and the box count is cleared.
                unit = number;
                cartDetail.boxNumber = 0;
            }

            // unit > 0 stops a tier from being filled once earlier tiers used up the whole
            // quantity. The same floor-and-remainder step then uses the big bag size: 5 left with
            // packingBigBag 2 gives bigBagNumber 2 and 1 left.
            if (isUsedBigBag && unit > 0 && product.packingBigBag > 0 && level <= PackUnit.BigBag.getCode()) {
                cartDetail.bigBagNumber = Math.floor((unit / product.packingBigBag));
                if (isNegative) {
                    cartDetail.bigBagNumber = -cartDetail.bigBagNumber;
                }
                remainder = unit % product.packingBigBag;
                unit = remainder;
            } else {
                cartDetail.bigBagNumber = 0;
            }

            // The bag tier repeats the step: the remaining 1 with packingBag 1 gives bagNumber 1
            // and leaves 0, so the unit tier below is cleared.
            if (isUsedBag && unit > 0 && product.packingBag > 0 && level <= PackUnit.Bag.getCode()) {
                cartDetail.bagNumber = Math.floor((unit / product.packingBag));
                if (isNegative) {
                    cartDetail.bagNumber = -cartDetail.bagNumber;
                }
                remainder = unit % product.packingBag;
                unit = remainder;
            } else {
                cartDetail.bagNumber = 0;
            }

            // Whatever remains after the larger tiers is kept as loose units without rounding, so
            // a fractional quantity can show here; when units are off, that remainder is not kept
            // in any tier count, while number itself is unchanged.
            if (isUsedUnit && unit > 0 && level <= PackUnit.Unit.getCode()) {
                cartDetail.unitNumber = unit;
                if (isNegative) {
                    cartDetail.unitNumber = -cartDetail.unitNumber;
                }
            } else {
                cartDetail.unitNumber = 0;
            }
        } else {
            cartDetail.boxNumber = 0;
            cartDetail.bigBagNumber = 0;
            cartDetail.bagNumber = 0;
            cartDetail.unitNumber = 0;
        }
        // packingNumber holds only the count in the target unit, and any target other than Box,
        // BigBag or Bag maps to unitNumber; for target Box it is boxNumber alone, without what
        // sits in smaller tiers.
        cartDetail.packingNumber = toPackUnit == PackUnit.Box ? cartDetail.boxNumber :
                (toPackUnit == PackUnit.BigBag ? cartDetail.bigBagNumber :
                        (toPackUnit == PackUnit.Bag ? cartDetail.bagNumber : cartDetail.unitNumber));

        // Each converted detail is written at once through saveOrUpdateCartDetail, which also
        // normalizes color and size and rebuilds the sku before insertOrReplace.
        getInstance().saveOrUpdateCartDetail(cartDetail);
        return cartDetail;
    }

    /**
     * Selects carts that need sending: changed at or after their last upload, flagged by saveCarts
     * as differing from the server, or never uploaded (null or empty uploadTime). Times compare as
     * text, and at most 100 carts come back per call, latest change first.
     */
    public List<Cart> getUploadCarts() {
        StringBuffer sql = new StringBuffer(" WHERE 1 = 1 ");
        sql.append(" AND (T.LAST_UPDATE_TIME >= T.UPLOAD_TIME ")
                .append(" OR T.FLAG = 1 OR T.UPLOAD_TIME IS NULL OR T.UPLOAD_TIME ='')")
                .append(" ORDER BY T.LAST_UPDATE_TIME DESC ")
                .append(" LIMIT 100 OFFSET 0");

        return DaoManager.getInstance().getSession().getCartDao()
                .queryRawCreate(sql.toString())
                .list();
    }

    /**
     * Carts whose details are marked unsynced, as set by setIsSyncDetails; at most 100 per call,
     * latest change first.
     */
    public List<Cart> getNeedUploadCarts() {
        StringBuffer sql = new StringBuffer(" WHERE 1 = 1 ");
        sql.append(" AND T.IS_SYNC_DETAILS = 0 ")
                .append(" ORDER BY T.LAST_UPDATE_TIME DESC ")
                .append(" LIMIT 100 OFFSET 0");

        return DaoManager.getInstance().getSession().getCartDao()
                .queryRawCreate(sql.toString())
                .list();
    }

    /**
     * Stores carts downloaded from the server in one transaction under the helper lock; failures
     * roll back the batch and are only logged.
     */
    public synchronized void saveCarts(final List<Cart> carts) {
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    CartDao myDao = DaoManager.getInstance().getSession().getCartDao();
                    for (int i = 0; i < carts.size(); i++) {
                        Cart cart = carts.get(i);
                        // No limit(1) here, so two local carts for the same store and user make
                        // unique throw, which aborts and rolls back the whole batch.
                        Cart cart1 = myDao.queryBuilder()
                                .where(CartDao.Properties.AppMallStoreId.eq(cart.appMallStoreId),
                                        CartDao.Properties.AppUserId.eq(cart.appUserId))
                                .unique();
                        // All three stamps are set to the same moment, marking the cart as just
                        // synced with the server.
                        cart.downloadTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                        cart.lastUpdateTime = cart.downloadTime;
                        cart.uploadTime = cart.downloadTime;
                        // The local ID is kept so saveInTx updates the row; a mismatch in line
                        // count or total price sets flag, which getUploadCarts selects. Price is
                        // compared by exact double inequality.
                        if (cart1 != null) {
                            cart.ID = cart1.ID;
                            //与本地记录不一致时做标记
                            if (cart.total != cart1.total || cart.sumTotalPrice != cart1.sumTotalPrice) {
                                cart.flag = true;
                            }
                        }
                    }
                    myDao.saveInTx(carts);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "saveCarts:" + e.getMessage());
        }
    }

    /**
     * 购物车记录去重
     *
     * @param appMallStoreId
     * @param appUserId
     */
    public void removeRepeatRecord(long appMallStoreId, long appUserId) {
        // Rebuilds a store's cart details so each SKU has one row; the grouped raw queries return
        // one row per SKU, and which row of a group is returned is left to SQLite.
        try {
            String statement = " APP_USER_ID=" + appUserId + " and APP_MALL_STORE_ID=" + appMallStoreId;
            // The GROUP BY and HAVING text works here because queryRawCreate appends it after its
            // SELECT; this query returns one row for each SKU that appears more than once.
            StringBuffer sql = new StringBuffer(" where " + statement + " group by SKU having count(*)>1; ");
            CartDetailDao myDao = DaoManager.getInstance().getSession().getCartDetailDao();
            List<CartDetail> duplicates = myDao.queryRawCreate(sql.toString()).list();

            // Nothing is deleted unless at least one SKU is duplicated.
            if (!ListUtils.isEmpty(duplicates)) {
                // SKUs that appear once are fetched too, so after the delete below every SKU is
                // written back exactly once.
                StringBuffer sql2 = new StringBuffer(" where " + statement + " group by SKU having count(*)=1; ");
                List<CartDetail> singleList = myDao.queryRawCreate(sql2.toString()).list();
                if (!ListUtils.isEmpty(singleList)) {
                    duplicates.addAll(singleList);
                }
                // Every row of the user and store is deleted and the kept rows are put back with
                // their original IDs; the other rows of a duplicated SKU are discarded, not
                // merged.
                myDao.getDatabase().execSQL("delete from CART_DETAIL where " + statement);
                myDao.insertOrReplaceInTx(duplicates);
            }
        } catch (Exception e) {
            Logger.e(TAG, "购物车去重复。appMallStoreId:" + appMallStoreId + ",appUserId:" + appUserId + "error:" + e.getMessage());
        }
    }

    /**
     * 获取商品的购物车记录
     *
     * @param appMallStoreId
     * @param appUserId
     * @param productId
     * @return
     */
    public ProSkuTotal getProSkuByProductId(long appMallStoreId, long appUserId, long productId) {
        // Sums a product's cart lines into a count of SKU rows, a total quantity and quantity
        // times soPrice: rows of 2 at 5.0 and 3 at 4.0 give count 2, sumNumber 5 and totalPrice
        // 22.
        ProSkuTotal proSkuTotal = new ProSkuTotal();
        try {
            List<CartDetail> cartDetailList = getCartDetailsByProductId(appMallStoreId, appUserId, productId);
            if (!ListUtils.isEmpty(cartDetailList)) {
                proSkuTotal.count = cartDetailList.size();
                double totalNumber = 0;
                double totalPrice = 0;
                for (int i = 0; i < cartDetailList.size(); i++) {
                    totalNumber += cartDetailList.get(i).number;
                    totalPrice += cartDetailList.get(i).number * cartDetailList.get(i).soPrice;
                }
                proSkuTotal.sumNumber = totalNumber;
                proSkuTotal.totalPrice = totalPrice;
                //只有一个SKU记录时，单独保存该记录
                if (cartDetailList.size() == 1) {
                    proSkuTotal.onlyCartDetail = cartDetailList.get(0);
                }
            }
            // The product is looked up even when the cart has no rows for it, and its skuColors
            // list is rebuilt from the stored JSON when that is not empty.
            proSkuTotal.product = ProductDbHelper.getInstance().findProduct(productId, appMallStoreId);
            if (proSkuTotal.product != null && !StringUtils.isEmpty(proSkuTotal.product.skuColorsJson)) {
                proSkuTotal.product.skuColors = Json2Bean.getList(proSkuTotal.product.skuColorsJson, SkuColor.class);
            }

        } catch (Exception e) {
        }
        // Any failure is swallowed and the result is returned as filled so far.
        return proSkuTotal;
    }

    public void setIsSyncDetails() {
        // Marks every cart of every user as needing a detail sync, so getNeedUploadCarts returns
        // them, up to 100 at a time.
        String sql = "UPDATE CART SET IS_SYNC_DETAILS=0 ";
        DaoManager.getInstance().getSession().getCartDao().getDatabase().execSQL(sql);
    }

    /**
     * Marks one cart unsynced and moves its lastUpdateTime to now, at or after any earlier
     * uploadTime, so getUploadCarts selects it too.
     */
    public void setIsSyncDetails(Cart cart) {
        cart.isSyncDetails = false;
        cart.lastUpdateTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        DaoManager.getInstance().getSession().getCartDao().insertOrReplace(cart);
    }

    /*************************************************************** End *****************************************************/


    /*************************************************************** CartDetail *****************************************************/

    /**
     * 保存或更新购物车明细
     *
     * @param cartDetail 购物车明细对象
     */
    public synchronized void saveOrUpdateCartDetail(CartDetail cartDetail) {
        // Color and size become empty strings instead of null before makeSku builds the sku, so
        // lookups that compare Color and Size with eq("") can find the row.
        try {
            cartDetail.color = StringUtils.isEmpty(cartDetail.color) ? "" : cartDetail.color;//sku不能有空
            cartDetail.size = StringUtils.isEmpty(cartDetail.size) ? "" : cartDetail.size;//sku不能有空
            cartDetail.makeSku();
            // INSERT OR REPLACE keyed by ID: a detail without an ID is inserted as a new row; any
            // error is dropped without logging.
            DaoManager.getInstance().getSession().getCartDetailDao().insertOrReplace(cartDetail);
        } catch (Exception e) {
        }
    }

    /**
     * 保存或更新购物车明细的集合，并在事务内执行
     */
    public synchronized void saveCartDetails(final long appMallStoreId, final long appUserId, final List<CartDetail> cartDetails) {
        // The batch is one transaction, guarded by the helper lock and by the synchronized call;
        // any exception rolls back every row and is only logged.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public synchronized Object call() throws Exception {
                    CartDetailDao myDao = DaoManager.getInstance().getSession().getCartDetailDao();
                    List<CartDetail> list = new ArrayList<>();
                    for (int i = 0; i < cartDetails.size(); i++) {
                        CartDetail cartDetail = cartDetails.get(i);
                        cartDetail.color = StringUtils.isEmpty(cartDetail.color) ? "" : cartDetail.color;//sku不能有空
                        cartDetail.size = StringUtils.isEmpty(cartDetail.size) ? "" : cartDetail.size;//sku不能有空
                        cartDetail.makeSku();
                        // The stored row is matched on store, user, product, size and color;
                        // limit(1) avoids a unique failure when one SKU has several rows, and only
                        // a positive ID is copied over.
                        CartDetail cartDetailDb =
                                DaoManager.getInstance().getSession().getCartDetailDao()
                                        .queryBuilder()
                                        .where(CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId),
                                                CartDetailDao.Properties.AppUserId.eq(appUserId),
                                                CartDetailDao.Properties.ProductId.eq(cartDetail.productId),
                                                CartDetailDao.Properties.Size.eq((Object) cartDetail.size),
                                                CartDetailDao.Properties.Color.eq((Object) cartDetail.color)
                                        )
                                        .limit(1)
                                        .unique();
                        if (cartDetailDb != null && cartDetailDb.ID != null && cartDetailDb.ID > 0) {
                            cartDetail.ID = cartDetailDb.ID;
                        }
                        // The row is saved in the cart it was looked up in.
                        cartDetail.appMallStoreId = appMallStoreId;
                        cartDetail.appUserId = appUserId;
                        list.add(cartDetail);
                    }
                    // insertOrReplaceInTx writes matched rows over their IDs and inserts the ones
                    // that found no match.
                    myDao.insertOrReplaceInTx(list);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 保存或更新备忘录的集合，并在事务内执行
     */
    public synchronized void saveHandyMemos(final long appMallStoreId, final long appUserId, final List<HandyMemo> memos) {
        // Each memo is tied to the given store and matched to a stored row by store and server
        // sid, taking its ID so saveInTx updates rather than duplicates it; the batch runs in one
        // transaction and failures are only logged.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    HandyMemoDao myDao = DaoManager.getInstance().getSession().getHandyMemoDao();
                    for (int i = 0; i < memos.size(); i++) {
                        HandyMemo memo = memos.get(i);
                        memo.appMallStoreId = appMallStoreId;
                        HandyMemo memo1 = myDao.queryBuilder()
                                .where(HandyMemoDao.Properties.AppMallStoreId.eq(memo.appMallStoreId),
                                        HandyMemoDao.Properties.Sid.eq(memo.sid)
                                )
                                .limit(1)
                                .unique();
                        if (memo1 != null) {
                            memo.ID = memo1.ID;
                        }
                    }
                    myDao.saveInTx(memos);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "saveHandyMemos:"+e.getMessage());
        }
    }

    /**
     * 保存或更新备忘录的集合，并在事务内执行
     */
    public synchronized void saveHandyMemos(final long appMallStoreId, final List<HandyMemo> memos) {
        // Same store tagging, sid matching and transactional save as the form above, for callers
        // that pass only the store id.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    HandyMemoDao myDao = DaoManager.getInstance().getSession().getHandyMemoDao();
                    for (int i = 0; i < memos.size(); i++) {
                        HandyMemo memo = memos.get(i);
                        memo.appMallStoreId = appMallStoreId;
                        HandyMemo memo1 = myDao.queryBuilder()
                                .where(HandyMemoDao.Properties.AppMallStoreId.eq(memo.appMallStoreId),
                                        HandyMemoDao.Properties.Sid.eq(memo.sid)
                                )
                                .limit(1)
                                .unique();
                        if (memo1 != null) {
                            memo.ID = memo1.ID;
                        }
                    }
                    myDao.saveInTx(memos);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "saveHandyMemos:"+e.getMessage());
        }
    }

    /**
     * 保存或更新订单的集合，并在事务内执行
     */
    public synchronized void saveUserOrders(final List<UserOrder> orders) {
        // Matches each downloaded order to a stored row by user and server sid; unique without
        // limit means two stored rows for one order make the batch fail and roll back.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    UserOrderDao myDao = DaoManager.getInstance().getSession().getUserOrderDao();
                    for (int i = 0; i < orders.size(); i++) {
                        UserOrder order = orders.get(i);
                        UserOrder userOrder = myDao.queryBuilder()
                                .where(UserOrderDao.Properties.AppUserId.eq(order.appUserId),
                                        UserOrderDao.Properties.Sid.eq(order.sid))
                                .unique();
                        // The nested address, user and store are stored as JSON strings, empty
                        // when absent; the store JSON is the text that getUserOrders1 and
                        // getUserOrders2 search by store name.
                        order.downloadTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                        order.lastUpdateTime = order.downloadTime;
                        order.appUserAddressJson = (order.appUserAddress != null ? Json2Bean.toJsonFromBean(order.appUserAddress) : "");
                        order.appUserJson = (order.appUser != null ? Json2Bean.toJsonFromBean(order.appUser) : "");
                        order.appMallStoreJson = (order.appMallStore != null ? Json2Bean.toJsonFromBean(order.appMallStore) : "");
                        if (userOrder != null) {
                            order.ID = userOrder.ID;
                        }
                    }
                    // insertOrReplaceInTx overwrites the matched rows by ID and inserts the rest.
                    myDao.insertOrReplaceInTx(orders);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "saveOrders:"+e.getMessage());
        }
    }

    /**
     * Finds the detail for a product with the given color and an empty size; the normalized
     * colorName is written back into skuSale. No match, or any error including several matches,
     * gives null.
     */
    public CartDetail getCartDetail(long appMallStoreId, long appUserId, SkuSale skuSale, long pid) {
        try {
            skuSale.colorName = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;//sku不能有空
            return DaoManager.getInstance().getSession().getCartDetailDao().queryBuilder()
                    .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                            CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId),
                            CartDetailDao.Properties.ProductId.eq(pid),
                            CartDetailDao.Properties.Color.eq((Object) skuSale.colorName),
                            CartDetailDao.Properties.Size.eq((Object) ""))
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Blank color and size are compared as empty strings, matching how saveOrUpdateCartDetail
     * stores them; any error, including several matches, gives null.
     */
    public CartDetail getCartDetail(long appMallStoreId, long appUserId, long pid, String colorName, String sizeName) {
        try {
            colorName = StringUtils.isEmpty(colorName) ? "" : colorName;//sku不能有空
            sizeName = StringUtils.isEmpty(sizeName) ? "" : sizeName;//sku不能有空
            return DaoManager.getInstance().getSession().getCartDetailDao().queryBuilder()
                    .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                            CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId),
                            CartDetailDao.Properties.ProductId.eq(pid),
                            CartDetailDao.Properties.Color.eq((Object) colorName),
                            CartDetailDao.Properties.Size.eq((Object) sizeName))
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取对应主键的购物明细
     *
     * @param id
     * @return
     */
    public CartDetail getCartDetail(long id) {
        // load reads by primary key and can return an entity already cached in the session; null
        // when no row has that key.
        return DaoManager.getInstance().getSession().getCartDetailDao().load(id);
    }

    /**
     * 获取商品的购物车记录
     *
     * @param appMallStoreId
     * @param appUserId
     * @return
     */
    public List<CartDetail> getCartDetails(long appMallStoreId, long appUserId) {
        // All details of a user and store in ascending ID order; updateCartDetails and
        // changeCartCurrency both work over this list.
        return DaoManager.getInstance().getSession().getCartDetailDao()
                .queryBuilder()
                .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                        CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId))
                .orderAsc(CartDetailDao.Properties.ID)
                .list();
    }

    public List<CartDetail> getCartDetailsByProductId(long appMallStoreId, long appUserId, long productId) {
        // A product's SKU rows for the user and store, in no set order; getProSkuByProductId sums
        // them.
        return DaoManager.getInstance().getSession().getCartDetailDao()
                .queryBuilder()
                .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                        CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId),
                        CartDetailDao.Properties.ProductId.eq(productId))
                .list();
    }

    /**
     * 删除商品的购物车记录
     *
     * @param appUserId
     * @param appMallStoreId
     */
    public synchronized void removeCartDetails(final long appUserId, final long appMallStoreId) {
        // Loads and deletes each detail one by one inside a transaction, so deleted entities also
        // leave the session cache, unlike the bulk deletes elsewhere; errors are dropped.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() {
                    CartDetailDao myDao = DaoManager.getInstance().getSession().getCartDetailDao();
                    List<CartDetail> cartDetails = myDao.queryBuilder()
                            .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                                    CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId))
                            .list();
                    if (!ListUtils.isEmpty(cartDetails)) {
                        for (CartDetail cartDetail : cartDetails) {
                            myDao.delete(cartDetail);
                        }
                    }
                    return null;
                }
            });
            Logger.debugMode = true;
        } catch (Exception e) {
        }
    }

    /**
     * 删除商品的购物车记录
     *
     * @param appUserId
     * @param appMallStoreId
     * @param pid
     */
    public synchronized void removeCartDetails(final long appUserId, final long appMallStoreId, final long pid) {
        // Same as the two-id form but limited to one product's rows.
        try {
            DaoManager.getInstance().getSession().callInTx(new Callable<Object>() {
                @Override
                public Object call() {
                    CartDetailDao myDao = DaoManager.getInstance().getSession().getCartDetailDao();
                    List<CartDetail> cartDetails = myDao.queryBuilder()
                            .where(CartDetailDao.Properties.AppUserId.eq(appUserId),
                                    CartDetailDao.Properties.AppMallStoreId.eq(appMallStoreId),
                                    CartDetailDao.Properties.ProductId.eq(pid))
                            .list();
                    if (!ListUtils.isEmpty(cartDetails)) {
                        for (CartDetail cartDetail : cartDetails) {
                            myDao.delete(cartDetail);
                        }
                    }
                    return null;
                }
            });
            Logger.debugMode = true;
        } catch (Exception e) {
        }
    }

    /**
     * 修改打包数量
     *
     * @param useBox
     * @param useBigBag
     * @param useBag
     * @param useUnit
     * @param appMallStoreId
     * @param appUserId
     * @param toPackUnit     需要转换成的打包单位
     */
    public void updateCartDetails(boolean useBox, boolean useBigBag, boolean useBag, boolean useUnit, long appMallStoreId, long appUserId, PackUnit toPackUnit) {
        // Re-splits every detail of the store into pack units for the chosen target; details whose
        // product is not found locally are left unchanged.
        List<CartDetail> cartDetails = getCartDetails(appMallStoreId, appUserId);
        if (!ListUtils.isEmpty(cartDetails)) {
            for (CartDetail cartDetail : cartDetails) {
                Product product = ProductDbHelper.getInstance().findProduct(cartDetail.productId, appMallStoreId);
                if (product != null) {
                    transfer(useBox, useBigBag, useBag, useUnit, cartDetail, product, toPackUnit);
                }
            }
            // transfer has already saved each converted detail; this writes the whole list again
            // by ID in one transaction.
            DaoManager.getInstance().getSession().getCartDetailDao().updateInTx(cartDetails);
        }
    }

    /**
     * 修改币种计算的购物车数据
     *
     * @param appMallStoreId
     * @param appUserId
     * @param currencySettings
     */
    public void changeCartCurrency(long appMallStoreId, long appUserId, CurrencySettings currencySettings, String sellingMode, boolean qjFlag) {
        // Reprices every detail with the new currency's rate and decimals; the symbol passed on is
        // the currency type with every "ID" substring removed.
        List<CartDetail> cartDetails = getCartDetails(appMallStoreId, appUserId);
        if (!ListUtils.isEmpty(cartDetails)) {
            double exchangeRate = currencySettings.entity.exchangeRate;
            int decimals = currencySettings.entity.decimals;
            String currencySymbol = currencySettings.entity.type.replace("ID", "");
            for (CartDetail cartDetail : cartDetails) {
                Product product = ProductDbHelper.getInstance().findProduct(cartDetail.productId, appMallStoreId);
                if (product != null) {
                    // salePrice receives the line quantity along with sellingMode and qjFlag;
                    // totalPrice is then soPrice times number, so soPrice 2.5 and number 4 give
                    // 10.
                    SalePrice salePrice = product.salePrice(decimals, currencySymbol, exchangeRate, sellingMode, qjFlag, cartDetail.number);
                    cartDetail.soPrice = salePrice.soPrice;
                    cartDetail.basePrice = salePrice.basePrice;
                    cartDetail.totalPrice = cartDetail.soPrice * cartDetail.number;
                }
            }
            // Details whose product is missing locally keep their old prices, yet every row in the
            // list is written back in one transaction.
            DaoManager.getInstance().getSession().getCartDetailDao().updateInTx(cartDetails);
        }
    }

    /**
     * Rebuilds a store's cart from an order: each order line becomes a new detail without an ID,
     * with color and size normalized as elsewhere. The returned flag is set to true and never
     * changed.
     */
    public boolean newCartDetails(SimpleUserOrder userOrder, List<UserOrderDetail> orderDetails) {
        boolean flag = true;
        List<CartDetail> cartDetails = new ArrayList<>();
        for (int i = 0; i < orderDetails.size(); i++) {
            CartDetail cartDetail = new CartDetail();
            UserOrderDetail orderDetail = orderDetails.get(i);
            cartDetail.appUserId = userOrder.appUserId;
            cartDetail.appMallStoreId = userOrder.appMallStoreId;
            cartDetail.currencyType = userOrder.currencyType;
            cartDetail.productId = orderDetail.productId;
            cartDetail.color = StringUtils.isEmpty(orderDetail.color) ? "" : orderDetail.color;//sku不能有空
            cartDetail.size = StringUtils.isEmpty(orderDetail.size) ? "" : orderDetail.size;//sku不能有空
            cartDetail.makeSku();
            cartDetail.number = orderDetail.number;
            cartDetail.packingNumber = orderDetail.packingNumber;
            cartDetail.basePrice = orderDetail.basePrice;
            cartDetail.soPrice = orderDetail.soPrice;
            cartDetail.discount = orderDetail.discount;
            cartDetail.totalPrice = orderDetail.totalPrice;
            cartDetail.memo = orderDetail.memo;
            cartDetails.add(cartDetail);
        }

        // Old details of the user and store are deleted first, then saveInTx inserts the new ones
        // because none has an ID; the cart header row is not touched here.
        removeCartDetails(userOrder.appUserId, userOrder.appMallStoreId);
        DaoManager.getInstance().getSession().getCartDetailDao().saveInTx(cartDetails);
        return flag;
    }

    /*************************************************************** End *****************************************************/
    /*************************************************************** UserOrder *****************************************************/
    public List<UserOrder> getUserOrders(long appUserId, int offset, int limit) {
        // Pages a user's orders sorted by server sid ascending.
        return DaoManager.getInstance().getSession().getUserOrderDao().queryBuilder()
                .where(UserOrderDao.Properties.AppUserId.eq(appUserId))
                .orderAsc(UserOrderDao.Properties.Sid)
                .offset(offset)
                .limit(limit)
                .list();
    }

    /**
     * With a store name, the match is a substring anywhere in the stored store JSON, so it can
     * also hit other fields of that JSON; without one it behaves like getUserOrders.
     */
    public List<UserOrder> getUserOrders1(long appUserId, int offset, int limit, String storeName) {
        if (!StringUtils.isEmpty(storeName)) {
            return DaoManager.getInstance().getSession().getUserOrderDao().queryBuilder()
                    .where(UserOrderDao.Properties.AppUserId.eq(appUserId),
                            UserOrderDao.Properties.AppMallStoreJson.like("%" + storeName + "%"))
                    .orderAsc(UserOrderDao.Properties.Sid)
                    .offset(offset)
                    .limit(limit)
                    .list();
        } else {
            return DaoManager.getInstance().getSession().getUserOrderDao().queryBuilder()
                    .where(UserOrderDao.Properties.AppUserId.eq(appUserId))
                    .orderAsc(UserOrderDao.Properties.Sid)
                    .offset(offset)
                    .limit(limit)
                    .list();
        }
    }

    /**
     * 获取订单
     *
     * @param appUserId
     * @param offset
     * @param limit
     * @param storeName
     * @param startTime
     * @param endTime
     * @return
     */
    public List<UserOrder> getUserOrders2(long appUserId, int offset, int limit, String storeName, String startTime, String endTime) {
        // Adds an order date window with both ends inclusive; startTime and endTime are compared
        // with the stored OrderDateTime values, and the store name filter works as in
        // getUserOrders1.
        if (!StringUtils.isEmpty(storeName)) {
            return DaoManager.getInstance().getSession().getUserOrderDao().queryBuilder()
                    .where(UserOrderDao.Properties.AppUserId.eq(appUserId),
                            UserOrderDao.Properties.AppMallStoreJson.like("%" + storeName + "%"),
                            UserOrderDao.Properties.OrderDateTime.ge(startTime),
                            UserOrderDao.Properties.OrderDateTime.le(endTime))
                    .orderAsc(UserOrderDao.Properties.Sid)
                    .offset(offset)
                    .limit(limit)
                    .list();
        } else {
            return DaoManager.getInstance().getSession().getUserOrderDao().queryBuilder()
                    .where(UserOrderDao.Properties.AppUserId.eq(appUserId),
                            UserOrderDao.Properties.OrderDateTime.ge(startTime),
                            UserOrderDao.Properties.OrderDateTime.le(endTime))
                    .orderAsc(UserOrderDao.Properties.Sid)
                    .offset(offset)
                    .limit(limit)
                    .list();
        }
    }

    /*************************************************************** End *****************************************************/

    /*************************************************************** HandyMemo *****************************************************/
    /**
     * 保存或更新备忘录
     *
     * @param handyMemo 备忘录对象
     */
    public void insertOrReplace(HandyMemo handyMemo) {
        // Writes the memo by its ID with INSERT OR REPLACE; it does not set the store id, unlike
        // saveHandyMemos.
        DaoManager.getInstance().getSession().getHandyMemoDao().insertOrReplace(handyMemo);
    }

    /**
     * First memo whose text equals memo, from any store and type; null when none matches.
     */
    public HandyMemo getHandyMemo(String memo) {
        return DaoManager.getInstance().getSession().getHandyMemoDao().queryBuilder()
                .where(HandyMemoDao.Properties.Memo.eq((Object) memo))
                .limit(1)
                .unique();
    }

    /**
     * All memos of one type for one store, in no set order.
     */
    public List<HandyMemo> getHandyMemos(String type, long appMallStoreId) {
        return DaoManager.getInstance().getSession().getHandyMemoDao().queryBuilder()
                .where(HandyMemoDao.Properties.AppMallStoreId.eq(appMallStoreId),
                        HandyMemoDao.Properties.Type.eq((Object) type))
                .list();
    }

    /**
     * Paged form of the query above; with no ORDER BY, the order of rows across pages is whatever
     * SQLite returns.
     */
    public List<HandyMemo> getHandyMemos(String type, long appMallStoreId, int offset, int limit) {
        return DaoManager.getInstance().getSession().getHandyMemoDao().queryBuilder()
                .where(HandyMemoDao.Properties.AppMallStoreId.eq(appMallStoreId),
                        HandyMemoDao.Properties.Type.eq((Object) type))
                .offset(offset)
                .limit(limit)
                .list();
    }

    /**
     * Only the first memo of that type for the store, or null.
     */
    public HandyMemo getHandyMemo(String type, long appMallStoreId) {
        return DaoManager.getInstance().getSession().getHandyMemoDao().queryBuilder()
                .where(HandyMemoDao.Properties.AppMallStoreId.eq(appMallStoreId),
                        HandyMemoDao.Properties.Type.eq((Object) type))
                .limit(1)
                .unique();
    }

    /**
     * 删除备忘录
     */
    public void deleteHandyMemos() {
        try {
            // Empties the memo table for every store and type; failures are ignored.
            DaoManager.getInstance().getSession().getHandyMemoDao().deleteAll();
        } catch (Exception e) {
        }
    }

    /**
     * 删除备忘录
     */
    public void deleteHandyMemos(String type) {
        // Bulk-deletes the memos of one type across all stores without detaching memo objects
        // already cached in the session.
        DaoManager.getInstance().getSession().getHandyMemoDao()
                .queryBuilder()
                .where(HandyMemoDao.Properties.Type.eq((Object) type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

   /*************************************************************** End *****************************************************/
}
