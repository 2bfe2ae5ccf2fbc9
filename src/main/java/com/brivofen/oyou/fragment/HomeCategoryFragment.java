/*
 * Shows a store's product categories in a two-column grid and reports taps to a
 * CategoryClickListener. The lazy load reads up to 50 child categories from the local
 * ProductDbHelper and puts an "All" entry first, while createRequest pages the same query plus a
 * search word through HomeCategoryPresenter. Each cell gets a language-dependent name and an image
 * taken from the category's image info, icon path or icon id. Taps set selectedCategory, which
 * feeds the parent filter of both queries when hasParentFilter is set.
 */
package com.brivofen.oyou.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.store.Category;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.R;
import com.brivofen.oyou.presenter.HomeCategoryPresenter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 首页分类
 */
public class HomeCategoryFragment extends BaseListFragment<HomeCategoryPresenter, Category> {

    private Category selectedCategory;

    private long storeId;   //分类所属站点
    private int selectedPosition;
    private String sourceId;

    public String searchWord;

    private boolean hasParentFilter;

    private CategoryClickListener listener;

    private CategoryNameFormatter nameFormatter;

    /**
     * The customer id becomes the request source, and the store id and Chinese-locale flag are
     * read from the application only here, once per instance.
     */
    public static HomeCategoryFragment newInstance(String customerId,int imageHeight){
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        fragment.sourceId = customerId;
        fragment.storeId = KFTApplication.getInstance().getAppMallStoreId();
        fragment.imageHeight = imageHeight;
        fragment.isZhCn = KFTApplication.getInstance().isZH_CN();
        fragment.nameFormatter = new CategoryNameFormatter();

        return fragment;
    }

    private int imageHeight;

    private boolean isZhCn;

    /**
     * The tapped position and category are kept before the listener is told, so later loads can
     * filter by that category's parent.
     */
    @Override
    protected void onItemClick(View view, int position) {
        selectedPosition = position;
        selectedCategory = adapter.getItem(position);

        if(listener!=null){
            listener.onCategoryClick(position,selectedCategory);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_home_category;
    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, Category item, final int position) {
        String name = nameFormatter.getDisplayName(item, isZhCn);
        ((TextView) holder.findView(R.id.tv)).setText(name);

        // The recycled view is reset to the placeholder and fixed height first, so a category with
        // no image does not show the previous item's picture.
        final ImageView imageView = (ImageView) holder.findView(R.id.iv);
        imageView.setImageResource(R.mipmap.placeholder);
        imageView.getLayoutParams().height = imageHeight;

        // imageJson is parsed only while item.image is null, and the result is cached on the item,
        // so rebinding the same category skips the parse.
        if(item.image==null && !StringUtils.isEmpty(item.imageJson)){
            item.image = Json2Bean.getT(item.imageJson,ImageInfo.class);
        }

        // Sources are tried in this order: image.staticUrl, then iconPath, then the iconId
        // resource; with none, the placeholder set above stays. Both remote loads round corners
        // with radius 2 and write into the captured imageView.
        if(item.image!=null){

            Glide.with(getActivity())
                    .load(item.image.staticUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 2)})
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.placeholder)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                        }
                    });

        }else if(!StringUtils.isEmpty(item.iconPath)){
            Glide.with(getActivity())
                    .load(item.iconPath)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 2)})
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.placeholder)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }else if(item.iconId!=0){
            imageView.setImageResource(item.iconId);
        }

        // Whole-cell taps go through onItemClick with the position captured at bind time.
        holder.findView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v,position);
            }
        });
    }

    /**
     * Without a source id nothing loads. Offset is always 0 here, so the "All" entry is always
     * inserted; it carries both the app logo path and placeholder_c, and convertItemAt shows the
     * logo when that path is non-empty and the icon otherwise. An empty result or any exception
     * returns without calling showList.
     */
    @Override
    protected void lazyLoadData() {
        if (StringUtils.isEmpty(sourceId)){
            return;
        }

        ReqCategory reqCategory = new ReqCategory();
        reqCategory.appMallStoreId = storeId;
        if (selectedCategory != null && hasParentFilter)
            reqCategory.parentId = selectedCategory.parentId;
        reqCategory.limit = 50;
        reqCategory.offset = 0;

        super.lazyLoadData();

        try{
            List<Category> list = ProductDbHelper.getInstance().findChildCategories(reqCategory.appMallStoreId, reqCategory.parentId, reqCategory.offset, reqCategory.limit);

            if(ListUtils.isEmpty(list))
                return;

            if(reqCategory.offset==0){

                Category parent = new Category();
                parent.iconId = R.mipmap.placeholder_c;
                parent.iconPath = KFTApplication.getInstance().getAppLogoPath();
                parent.name = getContext().getString(R.string.all);
                list.add(0,parent);
            }

            showList(list);

        }catch (Exception e){}
    }

    /**
     * Offset is the page number times the 50-row limit, so page 2 asks for rows 100 to 149.
     */
    @Override
    protected Observable createRequest() {
        ReqCategory reqCategory = new ReqCategory();
        reqCategory.appMallStoreId = storeId;
        if (selectedCategory != null && hasParentFilter)
            reqCategory.parentId = selectedCategory.parentId;
        reqCategory.searchWord = this.searchWord;
        reqCategory.limit = 50;
        reqCategory.offset = pageNumber * reqCategory.limit;

        return presenter.loadData(sourceId,reqCategory, false);
    }

    @Override
    protected void initLayoutManager() {
        GridLayoutManager gm = new GridLayoutManager(presenter.getContext(), 2);
        getRecyclerView().setLayoutManager(gm);
    }

    @Override
    public void onDataCount(int dataCount) {}

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Current rows are cleared at once, so old categories are not shown while the refresh for the
     * new word runs.
     */
    public void search(String keyword) {
        this.searchWord = keyword;

        if (adapter != null) {
            adapter.setData(new ArrayList());
        }
        onRefresh();
    }

    public interface CategoryClickListener{
        void onCategoryClick(int position,Category category);
    }
}
