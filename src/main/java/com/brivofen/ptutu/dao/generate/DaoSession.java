package com.brivofen.ptutu.dao.generate;

import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.UserOrder;
import com.brivofen.api.bean.purchase.PurchaseOrderDetail;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.HandyMemo;
import com.brivofen.ptutu.dao.User;

import java.util.Map;

import org.a.a.c.d;
import org.a.a.c_2;
import org.a.a.d.a_2;

/**
 * Holds one DAO per entity, each with its own copy of the DAO configuration.
 */
public class DaoSession extends c_2 {

    private final a_2 HandyMemoDaoConfig;
    private final a_2 UserDaoConfig;
    private final a_2 AppMallStoreSettingsDaoConfig;
    private final a_2 CartDetailDaoConfig;
    private final a_2 UserOrderDaoConfig;
    private final a_2 CartDaoConfig;
    private final a_2 PurchaseOrderDetailDaoConfig;
    private final a_2 UserStoreDaoConfig;
    private final a_2 MallStoreDaoConfig;
    private final a_2 MerchantSettingsDaoConfig;

    private final HandyMemoDao HandyMemoDao;
    private final UserDao UserDao;
    private final AppMallStoreSettingsDao AppMallStoreSettingsDao;
    private final CartDetailDao CartDetailDao;
    private final UserOrderDao UserOrderDao;
    private final CartDao CartDao;
    private final PurchaseOrderDetailDao PurchaseOrderDetailDao;
    private final UserStoreDao UserStoreDao;
    private final MallStoreDao MallStoreDao;
    private final MerchantSettingsDao MerchantSettingsDao;

    public DaoSession(org.a.a.b.a_2 db, d type, Map<Class<? extends org.a.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each of the ten DAO classes; a missing key makes get
        // return null and the chained a() throws NullPointerException.
        HandyMemoDaoConfig = daoConfigMap.get(HandyMemoDao.class).a();
        // Every config in this session receives the same type argument.
        HandyMemoDaoConfig.a(type);

        UserDaoConfig = daoConfigMap.get(UserDao.class).a();
        UserDaoConfig.a(type);

        AppMallStoreSettingsDaoConfig = daoConfigMap.get(AppMallStoreSettingsDao.class).a();
        AppMallStoreSettingsDaoConfig.a(type);

        CartDetailDaoConfig = daoConfigMap.get(CartDetailDao.class).a();
        CartDetailDaoConfig.a(type);

        UserOrderDaoConfig = daoConfigMap.get(UserOrderDao.class).a();
        UserOrderDaoConfig.a(type);

        CartDaoConfig = daoConfigMap.get(CartDao.class).a();
        CartDaoConfig.a(type);

        PurchaseOrderDetailDaoConfig = daoConfigMap.get(PurchaseOrderDetailDao.class).a();
        PurchaseOrderDetailDaoConfig.a(type);

        UserStoreDaoConfig = daoConfigMap.get(UserStoreDao.class).a();
        UserStoreDaoConfig.a(type);

        MallStoreDaoConfig = daoConfigMap.get(MallStoreDao.class).a();
        MallStoreDaoConfig.a(type);

        MerchantSettingsDaoConfig = daoConfigMap.get(MerchantSettingsDao.class).a();
        MerchantSettingsDaoConfig.a(type);

        // DAOs are built only after every config is prepared, because each constructor takes its
        // config along with this session.
        HandyMemoDao = new HandyMemoDao(HandyMemoDaoConfig, this);
        UserDao = new UserDao(UserDaoConfig, this);
        AppMallStoreSettingsDao = new AppMallStoreSettingsDao(AppMallStoreSettingsDaoConfig, this);
        CartDetailDao = new CartDetailDao(CartDetailDaoConfig, this);
        UserOrderDao = new UserOrderDao(UserOrderDaoConfig, this);
        CartDao = new CartDao(CartDaoConfig, this);
        PurchaseOrderDetailDao = new PurchaseOrderDetailDao(PurchaseOrderDetailDaoConfig, this);
        UserStoreDao = new UserStoreDao(UserStoreDaoConfig, this);
        MallStoreDao = new MallStoreDao(MallStoreDaoConfig, this);
        MerchantSettingsDao = new MerchantSettingsDao(MerchantSettingsDaoConfig, this);

        // Each entity class is registered against the DAO built for it. A new entity needs a
        // config field, a DAO field, the steps above, a registration here and a line in clear().
        registerDao(HandyMemo.class, HandyMemoDao);
        registerDao(User.class, UserDao);
        registerDao(AppMallStoreSettings.class, AppMallStoreSettingsDao);
        registerDao(CartDetail.class, CartDetailDao);
        registerDao(UserOrder.class, UserOrderDao);
        registerDao(Cart.class, CartDao);
        registerDao(PurchaseOrderDetail.class, PurchaseOrderDetailDao);
        registerDao(UserStore.class, UserStoreDao);
        registerDao(MallStore.class, MallStoreDao);
        registerDao(MerchantSettings.class, MerchantSettingsDao);
    }
    
    /**
     * Calls c() on every config this session holds; a config left out of this list is skipped.
     */
    public void clear() {
        HandyMemoDaoConfig.c();
        UserDaoConfig.c();
        AppMallStoreSettingsDaoConfig.c();
        CartDetailDaoConfig.c();
        UserOrderDaoConfig.c();
        CartDaoConfig.c();
        PurchaseOrderDetailDaoConfig.c();
        UserStoreDaoConfig.c();
        MallStoreDaoConfig.c();
        MerchantSettingsDaoConfig.c();
    }

    /**
     * The fields are final, so each getter returns the same instance built in the constructor for
     * the life of the session.
     */
    public AppMallStoreSettingsDao getAppMallStoreSettingsDao() {
        return AppMallStoreSettingsDao;
    }

    public CartDao getCartDao() {
        return CartDao;
    }

    public CartDetailDao getCartDetailDao() {
        return CartDetailDao;
    }

    public HandyMemoDao getHandyMemoDao() {
        return HandyMemoDao;
    }

    public MallStoreDao getMallStoreDao() {
        return MallStoreDao;
    }

    public MerchantSettingsDao getMerchantSettingsDao() {
        return MerchantSettingsDao;
    }

    public PurchaseOrderDetailDao getPurchaseOrderDetailDao() {
        return PurchaseOrderDetailDao;
    }

    public UserDao getUserDao() {
        return UserDao;
    }

    public UserOrderDao getUserOrderDao() {
        return UserOrderDao;
    }

    public UserStoreDao getUserStoreDao() {
        return UserStoreDao;
    }

}
