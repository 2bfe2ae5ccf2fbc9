/*
 * Runs a two-step password reset by phone. Step one validates the number and requests a
 * verification code for the area-code text plus the number. It also starts a 60-second resend
 * countdown, and on a success reply it stores the returned requestId and swaps the phone row for
 * the step-two panel. Step two validates the passwords and code, then sends requestId, phone, code
 * and new password to the reset call, closing the screen on success. Area codes are parsed from
 * the bundled countries.json into areaCodes, which the bottom-sheet picker reads each time it
 * opens. A shared text watcher keeps the submit button enabled only while phone and both passwords
 * are non-empty.
 */
package com.brivofen.oyou.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.AreaCodeBean;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.FastDoubleClickUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StatusBarCompat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.AreaCodesAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import rx.Observable;
import rx.functions.Func1;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd2)
    EditText etPwd2;
    @BindView(R.id.et_code)
    EditText etCode;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.iv_eye)
    ImageView ivEye;

    @BindView(R.id.iv_eye2)
    ImageView ivEye2;

    @BindView(R.id.ll_phone)
    LinearLayout llPhone;

    @BindView(R.id.btn_get_code)
    TextView btnGetCode;

    @BindView(R.id.ll_step2)
    LinearLayout step2;

    private SimpleTextWatcher textWatcher;

    @BindView(R.id.tv_step)
    TextView tvStep;

    private AreaCodesAdapter areaCodesAdapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private BottomSheetDialog bottomSheetDialog;
    private CountDownTimer countDownTimer;
    /**
     * Set only by a successful code request in step one and passed unchanged to resetPassword; it
     * is null until then.
     */
    String requestId;
    /**
     * Starts as an empty list so the picker has something to show before the asset load finishes.
     * It is replaced by the parsed list only when the JSON text is non-empty.
     */
    private List<AreaCodeBean> areaCodes = new ArrayList<>();

    // Reads the whole stream into a single string ("\\A" matches only the input start)
    private String readStream(InputStream is) {
        String str = null;
        try {
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            // An empty stream yields no token, so the method returns null rather than an empty
            // string.
            if (s.hasNext()) {
                str = s.next();
            }
            // A failure while closing is only printed; text already read is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    private static final String COUNTRIES_JSON_FILENAME = "countries.json";
    /**
     * Returns the asset's whole text, or null when it cannot be opened or read, because every
     * exception is caught and printed here.
     */
    public String loadCountriesJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(COUNTRIES_JSON_FILENAME);
            json = readStream(is);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
        AppUtil.getAppManager().addActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_password;
    }


    @Override
    protected void onDestroy() {
        areaCodes = null;
        // Cancelling stops later onTick and onFinish calls from touching the button once the
        // screen is being destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "code" and "phone" extras prefill the area code and number; a missing or empty
            // extra leaves the layout's text in place.
            String area_code = intent.getStringExtra("code");
            String phone = intent.getStringExtra("phone");
            if (!StringUtils.isEmpty(phone)) {
                etPhone.setText(phone);
            }
            if (!StringUtils.isEmpty(area_code)) {
                tvAreaCode.setText(area_code);
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> terminate(v));
        findViewById(R.id.tv_back).setOnClickListener(v -> terminate(v));
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastDoubleClickUtil reports as too close to the previous one are
                // ignored.
                if (FastDoubleClickUtil.isFastDoubleClick()) return;
                String phone = etPhone.getText().toString().trim();
                // Only the trimmed number is checked, so a blank or whitespace-only phone stops
                // here before any countdown or request starts.
                if (StringUtils.isEmpty(phone)) {
                    showToast2(getString(R.string.please_enter_phone));
                    return;
                }
                // The area-code text is placed directly before the trimmed number with no
                // separator. The submit handler builds the phone the same way, so both requests
                // send the same form.
                phone = tvAreaCode.getText().toString().trim() + etPhone.getText().toString().trim();
                btnGetCode.setEnabled(false);
                // Counts 60 s in 1 s ticks and shows whole seconds left by integer division, e.g.
                // 45300 ms left shows "(45s)". Every tick disables the button again, so it becomes
                // clickable for good only when onFinish restores the original label.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText("(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText(R.string.get_verify_code);
                    }
                }.start();

                rxManager.add(new UserApi("api.store.example").sendVerifyCode(phone).compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber(activity) {
                            @Override
                            protected void _onError(String message) {
                                // Re-enables the button for a retry, though while the timer is
                                // still running the next tick disables it again.
                                btnGetCode.setEnabled(true);
                                showToast2(getString(R.string.get_verify_code) + "【 " + message + "】");
                            }

                            @Override
                            protected void _onNext(Object data, int requestCode) {
                                handleCodeResult((ResData<SimpleData>) data, requestCode);
                            }

                            protected void handleCodeResult(ResData<SimpleData> data, int requestCode) {
                                // Codes 0 and 10 both count as success: the reply's requestId is
                                // kept for the reset call and the UI moves to step two. Any other
                                // code is sent to _onError with the server's message.
                                if (data.error.code == 10 || data.error.code == 0) {
                                    requestId = data.data.requestId;
                                    showToast2(getString(R.string.success));
                                    llPhone.setVisibility(View.GONE);
                                    btnGetCode.setVisibility(View.GONE);
                                    step2.setVisibility(View.VISIBLE);
                                    tvStep.setVisibility(View.VISIBLE);
                                } else {
                                    _onError(data.error.message);
                                }
                            }
                        }));
            }
        });
        // Shows step one again. requestId, the running countdown and the typed fields are left as
        // they are.
        tvStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPhone.setVisibility(View.VISIBLE);
                btnGetCode.setVisibility(View.VISIBLE);
                step2.setVisibility(View.GONE);
                tvStep.setVisibility(View.GONE);
            }
        });
        // The click handler casts this tag to boolean, so it must be set before the first click;
        // it starts false.
        ivEye.setTag(false);
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the tag is true, the field switches to visible text and the tag becomes
                // false. Otherwise it switches to masked text and the tag becomes true, so
                // starting from false the first tap masks the field.
                boolean isHide = (boolean) v.getTag();
                if (isHide) {
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD| InputType.TYPE_CLASS_TEXT);
                    ivEye.setTag(false);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEye.setTag(true);
                }
                // The icon follows the tag value read before the toggle: eye_open if it was true,
                // eye_close if it was false.
                ivEye.setImageResource(isHide ? R.mipmap.eye_open : R.mipmap.eye_close);
                etPwd.requestFocus();
                // After the input type changes, focus goes back to the field and its whole text is
                // selected.
                etPwd.setSelection(0, etPwd.length());
            }
        });
        // Same toggle as ivEye, applied to the confirmation field with its own tag.
        ivEye2.setTag(false);
        ivEye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHide = (boolean) v.getTag();
                if (isHide) {
                    etPwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD| InputType.TYPE_CLASS_TEXT);
                    ivEye2.setTag(false);
                } else {
                    etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEye2.setTag(true);
                }
                ivEye2.setImageResource(isHide ? R.mipmap.eye_open : R.mipmap.eye_close);
                etPwd2.requestFocus();
                etPwd2.setSelection(0, etPwd2.length());
            }
        });

            // Loads area codes through a one-item stream whose map step reads and parses
            // countries.json. When the file is missing or empty, the current areaCodes list is
            // returned unchanged. The subscription is registered with rxManager.
            rxManager.add(Observable.just("areaCode")
                    .map(new Func1<String,List<AreaCodeBean>>(){
                        @Override
                        public List<AreaCodeBean> call(String key) {
                            String json = loadCountriesJson(activity);
                            if (!StringUtils.isEmpty(json)) {
                                areaCodes = Json2Bean.getList(json, AreaCodeBean.class);
                            }
                            return areaCodes;
                        }
                    }).compose(RxSchedulers.applySchedulers())
                    .subscribe(new ProgressSubscriber<List<AreaCodeBean>>(activity) {
                        @Override
                        protected void _onError(String message) {
                        }

                        @Override
                        protected void _onNext(List<AreaCodeBean> obj, int requestCode) {
                            handleResult(obj, requestCode);
                        }

                        protected void handleResult(List<AreaCodeBean> a, int requestCode) {}
                    }));

        // The bottom sheet, its title and its list are built once here and reused by every
        // area-code tap; only the adapter is recreated per tap.
        View view = View.inflate(this, R.layout.bottom_sheet_listview, null);
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor)));
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog.isShowing()) bottomSheetDialog.dismiss();
            }
        });

        tvAreaCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(R.string.select_mall_zone);
                // A new adapter is built from the current areaCodes on each open, so once loading
                // has replaced the field, the picker shows the parsed list.
                areaCodesAdapter = new AreaCodesAdapter(activity, areaCodes);
                areaCodesAdapter.setOnSelectListener((position, item) -> {
                    // Picking a row shows its name and code, writes the code into tvAreaCode
                    // (which the phone strings are built from), and closes the sheet.
                    showToast2(item.name + " " + item.code);
                    tvAreaCode.setText(item.code);
                    bottomSheetDialog.dismiss();
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(areaCodesAdapter);
                bottomSheetDialog.show();
            }
        });
        // Runs after every edit in any of the four watched fields, including etCode. It passes the
        // raw, untrimmed text of phone and both passwords to StringUtils.isEmpty and enables
        // submit only when none is empty; the code field is checked on submit instead.
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String username = etPhone.getText().toString();
                String pwd = etPwd.getText().toString();
                String pwd2 = etPwd2.getText().toString();
                boolean canEnable = !StringUtils.isEmpty(username) && !StringUtils.isEmpty(pwd) && !StringUtils.isEmpty(pwd2);
                btnSubmit.setEnabled(canEnable);
            }
        };
        etPhone.setTypeface(Typeface.MONOSPACE);
        etCode.setTypeface(Typeface.MONOSPACE);
        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etPwd2.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String password = etPwd.getText().toString().trim();
                String password2 = etPwd2.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Checks stop at the first failure, in this order: empty password, mismatch, empty
                // code. Values are trimmed first, so "abc " and "abc" count as the same password.
                if (StringUtils.isEmpty(password)) {
                    showToast2(getString(R.string.password_cannot_empty));
                } else if (!password.equals(password2)) {
                    showToast2(getString(R.string.password_not_same));
                } else if (StringUtils.isEmpty(code)) {
                    showToast2(getString(R.string.please_enter_verify_code));
                } else {
                    // Rebuilt from the current fields, so an area code or number edited after step
                    // one changes the phone sent with the reset.
                    String phone = tvAreaCode.getText().toString().trim() + etPhone.getText().toString().trim();
                    rxManager.add(new UserApi("api.store.example").resetPassword(requestId, phone, code, password).compose(RxSchedulers.applySchedulers())
                            .subscribe(new ProgressSubscriber(activity, getString(R.string.submitting)) {
                                @Override
                                protected void _onError(String message) {
                                    showMessageDialog(message);
                                }

                                @Override
                                protected void _onNext(Object data, int requestCode) {
                                    handleUserResult((ResData<SimpleData>) data, requestCode);
                                }

                                protected void handleUserResult(ResData<SimpleData> data, int requestCode) {
                                    // Code 0 shows success and closes the screen. Codes 2, 6, 16
                                    // and 17 each show a fixed toast and leave the user on step
                                    // two. Any other code goes to _onError, which shows the server
                                    // message in a dialog.
                                    if (data.error.code == 0) {
                                        showToastById(R.string.success);
                                        terminate(null);
                                    } else if (data.error.code == 2) {
                                        showToast2("请求不存在，请重新获取");
                                    } else if (data.error.code == 6) {
                                        showToast2("请求失效，请重新获取");
                                    } else if (data.error.code == 16) {
                                        showToast2("验证码错误");
                                    } else if (data.error.code == 17) {
                                        showToast2("错误次数太多，请重新获取");
                                    } else {
                                        _onError(data.error.message);
                                    }
                                }
                            }));
                }
            }
        });
    }

    /**
     * No-op base for TextWatcher, so the anonymous watcher above needs to override only
     * afterTextChanged.
     */
    class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
