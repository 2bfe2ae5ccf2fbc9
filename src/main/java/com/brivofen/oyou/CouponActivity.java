/*
 * Lets the user enter a coupon code, through the keyboard's enter action or the take button, and
 * shows matching coupons in a CouponFragment. The fragment is created on the first non-empty
 * search and reused after that. A use extra decides whether tapping a coupon's use action returns
 * its ids and price to the caller and closes the screen. The fragment reports when its list is
 * empty so the activity can toggle its own empty view.
 */
package com.brivofen.oyou;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.bean.Coupon;
import com.brivofen.oyou.fragment.CouponFragment;
import com.brivofen.widget.ClearEditText;

public class CouponActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et)
    ClearEditText et;
    @BindView(R.id.btn_take)
    TextView btnTake;
    @BindView(R.id.empty)
    LinearLayout empty;
    CouponFragment couponFragment;
    /**
     * Comes from the use extra and is false when absent; in that case coupon use taps do nothing
     * here.
     */
    private boolean useCoupon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void onDestroy() {
        // Clears the fragment's list before dropping the reference. The null check covers the case
        // where no search ever created the fragment.
        if (couponFragment != null) {
            couponFragment.clearList();
        }
        couponFragment = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {


        Intent intent = getIntent();
        if (intent != null) {
            useCoupon = intent.getBooleanExtra("use", false);
        }

        tvTitle.setText(R.string.coupon);

        findViewById(R.id.iv_search).setVisibility(View.GONE);

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });

        et.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String value) {
                searchCoupon(value);
            }
        });

        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCoupon(et.getText().toString());
            }
        });

    }


    private void searchCoupon(String couponCode) {
        UIHelper.hideSystemKeyBoard(et);
        // Empty input only shows a prompt; it never creates or queries the fragment.
        if (StringUtils.isEmpty(couponCode)) {
            showToastById(R.string.enter_coupon_code);
            return;
        }

        empty.setVisibility(View.GONE);

        // Only the first search passes the code through newInstance. Every later search goes
        // through search on the existing fragment.
        if (couponFragment == null) {
            couponFragment = CouponFragment.newInstance(couponCode);
            couponFragment.setCallback(new CouponFragment.CouponActionListener() {
                @Override
                public void onCouponUseClick(int position, Coupon coupon) {
                    if (useCoupon) {
                        Intent intent = new Intent();
                        intent.putExtra("id", coupon.id);
                        intent.putExtra("couponId", coupon.couponId);
                        intent.putExtra("couponPrice", coupon.couponRule.price);
                        setResult(RESULT_OK, intent);
                        terminate(null);
                    }
                }

                @Override
                public void onEmptyStateChanged(boolean empty) {
                    // Qualified with CouponActivity.this because the parameter named empty hides
                    // the field of the same name.
                    CouponActivity.this.empty.setVisibility(empty ? View.VISIBLE : View.GONE);
                }
            });
            couponFragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, couponFragment).commit();
        } else {
            couponFragment.search(couponCode);
        }

    }
}
