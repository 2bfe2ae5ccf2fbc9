/*
 * Lists merchant settings slots, numbered from 1. A slot with an empty url shows an add button; a
 * filled one shows its url, its username and a delete button. Taps on the row and on delete go to
 * the optional listener with the position and item, and the adapter itself changes neither the
 * selection nor the list on a tap. The caller does that through setSelectedUrl or removeItem, both
 * of which rebind every row. The selected slot is the one whose url matches selectedUrl ignoring
 * case, and its url is drawn in the theme colour.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;

import java.util.List;

public class MerchantSettingsAdapter extends RecyclerView.Adapter {

    private List<MerchantSettings> merchants;
    private Context context;
    private OnMerchantSettingsListener listener;
    /**
     * Url of the highlighted merchant; null or empty highlights no row.
     */
    private String selectedUrl;

    public MerchantSettingsAdapter(Context context, List<MerchantSettings> merchants) {
        this.merchants = merchants;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    class MerchantSettingsViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView urlView;
        TextView nameView;
        TextView addButton;
        TextView deleteButton;
        RelativeLayout rootView;

        public MerchantSettingsViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root);
            indexView = (TextView) itemView.findViewById(R.id.idx);
            urlView = (TextView) itemView.findViewById(R.id.tv_merchant_url);
            nameView = (TextView) itemView.findViewById(R.id.tv_merchant_name);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_del);
            addButton = (TextView) itemView.findViewById(R.id.btn_add);
        }
    }

    public MerchantSettingsViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_merchant_settings, parent, false);
        return new MerchantSettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MerchantSettingsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setOnSelectListener(OnMerchantSettingsListener listener) {
        this.listener = listener;
    }

    public void bindItem(MerchantSettingsViewHolder holder, final int position) {
        // Position 0 shows "1." and position 4 shows "5.".
        holder.indexView.setText((position + 1) + ".");
        final MerchantSettings merchant = merchants.get(position);
        String url = merchant.url;
        // This normalized copy is used only for the highlight comparison below.
        if (StringUtils.isEmpty(url)) {
            url = "";
        }
        // Both branches set every view's text and visibility, since a recycled holder may have
        // shown the other kind of slot.
        if (StringUtils.isEmpty(merchant.url)) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.urlView.setText("");
            holder.nameView.setText("");
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.urlView.setText(merchant.url);
            holder.nameView.setText(merchant.username);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMerchantDeleted(position, merchant);
                }
            }
        });

        // An empty selectedUrl highlights nothing. Otherwise the match ignores case, so a
        // selectedUrl of ABC highlights a row whose url is abc. Empty slots are never highlighted,
        // because their normalized url is "" and an empty selectedUrl is ruled out first.
        boolean selected = !StringUtils.isEmpty(selectedUrl) && selectedUrl.equalsIgnoreCase(url);
        int color = selected ? R.color.themeColor : R.color.kTextColor;
        holder.urlView.setTextColor(context.getResources().getColor(color));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMerchantSelected(position, merchant);
                }
            }
        });
    }

    public void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
        notifyDataSetChanged();
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    /**
     * Removing an item shifts the positions captured by click listeners; the full notify rebinds
     * all rows so each listener gets its new position.
     */
    public void removeItem(int idx) {
        merchants.remove(idx);
        notifyDataSetChanged();
    }

    public interface OnMerchantSettingsListener {
        void onMerchantSelected(int position, MerchantSettings bean);
        void onMerchantDeleted(int position, MerchantSettings bean);
    }
}
