/*
 * Adapts a category list to RecyclerView rows inflated from one layout holding a root, an image
 * and a text view. The list passed to the constructor is held by reference and drives the row
 * count. Each row's views are looked up once in the holder and reused on binding.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.api.bean.store.Category;
import com.brivofen.oyou.R;

import java.util.List;

public class SimpleCategoryAdapter2 extends RecyclerView.Adapter<SimpleCategoryAdapter2.SimpleCategoryViewHolder> {

    private Context context;
    private List<Category> categories;

    public SimpleCategoryAdapter2(Context context, List<Category> categories) {
        this.context = context;
        // Stored without copying, so changes the caller makes to the list show up in what the
        // adapter reports after a refresh.
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // Unlike SimpleCategoryAdapter, a null list is not tolerated here, so the constructor
        // needs a non-null list.
        return categories.size();
    }

    @Override
    public SimpleCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleCategoryViewHolder(parent, viewType);
    }

    /**
     * viewType is not used; every row gets the same layout.
     */
    public SimpleCategoryViewHolder createSimpleCategoryViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_simple_category, parent, false);
        return new SimpleCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleCategoryViewHolder holder, int position) {
        bindSimpleViewHolder(holder, position);
    }

    public void bindSimpleViewHolder(SimpleCategoryViewHolder holder, int position) {
    }

    class SimpleCategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        ImageView imageView;
        TextView textView;

        public SimpleCategoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
            textView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
