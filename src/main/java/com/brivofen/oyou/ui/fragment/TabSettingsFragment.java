/*
 * Runs the settings tab. It shows the stored user profile, the app version, the mall zone, the
 * language and the image cache size, plus sound and display switches that persist to global prefs.
 * Changing the avatar starts a gallery pick or camera capture; onActivityResult passes the chosen
 * file to uploadAvatar, which re-encodes it, uploads it, then updates the profile with the new
 * image id. Changing the language or logging out finishes the other activities and restarts
 * through LoadingActivity or LoginActivity. initViews must bind the views before
 * refreshUserProfile or refreshMallZone can fill them.
 */
package com.brivofen.oyou.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivofen.api.StoreApi;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.LangBean;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.calc.PackageChecker;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.ErrData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.global.CoreApp;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.util.glide.GlideCircleTransform;
import com.brivofen.core.util.glide.GlideUtil;
import com.brivofen.core.widget.SwitchView;
import com.brivofen.core.widget.decoration.SpacesItemDecoration;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.LoadingActivity;
import com.brivofen.oyou.ui.LoginActivity;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.oyou.ui.UserAddressesActivity;
import com.brivofen.oyou.ui.UserProfileActivity;
import com.brivofen.oyou.ui.adapter.LanguagesAdapter;
import com.brivofen.oyou.ui.popup.AvatarSourceDialog;
import com.brivofen.oyou.ui.purchase.PurchaseActivity;
import com.brivofen.oyou.ui.shop.MallZonesActivity;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;
import com.brivofen.ptutu.global.LocalDB;
import com.brivofen.widget.CommonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Func1;

public class TabSettingsFragment extends BaseFragment {
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvMallZone;
    private TextView tvVersion;
    private RecyclerView sheetRecyclerView;
    private TextView sheetTitle;
    private ImageView ivLanguageIcon;
    private TextView tvLanguage;
    private TextView tvCacheSize;
    /**
     * Reset to null at the start of each avatar upload and overwritten by the image-upload and
     * profile-update responses; the final subscriber in uploadAvatar reports success only when
     * this holds an error with code 0.
     */
    private ErrData uploadError;
    /**
     * Same list as KFTConst.Languages, indexed by the application's locale index both for the
     * current label and for the sheet's selected position.
     */
    private List<LangBean> languages;
    private LanguagesAdapter languagesAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private SwitchView btnSound;
    private SwitchView btnShowTitle1;
    private SwitchView btnShowTitle2;
    private SwitchView btnShowCategory1;
    private SwitchView btnShowCategory2;
    private ImageView ivAvatar, ivBigAvatar, ivEditAvatar;
    /**
     * Id of the last uploaded avatar image; set to 0 before each upload and only set to a positive
     * value by a response with an id greater than 0.
     */
    private long avatarId;
    /**
     * URL of the current avatar, filled from the stored profile or from an upload response; the
     * small-avatar tap loads it into the enlarged view.
     */
    private String avatarUrl;
    /**
     * Held in a field so the gallery and camera listeners passed to its constructor can dismiss
     * the same dialog.
     */
    private AvatarSourceDialog avatarSourceDialog;
    /**
     * Request codes passed to startActivityForResult; onActivityResult in this fragment acts only
     * on the pick and capture codes.
     */
    private final int pickImageRequest = 6;
    private final int captureImageRequest = 7;
    private final int shopRequest = 8;
    private final int orderRequest=9;
    /**
     * Target of the camera capture, set just before the camera is launched and read back when the
     * capture result arrives.
     */
    private File avatarFile;
    /**
     * uploadAvatar writes its re-encoded copy under the same folder and name, so a camera capture
     * is overwritten by its own JPEG copy after it has been decoded.
     */
    private String avatarFileName = "avatar.jpg";

    public static TabSettingsFragment newInstance() {
        TabSettingsFragment f = new TabSettingsFragment();
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_settings;
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initViews() {
        // Keeps a reference to the shared language list that the language sheet's adapter is built
        // from.
        languages = KFTConst.Languages;
        ivAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        ivBigAvatar = (ImageView) rootView.findViewById(R.id.iv_big_avatar);
        ivEditAvatar = (ImageView) rootView.findViewById(R.id.iv_edit_avatar);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        // Tapping the small avatar starts an asynchronous fit-centre load of avatarUrl into the
        // enlarged view and shows the enlarged view and its edit button at once, so the drawable
        // appears once Glide delivers it.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Glide.with(getActivity()).load(avatarUrl)
                        .fitCenter().into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                        ivBigAvatar.setImageDrawable(resource);
                    }
                });
                ivBigAvatar.setVisibility(View.VISIBLE);
                ivEditAvatar.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the enlarged image closes the overlay by hiding it and its edit button.
        ivBigAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBigAvatar.setVisibility(View.GONE);
                ivEditAvatar.setVisibility(View.GONE);
            }
        });

        ivEditAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay before opening the source chooser, so only the chooser is on
                // screen.
                ivBigAvatar.setVisibility(View.GONE);
                ivEditAvatar.setVisibility(View.GONE);
                // The first listener starts a gallery pick and the second a camera capture; which
                // dialog control fires each is decided inside AvatarSourceDialog.
                avatarSourceDialog = new AvatarSourceDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        avatarSourceDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // Checking for a handler first avoids an ActivityNotFoundException when no
                        // app answers ACTION_PICK for images; the user gets a toast instead.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(intent, pickImageRequest);
                        } else {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.no_data));
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        avatarSourceDialog.dismiss();
                        String path = "";
                        // Uses the external storage root when it is mounted and the app's internal
                        // files dir otherwise; uploadAvatar applies the same rule, so both resolve
                        // to the same "small" folder.
                        if (android.os.Environment.getExternalStorageState().equals(
                                android.os.Environment.MEDIA_MOUNTED))
                            path = android.os.Environment.getExternalStorageDirectory().getPath();
                        else
                            path = getActivity().getFilesDir().getAbsolutePath();

                        File folder = new File(path + "/small");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        avatarFile = new File(folder, avatarFileName);
                        // Launching from the fragment, not the activity, sends the capture result
                        // to this fragment's onActivityResult with captureImageRequest.
                        launchCamera(getActivity(), avatarFile, captureImageRequest);
                    }
                });
                // The freshly inflated view serves only as the anchor that showAtLocation needs;
                // the chooser is placed at the bottom centre of the window.
                View parent = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
                avatarSourceDialog.showAtLocation(parent,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Falls back to "1.0.0" when package info is unavailable and prefixes a "v", so a
        // versionName of "2.3" displays as "v2.3".
        PackageInfo packageInfo = CoreApp.getInstance().getLocalPackageInfo();
        String versionName = "1.0.0";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        tvVersion.setText("v" + versionName);
        // Runs after the name, phone and avatar views are bound, because refreshUserProfile writes
        // to them without null checks.
        refreshUserProfile();

        // One bottom sheet is built here and reused; each opening replaces its title and adapter.
        View view = View.inflate(getActivity(), R.layout.bottom_sheet_listview, null);
        sheetTitle = (TextView) view.findViewById(R.id.tv_title);
        sheetRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(view);
        View close = view.findViewById(R.id.iv_close);
        close.setOnClickListener((v)
                -> bottomSheetDialog.dismiss());

        rootView.findViewById(R.id.rl_mall_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // actionType 1 and the current mall zone code go to MallZonesActivity; an empty
                // string is sent when no zone is stored.
                Bundle bundle = new Bundle();
                bundle.putInt("actionType", 1);
                bundle.putString("mallZoneCode", KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneCode", ""));
                UIHelper.jumpActivityWithBundleForResult(getActivity(), MallZonesActivity.class, bundle, 2);
            }
        });

        // Shows the stored merchant URL verbatim, or nothing when the key is absent.
        String merchantUrl = KFTApplication.getInstance().getGlobalPrefs().getString("merchantUrl", "");
        ((TextView) rootView.findViewById(R.id.tv_merchant_url)).setText(merchantUrl);

        rootView.findViewById(R.id.rl_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.jumpActivityForResult(getActivity(), PurchaseActivity.class,orderRequest);
            }
        });

        rootView.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("addNew", true);
                UIHelper.jumpActivityWithBundle(getActivity(), UserAddressesActivity.class, bundle);
            }
        });

        rootView.findViewById(R.id.ll_edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.jumpActivityForResult(getActivity(), UserProfileActivity.class,4);
            }
        });

        ivLanguageIcon = (ImageView) rootView.findViewById(R.id.iv_lang_icon);
        tvLanguage = (TextView) rootView.findViewById(R.id.tv_language);
        // getLocaleIndex must be a valid index into KFTConst.Languages, otherwise get throws
        // IndexOutOfBoundsException.
        LangBean bean = KFTConst.Languages.get(KFTApplication.getInstance().getLocaleIndex());
        tvLanguage.setText(bean.Text);
        ivLanguageIcon.setImageResource(bean.IconId);
        rootView.findViewById(R.id.ll_languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetTitle.setText(getString(R.string.select_languages));
                // A new adapter is built on each opening so its preselected position matches the
                // locale index at that moment.
                languagesAdapter = new LanguagesAdapter(getActivity(), languages);
                languagesAdapter.setSelectedPosition(KFTApplication.getInstance().getLocaleIndex());
                // Selecting a language stores its index, applies the matching locale and closes
                // the sheet. It then finishes every activity but the last, starts LoadingActivity
                // and terminates MainActivity, so the whole UI is rebuilt with the new language.
                languagesAdapter.setOnSelectListener((pos, data) -> {
                    tvLanguage.setText(data.Text);
                    ivLanguageIcon.setImageResource(data.IconId);
                    KFTApplication.getInstance().setLocaleIndex(pos);
                    KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale());
                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                    KFTApplication.getInstance().setLocaleIndex(pos);
                    KFTApplication.getInstance().setLanguage(KFTApplication.getInstance().getLocale());
                    AppUtil.getAppManager().finishALLExceptLastActivity();
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                    ((MainActivity) getActivity()).terminate(null);
                });
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                sheetRecyclerView.setLayoutManager(layoutManager);
                // Item decorations accumulate on a RecyclerView, so spacing is added only on the
                // first opening, when no adapter has been set yet.
                if (sheetRecyclerView.getAdapter() == null) {
                    sheetRecyclerView.addItemDecoration(new SpacesItemDecoration(1, 2));
                }
                sheetRecyclerView.setAdapter(languagesAdapter);
                bottomSheetDialog.show();
            }
        });

        rootView.findViewById(R.id.rl_check_version).setOnClickListener(new View.OnClickListener() {
            // Delegates the update check to MainActivity; this fragment must be hosted by
            // MainActivity or the cast fails.
            @Override
            public void onClick(View view) {
                (((MainActivity) getActivity())).checkUpdate(true);
            }
        });

        rootView.findViewById(R.id.rl_install_app).setOnClickListener(new View.OnClickListener() {
            // Asks MainActivity to offer a download of a fixed APK under a fixed file name, with a
            // title built from the install_app string plus "?".
            @Override
            public void onClick(View view) {
                (((MainActivity) getActivity())).showUpgradeDialog("https://downloads.example/download/app.apk", "ptu2.2.0.apk",
                        getString(R.string.install_app) + "?", "", false);
            }
        });

        tvCacheSize = (TextView) rootView.findViewById(R.id.tv_cacheSize);
        // The size text comes from GlideUtil once, when the views are created.
        tvCacheSize.setText(GlideUtil.getInstance(getActivity()).getCacheSize());
        rootView.findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog dialog = new CommonDialog(getActivity());
                View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_content, null);
                dialog.setCustomView(contentView);
                dialog.setTitleAndMessage(getString(R.string.clear_cache),
                        getString(R.string.confirm_delete));
                dialog.setIconResource(R.mipmap.dl_clear_cache);
                dialog.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clearing work empties Glide's disk cache, switches LitePal to the
                        // default database and deletes every row of the Category, Product and Tag
                        // tables. It returns null, which RxJava 1 passes on to _onNext, so the
                        // "removed" toast still shows.
                        rxManager.add(Observable.just("clear").map(new Func1<String, ClearCacheResult>() {
                            public ClearCacheResult run(String s) {
                                GlideUtil.getInstance(getActivity()).clearImageDiskCache();
                                LocalDB.getInstance().useDefDB();
                                DataSupport.deleteAll("Category");
                                DataSupport.deleteAll("Product");
                                DataSupport.deleteAll("Tag");
                                return null;
                            }

                            // The Func1 entry point just forwards to run, which holds the clearing
                            // work.
                            @Override
                            public ClearCacheResult call(String s) {
                                return run(s);
                            }
                        }).compose(RxSchedulers.applySchedulers())
                                .subscribe(new ProgressSubscriber<ClearCacheResult>(getActivity(), getString(R.string.deleting)) {
                                    @Override
                                    protected void _onError(String message) {

                                    }

                                    @Override
                                    protected void _onNext(ClearCacheResult result, int requestId) {
                                        handleClearResult(result, requestId);
                                    }

                                    protected void handleClearResult(ClearCacheResult result, int requestId) {
                                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.removed));
                                    }
                                }));
                        // The label is reset as soon as the confirm button is pressed, without
                        // waiting for the clearing to finish.
                        tvCacheSize.setText("0M");
                    }
                });
                dialog.show();
            }
        });

        // Each switch is tied to one global-pref key; bindSwitch restores its state and persists
        // later changes.
        btnSound = (SwitchView) rootView.findViewById(R.id.btn_sound);
        bindSwitch(btnSound, "localEnableSound");

        btnShowTitle1 = (SwitchView) rootView.findViewById(R.id.btn_show_title1);
        bindSwitch(btnShowTitle1, "SHOW_TITLE1");

        btnShowTitle2 = (SwitchView) rootView.findViewById(R.id.btn_show_title2);
        bindSwitch(btnShowTitle2, "SHOW_TITLE2");

        btnShowCategory1 = (SwitchView) rootView.findViewById(R.id.btn_show_category1);
        bindSwitch(btnShowCategory1, "SHOW_CATEGORY1");

        btnShowCategory2 = (SwitchView) rootView.findViewById(R.id.btn_show_category2);
        bindSwitch(btnShowCategory2, "SHOW_CATEGORY2");

        rootView.findViewById(R.id.ll_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setIconResource(R.mipmap.dl_logout);
                View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_content, null);
                dialog.setCustomView(contentView);
                dialog.show();
                // The confirm button is attached after show; only that button triggers logout.
                dialog.setRightButton(getString(R.string.confirm), (v)
                        -> logout());
            }
        });

        // Checks whether the seller package is installed; the row label reads "launcher" or
        // "install" accordingly, and the anonymous listener below captures this value.
        boolean installed = new PackageChecker().isAppInstalled(getActivity(), "com.cordova.tuziERP1");
        TextView tvInstalled = (TextView) rootView.findViewById(R.id.tv_installed);
        tvInstalled.setText(getString(installed ? R.string.launcher : R.string.install));

        rootView.findViewById(R.id.ll_saler).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launching needs both the earlier installed flag and a launch intent right now.
                // The class name from that launch intent builds an explicit MAIN/LAUNCHER intent
                // with NEW_TASK and RESET_TASK_IF_NEEDED, so an existing task of that app is
                // brought forward or reset.
                if (installed && getActivity().getPackageManager().getLaunchIntentForPackage("com.cordova.tuziERP1") != null) {
                    String name = getActivity().getPackageManager().getLaunchIntentForPackage(
                            "com.cordova.tuziERP1").getComponent().getClassName();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    ComponentName cn = new ComponentName("com.cordova.tuziERP1", name);
                    intent.setComponent(cn);
                    startActivity(intent);
                } else {
                    (((MainActivity) getActivity())).showUpgradeDialog("https://downloads.example/be/download/ptu2.1.0.apk", "ptu2.1.0.apk",
                            "批兔兔卖家版",
                            getString(R.string.install_seller), false);
                }
            }
        });
        // Runs last, after rootView is set, so the mall zone label is filled on first display.
        refreshMallZone();
    }

    /**
     * Restores the switch from the pref key, which defaults to true when absent. The listener
     * flips the view and commits the new boolean on each open or close.
     */
    private void bindSwitch(SwitchView switchView, final String key) {
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onOpened(SwitchView switchView) {
                switchView.toggleSwitch(true);
                KFTApplication.getInstance().getGlobalPrefs().put(key, true).commit();
            }

            @Override
            public void onClosed(SwitchView switchView) {
                switchView.toggleSwitch(false);
                KFTApplication.getInstance().getGlobalPrefs().put(key, false).commit();
            }
        });
        switchView.setOpened(KFTApplication.getInstance().getGlobalPrefs().getBoolean(key, true));
    }

    /**
     * Clears the login data, wipes the app-store prefs and removes only the listed account keys
     * from global prefs. Mall zone, merchant URL, switch flags and language survive. Then it
     * finishes the other activities, opens LoginActivity with logout=true and terminates
     * MainActivity.
     */
    private void logout() {
        KFTApplication.getInstance().clearLoginData();
        KFTApplication.getInstance().getAppStorePrefs().clear().commit();
        KFTApplication.getInstance().getGlobalPrefs().remove("userProfile")
                .remove("phone")
                .remove("password")
                .remove("areaCode")
                .remove("areaName")
                .remove("isLogin")
                .remove("appUserId")
                .commit();
        AppUtil.getAppManager().finishALLExceptLastActivity();
        Bundle bundle = new Bundle();
        bundle.putBoolean("logout", true);
        UIHelper.jumpActivityWithBundle(getActivity(), LoginActivity.class, bundle);
        ((MainActivity) getActivity()).terminate(null);
    }

    /**
     * Runs the whole avatar change as one mapped step: decode, re-encode, upload, profile update.
     * The subscriber at the end reports the result through uploadError.
     */
    private void uploadAvatar(final File imageFile) {
        if (imageFile == null) {
            return;
        }
        // Clearing the previous attempt's error means the final check reflects only this upload.
        uploadError = null;
        rxManager.add(Observable.just("updateProfile")
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        // A file that cannot be decoded yields a null bitmap. The step then
                        // returns early with uploadError still null, which the final subscriber
                        // reports as a failure.
                        final Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        if (bmp == null) {
                            return null;
                        }
                        String path = "";
                        if (android.os.Environment.getExternalStorageState().equals(
                                android.os.Environment.MEDIA_MOUNTED))
                            path = android.os.Environment.getExternalStorageDirectory().getPath();
                        else
                            path = getActivity().getFilesDir().getAbsolutePath();
                        File folder = new File(path + "/small");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // The bitmap is written as a JPEG at quality 100 to the "small" folder
                        // under avatarFileName. A false return from compress or any I/O exception
                        // ends the step with uploadError still null.
                        File lt1 = new File(folder, avatarFileName);
                        try {
                            if (!lt1.exists()) {
                                lt1.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(lt1);
                            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            if (!written) {
                                return null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        // Reset so that the check below sees a positive id only when this upload's
                        // response supplied one.
                        avatarId = 0;
                        StoreApi.getInstance();
                        // The upload is subscribed here inside the mapping function. avatarId is
                        // read right after subscribe returns, so the profile update runs only if
                        // the upload result was delivered by then.
                        StoreApi.getInstance().uploadImage(lt1,null)
                                .subscribe(new ProgressSubscriber<ResData<ImageInfo>>(getActivity(),
                                        getString(R.string.uploading), true, 0) {
                                    @Override
                                    protected void _onError(String message) {

                                    }

                                    @Override
                                    protected void _onNext(ResData<ImageInfo> imageResData, int requestId) {
                                        handleResult(imageResData, requestId);
                                    }

                                    protected void handleResult(ResData<ImageInfo> imageResData, int requestId) {
                                        // Only a response carrying an image id greater than 0
                                        // updates the avatar id and URL. The response's error,
                                        // which may be null, becomes uploadError either way.
                                        if (imageResData != null && imageResData.data != null && imageResData.data.id > 0) {
                                            avatarId = imageResData.data.id;
                                            avatarUrl = imageResData.data.url;
                                        }
                                        uploadError = imageResData != null ? imageResData.error : null;
                                    }
                                });
                        // The update carries just the logged-in user's id and the new image id.
                        UserProfile up = new UserProfile();
                        up.id = KFTApplication.getInstance().getLoginUserID();
                        up.avatarId = avatarId;
                        if (avatarId > 0) {
                            new UserApi("account.example").updateProfile(up)
                                    .subscribe(new ProgressSubscriber<ResData<UserProfile>>(getActivity()) {
                                        @Override
                                        protected void _onError(String message) {

                                        }

                                        @Override
                                        protected void _onNext(ResData<UserProfile> profileResData, int requestId) {
                                            handleProfileResult(profileResData, requestId);
                                        }

                                        protected void handleProfileResult(ResData<UserProfile> profileResData, int requestId) {
                                            // An error code of 0 marks success. The returned
                                            // profile is stored as JSON under "userProfile", which
                                            // refreshUserProfile reads later. The response's error
                                            // then replaces uploadError, so the profile result
                                            // takes priority over the upload result.
                                            if (profileResData.error.code == 0) {
                                                KFTApplication.getInstance().getGlobalPrefs()
                                                        .put("userProfile", Json2Bean.toJsonFromBean(profileResData.data)).commit();
                                            }
                                            uploadError = profileResData.error;
                                        }
                                    });
                        }
                        return null;
                    }
                }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<Object>(getActivity(), getString(R.string.uploading)) {
                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNext(Object result, int requestId) {
                        if (uploadError != null && uploadError.code == 0) {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.success));
                            Glide.with(getActivity()).load("file://" + imageFile.getAbsolutePath())
                                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                                    .into(ivAvatar);
                        } else {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.fail));
                        }
                    }
                }));
    }

    /**
     * Loads a URL with a placeholder and a circle transform, and sets the drawable on target from
     * a SimpleTarget callback.
     */
    private void loadAvatar(String url, final ImageView target) {
        Glide.with(getActivity()).load(url).placeholder(R.mipmap.placeholder_pro)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                target.setImageDrawable(resource);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed activities are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case pickImageRequest:
                File imageFile = null;
                try {
                    // For content URIs the file path is read from MediaStore's DATA column. Other
                    // schemes leave imageFile null, so nothing is uploaded.
                    Uri pickedImage = data.getData();
                    String scheme = pickedImage.getScheme();
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        final Cursor cursor = getActivity().getContentResolver()
                                .query(pickedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                // getColumnIndex returns -1 when the provider lacks the DATA
                                // column; no file is built in that case.
                                if (columnIndex > -1) {
                                    imageFile = new File(cursor.getString(columnIndex));
                                }
                            }
                            cursor.close();
                        }
                    }
                    if (imageFile != null && imageFile.exists()) {
                        uploadAvatar(imageFile);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case captureImageRequest:
                // The camera may return OK without writing the file, so the existence check stops
                // an upload of a missing file.
                if (avatarFile != null && avatarFile.exists()) {
                    uploadAvatar(avatarFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * From Android N onwards a content URI comes from FileProvider with the authority packageName
     * + ".fileProvider". That authority must match a provider declared in the manifest, or
     * getUriForFile throws IllegalArgumentException. Older versions pass a plain file URI.
     */
    public void launchCamera(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileProvider",
                    file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        Log.i("kft", "【uri】" + photoURI);
        // EXTRA_OUTPUT makes the camera write the full image to this URI instead of returning a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Safe to call before the view exists: it returns while rootView is null.
     */
    public void refreshMallZone() {
        if (rootView == null) {
            return;
        }
        String mallZone = KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneCode", "");
        // The name is appended only when a code is stored, so code "A01" and name "East" show "A01
        // East". An empty code shows the select_mall_zone prompt even if a name is stored.
        if (!StringUtils.isEmpty(mallZone)) {
            mallZone = mallZone + " " + KFTApplication.getInstance().getGlobalPrefs().getString("mallZoneName", "");
        }
        tvMallZone = (TextView) rootView.findViewById(R.id.tv_mall_zone);
        tvMallZone.setText(StringUtils.isEmpty(mallZone) ? getString(R.string.select_mall_zone) : mallZone);
    }

    /**
     * Fills name, phone and avatar from the "userProfile" JSON, and does nothing when that key is
     * empty or missing.
     */
    public void refreshUserProfile() {
        String profileJson = KFTApplication.getInstance().getGlobalPrefs().getString("userProfile", null);
        if (StringUtils.isEmpty(profileJson)) {
            return;
        }
        UserProfile up = Json2Bean.getT(profileJson, UserProfile.class);
        tvName.setText(up.name);
        tvPhone.setText(up.phone);
        // Reset first so a profile without an avatar leaves an empty URL instead of the previous
        // one.
        avatarUrl = "";
        if (up.avatar != null) {
            avatarUrl = up.avatar.url;
        }
        loadAvatar(avatarUrl, ivAvatar);
    }
}
