/*
 * Lets the user change either the display name or the password. Two buttons switch between the ll1
 * name panel and the ll2 password panel. Each submit button checks that its fields are non-empty
 * and then calls updateProfile or updatePassword. Both methods send the request through UserApi
 * under a progress subscriber that is added to rxManager. On error code 0, the name path caches
 * the whole profile as JSON under "userProfile" and sets a result, while the password path caches
 * a hash under "password" and broadcasts a tab switch. Both paths then call terminate, and a
 * nonzero code or a request error shows its message as a toast.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.global.KFTApplication;

public class UserProfileActivity extends TitleBaseActivity {

    @BindView(R.id.btn_edit_username)
    TextView btnEditUsername;

    @BindView(R.id.btn_edit_pwd)
    TextView btnEditPwd;

    @BindView(R.id.et_username)
    EditText etUsername;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.ll1)
    LinearLayout ll1;

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.iv_eye)
    ImageView ivEye;

    @BindView(R.id.et_pwd2)
    EditText etPwd2;

    @BindView(R.id.iv_eye2)
    ImageView ivEye2;

    @BindView(R.id.btn_submit2)
    TextView btnSubmit2;

    @BindView(R.id.ll2)
    LinearLayout ll2;


    /**
     * Sends the whole profile, not just the name, so any fields loaded from the cached
     * "userProfile" JSON are sent back as they were. The parameter is final so the success handler
     * can cache the same object that was sent.
     */
    private void updateProfile(final UserProfile profile) {

        rxManager.add(new UserApi("api.shop.example").updateProfile(profile)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(activity, getString(R.string.submitting)) {
                    @Override
                    protected void _onError(String msg) {
                        showToast2(msg);
                    }

                    @Override
                    protected void _onNext(Object o, int requestFrom) {
                        // The subscriber hands over an untyped Object, and the cast relies on
                        // updateProfile emitting ResData<UserProfile>.
                        handleResult((ResData<UserProfile>) o, requestFrom);
                    }

                    protected void handleResult(ResData<UserProfile> resData, int requestFrom) {
                        // On code 0 the cache is overwritten with the profile that was sent, not
                        // with anything read from the response, so the prefs hold exactly what the
                        // user submitted.
                        if (resData.error.code == 0) {
                            KFTApplication
                                    .getInstance()
                                    .getGlobalPrefs()
                                    .put("userProfile", Json2Bean.toJsonFromBean(profile))
                                    .commit();
                            showToastById(R.string.success);

                            // The action and tab index 4 travel back to the caller as the activity
                            // result; this intent is not broadcast, unlike the one in the password
                            // path.
                            Intent intent = new Intent("ptu2.action.switch.main.tab");
                            intent.putExtra("selectTabIndex", 4);
                            setResult(RESULT_OK, intent);

                            terminate(null);
                        } else {
                            showToast2(resData.error.message);
                        }
                    }
                }));
    }

    /**
     * newPwd is final because the success handler hashes it after the request completes.
     */
    private void updatePassword(final String oldPwd, final String newPwd) {

        rxManager.add(new UserApi("api.shop.example").changePassword(oldPwd, newPwd)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(activity, getString(R.string.submitting)) {
                    @Override
                    protected void _onError(String msg) {
                        showToast2(msg);
                    }

                    @Override
                    protected void _onNext(Object o, int requestFrom) {
                        handleResult((ResData<SimpleData>) o, requestFrom);
                    }

                    protected void handleResult(ResData<SimpleData> resData, int requestFrom) {
                        if (resData.error.code == 0) {
                            showToastById(R.string.success);
                            // Caches StringUtils.passwordHash of the stored "phone" value (empty
                            // string when absent) and the new password. The old password plays no
                            // part in what is saved.
                            KFTApplication
                                    .getInstance()
                                    .getGlobalPrefs()
                                    .put("password", StringUtils.passwordHash(KFTApplication.getInstance().getGlobalPrefs().getString("phone", ""), newPwd))
                                    .commit();
                            // Same action and tab index as the profile path, but delivered through
                            // sendBroadcast rather than setResult.
                            Intent intent = new Intent("ptu2.action.switch.main.tab");
                            intent.putExtra("selectTabIndex", 4);
                            sendBroadcast(intent);
                            terminate(null);
                        } else {
                            showToast2(resData.error.message);
                        }
                    }
                }));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_profile;
    }

    @Override
    public int getTitleText() {
        return R.string.update_profile;
    }


    @Override
    protected void initViews() {
        super.initViews();

        btnEditUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active button is painted themeColor and the other kTextColor, while only the
                // matching panel is made visible.
                btnEditUsername.setTextColor(getResources().getColor(R.color.themeColor));
                btnEditPwd.setTextColor(getResources().getColor(R.color.kTextColor));
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
            }
        });

        btnEditPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnEditUsername.setTextColor(getResources().getColor(R.color.kTextColor));
                btnEditPwd.setTextColor(getResources().getColor(R.color.themeColor));
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString();
                if (StringUtils.isEmpty(username)) {
                    showToast2(getString(R.string.username_cannot_be_empty));
                    return;
                }

                // Starts from the cached profile when one exists, so only the name changes. With
                // no cache, a fresh UserProfile carrying just the name is sent.
                String myProfile = KFTApplication.getInstance().getGlobalPrefs().getString("userProfile", null);
                UserProfile userProfile = new UserProfile();
                if (!StringUtils.isEmpty(myProfile)) {
                    userProfile = Json2Bean.getT(myProfile, UserProfile.class);
                }
                userProfile.name = username;
                updateProfile(userProfile);
            }
        });

        btnSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = etPwd.getText().toString();
                String newPwd = etPwd2.getText().toString();
                // The old password is checked first, so when both fields are empty only the
                // old-password toast appears.
                if (StringUtils.isEmpty(oldPwd)) {
                    showToastById(R.string.old_password_cannot_be_empty);
                    return;
                }
                if (StringUtils.isEmpty(newPwd)) {
                    showToastById(R.string.new_password_cannot_be_empty);
                    return;
                }
                updatePassword(oldPwd, newPwd);
            }
        });


        // 显示密码
        ivEye.setTag(true); //初始是关着的
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the toggle state as a Boolean and starts as true. Trace: a first
                // tap sees true, switches to visible-password input, stores false and shows
                // eye_open. The next tap sees false, returns to password input, stores true and
                // shows eye_close.
                boolean showOrHide = (boolean) v.getTag();

                if ( showOrHide ){ // 开着的，显示密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivEye.setTag( false ); //标识改变
                } else { // 关着的，隐藏密码
                    etPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEye.setTag( true ); //标识改变
                }
                ivEye.setImageResource( showOrHide ? R.mipmap.eye_open: R.mipmap.eye_close );
                // Focus goes back to the field with its whole text selected after the input type
                // is swapped.
                etPwd.requestFocus();
                etPwd.setSelection(0, etPwd.length() );
            }
        });

        ivEye2.setTag(true); //初始是关着的
        // Same toggle as ivEye, applied to the new-password field etPwd2 with its own tag.
        ivEye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showOrHide = (boolean) v.getTag();

                if ( showOrHide ){ // 开着的，显示密码
                    etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivEye2.setTag( false ); //标识改变
                } else { // 关着的，隐藏密码
                    etPwd2.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEye2.setTag( true ); //标识改变
                }
                ivEye2.setImageResource( showOrHide ? R.mipmap.eye_open: R.mipmap.eye_close );
                etPwd2.requestFocus();
                etPwd2.setSelection(0, etPwd2.length() );
            }
        });

    }

}
