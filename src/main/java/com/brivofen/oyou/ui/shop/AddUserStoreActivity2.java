/*
 * Lets the user add a store by invite code, or find stores by name search or by scanning a code.
 * Matches are listed in a MallStoresFragment embedded in the container view. The invite-code
 * button sends createStore; on success it saves the returned store with the current time, sets
 * RESULT_OK and closes, and it maps three error codes to fixed messages. The search field, the
 * search button and the scan result all go through loadStores, which creates the fragment on first
 * use and afterwards only updates its search. Scanning runs from btnScanOrder through the
 * permission check to openScanner, and onActivityResult extracts the store id.
 */
package com.brivofen.oyou.ui.shop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.mallStore.UserStore;
import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.dialog.ConfirmDialog;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.fragment.MallStoresFragment;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.scan.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddUserStoreActivity2 extends TitleBaseActivity {
    /**
     * Created by the first loadStores call and kept, so later searches reuse it through
     * updateSearch.
     */
    private MallStoresFragment mallStoresFragment;

    /**
     * Log tag for the raw scanned text; it holds the same text as the first add-store screen's
     * class name.
     */
    private String tag = "AddUserStoreActivity";

    /**
     * This and the other six bound fields are set by AddUserStoreActivity2_ViewBinding, and each
     * is required in the layout.
     */
    @BindView(R.id.et_invite)
    EditText etInvite;
    @BindView(R.id.btn_invite)
    FrameLayout btnInvite;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    FrameLayout btnSearch;
    @BindView(R.id.iv_scan_order)
    ImageView ivScanOrder;
    @BindView(R.id.btn_scan_order)
    LinearLayout btnScanOrder;
    @BindView(R.id.container)
    FrameLayout mContainer;
    private ImageView ivRight;

    /**
     * Shared by openScanner and onActivityResult so that the scanner's answer can be recognised.
     */
    private int scanRequestCode = 2;
    private int otherRequestCode = 3;


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_user_store2;
    }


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
                        if(!StringUtils.isEmpty(addr)){
                            Logger.e(tag, addr);
                            // Drops everything up to the first '?', keeping the whole text when
                            // there is none. For example, "x?sid=12&soid=34" becomes
                            // "sid=12&soid=34", and after the renaming below it becomes
                            // "storeId=12&hId=34".
                            addr = addr.substring(addr.indexOf("?") + 1, addr.length());
                            if(addr.contains("sid=") && addr.contains("soid=")){
                                addr = addr.replace("sid=", "storeId=").replace("soid=", "hId=");
                                String[] arrays = addr.split("&");
                                if(arrays.length > 0){
                                    // The id comes from the first parameter, so 12 is found here
                                    // only because sid is listed first.
                                    String storeIdStr = arrays[0];
                                    if(!StringUtils.isEmpty(storeIdStr)){
                                        String[] splits = storeIdStr.split("=");
                                        if(splits.length > 1){
                                            String storeId = splits[1];
                                            // Instead of adding the store directly, the scanned id
                                            // is shown as a list, with an empty name filter.
                                            loadStores("", storeId);
                                            return;
                                        }
                                    }
                                }
                            }
                            // Reached when either key is missing or the first parameter has no
                            // value; empty scanned text shows nothing at all.
                            showRegisterDialog();
                        }
                    }catch (Exception e){
                        // An exception while parsing only shows a toast, not the register dialog.
                        showToast2(getString(R.string.register_app_store));
                    }
                }
            } else if(requestCode == otherRequestCode) {

            }
        }
    }

    /**
     * Callers fill either the name filter or the store id and leave the other empty: searches send
     * (text, "") and scans send ("", id). Without a network, only a toast is shown and the visible
     * view stays as it was.
     */
    private void loadStores(String filter, String storeId) {
        if(!KFTApplication.getInstance().hasNetwork()){
            showToastById(R.string.no_network);
            return;
        }
        // Swaps the scan placeholder image for the list container.
        ivScanOrder.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        if(mallStoresFragment == null){
            // Passes an empty zone code, where MallStoresActivity passes the saved one.
            mallStoresFragment= MallStoresFragment.newInstance("", filter, storeId);
            mallStoresFragment.setPageSize(5);
            mallStoresFragment.setLoadingMoreEnabled2(false);
            // show the store list in the container
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mallStoresFragment).commit();
            // The fragment is marked visible right after the commit, which runs asynchronously, so
            // this happens before the fragment is attached.
            mallStoresFragment.setUserVisibleHint(true);
        }else{
            // The same page size and load-more setting are applied again on every later call.
            mallStoresFragment.setLoadingMoreEnabled2(false);
            mallStoresFragment.setPageSize(5);
            mallStoresFragment.updateSearch(filter, storeId);
        }

    }

    /**
     * 检查扫描权限
     */
    private void checkScanPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请WRITE_EXTERNAL_STORAGE权限
            String[] perms = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // The prompt is skipped only when camera and storage are both granted; otherwise both
            // are requested under code 200, which onRequestPermissionsResult matches.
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
                boolean isAllGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    // -1 equals PERMISSION_DENIED; any single denial shows the denied toast
                    // instead of opening the scanner.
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
        ivRight.setImageResource(R.mipmap.scan);
        // The title-bar scan icon keeps its listener but is invisible, so scanning on this screen
        // starts from btnScanOrder.
        ivRight.setVisibility(View.INVISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkScanPermission();
            }
        });
        // Accepts only ASCII letters and digits, while TYPE_CLASS_TEXT keeps a letter keyboard
        // instead of the numeric pad that DigitsKeyListener would ask for.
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

        // The button stays enabled at all times; an empty code is caught in the click handler
        // instead.
        btnInvite.setEnabled(true);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideSystemKeyBoard(etInvite);
                String inviteCode = etInvite.getText().toString();
                // An empty code gets a hint toast and sends nothing; the network is checked only
                // after this.
                if(StringUtils.isEmpty(inviteCode)){
                    showToastById(R.string.invitation_code);
                    return;
                }
                if(!KFTApplication.getInstance().hasNetwork()){
                    showToastById(R.string.no_network);
                    return;
                }
                rxManager.add(new StoreApi().createStore(inviteCode)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<ResData<UserStore>>(activity, getString(R.string.submitting)) {

                            @Override
                            protected void _onError(String message) {
                                showMessageDialog(message);
                            }

                            @Override
                            protected void _onNext(ResData<UserStore> t, int requestId) {
                                // A null reply ends without any message.
                                if(t != null){
                                    if(t.error.code == 0){
                                        // On success a large centred toast is shown, then the
                                        // returned store is saved with lastClickTime set to now,
                                        // RESULT_OK is set and the screen closes.
                                        ToastUtil.getInstance().showCustomToast(activity, getString(R.string.success), 16, R.layout.custom_toast_big, Gravity.CENTER);
                                        if(t.data != null){
                                            List<UserStore> stores = new ArrayList<>();
                                            t.data.lastClickTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                                            stores.add(t.data);
                                            DaoHelper.getInstance().saveUserStores(stores);
                                        }
                                        setResult(RESULT_OK);
                                        terminate(null);
                                    }else{
                                        String msg = t.error.message;
                                        // Codes 100, 101 and 102 are replaced by the local
                                        // not-found, expired and used-up messages. Any other
                                        // non-zero code returns without showing anything.
                                        if(t.error.code == 100){
                                            msg = getString(R.string.invitation_not_found);
                                        }else if(t.error.code == 101){
                                            msg = getString(R.string.invitation_expired);
                                        }else if(t.error.code == 102){
                                            msg = getString(R.string.invitation_used_out);
                                        }else{
                                            return;
                                        }
                                        // The chosen message is shown in a dialog through
                                        // _onError.
                                        _onError(msg);
                                    }
                                }else{
                                    return;
                                }
                            }
                        })
                );

            }
        });

        // The keyboard's enter action searches by name. This path has no network check of its own,
        // so empty text gets the hint toast even offline; loadStores does the network check.
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String s) {
                if(!StringUtils.isEmpty(s)){
                    loadStores(s, "");
                }else{
                    showToast2(getString(R.string.filter_store_name));
                }
                UIHelper.hideSystemKeyBoard(etSearch);
            }
        });

        btnSearch.setEnabled(true);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the empty-text check, so offline the no-network
                // toast appears whatever the text; loadStores checks again.
                if(!KFTApplication.getInstance().hasNetwork()){
                    showToastById(R.string.no_network);
                    return;
                }
                if(!StringUtils.isEmpty(etSearch.getText().toString())){
                    loadStores(etSearch.getText().toString(), "");
                }else{
                    showToast2(getString(R.string.filter_store_name));
                }
                UIHelper.hideSystemKeyBoard(etSearch);
            }
        });
        btnScanOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the placeholder image and hides the list before scanning. A cancelled scan
                // leaves them that way, since onActivityResult ignores results that are not OK.
                ivScanOrder.setVisibility(View.VISIBLE);
                mContainer.setVisibility(View.GONE);
                checkScanPermission();
            }
        });
    }

    /**
     * 显示注册薪程提示
     */
    private void showRegisterDialog(){
        // Shown when the scanned text has no usable sid and soid values. Only the message and a
        // confirm label are passed; the last argument is null.
        ConfirmDialog dialog = ConfirmDialog.create(activity, getString(R.string.register_app_store), getString(R.string.confirm), null);
        dialog.show();
    }

    @Override
    public int getTitleText() {
        return R.string.add_store;
    }
}
