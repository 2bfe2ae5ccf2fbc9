/*
 * Builds the sign-up screen: it reads a country dialing-code list from the bundled countries.json
 * asset, then wires a bottom sheet for picking the code, another for picking gender, and a date
 * picker for the birthday. On submit it checks that the two password fields match and builds a
 * UserProfile from the form. It then clears earlier login entries from the global preferences and
 * sends the profile through UserApi.register. A reply with an access token is saved back to
 * preferences, CategoryActivity is opened, and this screen terminates one second later. The
 * area-code tap handler is installed only in the asset load's _onNext, so the picker cannot open
 * before that load delivers.
 */
package com.brivofen.oyou;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.AreaCodeBean;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.api.ResData;
import com.brivofen.core.global.CoreConst;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.adapter.AreaCodesAdapter;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import rx.Observable;

public class RegisterActivity extends TitleBaseActivity {

    /**
     * Starts as an empty list and is replaced only when the asset text is non-empty, so the picker
     * can still open with zero rows; each tap hands the current list to a fresh adapter.
     */
    private List<AreaCodeBean> areaCodes = new ArrayList<>();
    /**
     * The dialog, list and title are built once in the asset load's _onNext and reused every time
     * the picker opens.
     */
    private BottomSheetDialog areaCodeDialog;
    private RecyclerView areaCodeRecyclerView;
    private TextView areaCodeTitle;
    private AreaCodesAdapter areaCodesAdapter;

    /**
     * These fields are assigned by RegisterActivity_ViewBinding's constructor and set back to null
     * by its unbind.
     */
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd1)
    EditText etPwd1;
    @BindView(R.id.et_rut)
    EditText etRut;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_name1)
    EditText etName1;
    @BindView(R.id.et_birthday)
    EditText etBirthday;
    /**
     * The visible text holds the localized label, while the tag holds "Male" or "Female"; only the
     * tag value goes into the profile sent to the server.
     */
    @BindView(R.id.et_gender)
    EditText etGender;


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public int getTitleText() {
        return R.string.register;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Default prefix: a user who never opens the picker registers with "+36" in front of the
        // typed number.
        tvAreaCode.setText("+36");

        // The asset read sits inside map, so it runs on whatever upstream scheduler
        // RxSchedulers.applySchedulers sets up, not on the subscriber's callback.
        rxManager.add(Observable.just("areaCode")
                .map(str -> {
                    String areaCodesstr = readCountriesJson(activity);
                    // On a missing or unreadable asset, readCountriesJson returns null, so
                    // areaCodes keeps its empty list.
                    if (!StringUtils.isEmpty(areaCodesstr)) areaCodes = Json2Bean.getList(areaCodesstr, AreaCodeBean.class);
                    return areaCodes;
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<List<AreaCodeBean>>(activity) {

                    @Override
                    protected void _onNext(List<AreaCodeBean> list, int flag) {
                        // The sheet's views are inflated once here; the tap handler below only
                        // refills the list before each show.
                        View view = View.inflate(activity, R.layout.bottom_sheet_listview, null);
                        areaCodeTitle = (TextView) view.findViewById(R.id.tv_title);
                        areaCodeRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
                        areaCodeRecyclerView.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor)));

                        areaCodeDialog = new BottomSheetDialog(activity);
                        areaCodeDialog.setContentView(view);

                        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
                            if (areaCodeDialog.isShowing()) {
                                areaCodeDialog.dismiss();
                            }
                        });

                        // Each tap builds a new adapter and LinearLayoutManager over the current
                        // areaCodes before showing the shared dialog.
                        tvAreaCode.setOnClickListener(v -> {

                            areaCodeTitle.setText(R.string.select_mall_zone);

                            areaCodesAdapter = new AreaCodesAdapter(activity, areaCodes);
                            // The chosen code replaces tvAreaCode's text, which submit later uses
                            // both as the phone prefix and as the saved "areaCode" preference.
                            areaCodesAdapter.setOnSelectListener((position, item) -> {
                                showToast2(item.name + " " + item.code);
                                tvAreaCode.setText(item.code);
                                areaCodeDialog.dismiss();
                            });

                            areaCodeRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

                            areaCodeRecyclerView.setAdapter(areaCodesAdapter);

                            areaCodeDialog.show();
                        });
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // The trim applies only to the match check; profile.password is read again
                // untrimmed, so "abc " and "abc" pass the check and "abc " is what gets sent.
                String pwd = etPwd.getText().toString().trim();
                String pwd1 = etPwd1.getText().toString().trim();

                // An empty or mismatched password stops here, before any preference change or
                // network call.
                if (StringUtils.isEmpty(pwd) || !pwd.equals(pwd1)) {
                    showToast2(getString(R.string.password_not_same));
                    return;
                }

                UserProfile profile = new UserProfile();
                // Prefix and number are joined with no separator, e.g. "+36" and " 201234567" give
                // "+36201234567".
                profile.phone = tvAreaCode.getText().toString().trim() + phone.trim();
                // First and last name are joined with one space, so two empty fields give " ".
                profile.name = etName.getText().toString() + " " + etName1.getText().toString();
                profile.password = etPwd.getText().toString();
                profile.email = etEmail.getText().toString();
                profile.idNo = etRut.getText().toString();
                profile.birthday = etBirthday.getText().toString();
                // Reads the tag rather than the text, so the server sees "Male"/"Female"
                // regardless of the UI language; an empty tag falls back to "Male".
                String gender = etGender.getTag().toString();
                profile.gender = StringUtils.isEmpty(gender) ? "Male" : gender;


                // The previous session entries are removed before the request is sent, so they
                // stay cleared even if registration then fails.
                KFTApplication.getInstance().getGlobalPrefs()
                        .remove("userProfile")
                        .remove("phone")
                        .remove("areaCode")
                        .remove("isLogin")
                        .remove(CoreConst.PREFS_AUTH_TOKEN)
                        .commit();

                rxManager.add(new UserApi("api.example").register(profile)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity, getString(R.string.submitting)) {
                            @Override
                            protected void _onError(String message) {
                                showMessageDialog(message);
                            }

                            @Override
                            protected void _onNext(ResData<UserProfile> resData, int flag) {
                                // Codes 100, 101 and 110 get specific toasts; any other non-zero
                                // code shows the server message through _onError's dialog, and
                                // return skips the success path.
                                if (resData.error.code != 0) {
                                    if (resData.error.code == 100) {
                                        ToastUtil.getInstance().showToast(activity, getString(R.string.phone_is_empty), true);
                                    } else if (resData.error.code == 101) {
                                        ToastUtil.getInstance().showToast(activity, getString(R.string.phone_registered), true);
                                    } else if (resData.error.code == 110) {
                                        ToastUtil.getInstance().showToast(activity, getString(R.string.password_is_empty), true);
                                    } else {
                                        _onError(resData.error.message);
                                    }
                                    return;
                                }

                                // Success handling runs only when the reply carries a non-empty
                                // token; otherwise the callback ends with no message shown.
                                if (!StringUtils.isEmpty(resData.data.accessToken)) {
                                    // The server-issued id and token are copied into the local
                                    // profile so the JSON saved below contains them.
                                    profile.id = resData.data.id;
                                    profile.accessToken = resData.data.accessToken;

                                    // The saved "password" entry is StringUtils.passwordHash of
                                    // the phone and password, not the raw password; the id is
                                    // stored under both "appUserId" and KFTConst.PREFS_LOGIN_ID.
                                    KFTApplication.getInstance().getGlobalPrefs()
                                            .put("userProfile", Json2Bean.toJsonFromBean(profile))
                                            .put("phone", profile.phone)
                                            .put("password", StringUtils.passwordHash(profile.phone, profile.password))
                                            .put("areaCode", tvAreaCode.getText().toString().trim())
                                            .put(KFTConst.PREFS_AUTH_TOKEN, profile.accessToken)
                                            .put("appUserId", profile.id)
                                            .put(KFTConst.PREFS_LOGIN_ID, profile.id)
                                            .put("isLogin", true)
                                            .commit();

                                    showToast2(getString(R.string.register_successful));

                                    // Other activities are finished first, and CategoryActivity
                                    // then starts with needGoStore=true in its bundle.
                                    AppUtil.getAppManager().finishALLExceptLastActivity();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("needGoStore", true);
                                    UIHelper.jumpActivityWithBundle(activity, CategoryActivity.class, bundle);

                                    // The caller receives RESULT_OK with close=true.
                                    Intent intent = new Intent();
                                    intent.putExtra("close", true);
                                    setResult(RESULT_OK, intent);

                                    // The Handler is created inside this callback, so
                                    // terminate(null) is posted to this thread's Looper and runs
                                    // 1000 ms later.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            terminate(null);
                                        }
                                    }, 1000);


                                }
                            }
                        }));
            }
        });

        // Not focusable, so a tap goes to the click listener instead of opening the keyboard; the
        // text is written only by the picker callback in initBirthdayPicker.
        etBirthday.setFocusable(false);
        etBirthday.setOnClickListener(v -> {
            // birthdayPicker is assigned by initBirthdayPicker at the end of initViews, before any
            // tap can arrive.
            birthdayPicker.c();
        });

        etGender.setFocusable(false);
        // Seeds the default value; the sheet highlight and submit both read this tag.
        etGender.setTag("Male");
        etGender.setText(getString(R.string.male));
        etGender.setOnClickListener(v -> {
            // Each tap inflates a new sheet and dialog; only the tag and text on etGender persist
            // between openings.
            View view = View.inflate(activity, R.layout.bottom_sheet_gender, null);

            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            dialog.setContentView(view);
            // Makes the design_bottom_sheet container transparent so the inflated layout's own
            // background shows.
            dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            dialog.show();

            view.findViewById(R.id.iv_close).setOnClickListener(v1 -> {
                dialog.dismiss();
            });

            TextView tvMale = (TextView) view.findViewById(R.id.tv_male);
            TextView tvFemale = (TextView) view.findViewById(R.id.tv_female);

            tvMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etGender.setText(getString(R.string.male));
                    etGender.setTag("Male");
                    dialog.dismiss();
                }
            });

            tvFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etGender.setText(getString(R.string.female));
                    etGender.setTag("Female");
                    dialog.dismiss();
                }
            });

            // Highlights the current choice in the theme color; an empty tag counts as "Male".
            String gender = etGender.getTag().toString().trim();
            gender = StringUtils.isEmpty(gender) ? "Male" : gender;
            if (gender.equalsIgnoreCase("Female")) tvFemale.setTextColor(getResources().getColor(R.color.themeColor));
            else tvMale.setTextColor(getResources().getColor(R.color.themeColor));
        });


        initBirthdayPicker();
    }

    /**
     * Assigned in initBirthdayPicker and used by the birthday field's tap handler.
     */
    private com.a.a.f.b_2 birthdayPicker;

    /**
     * The selectable range runs from 1 January 1960 to the current moment, which is also the
     * initial selection; the callback writes the pick as yyyy-MM-dd, e.g. 5 March 1990 becomes
     * "1990-03-05".
     */
    private void initBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January.
        startDate.set(1960, 0, 1);

        //时间选择器
        birthdayPicker = new com.a.a.b.a_2(this, new com.a.a.d.e() {
            @Override
            public void a(Date date, View v) {
                etBirthday.setText(formatDate(date, "yyyy-MM-dd"));
            }
        })
                .a(selectedDate)
                .a(startDate, selectedDate)
                .a(new boolean[]{true, true, true, false, false, false})
                .a(true)
                .a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .a(5)
                .a(2.0f)
                .b(true)
                .a();


        // When j() returns a Dialog, i()'s view gets full-width, bottom-aligned layout params with
        // no side margins, and the dialog window gets the slide animation, bottom gravity and a
        // 0.3 dim; when it returns null, none of this is applied.
        final Dialog mDialog = birthdayPicker.j();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;

            birthdayPicker.i().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Uses the device's default locale; a new formatter is created on each call.
     */
    private String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Returns the whole countries.json text, or null after printing the stack trace if opening or
     * reading throws; the caller treats null and empty the same.
     */
    public String readCountriesJson(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream stream = assetManager.open("countries.json");
            return readStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty stream gives null because hasNext is false; IOException is printed and also yields
     * null.
     */
    private String readStream(InputStream is) {
        String str = null;
        try {
            // "\\A" only matches at the start of input, so the whole stream is read as one token
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            str = s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
