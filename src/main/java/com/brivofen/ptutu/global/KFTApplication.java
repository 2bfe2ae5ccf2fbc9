/*
 * Acts as the process-wide Application: on creation it stores itself in a static field,
 * initializes LitePal, applies the saved locale, installs the crash handler, configures the image
 * picker and registers a MiPush listener. The rest of the class reads settings through two
 * SharedPreferences files, "APP_GLOBAL" (cached in a field) and "APP_STORE" (rebuilt on every
 * call). Stored locale codes are mapped to Locale objects and applied to the resource
 * configuration. Several getters cache their first nonzero or non-null result in fields. getLocale
 * and isZH_CN write the stored code into the static CoreConst.LOCALE as a side effect. Helpers
 * also send broadcasts asking screens to refresh carts and orders.
 */
package com.brivofen.ptutu.global;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.support.multidex.MultiDex;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;

import com.brivofen.api.bean.LangBean;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.api.UpdateApi;
import com.brivofen.core.bean.MiPushDevice;
import com.brivofen.core.global.CoreApp;
import com.brivofen.core.global.CoreConst;
import com.brivofen.core.util.AppUncaughtExceptionHandler;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.image.PickerImageLoader;
import com.brivofen.push.PushListener;
import com.brivofen.sale.PackUnit;
import com.brivofen.mipush.PushApplication;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.LoadingActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class KFTApplication extends PushApplication {

    public static List<Product> mallProducts;
    /**
     * Holds the result of the last network check; hasNetwork() overwrites it on every call, so a
     * value set through setHasNetword lasts only until the next check.
     */
    private static boolean hasNetwork = true;

    /**
     * Assigned in onCreate. getInstance returns null before that, and the push callbacks below
     * reach the app through it.
     */
    private static KFTApplication kftInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here rather than in onCreate so that classes in secondary dex files can be loaded
        // before any startup code needs them.
        MultiDex.install(this);
    }

    private SharePreferenceUtils mGlobalPrefs;
    private Drawable placeholder;
    private String macAddr;
    /**
     * Zero means "not loaded yet". While the stored value is also zero, getGlobalPosId rereads the
     * prefs on every call.
     */
    private int posId;

    /**
     * Called from onCreate so the picker is configured before any screen opens it.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.a();
        imagePicker.a(false);
        imagePicker.a(new PickerImageLoader());   //设置图片加载器
        imagePicker.c(true);
        imagePicker.b(true);
        imagePicker.d(true);
        imagePicker.a(1);
        imagePicker.a(CropImageView.Style.RECTANGLE);  //设置裁剪框的形状
        imagePicker.d(800);                         //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.e(800);                         //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.b(1000);                       //保存文件的宽度。单位像素
        imagePicker.c(1000);                       //保存文件的高度。单位像素

    }

    public static Conf getConf() {
        return Conf.getConf();
    }

    public static KFTApplication getInstance() {
        return kftInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before setLanguage below. The one-argument setLanguage passes getInstance() as
        // the context, and that stays null until this assignment.
        kftInstance = this;
        // Initialized before any later startup step or screen reads the LitePal database.
        LitePal.initialize(this);

        //切换为保存的语言
        setLanguage(getLocale());
        // 全局捕获异常crash
        AppUncaughtExceptionHandler crashHandler = AppUncaughtExceptionHandler.getInstance();
        crashHandler.setAppName("OYOU");
        crashHandler.init(this);

        // 初始化图片选择器
        initImagePicker();

        // Any exception thrown while setting up push is logged, and startup continues without it.
        try {
            setMiPushCallback(new PushListener() {

                public void passThroughMessage(String message) {
                    Log.e("com.brivofen.mipush", "passThroughMessage======" + message + "=======");
                }

                @Override
                public void notificationMessageArrived(String message) {

                }

                @Override
                public void notificationMessageClicked(String msg) {
                    // Starts from the application context, which has no activity task, so
                    // FLAG_ACTIVITY_NEW_TASK is required. CLEAR_TOP removes any activities stacked
                    // above an existing LoadingActivity.
                    Intent i = new Intent(KFTApplication.this.getInstance(), LoadingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

                @Override
                public void setAccount(String result) {
                    Log.e("com.brivofen.mipush", "setAccount======" + result + "=======");
                    MiPushDevice model = new MiPushDevice();
                    model.regId = KFTApplication.this.getGlobalPrefs().getString("mipush_regid", "");
                    if (StringUtils.isEmpty(model.regId)) {
                        return;
                    }
                    model.userAccount = result;
                    new UpdateApi("updates.example").registerMiPush(model)//成功后这里的处理就直接忽略了
                            .compose(RxSchedulers.<Object>applySchedulers())
                            .subscribe(new ProgressSubscriber<Object>(KFTApplication.this.getInstance()) {
                                @Override
                                protected void _onError(String message) {

                                }

                                @Override
                                protected void _onNext(Object o, int response_code) {

                                }
                            });

                }

                @Override
                public void unsetAccount(String account) {
                    Log.e("com.brivofen.mipush", "unsetAccount======" + account + "=======");
                }

                @Override
                public void register(String regId) {
                    Log.e("com.brivofen.mipush", "regId======" + regId + "=======");
                    // Passes "U" plus the login id to MiPushClient.c, so id 42 gives "U42". The
                    // call is skipped when getLoginUserID returns 0, as happens when nobody is
                    // logged in.
                    int id = KFTApplication.this.getInstance().getLoginUserID();
                    if (id > 0)
                        MiPushClient.c(KFTApplication.this.getInstance(), "U" + id, null);
                }
            });
            this.setMiPushAccount("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY"); //参数1=appId, 参数2=appKey
        } catch (Exception ex) {
            Log.e("KFTApplication", ex.getMessage());
        }
    }

    /**
     * 不进行税费转换, 直接转成字符串
     */
    public String getTaxPriceStr(double subTotal, double totalAmount, int decNums) {
        String str = NumericFormat.subToStr(totalAmount, decNums);
        return str;
    }

    /**
     * 不进行税费转换, 直接返回总价
     *
     * @param taxRate
     * @param totalAmount
     * @param decNums
     */
    public double getTaxPrice(double taxRate, double totalAmount, int decNums) {
        return totalAmount;
    }

    /**
     * Joins the code and the price with one space, so "EUR" and "12.50" give "EUR 12.50".
     */
    public String getMoney(String moneyCode, String price) {
        return moneyCode + " " + price;
    }

    /**
     * Reads CoreConst.LOCALE as last written, for example by getLocale. "en" and "es_ES" both
     * select sell_out_es; every other value keeps sell_out_cn.
     */
    public int getOutofstockResId() {
        int id = R.mipmap.sell_out_cn;
        if (CoreConst.LOCALE.equals("en")) {
            id = R.mipmap.sell_out_es;
        } else if (CoreConst.LOCALE.equals("es_ES")) {
            id = R.mipmap.sell_out_es;
        }
        return id;
    }


    /**
     * Packs two flags into a bit mask: SHOW_TITLE1 adds 1 and SHOW_TITLE2 adds 2. Both unset
     * (default true) give 3, and only the second set gives 2. If reading the prefs throws, the
     * result falls back to 1.
     */
    public int getShowTitleMode() {
        int showMode = 0;
        try {
            showMode = (getGlobalPrefs().getBoolean("SHOW_TITLE1", true) ? 1 : 0) +
                    (getGlobalPrefs().getBoolean("SHOW_TITLE2", true) ? 2 : 0);
        } catch (Exception ex) {
            showMode = 1;
        }
        return showMode;
    }

    /**
     * Reads POS_ID through a new APP_GLOBAL wrapper on CoreApp's context instead of the cached
     * mGlobalPrefs. The value is cached once it is nonzero.
     */
    public int getGlobalPosId() {
        if (posId == 0)
            posId = new SharePreferenceUtils(CoreApp.getInstance(), "APP_GLOBAL").getInt("POS_ID", 0);
        return posId;
    }


    /**
     * Creates a new wrapper on the APP_STORE file on each call, unlike the cached global prefs.
     */
    public SharePreferenceUtils getAppStorePrefs() {
        return new SharePreferenceUtils(this, "APP_STORE");
    }

    public long getAppMallStoreId() {
        return getAppStorePrefs().getLong("mallStoreId", 0);
    }

    public String getStoreUrl() {
        return getAppStorePrefs().getString("storeUrl", "");
    }

    /**
     * Created on the first call and reused afterwards; the push callbacks and most of the settings
     * getters read through it.
     */
    public SharePreferenceUtils getGlobalPrefs() {
        if (mGlobalPrefs == null) {
            mGlobalPrefs = new SharePreferenceUtils(this, "APP_GLOBAL");
        }
        return mGlobalPrefs;
    }

    /**
     * The id login stored under PREFS_LOGIN_ID, 0 when nobody is logged in.
     */
    public int getLoginUserID() {
        return getGlobalPrefs().getInt(KFTConst.PREFS_LOGIN_ID, 0);
    }

    /**
     * Removes the keys a login writes to the global prefs, the auth token included.
     */
    public void clearLoginData() {
        getGlobalPrefs().remove(KFTConst.PREFS_USER_PROFILE)
                .remove(KFTConst.PREFS_PHONE)
                .remove(KFTConst.PREFS_PASSWORD)
                .remove(KFTConst.PREFS_APP_USER_ID)
                .remove(KFTConst.PREFS_LOGIN_ID)
                .remove(KFTConst.PREFS_IS_LOGIN)
                .remove(KFTConst.PREFS_LOGIN_EXPIRE_TIME)
                .remove(KFTConst.PREFS_AUTH_TOKEN)
                .commit();
    }

    /**
     * Also copies the stored code into CoreConst.LOCALE. The comparison ignores case, so "zh_cn"
     * matches. With nothing stored, the default "hu_HU" makes this return false.
     */
    public boolean isZH_CN() {
        String res = getGlobalPrefs().getString("locale", "hu_HU");
        CoreConst.LOCALE = res;
        if (res.equalsIgnoreCase("zh_CN")) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Zero means unset, so getSoundVolume then loads the value from Conf. Setting it to 0
     * therefore makes the next read return Conf's volume. The same rule applies to mVibrateTime
     * below.
     */
    private int mSoundVolume = 0;

    public int getSoundVolume() {
        if (mSoundVolume == 0)
            mSoundVolume = getConf().mSoundVolume;
        return mSoundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.mSoundVolume = soundVolume;
    }

    public boolean enableSound() {
        return getGlobalPrefs().getBoolean("localEnableSound", true);
    }

    private int mVibrateTime = 0;

    public int getVibrateTime() {
        if (mVibrateTime == 0)
            mVibrateTime = getConf().mVibrateTime;
        return mVibrateTime;
    }

    public void setVibrateTime(int vibrateTime) {
        this.mVibrateTime = vibrateTime;
    }

    private boolean mEnableSound = true;

    /**
     * Searches KFTConst.Languages in order for the stored code. An unset or unknown code returns
     * the last index; with 17 entries, for example, it returns 16.
     */
    public int getLocaleIndex() {
        String loc = getGlobalPrefs().getString("locale", "");
        for (int i = 0; i < KFTConst.Languages.size(); i++) {
            if (loc.equals(KFTConst.Languages.get(i).Locale))
                return i;
        }
        return KFTConst.Languages.size() - 1;
    }

    public void setLocaleIndex(int index) {
        // Indices 0 to 16 pass through unchanged and anything else becomes 0, so -1 and 20 both
        // store the first language's code.
        index = (index < 0 || index > 16) ? 0 : index;
        LangBean lang = KFTConst.Languages.get(index);
        // Only the stored code changes here. The running configuration follows only after
        // setLanguage(getLocale()) is called.
        getGlobalPrefs().put("locale", lang.Locale).commit();
    }

    /**
     * 语言
     */
    @Override
    public Locale getLocale() {

        // Defaults to "hu_HU" when nothing is stored, and the code is copied to CoreConst.LOCALE
        // before it is mapped.
        String res = getGlobalPrefs().getString("locale", "hu_HU");
        CoreConst.LOCALE = res;

        if (res != null) {
            switch (res) {
                case "zh_CN":
                    return Locale.SIMPLIFIED_CHINESE;
                case "en":
                    return Locale.ENGLISH;
                case "es_ES":
                    return new Locale("es", "ES");
                case "hu_HU":
                    return new Locale("hu", "HU");
                case "bg_BG":
                    return new Locale("bg", "BG");
                case "it_IT":
                    return new Locale("it", "IT");
                case "de_DE":
                    return new Locale("de", "DE");
                case "pl_PL":
                    return new Locale("pl", "PL");
                case "fr_FR":
                    return new Locale("fr", "FR");
                case "vi_VN":
                    return new Locale("vi", "VN");
                case "pt_PT":
                    return new Locale("pt", "PT");
                case "ru_RU":
                    return new Locale("ru", "RU");
                case "cs_CZ":
                    return new Locale("cs", "CZ");
                case "sl_SI":
                    return new Locale("sl", "SI");
                case "hr_HR":
                    return new Locale("hr", "HR");
                case "uk_UA":
                    return new Locale("uk", "UA");
                case "ro_RO":
                    return new Locale("ro", "RO");
            }
        }
        // A code not listed in the switch falls back to Simplified Chinese, whereas an unset value
        // maps to Hungarian through the default above.
        return Locale.SIMPLIFIED_CHINESE;
    }

    public void setLanguage(Locale locale) {
        setLanguage(locale, getInstance());
    }

    public void setLanguage(Locale locale, Context context) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // setLocale exists from API 17; older versions assign the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            // apply locale
            configuration.setLocale(locale);
        else
            configuration.locale = locale;
        // From API 24 the locale list is also replaced, so this locale becomes its only entry.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {

            configuration.setLocales(new LocaleList(locale));
            createConfigurationContext(configuration);
        }
        // Writes the edited configuration back into the given context's resources, so later
        // resource lookups use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public String[] getTimeAndExpire(int expireHours) {
        return getTimeAndExpire(12, expireHours);
    }

    /**
     * Returns the current time and a derived time, both formatted as yyyy-MM-dd HH:mm:ss. The
     * one-argument form passes 12 as ago_hour, and DateUtil.getSpecifiedTime decides how the two
     * hour counts combine.
     */
    public String[] getTimeAndExpire(int ago_hour, int later_hour) {
        String[] rt = new String[2];

        String cdt = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        rt[0] = cdt;

        String edt = DateUtil.getSpecifiedTime(cdt, ago_hour, later_hour, "yyyy-MM-dd HH:mm:ss");
        rt[1] = edt;

        return rt;
    }

    public String getAppLogoPath() {
        return getGlobalPrefs().getString("AppLogo", "");
    }

    public String getAppPlaceholderPath() {
        return getGlobalPrefs().getString("AppPlaceholder", "");
    }

    /**
     * Built once and cached. It uses the file at AppPlaceholder when that path is set and exists,
     * and otherwise the bundled placeholder mipmap. Call resetPlaceholder after the stored path or
     * the file changes, because it rebuilds the drawable the same way.
     */
    public Drawable getPlaceholder() {
        if (placeholder == null) {
            String placeholderPath = getAppPlaceholderPath();

            if (StringUtils.isEmpty(placeholderPath) || !(new File(placeholderPath).exists()))
                placeholder = AppCompatResources.getDrawable(this, R.mipmap.placeholder);
            else
                placeholder = Drawable.createFromPath(placeholderPath);
        }

        return placeholder;
    }

    public void resetPlaceholder() {
        String placeholderPath = getAppPlaceholderPath();
        if (StringUtils.isEmpty(placeholderPath) || !(new File(placeholderPath).exists()))
            placeholder = AppCompatResources.getDrawable(this, R.mipmap.placeholder);
        else
            placeholder = Drawable.createFromPath(placeholderPath);
    }

    public PackUnit getAppDefSaleSpecType() {
        String value = getAppStorePrefs().getString("appDefaultSalePackageType", "");
        return getAppDefSaleSpecType(value);
    }

    /**
     * Compares the text, ignoring case, with the labels of Box, BigBag and Bag in that order.
     * Null, empty or unmatched text gives Unit.
     */
    public PackUnit getAppDefSaleSpecType(String specType) {
        PackUnit typeEnum = PackUnit.Unit;
        if (StringUtils.isEmpty(specType)) {
            typeEnum = PackUnit.Unit;
        } else if (specType.equalsIgnoreCase(PackUnit.Box.getLabel())) {
            typeEnum = PackUnit.Box;
        } else if (specType.equalsIgnoreCase(PackUnit.BigBag.getLabel())) {
            typeEnum = PackUnit.BigBag;
        } else if (specType.equalsIgnoreCase(PackUnit.Bag.getLabel())) {
            typeEnum = PackUnit.Bag;
        }

        return typeEnum;
    }

    /**
     * Receivers must register for this exact action string; cartId travels as a Long extra and may
     * be null.
     */
    public void sendBroadcastForSyncCartDetails(Long cartId) {
        Intent intent = new Intent("ptu2.action.sync.cart");
        intent.putExtra("cartId", cartId);
        sendBroadcast(intent);
    }

    /**
     * Sends a broadcast with no extras, so receivers registered for the action reload their whole
     * cart list. refreshOrders below does the same for orders.
     */
    public void refreshCarts() {
        Intent intent = new Intent("ptu2.action.refresh.carts");
        sendBroadcast(intent);
    }

    public void refreshOrders() {
        Intent intent = new Intent("ptu2.action.refresh.orders");
        sendBroadcast(intent);
    }

    /**
     * Queries NetUtil on every call rather than returning the cached field, then stores the fresh
     * result in the static field.
     */
    @Override
    public boolean hasNetwork() {
        hasNetwork = NetUtil.isNetworkAvailable(this);
        return hasNetwork;
    }

    public void setHasNetword(boolean hasNetwork) {
        KFTApplication.hasNetwork = hasNetwork;
    }
}
