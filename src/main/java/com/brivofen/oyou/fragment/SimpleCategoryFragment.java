/*
 * Shows a single-selection list of store categories and reports taps to a registered listener. A
 * tap in convertItemAt stores the item as the selection, redraws the list so the highlight moves,
 * then runs onItemClick, which reads the item from the adapter and calls the listener.
 * lazyLoadData reads rows from the local product database and puts three fixed entries in front of
 * them. createRequest builds a presenter request for the same store. Both loaders read
 * selectedCategory and filterByParent, so updateSelection must run before a reload for parent
 * filtering to take effect.
 */
package com.brivofen.oyou.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.req.ReqCategory;
import com.brivofen.api.bean.store.Category;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.presenter.HomeCategoryPresenter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.List;

import rx.Observable;

public class SimpleCategoryFragment extends BaseListFragment<HomeCategoryPresenter, Category> {

    /**
     * When true, both loaders restrict the query to the parentId of the selected category; it is
     * set only through updateSelection.
     */
    private boolean filterByParent;
    public String searchWord;
    private Category selectedCategory;
    private int selectedPosition;

    private String categoryTag;
    private long storeId;
    private boolean isChinese;

    private CategoryNameFormatter textFormatter;

    public static SimpleCategoryFragment newInstance(String tag) {
        SimpleCategoryFragment fragment = new SimpleCategoryFragment();
        fragment.categoryTag = tag;
        // The selection starts non-null, but updateSelection may later set null, which the loaders
        // and row binding check for.
        fragment.selectedCategory = new Category();
        fragment.storeId = KFTApplication.getInstance().getAppMallStoreId();
        fragment.isChinese = KFTApplication.getInstance().isZH_CN();
        fragment.textFormatter = new CategoryNameFormatter();
        return fragment;
    }

    @Override protected void onItemClick(View v, int position) {
        selectedPosition = position;
        selectedCategory = adapter.getItem(position);
        if (categorySelectedListener != null) {
            categorySelectedListener.onCategorySelected(position, selectedCategory);
        }
    }

    /**
     * Replaces the highlighted category and the parent-filter flag, then redraws the rows if the
     * adapter exists; it does not reload data.
     */
    public void updateSelection(Category selectedCategory, boolean readonly) {
        this.selectedCategory = selectedCategory;
        this.filterByParent = readonly;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category_simple;
    }

    @Override protected void initLayoutManager() {
        super.initLayoutManager();

        // Both gestures are turned off, so neither pulling nor scrolling to the end starts a load.
        getRecyclerView().setPullRefreshEnabled(false);
        getRecyclerView().setLoadingMoreEnabled(false);
    }

    @Override protected void convertItemAt(BaseViewHolder holder, final Category item, final int position) {
        TextView tv = (TextView) holder.findView(R.id.tv);
        tv.setText(textFormatter.getDisplayName(item, isChinese));
        // Rows are matched by sid alone, so every row whose sid equals the selected sid is
        // highlighted.
        final boolean isSelected = selectedCategory != null && item.sid == (selectedCategory.sid);
        tv.setTextColor(getResources().getColor(isSelected ? R.color.colorRed : R.color.kTextColor));

        RelativeLayout root = (RelativeLayout) holder.findView(R.id.root);
        root.setBackgroundResource(isSelected ? R.color.white : R.color.bgColor2);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before the redraw so the new highlight shows at once;
                // onItemClick then sets it again from the adapter item at this position.
                selectedCategory = item;
                adapter.notifyDataSetChanged();
                SimpleCategoryFragment.this.onItemClick(v, position);
            }
        });
    }

    @Override public void onDataCount(int count) {

    }

    /**
     * Unlike lazyLoadData, this path goes through the presenter, keyed by categoryTag, and sends
     * searchWord.
     */
    @Override protected Observable createRequest() {
        ReqCategory req = new ReqCategory();
        req.appMallStoreId = storeId;
        if (selectedCategory != null && filterByParent) {
            req.parentId = selectedCategory.parentId;
        }
        req.searchWord = searchWord;
        // Each page is one very large block: page 0 gives offset 0, and page 2 gives offset 2 ×
        // 9999 = 19998.
        req.limit = 9999;
        req.offset = pageNumber * req.limit;
        req.orderBy = "id";
        req.order = "desc";
        return presenter.loadData(categoryTag, req, true);
    }

    private OnCategorySelectedListener categorySelectedListener;

    public void setCategorySelectedListener(OnCategorySelectedListener categorySelectedListener) {
        this.categorySelectedListener = categorySelectedListener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position, Category category);
    }

    @Override protected void lazyLoadData() {
        // Without a tag nothing loads, not even the parent's lazy load.
        if (StringUtils.isEmpty(categoryTag)) return;

        ReqCategory req = new ReqCategory();
        req.appMallStoreId = storeId;
        if (selectedCategory != null && filterByParent) {
            req.parentId = selectedCategory.parentId;
        }
        req.limit = 50;
        req.offset = 0;
        // The parent's lazy load runs before the local query below.
        super.lazyLoadData();

        try {
            // Reads up to 50 child rows from the local database; an empty result leaves the list
            // unchanged, and any exception skips showList.
            List<Category> list = ProductDbHelper.getInstance().findChildCategories(req.appMallStoreId, req.parentId, req.offset, req.limit);

            if (!ListUtils.isEmpty(list)) {
                if (req.offset == 0) {
                    // Fixed entries prepended to the first page: "all", "new arrivals", "special price"
                    final Category ct = new Category();
                    ct.sid = 9999;
                    ct.name = getContext().getString(R.string.special_price);
                    ct.iconId = R.mipmap.category_promo;
                    // Each fixed entry is inserted at index 0, so they are added in the reverse of
                    // their final order.
                    list.add(0, ct);

                    final Category ct2 = new Category();
                    ct2.sid = 9998;
                    ct2.name = getContext().getString(R.string.new_arrive);
                    ct2.iconId = R.mipmap.category_new;
                    list.add(0, ct2);

                    final Category ct3 = new Category();
                    // No sid is set here, so this row keeps Category's default sid.
                    ct3.name = getContext().getString(R.string.all);
                    ct3.iconId = R.mipmap.placeholder_c;
                    ct3.iconPath = KFTApplication.getInstance().getAppLogoPath();
                    list.add(0, ct3);
                }
                showList(list);
            }
        } catch (Exception e) {
        }
    }
}
