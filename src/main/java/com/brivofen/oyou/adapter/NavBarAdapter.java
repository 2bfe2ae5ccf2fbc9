/*
 * Shows a row of named NavBar items. The selected item shows its divider, and the others keep
 * theirs invisible so the layout does not shift. A tap stores the position, redraws every item and
 * then passes the position and item to the listener. The selection starts at 0, so the first item
 * is marked before any tap, and this class offers no setter to change it from outside.
 */
package com.brivofen.oyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.oyou.R;
import com.brivofen.oyou.bean.NavBar;

import java.util.List;

public class NavBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NavBar> items;

    private int selectedPosition;
    private NavBarSelectListener listener;

    public NavBarAdapter(Context context, List<NavBar> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public NavBarViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav, parent, false);
        return new NavBarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NavBarViewHolder) holder, position);
    }

    public void bindItem(final NavBarViewHolder holder, final int position) {
        final NavBar item = items.get(position);
        holder.nameText.setText(item.name);
        // INVISIBLE rather than GONE keeps the divider's space, so an item has the same size
        // whether or not it is selected.
        holder.divider.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        // A new click listener is set on every bind, capturing this row's position and item, so a
        // reused holder reports the row it currently shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The redraw runs before the callback, so the listener sees the new mark already
                // applied.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }
        });
    }

    public void setListener(NavBarSelectListener listener) {
        this.listener = listener;
    }

    public interface NavBarSelectListener {
        void onItemSelected(int position, NavBar item);
    }

    class NavBarViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView nameText;
        View divider;

        public NavBarViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            nameText = (TextView) itemView.findViewById(R.id.tv);
            divider = itemView.findViewById(R.id.vw);
        }
    }
}
