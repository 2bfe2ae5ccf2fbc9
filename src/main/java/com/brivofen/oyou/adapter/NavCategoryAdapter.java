/*
 * Lists categories, each with a name, an icon taken from the category's resource id, and an
 * indicator shown only on the selected one. The selection lives in the adapter and starts at 0, so
 * the first category is marked before any tap. It changes only when a row is tapped: the tap
 * redraws every row and then hands the position and category to the listener. The list is kept by
 * reference, so callers who edit it must trigger a notify call for the change to appear.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.store.Category;
import com.brivofen.oyou.R;

import java.util.List;

public class NavCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Category> categories;

    private int selectedPosition;
    private NavCategorySelectListener listener;

    public NavCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public NavCategoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_category, parent, false);
        return new NavCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NavCategoryViewHolder) holder, position);
    }

    public void bindItem(NavCategoryViewHolder holder, final int position) {
        final Category category = categories.get(position);
        holder.nameText.setText(category.name);
        // iconId is passed directly to setImageResource, so it must be a drawable resource id.
        holder.iconImage.setImageResource(category.iconId);

        // INVISIBLE keeps the indicator's space in unselected rows, so the text does not move when
        // the selection changes.
        holder.indicator.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound. The click listener is
                // replaced on every bind, so the position matches the row's current content.
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null) {
                    // A null listener is allowed; the selection still moves and the rows are still
                    // redrawn.
                    listener.onItemSelected(position, category);
                }
            }
        });
    }

    public void setListener(NavCategorySelectListener listener) {
        this.listener = listener;
    }

    public interface NavCategorySelectListener {
        void onItemSelected(int position, Category category);
    }

    class NavCategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView iconImage;
        TextView nameText;
        View indicator;

        public NavCategoryViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            nameText = (TextView) itemView.findViewById(R.id.tv);
            indicator = itemView.findViewById(R.id.vw);
            iconImage = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
