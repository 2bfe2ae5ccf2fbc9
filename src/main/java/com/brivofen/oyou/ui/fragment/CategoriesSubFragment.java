/*
 * Shows the categories of the current mall store. Cached rows are read from ProductDbHelper first,
 * and the presenter's network request is used when the cache is empty or the read throws. Rows are
 * highlighted by matching sid with selectedCategory. When the store preference
 * "appClickOpenSubClass" is on and a row has childrenJson, tapping the row expands an inline child
 * list, which is fetched, saved to the database and read back. Top-level and child clicks both go
 * to one OnCategoryClickListener. Banners come first from stored AppMallStoreSettings and then,
 * when online, from the "AppMall" group settings.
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
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.adapter.SubCategoryAdapter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.oyou.ui.presenter.CategoriesSubPresenter;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 二级分类列表
 */
public class CategoriesSubFragment extends BaseListFragment<CategoriesSubPresenter, Category> {

    /**
     * Category drawn highlighted; rows are matched to it by sid, not by reference, so any object
     * with the same sid counts as selected.
     */
    private Category selectedCategory;
    /**
     * Set on click, and rewritten on every row bind: to that row's position when it is the
     * selected one, otherwise to 0.
     */
    private int selectedPosition;

    /**
     * Receives clicks from both the top-level rows and the child rows opened by
     * toggleSubCategories.
     */
    private OnCategoryClickListener categoryClickListener;// 回调监听事件
    /**
     * Base address for the category and settings APIs and for image download URLs; when empty,
     * lazyLoadData loads no categories.
     */
    private String serverUrl;
    /**
     * Re-read from the application in lazyLoadData and onRefresh, so a store change takes effect
     * on the next load.
     */
    private long mallStoreId;
    /**
     * When true, lazyLoadData and onRefresh call loadBanners before loading categories.
     */
    private boolean showBanner;
    private CategoriesSubListener bannerListener;
    /**
     * Replaced by a new list on each banner load, once from the cached settings and again from the
     * network.
     */
    private List<String> bannerUrls;
    /**
     * Filled from the three slider settings, then serialised to the "storeBanner" preference and
     * to the stored settings record.
     */
    private List<ImageInfo> bannerImages;

    private CategoryNameFormatter categoryNameFormatter;
    /**
     * Both flags default to true and are passed to the formatter to choose which name levels
     * appear in a row title.
     */
    private boolean showCategory1;
    private boolean showCategory2;
    /**
     * When true and a category is selected, its sid becomes the parentId of both the cache query
     * and the network request, so the list holds that category's children.
     */
    private boolean useParentCategory;//使用父节点查询

    //店内分类展开子分类
    private boolean clickOpensSubCategories = false;

    /**
     * fragment初始化
     * @param serverUrl
     */
    public static CategoriesSubFragment newInstance(String serverUrl, boolean showBanner) {
        // Global display flags are read once here, while mallStoreId and clickOpensSubCategories
        // are read again on each load and refresh.
        CategoriesSubFragment fragment = new CategoriesSubFragment();
        fragment.serverUrl = serverUrl;
        fragment.showBanner = showBanner;
        fragment.mallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        fragment.categoryNameFormatter = new CategoryNameFormatter();
        fragment.showCategory1 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY1", true);
        fragment.showCategory2 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY2", true);
        fragment.clickOpensSubCategories = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass",false);//出现二级分类
        return fragment;
    }

    /**
     * 点击事件
     * @param itemView
     * @param position
     */
    @Override
    protected void onItemClick(View itemView, int position) {
        // All rows are redrawn so the highlight moves to the tapped item before the listener is
        // told.
        selectedCategory = adapter.getItem(position);
        selectedPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (categoryClickListener != null) {
            categoryClickListener.onCategoryClick(position, selectedCategory);
        }
    }

    /**
     * 设置目录
     * @param category
     */
    public void setCategory(Category category, boolean useParentCategory) {
        // Only stores the selection and redraws the rows; nothing is reloaded until the next
        // lazyLoadData, onRefresh or createRequest reads useParentCategory.
        this.selectedCategory = category;
        this.useParentCategory = useParentCategory;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击展开/收起子分类的处理
     *
     * @param holder item的Holder，用于获取子部件holder控制显示隐藏等
     * @param c
     */
    public void toggleSubCategories(final BaseViewHolder holder, final Category c) {
        // Opens or closes one row. category.showSubClass is the open flag on the data, and the
        // iv_down tag mirrors it on the view, which the async result checks.
        final Category category =c;
        final ProgressBar pb = holder.findView(R.id.pb);
        final RecyclerView rv = holder.findView(R.id.rv);
        final ImageView ivDown = holder.findView(R.id.iv_down);
        final View line = holder.findView(R.id.line);

        rv.setHasFixedSize(true);
        // The child list starts hidden on every call and is shown again only when there is data.
        rv.setVisibility(View.GONE);

        if(!category.showSubClass){
            category.showSubClass = true;
            ivDown.setImageResource(R.mipmap.oval_arrow_up);
            line.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            // Marks the row as open; the result handler below fills the list only while this tag
            // is still true, so a row collapsed before the load ends stays empty.
            ivDown.setTag(true);
            // Children parsed from childrenJson are kept on the category, so a later expansion
            // reuses them for the first draw.
            if (ListUtils.isEmpty(category.children)) {
                category.children = Json2Bean.getList(category.childrenJson, Category.class);
            }
            final SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(getActivity(), category.children);
            // Child taps reach the same listener as top-level taps, with the position inside the
            // child list.
            subCategoryAdapter.setOnSubCategoryClickListener(new SubCategoryAdapter.OnSubCategoryClickListener() {
                @Override
                public void onSubCategoryClick(int position, Category category) {
                    //分类点击
                    if (categoryClickListener != null) {
                        categoryClickListener.onCategoryClick(position, category);
                    }
                }
            });
            rv.setAdapter(subCategoryAdapter);
            rv.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            if (adapter.getItemCount() > 0) {
                pb.setVisibility(View.GONE);
            }
            // The fetch and database read run inside map so they pass through
            // RxSchedulers.applySchedulers and are added to rxManager with the fragment's other
            // requests.
            rxManager.add(Observable.just("child")
                    .map(new Func1<String, ResData<CategoriesData>>() {
                        @Override
                        public ResData<CategoriesData> call(String s) {
                            final ReqCategory request = new ReqCategory();
                            request.appMallStoreId = category.appMallStoreId;
                            request.parentId = category.sid;
                            // Asks for all children of this category in a single page.
                            request.limit = 999999;
                            // Without network or with an empty serverUrl, only the database copy
                            // is read.
                            if (KFTApplication.getInstance().hasNetwork() && !StringUtils.isEmpty(serverUrl)) {
                                StoreApi2 api = new StoreApi2(serverUrl);
                                api.getCategories(request).subscribe(new ProgressSubscriber(getContext()) {
                                    @Override
                                    protected void _onError(String message) {
                                    }

                                    @Override
                                    protected void _onNext(Object t, int sid) {
                                        handleResponse((ResData<CategoriesData>) t, sid);
                                    }

                                    protected void handleResponse(ResData<CategoriesData> resData, int sid) {
                                        // Only a zero error code counts as success, and an empty
                                        // successful result leaves the database untouched.
                                        if (resData.error.code == 0) {
                                            List<Category> c = new ArrayList<Category>();
                                            if (resData.data.productCategories.size() > 0) {
                                                c.addAll(resData.data.productCategories);
                                            }
                                            // 保存分类到数据库
                                            if (c.size() > 0) {
                                                ProductDbHelper.getInstance(). saveCategories(c, request.appMallStoreId);
                                            }
                                        }
                                    }
                                });
                            }
                            // What is returned is the database content for this parent at this
                            // point, queried with the request's offset and limit, not the network
                            // response itself.
                            ResData<CategoriesData> data = new ResData<>();
                            CategoriesData catList = new CategoriesData();
                            List<Category> c = ProductDbHelper.getInstance().
                                    findChildCategoriesAtOffset(request.appMallStoreId,0L,  request.parentId, request.offset, request.limit);

                            if (!ListUtils.isEmpty(c)) {
                                for (int i = 0; i < c.size(); i++) {
                                    // Only children with an imageId above 0 get their imageJson
                                    // parsed into image.
                                    if (c.get(i).imageId > 0) {
                                        c.get(i).image = Json2Bean.getT(c.get(i).imageJson, ImageInfo.class);
                                    }
                                }
                            }
                            catList.productCategories = c;
                            catList.total = catList.productCategories.size();
                            data.data = catList;
                            return data;
                        }
                    })
                    .compose(RxSchedulers.<ResData<CategoriesData>>applySchedulers())
                    .subscribe(new ProgressSubscriber<ResData<CategoriesData>>(KFTApplication.getInstance()) {
                        @Override
                        protected void _onNext(ResData<CategoriesData> t, int sid) {
                            handleResponse((ResData<CategoriesData>) t, sid);
                        }

                        protected void handleResponse(ResData<CategoriesData> resData, int sid) {
                            // The adapter is filled only while the row is still open, as shown by
                            // the iv_down tag.
                            if (subCategoryAdapter != null && (boolean) holder.findView(R.id.iv_down).getTag()) {
                                subCategoryAdapter.setData(resData.data.productCategories);
                                rv.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                pb.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        protected void _onError(String message) {
                            // On error the spinner is hidden and the child list keeps the children
                            // it was built with.
                            pb.setVisibility(View.GONE);
                        }

                    }));

        }else{
            // Closing hides the spinner, child list and divider and clears the tag; the parsed
            // children stay cached on the category.
            category.showSubClass = false;
            ivDown.setImageResource(R.mipmap.oval_arrow_down);
            ivDown.setTag(false);
            pb.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }


    @Override
    protected void convertItemAt(final BaseViewHolder holder, final Category category, final int p) {
        // Binds one row: title, product count, image, selection colour and the two click targets.
        TextView tv_name = holder.findView(R.id.tv_name);
        tv_name.setText(categoryNameFormatter.format(category, showCategory1, showCategory2, "/"));
        holder.setText2(R.id.tv_count, category.productCount + "");


        ImageView imageView = holder.findView(R.id.iv);
        // Reset to the placeholder first because the holder may be reused from another category.
        imageView.setImageResource(R.mipmap.placeholder_pro);
        String imgUrl = "";
        // If no image is parsed yet but imageJson exists, it is parsed and its thumbnailStaticUrl
        // is used. Otherwise an imageId above 0 builds a download URL, e.g. imageId 42 gives
        // serverUrl + "/be/api/resource/download?id=42". Once image is set, later binds take the
        // download URL, or keep the placeholder when imageId is 0.
        if (category.image == null && !StringUtils.isEmpty(category.imageJson)) {
            category.image = Json2Bean.getT(category.imageJson, ImageInfo.class);
            if (category.image != null)
                imgUrl = category.image.thumbnailStaticUrl;
        } else if (category.imageId > 0) {
            imgUrl = serverUrl + "/be/api/resource/download?id=" + category.imageId;
        }
        if (!StringUtils.isEmpty(imgUrl)) {
            final ImageView iv = imageView;


            // Loaded with corner radius 5 into a SimpleTarget that sets the drawable on the
            // captured view.
            Glide.with(getActivity()).load(imgUrl).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)})
                    .placeholder(R.mipmap.placeholder_pro)//加载中显示的图片
                    .error(R.mipmap.placeholder_pro)//加载失败显示的图片
                   .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                          public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            iv.setImageDrawable(resource);
                        }
                    });

        }
        // The sid match decides both the stored position and the title colour.
        boolean selected = selectedCategory != null && category.sid == selectedCategory.sid;
        selectedPosition = selected ? p : 0;

        tv_name.setTextColor(getResources().getColor(selected ? R.color.themeColor : R.color.kTextColor));
        // The divider is hidden on every bind; toggleSubCategories shows it when a row opens.
        holder.findView(R.id.line).setVisibility(View.GONE);
        final ImageView arrow = holder.findView(R.id.iv_down);

        holder.findView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with childrenJson open or close when the store preference allows it, and
                // every other row is selected instead. Closing here hides only the child list and
                // resets the arrow and tag.
                if(!StringUtils.isEmpty(category.childrenJson)&&clickOpensSubCategories){
                    if(category.showSubClass){
                        category.showSubClass = false;
                        View rv = holder.findView(R.id.rv);
                        rv.setVisibility(View.GONE);
                        arrow.setImageResource(R.mipmap.oval_arrow_down);
                        arrow.setTag(false);
                    }else{
                        toggleSubCategories(holder, category);
                    }
                } else {
                    onItemClick(v, p);
                }
            }
        });

        // The right-hand arrow selects the row in every case, so an expandable row can still be
        // chosen.
        holder.findView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, p);
            }
        });


    }


    /**
     * 设置条目监听
     *
     * @param listener
     */
    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        // Without a listener, top-level taps only move the highlight and child taps do nothing.
        categoryClickListener = listener;
    }

    /**
     * 当前页面可点击回调接口
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position, Category category);
    }

    @Override
    protected void lazyLoadData() {
        // Refreshes the store id and preference, then loads banners, then categories; with an
        // empty serverUrl the category list is not loaded at all.
        mallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        clickOpensSubCategories = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass",false);//出现二级分类
        if (showBanner) {
            loadBanners();
        }

        if (StringUtils.isEmpty(serverUrl)) {
            return;
        }
        final ReqCategory request = new ReqCategory();
        request.appMallStoreId = mallStoreId;
        // With useParentCategory set, the cache lookup asks for the selected category's children,
        // as createRequest does.
        if(selectedCategory!=null&&useParentCategory){
            request.parentId = selectedCategory.sid;
        }

        // The cache read takes the first 50 rows; when any exist they are shown directly and no
        // network request is made here.
        request.limit = 50;
        request.offset = 0;
        try {
            List<Category> c = ProductDbHelper.getInstance().findChildCategoriesAtOffset(request.appMallStoreId,0L,request.parentId, request.offset,request.limit);
            if (!ListUtils.isEmpty(c)) {
                this.showList(c);
            } else {
                // An empty cache and a database exception both fall back to the base class load
                // with forceRefresh cleared.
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
        // Re-reads the same store settings as lazyLoadData, and empties the adapter so old rows
        // are not shown while the base class reloads.
        mallStoreId = KFTApplication.getInstance().getAppMallStoreId();
        clickOpensSubCategories = KFTApplication.getInstance().getAppStorePrefs().getBoolean("appClickOpenSubClass",false);//出现二级分类
        if (showBanner) {
            loadBanners();
        }
        if (adapter != null) {
            adapter.setData(new ArrayList<Category>());
        }
        super.onRefresh();
    }


    // 以上是分类方法

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category;
    }

    @Override
    protected Observable createRequest() {
        // Builds the network request for one page of 500 categories; the offset grows by page,
        // e.g. pageNumber 2 gives offset 1000. The selected category travels with the request, and
        // its sid becomes parentId only with useParentCategory.
        showLoading = true;
        ReqCategory request = new ReqCategory();
        request.category = selectedCategory;
        request.appMallStoreId = mallStoreId;
        if (selectedCategory != null && useParentCategory) {
            request.parentId = selectedCategory.sid;
        }
        request.limit = 500;
        request.offset = pageNumber * request.limit;

        return presenter.loadData(serverUrl, request);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // Adds a divider of size 1 in kLineColor and turns off pull-to-refresh and load-more, so
        // the user cannot pull to reload or page this list.
        getRecyclerView().addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));
        getRecyclerView().setPullRefreshEnabled(false);
        getRecyclerView().setLoadingMoreEnabled(false);
    }

    public void loadBanners() {
        // Cached banners go first: each ImageInfo's staticUrl from settings.bannerJson is passed
        // to the listener at once. With no stored settings, or with an empty storeUrl, the network
        // step is skipped; storeUrl is only checked for emptiness, and the request goes to
        // serverUrl.
        AppMallStoreSettings settings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
        if (settings != null && !StringUtils.isEmpty(settings.bannerJson)) {
            bannerUrls = new ArrayList<>();
            List<ImageInfo> images = Json2Bean.getList(settings.bannerJson, ImageInfo.class);
            for (int i = 0; i < images.size(); i++) {
                bannerUrls.add(images.get(i).staticUrl);
            }
            if (bannerListener != null) {
                bannerListener.onBannersLoaded(bannerUrls);
            }
        }

        if (settings != null) {
            if (StringUtils.isEmpty(settings.storeUrl)) {
                return;
            }
            if (KFTApplication.getInstance().hasNetwork()) {
                rxManager.add(Observable.just("appMall")
                        .map(new Func1<String, List<String>>() {
                            @Override
                            public List<String> call(String s) {
                                // Both lists are replaced, so a reload does not add to the
                                // previous banners.
                                bannerUrls = new ArrayList<String>();
                                bannerImages = new ArrayList<ImageInfo>();
                                StoreApi2 api = new StoreApi2(serverUrl);
                                api.getGroupSettings("AppMall").subscribe(new ProgressSubscriber(getActivity()) {
                                    @Override
                                    protected void _onError(String message) {
                                    }

                                    @Override
                                    protected void _onNext(Object t, int sid) {
                                        handleResponse((ResData<SystemSettingsData>) t, sid);
                                    }

                                    protected void handleResponse(ResData<SystemSettingsData> resData, int sid) {
                                        if (resData != null
                                                && resData.error.code == 0) {
                                            if (resData.data != null) {
                                                SystemSettings ss = resData.data.systemSettings;
                                                // Up to three slider images are collected, in order
                                                // 1 to 3, each only when its entity is present.
                                                if (ss.AppSliderImage1ID.entity != null) {
                                                    bannerUrls.add(ss.AppSliderImage1ID.entity.staticUrl);
                                                    bannerImages.add(ss.AppSliderImage1ID.entity);
                                                }
                                                if (ss.AppSliderImage2ID.entity != null) {
                                                    bannerUrls.add(ss.AppSliderImage2ID.entity.staticUrl);
                                                    bannerImages.add(ss.AppSliderImage2ID.entity);
                                                }
                                                if (ss.AppSliderImage3ID.entity != null) {
                                                    bannerUrls.add(ss.AppSliderImage3ID.entity.staticUrl);
                                                    bannerImages.add(ss.AppSliderImage3ID.entity);
                                                }
                                            }
                                        }
                                    }
                                });

                                // 将Banner图链接保存
                                KFTApplication.getInstance().getAppStorePrefs().put("storeBanner", Json2Bean.toJsonFromBean(bannerImages)).commit();
                                // 将Banner图保存到本地
                                AppMallStoreSettings storeSettings = DaoHelper.getInstance().getAppMallStoreSettings(mallStoreId);
                                // With no stored settings row, a new one is created before the
                                // banner JSON is written back.
                                if (storeSettings == null) {
                                    storeSettings = new AppMallStoreSettings();
                                    storeSettings.appMallStoreId = 0l;
                                }
                                storeSettings.bannerJson = Json2Bean.toJsonFromBean(bannerImages);
                                DaoHelper.getInstance().insertOrReplace(storeSettings);
                                // The returned URLs reach the listener through the subscriber
                                // below.
                                return bannerUrls;
                            }
                        }).compose(RxSchedulers.<List<String>>applySchedulers())
                        .subscribe(new ProgressSubscriber<List<String>>(KFTApplication.getInstance()) {
                            @Override
                            protected void _onNext(List<String> t, int sid) {
                                handleBanners((List<String>) t, sid);
                            }

                            protected void handleBanners(List<String> banners, int sid) {
                                if (bannerListener != null) {
                                    bannerListener.onBannersLoaded(banners);
                                }
                            }

                            @Override
                            protected void _onError(String message) {

                            }

                        }));
            }

        }
    }

    @Override
    public void onDataCount(int size) {
        // No real categories are reported when the adapter is empty or holds a single item with
        // sid 0. E.g. one row with sid 0 gives false, and two rows give true.
        hasCategories = false;
        if (adapter != null && adapter.getItemCount() > 0) {
            if (adapter.getItemCount() == 1
                    && adapter.getItem(0).sid == 0) {
                hasCategories = false;
            } else {
                hasCategories = true;
            }
        }
        if (bannerListener != null) {
            bannerListener.onCategoriesVisibilityChanged(hasCategories);
        }

    }

    /**
     * Starts true but is recomputed at the start of each onDataCount.
     */
    private boolean hasCategories = true;

    /**
     * The host receives banner URLs, possibly twice per load (cache, then network), and whether
     * real categories are shown.
     */
    public interface CategoriesSubListener {
        void onBannersLoaded(List<String> banners);

        void onCategoriesVisibilityChanged(boolean hasCategories);
    }
}
