/*
 * Lets the user add a store to their saved list, either by typing an alphanumeric invite code or
 * by scanning a code whose text carries the store id. The scan path starts at the title-bar icon
 * and runs through checkScanPermission, an optional permission prompt answered in
 * onRequestPermissionsResult, and openScanner. It comes back in onActivityResult, which pulls the
 * id out of the text and hands it to submitStoreCode. The typed path sends the code with
 * createStore from the button listener set in initViews. Both success paths stamp the returned
 * UserStore with the current time, save it through DaoHelper, set RESULT_OK and close the screen.
 */
package com.brivofen.oyou.ui.shop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.scan.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddUserStoreActivity extends TitleBaseActivity {

    /**
     * Log tag under which the raw scanned text is written before it is parsed.
     */
    private String tag = AddUserStoreActivity.class.getSimpleName();

    /**
     * Filled in by AddUserStoreActivity_ViewBinding, which throws if et_invite or btn_invite is
     * missing, and set back to null on unbind.
     */
    @BindView(R.id.et_invite)
    EditText etInvite;
    @BindView(R.id.btn_invite)
    TextView btnInvite;
    private ImageView ivRight;

    /**
     * Shared by openScanner and onActivityResult; a returned result is parsed as a scan only when
     * its request code matches this value.
     */
    private int scanRequestCode = 2;
    private int otherRequestCode = 3;


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_user_store;
    }


    /**
     * Only a RESULT_OK return with non-null data is handled, so a cancelled scan leaves the screen
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == scanRequestCode) {
                //处理扫描结果（在界面上显示）
                if (data != null) {
                    String content = data.getStringExtra("barCode");
                    try{
                        String contentError = getString(R.string.register_app_store);
                        String addr = content;
                        // Empty scanned text falls through without any toast, because the error
                        // toast at the end sits inside this check.
                        if(!StringUtils.isEmpty(addr)){
                            Logger.e(tag, addr);
                            // Keeps only the text after the first '?'; with no '?', indexOf gives
                            // -1 and the whole text is kept. Example: "x?sid=12&soid=34" becomes
                            // "sid=12&soid=34".
                            addr = addr.substring(addr.indexOf("?") + 1, addr.length());
                            if(addr.contains("sid=") && addr.contains("soid=")){
                                // Renames the keys, so the example becomes "storeId=12&hId=34";
                                // the first replace does not touch "soid=" because of its 'o'.
                                addr = addr.replace("sid=", "storeId=").replace("soid=", "hId=");
                                String[] arrays = addr.split("&");
                                if(arrays.length > 0){
                                    // The id is taken from whichever parameter comes first, so
                                    // "storeId=12" yields 12 only because sid is listed before
                                    // soid in the text.
                                    String storeIdStr = arrays[0];
                                    if(!StringUtils.isEmpty(storeIdStr)){
                                        String[] splits = storeIdStr.split("=");
                                        // A first parameter without a value, such as "storeId=",
                                        // splits into one piece and ends in the error toast below.
                                        if(splits.length > 1){
                                            String storeId = splits[1];
                                            // Shows the parsed id, submits it, and returns so the
                                            // error toast is skipped.
                                            showToast2(storeId);
                                            submitStoreCode(storeId);
                                            return;
                                        }
                                    }
                                }
                            }
                            showToast2(contentError);
                        }
                    }catch (Exception e){
                        showToast2(getString(R.string.register_app_store));
                    }
                }
            } else if(requestCode == otherRequestCode) {

            }
        }
    }

    /**
     * Sends the scanned store id with addStoreById and handles the reply through the schedulers
     * from RxSchedulers. The subscription is kept in rxManager, and ProgressSubscriber is given
     * the submitting text.
     */
    private void submitStoreCode(String code) {
        rxManager.add(new StoreApi().addStoreById(code)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<UserStore>>(activity, getString(R.string.submitting)) {
                    @Override
                    protected void _onError(String message) {
                        // Request failures, and non-zero reply codes passed down from _onNext, end
                        // here as a toast.
                        ToastUtil.getInstance().showToast(activity, message);
                    }

                    @Override
                    protected void _onNext(ResData<UserStore> t, int requestId) {
                        // Error code 0 means success; any other code hands the server message to
                        // _onError.
                        if(t != null && t.error.code == 0){
                            ToastUtil.getInstance().showToast(activity, getString(R.string.added));
                            if(t.data != null){
                                List<UserStore> stores = new ArrayList<>();
                                // The saved record gets lastClickTime set to the current time in
                                // the pattern yyyy-MM-dd HH:mm:ss.
                                t.data.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                                stores.add(t.data);
                                // saveUserStores takes a list, so the single store is wrapped in a
                                // one-element list.
                                DaoHelper.getInstance().saveUserStores(stores);
                            }
                            // RESULT_OK is set even when the reply carried no store data to save.
                            setResult(RESULT_OK);
                            terminate(null);
                            return;
                        }
                        _onError(t.error.message);
                    }
                })
        );

    }

    /**
     * 检查扫描权限
     */
    private void checkScanPermission() {
        // Runtime permissions exist only from Android 6.0 (API 23); below that the scanner opens
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请WRITE_EXTERNAL_STORAGE权限
            String[] perms = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // The prompt is skipped only when camera and storage are both granted. If either is
            // denied, both are requested under code 200.
            if (checkSelfPermission(perms[0]) == PackageManager.PERMISSION_DENIED || checkSelfPermission(perms[1]) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(perms, 200);
            } else {
                openScanner();
            }
        } else {
            openScanner();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty result array, which the system returns when the prompt is cancelled,
                // counts as not granted.
                boolean isAllGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    // -1 is the value of PackageManager.PERMISSION_DENIED; one denial is enough to
                    // show the denied toast instead of opening the scanner.
                    if (grantResults[i] == -1) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    openScanner();
                }else {
                    ToastUtil.getInstance().showToast(activity,getString(R.string.permission_denied));
                }
                return;
        }
    }

    private void openScanner() {
        UIHelper.jumpActivityForResult(activity, CaptureActivity.class, scanRequestCode);
    }

    @Override
    protected void initViews() {
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if(tvTitle != null){
            tvTitle.setText(getTitleText());
        }
        if(ivLeft != null){
            ivLeft.setOnClickListener(view -> terminate(view));
        }
        ivRight = (ImageView)findViewById(R.id.iv_right);
        // The right-hand title-bar icon becomes the scan button.
        ivRight.setImageResource(R.mipmap.scan);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkScanPermission();
            }
        });

        // Keeps the submit button enabled only while the field holds at least one character; the
        // button starts disabled further down in this method.
        etInvite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnInvite.setEnabled(s.length() > 0);
            }
        });
        // Restricts input to ASCII letters and digits. Returning TYPE_CLASS_TEXT keeps a letter
        // keyboard instead of the numeric pad that a DigitsKeyListener would request.
        etInvite.setKeyListener(new DigitsKeyListener(){
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" .toCharArray();
                return chars;
            }
        });

        btnInvite.setEnabled(false);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inviteCode = etInvite.getText().toString();
                // Without a network only a toast is shown and nothing is sent.
                if(!KFTApplication.getInstance().hasNetwork()){
                    showToastById(R.string.no_network);
                    return;
                }
                // Sends the typed invite code with createStore; unlike the scan path, errors
                // appear in a message dialog rather than a toast.
                rxManager.add(new StoreApi().createStore(inviteCode)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<ResData<UserStore>>(activity, getString(R.string.submitting)) {

                            @Override
                            protected void _onError(String message) {
                                showMessageDialog(message);
                            }

                            @Override
                            protected void _onNext(ResData<UserStore> t, int requestId) {
                                if(t != null && t.error.code == 0){
                                    showToast2(getString(R.string.success));
                                    if(t.data != null){
                                        List<UserStore> stores = new ArrayList<>();
                                        t.data.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                                        stores.add(t.data);
                                        DaoHelper.getInstance().saveUserStores(stores);
                                    }
                                    setResult(RESULT_OK);
                                    terminate(null);
                                    return;
                                }
                                _onError(t.error.message);
                            }
                        })
                );

            }
        });
    }

    @Override
    public int getTitleText() {
        return R.string.add_store;
    }
}
