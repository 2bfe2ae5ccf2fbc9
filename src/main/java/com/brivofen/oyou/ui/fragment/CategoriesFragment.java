/*
 * Lists a mall store's product categories. The list is read first from the local product database,
 * and the base list's network request is used only when the database has none or the read fails. A
 * row can expand in place to show its subcategories. These are first taken from the category's
 * embedded JSON and are later replaced by a database read, which may follow a network sync. When
 * banners are enabled, slider image URLs come first from the stored store settings and then, if
 * online, from the "AppMall" settings group; the result is written back and passed to
 * CategoryBannerListener. Selection is tracked by category sid and reported through
 * SubCategoryClickListener.
 */
package com.brivofen.oyou.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.rep.CategoriesData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.settings.SystemSettings;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.SubCategoryAdapter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.oyou.ui.presenter.CategoriesPresenter;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Row type is Category. Expansion state is kept on each Category's showSubClass field, so it
 * survives row recycling.
 */
public class CategoriesFragment extends BaseListFragment<CategoriesPresenter, Category> {
    private boolean showBanners;
    private String apiUrl;
    private long storeId;
    /**
     * Receives banner URLs and whether the list holds real subcategories; it is set by the host
     * through setBannerListener.
     */
    private CategoryBannerListener bannerListener;
    private List<String> bannerUrls;
    private List<ImageInfo> bannerImages;
    /**
     * Row whose sid matches this one is drawn in the theme colour; it is also the source of
     * parentId when filterByParent is set.
     */
    private Category selectedCategory;
    private int selectedPosition;
    private boolean filterByParent;
    private SubCategoryClickListener subCategoryListener;
    private CategoryNameFormatter nameFormatter;
    private boolean showCategory1;
    private boolean showCategory2;
    /**
     * Recomputed in onDataCount after each load.
     */
    private boolean hasSubCategories = true;
    /**
     * When true, tapping a row that has child JSON toggles its inline subcategory list instead of
     * selecting it.
     */
    private boolean openSubClassOnClick = false;

    /**
     * Store id and both display flags are read once here. storeId and openSubClassOnClick are read
     * again on each load and refresh.
     */
    public static CategoriesFragment newInstance(String apiUrl, boolean showBanners) {
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.apiUrl = apiUrl;
        fragment.showBanners = showBanners;
        fragment.storeId = KFTApplication.getInstance().getAppMallStoreId();
        fragment.nameFormatter = new CategoryNameFormatter();
        fragment.showCategory1 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY1", true);
        fragment.showCategory2 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY2", true);
        fragment.openSubClassOnClick = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass", false);
        return fragment;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The adapter is rebound so convertItemAt can move the highlight to this row, and then the
        // host is told about the tap.
        selectedCategory = adapter.getItem(position);
        this.selectedPosition = position;
        if (adapter != null) adapter.notifyDataSetChanged();
        if (subCategoryListener != null) {
            subCategoryListener.onSubCategoryClick(position, selectedCategory);
        }
    }

    /**
     * Only rebinds rows; a new parentId filter takes effect on the next lazyLoadData or
     * createRequest.
     */
    public void selectCategory(Category selectedCategory, boolean filterByParent) {
        this.selectedCategory = selectedCategory;
        this.filterByParent = filterByParent;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Expands a collapsed row or collapses an expanded one. iv_down's tag holds true while the row
     * is expanded, and the async result below checks it so a row collapsed or rebound in the
     * meantime is left alone.
     */
    public void toggleSubCategories(final BaseViewHolder helper, final Category category) {
        final ProgressBar pb = (ProgressBar) helper.findView(R.id.pb);
        final RecyclerView rv = (RecyclerView) helper.findView(R.id.rv);
        final ImageView ivDown = (ImageView) helper.findView(R.id.iv_down);
        final View line = helper.findView(R.id.line);
        rv.setHasFixedSize(true);
        // The child list starts hidden in both branches and is shown again only when it has items.
        rv.setVisibility(View.GONE);
        if (!category.showSubClass) {
            category.showSubClass = true;
            ivDown.setImageResource(R.mipmap.oval_arrow_up);
            line.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            ivDown.setTag(true);
            // Children are parsed from childrenJson only once; later expansions reuse the cached
            // list.
            if (ListUtils.isEmpty(category.children)) {
                category.children = Json2Bean.getList(category.childrenJson, Category.class);
            }
            // This local adapter shadows the fragment's list adapter, and the async handler below
            // updates this one.
            SubCategoryAdapter adapter = new SubCategoryAdapter(getActivity(), category.children);
            adapter.setOnItemClickListener(new SubCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Category category) {
                    if (subCategoryListener != null) {
                        subCategoryListener.onSubCategoryClick(position, category);
                    }
                }
            });
            rv.setAdapter(adapter);
            rv.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            // The progress bar stays visible only when there is nothing cached to show while the
            // database read runs.
            if (adapter.getItemCount() > 0) {
                pb.setVisibility(View.GONE);
            }

            // The map step builds the child list from the database and passes through
            // RxSchedulers.applySchedulers before the result reaches the row.
            rxManager.add(Observable.just("child").map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return loadSubCategories((String) o);
                        }

                        public ResData<CategoriesData> loadSubCategories(String url) {
                            final ReqCategory req = new ReqCategory();
                            req.appMallStoreId = category.appMallStoreId;
                            req.parentId = category.sid;
                            req.limit = 999999;  //一次获取完子分类

                            // When online and an API URL is known, the children are fetched and
                            // saved to the product database. The database read below starts as
                            // soon as subscribe returns.
                            if (KFTApplication.getInstance().hasNetwork() &&
                                    !StringUtils.isEmpty(apiUrl)) {
                                StoreApi2 api = new StoreApi2(apiUrl);
                                api.getCategories(req).subscribe(new ProgressSubscriber<ResData<CategoriesData>>(getContext()) {
                                    @Override
                                    protected void _onNext(ResData<CategoriesData> newData, int behavior) {
                                        handleResult(newData, behavior);
                                    }

                                    @Override
                                    protected void _onError(String message) {

                                    }

                                    protected void handleResult(ResData<CategoriesData> newData, int behavior) {
                                        if (newData.error.code == 0) {
                                            List<Category> temp = new ArrayList<>();
                                            // Empty responses are not saved, so existing database
                                            // rows stay in place.
                                            if (newData.data.productCategories.size() > 0) {
                                                temp.addAll(newData.data.productCategories);
                                            }
                                            if (temp.size() > 0) {
                                                ProductDbHelper.getInstance().saveCategories(temp, req.appMallStoreId);
                                            }
                                        }

                                    }
                                });

                            }

                            ResData<CategoriesData> newData = new ResData<>();
                            CategoriesData data = new CategoriesData();

                            // Parent filter is this row's sid, and req.offset keeps whatever
                            // default ReqCategory gives it, since it is never set here.
                            List<Category> categories = ProductDbHelper.getInstance().findChildCategoriesAtOffset(req.appMallStoreId, 0L, req.parentId, req.offset, req.limit);
                            if (!ListUtils.isEmpty(categories)) {
                                for (int i = 0; i < categories.size(); i++) {
                                    // Images are decoded only for children with a positive
                                    // imageId.
                                    if (categories.get(i).imageId > 0) {
                                        categories.get(i).image = Json2Bean.getT(categories.get(i).imageJson, ImageInfo.class);
                                    }
                                }
                            }

                            data.productCategories = categories;
                            // total is just the number of rows read from the database, not a
                            // server count.
                            data.total = data.productCategories.size();
                            newData.data = data;
                            return newData;
                        }
                    }).compose(com.brivofen.core.rx.RxSchedulers.<ResData<CategoriesData>>applySchedulers())
                            .subscribe(new ProgressSubscriber<ResData<CategoriesData>>(KFTApplication.getInstance()) {
                                @Override
                                protected void _onNext(ResData<CategoriesData> newData, int behavior) {
                                    handleResult(newData, behavior);
                                }

                                @Override
                                protected void _onError(String message) {
                                    pb.setVisibility(View.GONE);
                                }

                                protected void handleResult(ResData<CategoriesData> newData, int behavior) {
                                    // Returns when the row was collapsed, or rebound as collapsed,
                                    // before the result arrived, so a closed row is not reopened.
                                    if (adapter == null ||
                                            !(Boolean) helper.findView(R.id.iv_down).getTag()) {
                                        return;
                                    }
                                    // Cached children are replaced by the database rows; an empty
                                    // result hides the list.
                                    adapter.setData(newData.data.productCategories);
                                    rv.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                    pb.setVisibility(View.GONE);

                                }
                            })
            );
        } else {
            // Collapse resets the arrow and tag and hides the list, progress bar and divider.
            category.showSubClass = false;
            ivDown.setImageResource(R.mipmap.oval_arrow_down);
            ivDown.setTag(false);
            pb.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Binding resets every sub view because rows are recycled. A category marked expanded is
     * collapsed and then reopened through toggleSubCategories, so its child list is rebuilt for
     * this holder.
     */
    @Override
    protected void convertItemAt(final BaseViewHolder helper, final Category category, final int position) {

        final TextView tv_name = (TextView) helper.findView(R.id.tv_name);
        tv_name.setText(nameFormatter.format(category,
                showCategory1, showCategory2, "/"));
        helper.setText2(R.id.tv_count, category.productCount + "");

        final ImageView iv = (ImageView) helper.findView(R.id.iv);
        iv.setImageResource(R.mipmap.placeholder_pro);
        // The tag ties the ImageView to this category. The Glide callback checks it so that an
        // image arriving after the view is rebound is dropped.
        iv.setTag(category);

        // imageJson is decoded once and cached on the model for later binds.
        if (category.image == null && !StringUtils.isEmpty(category.imageJson)) {
            category.image = Json2Bean.getT(category.imageJson, ImageInfo.class);
        }
        if (category.image != null) {
            Glide.with(getActivity())
                    .load(category.image.thumbnailUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)})
                    .placeholder(R.mipmap.placeholder_pro)
                    .error(R.mipmap.placeholder_pro)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            if (iv.getTag() == category) {
                                iv.setImageDrawable(resource);
                            }

                        }
                    });
        }

        // Selection is compared by sid, so a fresh object for the same category still highlights.
        boolean isSelected = (selectedCategory != null && (category.sid == selectedCategory.sid));
        // Every bind overwrites selectedPosition, and a row that is not selected sets it back to
        // 0.
        selectedPosition = isSelected ? position : 0;
        tv_name.setTextColor(getResources().getColor(isSelected ? R.color.themeColor : R.color.kTextColor));
        helper.findView(R.id.line).setVisibility(View.GONE);
        helper.findView(R.id.rv).setVisibility(View.GONE);
        helper.findView(R.id.pb).setVisibility(View.GONE);

        final ImageView ivDown = (ImageView) helper.findView(R.id.iv_down);
        ivDown.setImageResource(R.mipmap.oval_arrow_down);
        ivDown.setTag(false);
        // Clearing the flag first makes toggleSubCategories take its expand branch.
        if (category.showSubClass) {
            category.showSubClass = false;
            toggleSubCategories(helper, category);
        }
        helper.findView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inline toggling needs both child JSON and the openSubClassOnClick preference;
                // otherwise a tap selects the row.
                if (!StringUtils.isEmpty(category.childrenJson) && openSubClassOnClick) {
                    if (category.showSubClass) {
                        category.showSubClass = false;
                        helper.findView(R.id.rv).setVisibility(View.GONE);
                        helper.findView(R.id.pb).setVisibility(View.GONE);
                        helper.findView(R.id.line).setVisibility(View.GONE);
                        ivDown.setImageResource(R.mipmap.oval_arrow_down);
                        ivDown.setTag(false);

                    } else {
                        toggleSubCategories(helper, category);
                    }
                } else {
                    onItemClick(v, position);
                }
            }
        });

        // The right-side control always selects the row, even when inline toggling is on.
        helper.findView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });
    }

    public void setBannerListener(CategoryBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setSubCategoryListener(SubCategoryClickListener subCategoryListener) {
        this.subCategoryListener = subCategoryListener;
    }

    /**
     * Store id and the click preference are refreshed, and banners loaded, before the apiUrl
     * check, so banners still load without an API URL.
     */
    @Override
    protected void lazyLoadData() {
        storeId = KFTApplication.getInstance().getAppMallStoreId();
        openSubClassOnClick = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass", false);
        if (showBanners) {
            loadBanners();
        }
        if (StringUtils.isEmpty(apiUrl)) {
            return;
        }
        final ReqCategory req = new ReqCategory();
        req.appMallStoreId = storeId;
        // With filterByParent set, the list shows the selected category's siblings, meaning the
        // categories that share its parentId.
        if (selectedCategory != null && filterByParent) {
            req.parentId = selectedCategory.parentId;
        }
        req.limit = 50;
        req.offset = 0;

        try {
            List<Category> categories = ProductDbHelper.getInstance()
                    .findChildCategoriesAtOffset(req.appMallStoreId, 0L, req.parentId, req.offset, req.limit);
            // A non-empty database result is shown directly and no request is made. An empty
            // result or a failed read falls back to the base load with forceRefresh cleared.
            if (!ListUtils.isEmpty(categories)) {
                showList(categories);

            } else {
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
        // Same re-read as in lazyLoadData, so a store switch is seen on pull-to-refresh.
        storeId = KFTApplication.getInstance().getAppMallStoreId();
        openSubClassOnClick = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass", false);
        if (showBanners) {
            loadBanners();
        }
        super.onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category;
    }

    /**
     * Builds the same request as lazyLoadData with pages of 50 rows: page 2 starts at offset 100.
     */
    @Override
    protected Observable createRequest() {
        final ReqCategory req = new ReqCategory();
        req.appMallStoreId = storeId;
        if (selectedCategory != null && filterByParent) {
            req.parentId = selectedCategory.parentId;
        }
        req.limit = 50;
        req.offset = pageNumber * req.limit;

        return presenter.loadData(apiUrl, req);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        getRecyclerView().addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));

    }

    /**
     * Gives the listener the stored banner URLs at once. Then, if the store has a URL and the
     * device is online, it fetches fresh ones and reports them a second time.
     */
    public void loadBanners() {
        AppMallStoreSettings settings =
                DaoHelper.getInstance().getAppMallStoreSettings(storeId);
        if (settings != null &&
                !StringUtils.isEmpty(settings.bannerJson)) {
            bannerUrls = new ArrayList<>();
            List<ImageInfo> tempList =
                    Json2Bean.getList(settings.bannerJson, ImageInfo.class);
            // Only staticUrl of each stored image is passed on.
            for (int i = 0; i < tempList.size(); i++) {
                bannerUrls.add(tempList.get(i).staticUrl);
            }
            if (bannerListener != null) {
                bannerListener.onBannersLoaded(bannerUrls);
            }
        }

        // Without stored settings or a store URL, no network refresh is tried.
        if (settings == null || StringUtils.isEmpty(settings.storeUrl)) {
            return;
        }

        if (KFTApplication.getInstance().hasNetwork()) {

            rxManager.add(Observable.just("appMall")
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return loadBannerUrls((String) o);
                        }

                        public List<String> loadBannerUrls(String groupName) {
                            bannerUrls = new ArrayList<>();
                            bannerImages = new ArrayList<>();
                            // A one-element array lets the anonymous subscriber set the flag from
                            // inside its callback.
                            final boolean[] loaded = {false};
                            StoreApi2 api = new StoreApi2(apiUrl);
                            api.getGroupSettings("AppMall")
                                    .subscribe(new ProgressSubscriber<ResData<SystemSettingsData>>(getActivity()) {
                                        @Override
                                        protected void _onNext(ResData<SystemSettingsData> newData, int behavior) {
                                            handleResult(newData, behavior);
                                        }

                                        @Override
                                        protected void _onError(String message) {

                                        }

                                        protected void handleResult(ResData<SystemSettingsData> newData, int behavior) {
                                            if (newData != null && newData.error.code == 0) {
                                                if (newData.data != null) {
                                                    loaded[0] = true;
                                                    SystemSettings settings = newData.data.systemSettings;
                                                    // At most three slider images are read, in order 1
                                                    // to 3, and each slot is skipped when its entity is
                                                    // null.
                                                    if (settings.AppSliderImage1ID.entity != null) {
                                                        bannerUrls.add(settings.AppSliderImage1ID.entity.staticUrl);
                                                        bannerImages.add(settings.AppSliderImage1ID.entity);
                                                    }

                                                    if (settings.AppSliderImage2ID.entity != null) {
                                                        bannerUrls.add(settings.AppSliderImage2ID.entity.staticUrl);
                                                        bannerImages.add(settings
                                                                .AppSliderImage2ID.entity);
                                                    }

                                                    if (settings.AppSliderImage3ID.entity != null) {
                                                        bannerUrls.add(settings.AppSliderImage3ID.entity.staticUrl);
                                                        bannerImages.add(settings.AppSliderImage3ID.entity);
                                                    }
                                                }
                                            }
                                        }
                                    });

                            // If the settings call has not delivered data by the time subscribe
                            // returns, null is returned and nothing is saved. The subscriber below
                            // ignores a null result.
                            if (!loaded[0]) {
                                return null;
                            }
                            //插入数据
                            KFTApplication.getInstance()
                                    .getAppStorePrefs()
                                    .put("storeBanner", Json2Bean.toJsonFromBean(bannerImages)).commit();

                            AppMallStoreSettings settings =
                                    DaoHelper.getInstance().getAppMallStoreSettings(storeId);
                            if (settings == null) {
                                settings = new AppMallStoreSettings();
                                // Settings created here get store id 0 and not storeId.
                                settings.appMallStoreId = 0L;
                            }
                            settings.bannerJson = Json2Bean.toJsonFromBean(bannerImages);
                            DaoHelper.getInstance().insertOrReplace(settings);
                            return bannerUrls;
                        }
                    }).compose(com.brivofen.core.rx.RxSchedulers.applySchedulers())
                            .subscribe(new ProgressSubscriber<List<String>>(KFTApplication.getInstance()) {
                                @Override
                                protected void _onNext(List<String> newData, int behavior) {
                                    handleResult(newData, behavior);
                                }

                                @Override
                                protected void _onError(String message) {

                                }

                                protected void handleResult(List<String> bannerUrls, int behavior) {
                                    // A null result from the map step is skipped, so the listener
                                    // keeps the stored banners.
                                    if (bannerListener != null && bannerUrls != null) {
                                        bannerListener.onBannersLoaded(bannerUrls);
                                    }
                                }
                            })

            );
        }
    }

    /**
     * The new URL is always kept, but data is reloaded only when clearCats is true, starting again
     * from page 0.
     */
    public void reload(String apiUrl, boolean clearCats) {
        this.apiUrl = apiUrl;

        if (clearCats) {
            pageNumber = 0;
            lazyLoadData();
        }
    }

    /**
     * Decides whether there are real subcategories: an empty list, or a single row with sid 0,
     * counts as none. For example, one item with sid 0 gives false, and two items give true.
     */
    @Override
    public void onDataCount(int count) {
        hasSubCategories = false;
        if (adapter != null && adapter.getItemCount() > 0) {
            if (adapter.getItemCount() == 1 && adapter.getItem(0).sid == 0) {
                hasSubCategories = false;

            } else {
                hasSubCategories = true;
            }
        }

        if (bannerListener != null) {
            bannerListener.onSubCategoriesVisible(hasSubCategories);
        }
    }

    /**
     * The host uses onSubCategoriesVisible to show or hide the category area.
     */
    public interface CategoryBannerListener {
        public void onBannersLoaded(List<String> bannerList);

        public void onSubCategoriesVisible(boolean hasSub);
    }

    /**
     * Called both for taps on top-level rows and for taps on entries in an expanded child list.
     */
    public interface SubCategoryClickListener {
        public void onSubCategoryClick(int position, Category category);
    }
}
