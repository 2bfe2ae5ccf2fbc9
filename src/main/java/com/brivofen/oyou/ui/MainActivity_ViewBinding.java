/*
 * Attaches the main screen's views to the fields of a MainActivity instance, and later detaches
 * them. The constructor looks up each view by its resource id inside the given root view and
 * writes it straight into the matching field of the target, so those fields must be reachable from
 * this package. unbind reverses this by nulling the same fields and dropping the target, after
 * which this object cannot be used again.
 */
package com.brivofen.oyou.ui;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivofen.oyou.R;
import com.youth.banner.Banner;

/**
 * T lets one binding serve MainActivity or any subclass of it, because only fields declared on
 * MainActivity are touched.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup here is required. If the id is absent from source, or the view is not of the
     * stated class, the library throws an IllegalStateException whose message includes the quoted
     * field description. The layout and these ids must therefore stay in step. Field names do not
     * always mirror ids: headerTab1 comes from header_tab and mBanner from banner.
     */
    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        target.btnSelectRegion = Utils.findRequiredViewAsType(source, R.id.btn_select_region, "field 'btnSelectRegion'", LinearLayout.class);
        target.tvMallZone = Utils.findRequiredViewAsType(source, R.id.tv_mall_zone, "field 'tvMallZone'", TextView.class);
        target.btnAddShop = Utils.findRequiredViewAsType(source, R.id.btn_add_shop, "field 'btnAddShop'", ImageView.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageView.class);
        target.btnSearch1 = Utils.findRequiredViewAsType(source, R.id.btn_search1, "field 'btnSearch1'", ImageView.class);
        target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.headerTab1 = Utils.findRequiredViewAsType(source, R.id.header_tab, "field 'headerTab1'", LinearLayout.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
        target.mCategoryContainer = Utils.findRequiredViewAsType(source, R.id.category_container, "field 'mCategoryContainer'", FrameLayout.class);
        target.tabPageCategory = Utils.findRequiredViewAsType(source, R.id.tab_page_category, "field 'tabPageCategory'", CoordinatorLayout.class);
        target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
        target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
        target.mStoreBanner = Utils.findRequiredViewAsType(source, R.id.store_banner, "field 'mStoreBanner'", Banner.class);
        target.ivBig = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'ivBig'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the activity's references to its views.
        target.header = null;
        target.btnSelectRegion = null;
        target.tvMallZone = null;
        target.btnAddShop = null;
        target.btnSearch = null;
        target.btnSearch1 = null;
        target.flSearch = null;
        target.mBanner = null;
        target.headerTab1 = null;
        target.mContainer = null;
        target.mCategoryContainer = null;
        target.tabPageCategory = null;
        target.tvStoreName = null;
        target.ivScan = null;
        target.mStoreBanner = null;
        target.ivBig = null;

        // The target is cleared last, so any later unbind trips the check above.
        this.target = null;
    }
}
