/*
 * Login screen that checks the phone and password fields and then does one of two things: it
 * accepts a still-valid saved login, or it runs a network login followed by a profile fetch and
 * stores the resulting user data in global preferences. initViews wires every control: the
 * password eye toggle, a bottom sheet shared by the language and area code pickers, the
 * registration and password recovery links, and the login button. The area code list is parsed
 * from a bundled JSON asset into a field that the picker reads when it is opened. Keyboard
 * callbacks slide the form up and shrink the logo when the keyboard would cover the form, and
 * reverse this when the keyboard hides.
 */
package com.brivofen.oyou.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.AreaCodeBean;
import com.brivofen.api.bean.LangBean;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.rep.LoginData;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.api.ResData;
import com.brivofen.core.global.CoreApp;
import com.brivofen.core.global.CoreConst;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StatusBarCompat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.CategoryActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.RegisterActivity;
import com.brivofen.oyou.ui.adapter.AreaCodesAdapter;
import com.brivofen.oyou.ui.adapter.LanguagesAdapter;
import com.brivofen.ptutu.global.Conf;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;
import com.brivofen.widget.SoftKeyboardHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import rx.Observable;
import rx.functions.Func1;

public class LoginActivity extends BaseActivity implements SoftKeyboardHelper.KeyboardCallback {
    /**
     * Request code used when opening registration; onActivityResult matches on it to pick out that
     * screen's result.
     */
    private int registerRequestCode = 1;
    @BindView(R.id.iv_lang_icon)
    ImageView ivLangIcon;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    private UserProfile userProfile;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.tv_startup)
    TextView tvStartup;
    @BindView(R.id.tv_version)
    TextView tvVersion;


    private LanguagesAdapter languagesAdapter;
    private AreaCodesAdapter areaCodesAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ColorDividerItemDecoration areaCodeDivider;
    //语言列表
    private List<LangBean> languages;
    private Conf appConf;
    /**
     * Starts empty and is replaced once countries.json is parsed, so the area code picker shows an
     * empty list if it is opened before loading finishes or if the asset yields nothing.
     */
    private List<AreaCodeBean> areaCodes = new ArrayList<>();
    /**
     * These three fields are written during login's map step and read after it; each attempt
     * resets them first.
     */
    private String loginErrorMessage;
    private int loginErrorCode;
    private boolean loginSuccess;
    private SharePreferenceUtils loginPrefs;
    /**
     * True when this screen is the app's entry point (other activities are closed and success
     * opens the category screen); false when another screen launched it and only expects RESULT_OK
     * back.
     */
    private boolean clearOnStart;
    /**
     * Full display height in pixels, set in initViews and used to measure the room left below the
     * form.
     */
    private int screenHeight = 0;
    private LinearLayout logoView;
    private View bodyView;
    /**
     * Factor the logo shrinks to while the keyboard is up; zoomOut scales it back to 1.
     */
    private float scale = 0.8f;
    private SoftKeyboardHelper keyboardHelper;

    /**
     * Reads the whole stream as one UTF-8 string: the "\\A" delimiter matches only at the start of
     * input, so a single next() returns everything. An empty stream leaves the result null, and so
     * does an IOException while closing.
     */
    private String readStream(InputStream is) {
        String json = null;
        try {
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) {
                json = scanner.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Runs the login as one emitted value: the map step makes both API calls and returns whether a
     * profile was obtained, then the subscriber on the composed schedulers stores the session and
     * leaves the screen. The phone argument already carries the area code prefix.
     */
    private void login(final String phone, final String password) {
        rxManager.add(Observable.just("login").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String action) {
                UserApi api = new UserApi("shop.example");
                // Reset the shared state so a failure from an earlier attempt does not carry into
                // this one.
                loginSuccess = false;
                loginErrorCode = 0;
                loginErrorMessage = "";
                SharePreferenceUtils prefs = new SharePreferenceUtils(CoreApp.getInstance(), "APP_GLOBAL");
                // The old auth token is dropped before a new one is requested, so a failed login
                // leaves no token in these preferences.
                prefs.remove(CoreConst.PREFS_AUTH_TOKEN).commit();
                // This subscriber is attached inside the map step, and its callbacks update the
                // fields that the step reads right afterwards.
                ProgressSubscriber<ResData<LoginData>> loginSUB = new ProgressSubscriber<ResData<LoginData>>(activity) {
                    @Override
                    protected void _onError(String msg) {

                    }

                    @Override
                    protected void _onNext(ResData<LoginData> result, int requestCode) {
                        handleTokenResult(result, requestCode);
                    }

                    protected void handleTokenResult(ResData<LoginData> result, int requestCode) {
                        // On success only the access token is kept here; on failure the server's
                        // code and message are copied out for the check and the toast that follow.
                        if (result != null && result.error.code == 0) {
                            //写入授权TOKEN
                            prefs.put(CoreConst.PREFS_AUTH_TOKEN, result.data.accessToken).commit();

                        } else {
                            loginErrorCode = result.error.code;
                            loginErrorMessage = result.error.message;
                        }
                    }

                };
                //执行登录
                api.loginByPhone(null, phone, password).subscribe(loginSUB);

                // loginErrorCode is read as soon as the subscribe call returns, and the profile is
                // requested only while no error code has been recorded.
                if (loginErrorCode == 0) {
                    //登录成功，获取用户信息
                    api.getProfile().subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity) {
                        @Override
                        protected void _onError(String msg) {

                        }

                        @Override
                        protected void _onNext(ResData<UserProfile> result, int requestCode) {
                            handleProfileResult(result, requestCode);
                        }

                        protected void handleProfileResult(ResData<UserProfile> result, int requestCode) {

                            // loginSuccess becomes true only here, so a token without a profile
                            // still counts as a failed login, and the message is replaced with the
                            // profile failure text.
                            if (result != null && result.error.code == 0) {
                                //保存登录信息
                                userProfile = result.data;
                                loginSuccess = true;
                            } else {
                                userProfile = null;
                                loginErrorMessage = getString(R.string.failed_to_get_user_info);
                            }
                        }

                    });
                }


                // This value becomes the Boolean passed to handleLoginResult below.
                return loginSuccess;
            }
        }).compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(new ProgressSubscriber<Boolean>(activity, getString(R.string.logging)) {
            @Override
            protected void _onError(String msg) {

            }

            @Override
            protected void _onNext(Boolean result, int requestCode) {
                handleLoginResult(result, requestCode);
            }

            // The parameter shadows the field of the same name; it holds the value the map step
            // returned.
            protected void handleLoginResult(Boolean loginSuccess, int requestCode) {
                if (loginSuccess) {
                    //先写入或更新用户信息
                    Calendar c = Calendar.getInstance();
                    // The expiry is 12 * 60 = 720 minutes, i.e. 12 hours from now, and is stored
                    // as a formatted date string beside the profile.
                    c.add(Calendar.MINUTE, 12 * 60);
                    // The stored password is a hash of the profile's phone and the typed password;
                    // the login button later computes a hash of the same form to skip the network.
                    KFTApplication.getInstance().getGlobalPrefs()
                            .put("userProfile", Json2Bean.toJsonFromBean(userProfile))
                            .put("phone", userProfile.phone)
                            .put("password", StringUtils.passwordHash(userProfile.phone, etPwd.getText().toString().trim()))
                            .put("appUserId", userProfile.id)
                            .put(KFTConst.PREFS_LOGIN_ID, userProfile.id)
                            .put("isLogin", true)
                            .put("loginExpireTime", DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss"))
                            .commit();
                    //若登录界面ACTIVITY不是最后一个ACTIVITY，则直接返回上一个包含需要登录的页面
                    if (!clearOnStart) {
                        //如果在其他界面调用登录界面，则通知上一个页面登录成功并继续后续操作
                        setResult(RESULT_OK);
                    } else {
                        // Entry-point case: open the category screen with needGoStore set. This
                        // screen then finishes in both cases.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("needGoStore", true);
                        UIHelper.jumpActivityWithBundle(activity, CategoryActivity.class, bundle);
                    }
                    terminate(null);
                } else {
                    // loginErrorMessage holds the server message or the profile failure text, and
                    // is empty when neither was set.
                    showToast2(getString(R.string.login_failed_check_info) + loginErrorMessage);
                }
            }
        }));
    }


    /**
     * Returns the text of the countries.json asset, or null if it cannot be opened.
     */
    public String readCountriesJson(Context context) {
        try {
            return readStream(context.getAssets().open("countries.json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Shrinks the view to scale around its bottom-centre pivot while moving it up by height
     * pixels, all over 300 ms; zoomOut plays the reverse.
     */
    public void shiftViewUp(View bodyView, float height) {
        bodyView.setPivotY(bodyView.getHeight());
        bodyView.setPivotX(bodyView.getWidth() / 2);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bodyView, "scaleX", 1.0f, scale);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(bodyView, "scaleY", 1.0f, scale);
        animSet.play(ObjectAnimator.ofFloat(bodyView, "translationY", 0, -height)).with(objectAnimator).with(objectAnimator2);
        animSet.setDuration(300);
        animSet.start();
    }


    /**
     * Works out how much of the form the keyboard would cover and lifts the form by that amount.
     * bottom is the space below the form's bottom edge, less a 50 dp margin. Example: a 1920 px
     * screen, the form at y 600 and 1000 px tall, and 50 dp equal to 150 px give bottom = 1920 -
     * (600 + 1000 - 150) = 470, so an 800 px keyboard gives cha 330 and the form moves up 330 px.
     * If the keyboard fits in that space, nothing moves.
     */
    @Override
    public void onKeyboardShown(int i) {
        int[] location = new int[2];
        bodyView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int bottom = screenHeight - (y + bodyView.getHeight() - DensityUtil.dip2px(activity, 50));
        Log.e("WH WH", "screenHeight:" + screenHeight + ",Height:" + bodyView.getHeight() + ",width:" + bodyView.getWidth() + ",keyboardSize:" + i);
        int cha = i - bottom;
        int top = -cha;
        Log.e("WH WH", "X:" + x + ",Y:" + y + ",BOTTOM:" + bottom + ",CHA:" + top);
        if (i > bottom) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bodyView, "translationY", 0, top);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
            // The logo is lifted by the same amount and shrunk, so it stays above the form.
            shiftViewUp(logoView, cha);
        }
    }

    @Override
    protected void initStatusBar() {
        //状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
        // Registers this activity with the app manager whose finishALLExceptLastActivity this
        // class calls later.
        AppUtil.getAppManager().addActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here only a RESULT_OK from registration carrying close=true closes this screen, and
        // RESULT_OK is passed on to whichever screen opened it.
        if (resultCode == RESULT_OK) {// 判断是哪个返回的结果
            if (requestCode == registerRequestCode) {
                boolean close = data.getBooleanExtra("close", false);
                //从注册页面返回，则关闭当前页面
                if (close) {
                    setResult(RESULT_OK);
                    terminate(null);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister before the superclass teardown so the helper stops calling back into this
        // activity.
        keyboardHelper.removeKeyboardCallback(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Any exception during setup is caught at the end and shown as a toast instead of ending
        // the screen.
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenHeight = metrics.heightPixels;
            // The helper watches the root content view, and its callbacks drive the form and logo
            // animations.
            keyboardHelper = new SoftKeyboardHelper(findViewById(android.R.id.content));
            keyboardHelper.addKeyboardCallback((SoftKeyboardHelper.KeyboardCallback) this);
            bodyView = findViewById(R.id.body);
            logoView = (LinearLayout) findViewById(R.id.logo);
            appConf = KFTApplication.getConf();


            //语言图标
            KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale(), activity);
            // The icon is picked from the language list by the current locale index.
            ivLangIcon.setImageResource(KFTConst.Languages.get(KFTApplication.getInstance().getLocaleIndex()).IconId);
            /**
             * 读取程序相关信息
             */
            PackageInfo pack = CoreApp.getInstance().getLocalPackageInfo();
            // Falls back to "1.0.0" when package info is unavailable.
            String versionName = pack != null ? pack.versionName : "1.0.0";
            tvVersion.setText("v" + versionName);


            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    terminate(v);
                }
            });
            // The tag records whether the password is hidden after the latest click. It starts
            // false, so the first click switches to the hidden password type and shows the closed
            // eye.
            ivEye.setTag(false);
            ivEye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean tag = (boolean) v.getTag();
                    if (tag) {
                        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivEye.setTag(false);
                    } else {
                        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivEye.setTag(true);
                    }
                    // The icon is chosen from the tag as it was before this click.
                    ivEye.setImageResource(tag ? R.mipmap.eye_open : R.mipmap.eye_close);
                    etPwd.requestFocus();
                    // Keeps focus in the password field, with all its text selected, after the
                    // input type changes.
                    etPwd.setSelection(0, etPwd.length());
                }
            });
            loginPrefs = KFTApplication.getInstance().getGlobalPrefs();
            //默认通过登录入口进入程序
            clearOnStart = true;
            Intent intent = getIntent();
            if (intent != null) {
                //是否直接退出APP
                boolean isLogoutApp = intent.getBooleanExtra("logout", false);
                //只有在内部调转时，登录页面才再次打开，所以不需要校验和关闭其他页面
                clearOnStart = intent.getBooleanExtra("closeClear", true);
            }
            //如当前页面由其他页面调起，可直接登录返回，则不需要关闭其他ACTIVITY，直接等待登录结果处理后续操作
            if (clearOnStart) {
                //仅当前页面，关闭其他所有ACTIVITY
                AppUtil.getAppManager().finishALLExceptLastActivity();
            }
            // The saved phone is shown without its area code: replace removes every occurrence of
            // the code text, so with code "+1" a saved "+15550100" displays as "5550100".
            // savedPhone and savedPassword are captured here for the login button's check.
            String areaCode = loginPrefs.getString("areaCode", "+36");
            String savedPhone = loginPrefs.getString("phone", "");
            String savedPassword = loginPrefs.getString("password", "");
            tvAreaCode.setText(areaCode);
            etPhone.setText(savedPhone.replace(areaCode, ""));
            etPhone.setTypeface(Typeface.MONOSPACE);
            languages = KFTConst.Languages;
            // The asset is parsed in the map step, and an empty or unreadable file leaves the
            // previous list in place. The picker reads the field directly, so the subscriber has
            // nothing more to do.
            rxManager.add(Observable.just("areaCode").map(new Func1<String, List<AreaCodeBean>>() {
                @Override
                public List<AreaCodeBean> call(String action) {
                    String json = readCountriesJson(activity);
                    if (!StringUtils.isEmpty(json)) {
                        areaCodes = Json2Bean.getList(json, AreaCodeBean.class);
                    }
                    return areaCodes;
                }
            }).compose(RxSchedulers.<List<AreaCodeBean>>applySchedulers()).subscribe(new ProgressSubscriber<List<AreaCodeBean>>(activity) {
                @Override
                protected void _onError(String msg) {

                }

                @Override
                protected void _onNext(List<AreaCodeBean> result, int requestCode) {
                    handleAreaCodes(result, requestCode);
                }

                protected void handleAreaCodes(List<AreaCodeBean> areaCodes, int requestCode) {
                }
            }));
            // One bottom sheet serves both pickers; each click handler sets the title, the adapter
            // and the decorations before showing it.
            View listView = View.inflate(this, R.layout.bottom_sheet_listview, null);
            titleView = (TextView) listView.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) listView.findViewById(R.id.recycleView);
            areaCodeDivider = new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor));
            bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setContentView(listView);
            listView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.dismiss();
                    }
                }
            });

            //选择语言
            ivLangIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleView.setText(R.string.wd_select_languages);
                    languagesAdapter = new LanguagesAdapter(activity, languages);
                    languagesAdapter.setSelectedPosition(KFTApplication.getInstance().getLocaleIndex());
                    // Choosing a language stores the index, applies the locale, closes all other
                    // activities, restarts through LoadingActivity and then closes this screen.
                    languagesAdapter.setOnSelectListener((position, data) -> {
                        //更改全局资源então重启应用程序
                        KFTApplication.getInstance().setLocaleIndex(position);
                        KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale());
                        AppUtil.getAppManager().finishALLExceptLastActivity();
                        startActivity(new Intent(activity, LoadingActivity.class));
                        bottomSheetDialog.dismiss();
                        terminate(null);
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    // Removing the divider keeps the language list undivided after the area code
                    // list has added it.
                    recyclerView.removeItemDecoration(areaCodeDivider);
                    recyclerView.setAdapter(languagesAdapter);
                    bottomSheetDialog.show();
                }
            });
            //选择手机区间
            tvAreaCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleView.setText(R.string.select_mall_zone);
                    // The adapter is rebuilt from the field each time the picker opens, so it
                    // shows whatever list has loaded by then.
                    areaCodesAdapter = new AreaCodesAdapter(activity, areaCodes);
                    areaCodesAdapter.setOnSelectListener((position, data) -> {
                        showToast2(data.name + " " + data.code);
                        tvAreaCode.setText(data.code);
                        KFTApplication.getInstance().getGlobalPrefs().put("areaCode", data.code).put("areaName", data.name).commit();
                        // Strips the chosen code from the typed number in case the number was
                        // typed with the prefix.
                        etPhone.setText(etPhone.getText().toString().trim().replace(data.code, ""));
                        etPhone.setSelection(0, etPhone.length());
                        bottomSheetDialog.dismiss();
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    // Remove, then add, so reopening the sheet never stacks the same divider
                    // twice.
                    recyclerView.removeItemDecoration(areaCodeDivider);
                    recyclerView.addItemDecoration(areaCodeDivider);
                    recyclerView.setAdapter(areaCodesAdapter);
                    bottomSheetDialog.show();
                }
            });

            //注册
            findViewById(R.id.tv_register).setOnClickListener(v -> {
                // The outcome arrives in onActivityResult under registerRequestCode.
                UIHelper.jumpActivityForResult(activity, RegisterActivity.class, registerRequestCode);
            });
            //忘记密码
            findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> {
                // The recovery screen is pre-filled with the current area code and phone.
                Bundle bundle = new Bundle();
                bundle.putString("code", tvAreaCode.getText().toString().trim());
                bundle.putString("phone", etPhone.getText().toString().trim());
                UIHelper.jumpActivityWithBundle(activity, ForgotPasswordActivity.class, bundle);
            });
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = etPhone.getText().toString();
                    if (StringUtils.isEmpty(phone)) {
                        showToast2(getString(R.string.phone_pwd_not_empty));
                        return;
                    }
                    String password = etPwd.getText().toString();
                    if (StringUtils.isEmpty(password)) {
                        showToast2(getString(R.string.phone_pwd_not_empty));
                        return;
                    }

                    // Offline shortcut: no request is sent when a token is stored, isLogin is set,
                    // the typed phone matches savedPhone ignoring case, and the typed password
                    // hashes to savedPassword. Both saved values are the ones read when the screen
                    // was set up.
                    boolean isLogin = loginPrefs.getBoolean("isLogin", false);
                    //目前只存一套账号
                    String accessTokens = loginPrefs.getString(KFTConst.PREFS_AUTH_TOKEN, "");

                    //Token不为空则，判断是否需要重新登录
                    if (!StringUtils.isEmpty(accessTokens)) {
                        //获取上个用户登录的手机号
                        if (isLogin && phone.equalsIgnoreCase(savedPhone) && StringUtils.passwordHash(savedPhone, password).equalsIgnoreCase(savedPassword)) {
                            // Opened from another screen: report success and close.
                            if (!clearOnStart) {
                                //如果在其他界面调用登录界面，则通知上一个页面登录成功并继续后续操作
                                setResult(RESULT_OK);
                                terminate(null);
                                return;
                            }
                            // Entry-point case: open the category screen and ask it to load the
                            // profile; this screen is not finished here.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("needGetUserProfile", true);
                            UIHelper.jumpActivityWithBundle(activity, CategoryActivity.class, bundle);
                            return;
                        }
                    }
                    // The network check comes after the shortcut, so a matching saved login works
                    // offline.
                    if (!NetUtil.isNetworkAvailable(activity)) {
                        showToast2(getString(R.string.no_network));
                        return;
                    }
                    KFTApplication.getInstance().clearLoginData();
                    // The area code text is prefixed to the trimmed number; for example "+1" and
                    // "5550100" become "+15550100".
                    login(tvAreaCode.getText().toString().trim() + phone.trim(), password.trim());

                }
            });

        } catch (Exception e) {
            showToast2(e.getMessage());
        }
    }

    /**
     * Moves the form from whatever offset it was lifted to back to 0 over 300 ms, and restores the
     * logo.
     */
    @Override
    public void onKeyboardHidden() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bodyView, "translationY", bodyView.getTranslationY(), 0);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        zoomOut(logoView);
    }

    /**
     * Does nothing if the view was never lifted. Otherwise it scales the view from scale back to 1
     * around its bottom-centre pivot while moving it back to 0.
     */
    public void zoomOut(View bodyView) {
        if (bodyView.getTranslationY() == 0) {
            return;
        }
        bodyView.setPivotY(bodyView.getHeight());
        bodyView.setPivotX(bodyView.getWidth() / 2);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bodyView, "scaleX", scale, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(bodyView, "scaleY", scale, 1.0f);
        animSet.play(ObjectAnimator.ofFloat(bodyView, "translationY", bodyView.getTranslationY(), 0)).with(objectAnimator).with(objectAnimator2);
        animSet.setDuration(300);
        animSet.start();
    }


}
