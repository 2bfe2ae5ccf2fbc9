/*
 * Result screen after an order is submitted, offering to close or to view the order. The
 * saleOrderId from the intent picks where "view" goes: the detail screen for a positive id, the
 * order list otherwise. Both buttons return RESULT_OK and close, and Back sends a refresh
 * broadcast before leaving.
 */
package com.brivofen.oyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.ptutu.global.KFTApplication;

public class PayResultActivity extends TitleBaseActivity {

    /**
     * 订单id
     */
    long saleOrderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back sends the broadcast, and the event still goes on to the base
        // class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            sendRefreshBroadcast();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发送刷新广播
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Goes to any receiver registered for this action string and carries no extras.
        intent.setAction("kft.act.refresh.summary");
        sendBroadcast(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when absent, which sends the view button to the order list.
            saleOrderId = intent.getLongExtra("saleOrderId", 0L);
        }

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                terminate(v);
            }
        });
        findViewById(R.id.btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saleOrderId > 0) {
                    Bundle bundle = new Bundle();
                    // Passed under the "id" key, the key OrderDetailActivity reads for its detail
                    // request.
                    bundle.putLong("id", saleOrderId);
                    UIHelper.jumpActivityWithBundle(activity, OrderDetailActivity.class, bundle);
                } else {
                    UIHelper.jumpActivity(activity, OrderActivity.class);
                }
                // Set after starting the next screen so the caller still sees a success result
                // when this one closes.
                setResult(RESULT_OK);
                terminate(v);
            }
        });
        String printEndStr = KFTApplication.getInstance().getGlobalPrefs().getString("CompanyPrintEnd", "");
        TextView tv_print_end = (TextView) findViewById(R.id.tv_print_end);
        // Hidden unless global preferences hold non-empty closing text.
        tv_print_end.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(printEndStr)) {
            tv_print_end.setText(printEndStr);
            tv_print_end.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTitleText() {
        return R.string.submit_result;
    }
}
