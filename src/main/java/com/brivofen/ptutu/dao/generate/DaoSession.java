/*
 * Builds and holds one DAO for each of ten entity types over a single database, keyed by DAO class
 * in the config map passed in. The constructor runs in three phases that depend on each other: it
 * clones every config and gives each clone an identity scope of the requested type, then builds
 * each DAO from its clone with this session as owner, then registers each DAO under its entity
 * class. clear() works on the same cloned configs, and the getters hand out the DAO instances
 * built here.
 */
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

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own copy of the DAO configuration.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config objects; each one carries the identity scope its DAO uses, and clear()
     * empties these.
     */
    private final DaoConfig HandyMemoDaoConfig;
    private final DaoConfig UserDaoConfig;
    private final DaoConfig AppMallStoreSettingsDaoConfig;
    private final DaoConfig CartDetailDaoConfig;
    private final DaoConfig UserOrderDaoConfig;
    private final DaoConfig CartDaoConfig;
    private final DaoConfig PurchaseOrderDetailDaoConfig;
    private final DaoConfig UserStoreDaoConfig;
    private final DaoConfig MallStoreDaoConfig;
    private final DaoConfig MerchantSettingsDaoConfig;

    /**
     * Each DAO is built once in the constructor and kept for the life of the session.
     */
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

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database so that its own operations can run against it.
        super(db);

        // daoConfigMap must hold an entry for each of the ten DAO classes; a missing key makes get
        // return null and the chained clone() throws NullPointerException.
        HandyMemoDaoConfig = daoConfigMap.get(HandyMemoDao.class).clone();
        // The scope is set on the clone and not on the map's entry, so each session keeps its
        // cached entities in its own config object. The same type argument applies to all ten
        // configs.
        HandyMemoDaoConfig.initIdentityScope(type);

        UserDaoConfig = daoConfigMap.get(UserDao.class).clone();
        UserDaoConfig.initIdentityScope(type);

        AppMallStoreSettingsDaoConfig = daoConfigMap.get(AppMallStoreSettingsDao.class).clone();
        AppMallStoreSettingsDaoConfig.initIdentityScope(type);

        CartDetailDaoConfig = daoConfigMap.get(CartDetailDao.class).clone();
        CartDetailDaoConfig.initIdentityScope(type);

        UserOrderDaoConfig = daoConfigMap.get(UserOrderDao.class).clone();
        UserOrderDaoConfig.initIdentityScope(type);

        CartDaoConfig = daoConfigMap.get(CartDao.class).clone();
        CartDaoConfig.initIdentityScope(type);

        PurchaseOrderDetailDaoConfig = daoConfigMap.get(PurchaseOrderDetailDao.class).clone();
        PurchaseOrderDetailDaoConfig.initIdentityScope(type);

        UserStoreDaoConfig = daoConfigMap.get(UserStoreDao.class).clone();
        UserStoreDaoConfig.initIdentityScope(type);

        MallStoreDaoConfig = daoConfigMap.get(MallStoreDao.class).clone();
        MallStoreDaoConfig.initIdentityScope(type);

        MerchantSettingsDaoConfig = daoConfigMap.get(MerchantSettingsDao.class).clone();
        MerchantSettingsDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes its config at construction.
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

        // Registration maps the entity class to its DAO, so the base session's entity-level calls
        // can find the right DAO from the object's class, for example a HandyMemo going to
        // HandyMemoDao.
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
     * Calls clearIdentityScope() on every config this session holds; a config left out of this list is skipped.
     */
    public void clear() {
        // Clearing the scopes drops entities cached in memory, so later loads read from the
        // database instead of returning earlier instances.
        HandyMemoDaoConfig.clearIdentityScope();
        UserDaoConfig.clearIdentityScope();
        AppMallStoreSettingsDaoConfig.clearIdentityScope();
        CartDetailDaoConfig.clearIdentityScope();
        UserOrderDaoConfig.clearIdentityScope();
        CartDaoConfig.clearIdentityScope();
        PurchaseOrderDetailDaoConfig.clearIdentityScope();
        UserStoreDaoConfig.clearIdentityScope();
        MallStoreDaoConfig.clearIdentityScope();
        MerchantSettingsDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance created in the constructor, so repeated calls give the same
     * DAO.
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
