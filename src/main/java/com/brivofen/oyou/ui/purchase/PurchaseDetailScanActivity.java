/*
 * Shows a store sales order fetched by store id and order id, lets the user adjust an
 * article-number prefix and a sales coefficient, and imports the order into the merchant's
 * purchase system. initViews reads the ids from the intent or a scanned code, caches the merchant
 * currency, then loadAppOrder fills the header and hands the detail lines to
 * AppUserOrderDetailsFragment. Fragment callbacks drive recalculateTotal and refreshMarkPrice,
 * which compare the recomputed total against the order total. The submit button runs three chained
 * merchant calls: create a purchase order, import its details, then commit it. Results from each
 * step pass through shared fields, and the final one is reported on the main thread.
 */
package com.brivofen.oyou.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.PurchaseApi;
import com.brivofen.api.StoreApi;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.purchase.AppUserOrderDetail;
import com.brivofen.api.bean.purchase.PurchaseDetail;
import com.brivofen.api.bean.purchase.PurchaseOrder;
import com.brivofen.api.bean.rep.AppUserOrderData;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.req.ReqCurrency;
import com.brivofen.api.bean.req.ReqPurchase;
import com.brivofen.api.bean.req.ReqPurchaseDetails;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.api.bean.req.ReqSupplier;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Currency;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.fragment.AppUserOrderDetailsFragment;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;
import com.scan.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class PurchaseDetailScanActivity extends TitleBaseActivity {

    private String logTag = "PurchaseDetailScanActivity";

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the merchant setup
     * screen (1) from the barcode scanner (2) by these values.
     */
    private int merchantRequestCode = 1;
    private int scanRequestCode = 2;
    /**
     * Name of the merchant's base currency, taken from stored MerchantSettings or from the
     * merchant screen's result; totals are labelled with it.
     */
    private String currencyName;
    /**
     * Trimmed article-number prefix captured at submit time and prepended to each product number
     * that lacks it.
     */
    private String prefix;
    private String merchantUrl;
    private SharePreferenceUtils prefs;
    /**
     * Id of the purchase order created in the first submit step; it is reset to 0 before each
     * submit, and a value of 0 or less stops the chain.
     */
    private long purchaseOrderId;
    /**
     * Carries the import-details response out of its subscriber so the commit step can check its
     * error code.
     */
    private ResData<SimpleData> simpleResult;
    /**
     * Carries the commit response out of its subscriber; the outer subscriber reads it to pick the
     * success or failure toast.
     */
    private ResData<PurchaseOrder> purchaseOrderResult;

    /**
     * Store id and order id that select which sales order loadAppOrder requests; set from the
     * intent and replaced by a scanned code.
     */
    private String storeId;
    private String orderHId;
    private Currency selectedCurrency;

    /**
     * Last loaded order; its totalPrice is the baseline for the difference row, and its store name
     * becomes the supplier on import.
     */
    private AppUserOrderData orderData;
    private AppUserOrderDetailsFragment detailsFragment;
    /**
     * Currency of the loaded order, empty until fillOrderInfo reads it; the difference row appears
     * only when it matches currencyName ignoring case.
     */
    private String orderCurrencyName;

    /**
     * Order header block, hidden while an order is loading and shown by fillOrderInfo.
     */
    @BindView(R.id.rl_order)
    RelativeLayout rlOrder;
    @BindView(R.id.tv_merchant_url)
    TextView tvMerchantUrl;
    @BindView(R.id.tv_poId)
    TextView tvPoId;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_supplier)
    TextView tvSupplier;
    @BindView(R.id.ll_prefix)
    LinearLayout llPrefix;
    /**
     * Displays the current sales coefficient as text; onDataChanged parses this text back into a
     * number.
     */
    @BindView(R.id.tv_multiple)
    TextView tvMultiple;
    @BindView(R.id.tv_prefix)
    TextView tvPrefix;
    @BindView(R.id.ll_saleMultiple)
    LinearLayout llSaleMultiple;
    /**
     * Its tag holds the coefficient as a Double, which showSaleMultipleDialog reads to prefill its
     * input.
     */
    @BindView(R.id.tv_saleMultiple)
    TextView tvSaleMultiple;
    @BindView(R.id.tv_cha)
    TextView tvCha;
    /**
     * Recomputed total in the merchant currency, written by both refreshMarkPrice and
     * recalculateTotal.
     */
    @BindView(R.id.tv_totalPrice1)
    TextView tvTotalPrice1;
    /**
     * Row with the difference between the recomputed total and the order total, shown only when
     * both currencies match.
     */
    @BindView(R.id.ll_cha)
    LinearLayout llCha;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_detail;
    }

    @Override
    public int getTitleText() {
        return R.string.get_order;
    }

    /**
     * Sets up the screen in order: validate the ids, wire the scan button, restore the merchant
     * currency, start loading the order, then attach the dialogs and the submit handler.
     */
    @Override
    protected void initViews() {
        super.initViews();

        prefs = KFTApplication.getInstance().getGlobalPrefs();

        Intent intent = getIntent();
        if (intent != null) {
            storeId = intent.getStringExtra("storeId");
            orderHId = intent.getStringExtra("hId");
        }

        // Without both a store id and an order id there is nothing to load, so the screen closes
        // and returns before any listener is attached.
        if (StringUtils.isEmpty(storeId) || StringUtils.isEmpty(orderHId)) {
            showToastById(R.string.non_order);
            terminate(null);
            return;
        }

        btnSubmit.setText(R.string.import_system);

        ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner; its barcode comes back to onActivityResult under
                // scanRequestCode.
                UIHelper.jumpActivityForResult(activity, CaptureActivity.class, scanRequestCode);
            }
        });
        orderCurrencyName = "";
        currencyName = "";

        // The stored merchant URL keys the MerchantSettings row from which the saved currency JSON
        // is restored.
        merchantUrl = prefs.getString("merchantUrl", "");
        tvMerchantUrl.setText(merchantUrl);

        if (!StringUtils.isEmpty(merchantUrl)) {
            MerchantSettings ms = DaoHelper.getInstance()
                    .getMerchantSettings(KFTApplication.getInstance().getLoginUserID(), merchantUrl);
            if (ms != null && !StringUtils.isEmpty(ms.currencyJson)) {
                selectedCurrency = Json2Bean.getT(ms.currencyJson, Currency.class);
                currencyName = selectedCurrency.name;
            }
        }

        String mCurrName = prefs.getString("merchantCurrencyName", "");
        // Fetches the merchant currency only when a merchant is configured and no currency name is
        // cached in preferences yet.
        if (!StringUtils.isEmpty(merchantUrl) && StringUtils.isEmpty(mCurrName)) {
            loadMerchantCurrency();
        }

        // The order request runs asynchronously; fillOrderInfo and the fragment are set up only
        // when it answers.
        loadAppOrder();

        llPrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(activity, true);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_edit_number, null);
                dialog.setCustomView(dialogView);
                dialog.setIconResource(R.mipmap.dl_edit);
                dialog.show();
                dialog.setTitleAndMessage(getString(R.string.art_no_prefix), getString(R.string.please_enter_art_no_prefix));
                final EditText etNumber = (EditText) dialogView.findViewById(R.id.et_number);
                etNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                etNumber.setSelectAllOnFocus(true);
                // Prefills the dialog with the current prefix so confirming without edits keeps
                // it.
                etNumber.setText(tvPrefix.getText().toString());

                dialog.setRightButton(getString(R.string.confirm), v12 -> {
                    tvPrefix.setText(etNumber.getText().toString());
                    if (detailsFragment != null) {
                        // Passes the trimmed prefix to the fragment so its lines can show it; the
                        // prefix shown on screen keeps whatever spacing was typed.
                        detailsFragment.setProductNumberPrefix(tvPrefix.getText().toString().trim());
                    }
                });
            }
        });

        // Default sales coefficient of 1.8 is kept as a Double in the tag and shown as text, so
        // both copies start equal.
        tvSaleMultiple.setTag(1.8d);
        tvMultiple.setText(NumericFormat.formatDouble(1.8d));
        tvSaleMultiple.setText(getString(R.string.sales_coefficient));

        llSaleMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaleMultipleDialog((double) tvSaleMultiple.getTag());
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkAvailable(activity)) {
                    showToastById(R.string.no_network);
                    return;
                }
                // Submission needs at least one detail line; the fragment is null until an order
                // loads.
                if (detailsFragment == null || detailsFragment.getOrderDetails().size() <= 0) {
                    showToastById(R.string.no_data);
                    return;
                }
                final SharePreferenceUtils globalPrefs = KFTApplication.getInstance().getGlobalPrefs();
                final String url = globalPrefs.getString("merchantUrl", "");
                final String merchantToken = globalPrefs.getString("merchantToken", "");

                String username = globalPrefs.getString("merchantUsername", "");
                String password = globalPrefs.getString("merchantPassword", "");
                // When the merchant URL, username or password is missing, the merchant setup
                // screen opens with closeAfterSetUp; its result under merchantRequestCode
                // re-triggers this click.
                if (StringUtils.isEmpty(url) || StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                    ToastUtil.getInstance().showToast(activity, getString(R.string.please_merchant_info));

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("closeAfterSetUp", true);
                    UIHelper.jumpActivityWithBundleForResult(activity, MerchantActivity.class, bundle, merchantRequestCode);
                    return;
                }

                // Clears results from any earlier submit so stale values cannot make this attempt
                // look successful.
                purchaseOrderId = 0;
                simpleResult = null;
                purchaseOrderResult = null;
                prefix = tvPrefix.getText().toString();
                prefix = StringUtils.isEmpty(prefix) ? "" : prefix.trim();

                // The three merchant calls run inside one map step, off the main thread through
                // applySchedulers, and each inner subscribe leaves its result in a field. Each
                // check reads that field as soon as subscribe returns, so only a response
                // delivered during that subscribe call is seen.
                rxManager.add(Observable.just("createPurchaseOrder")  //1.创建入库单
                        .map(new Func1<String, ClearCacheResult>() {
                            @Override
                            public ClearCacheResult call(String s) {
                                String username = globalPrefs.getString("merchantUsername", "");
                                String password = globalPrefs.getString("merchantPassword", "");

                                PurchaseApi purchaseApi = new PurchaseApi(url, merchantToken);

                                ReqPurchase reqPurchase = new ReqPurchase();
                                reqPurchase.username = username;
                                reqPurchase.password = password;
                                ReqCurrency reqCurrency = new ReqCurrency();
                                // The purchase order is created in the currency of the sales
                                // order, not the merchant's base currency.
                                reqCurrency.name = orderCurrencyName;
                                reqPurchase.currency = reqCurrency;
                                // The order's store name becomes the supplier; with no store the
                                // supplier is left unset.
                                if (orderData != null && orderData.store != null) {
                                    ReqSupplier supplier = new ReqSupplier();
                                    supplier.name = orderData.store.storeName;
                                    reqPurchase.supplier = supplier;
                                }
                                purchaseApi.importPurchaseOrder(reqPurchase)
                                        .subscribe(new ProgressSubscriber<ResData<PurchaseOrder>>(activity) {
                                            @Override
                                            protected void _onNext(ResData<PurchaseOrder> o, int count) {
                                                if (o.error.code == 0) {
                                                    purchaseOrderId = o.data.id;
                                                }
                                            }

                                            @Override
                                            protected void _onError(String s) {
                                            }
                                        });
                                // Creation failed or gave no id, so nothing is imported; the outer
                                // subscriber then sees purchaseOrderResult as null.
                                if (purchaseOrderId <= 0) {
                                    return null;
                                }

                                List<AppUserOrderDetail> aoData = detailsFragment.getOrderDetails();
                                List<PurchaseDetail> details = new ArrayList<>();
                                AppUserOrderDetail aod;
                                PurchaseDetail pd;

                                for (int i = 0; i < aoData.size(); i++) {
                                    aod = aoData.get(i);
                                    pd = new PurchaseDetail();
                                    pd.color = aod.color;
                                    pd.size = aod.size;
                                    pd.boxNumber = aod.boxNumber;
                                    pd.bigBagNumber = aod.bigBagNumber;
                                    pd.bagNumber = aod.bagNumber;
                                    pd.unitNumber = aod.unitNumber;

                                    // The sale price on the app order becomes the purchase price
                                    // and, below, the product's cost price.
                                    pd.poPrice = aod.soPrice;
                                    pd.unitPrice = aod.unitPrice;

                                    // pd.product references the fragment's own product object, so
                                    // the prefix change below is applied to the shown lines as
                                    // well.
                                    pd.product = aod.product;

                                    // Prepends the prefix only if it is missing, for example
                                    // prefix "A" turns "123" into "A123" but leaves "A123" alone,
                                    // so a repeated submit does not add it twice.
                                    if (prefix.length() > 0 && !pd.product.productNumber.startsWith(prefix)) {
                                        pd.product.productNumber = prefix + pd.product.productNumber;
                                    }
                                    pd.product.costPrice = pd.poPrice;
                                    ReqCurrency reqCurrency1 = new ReqCurrency();
                                    reqCurrency1.name = orderCurrencyName;
                                    pd.product.costCurrency = reqCurrency1;
                                    pd.product.unitPrice = aod.unitPrice;

                                    details.add(pd);
                                }
                                ReqPurchaseDetails reqPurchaseDetails = new ReqPurchaseDetails();
                                reqPurchaseDetails.username = username;
                                reqPurchaseDetails.password = password;
                                reqPurchaseDetails.purchaseOrderId = purchaseOrderId;
                                reqPurchaseDetails.details = details;
                                // Asks the merchant side to update unit prices from these lines.
                                reqPurchaseDetails.updateUnitPrice = true;
                                purchaseApi.importPurchaseDetails(reqPurchaseDetails)
                                        .subscribe(new ProgressSubscriber<ResData<SimpleData>>(activity) {
                                            @Override
                                            protected void _onNext(ResData<SimpleData> o, int count) {
                                                simpleResult = o;
                                            }

                                            @Override
                                            protected void _onError(String s) {
                                            }
                                        });
                                // The order is committed only when the detail import answered with
                                // error code 0.
                                if (simpleResult != null && simpleResult.error.code == 0) {
                                    //提交单据
                                    purchaseApi.saveCommitPurchaseOrder(username, password, purchaseOrderId)
                                            .subscribe(new ProgressSubscriber<ResData<PurchaseOrder>>(activity) {
                                                @Override
                                                protected void _onNext(ResData<PurchaseOrder> o, int count) {
                                                    purchaseOrderResult = o;
                                                }

                                                @Override
                                                protected void _onError(String s) {
                                                }
                                            });
                                }
                                // The map result itself carries nothing; the outcome is read from
                                // purchaseOrderResult.
                                return null;
                            }
                        })
                        .compose(RxSchedulers.<ClearCacheResult>applySchedulers())
                        .subscribe(new ProgressSubscriber<ClearCacheResult>(activity, getString(R.string.submitting)) {
                            @Override
                            protected void _onError(String error) {
                                showToast2(error);
                            }

                            @Override
                            protected void _onNext(ClearCacheResult entity, int count) {
                                // Success needs the commit response with code 0; then the result
                                // is set to OK and the screen closes. A commit error shows its
                                // message, and a missing commit response shows a generic failure
                                // toast.
                                if (purchaseOrderResult != null) {
                                    if (purchaseOrderResult.error.code == 0) {
                                        showToast2(getString(R.string.success));
                                        setResult(Activity.RESULT_OK);
                                        terminate(null);
                                        return;
                                    }
                                    showToast2(purchaseOrderResult.error.message);
                                } else {
                                    showToast2("异常");
                                }
                            }
                        }));
            }
        });
    }

    /**
     * Opens an input dialog prefilled with the current coefficient. On confirm it stores the new
     * value in the tag and in tvMultiple, then reprices the lines through refreshMarkPrice.
     */
    private void showSaleMultipleDialog(double value) {
        final CommonDialog dialog = new CommonDialog(activity, true);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_edit_number, null);
        dialog.setCustomView(dialogView);
        dialog.setIconResource(R.mipmap.dl_edit);
        dialog.show();
        dialog.setTitleAndMessage(getString(R.string.coefficient), getString(R.string.please_enter_sales_factor));
        final EditText etNumber = (EditText) dialogView.findViewById(R.id.et_number);
        etNumber.setSelectAllOnFocus(true);
        etNumber.setText(NumericFormat.formatDouble(value));

        dialog.setRightButton(getString(R.string.confirm), v -> {
            String s = etNumber.getText().toString();
            // Empty input counts as 0; text that Double.parseDouble cannot read throws
            // NumberFormatException inside the click handler.
            double val = Double.parseDouble(StringUtils.isEmpty(s) ? "0" : s);
            tvSaleMultiple.setTag(val);
            tvSaleMultiple.setText(getString(R.string.sales_coefficient));

            tvMultiple.setText(NumericFormat.formatDouble(val));
            refreshMarkPrice(val);
        });
    }

    /**
     * Has the fragment apply the coefficient to its lines off the main thread and return the new
     * total. On the main thread it then redraws the list, shows the total and, when currencies
     * match, the difference from the order total.
     */
    private void refreshMarkPrice(double multiple) {
        rxManager.add(Observable.just("markPrice").map(new Func1<String, Double>() {
            @Override
            public Double call(String s) {
                // Assumes an order has loaded; detailsFragment is null before that.
                return detailsFragment.applyExchangeRate(multiple);
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<Double>(activity, getString(R.string.processing)) {
                    @Override
                    protected void _onNext(Double o, int flag) {
                        onMarkPriceLoaded(o, flag);
                    }

                    @Override
                    protected void _onError(String s) {
                    }

                    protected void onMarkPriceLoaded(Double o, int flag) {

                        detailsFragment.refresh();

                        tvTotalPrice1.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDouble(o))
                                + " " + currencyName);

                        if (currencyName.equalsIgnoreCase(orderCurrencyName)) {
                            llCha.setVisibility(View.VISIBLE);
                            double orderPrice = orderData != null ? orderData.totalPrice : 0;
                            // Difference is new total minus order total, for example 1800 minus
                            // 1000 shows 800, and a lower total shows a negative value.
                            double v = o - orderPrice;
                            tvCha.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDigitToStr(v))
                                    + " " + currencyName);
                        } else {
                            llCha.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    /**
     * Fetches the merchant's common settings and saves the base currency as JSON and as a name in
     * global preferences, and in the MerchantSettings row for this user and URL.
     */
    private void loadMerchantCurrency() {
        final String token = prefs.getString("merchantToken", "");
        rxManager.add(new StoreApi2(merchantUrl, token).fetchCommonSettings()
                .compose(RxSchedulers.<ResData<SystemSettings>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SystemSettings>>(activity, true) {
                    @Override
                    protected void _onNext(ResData<SystemSettings> o, int flag) {
                        onSettingsLoaded(o, flag);
                    }

                    @Override
                    protected void _onError(String s) {
                    }

                    protected void onSettingsLoaded(ResData<SystemSettings> o, int flag) {
                        if (o != null && o.error.code == 0) {
                            long appUserId = KFTApplication.getInstance().getLoginUserID();
                            //通货
                            CurrencySettings currencySettings = o.data.BaseCurrencyID;
                            String currencyStr = Json2Bean.toJsonFromBean(currencySettings.entity);
                            // This local variable shadows the field, so the activity's
                            // currencyName is not changed by this load.
                            String currencyName = currencySettings.entity.name;
                            prefs.put("merchantCurrency", currencyStr)
                                    .put("merchantCurrencyName", currencyName)
                                    .commit();

                            MerchantSettings ms = DaoHelper.getInstance().getMerchantSettings(appUserId, merchantUrl);
                            // Creates the settings row when none exists for this user and URL, so
                            // insertOrReplace either adds it or updates the existing one.
                            if (ms == null) {
                                ms = new MerchantSettings();
                                ms.appUserId = appUserId;
                                ms.url = merchantUrl;
                                ms.token = token;
                            }
                            ms.currencyJson = currencyStr;
                            ms.currencyName = currencyName;
                            DaoHelper.getInstance().insertOrReplace(ms);
                        }
                    }
                }));
    }

    /**
     * Hides the header and empties the fragment before the request, so a reload after a scan never
     * shows the previous order's lines.
     */
    private void loadAppOrder() {
        rlOrder.setVisibility(View.GONE);
        if (detailsFragment != null) {
            detailsFragment.setOrderDetails(new ArrayList<>());
            detailsFragment.clearList();
        }

        ReqPurchaseOrder reqAppUserOrder = new ReqPurchaseOrder();
        // A limit of 9999 asks for the order's details in one page.
        reqAppUserOrder.limit = 9999;
        reqAppUserOrder.storeId = storeId;
        reqAppUserOrder.hId = orderHId;
        rxManager.add(StoreApi.getInstance().getStoreSaleOrder(reqAppUserOrder)
                .compose(RxSchedulers.<ResData<AppUserOrderData>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<AppUserOrderData>>(activity, true) {
                    @Override
                    protected void _onNext(ResData<AppUserOrderData> o, int flag) {
                        onOrderLoaded(o, flag);
                    }

                    @Override
                    protected void _onError(String s) {
                        showToast2("error:" + s);
                    }

                    protected void onOrderLoaded(ResData<AppUserOrderData> o, int flag) {
                        // A non-zero error code leaves the header hidden and the previous
                        // orderData in place.
                        if (o.error.code == 0) {
                            orderData = o.data;
                            fillOrderInfo();
                            showDetailsFragment();
                        } else {
                            showToast2(getString(R.string.non_exist_app_order));
                        }
                    }
                }));
    }

    /**
     * Shows the header and prefix row and fills them from orderData. It must run before
     * showDetailsFragment, which reads orderCurrencyName.
     */
    private void fillOrderInfo() {
        rlOrder.setVisibility(View.VISIBLE);
        llPrefix.setVisibility(View.VISIBLE);

        tvPoId.setText(orderData.soId);
        tvTime.setText(orderData.orderDateTime);

        // Without a currency on the order, orderCurrencyName keeps its earlier value, which is
        // empty on first load.
        if (orderData.currency != null) {
            orderCurrencyName = orderData.currency.name;
        }

        String price = NumericFormat.formatDigitToStr(orderData.totalPrice, 2);
        // Two-decimal total with thousands separators and the currency name appended without a
        // space.
        price = NumericFormat.addThousandSeparator(price) + orderCurrencyName;
        tvTotalPrice.setText(price);

        tvNumber.setText(NumericFormat.formatDigitToStr(orderData.sumNumber, 2));

        if (orderData.store != null) {
            String supplier = orderData.store.storeName;
            tvSupplier.setText(supplier);
        }
    }

    /**
     * Creates and attaches the details fragment on first load and only swaps its data on later
     * loads, so its listener is registered once.
     */
    private void showDetailsFragment() {
        if (detailsFragment == null) {
            detailsFragment = AppUserOrderDetailsFragment.newInstance(orderData.details);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, detailsFragment).commit();
            detailsFragment.setUserVisibleHint(true);
            detailsFragment.setListener(new AppUserOrderDetailsFragment.OrderDetailsListener() {
                @Override
                public void onPriceChanged() {
                    // Unit price edits call recalculateTotal, while other data changes reapply the
                    // coefficient shown in tvMultiple.
                    recalculateTotal();
                }

                @Override
                public void onDataChanged() {
                    String multipleStr = tvMultiple.getText().toString();
                    // Empty coefficient text counts as 0, which is then passed to
                    // refreshMarkPrice.
                    multipleStr = StringUtils.isEmpty(multipleStr) ? "0" : multipleStr;
                    double multiple = Double.parseDouble(multipleStr);
                    refreshMarkPrice(multiple);
                }
            });
        } else {
            detailsFragment.setOrderDetails(orderData.details);
        }
        // Runs for both new and reused fragments so the lines always show the current order's
        // currency.
        detailsFragment.setCurrency(orderCurrencyName);
    }

    /**
     * Sums unit price times quantity over all lines off the main thread, then shows the total and,
     * when currencies match, the difference from the order total.
     */
    private void recalculateTotal() {
        // With no fragment or no lines there is nothing to total, and the displayed values stay as
        // they are.
        if (detailsFragment == null || detailsFragment.getOrderDetails().size() <= 0) {
            return;
        }
        rxManager.add(Observable.just("calcPrice").map(new Func1<String, Double>() {
            @Override
            public Double call(String s) {
                List<AppUserOrderDetail> details = detailsFragment.getOrderDetails();
                double price = 0.0;
                AppUserOrderDetail aod;
                for (int i = 0; i < details.size(); i++) {
                    aod = details.get(i);
                    // For example lines of 10 x 3 and 5 x 2 give 40.
                    price += aod.unitPrice * aod.number;
                }
                return price;
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<Double>(activity) {
                    @Override
                    protected void _onNext(Double o, int flag) {
                        onTotalCalculated(o, flag);
                    }

                    @Override
                    protected void _onError(String s) {
                    }

                    protected void onTotalCalculated(Double o, int flag) {
                        tvTotalPrice1.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDouble(o))
                                + " " + currencyName);
                        if (orderCurrencyName.equalsIgnoreCase(currencyName)) {
                            llCha.setVisibility(View.VISIBLE);
                            double orderPrice = orderData != null ? orderData.totalPrice : 0;
                            double v = o - orderPrice;
                            tvCha.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDigitToStr(v))
                                    + " " + currencyName);
                        } else {
                            llCha.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled scan or setup changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == merchantRequestCode) {
                // The merchant screen returns the chosen currency. Retrying the click then re-runs
                // the credential check with the new settings.
                selectedCurrency = (Currency) data.getSerializableExtra("currency");
                currencyName = selectedCurrency.name;
                btnSubmit.performClick();
                return;
            }
            if (requestCode == scanRequestCode && data != null) {
                String rs = data.getStringExtra("barCode");
                try {
                    if (!StringUtils.isEmpty(rs)) {
                        Logger.e(logTag, rs);
                        // Keeps the text after the first "?", or the whole string when there is
                        // none, since indexOf gives -1 and the substring starts at 0.
                        String query = rs.substring(rs.indexOf("?") + 1, rs.length());
                        if (query.contains("sid=") && query.contains("soid=")) {
                            // Renames the scanned keys to the names used here, for example
                            // "sid=12&soid=34" becomes "storeId=12&hId=34".
                            query = query.replace("sid=", "storeId=");
                            query = query.replace("soid=", "hId=");
                            String[] parameters = query.split("&");
                            Bundle bundle = new Bundle();
                            for (int i = 0; i < parameters.length; i++) {
                                // Keys are compared ignoring case. A pair without "=" throws
                                // ArrayIndexOutOfBoundsException on p[1], which the catch below
                                // reports as a toast.
                                String[] p = parameters[i].split("=");
                                if (p[0].equalsIgnoreCase("storeId")) {
                                    storeId = p[1];
                                } else if (p[0].equalsIgnoreCase("hId")) {
                                    orderHId = p[1];
                                }
                            }
                            // Reloads with whichever ids the code supplied; a key missing from it
                            // keeps its previous id.
                            loadAppOrder();
                        } else {
                            showToast2("2131624173." + rs);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing failure leaves the current order shown and reports the exception
                    // message.
                    showToast2(getString(R.string.non_order) + "," + e.getMessage());
                }
                return;
            }
        }
    }

}
