/*
 * Shows the logged-in user's cart lines for one store as swipeable pages, opened at the line the
 * caller passed by id and position. initViews reads the intent and loads the starting detail,
 * cart, product and store settings from the local database. loadCartDetails then fetches all of
 * that store's details through an Rx chain, and showCartDetails builds one fragment per detail.
 * Fragment edits and dialog deletions both go through scheduleSyncUpload, which sets the modified
 * and syncing flags and debounces a sync broadcast. Leaving is refused while syncing is true, and
 * returns RESULT_OK with type "upd" once anything changed.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.ViewPagerAdapter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.SwipeCartDetailFragment;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SwipeCartDetailActivity extends BaseActivity {
    private long userId;
    private long storeId;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.btn_del)
    RelativeLayout btnDel;

    private CartDetail currentDetail;
    private int currentPosition;

    private AppMallStoreSettings storeSettings;
    private ViewPagerAdapter pagerAdapter;

    CurrencySettings currencySettings;

    private Cart cart;
    private String logTag = SwipeCartDetailActivity.class.getSimpleName();
    /**
     * Set only by scheduleSyncUpload and never cleared, so one edit or deletion is enough for the
     * caller to get the "upd" result.
     */
    private boolean modified;//是否改动了

    private Product product;

    private Handler syncHandler;
    private Runnable syncRunnable;
    /**
     * True from each scheduleSyncUpload call until the delayed runnable runs; both exit paths
     * refuse to close while it is set.
     */
    private boolean syncing;

    private Handler positionHandler;
    private Runnable hidePositionRunnable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_swipe_cart_detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return false without calling super, so the default back handling never
        // runs and closing happens only through terminate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (syncing) {//当前还在处理数据上传
                ToastUtil.getInstance().showToast(activity, getString(R.string.handling));
                return false;
            } else {
                if (modified) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "upd");
                    setResult(RESULT_OK, intent);
                }
                terminate(null);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both arrow icons share this handler and follow the same rules as the back key.
     */
    @OnClick({R.id.iv_left, R.id.iv_right})
    public void back(View view) {
        if (syncing) {//当前还在处理数据上传
            ToastUtil.getInstance().showToast(activity, getString(R.string.handling));
        } else {
            if (modified) {
                Intent intent = new Intent();
                intent.putExtra("type", "upd");
                setResult(RESULT_OK, intent);
            }
            terminate(view);
        }
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
            // A missing id defaults to 0, and the database lookup then decides whether the screen
            // opens at all.
            long id = intent.getLongExtra("id", 0);
            currentDetail = DaoHelper.getInstance().getCartDetail(id);
            currentPosition = intent.getIntExtra("position", 0);
        }

        // With no intent or no matching detail, the activity toasts and closes before storeId,
        // cart or the pager are set up.
        if (currentDetail == null) {
            showToastById(R.string.no_data);
            terminate(null);
            return;
        }
        userId = KFTApplication.getInstance().getLoginUserID();
        // The store comes from the opened detail, so the pager lists only that store's lines.
        storeId = currentDetail.appMallStoreId;
        cart = DaoHelper.getInstance().getCart(userId, storeId);

        product = ProductDbHelper.getInstance().findProduct(currentDetail.productId, storeId);
        // An empty Product stands in when the lookup finds nothing, so product is non-null from
        // here on.
        if (product == null) product = new Product();

        storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(storeId);

        loadCartDetails();
        /**
         * 删除
         */
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setCustomView(getLayoutInflater().inflate(R.layout.dialog_layout_content, null));
                dialog.setTitleAndMessage("" + getString(R.string.confirm_delete), "");
                dialog.setIconVisibility(View.GONE);
                dialog.show();
                dialog.setRightButton(getString(R.string.confirm), view -> {
                    //删除数据库记录
                    try {
                        // Any exception in this block, such as an empty or not yet built adapter,
                        // is caught and reported with the product_does_not_exist toast.
                        SwipeCartDetailFragment currentFragment = (SwipeCartDetailFragment) pagerAdapter.getItem(currentPosition);
                        CartDetail cd = currentFragment.getCartDetail2();

                        // The database row is removed and the sync scheduled before the page
                        // leaves the adapter.
                        DaoHelper.getInstance().removeCartDetail(cd);
                        scheduleSyncUpload();
                        //删除列表中的Fragment

                        pagerAdapter.removeItem(currentPosition);
                        // With 3 pages, deleting index 2 gives 1 and deleting index 0 gives -1,
                        // clamped to 0; when the only page is removed, getCount() is 0 and the
                        // position ends at -1.
                        currentPosition = currentPosition - 1;//这里将当前页码设置为删除条目的前一个
                        if (currentPosition < 0) currentPosition = 0;
                        if (currentPosition >= pagerAdapter.getCount()) {
                            currentPosition = pagerAdapter.getCount() - 1;//如果删除的是最后一条记录就取最后一条记录所在页码
                        }
                        viewPager.setCurrentItem(currentPosition);
                    } catch (Exception e) {
                        ToastUtil.getInstance().showToast(activity, getString(R.string.product_does_not_exist));
                    }
                });
            }
        });
    }

    private void loadCartDetails() {
        // The emitted string is only a trigger: the map ignores it and queries details by storeId
        // and userId, and errors are dropped in _onError.
        rxManager.add(Observable.just("cartDetails")
                .map(new Func1<String, List<CartDetail>>() {
                    @Override
                    public List<CartDetail> call(String s) {
                        return DaoHelper.getInstance().getCartDetails(storeId, userId);
                    }
                })
                .compose(RxSchedulers.<List<CartDetail>>applySchedulers())
                .subscribe(new ProgressSubscriber<List<CartDetail>>(activity) {
                    @Override
                    protected void _onNext(List<CartDetail> cartDetails, int statusCode) {
                        showCartDetails(cartDetails, statusCode);
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    protected void showCartDetails(final List<CartDetail> cartDetails, int statusCode) {
        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        // A null or empty list yields an adapter with no pages.
        if (!ListUtils.isEmpty(cartDetails)) {
            for (int i = 0; i < cartDetails.size(); i++) {
                CartDetail cd = cartDetails.get(i);
                // Page titles are the product ids as strings.
                titleList.add(cd.productId + "");
                SwipeCartDetailFragment f = SwipeCartDetailFragment.newInstance(storeSettings, currencySettings, cd.productId, cd);
                // Every fragment reports changes to the same debounced upload.
                f.setChangeListener(new SwipeCartDetailFragment.CartDetailChangeListener() {
                    @Override
                    public void onChanged() {
                        scheduleSyncUpload();//有变动时进行同步到服务器
                    }
                });
                fragmentList.add(f);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Runs on every scroll callback and uses currentPosition kept by onPageSelected;
                // index 1 of 5 pages shows "2/5".
                tvPosition.setText((currentPosition + 1) + "/" + pagerAdapter.getCount());
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                SwipeCartDetailFragment currentFragment = (SwipeCartDetailFragment) pagerAdapter.getItem(position);
                // currentDetail follows the selected page, read back from its fragment.
                currentDetail = currentFragment.getCartDetail2();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE; dragging or settling shows the counter,
                // and idle starts a one-second hide.
                if (state == 0) {
                    // The handler and runnable are created once and reused; removing the pending
                    // callback first restarts the full second on each new idle.
                    if (positionHandler == null) {
                        positionHandler = new Handler();
                        hidePositionRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (tvPosition != null)
                                    tvPosition.setVisibility(View.GONE);
                            }
                        };
                    }
                    if (hidePositionRunnable != null) {
                        positionHandler.removeCallbacks(hidePositionRunnable);
                    }
                    //当前页面滑动状态时显示1秒后自动消失
                    positionHandler.postDelayed(hidePositionRunnable, 1000);
                } else {
                    tvPosition.setVisibility(View.VISIBLE);
                }
            }
        });

        pagerAdapter = new ViewPagerAdapter(titleList, fragmentList, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //预加载页数最多3页
        int pageCount = titleList.size() <= 3 ? titleList.size() : 3;
        viewPager.setOffscreenPageLimit(pageCount);

        // The detail is taken from this list only when the position passed in the intent indexes into it.
        if (!ListUtils.isEmpty(cartDetails) && currentPosition < cartDetails.size()) {
            currentDetail = cartDetails.get(currentPosition);
        }

        // A position outside the list leaves the pager on its first page.
        if (currentPosition < fragmentList.size()) {
            viewPager.setCurrentItem(currentPosition);//ViewPager移动到元素的位置

        }
        // The counter starts hidden and appears only while the user swipes.
        tvPosition.setVisibility(View.GONE);//滑动页码隐藏
    }

    /**
     * 不断用新的任务替换原有的任务，直到最后执行1次
     */
    private void scheduleSyncUpload() {
        // Each call removes the pending runnable and reposts it, so calls 200 ms apart trigger a
        // single run 500 ms after the last one.
        modified = true;
        syncing = true;
        Log.e(logTag, "延时0.5s上传到后台" + DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
        if (syncHandler == null) {
            syncHandler = new Handler();
            syncRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e(logTag, "延时0.5s上传到后台 execute " + DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                    // Uses the cart loaded in initViews: marks its details for sync, broadcasts
                    // its ID, then clears syncing so the screen can close.
                    DaoHelper.getInstance().setIsSyncDetails(cart);
                    KFTApplication.getInstance().sendBroadcastForSyncCartDetails(cart.ID);
                    syncing = false;
                }
            };
        }
        if (syncRunnable != null) {
            syncHandler.removeCallbacks(syncRunnable);
        }
        syncHandler.postDelayed(syncRunnable, 500);
    }
}
