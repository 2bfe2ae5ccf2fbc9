/*
 * Shows a list of store categories, each row with a name, a product count and a rounded thumbnail,
 * and optionally loads promotional banner images. On lazy load it first reads categories from the
 * local product database and falls back to the base list's request path, built by createRequest
 * through the presenter, only when that read is empty or throws. A tapped row becomes the selected
 * category, which is highlighted on rebind, and is reported to an OnCategorySelectListener. After
 * data arrives, onDataCount tells a CategoryListener whether real categories exist and passes it
 * the first row. Banners come first from cached store settings and then, when online and a store
 * URL is set, from a settings request whose result is written back to preferences and the
 * database.
 */
package com.brivofen.oyou.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.oyou.ui.presenter.CategoriesSubPresenter;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class CategoriesMainFragment extends BaseListFragment<CategoriesSubPresenter, Category> {

    /**
     * Request token; when empty, lazyLoadData still loads banners but loads no categories.
     */
    private String token;
    private long mallStoreId;
    /**
     * When true and a category is selected, requests and database reads are limited to that
     * category's parentId.
     */
    private boolean parentFilter;
    /**
     * Rows whose sid equals this category's sid are drawn highlighted.
     */
    private Category selectedCategory;
    private boolean loadBannersOnStart;
    private CategoryListener listener;
    private CategoryNameFormatter nameFormatter;
    /**
     * Shared by the cached banner load and the network callback, which both replace this list
     * before filling it.
     */
    private List<String> bannerUrls;
    /**
     * Set to null by the inner request's error callback, which the mapping step then treats as a
     * failed banner request.
     */
    private List<ImageInfo> bannerImages;
    private boolean showCategory1; // 是否显示一级类别名字
    private boolean showCategory2; // 是否显示二级类别名字

    /**
     * 是否有下级
     */
    private boolean hasChildren = true;

    /**
     * 类别按钮点击是否直接进类别商品浏览
     */
    private boolean clickOpensSubClass = false;
    private int selectedPosition;

    /**
     * @param loadBanners 是否需要加载广告图片
     * @param token       加载数据所需的参数
     */
    public static CategoriesMainFragment newInstance(String token, boolean loadBanners) {

        // Fields are assigned directly rather than through arguments, so these values exist only
        // on instances built here. SHOW_CATEGORY1 and SHOW_CATEGORY2 default to true and
        // appClickOpenSubClass to false when unset.
        CategoriesMainFragment fragment = new CategoriesMainFragment();
        fragment.token = token;
        fragment.loadBannersOnStart = loadBanners;
        fragment.mallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        fragment.nameFormatter = new CategoryNameFormatter();
        fragment.showCategory1 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY1", true);
        fragment.showCategory2 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY2", true);
        fragment.clickOpensSubClass = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass", false);
        return fragment;
    }

    @Override
    protected void lazyLoadData() {
        // The store id and click setting are read again here and in onRefresh, so a store changed
        // after newInstance is picked up.
        mallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        clickOpensSubClass = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass", false);
        if (loadBannersOnStart) loadBanners();
        // Banners load before this check, so an empty token still yields banners.
        if (StringUtils.isEmpty(token)) {
            return;
        }

        ReqCategory param = new ReqCategory();
        param.appMallStoreId = mallStoreId;
        if (selectedCategory != null && parentFilter) {
            param.parentId = selectedCategory.parentId;
        }
        // A single page of up to 500 categories starting at offset 0.
        param.limit = 500;
        param.offset = 0;

        try {
            // The second argument is passed as a fixed 0. A non-empty local result is shown
            // directly and no network request is made.
            List<Category> data = ProductDbHelper.getInstance().findChildCategoriesAtOffset(
                    param.appMallStoreId, 0, param.parentId, param.offset, param.limit);
            if (!ListUtils.isEmpty(data)) {
                showList(data);
            } else {
                // Both the empty result and any thrown exception end in the same fallback, with
                // forceRefresh cleared first.
                forceRefresh = false;
                super.lazyLoadData();
            }
        } catch (Exception e) {
            forceRefresh = false;
            super.lazyLoadData();
        }
    }

    @Override
    public void onRefresh() {
        mallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        clickOpensSubClass = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass", false);
        if(loadBannersOnStart) loadBanners();
        super.onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category;
    }

    @Override
    protected Observable createRequest() {
        // Same parameters as the local read, but the offset follows the page number: pageNumber 2
        // with limit 500 gives offset 1000.
        showLoading = true;
        ReqCategory param = new ReqCategory();
        param.appMallStoreId = mallStoreId;
        if (selectedCategory != null && parentFilter) {
            param.parentId = selectedCategory.parentId;
        }
        param.limit = 500;
        param.offset = pageNumber * param.limit;

        return presenter.loadData(token, param);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();

        // Adds a one-pixel divider in kLineColor between rows.
        getRecyclerView().addItemDecoration(
                new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1)
        );

        // Pull-to-refresh is turned off, so refreshes only come from code that calls onRefresh.
        getRecyclerView().setPullRefreshEnabled(false);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Records the selection, then redraws every row so the highlight moves to the new row.
        selectedCategory = adapter.getItem(position);
        selectedPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (selectListener != null) {
            selectListener.onCategoryClicked(position, selectedCategory);
        }
    }

    /**
     * Only stores state and redraws; the parentFilter value takes effect on the next database read
     * or request.
     */
    public void setSelectedCategory(Category category, boolean parentFilter) {
        selectedCategory = category;
        this.parentFilter = parentFilter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, final Category category, final int position) {
        TextView name = (TextView) holder.findView(R.id.tv_name);
        // The formatter builds the label from the two visibility flags, using "/" as the
        // separator.
        name.setText(nameFormatter.format(category, showCategory1, showCategory2, "/"));
        holder.setText2(R.id.tv_count, "" + category.productCount);
        final ImageView thumb = (ImageView) holder.findView(R.id.iv);
        // The placeholder is set first so a recycled view does not keep the previous row's image.
        thumb.setImageResource(R.mipmap.placeholder_pro);
        // The parsed image is cached on the Category object, so the JSON is parsed at most once
        // per object while image stays non-null.
        if (category.image == null && !StringUtils.isEmpty(category.imageJson)) {
            category.image = (ImageInfo) Json2Bean.getT(category.imageJson, ImageInfo.class);
        }
        if (category.image != null) {
            // Thumbnails are drawn with a rounded-corner transform of radius 5, and the
            // placeholder is also used on error.
            Glide.with(getActivity())
                    .load(category.image.thumbnailStaticUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)})
                    .placeholder(R.mipmap.placeholder_pro)
                    .error(R.mipmap.placeholder_pro)
                    .into(thumb);
        } else {
            // Cancels any load still pending for this recycled view so an older image cannot
            // arrive after the placeholder.
            Glide.clear(thumb);
        }
        holder.findView(R.id.line).setVisibility(View.GONE);

        // Selection is matched by sid rather than by object identity, so a reloaded list keeps its
        // highlight.
        boolean isSelected = selectedCategory != null && category.sid == selectedCategory.sid;
        selectedPosition = isSelected ? position : 0;

        // Selected rows get the theme text colour and a white background; other rows get the
        // normal text colour and a transparent background.
        name.setTextColor(getResources().getColor(isSelected ? R.color.themeColor : R.color.kTextColor));

        LinearLayout root = (LinearLayout) holder.findView(R.id.root);
        root.setBackgroundResource(isSelected ? R.color.white : R.color.transparent);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the bound category before onItemClick, which then reads the item again
                // from the adapter at this position.
                selectedCategory = category;
                selectedPosition = position;
                onItemClick(v, position);
            }
        });

        // The right-hand icon is hidden, but it keeps the same click handler as the row.
        ImageView ivIcon = (ImageView) holder.findView(R.id.iv_right);
        ivIcon.setVisibility(View.GONE);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, position);
            }
        });
    }

    public void setCategoryListener(CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataCount(int count) {
        // Example: one item with sid 0 gives false; two items, or one item with a non-zero sid,
        // give true; an empty adapter stays false.
        hasChildren = false;
        if (adapter != null && adapter.getItemCount() > 0) {
            if (adapter.getItemCount() == 1 && adapter.getItem(0).sid == 0) {
                hasChildren = false;
            } else {
                hasChildren = true;
            }
        }
        if (listener != null) {
            listener.onHasChildrenChanged(hasChildren);
            // When count is positive, the first row is passed as the default selection.
            if (count > 0) {
                listener.onCategorySelected(adapter.getItem(0));
            }
        }
    }

    public void loadBanners() {
        // Cached pass: each entry's staticUrl from the stored banner JSON is sent to the listener
        // at once, before any network request.
        AppMallStoreSettings settings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
        if (settings != null && !StringUtils.isEmpty(settings.bannerJson)) {
            bannerUrls = new ArrayList<String>();
            List<ImageInfo> data = Json2Bean.getList(settings.bannerJson, ImageInfo.class);
            for (int i = 0; i < data.size(); i++) {
                bannerUrls.add(data.get(i).staticUrl);
            }

            if (listener != null) {
                listener.onBannersLoaded(bannerUrls);
            }
        }

        if (settings != null && !StringUtils.isEmpty(settings.storeUrl)) {
            // The network refresh runs only when settings exist, a store URL is set and the device
            // reports a network connection.
            if (KFTApplication.getInstance().hasNetwork()) {
                Subscription subscription = Observable.just("appMall")
                        .map(new Func1<String, List<String>>() {
                            @Override
                            public List<String> call(String name) {
                                // Both lists are replaced here, so entries from the cached pass
                                // are not carried into this result.
                                bannerUrls = new ArrayList<String>();
                                bannerImages = new ArrayList<ImageInfo>();
                                new StoreApi2(token).getGroupSettings("AppMall")
                                        .subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(getActivity()) {
                                            @Override
                                            protected void _onNext(ResData<SystemSettingsData> data, int code) {
                                                // Only a response with error code 0 and a non-null
                                                // body is used. Each of the three slider slots is
                                                // added only if its entity is present, so between
                                                // zero and three banners result.
                                                if (data != null && data.error.code == 0 && data.data != null) {
                                                    SystemSettings settings = data.data.systemSettings;
                                                    if (settings.AppSliderImage1ID.entity != null) {
                                                        bannerUrls.add(settings.AppSliderImage1ID.entity.staticUrl);
                                                        bannerImages.add(settings.AppSliderImage1ID.entity);
                                                    }
                                                    if (settings.AppSliderImage2ID.entity != null) {
                                                        bannerUrls.add(settings.AppSliderImage2ID.entity.staticUrl);
                                                        bannerImages.add(settings.AppSliderImage2ID.entity);
                                                    }
                                                    if (settings.AppSliderImage3ID.entity != null) {
                                                        bannerUrls.add(settings.AppSliderImage3ID.entity.staticUrl);
                                                        bannerImages.add(settings.AppSliderImage3ID.entity);
                                                    }
                                                }
                                            }

                                            @Override
                                            protected void _onError(String message) {
                                                bannerImages = null;
                                            }
                                        });
                                // Throwing here ends the outer chain in its empty error handler,
                                // so the listener gets nothing and nothing is stored.
                                if (bannerImages == null) {
                                    throw new IllegalStateException("Banner settings request failed");
                                }

                                // The image list is saved as JSON twice: under the storeBanner
                                // preference key and as bannerJson in the settings row.
                                KFTApplication.getInstance().getAppStorePrefs()
                                        .put("storeBanner", Json2Bean.toJsonFromBean(bannerImages)).commit();

                                // 将配置信息的banner数据存入数据库
                                AppMallStoreSettings settings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
                                // With no settings row for this store, a new row is created with
                                // appMallStoreId 0.
                                if (settings == null) {
                                    settings = new AppMallStoreSettings();
                                    settings.appMallStoreId = 0;
                                }
                                settings.bannerJson = Json2Bean.toJsonFromBean(bannerImages);
                                DaoHelper.getInstance().insertOrReplace(settings);

                                return bannerUrls;
                            }
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ProgressSubscriber<List<String>>(KFTApplication.getInstance()) {
                            @Override
                            protected void _onNext(List<String> data, int code) {
                                if (listener != null) {
                                    // Delivers the URL list returned by the mapping step,
                                    // replacing the cached banners shown earlier.
                                    listener.onBannersLoaded(data);
                                }
                            }

                            @Override
                            protected void _onError(String message) {

                            }
                        });
                // Registered with rxManager so it is tracked with the fragment's other
                // subscriptions.
                rxManager.add(subscription);
            }
        }
    }

    private OnCategorySelectListener selectListener;

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        selectListener = listener;
    }

    /**
     * Receives a row tap with its position and category.
     */
    public static interface OnCategorySelectListener {
        public void onCategoryClicked(int position, Category category);
    }

    /**
     * Receives the has-children result, the banner URLs from either pass, and the default first
     * category after each load.
     */
    public interface CategoryListener {
        void onHasChildrenChanged(boolean hasChildren);

        void onBannersLoaded(List<String> bannerUrls);

        void onCategorySelected(Category category);
    }
}
