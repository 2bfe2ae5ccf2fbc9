/*
 * Lets the logged-in user choose a merchant endpoint, see that merchant's purchase orders, and
 * open a purchase detail by scanning a code. The chosen merchant's url, token, username and
 * password are kept in the global preferences. refreshMerchantView reads them back and either
 * attaches or updates a PurchaseOrdersFragment, or empties it and shows the get-order button.
 * Merchants are picked from a popup that lists the stored MerchantSettings plus one blank entry
 * leading to MerchantActivity. onActivityResult routes the three request codes, and a scan first
 * passes a camera permission check.
 */
package com.brivofen.oyou.ui.purchase;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.StoreApi2;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.MerchantSettingsAdapter;
import com.brivofen.oyou.ui.fragment.PurchaseOrdersFragment;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.DimPopupWindow;
import com.scan.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PurchaseActivity extends BaseActivity {

    private final String TAG = PurchaseActivity.class.getSimpleName();
    private MerchantSettingsAdapter merchantAdapter;
    private DimPopupWindow merchantPopup;
    private PurchaseOrdersFragment ordersFragment;
    private String merchantUrl;
    /**
     * The three request codes tell results apart in onActivityResult; the permission request uses
     * its own code, 200.
     */
    private int merchantRequestCode = 1;
    private int scanRequestCode = 2;
    private int detailRequestCode = 3;

    /**
     * A new popup and adapter are built on each call, so the list always reflects the current
     * database rows.
     */
    private void showMerchantPopup(View anchor) {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_merchants, null, false);
        merchantPopup = new DimPopupWindow(activity, contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        merchantPopup.setDimAmount(0.7f);
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        listView.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));
        // Rows are loaded only for the logged-in user id.
        List<MerchantSettings> items = DaoHelper.getInstance().getMerchantSettings(KFTApplication.getInstance().getLoginUserID());
        // A null or empty result is swapped for a new list so the blank entry below can still be
        // added.
        if (ListUtils.isEmpty(items)) {
            items = new ArrayList<>();
        }
        // This entry has no url, which is what onMerchantSelected treats as "add a new merchant".
        items.add(new MerchantSettings());
        merchantAdapter = new MerchantSettingsAdapter(activity, items);
        // Highlights the merchant currently stored in preferences; the empty default marks none.
        merchantAdapter.setSelectedUrl(prefs.getString("merchantUrl", ""));
        merchantAdapter.setOnSelectListener(new MerchantSettingsAdapter.OnMerchantSettingsListener() {
            @Override
            public void onMerchantSelected(int position, MerchantSettings item) {
                // An entry without a url opens MerchantActivity in non-edit mode, and its result
                // comes back under merchantRequestCode.
                if (StringUtils.isEmpty(item.url)) {
                    // 跳转到设置
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("edit", false);
                    UIHelper.jumpActivityWithBundleForResult(activity, MerchantActivity.class, bundle, merchantRequestCode);
                } else {
                    // All four values are written together, because refreshMerchantView and the
                    // orders fragment read url and token from preferences rather than from the
                    // adapter.
                    prefs.put("merchantUrl", item.url)
                            .put("merchantToken", item.token)
                            .put("merchantUsername", item.username)
                            .put("merchantPassword", item.password).commit();
                    refreshMerchantView();
                }
                // 关闭PopupWindow
                merchantPopup.dismiss();
            }

            @Override
            public void onMerchantDeleted(int position, MerchantSettings item) {
                // 如果是历史url再删除，新增项不删除
                if (item.ID != null) {
                    DaoHelper.getInstance().delete(item);
                    merchantAdapter.removeItem(position);
                    String selectedUrl = merchantAdapter.getSelectedUrl();
                    // Removing the selected merchant also clears its stored credentials, so the
                    // view falls back to showing the get-order button.
                    if (!StringUtils.isEmpty(selectedUrl) && item.url.equalsIgnoreCase(selectedUrl)) {
                        prefs.remove("merchantUrl").remove("merchantUsername").remove("merchantPassword").remove("merchantToken").commit();
                        refreshMerchantView();
                    }
                    // 关闭PopupWindow
                    merchantPopup.dismiss();
                }
            }
        });
        listView.setAdapter(merchantAdapter);
        merchantPopup.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Queries the merchant's common settings using the merchantUrl field and the stored token. A
     * successful reply caches the base currency in preferences and upserts the MerchantSettings
     * row for this user and url. _onError does nothing, so a failure leaves preferences and the
     * database unchanged.
     */
    private void fetchCurrencySettings() {
        final String token = prefs.getString("merchantToken", "");
        StoreApi2 api = new StoreApi2(merchantUrl, token);
        Observable<ResData<SystemSettings>> observable = api.fetchCommonSettings()
                .compose(RxSchedulers.<ResData<SystemSettings>>applySchedulers());
        rxManager.add(observable.subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity, true) {
            @Override
            protected void _onNext(ResData<SystemSettings> data, int operate) {
                handleSystemSettings(data, operate);
            }

            @Override
            protected void _onError(String message) {
            }

            protected void handleSystemSettings(ResData<SystemSettings> data, int operate) {
                // An error code of 0 is the only case treated as success.
                if (data != null && data.error.code == 0) {
                    long userId = KFTApplication.getInstance().getLoginUserID();
                    CurrencySettings obj = data.data.BaseCurrencyID;
                    String currencyJson = Json2Bean.toJsonFromBean(obj.entity);
                    String currencyName = obj.entity.name;
                    prefs.put("merchantCurrency", currencyJson).put("merchantCurrencyName", currencyName).commit();
                    MerchantSettings merchant = DaoHelper.getInstance().getMerchantSettings(userId, merchantUrl);
                    // A new row takes the url and token in use; an existing row keeps its own
                    // token and only its currency fields change.
                    if (merchant == null) {
                        merchant = new MerchantSettings();
                        merchant.appUserId = userId;
                        merchant.url = merchantUrl;
                        merchant.token = token;
                    }
                    merchant.currencyJson = currencyJson;
                    merchant.currencyName = currencyName;
                    DaoHelper.getInstance().insertOrReplace(merchant);
                }
            }
        }));
    }

    /**
     * 根据不同的商家信息展示不同的view
     */
    private void refreshMerchantView() {
        String merchant = prefs.getString("merchantUrl", "");
        String token = prefs.getString("merchantToken", "");
        tvMerchantUrl.setText(merchant);
        // Orders are shown only when both url and token are non-empty; either one missing counts
        // as no merchant.
        if (!StringUtils.isEmpty(merchant) && !StringUtils.isEmpty(token)) {
            btnGetOrder.setVisibility(View.GONE);
            // The fragment is created once and reused; later merchant changes reach it through
            // updateParams.
            if (ordersFragment == null) {
                ordersFragment = PurchaseOrdersFragment.newInstance(merchant, token);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ordersFragment)
                        .commit();
                ordersFragment.setUserVisibleHint(true);
            } else {
                ordersFragment.getRecyclerView().setPullRefreshEnabled(true);
                ordersFragment.updateParams(merchant, token);
            }
        } else {
            btnGetOrder.setVisibility(View.VISIBLE);
            // With no merchant, the fragment stays attached but its list is cleared and
            // pull-to-refresh is disabled.
            if (ordersFragment != null) {
                ordersFragment.getRecyclerView().setPullRefreshEnabled(false);
                ordersFragment.clearList();
            }
        }
    }

    /**
     * 申请权限
     */
    private void requestCameraPermission() {
        // Runtime permissions exist only from API 23; older devices go straight to the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if ((checkSelfPermission(mPermissionList[0]) == PackageManager.PERMISSION_DENIED)
                    || (checkSelfPermission(mPermissionList[1]) == PackageManager.PERMISSION_DENIED)) {
                // The result arrives in onRequestPermissionsResult under code 200, which starts
                // the scanner once every permission is granted.
                requestPermissions(mPermissionList, 200);
                return;
            }
        }
        startScanner();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == merchantRequestCode) {
                if (data == null) {
                    return;
                }
                boolean show = data.getBooleanExtra("show", false);
                btnGetOrder.setVisibility(show ? View.VISIBLE : View.GONE);
                btnGetOrder.setVisibility(show ? View.GONE : View.VISIBLE);
                // Only a true "show" extra falls through to refreshMerchantView at the end.
                if (!show) {
                    return;
                }
            } else if (requestCode == scanRequestCode) {
                // 扫描返回
                if (data != null) {
                    String qrcode = data.getStringExtra("barCode");
                    try {
                        if (!StringUtils.isEmpty(qrcode)) {
                            Logger.e(TAG, qrcode);
                            // Keeps only the query part, for example "x?sid=5&soid=9" becomes
                            // "sid=5&soid=9". With no '?', indexOf gives -1 and substring(0) keeps
                            // the whole string.
                            int start = qrcode.indexOf("?");
                            int end = qrcode.length();
                            qrcode = qrcode.substring(start + 1, end);
                            if (qrcode.contains("sid=") && qrcode.contains("soid=")) {
                                // Renames the keys, so "sid=5&soid=9" becomes "storeId=5&hId=9",
                                // and the bundle gets storeId "5" and hId "9".
                                qrcode = qrcode.replace("sid=", "storeId=");
                                qrcode = qrcode.replace("soid=", "hId=");
                                String[] datas = qrcode.split("&");
                                Bundle bundle = new Bundle();
                                for (int i = 0; i < datas.length; i++) {
                                    String item = datas[i];
                                    // A pair without '=' throws ArrayIndexOutOfBoundsException,
                                    // which the catch below turns into the same warning toast. A
                                    // value containing '=' keeps only the text before it.
                                    String[] data2 = item.split("=");
                                    bundle.putString(data2[0], data2[1]);
                                }
                                // When the detail screen returns OK under detailRequestCode, the
                                // branch chain reaches refreshMerchantView.
                                UIHelper.jumpActivityWithBundleForResult(activity, PurchaseDetailScanActivity.class, bundle, detailRequestCode);
                            } else {
                                showToast2(getString(R.string.warn_merchant_setting));
                            }
                        }
                    } catch (Exception e) {
                        showToast2(getString(R.string.warn_merchant_setting));
                    }
                }
                // Scan results never refresh the merchant view; only the detail screen's later
                // result does.
                return;
            } else if (requestCode != detailRequestCode) {
                return;
            }
            refreshMerchantView();
        }
    }

    /**
     * These four fields are filled by PurchaseActivity_ViewBinding.
     */
    @BindView(R.id.btn_get_order)
    LinearLayout btnGetOrder;
    @BindView(R.id.btn_scan_order)
    LinearLayout btnScanOrder;
    @BindView(R.id.tv_merchant_url)
    TextView tvMerchantUrl;
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * These header views are looked up by hand in initViews instead of being bound.
     */
    ImageView backButton;
    TextView rightText;
    TextView titleText;
    /**
     * Assigned in initData; every method that reads preferences depends on this.
     */
    SharePreferenceUtils prefs;


    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(v -> terminate(v));
        rightText.setOnClickListener(v -> showMerchantPopup(v));
        // The title view is null-checked because the layout may not contain it.
        if (null != titleText) {
            titleText.setText(R.string.my_purchase_order);
        }
    }

    @Override
    protected void initData() {
        // Must run before anything that reads prefs, including fetchCurrencySettings and
        // refreshMerchantView.
        prefs = KFTApplication.getInstance().getGlobalPrefs();
        merchantUrl = prefs.getString("merchantUrl", "");
        tvMerchantUrl.setText(merchantUrl);
        btnGetOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jumpActivityForResult(activity, MerchantActivity.class, merchantRequestCode);
            }
        });
        String currency = prefs.getString("merchantCurrencyName", "");
        // The currency is fetched only when a merchant url is stored and no currency name has been
        // cached yet.
        if (!StringUtils.isEmpty(merchantUrl) && StringUtils.isEmpty(currency)) {
            fetchCurrencySettings();
        }
        if (!StringUtils.isEmpty(merchantUrl)) {
            // refreshMerchantView may show the button again if the stored token is empty.
            btnGetOrder.setVisibility(View.GONE);
            refreshMerchantView();
        }
        btnScanOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });
    }

    /**
     * 创建请求权限代码，用于判断权限是否成功。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Any single denial shows a toast and stops. An empty grantResults array skips the
                // loop and still starts the scanner.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        ToastUtil.getInstance().showToast(activity, getString(R.string.permission_denied));
                        return;
                    }
                }
                startScanner();
                break;
            default:
                break;
        }

    }

    /**
     * CaptureActivity returns the scanned text in the "barCode" extra under scanRequestCode.
     */
    private void startScanner() {
        UIHelper.jumpActivityForResult(activity, CaptureActivity.class, scanRequestCode);
    }
}
