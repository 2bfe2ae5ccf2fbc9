/*
 * Shows selectable languages, each row with an icon, a label and a check mark that is visible only
 * on the selected row. The selection is a position. A tap stores it, rebinds every row and reports
 * the bean to the optional listener, while setSelectedPosition only stores it.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.api.bean.LangBean;
import com.brivofen.oyou.R;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter {
    private List<LangBean> languages;
    private Context context;
    private OnLanguageSelectListener listener;
    /**
     * Starts at 0, so the first language shows the check mark until another position is set or
     * tapped.
     */
    private int selectedPosition = 0;
    public LanguagesAdapter(Context context, List<LangBean> languages) {
        this.languages = languages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iconView;
        ImageView checkView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            iconView = (ImageView) itemView.findViewById(R.id.iv);
            textView = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public LanguageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LanguageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setOnSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    public void bindItem(LanguageViewHolder holder, final int position) {
        final LangBean bean = languages.get(position);
        // IconId is used as a drawable resource id and Text as the label.
        holder.iconView.setImageResource(bean.IconId);
        holder.textView.setText(bean.Text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all rows moves the check mark from the old row to the tapped one
                // before the listener runs.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onLanguageSelected(position, bean);
                }
            }
        });
        // Set on every bind, so a recycled holder never keeps the check mark of a row it showed
        // before.
        holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    /**
     * No notify call is made here, so the new check mark appears only on the next bind. Call this
     * before the list is shown, or follow it with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public interface OnLanguageSelectListener {
        void onLanguageSelected(int position, LangBean bean);
    }
}
