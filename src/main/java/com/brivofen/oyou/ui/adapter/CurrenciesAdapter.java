/*
 * Lists currency settings in a RecyclerView, labels each with its exchange rate, and highlights
 * the one whose entity type matches selectedType. Selection is tracked by type string rather than
 * position, compared case-insensitively. A row tap or a call to setSelectedType updates it and
 * rebinds every row, and a tap also reports the tapped settings to the optional listener.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.oyou.R;

import java.util.List;

/**
 * 货币切换适配器
 *
 */
public class CurrenciesAdapter extends RecyclerView.Adapter {
    private List<CurrencySettings> currencies;
    private Context context;
    private OnCurrencySelectListener listener;
    /**
     * Starts at the base currency type, so before any tap the row typed BaseCurrencyID, in any
     * case, is highlighted.
     */
    public String selectedType = "BaseCurrencyID";
    public CurrenciesAdapter(Context context, List<CurrencySettings> currencies) {
        this.currencies = currencies;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    class CurrencyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public CurrencyViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_currency, parent, false);
        return new CurrencyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CurrencyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setOnSelectListener(OnCurrencySelectListener listener) {
        this.listener = listener;
    }

    public void bindItem(CurrencyViewHolder holder, final int position) {
        final CurrencySettings settings = currencies.get(position);
        String text = settings.entity.name;
        // The base currency's rate is written back into the shared entity as 1, and its label
        // shows no rate. Every other row gets its formatted rate appended in parentheses after the
        // name.
        if ("BaseCurrencyID".equalsIgnoreCase(settings.entity.type)) {
            settings.entity.exchangeRate = 1;
        } else {
            text += String.format("(%s)", NumericFormat.formatDouble(settings.entity.exchangeRate));
        }
        holder.nameView.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped row's type, not its position, so the highlight follows the
                // currency if the list order changes.
                selectedType = settings.entity.type;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCurrencySelected(position, settings);
                }
            }
        });

        // Chosen on every bind, so a recycled holder never keeps a stale highlight colour.
        int color = selectedType.equalsIgnoreCase(settings.entity.type)
                ? R.color.themeColor
                : R.color.kTextColor;
        holder.nameView.setTextColor(context.getResources().getColor(color));
    }

    public void setSelectedType(String type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public interface OnCurrencySelectListener {
        void onCurrencySelected(int position, CurrencySettings bean);
    }
}
