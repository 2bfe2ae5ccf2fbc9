/*
 * Shows a list of order lines passed in by the host and lets the user edit each line's unit price,
 * either in a dialog or with plus and minus steps of 1. createRequest wraps the in-memory list in
 * a ResData response, so the base list class loads it as if it came from a request, and
 * onDataLoaded then tells the listener. applyExchangeRate rewrites every row's unit price from its
 * soPrice and returns the new order total. Price edits reach the host through onPriceChanged:
 * dialog edits report at once, while plus and minus taps share one delayed task so that a burst of
 * taps gives a single call.
 */
package com.brivofen.oyou.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivofen.api.bean.purchase.AppUserOrderDetail;
import com.brivofen.api.bean.rep.AppUserOrderDetailsData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class AppUserOrderDetailsFragment extends BaseListFragment<StoreListPresenter, AppUserOrderDetail> {
    /**
     * Same reference given to newInstance or setOrderDetails; createRequest reads its size, so it
     * must be non-null before the first load.
     */
    private List<AppUserOrderDetail> orderDetails;
    private OrderDetailsListener listener;

    public interface OrderDetailsListener {
        public void onDataChanged();

        public void onPriceChanged();
    }

    /**
     * Appended after each row's soPrice with a space between; setCurrency does not redraw rows, so
     * a change shows only when rows are next bound.
     */
    private String currency = "";

    /**
     * Keeps the caller's list reference without copying it; the list is read later, when the base
     * class calls createRequest.
     */
    public static AppUserOrderDetailsFragment newInstance(List<AppUserOrderDetail> orderDetails) {
        AppUserOrderDetailsFragment fragment = new AppUserOrderDetailsFragment();
        fragment.orderDetails = orderDetails;
        return fragment;
    }

    /**
     * For each row, sets unitPrice to soPrice times the rate after NumericFormat.formatDigit, then
     * adds unitPrice times number to the total. For example, soPrice 10, rate 0.5 and number 3 add
     * 15 if formatDigit keeps 5. Returns 0 when there is no adapter or no rows, and does not
     * redraw; call refresh for that.
     */
    public double applyExchangeRate(double exchangeRate) {
        double price = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.getItem(i).unitPrice = NumericFormat.formatDigit(adapter
                        .getItem(i).soPrice * exchangeRate);
                // The total uses the formatted unitPrice, so it matches the figures shown in the
                // rows rather than the unrounded product.
                price += adapter.getItem(i).unitPrice * adapter.getItem(i).number;
            }
        }
        return price;
    }

    @Override
    public void onDataLoaded(int index, Object data) {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {

    }
    
    // debounces price change notifications from the plus/minus buttons
    private Handler handler;
    /**
     * Both fields are created on the first plus or minus tap and shared by every row, so a tap on
     * any row cancels the call that is still pending.
     */
    private Runnable refreshTask;

    @Override
    protected void convertItemAt(BaseViewHolder holder, final AppUserOrderDetail item, int position) {
        holder.setText2(R.id.tvIdx, (position + 1) + ".");
        final ImageView image = (ImageView) holder.findView(R.id.image);
        // Cancels any Glide load still aimed at this recycled view before the placeholder is set,
        // so an older row's image cannot land here.
        Glide.clear(image);
        image.setImageResource(R.mipmap.placeholder);
        if (item.product != null && item.product.image != null) {
            Glide.with(getActivity()).load(item.product.image.thumbnailStaticUrl)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.placeholder)
                    .into(image);
        }
        // Stays empty when the line has no product.
        String name = "";
        if(item.product != null) {
            name = item.product.productNumber;
            // Prefix is added only if the number doesn't already start with it; for example,
            // prefix "A", number "102" and title "Shirt" give "A102  Shirt".
            if(!StringUtils.isEmpty(productNumberPrefix)) {
                if(!name.startsWith(productNumberPrefix)){
                    name = productNumberPrefix + name;
                }
            }
            if(!StringUtils.isEmpty(item.product.title1)) {
                name += "  " + item.product.title1;
            }
        }
        holder.setText2(R.id.tv_name, name);
        holder.setText2(R.id.tv_costPrice, NumericFormat.formatDouble(item.soPrice) + " " + currency).setText2(R.id.tv_number,
                NumericFormat.formatDouble(item.number));
        ImageView imgPlus = (ImageView) holder.findView(R.id.iv_plus);
        ImageView imgMinus = (ImageView) holder.findView(R.id.iv_minus);
        final TextView tv_unitPrice = (TextView) holder.findView(R.id.tv_unitPrice);
        // Tapping the unit price opens an edit dialog seeded with the current value, with the text
        // selected on focus.
        tv_unitPrice.setText(NumericFormat.formatDouble(item.unitPrice));
        tv_unitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(getActivity(), true);
                View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_number, null);
                dialog.setCustomView(contentView);
                dialog.setIconResource(R.mipmap.dl_edit);
                dialog.show();
                dialog.setTitleAndMessage(getString(R.string.make_unit_price), getString(R.string.please_enter_unit_price));
                final EditText et_number = (EditText) contentView.findViewById(R.id.et_number);
                et_number.setSelectAllOnFocus(true);
                et_number.setText(NumericFormat.formatDouble(item.unitPrice));
                dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String number = et_number.getText().toString();
                        // Blank input counts as 0; text that won't parse returns early, leaving
                        // the price unchanged and the listener not called.
                        if (StringUtils.isEmpty(number)) {
                            number = "0";
                        }
                        try {
                            item.unitPrice = Double.parseDouble(number);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Redraws every row because this row's text view is not updated directly;
                        // the host is then told at once, with no delay.
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onPriceChanged();
                        }
                    }
                });
            }
        });
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the price by 1 and updates only this row's text, without rebinding
                // through the adapter.
                item.unitPrice += 1;
                tv_unitPrice.setText(NumericFormat.formatDouble(item.unitPrice));
                if(handler == null){
                    handler = new Handler();
                    refreshTask = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPriceChanged();
                            }
                        }
                    };
                }
                // Removing the pending task first means three taps within 500 ms give one
                // onPriceChanged, 500 ms after the last tap.
                if(refreshTask != null){
                    handler.removeCallbacks(refreshTask);
                }
                handler.postDelayed(refreshTask,500);
            }
        });
        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the price by 1; there is no lower bound here, so 0.5 becomes -0.5.
                item.unitPrice -= 1;
                tv_unitPrice.setText(NumericFormat.formatDouble(item.unitPrice));
                if(handler == null){
                    handler = new Handler();
                    refreshTask = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPriceChanged();
                            }
                        }
                    };
                }
                // Same debounce as the plus button, sharing the same task and handler.
                if(refreshTask != null){
                    handler.removeCallbacks(refreshTask);
                }
                handler.postDelayed(refreshTask,500);
            }
        });
    }

    public void setListener(OrderDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_purchase_order_detail;
    }

    @Override
    protected Observable createRequest() {
        presenter.setDataType(8);
        // Emits one response built from the local list, with recordCount equal to its size; no
        // network is involved.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ResData<AppUserOrderDetailsData> resData = new ResData<>();
                AppUserOrderDetailsData data = new AppUserOrderDetailsData();
                data.records = orderDetails;
                data.recordCount = data.records.size();
                resData.data = data;
                subscriber.onNext(resData);
            }
        });
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // A 1-pixel divider between rows; loading more is off because the whole list is supplied
        // at once.
        getRecyclerView().addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));
        getRecyclerView().setLoadingMoreEnabled(false);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Before the adapter exists this returns a fresh empty list, so changes made to it reach
     * nothing.
     */
    public List<AppUserOrderDetail> getOrderDetails() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    private String productNumberPrefix;
    /**
     * Redraws so that every row's name is rebuilt with the new prefix.
     */
    public void setProductNumberPrefix(String productNumberPrefix) {
        this.productNumberPrefix = productNumberPrefix;
        refresh();
    }
    
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Pushes the list to the adapter if one exists; otherwise the next createRequest picks it up.
     */
    public void setOrderDetails(List<AppUserOrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
        if(adapter != null){
            adapter.setData(this.orderDetails);
        }
    }
}
