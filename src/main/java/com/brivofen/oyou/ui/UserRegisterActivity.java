/*
 * Registration screen: it loads dialing area codes from the countries.json asset into areaCodes
 * through an Rx pipeline, lets the user pick one from a reusable bottom sheet, and lets each
 * password field switch between hidden and visible. Text changes in four fields drive
 * FormTextWatcher. Submitting checks that the passwords match, clears stored login keys, and calls
 * UserApi.register with the profile held in userProfile. On a success that carries a token, it
 * stores the profile and token in global prefs and opens CategoryActivity. initViews dereferences
 * the bound view fields, so binding must have filled them first.
 */
package com.brivofen.oyou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.UserApi;
import com.brivofen.api.bean.AreaCodeBean;
import com.brivofen.api.bean.UserProfile;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.api.ResData;
import com.brivofen.core.global.CoreConst;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.AppUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.StatusBarCompat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.CategoryActivity;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.AreaCodesAdapter;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.KFTConst;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import rx.Observable;
import rx.functions.Func1;

public class UserRegisterActivity extends BaseActivity {
  /**
   * Starts as an empty list, so the picker can open before loading ends; the load step replaces it
   * with the parsed list, and onDestroy sets it to null.
   */
  private java.util.List<AreaCodeBean> areaCodes = new ArrayList<>();

  private String readStream(InputStream is) {
    String str = null;
    try {
      // The \\A delimiter matches only at the start of input, so the first token is the whole
      // stream as one UTF-8 string; an empty stream yields null.
      Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
      str = s.hasNext() ? s.next() : null;
      is.close();
      return str;
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only when closing the stream throws; str already holds the text read before the
    // close.
    return str;
  }

  /**
   * 加载json数据文件
   *
   * @param context
   * @return 加载后的json数据(string类型)
   */
  public String loadCountriesJson(Context context) {
    // Returns null if opening or reading the asset throws, for example when countries.json is
    // absent; the caller treats that like empty text.
    InputStream is;
    String jsonString = null;
    try {
      is = context.getAssets().open("countries.json");
      jsonString = readStream(is);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return jsonString;
  }

  @Override
  protected void initStatusBar() {
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
    // Also registers this screen with the app-wide activity manager, the same manager used after a
    // successful registration.
    AppUtil.getAppManager().addActivity(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_user_register;
  }

  @Override
  protected void onDestroy() {
    areaCodes = null;
    super.onDestroy();
  }

  ///////////////////////////////ui///////////////////////////////
  @BindView(R.id.tv_area_code)
  TextView tvAreaCode;
  @BindView(R.id.et_phone)
  EditText etPhone;
  @BindView(R.id.et_pwd)
  EditText etPwd;
  @BindView(R.id.et_pwd2)
  EditText etPwd2;
  @BindView(R.id.et_username)
  EditText etUsername;
  @BindView(R.id.btn_submit)
  TextView btnSubmit;
  @BindView(R.id.iv_eye)
  ImageView ivEye;
  @BindView(R.id.iv_eye2)
  ImageView ivEye2;

  private BottomSheetDialog areaCodeDialog;
  private AreaCodesAdapter areaCodesAdapter;
  private TextView dialogTitle;
  private RecyclerView areaCodeRecycler;
  private SimpleTextWatcher formWatcher;
  /**
   * Built on each submit tap and read again in the register callback to add the token, so it must
   * stay set until the response arrives.
   */
  private UserProfile userProfile;

  @Override
  protected void initViews() {
    findViewById(R.id.iv_close).setOnClickListener(v -> terminate(v));
    findViewById(R.id.iv_back).setOnClickListener(v -> terminate(v));
    findViewById(R.id.ll_back).setOnClickListener(v -> terminate(v));
    // The tag records whether the next tap reveals the password; it must be a Boolean before the
    // first click because the listener unboxes it.
    ivEye.setTag(true);
    ivEye.setOnClickListener(new PasswordVisibilityListener(this));
    ivEye2.setTag(true);
    // Same toggle as PasswordVisibilityListener, applied to the confirmation field and its own
    // icon.
    ivEye2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean showPassword = (boolean) v.getTag();
        if (showPassword) {
          // Adding the visible-password variation shows the characters; the else branch drops it
          // to mask them again.
          etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          ivEye2.setTag(false);
        } else {
          etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          ivEye2.setTag(true);
        }
        // The icon shows an open eye right after the text has been revealed.
        ivEye2.setImageResource(showPassword ? R.mipmap.eye_open : R.mipmap.eye_close);
        etPwd2.requestFocus();
        etPwd2.setSelection(0, etPwd2.length());
      }
    });
    //加载区号列表
    rxManager.add(Observable.just("areaCode")
      .map(new Func1<String, List<AreaCodeBean>>() {
        @Override
        public List<AreaCodeBean> call(String s) {
          String json = loadCountriesJson(activity);
          if (!StringUtils.isEmpty(json)) {
            // The field is replaced only when the asset gave non-empty text; otherwise the current
            // list, empty at first, is passed on.
            areaCodes = Json2Bean.getList(json, AreaCodeBean.class);
          }
          return areaCodes;
        }
      })
      .compose(RxSchedulers.applySchedulers())
      .subscribe(new ProgressSubscriber<List<AreaCodeBean>>(activity) {
                   @Override
                   protected void _onNext(List<AreaCodeBean> areaCodeBeans, int totalpage) {
                     // onAreaCodes has an empty body, so the list is used only through the
                     // areaCodes field that the map step already set.
                     onAreaCodes(areaCodeBeans, totalpage);
                   }

                   protected void onAreaCodes(List<AreaCodeBean> areaCodeBeans, int totalpage) {
                   }

                   @Override
                   protected void _onError(String message) {

                   }
                 }
      ));
    // The sheet view and dialog are built once here and reused on every tap of the area code
    // field.
    View bottomSheetView = View.inflate(this, R.layout.bottom_sheet_listview, null);
    dialogTitle = (TextView) bottomSheetView.findViewById(R.id.tv_title);
    areaCodeRecycler = (RecyclerView) bottomSheetView.findViewById(R.id.recycleView);
    areaCodeRecycler.addItemDecoration(
      new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor))
    );
    areaCodeDialog = new BottomSheetDialog(this);
    areaCodeDialog.setContentView(bottomSheetView);
    bottomSheetView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (areaCodeDialog.isShowing()) {
          areaCodeDialog.dismiss();
        }
      }
    });
    tvAreaCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogTitle.setText(R.string.select_mall_zone);
        // A new adapter is made on every tap over whatever areaCodes holds then, so a tap before
        // loading finishes shows an empty list.
        areaCodesAdapter = new AreaCodesAdapter(activity, areaCodes);
        areaCodesAdapter.setOnSelectListener((position, data) -> {
          showToast2(data.name + " " + data.code);
          // The chosen code becomes the text of tvAreaCode, which submit later prefixes to the
          // phone number.
          tvAreaCode.setText(data.code);
          areaCodeDialog.dismiss();
        });
        areaCodeRecycler.setLayoutManager(new LinearLayoutManager(activity));
        areaCodeRecycler.setAdapter(areaCodesAdapter);
        areaCodeDialog.show();
      }
    });

    formWatcher = new FormTextWatcher(this);
    etPhone.setTypeface(Typeface.MONOSPACE);
    etUsername.setTypeface(Typeface.MONOSPACE);
    etPhone.addTextChangedListener(formWatcher);
    etPwd.addTextChangedListener(formWatcher);
    etPwd2.addTextChangedListener(formWatcher);
    // The username field also triggers a recheck, though FormTextWatcher does not test its
    // content.
    etUsername.addTextChangedListener(formWatcher);
    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phone = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwd2 = etPwd2.getText().toString();
        String username = etUsername.getText().toString();
        // Compared before trimming, while only the trimmed first value is sent: "abc" and "abc "
        // are rejected as different.
        if (!pwd.equals(pwd2)) {
          showToast2(getString(R.string.password_not_same));
          return;
        }
        userProfile = new UserProfile();
        userProfile.name = username.trim();
        // Both parts are trimmed and joined with no separator, so "+44" and "7700900123 " give
        // "+447700900123".
        userProfile.phone = tvAreaCode.getText().toString().trim()
          + phone.trim();
        userProfile.password = pwd.trim();
        // Removes the stored profile, phone, area code, login flag and CoreConst token key before
        // the request is sent.
        KFTApplication.getInstance().getGlobalPrefs().
          remove("userProfile")
          .remove("phone")
          .remove("areaCode")
          .remove("isLogin")
          .remove(CoreConst.PREFS_AUTH_TOKEN)
          .commit();
        //执行注册请求，
        rxManager.add(new UserApi("shop.example")
          .register(userProfile)
          .compose(RxSchedulers.applySchedulers())
          .subscribe(new ProgressSubscriber<ResData<UserProfile>>(activity, getString(R.string.submitting)) {
                       @Override
                       protected void _onError(String message) {
                         // Shows the failure text in a dialog; onRegistered also routes unmapped
                         // error codes here.
                         showMessageDialog(message);
                       }

                       @Override
                       protected void _onNext(ResData<UserProfile> data, int totalpage) {
                         onRegistered(data, totalpage);
                       }

                       protected void onRegistered(ResData<UserProfile> data, int totalpage) {
                         // Code 0 means success, but the rest runs only when a non-empty access
                         // token came back; otherwise nothing happens and the screen stays open.
                         if (data.error.code == 0) {
                           if (!StringUtils.isEmpty(data.data.accessToken)) {
                             userProfile.accessToken = data.data.accessToken;
                             // The password is cleared before the profile is serialized, so the
                             // stored JSON carries the token but no password.
                             userProfile.password = null;
                             // The stored phone already includes the area code prefix, and the
                             // area code is also kept on its own.
                             KFTApplication.getInstance().getGlobalPrefs()
                               .put("userProfile", Json2Bean.toJsonFromBean(userProfile))
                               .put("phone", userProfile.phone)
                               .put("areaCode",
                                 tvAreaCode.getText().toString().trim())
                               .put(KFTConst.PREFS_AUTH_TOKEN, userProfile.accessToken)
                               .put(KFTConst.PREFS_LOGIN_ID, data.data.id)
                               .put("isLogin", true)
                               .commit();
                             //跳转类目页面
                             showToast2(getString(R.string.register_successful));
                             // Asks the app manager to finish all but its last activity, opens
                             // CategoryActivity with needGoStore set, returns RESULT_OK with
                             // close=true to the caller, then finishes this screen.
                             AppUtil.getAppManager().finishALLExceptLastActivity();
                             Bundle bundle = new Bundle();
                             bundle.putBoolean("needGoStore", true);
                             UIHelper.jumpActivityWithBundle(activity, CategoryActivity.class, bundle);
                             Intent data2 = new Intent();
                             data2.putExtra("close", true);
                             setResult(Activity.RESULT_OK, data2);
                             terminate(null);
                           }
                         } else {
                           // Codes 100, 101 and 110 get fixed toasts saying the phone is empty,
                           // the phone is already registered, and the password is empty.
                           if (data.error.code == 100) {
                             ToastUtil.getInstance().showToast(activity, "电话为空", true);
                           } else if (data.error.code == 101) {
                             ToastUtil.getInstance().showToast(activity, "电话已注册", true);
                           } else if (data.error.code == 110) {
                             ToastUtil.getInstance().showToast(activity, "密码为空", true);
                           } else {
                             // Any other code shows the server's message through the same dialog
                             // as onError failures.
                             _onError(data.error.message);
                           }
                         }
                       }
                     }
          ));
      }
    });
  }

  // TextWatcher with empty callbacks; subclasses override only what they need.
  class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }

}
