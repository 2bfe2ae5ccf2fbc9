/*
 * Edits the user's profile: name, ID number, birthday and gender. initViews fills the fields from
 * a JSON profile cached in global preferences and sets up the gender bottom sheet and the birthday
 * picker. On submit it copies the fields into the profile, checks that name and ID number are
 * non-empty, and sends the profile to the server. A successful reply is written back under the
 * same preference key, so the next visit shows it. Gender lives in etGender as a display label and
 * becomes "Male" or "Female" only on submit.
 */
package com.brivofen.oyou;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.glide.GlideCircleTransform;
import com.brivofen.core.widget.CircleImageView;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.ptutu.global.KFTApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileActivity extends TitleBaseActivity {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.et_rut)
    EditText etRut;

    @BindView(R.id.et_birthday)
    EditText etBirthday;

    @BindView(R.id.et_gender)
    EditText etGender;


    private UserProfile profile;

    /**
     * Built once by showBirthdayPicker at the end of initViews, and used by the birthday field's
     * click handler.
     */
    private com.a.a.f.b_2 birthdayPicker; //出生日期选择器

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }


    private String formatDate(Date date, String format) {
        // A new formatter on each call, in the default locale; with "yyyy-MM-dd", 7 May 1990
        // becomes 1990-05-07.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    private void loadAvatar(String url, final ImageView imageView) {
        // Loads url with the avatar placeholder and a circular transform. The drawable is set by
        // hand in a SimpleTarget callback.
        Glide.with((Activity) activity)
                .load(url)
                .placeholder(R.mipmap.icon_avatar).transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                    }

                });

    }


    /**
     * 初始化日期选择器
     */
    private void showBirthdayPicker() {
        // selectedDate is now. Calendar months count from zero, so startDate.set(1960, 1, 1) is 1
        // February 1960.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1960, 1, 1);
        birthdayPicker = new com.a.a.b.a_2(ProfileActivity.this, new com.a.a.d.e() {
            @Override
            public void a(Date date, View v) {
                // The chosen date is written into etBirthday as yyyy-MM-dd.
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

        // When j() returns a dialog, full-width bottom layout params with no side margins go on
        // i()'s result. The window is then bottom-aligned, given the slide animation style and
        // dimmed behind by 0.3.
        Dialog mDialog = birthdayPicker.j();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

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

    @Override
    protected void initViews() {
        super.initViews();

        // Not focusable, so a tap runs the click handler rather than opening text entry.
        etBirthday.setFocusable(false);
        etBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayPicker.c();
            }
        });


        etGender.setFocusable(false);
        // Starts as male until a cached profile or the bottom sheet changes it.
        etGender.setTag("Male");
        etGender.setText(getString(R.string.male));
        etGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is built on each tap. Its container background is made
                // transparent so the layout's own background shows.
                View view = View.inflate(activity, R.layout.bottom_sheet_gender, null);
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(view);

                View design_bottom_sheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                design_bottom_sheet.setBackgroundResource(android.R.color.transparent);

                dialog.show();

                view.findViewById(R.id.iv_close).setOnClickListener(v1 -> dialog.dismiss());

                final TextView maleTV = (TextView) view.findViewById(R.id.tv_male);
                final TextView femaleTV = (TextView) view.findViewById(R.id.tv_female);

                maleTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        etGender.setText(getString(R.string.male));
                        etGender.setTag("Male");

                        dialog.dismiss();


                    }
                });
                femaleTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etGender.setText(getString(R.string.female));
                        etGender.setTag("Female");

                        dialog.dismiss();
                    }

                });


                // Highlights the current choice. The female option is highlighted only when the
                // field shows the female label, and the male option otherwise, including an empty
                // field.
                String genderStr = etGender.getText().toString().trim();
                if (StringUtils.isEmpty(genderStr)) {
                    genderStr = "Male";
                }
                if (genderStr.equalsIgnoreCase(getString(R.string.female))) {
                    femaleTV.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    maleTV.setTextColor(getResources().getColor(R.color.themeColor));
                }
            }
        });


        // The profile is parsed only when the pref has text. Otherwise profile stays null until submit.
        String profileStr = KFTApplication.getInstance().getGlobalPrefs().getString("userProfile", null);
        if (!StringUtils.isEmpty(profileStr)) {

            profile = Json2Bean.getT(profileStr, UserProfile.class);
            // The avatar loads only when the cached profile has one.
            if (profile.avatar != null) {
                loadAvatar(profile.avatar.url, ivAvatar);
            }

            etName.setText(profile.name);
            etBirthday.setText(profile.birthday);
            etRut.setText(profile.idNo);
            if (!StringUtils.isEmpty(profile.gender)) {
                // Any stored gender other than "Male" (case ignored) shows the female label.
                etGender.setText(getString(profile.gender.equalsIgnoreCase("Male") ? R.string.male : R.string.female));
            }
        }

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached profile keeps its other fields, such as the avatar, and only the four
                // edited ones are overwritten.
                if (profile == null) {
                    profile = new UserProfile();
                }
                profile.name = etName.getText().toString();
                profile.idNo = etRut.getText().toString();
                profile.birthday = etBirthday.getText().toString();
                // Gender comes from the shown label. The male label saves "Male", and any other
                // text saves "Female".
                String genderStr = etGender.getText().toString();
                if (StringUtils.isEmpty(genderStr)) {
                    genderStr = "Male";
                }
                profile.gender = genderStr.equalsIgnoreCase(getString(R.string.male)) ? "Male" : "Female";

                // Name and ID number must be non-empty, but birthday may be blank. These checks
                // run after the profile has been changed, so a rejected submit still leaves the
                // edits in memory.
                if (StringUtils.isEmpty(profile.name)) {
                    ToastUtil.getInstance().showToast(activity, "不能为空", true);
                    return;
                }
                if (StringUtils.isEmpty(profile.idNo)) {
                    ToastUtil.getInstance().showToast(activity, "不能为空", true);
                    return;
                }

                // The request is tracked by rxManager, with the submitting message shown while it
                // runs.
                rxManager.add(new UserApi("api.example").updateProfile(profile)
                        .compose(RxSchedulers.<ResData<UserProfile>>applySchedulers())
                        .subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity, getString(R.string.submitting)) {

                            @Override
                            protected void _onError(String message) {
                                ToastUtil.getInstance().showToast(activity, message, true);
                            }

                            @Override
                            protected void _onNext(ResData<UserProfile> data, int id) {
                                onResult(data, id);
                            }


                            protected void onResult(ResData<UserProfile> data, int id) {
                                // Only code 0 caches the reply. Any other code shows the server's
                                // message through _onError, the same toast path as a network
                                // failure.
                                if (data.error.code == 0) {
                                    ToastUtil.getInstance().showToast(activity, getString(R.string.success), true);

                                    //保存用户信息到本地
                                    KFTApplication.getInstance().getGlobalPrefs().put("userProfile", Json2Bean.toJsonFromBean(data.data)).commit();
                                } else {
                                    _onError(data.error.message);
                                }
                            }
                        }));

            }
        });

        // Built last, after the birthday field's click handler is set, so the picker exists before
        // the first tap.
        showBirthdayPicker();
    }

    @Override
    public int getTitleText() {
        return R.string.profile;
    }
}
