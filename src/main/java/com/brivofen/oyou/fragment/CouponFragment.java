/*
 * Lists coupons page by page for a keyword and lets a host react to button taps and empty results.
 * BaseListFragment calls createRequest to fetch pages of 20 through CouponPresenter and
 * convertItemAt to bind each coupon's rule price, memo and validity range. The host registers a
 * CouponActionListener through setCallback, and search swaps the keyword and forces a reload.
 */
package com.brivofen.oyou.fragment;

import android.view.View;

import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.oyou.bean.Coupon;
import com.brivofen.oyou.presenter.CouponPresenter;

import java.util.ArrayList;

import rx.Observable;

public class CouponFragment extends BaseListFragment<CouponPresenter, Coupon> {

    private String keyword;

    private CouponActionListener callback;

    public static CouponFragment newInstance(String keyword){
        CouponFragment fragment = new CouponFragment();
        fragment.keyword = keyword;

        return fragment;
    }

    @Override
    protected void onItemClick(View view, int position) {
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_coupon;
    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, Coupon item, final int position) {

        final Coupon coupon = item;

        String memo = "";
        if (!StringUtils.isEmpty(item.couponRule.memo)) {
            memo = item.couponRule.memo;
        }

        holder.setText2(R.id.tv_money, "¥" + item.couponRule.price)
                .setText2(R.id.tv_money1, "¥" + item.couponRule.price)
                .setText2(R.id.tv_memo, memo)
                .setText2(R.id.tv_date, getString(R.string.period_of_validity) + "："+item.couponRule.useStartDate+"~"+
                        item.couponRule.useEndDate);


        // The click captures the position and coupon of this bind, and it is dropped when no
        // callback is registered.
        holder.findView(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != callback)
                    callback.onCouponUseClick(position, coupon);
            }
        });
    }

    @Override
    protected Observable createRequest() {
        return presenter.loadData(keyword, pageNumber, 20);
    }

    /**
     * The keyword is stored before the forced refresh, so the reload asks for the new keyword.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        setForceRefresh(true);
        onRefresh();
    }

    /**
     * A count of zero or below hides the no-data text and reports empty to the callback; any
     * positive count reports non-empty.
     */
    @Override
    public void onDataCount(int dataCount) {
        if (dataCount <= 0) {
            hideNoDataText("");
        }

        if (callback != null) {
            callback.onEmptyStateChanged(dataCount <= 0);
        }
    }

    public interface CouponActionListener{
        void onCouponUseClick(int position, Coupon coupon);
        void onEmptyStateChanged(boolean empty);
    }

    public void setCallback(CouponActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void clearList() {
        if (adapter != null) {
            adapter.setData(new ArrayList());
        }
    }
}
