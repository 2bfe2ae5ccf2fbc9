/*
 * Lists categories as single-selection rows. The tapped category is remembered and all rows are
 * redrawn, so only rows whose sid matches it show red text and the highlighted background. An
 * optional listener then receives the tapped position and category. The selection is kept as a
 * category object and compared through sid rather than by position.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.store.Category;
import com.brivofen.oyou.R;

import java.util.List;

/**
 * <p> 类说明 : 简单分类选择器
 */

public class SimpleCategoryAdapter extends RecyclerView.Adapter<SimpleCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<Category> categories;

    /**
     * Matched by sid, not by reference; null means nothing is selected.
     */
    private Category selectedCategory;
    private OnCategoryClickListener listener;

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_category_simple, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategoryViewHolder(holder, position);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, final int position) {
        final Category category = this.categories.get(position);
        // The label is a fixed prefix plus the zero-based position, not the category's own name;
        // position 2 shows the prefix followed by 2.
        holder.textView.setText("分类" + position);

        // A selected category with sid 0 highlights no row, and every row sharing the selected sid
        // is highlighted.
        boolean isSelected = (selectedCategory != null && selectedCategory.sid != 0 && category.sid == selectedCategory.sid);

        holder.textView.setTextColor(holder.itemView.getContext().getResources().getColor(isSelected ? R.color.colorRed : R.color.kTextColor));
        holder.rootLayout.setBackgroundResource(isSelected ? R.color.lineColor : R.color.white);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = category;
                // A full refresh clears the previous row's highlight as well as drawing the new
                // one.
                notifyDataSetChanged();

                if (listener != null) {
                    // Runs after the refresh is requested, and is skipped when no listener is set.
                    listener.onCategoryClick(position, category);
                }
            }
        });
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, Category category);
    }

    /**
     * Holds the row's root, which takes the click, and its label.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView textView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            textView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
