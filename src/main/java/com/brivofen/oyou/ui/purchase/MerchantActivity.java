/*
 * Collects a merchant server address, username and password, checks that the host name resolves,
 * logs in to that server and keeps the returned token and base-currency settings in global
 * preferences and in a MerchantSettings record per app user and url. initViews reads the launch
 * extras, and initData then uses them to prefill the fields and wire the three buttons. submit
 * cleans the input and resolves the host; on success it calls loginMerchant, which starts two
 * subscriptions that both call loginByUsername. The activity can finish with RESULT_OK, returning
 * url, token and, on one path, a Currency. The get-order button returns the stored url and token
 * without any network call.
 */
package com.brivofen.oyou.ui.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi2;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.rep.LoginData;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Currency;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.dialog.LoadingDialog;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.ClearEditText;

import java.net.InetAddress;
import java.net.UnknownHostException;

import rx.Observable;
import rx.functions.Func1;

public class MerchantActivity extends TitleBaseActivity {

    @BindView(R.id.et_server)
    ClearEditText etServer;

    @BindView(R.id.et_username)
    ClearEditText etUsername;

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.iv_eye)
    ImageView ivEye;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.btn_get_order)
    TextView btnGetOrder;

    /**
     * Global preferences shared by every handler here, under the keys merchantUrl,
     * merchantUsername, merchantPassword, merchantToken, merchantCurrency and
     * merchantCurrencyName.
     */
    SharePreferenceUtils prefs;


    /**
     * App user id that, together with the normalized url, keys the MerchantSettings record.
     */
    private int loginUserId;

    /**
     * Set from the "edit" extra; when true, initData fills the three inputs from saved
     * preferences.
     */
    private boolean editMode;

    /**
     * Set from the "closeAfterSetUp" extra (note the capital U); when true, a successful login
     * finishes the activity with a result.
     */
    private boolean closeAfterSetup = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant;
    }

    @Override
    protected void initViews() {
        super.initViews();

        Intent intent = getIntent();
        // Both flags stay false when the intent or the extra is missing.
        if (null != intent) {
            editMode = intent.getBooleanExtra("edit", false);
            closeAfterSetup = intent.getBooleanExtra("closeAfterSetUp", false);
        }
    }

    @Override
    protected void initData() {
        // Loaded before any listener is attached, because every click handler reads prefs.
        loginUserId = KFTApplication.getInstance().getLoginUserID();
        prefs = KFTApplication.getInstance().getGlobalPrefs();
        // Missing keys give empty strings, so the fields simply stay blank.
        if (editMode) {
            etServer.setText(prefs.getString("merchantUrl", ""));
            etUsername.setText(prefs.getString("merchantUsername", ""));
            etPwd.setText(prefs.getString("merchantPassword", ""));
        }

        // The tag holds the toggle state as a Boolean and must be set before the first click,
        // since onClick casts it without a null check.
        ivEye.setTag(false);
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between input types 145 and 129. The icon is chosen from the old tag
                // value: for example, the first click reads false, sets 129, stores true and shows
                // eye_close.
                boolean v = (Boolean) view.getTag();
                if (v) {
                    etPwd.setInputType(145);
                    ivEye.setTag(false);
                } else {
                    etPwd.setInputType(129);
                    ivEye.setTag(true);
                }
                ivEye.setImageResource(v ? R.mipmap.eye_open : R.mipmap.eye_close);
                // Focus comes first so that the selection applies to the visible password field.
                etPwd.requestFocus();
                etPwd.setSelection(0, etPwd.length());//设置全选
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops before any dialog or request is started when no network is available.
                if (!NetUtil.isNetworkAvailable(activity)) {
                    showToast2(getString(R.string.check_network));
                    return;
                }
                submit();
            }
        });

        btnGetOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs both a saved url and a saved token, which exist only after a successful
                // login. It passes them back with show=true and closes.
                String url = prefs.getString("merchantUrl", "");
                String token = prefs.getString("merchantToken", "");
                if (StringUtils.isEmpty(url) || StringUtils.isEmpty(token)) {
                    showToast2(getString(R.string.please_merchant_info));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("show", true);
                    intent.putExtra("url", url);
                    intent.putExtra("token", token);
                    setResult(RESULT_OK, intent);
                    terminate(view);
                }

            }
        });
    }

    @Override
    public int getTitleText() {
        return R.string.merchant_settings;
    }


    public void submit() {
        final String url = normalizeUrl(etServer.getText().toString().trim().replace(" ", ""));
        final String username = etUsername.getText().toString().replace(" ", "");
        final String password = etPwd.getText().toString().replace(" ", "");

        // If any of the three values is empty, the method shows one toast and returns before the
        // loading dialog appears.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            showToast2(getString(R.string.website_name_pwd_not_empty));
            return;
        }

        // Dismissed in handleHostCheck once the lookup emits.
        LoadingDialog.show(activity, getString(R.string.submitting), true);


        // The host check runs inside an Rx chain composed with RxSchedulers.applySchedulers and
        // held by rxManager.
        rxManager.add(Observable.just(url)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        try {
                            // Only whether resolution succeeds matters; the address is discarded.
                            // UnknownHostException maps to false, and any other exception reaches
                            // the empty _onError.
                            InetAddress.getByName(url).getHostAddress();
                        } catch (UnknownHostException e) {
                            return false;
                        }
                        return true;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNext(Object o, int tag) {
                        handleHostCheck((Boolean) o, tag);
                    }

                    protected void handleHostCheck(Boolean hasHost, int tag) {
                        LoadingDialog.dismiss();
                        if (hasHost) {
                            // Always passes saveConnection=true, so a successful path in
                            // loginMerchant ends the activity.
                            loginMerchant(true, url, username, password);
                        } else {
                            showToast2(getString(R.string.unknown_host));
                        }
                    }

                })
        );
    }

    /**
     * Adds two chains to rxManager. The first runs a login inside map, then reads the token held
     * in preferences at that moment. If a token is present it fetches common settings and stores
     * the base currency, and it emits whether a token was present. The second is a standalone
     * login that stores the token, updates the record and may finish the activity.
     */
    private void loginMerchant(final boolean saveConnection, final String url, final String username, final String password) {
        rxManager.add(Observable.just("getMerchantInfo").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String arg) {
                new UserApi(url, "")
                        .loginByUsername(username, password)
                        .subscribe(new ProgressSubscriber(activity) {
                            @Override
                            protected void _onError(String message) {
                            }

                            @Override
                            protected void _onNext(Object o, int tag) {
                                handleLogin((ResData<LoginData>) o, tag);
                            }

                            protected void handleLogin(ResData<LoginData> result, int tag) {
                                // Success means a non-null result with error.code 0. The token is
                                // stored in its own commit before the credentials. Any other
                                // outcome removes merchantToken, which makes the get-order button
                                // refuse.
                                if (result != null && result.error.code == 0) {
                                    prefs.put("merchantToken", result.data.accessToken).commit();
                                    btnSubmit.setText(R.string.logged);
                                    prefs.put("merchantUrl", url)
                                            .put("merchantUsername", username)
                                            .put("merchantPassword", password)
                                            .commit();

                                    // Looks up the existing record for this user and url, or
                                    // creates one. Credentials and token are overwritten either
                                    // way, and insertOrReplace writes it back.
                                    MerchantSettings merchantSettings = DaoHelper.getInstance().getMerchantSettings(loginUserId, url);
                                    if (merchantSettings == null) {
                                        merchantSettings = new MerchantSettings();
                                        merchantSettings.appUserId = loginUserId;
                                        merchantSettings.url = url;
                                    }
                                    merchantSettings.username = username;
                                    merchantSettings.password = password;
                                    merchantSettings.token = result.data.accessToken;
                                    DaoHelper.getInstance().insertOrReplace(merchantSettings);
                                } else {
                                    prefs.remove("merchantToken").commit();
                                }
                            }
                        });


                // An empty token skips the settings fetch, and map then emits false.
                final String token = prefs.getString("merchantToken", "");
                if (!StringUtils.isEmpty(token)) {
                    new StoreApi2(url, token)
                            .fetchCommonSettings()
                            .subscribe(new ProgressSubscriber(activity) {

                                @Override
                                protected void _onError(String message) {
                                }

                                @Override
                                protected void _onNext(Object o, int tag) {
                                    handleSettings((ResData) o, tag);
                                }

                                protected void handleSettings(ResData<SystemSettings> result, int tag) {
                                    if (result != null && result.error.code == 0) {
                                        // The base currency entity is serialized to JSON and
                                        // stored with its name. handleResult later parses that
                                        // JSON back into a Currency.
                                        CurrencySettings currencySettings = result.data.BaseCurrencyID;
                                        String currencyStr = Json2Bean.toJsonFromBean(currencySettings.entity);
                                        String currencyName = currencySettings.entity.name;
                                        prefs.put("merchantCurrency", currencyStr)
                                                .put("merchantCurrencyName", currencyName)
                                                .commit();
                                        MerchantSettings merchantSettings = DaoHelper.getInstance().getMerchantSettings(loginUserId, url);
                                        // A record created here gets credentials and the token
                                        // read earlier. An existing record keeps its stored
                                        // credentials, and only its currency fields change.
                                        if (merchantSettings == null) {
                                            merchantSettings = new MerchantSettings();
                                            merchantSettings.appUserId = loginUserId;
                                            merchantSettings.url = url;
                                            merchantSettings.username = username;
                                            merchantSettings.password = password;
                                            merchantSettings.token = token;
                                        }
                                        merchantSettings.currencyJson = currencyStr;
                                        merchantSettings.currencyName = currencyName;
                                        DaoHelper.getInstance().insertOrReplace(merchantSettings);

                                    }
                                }
                            });
                }

                // The emitted value depends only on the token read above, not on the outcome of
                // either inner request.
                return !StringUtils.isEmpty(token);
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    protected void _onError(String message) {
                        showToast2(message);
                    }

                    @Override
                    protected void _onNext(Object o, int tag) {
                        handleResult((Boolean) o, tag);
                    }

                    protected void handleResult(Boolean result, int tag) {
                        // When true, success also needs a stored merchantCurrency. Without one,
                        // only a toast is shown and the activity stays open.
                        if (result) {
                            String token = prefs.getString("merchantToken", "");
                            String currencyStr = prefs.getString("merchantCurrency", "");
                            if (StringUtils.isEmpty(currencyStr)) {
                                showToast2("未设置基础货币");
                            } else {
                                Currency currency = Json2Bean.getT(currencyStr, Currency.class);
                                showToastById(R.string.success);
                                // saveConnection is true when called from submit, so this branch
                                // returns the url, the token from preferences and the parsed
                                // Currency.
                                if (closeAfterSetup || saveConnection) {
                                    Intent intent = new Intent();
                                    intent.putExtra("show", true);
                                    intent.putExtra("url", url);
                                    intent.putExtra("token", token);
                                    intent.putExtra("currency", currency);
                                    setResult(RESULT_OK, intent);
                                    terminate(null);
                                }
                            }
                        } else {
                            showToastById(R.string.fail);
                        }
                    }
                }));


        //login
        rxManager.add(new UserApi(url, "")
                .loginByUsername(username, password)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(activity, getString(R.string.logging)) {

                    @Override
                    protected void _onError(String message) {
                        showToast2("error:" + message);
                    }

                    @Override
                    protected void _onNext(Object o, int tag) {
                        handleLogin((ResData<LoginData>) o, tag);
                    }

                    protected void handleLogin(ResData<LoginData> result, int tag) {
                        if (result != null && result.error.code == 0) {
                            // Same persistence steps as the inner login: token, credentials, then
                            // the MerchantSettings upsert.
                            prefs.put("merchantToken", result.data.accessToken).commit();
                            btnSubmit.setText(R.string.logged);
                            prefs.put("merchantUrl", url)
                                    .put("merchantUsername", username)
                                    .put("merchantPassword", password)
                                    .commit();

                            MerchantSettings merchantSettings = DaoHelper.getInstance().getMerchantSettings(loginUserId, url);
                            if (merchantSettings == null) {
                                merchantSettings = new MerchantSettings();
                                merchantSettings.appUserId = loginUserId;
                                merchantSettings.url = url;
                            }
                            merchantSettings.username = username;
                            merchantSettings.password = password;
                            merchantSettings.token = result.data.accessToken;
                            DaoHelper.getInstance().insertOrReplace(merchantSettings);
                            showToastById(R.string.success);
                            // The returned token comes straight from the response rather than from
                            // preferences, and no currency extra is added.
                            if (closeAfterSetup || saveConnection) {
                                Intent intent = new Intent();
                                intent.putExtra("show", true);
                                intent.putExtra("url", url);
                                intent.putExtra("token", result.data.accessToken);
                                setResult(RESULT_OK, intent);
                                terminate(null);
                            }
                        } else {
                            prefs.remove("merchantToken").commit();
                            showToastById(R.string.fail);
                        }
                    }
                }));


    }


    private String normalizeUrl(String site) {
        if (!StringUtils.isEmpty(site)) {
            site = site.toLowerCase().replace(" ", "");
            site = site.replace("https://", "");
            site = site.replace("http://", "");
        } else {
            // Empty input always yields "", which makes submit stop at its empty check.
            site = "";
        }
        return site;
    }

}
