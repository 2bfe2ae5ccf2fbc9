/*
 * Shows products one per page in a ViewPager, loads more from the local product database as the
 * user reaches the last page, and can open the cart screen. initViews reads the product query,
 * start position, currency and price-group settings from the launching intent and the store
 * preferences, then calls loadProducts(0). loadProducts builds a SwipeParameter on page 0 and
 * reuses it for later pages, wraps each product in a fragment, and passes the batch to showResult.
 * Page 0 creates the adapter and the page-change listener. Later pages append fragments, and
 * loadingMore stops loads from overlapping.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartSummary;
import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.ExBaseAdapter3;
import com.brivofen.oyou.ui.fragment.SwipeProductFragment3;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.lzy.imagepicker.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SwipeProductActivity3 extends BaseActivity {

  @BindView(R.id.viewPager)
  ViewPager viewPager;

  @BindView(R.id.tv_position)
  TextView tvPosition;


  /**
   * Index of the page currently shown. It starts from the intent's "selectPosition", is updated by
   * onPageSelected, and drives the position label.
   */
  private int selectPosition;

  private Product currentProduct;

  /**
   * Number of extra batches requested after page 0. It is incremented just before each
   * loadProducts call made from onPageSelected.
   */
  private int pageNumber;

  private ReqProduct reqProduct;

  private SharePreferenceUtils prefs;

  private long mallStoreId;

  private Map<String, String> specMap;

  ExBaseAdapter3 adapter;

  private String salePriceGroup;
  private String defPriceGroup;
  private String appUserPriceGroup;
  private PackingCalculator transfer;
  private boolean enableGroupPrice;
  private boolean enableHelixPrice;
  private boolean enableBox;
  private boolean enableBigBag;
  private boolean enableBag;
  private boolean enableUnit;
  private CurrencySettings currencySettings;
  private String curSpecUnit;
  private PackUnit defSaleSpecType;

  private String currency;

  private String currencyType;

  private double exchangeRate;

  private int decimals;

  private double appTax;
  private int userId;
  //是否开启销售税
  private boolean enableSaleTax;

  private Handler handler;

  private Runnable hidePositionRunnable;
  /**
   * Total number of products matching the query. It is counted while the value is 0 and is shown
   * as the denominator of the position label.
   */
  private int totalCount;

  /**
   * The parameter built on page 0, reused for later pages so every fragment gets the same
   * settings.
   */
  private SwipeParameter sharedParameter;

  /**
   * True while a later page is loading. Both _onNext and _onError clear it, so a failed load does
   * not block the next attempt.
   */
  private boolean loadingMore;

  /**
   * Carries the loaded products and one fragment per product, in the same order, from the map step
   * to the subscriber.
   */
  private class SwipeResult {
    public List<Product> products;
    public List<SwipeProductFragment3> fragments;
  }

  /**
   * Page 0 builds the first screen from the application's product list; any other page appends the
   * next database batch to the adapter.
   */
  private void loadProducts(final int page) {
    // The work sits inside map on a single dummy item, so the database reads run on the schedulers
    // applied by RxSchedulers.applySchedulers below, not at call time.
    Observable observable = Observable.just("products").map(new Func1<String, SwipeResult>() {
      @Override
      public SwipeResult call(String s) {
        SwipeResult result = new SwipeResult();

        // A fresh parameter is used on page 0, or if page 0 never stored one.
        SwipeParameter parameter =
            (page == 0 || sharedParameter == null) ? new SwipeParameter() : sharedParameter;

        // Only page 0 fills parameter. Later pages reuse the parameter filled on page 0.
        if (page == 0) {
          // These four unit switches come from the store preferences and decide which pack units
          // count toward selectableCount.
          enableBox = prefs.getBoolean("appEnableBoxUnit", false);
          enableBigBag = prefs.getBoolean("appEnableBigBagUnit", false);
          enableBag = prefs.getBoolean("appEnableBagUnit", false);
          enableUnit = prefs.getBoolean("appEnableUnitUnit", false);

          transfer = new PackingCalculator();
          specMap = new UnitNameMap().loadUnitNames();
          defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
          // With no unit-name map, the localized generic unit string is used instead of a label
          // lookup.
          curSpecUnit = (specMap != null) ?
              specMap.get(defSaleSpecType.getLabel()) :
              KFTApplication.getInstance().getString(R.string.unit);

          specMap = new UnitNameMap().loadUnitNames();
          defSaleSpecType = KFTApplication.getInstance().getAppDefSaleSpecType();
          curSpecUnit = (specMap != null) ?
              specMap.get(defSaleSpecType.getLabel()) :
              KFTApplication.getInstance().getString(R.string.unit);

          // Counts the enabled units whose code is at least the default sale unit's code. For
          // example, if Box and Bag qualify, the count is 2 and multiSpec becomes true; with one
          // qualifying unit it stays false.
          int selectableCount = 0;
          int appUnit = defSaleSpecType.getCode();
          if (enableBox && (PackUnit.Box.getCode() >= appUnit)) {
            selectableCount++;
          }

          if (enableBigBag && (PackUnit.BigBag.getCode() >= appUnit)) {
            selectableCount++;
          }

          if (enableBag && (PackUnit.Bag.getCode() >= appUnit)) {
            selectableCount++;
          }

          if (enableUnit && (PackUnit.Unit.getCode() >= appUnit)) {
            selectableCount++;
          }

          // Replaces the parameter chosen above, so page 0 always starts from a new object.
          parameter = new SwipeParameter();
          parameter.showTitleMode = KFTApplication.getInstance().getShowTitleMode();
          parameter.productUtils = new CategoryNameFormatter();
          parameter.appUserId = userId;
          parameter.appMallStoreId = mallStoreId;
          parameter.enableSaleNumberCarry = false;
          parameter.enableBox = enableBox;
          parameter.enableBigBag = enableBigBag;
          parameter.enableBag = enableBag;
          parameter.enableUnit = enableUnit;
          parameter.enableGroupPrice = enableGroupPrice;
          parameter.enableHelixPrice = enableHelixPrice;
          parameter.salePriceGroup = salePriceGroup;
          parameter.decimals = decimals;
          parameter.currency = currency;
          parameter.currencyType = currencyType;
          parameter.exchangeRate = exchangeRate;
          parameter.appTax = appTax;
          parameter.specMap = specMap;
          parameter.defPriceGroup = defPriceGroup;
          parameter.appUserPriceGroup = appUserPriceGroup;
          parameter.curSpecUnit = curSpecUnit;
          parameter.selectPosition = selectPosition;
          parameter.defSaleSpecType = defSaleSpecType;
          parameter.multiSpec = (selectableCount > 1);
          // The fragments get their own PackingCalculator, separate from the transfer field.
          parameter.transfer = new PackingCalculator();

          DisplayMetrics metrics = d.b(activity);
          parameter.screenWidth = metrics.widthPixels;
          parameter.screenHeight = metrics.heightPixels;
          parameter.currencySettings = currencySettings;
          // Stored so that later pages pick it up through the choice at the top of this method.
          sharedParameter = parameter;
        } else {
          // Later pages request at most 20 products per query.
          reqProduct.limit = 20;
        }
        // Counted only while totalCount is 0. If the query matches nothing, the count is repeated
        // on every load.
        if (totalCount==0){
          totalCount = ProductDbHelper.getInstance().countProducts(reqProduct);
        }

        List<Product> products;
        // Page 0 uses the product list already held by the application object, not a database
        // query.
        if (page == 0) {
          products = KFTApplication.getInstance().mallProducts;
        } else {
          // The offset equals the number of pages already loaded, so the query continues after the
          // last product. For example, 35 loaded pages with a limit of 20 fetch rows 35 to 54,
          // counting from zero.
          if (adapter.getCount() <= 0) {
            reqProduct.offset = 0;
          } else {
            reqProduct.offset = adapter.getCount();
          }
          products = ProductDbHelper.getInstance().findSortedProducts(reqProduct);
        }
        List<SwipeProductFragment3> fragments = new ArrayList<>();
        // The store id and user id are reapplied on every page, including when the shared
        // parameter is reused.
        parameter.appMallStoreId = mallStoreId;
        parameter.appUserId = userId;
        if (!ListUtils.isEmpty(products)) {
          for (int i = 0; i < products.size(); i++) {
            // i is the position within this batch, not within the whole pager; it restarts at 0
            // for each later page.
            fragments.add(SwipeProductFragment3.newInstance(products.get(i), i, parameter));
          }
        }
        result.products = products;
        result.fragments = fragments;
        return result;
      }
    });

    rxManager.add(
        observable.compose(RxSchedulers.<SwipeResult>applySchedulers()).subscribe(new ProgressSubscriber<SwipeResult>(activity) {
          @Override
          protected void _onNext(SwipeResult result, int requestCode) {
            loadingMore = false;
            showResult(result, requestCode);
          }

          @Override
          protected void _onError(String message) {
            loadingMore = false;
          }

          protected void showResult(SwipeResult result, int requestCode) {
            // An empty first batch shows a no-data message and closes the activity.
            if (page == 0 && ListUtils.isEmpty(result.products)) {
              showToast2(getString(R.string.no_data));
              terminate(null);
              return;
            }
            if (page == 0) {
              // The listener is added only on page 0, so a single listener serves all later
              // batches.
              viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                  // When scrolling stops, the label hides after one second. Any pending hide is
                  // cancelled first so the delay restarts on each stop. While the user drags or
                  // the pager settles, the label is shown.
                  if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (SwipeProductActivity3.this.handler == null) {
                      // The handler and runnable are created on the first idle state and reused
                      // after that.
                      SwipeProductActivity3.this.handler = new Handler();
                      hidePositionRunnable = new Runnable() {
                        @Override
                        public void run() {
                          if (SwipeProductActivity3.this.tvPosition != null) {
                            tvPosition.setVisibility(View.GONE);
                          }
                        }
                      };
                    }
                    if (hidePositionRunnable != null) {
                      handler.removeCallbacks(hidePositionRunnable);
                    }
                    handler.postDelayed(hidePositionRunnable, 1000);
                  } else {
                    tvPosition.setVisibility(View.VISIBLE);
                  }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                  // The label shows the last selected index plus one. For example, index 3 of 120
                  // products shows "4/120".
                  tvPosition.setText((selectPosition + 1) + "/" + totalCount);
                }

                @Override
                public void onPageSelected(int position) {
                  selectPosition = position;
                  currentProduct = adapter.getFragment(position).getProduct();
                  // Reaching the last page starts the next load unless one is already running. For
                  // example, with 20 pages loaded, selecting index 19 requests the next batch.
                  if ((position + 1) == adapter.getCount() && !loadingMore) {
                    loadingMore = true;
                    pageNumber++;
                    loadProducts(pageNumber);
                  }
                }
              });
              adapter = new ExBaseAdapter3(getSupportFragmentManager(), result.fragments);
              viewPager.setAdapter(adapter);
              // Keeps up to three pages on each side of the current one alive.
              viewPager.setOffscreenPageLimit(3);

              //选中第一个
              if (SwipeProductActivity3.this.selectPosition == 0) {
                currentProduct = result.products.get(0);
              }
              viewPager.setCurrentItem(selectPosition);
              tvPosition.setVisibility(View.GONE);
              viewPager.setOffscreenPageLimit(3);
            } else {
              if (!ListUtils.isEmpty(result.fragments)) {
                // An empty batch adds nothing, but pageNumber has still grown. Selecting the last
                // page again triggers another attempt.
                adapter.addFragments(result.fragments);
              }
            }
          }
        }));
  }


  @OnClick(R.id.iv_left)
  public void back(View v) {
    terminate(v);
  }

  @OnClick(R.id.iv_right)
  public void goCart(View v) {
    // The cart opens only when the summary's sumNumber is positive; otherwise the no-data message
    // appears.
    CartSummary summary = DaoHelper.getInstance().getCartSummary(mallStoreId, userId);
    if (summary.sumNumber<=0) {
      showToastById(R.string.no_data);
    } else {
      Cart cart = DaoHelper.getInstance().getCart(userId, mallStoreId);
      // With no cart row for this user and store, one is built from the currency settings, the
      // store preferences and the current summary totals, then saved.
      if (cart == null) {
        cart = new Cart();
        if (currencySettings != null) {
          cart.currencyCode = currencySettings.entity.code;
          cart.currencyName = currencySettings.entity.name;
        }
        cart.appMallStoreId = mallStoreId;
        cart.appUserId = userId;
        cart.defaultSalePackageUnit =
            prefs.getString("DefaultSalePackageType", getString(R.string.unit));
        cart.storeName = prefs.getString("storeName", null);
        cart.storeUrl = prefs.getString("storeUrl", null);
        cart.storeLogoUrl = prefs.getString("storeLogoUrl", null);
        cart.total = summary.total;
        cart.sumNumber = summary.sumNumber;
        cart.sumPackingNumber = summary.sumPackingNumber;
        cart.sumTotalPrice = summary.sumTotalPrice;
        DaoHelper.getInstance().insertOrReplace(cart);
      }
      Bundle bundle = new Bundle();
      // The cart's ID is passed to the cart screen under "cartId". This activity then reports
      // RESULT_OK and closes.
      bundle.putLong("cartId", cart.ID);
      UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
      setResult(RESULT_OK);
      terminate(v);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_swipe_product3;
  }

  @Override
  protected void initViews() {
    Intent intent = getIntent();
    if (intent != null) {
      // The query, start position and pricing settings all come from the launching intent.
      reqProduct = (ReqProduct) intent.getSerializableExtra("reqPro");
      selectPosition = intent.getIntExtra("selectPosition", 0);
      currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
      defSaleSpecType = (PackUnit) intent.getSerializableExtra("defSaleSpecType");

      enableGroupPrice = intent.getBooleanExtra("enableGroupPrice", false);
      enableHelixPrice = intent.getBooleanExtra("enableHelixPrice", false);

      defPriceGroup = intent.getStringExtra("defPriceGroup");
      appUserPriceGroup = intent.getStringExtra("appUserPriceGroup");
      // With group pricing on, salePriceGroup is defPriceGroup, unless the user's group is
      // non-empty and not "unitPrice" in any letter case, in which case the user's group wins. For
      // example, "vip" overrides but "UNITPRICE" does not. With group pricing off, salePriceGroup
      // stays null.
      if (enableGroupPrice) {
        salePriceGroup = defPriceGroup;
        if (!StringUtils.isEmpty(appUserPriceGroup) && !appUserPriceGroup.equalsIgnoreCase(
            "unitPrice")) {
          salePriceGroup = appUserPriceGroup;
        }
      }

      // The launching intent must supply currencySettings, because its entity is read here without
      // a check.
      currency = currencySettings.entity.name;
      // The currency type is the entity's type with every "ID" removed.
      currencyType = currencySettings.entity.type.replace("ID", "");
      exchangeRate = currencySettings.entity.exchangeRate;
      decimals = currencySettings.entity.decimals;
    }

    prefs = KFTApplication.getInstance().getAppStorePrefs();
    mallStoreId = prefs.getLong("mallStoreId", 0L);
    userId = KFTApplication.getInstance().getLoginUserID();

    enableSaleTax = prefs.getBoolean("appEnableSaleTax", false);
    // With sale tax on, appTax is the default tax plus the user's VAT rate, both parsed from
    // string preferences; "5" and "10" give 15. Otherwise appTax stays 0.
    if (enableSaleTax) {
      double userVatRate =
          Double.parseDouble(prefs.getString("appUserVatRate", "0"));
      double defaultVatRate =
          Double.parseDouble(prefs.getString("appDefaultTax", "0"));
      appTax = defaultVatRate + userVatRate;
    }
    // Called last, after every field that loadProducts copies into the parameter has been set.
    loadProducts(0);
  }
}
