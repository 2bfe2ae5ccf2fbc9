/*
 * Drives the account screen: it shows the cached user profile, the company contact details, the
 * language picker, the cache size, the app version and an optional install-app row, and it handles
 * login, logout, avatar upload and app upgrade. The global preference store is the shared state:
 * "isLogin" gates most actions, and "userProfile" holds the profile JSON that refreshProfile
 * renders and that fetchProfile and uploadAvatar rewrite. Results from the gallery, the camera and
 * login come back through onActivityResult, keyed by the request-code fields. The version check
 * can lead to showUpgradeDialog, which starts DownloadTask; when the download ends, the task
 * dismisses that dialog and hands the file to installApk. initViews must run before initData,
 * because initData reads prefs, which initViews assigns.
 */
package com.brivofen.oyou;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.brivofen.api.StoreApi;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.LangBean;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.api.ErrData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.api.UpdateApi;
import com.brivofen.core.bean.UpdateEntity;
import com.brivofen.core.global.CoreApp;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.util.glide.GlideCircleTransform;
import com.brivofen.core.util.glide.GlideUtil;
import com.brivofen.core.widget.CircleImageView;
import com.brivofen.oyou.ui.CartDetailsActivity;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.oyou.ui.UserAddressesActivity;
import com.brivofen.oyou.ui.adapter.LanguagesAdapter;
import com.brivofen.oyou.ui.popup.AvatarSourceDialog;
import com.brivofen.ptutu.global.Conf;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;
import com.brivofen.ptutu.global.LocalDB;
import com.brivofen.widget.CommonDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Func1;

public class MeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_qrCode)
    ImageView ivQrcode;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_phone1)
    TextView tvPhone1;
    @BindView(R.id.tv_phone2)
    TextView tvPhone2;
    @BindView(R.id.tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.tv_contact_address)
    TextView tvContactAddress;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;
    @BindView(R.id.tv_website)
    TextView tvWebsite;
    /**
     * Profile and settings views found in initViews; they stay null until it runs, and
     * refreshProfile and onActivityResult rely on them being set.
     */
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView phoneText;
    private RelativeLayout profileLayout;
    private TextView versionText;
    private TextView cacheSizeText;
    private TextView loginText;
    /**
     * Built once in initViews and reused; only its adapter is rebuilt each time the language row
     * is tapped.
     */
    private BottomSheetDialog languageSheet;
    private TextView langText;
    private ImageView langIcon;
    private TextView languageSheetTitle;
    private RecyclerView languageList;
    private LanguagesAdapter languagesAdapter;
    /**
     * Global preference store from KFTApplication, read for the login flag, the cached profile,
     * the company fields and the install-row date.
     */
    private SharePreferenceUtils prefs;
    /**
     * Same list as KFTConst.Languages, so an adapter position equals the locale index stored in
     * KFTApplication.
     */
    private List<LangBean> languages;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; permissionCode
     * instead tags the version-check permission request, while the startup permission request uses
     * the literal 1000.
     */
    private final int pickImageCode = 1;
    private final int captureImageCode = 2;
    private final int loginCode = 3;
    private final int permissionCode = 4;
    /**
     * Rebuilt on every avatar tap; the two source listeners dismiss it before they start the
     * picker or the camera.
     */
    private AvatarSourceDialog avatarPopup;
    /**
     * Output file handed to the camera through EXTRA_OUTPUT; set before the capture starts so the
     * captureImageCode result can find the photo.
     */
    private File avatarFile;
    /**
     * Outcome of the latest upload step, written by the inner subscribers and read by the outer
     * subscriber in uploadAvatar; a null value counts as failure.
     */
    private ErrData uploadError;
    /**
     * Server image id of the uploaded avatar; it is reset to 0 before each upload, and only a
     * positive id triggers the profile update.
     */
    private long uploadedAvatarId;

    // ================================ Public ================================
    @Override
    public int getLayoutId() {
        // The base activity inflates this layout before initViews looks up views in it.
        return R.layout.activity_me;
    }

    // ================================ Activity Callbacks ================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, capture or login leaves the screen as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickImageCode:
                    // Holds the picked image's file path (not a folder), resolved from the content
                    // URI below.
                    File folder = null;
                    // A null intent or a null URI from the gallery throws NullPointerException,
                    // which is caught below so the result is dropped instead of crashing.
                    try {
                        Uri selectedImage = data.getData();
                        String scheme = selectedImage.getScheme();
                        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                            // Asks the provider for the DATA column, which gives the image's
                            // file-system path that uploadAvatar can decode.
                            Cursor cursor = activity.getContentResolver().query(selectedImage, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                                    if (idx > -1) {
                                        folder = new File(cursor.getString(idx));
                                    }
                                }
                                // The cursor is closed whether or not a row was found.
                                cursor.close();
                            }
                        }
                        // An upload starts only when the resolved path points at an existing file.
                        if (folder != null && folder.exists()) {
                            uploadAvatar(folder);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case captureImageCode:
                    // The camera writes into avatarFile; if it wrote nothing, the file is missing
                    // and no upload starts.
                    if (avatarFile != null && avatarFile.exists()) {
                        uploadAvatar(avatarFile);
                    }
                    break;
                case loginCode:
                    // Back from LoginActivity: the login prompt is hidden and the profile section
                    // is redrawn from what login stored in prefs.
                    loginText.setVisibility(View.GONE);
                    refreshProfile();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Result of the check-version request, which asked for read and then write storage;
            // only the first entry (read) is checked, and an empty array counts as denied.
            case permissionCode: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkVersion(true);
                } else {
                    showToast2(getString(R.string.permission_denied));
                }
                break;
            }
            // Result of the startup request from initViews; the first denial shows one toast and
            // returns before super, and if all are granted control falls out of the switch into
            // super.
            case 1000: {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        ToastUtil.getInstance().showToast(activity, getString(R.string.permission_denied));
                        return;
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the logout row follows login-state changes made in other
        // screens.
        boolean isLogin = prefs.getBoolean("isLogin", false);
        rlLogout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        languages = KFTConst.Languages;
        prefs = KFTApplication.getInstance().getGlobalPrefs();

        // On API 23 and above, storage and camera permissions are requested as soon as the screen
        // opens; the answer arrives under request code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(activity, perms, 1000);
        }
        findViewById(R.id.rl_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens without a login check, unlike orders and addresses below, which
                // send a logged-out user to login first.
                Bundle bundle = new Bundle();
                bundle.putString("fromType", "cartList");
                UIHelper.jumpActivityWithBundle(activity, CartDetailsActivity.class, bundle);
            }
        });
        findViewById(R.id.rl_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("isLogin", false)) {
                    Bundle bundle = new Bundle();
                    UIHelper.jumpActivityWithBundle(activity, OrderActivity.class, bundle);
                } else {
                    jumpToLogin();
                }
            }
        });
        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("isLogin", false)) {
                    Bundle bundle = new Bundle();
                    // Tells the addresses screen that it was opened with the add-new flag set.
                    bundle.putBoolean("addNew", true);
                    UIHelper.jumpActivityWithBundle(activity, UserAddressesActivity.class, bundle);
                } else {
                    jumpToLogin();
                }
            }
        });
        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                UIHelper.jumpActivityWithBundle(activity, CouponActivity.class, bundle);
            }
        });
        // 个人资料
        avatarImage = (CircleImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        versionText = (TextView) findViewById(R.id.tv_version);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out tap goes to login; a logged-in tap offers two sources, a gallery
                // pick or a camera capture.
                if (prefs.getBoolean("isLogin", false)) {
                    avatarPopup = new AvatarSourceDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            avatarPopup.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // resolveActivity returns null when no installed app handles
                            // ACTION_PICK for images; a toast is shown instead of starting
                            // nothing.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                startActivityForResult(intent, pickImageCode);
                            } else {
                                ToastUtil.getInstance().showToast(activity, getString(R.string.no_data));
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            avatarPopup.dismiss();
                            // Uses the external storage root when it is mounted and the app's
                            // internal files dir otherwise, then the "small" subfolder;
                            // uploadAvatar builds the same path for its compressed copy.
                            String path = "";
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                path = Environment.getExternalStorageDirectory().getPath();
                            } else {
                                path = activity.getFilesDir().getAbsolutePath();
                            }
                            File folder = new File(path + "/small");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            // Kept in a field so onActivityResult can find the photo when the
                            // camera returns.
                            avatarFile = new File(folder, "avatar.jpg");
                            startCameraCapture(activity, avatarFile, captureImageCode);
                        }
                    });
                    View parentView = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
                    // The popup is shown at the bottom center, with a freshly inflated layout
                    // passed as its parent view.
                    avatarPopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    jumpToLogin();
                }
            }
        });
        profileLayout = (RelativeLayout) findViewById(R.id.rl_profile);
        // Renders the cached profile at once; initData then fetches a fresh copy when the user is
        // logged in.
        refreshProfile();

        // 公司信息
        refreshCompanyInfo();

        // 语言
        View sheetView = View.inflate(activity, R.layout.bottom_sheet_listview, null);
        languageSheetTitle = (TextView) sheetView.findViewById(R.id.tv_title);
        languageList = (RecyclerView) sheetView.findViewById(R.id.recycleView);
        languageSheet = new BottomSheetDialog(activity);
        languageSheet.setContentView(sheetView);
        final View.OnClickListener onClickListener = v -> languageSheet.dismiss();
        sheetView.findViewById(R.id.iv_close).setOnClickListener(onClickListener);

        langIcon = (ImageView) findViewById(R.id.iv_lang_icon);
        langText = (TextView) findViewById(R.id.tv_language);
        // The current locale index picks the row label and flag; this assumes the index is within
        // the bounds of KFTConst.Languages.
        LangBean curLang = KFTConst.Languages.get(KFTApplication.getInstance().getLocaleIndex());
        langText.setText(curLang.Text);
        langIcon.setImageResource(curLang.IconId);

        findViewById(R.id.ll_languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSheetTitle.setText(getString(R.string.wd_select_languages));
                // 选择语言
                languagesAdapter = new LanguagesAdapter(activity, languages);
                languagesAdapter.setSelectedPosition(KFTApplication.getInstance().getLocaleIndex());
                // On selection the new locale index is stored and applied, the sheet hides, all
                // other activities finish, and LoadingActivity starts before this screen
                // terminates, so the app rebuilds its UI in the chosen language.
                languagesAdapter.setOnSelectListener((position, item) -> {
                    langText.setText(item.Text);
                    langIcon.setImageResource(item.IconId);
                    KFTApplication.getInstance().setLocaleIndex(position);
                    KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale());
                    if (languageSheet.isShowing()) {
                        languageSheet.hide();
                    }
                    KFTApplication.getInstance().setLocaleIndex(position);
                    KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale());
                    AppUtil.getAppManager().finishALLExceptLastActivity();
                    startActivity(new Intent(activity, LoadingActivity.class));
                    terminate(null);
                });
                languageList.setLayoutManager(new LinearLayoutManager(activity));
                languageList.setAdapter(languagesAdapter);
                languageSheet.show();
            }
        });
        findViewById(R.id.rl_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23, or when write access is already granted, the check runs at once;
                // otherwise it waits for the permission result handled under permissionCode.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    checkVersion(true);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCode);
                }
            }
        });
        // 安装应用
        RelativeLayout rlInstallApp = (RelativeLayout) findViewById(R.id.rl_install_app);
        // The install-app row is tracked per app version: the key carries versionCode, so each new
        // version starts its own date record.
        boolean isShowInstallApp = false;
        String curDate = DateUtil.getCurDateStr("yyyy-MM-dd");
        int versionCode = Conf.getVersionCode(activity);
        final String HIDE_KEY = KFTConst.PREFS_HIDE_INSTALL + "_" + versionCode;
        String hideDate = prefs.getString(HIDE_KEY, "");

        // On the first visit for this version, today's date is stored and the row stays hidden.
        if (StringUtils.isEmpty(hideDate)) {
            // 第1次安装
            prefs.put(HIDE_KEY, curDate).commit();
        } else {
            // The row appears only once more than two days have passed since the stored date; for
            // example, daysBetween returning 3 shows it and 2 keeps it hidden.
            isShowInstallApp = DateUtil.daysBetween(hideDate, curDate) > 2;

            if (isShowInstallApp) {
                // The click handler is attached only when the row is going to be visible.
                rlInstallApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("https://downloads.example/download/app.apk");
                        intent.setData(content_url);
                        // With no app able to view the link, a toast asks for a browser; otherwise
                        // a chooser is shown.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                        } else {
                            showToast2(getString(R.string.please_download_browser));
                        }
                    }
                });
            }

        }

        rlInstallApp.setVisibility(isShowInstallApp ? View.VISIBLE : View.GONE);

        // 清除缓存
        cacheSizeText = (TextView) findViewById(R.id.tv_cacheSize);
        // Shows the Glide image cache size as reported by GlideUtil.
        cacheSizeText.setText(GlideUtil.getInstance(activity).getCacheSize());

        findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(activity);
                commonDialog.setCustomView(activity.getLayoutInflater().inflate(R.layout.dialog_layout_content, null));
                commonDialog.setTitleAndMessage(getString(R.string.clear_cache), getString(R.string.confirm_delete));
                commonDialog.setIconResource(R.mipmap.dl_clear_cache);
                commonDialog.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After confirmation, clears Glide's disk cache, switches LitePal to the
                        // default database, and deletes every Category, Product and Tag row,
                        // showing a progress subscriber labelled "deleting".
                        rxManager.add(Observable.just("clear").map(new Func1<String, ClearCacheResult>() {
                            @Override
                            public ClearCacheResult call(String s) {
                                GlideUtil.getInstance(activity).clearImageDiskCache();
                                LocalDB.getInstance().useDefDB();
                                DataSupport.deleteAll("Category");
                                DataSupport.deleteAll("Product");
                                DataSupport.deleteAll("Tag");
                                return null;
                            }
                        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(activity, getString(R.string.deleting)) {
                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(ClearCacheResult result, int p) {
                                ToastUtil.getInstance().showToast(activity, getString(R.string.removed));
                            }
                        }));
                        // The label is set to "0M" right when the user confirms, on the calling
                        // thread.
                        cacheSizeText.setText("0M");
                    }
                });
                commonDialog.show();
            }
        });

        // Login snapshot used to set the initial visibility of the login prompt and the logout
        // row; onResume refreshes the logout row later.
        boolean isLogin = prefs.getBoolean("isLogin", false);

        loginText = (TextView) findViewById(R.id.tv_login);
        loginText.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored login flag is cleared before login opens, so a half-finished session
                // does not count as logged in.
                prefs.put("isLogin", false).commit();
                jumpToLogin();
            }
        });

        rlLogout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        rlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first; only the confirm button runs logout.
                final CommonDialog commonDialog = new CommonDialog(activity);
                commonDialog.setIconResource(R.mipmap.dl_logout);
                commonDialog.setCustomView(activity.getLayoutInflater().inflate(R.layout.dialog_layout_content, null));
                commonDialog.show();
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                };
                commonDialog.setRightButton(getString(R.string.confirm), onClick);
            }
        });

        PackageInfo packageInfo = CoreApp.getInstance().getLocalPackageInfo();
        // Falls back to "1.0.0" when package info is unavailable; the label shows it with a "v"
        // prefix.
        String version = packageInfo != null ? packageInfo.versionName : "1.0.0";
        versionText.setText("v" + version);
    }

    @Override
    protected void initData() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });
        // A server fetch happens only for a logged-in user; it depends on prefs having been set in
        // initViews.
        if (prefs.getBoolean("isLogin", false)) {
            fetchProfile();
        }
    }

    /**
     * Renders the profile JSON cached under "userProfile"; a null or empty value hides the whole
     * profile section, and a profile without an avatar passes an empty URL to loadAvatar.
     */
    public void refreshProfile() {
        String profileJsonStr = KFTApplication.getInstance().getGlobalPrefs().getString("userProfile", null);
        if (!StringUtils.isEmpty(profileJsonStr)) {
            UserProfile model = Json2Bean.getT(profileJsonStr, UserProfile.class);
            nameText.setText(model.name);
            phoneText.setText(model.phone);
            String imgUrl = model.avatar != null ? model.avatar.url : "";

            nameText.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            loadAvatar(imgUrl, avatarImage);
            profileLayout.setVisibility(View.VISIBLE);
            // The listener is set again on every refresh and opens ProfileActivity.
            profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.jumpActivity(activity, ProfileActivity.class);
                }
            });
        } else {
            profileLayout.setVisibility(View.GONE);
        }
    }

    // 上传头像
    private void uploadAvatar(File folder) {
        if (folder == null) {
            return;
        }
        // Cleared first so an earlier success cannot be read as this upload's result.
        uploadError = null;
        rxManager.add(Observable.just("updateProfile").map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                // The image is fully decoded into memory before the target file is rewritten, so
                // the camera case works even though its source and target are the same
                // small/avatar.jpg.
                Bitmap bitmap = BitmapFactory.decodeFile(folder.getAbsolutePath());
                if (bitmap == null) {
                    // An undecodable file returns null without uploading; uploadError stays null
                    // and the outer subscriber shows the failure toast.
                    return null;
                }
                String path = "";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = Environment.getExternalStorageDirectory().getPath();
                } else {
                    path = activity.getFilesDir().getAbsolutePath();
                }
                File smallImgFolder = new File(path + "/small");
                if (!smallImgFolder.exists()) {
                    smallImgFolder.mkdirs();
                }
                File imageFile = new File(smallImgFolder, "avatar.jpg");
                try {
                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    FileOutputStream avatarFos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, avatarFos);// 压缩位图
                    avatarFos.flush();
                    avatarFos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadedAvatarId = 0;
                StoreApi.getInstance().uploadImage(imageFile, null)
                        .subscribe(new ProgressSubscriber<ResData<ImageInfo>>(activity, getString(R.string.uploading), true, 0) {
                            @Override
                            protected void _onNext(ResData<ImageInfo> imageResData, int p) {
                                onSuccess(imageResData, p);
                            }

                            protected void onSuccess(ResData<ImageInfo> imageResData, int p) {
                                // Only a positive id from the server counts as a stored image.
                                if (imageResData != null && imageResData.data != null && imageResData.data.id > 0) {
                                    uploadedAvatarId = imageResData.data.id;
                                }
                                uploadError = imageResData.error;
                            }

                            @Override
                            protected void _onError(String message) {

                            }
                        });
                UserProfile model = new UserProfile();
                int curUserID = KFTApplication.getInstance().getLoginUserID();
                model.id = curUserID;
                model.avatarId = uploadedAvatarId;
                // The profile is updated only with a real image id; otherwise uploadError keeps
                // the outcome of the upload call.
                if (uploadedAvatarId > 0) {
                    new UserApi("api.example").updateProfile(model)
                            .subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity) {
                                @Override
                                protected void _onNext(ResData<UserProfile> uModelResData, int p) {
                                    onSuccess(uModelResData, p);
                                }

                                protected void onSuccess(ResData<UserProfile> uModelResData, int p) {
                                    // Error code 0 means success; the returned profile is cached
                                    // as JSON so a later refreshProfile shows the new avatar.
                                    if (uModelResData.error.code == 0) {
                                        UserProfile model = uModelResData.data;
                                        KFTApplication.getInstance().getGlobalPrefs()
                                                .put("userProfile", Json2Bean.toJsonFromBean(model))
                                                .commit();
                                    }
                                    uploadError = uModelResData.error;
                                }

                                @Override
                                protected void _onError(String message) {

                                }
                            });
                }
                return null;
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<Object>(activity, getString(R.string.uploading)) {

                    @Override
                    protected void _onNext(Object object, int p) {
                        // Success needs a non-null error object with code 0; for example, a null
                        // value left by an undecodable image shows the failure toast.
                        if (uploadError != null && uploadError.code == 0) {
                            ToastUtil.getInstance().showToast(activity, getString(R.string.success));
                            Glide
                                    .with((Activity) activity)
                                    .load("file://" + folder.getAbsolutePath())
                                    .transform(new GlideCircleTransform(activity))
                                    .into(avatarImage);
                        } else {
                            ToastUtil.getInstance().showToast(activity, getString(R.string.fail));
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    private void loadAvatar(String imgUrl, ImageView imageView) {
        loadImage(imgUrl, imageView, true);
    }

    /**
     * Builds a Glide request with the avatar placeholder, adds a circle transform when isCircle is
     * set, and sends it to a SimpleTarget that puts the loaded drawable straight into the given
     * view.
     */
    private void loadImage(String imgUrl, final ImageView imageView, boolean isCircle) {

        DrawableRequestBuilder<String> gBuilder = null;
        SimpleTarget dTarget = null;
        if (isCircle) {
            gBuilder = Glide
                    .with((Activity) activity)
                    .load(imgUrl)
                    .placeholder(R.mipmap.icon_avatar)
                    .transform(new GlideCircleTransform(activity));
            dTarget = new SimpleTarget<GlideDrawable>() {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(resource);
                }
            };
        } else {
            gBuilder = Glide
                    .with((Activity) activity)
                    .load(imgUrl)
                    .placeholder(R.mipmap.icon_avatar);
            dTarget = new SimpleTarget<GlideDrawable>() {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(resource);
                }

            };
        }
        gBuilder.into(dTarget);
    }

    /**
     * Opens LoginActivity for result under loginCode with "closeClear" set to false;
     * onActivityResult then hides the login prompt and refreshes the profile.
     */
    private void jumpToLogin() {
        Bundle data = new Bundle();
        data.putBoolean("closeClear", false);
        UIHelper.jumpActivityWithBundleForResult(activity, LoginActivity.class, data, loginCode);
    }

    /**
     * Calls getProfile from inside the map of an outer Observable; on error code 0 it caches the
     * profile JSON, phone, user id, login id, the login flag and an expiry time, and the outer
     * subscriber's onNext calls refreshProfile.
     */
    private void fetchProfile() {
        rxManager.add(Observable.just("login").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String loginID) {
                new UserApi("api.example").getProfile()
                        .subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity) {
                            @Override
                            protected void _onNext(ResData<UserProfile> rUserResData, int p) {
                                onSuccess(rUserResData, p);
                            }

                            protected void onSuccess(ResData<UserProfile> rUserResData, int p) {
                                if (rUserResData != null && rUserResData.error.code == 0) {
                                    UserProfile profile = rUserResData.data;
                                    Calendar daySpan = Calendar.getInstance();
                                    // Setting MINUTE to 720 on a lenient Calendar rolls over into
                                    // hours: at 09:37 the minute field becomes 720, giving 09:00
                                    // plus 12 hours, so the stored expiry is 21:00 the same day,
                                    // with seconds kept.
                                    daySpan.set(Calendar.MINUTE, 12 * 60);
                                    KFTApplication.getInstance().getGlobalPrefs()
                                            .put("userProfile", Json2Bean.toJsonFromBean(profile))
                                            .put("phone", profile.phone)
                                            .put("appUserId", profile.id)
                                            .put(KFTConst.PREFS_LOGIN_ID, profile.id)
                                            .put("isLogin", true)
                                            .put("loginExpireTime", DateUtil.date2Str(daySpan, "yyyy-MM-dd HH:mm:ss"))
                                            .commit();
                                }
                            }

                            @Override
                            protected void _onError(String message) {

                            }
                        });
                return true;
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<Boolean>(activity) {

                    @Override
                    protected void _onNext(Boolean aBoolean, int p) {
                        onSuccess(aBoolean, p);
                    }

                    protected void onSuccess(Boolean aBoolean, int p) {
                        refreshProfile();
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Clears the app's login data and every stored login preference, finishes all other
     * activities, opens LoginActivity with "logout" set to true, and then closes this screen.
     */
    private void logout() {
        KFTApplication.getInstance().clearLoginData();
        KFTApplication.getInstance().getGlobalPrefs()
                .remove("userProfile")
                .remove("phone")
                .remove("password")
                .remove("areaCode")
                .remove("areaName")
                .remove("appUserId")
                .remove(KFTConst.PREFS_LOGIN_ID)
                .remove("isLogin")
                .remove(KFTConst.PREFS_AUTH_TOKEN)
                .commit();
        AppUtil.getAppManager().finishALLExceptLastActivity();
        Bundle data = new Bundle();
        data.putBoolean("logout", true);
        UIHelper.jumpActivityWithBundle(activity, LoginActivity.class, data);
        terminate(null);
    }

    // ================================ Check Version ================================

    /**
     * 检查Apk版本
     */
    public void checkVersion(final boolean hasTip) {
        // Without a network the check ends silently, even when hasTip is true.
        if (!KFTApplication.getInstance().hasNetwork()) {
            return;
        }
        final int versionCode = Conf.getVersionCode(activity);
        final String packageName = "androidappbuyer";
        // Sends the installed versionCode and a fixed package label to the update API; hasTip is
        // also passed to the progress subscriber, and it decides whether an up-to-date result gets
        // a toast.
        rxManager.add(new UpdateApi("api.example").update("", packageName, versionCode, "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<UpdateEntity>>(activity, getString(R.string.version_checking), hasTip, 0) {

                    @Override
                    protected void _onNext(ResData<UpdateEntity> res, int p) {
                        onSuccess(res, p);
                    }

                    protected void onSuccess(ResData<UpdateEntity> res, int p) {
                        UpdateEntity versionInfo = res.data;
                        String updateLog = versionInfo.updateLog;
                        // An empty log is replaced by default text, and literal backslash-n
                        // sequences from the server become real line breaks.
                        updateLog = StringUtils.isEmpty(updateLog) ? "OYOU app！" : updateLog.replace("\\n", "\n");
                        // Below preVersionCode the upgrade is forced; below versionCode it is only
                        // offered. For example, with preVersionCode 8 and versionCode 12, a local
                        // 10 gets a normal prompt and a local 7 gets a forced one.
                        boolean isForceUpdate = versionCode < versionInfo.preVersionCode;
                        boolean needUpgrade = isForceUpdate || versionCode < versionInfo.versionCode;
                        if (needUpgrade) {
                            showUpgradeDialog(versionInfo.versionCode, "https://downloads.example/download/app.apk", "oyou.apk",
                                    getString(R.string.version_update), updateLog, isForceUpdate);
                        } else {
                            if (hasTip)
                                showToastById(R.string.latest_version);
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /******************************* Update *******************************/
    private class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadFile((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloaded((File) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }

        /**
         * The first progress update shows the progress layout; each view is null-checked because
         * cancelling sets progressLayout to null and the views exist only after the download
         * starts.
         */
        protected void onProgress(Integer... params) {
            super.onProgressUpdate(params);
            int progress = params[0];
            if (progressLayout != null)
                progressLayout.setVisibility(View.VISIBLE);
            if (progressBar != null)
                progressBar.setProgress(progress);
            if (progressText != null)
                progressText.setText(progress + "%");
            Log.e("PROGRESS", "==Progress---" + progress + "===");
        }

        /**
         * Waits 1500 ms so the final progress stays visible, then dismisses and clears the upgrade
         * dialog, and installs only when a file was actually written.
         */
        protected void onDownloaded(final File file) {
            super.onPostExecute(file);
            int sleepMs = 1500;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    if (file != null && file.exists()) {
                        installApk(file.getAbsolutePath());
                    }
                }
            }, sleepMs);
        }

        /**
         * Creates the target file and any missing parent folders, then streams the response in 2
         * KB chunks into the file, publishing a percent after each chunk.
         */
        protected File downloadFile(String... params) {
            try {
                File file = null;
                int BUFFER_SIZE = 1024 * 2;
                int MAX_PROGRESS = 100;
                byte[] buf = new byte[BUFFER_SIZE];
                long downloaded = 0;
                int progress = 0;

                String fileName = params[0];
                file = new File(fileName);
                if (!file.exists()) {
                    File parentFolder = file.getParentFile();
                    if (!parentFolder.exists()) {
                        parentFolder.mkdirs();
                    }
                    file.createNewFile();
                }
                URL url = new URL(params[1]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                BufferedInputStream inputStream = null;
                FileOutputStream output = null;
                try {
                    conn.setConnectTimeout(10 * 1000);
                    conn.connect();
                    inputStream = new BufferedInputStream(conn.getInputStream());
                    output = new FileOutputStream(file.getAbsoluteFile());
                    // getContentLength returns -1 when the length is unknown; no progress is then
                    // published and the bar stays as it was.
                    long totalBytes = conn.getContentLength();
                    while (true) {
                        int read = inputStream.read(buf);
                        if (read == -1) {
                            break;
                        }
                        downloaded += read;
                        output.write(buf, 0, read);
                        if (totalBytes > 0) {
                            // downloaded is a long, so the product is computed before the division
                            // without truncation: 250000 of 1000000 bytes gives 100 * 250000 /
                            // 1000000 = 25.
                            progress = (int) (MAX_PROGRESS * downloaded / totalBytes);

                            publishProgress(new Integer[]{progress});
                        }
                    }
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    conn.disconnect();
                }

                return file;
            } catch (IOException e) {
                Log.e("ME", e.getMessage());
                return null;
            }
        }
    }

    // 下载应用
    private Dialog upgradeDialog;
    private ScrollView upgradeScroll;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView upgradeMessage;
    private TextView upgradeButton;
    private MeActivity.DownloadTask downloadTask;

    /**
     * 显示升级提示框
     */
    public void showUpgradeDialog(
            final int newVersion,
            final String url,
            final String fileName,
            String title,
            String message,
            boolean forceUpdate) {

        // Builds a full-width centered dialog showing the update message; a forced update can be
        // closed neither by back nor by an outside tap.
        upgradeDialog = new Dialog(activity, R.style.StandardDialog);
        upgradeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        upgradeDialog.getWindow().setGravity(Gravity.CENTER);
        View layoutView = activity.getLayoutInflater().inflate(R.layout.dialog_upgrade1, null);
        upgradeDialog.setContentView(layoutView);
        if (forceUpdate) {
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
        }
        upgradeDialog.show();

        upgradeMessage = (TextView) layoutView.findViewById(R.id.tv_message);
        upgradeMessage.setText(message);
        upgradeScroll = (ScrollView) layoutView.findViewById(R.id.sv);
        progressLayout = layoutView.findViewById(R.id.rl_progress);
        // The dialog opens in message mode: the text is visible and the progress area hidden until
        // the download starts.
        upgradeScroll.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        upgradeButton = (TextView) layoutView.findViewById(R.id.btn_upgrade);

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is never set here, so the choice rests on the progress area: hidden
                // means start the download, visible or cleared means cancel.
                if (v.getTag() == null && (progressLayout == null || progressLayout.getVisibility() != View.VISIBLE)) {
                    if (upgradeDialog != null) {
                        // 开始下载安装包，界面进行调整
                        progressBar = (ProgressBar) progressLayout.findViewById(R.id.progressBar);
                        progressText = (TextView) progressLayout.findViewById(R.id.tv_progress);
                    }
                    upgradeButton.setText(R.string.cancel_update);
                    upgradeButton.setTextColor(getResources().getColor(R.color.textColor));
                    upgradeButton.setBackgroundResource(R.drawable.shape_gray_btn);
                    upgradeScroll.setVisibility(View.GONE);
                    if (progressLayout != null)
                        progressLayout.setVisibility(View.VISIBLE);
                    // Once the download starts, the dialog can no longer be dismissed by back or
                    // by an outside tap, even for an optional update.
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.setCanceledOnTouchOutside(false);

                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File folder = new File(dirPath + "/Downloads");
                    folder.mkdirs();
                    // The APK goes to a Downloads folder under external storage, named by the
                    // fileName argument.
                    final String path = folder.getAbsolutePath() + "/" + fileName;
                    downloadTask = new MeActivity.DownloadTask();
                    downloadTask.execute(new String[]{path, url});
                } else {
                    // 点击取消更新
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    showToastById(R.string.cancelled);
                    // Clearing progressLayout makes any later progress updates skip the layout.
                    progressLayout = null;
                    upgradeDialog.dismiss();
                }
            }
        });
    }

    /**
     * Toasts the saved path, then builds an install intent: from API 24 it uses a FileProvider
     * content URI with read access granted, and below that a file URI with NEW_TASK. The intent
     * starts only if some activity can handle it; a failure is logged.
     */
    private void installApk(String path) {
        ToastUtil.getInstance().showToast(activity, getString(R.string.saved_to) + "：" + path);
        if (path != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the app must be allowed to install unknown apps; without
                        // that, the settings page opens and installation stops here.
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            // 下载好后提示允许安装未知应用
                            openUnknownSourcesSettings();
                            return;
                        }
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 打开安装未知来源应用安装界面
    private void openUnknownSourcesSettings() {
        // Opens the system settings screen for the unknown-app-sources permission in a new task.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // ================================ Multi ================================

    /**
     * 启动照相功能
     */
    public void startCameraCapture(Activity activity, File folder, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", folder);
        } else {
            uri = Uri.fromFile(folder);
        }
        Log.i("kft", "【uri】" + uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Hides every company field, then shows only those with a non-empty stored value.
     */
    private void refreshCompanyInfo() {
        tvCompany.setVisibility(View.GONE);
        tvContactAddress.setVisibility(View.GONE);
        tvContactName.setVisibility(View.GONE);
        tvPhone1.setVisibility(View.GONE);
        tvPhone2.setVisibility(View.GONE);
        final String COMPANY_NAME = prefs.getString("companyName", "");
        final String COMPANY_CONTACT_ADDRESS = prefs.getString("CompanyContactAddress", "");
        final String COMPANY_CONTACT_NAME = prefs.getString("CompanyContactName", "");
        final String COMPANY_CONTACT_PHONE1 = prefs.getString("CompanyContactPhone1", "");
        final String COMPANY_CONTACT_PHONE2 = prefs.getString("CompanyContactPhone2", "");
        final String COMPANY_CONTACT_QRCODE = prefs.getString("CompanyContactQRCode", "");
        final String COMPANY_CONTACT_QRCODE_LOCAL = prefs.getString("CompanyContactQRCode_LOCAL", "");

        if (!StringUtils.isEmpty(COMPANY_NAME)) {
            tvCompany.setVisibility(View.VISIBLE);
            tvCompany.setText(COMPANY_NAME);
        }
        if (!StringUtils.isEmpty(COMPANY_CONTACT_ADDRESS)) {
            tvContactAddress.setVisibility(View.VISIBLE);
            tvContactAddress.setText(COMPANY_CONTACT_ADDRESS);
        }
        if (!StringUtils.isEmpty(COMPANY_CONTACT_NAME)) {
            tvContactName.setVisibility(View.VISIBLE);
            tvContactName.setText(COMPANY_CONTACT_NAME);
        }
        if (!StringUtils.isEmpty(COMPANY_CONTACT_PHONE1)) {
            tvPhone1.setText(COMPANY_CONTACT_PHONE1);
            tvPhone1.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(COMPANY_CONTACT_PHONE2)) {
            tvPhone2.setText(COMPANY_CONTACT_PHONE2);
            tvPhone2.setVisibility(View.VISIBLE);
        }
        // The QR image stays hidden unless a source exists: the online URL is used when the
        // network is up, and the locally stored value otherwise.
        ivQrcode.setVisibility(View.GONE);
        if (NetUtil.isNetworkAvailable(activity) && !StringUtils.isEmpty(COMPANY_CONTACT_QRCODE)) {
            loadImage(COMPANY_CONTACT_QRCODE, ivQrcode, false);
        } else if (!StringUtils.isEmpty(COMPANY_CONTACT_QRCODE_LOCAL)) {
            loadImage(COMPANY_CONTACT_QRCODE_LOCAL, ivQrcode, false);
        } else {
            // With neither source available, the method returns here and the QR view stays hidden.
            return;
        }
        ivQrcode.setVisibility(View.VISIBLE);

    }
}
