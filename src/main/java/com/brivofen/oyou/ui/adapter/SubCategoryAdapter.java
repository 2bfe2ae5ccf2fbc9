/*
 * Shows category rows from a list the caller supplies, and redraws all rows when setData replaces
 * that list. Both naming switches are read from the global preferences once, in the constructor,
 * and applied to every row. Each bind installs a fresh click listener holding that row's position
 * and category. The listener passes them to whichever of the two callbacks are set at tap time.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.api.bean.store.Category;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.List;

/**
 * The children of one expanded category row: name (by the SHOW_CATEGORY1 / SHOW_CATEGORY2
 * switches, as the parent rows) and product count. A tap is reported to both listeners, whichever
 * are set.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryHolder> {
    private Context context;
    /**
     * The caller's list is used as given; a null list makes getItemCount throw.
     */
    private List<Category> categories;
    private CategoryNameFormatter nameFormatter;
    private boolean showCategory1;
    private boolean showCategory2;
    private OnItemClickListener itemClickListener;
    private OnSubCategoryClickListener subCategoryClickListener;

    public SubCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        nameFormatter = new CategoryNameFormatter();
        // A switch that was never saved counts as true, so names show both levels by default.
        showCategory1 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY1", true);
        showCategory2 = KFTApplication.getInstance().getGlobalPrefs().getBoolean("SHOW_CATEGORY2", true);
    }

    public void setData(List<Category> categories) {
        this.categories = categories;
        // The whole list is swapped with no comparison, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSubCategoryClickListener(OnSubCategoryClickListener listener) {
        this.subCategoryClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public SubCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sub_category, parent, false);
        return new SubCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryHolder holder, final int position) {
        final Category category = categories.get(position);
        holder.nameText.setText(nameFormatter.format(category, showCategory1, showCategory2, "/"));
        // Appending "" turns the count into text; a bare int passed to setText would be taken as a
        // string resource id.
        holder.countText.setText(category.productCount + "");
        // Rebinding this holder replaces the listener, so a tap reports the position and category
        // of the latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks are checked when the tap happens, so setting one after binding
                // still takes effect. The item listener always runs before the sub-category one.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, category);
                }
                if (subCategoryClickListener != null) {
                    subCategoryClickListener.onSubCategoryClick(position, category);
                }
            }
        });
    }

    /**
     * Gets the same arguments as OnSubCategoryClickListener; either or both can be set.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Category category);
    }

    public interface OnSubCategoryClickListener {
        void onSubCategoryClick(int position, Category category);
    }

    static class SubCategoryHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView countText;

        SubCategoryHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
