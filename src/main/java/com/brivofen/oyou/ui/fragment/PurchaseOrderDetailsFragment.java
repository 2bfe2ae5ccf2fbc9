/*
 * Lists the lines of one purchase order, fetched through a PurchaseApi built from the given URL
 * and token. Each row shows its index, thumbnail, product number and title, cost, quantity, and an
 * editable unit price. The price can be typed in a dialog or stepped by 1 with the plus and minus
 * buttons. Dialog edits reach the listener's onPriceChanged at once, while button taps are
 * debounced and share one handler. recalculateTotal rewrites every unit price from the cost and a
 * rate. The host reads the edited lines through getDetails and is told about reloads through
 * onItemsChanged.
 */
package com.brivofen.oyou.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivofen.api.PurchaseApi;
import com.brivofen.api.bean.purchase.PurchaseOrderDetail;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.core.widget.refresh.XRecyclerView;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.sale.FeedbackType;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PurchaseOrderDetailsFragment extends BaseListFragment<StoreListPresenter, PurchaseOrderDetail> {
    /**
     * The endpoint URL, token and order id are set by newInstance or setParams and read by
     * createRequest.
     */
    private String url;
    private String token;
    private String poId;
    private String searchWord;

    public static PurchaseOrderDetailsFragment newInstance(String url, String token, String poId) {
        PurchaseOrderDetailsFragment fragment = new PurchaseOrderDetailsFragment();
        fragment.url = url;
        fragment.token = token;
        fragment.poId = poId;
        return fragment;
    }

    /**
     * Shown after the cost price. It stays empty until setCurrencyName is called, and a change
     * appears on the next bind.
     */
    private String currencyName = "";

    // Applies the rate to every purchase price and returns the new total
    public double recalculateTotal(double rate) {
        // Example: poPrice 4.0, rate 1.5 and number 3 set unitPrice to formatDigit(6.0) and add
        // that value times 3 to the total. Returns 0 when the adapter is null or empty. Rows are
        // not redrawn here; refresh does that.
        double total = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                PurchaseOrderDetail detail = adapter.getItem(i);
                adapter.getItem(i).unitPrice = NumericFormat.formatDigit(detail.poPrice * rate);
                total += adapter.getItem(i).unitPrice * adapter.getItem(i).number;
            }
        }
        return total;
    }

    @Override
    public void onDataLoaded(int dataType, Object data) {
        // Tells the listener the rows were replaced; the data argument is not read here.
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
    }

    private Handler handler;
    private Runnable pendingRunnable;

    @Override
    protected void bindItem(final BaseViewHolder holder, final PurchaseOrderDetail item, final int position) {
        holder.setText2(R.id.tvIdx, (position + 1) + ".");
        final ImageView imageView = (ImageView) holder.findView(R.id.image);
        // Each row keeps its Glide target in the image view's tag. Clearing the old target stops a
        // late image for an earlier item from landing in this recycled view.
        Object oldTarget = imageView.getTag(R.id.image);
        if (oldTarget instanceof SimpleTarget)
            Glide.clear((SimpleTarget<?>) oldTarget);
        imageView.setImageResource(R.mipmap.placeholder);
        if (item.product != null && item.product.image != null) {
            SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> target = Glide.with(getActivity())
                    .load(item.product.image.thumbnailStaticUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)})
                    .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            imageView.setImageDrawable(resource);
                        }
                    });
            // The tag is set only when a load starts, so a row without an image keeps the
            // placeholder and no target.
            imageView.setTag(R.id.image, target);
        }
        // Falls back to the bare product number when there is no product or no title.
        String name = item.productNumber;
        if (item.product != null && !StringUtils.isEmpty(item.product.title1))
            name = name + "  " + item.product.title1;
        holder.setText2(R.id.tv_name, name);
        holder.setText2(R.id.tv_costPrice, NumericFormat.formatDouble(item.poPrice) + " " +currencyName)
                .setText2(R.id.tv_number, NumericFormat.formatDouble(item.number));
        final ImageView ivPlus = (ImageView) holder.findView(R.id.iv_plus);
        final ImageView ivMinus = (ImageView) holder.findView(R.id.iv_minus);
        final TextView tv = (TextView) holder.findView(R.id.tv_unitPrice);
        tv.setText(NumericFormat.formatDouble(item.unitPrice));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(getActivity(), true);
                View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_number, null);
                commonDialog.setCustomView(content);
                commonDialog.setIconResource(R.mipmap.dl_edit);
                commonDialog.show();
                commonDialog.setTitleAndMessage(getString(R.string.make_unit_price),
                        getString(R.string.please_enter_unit_price));
                final EditText et = (EditText) content.findViewById(R.id.et_number);
                et.setSelectAllOnFocus(true);
                et.setText(NumericFormat.formatDouble(item.unitPrice));
                commonDialog.setRightButton(getString(R.string.confirm), v1 -> {
                    String num = et.getText().toString();
                    // An empty field counts as 0. Text that does not parse leaves the price
                    // unchanged and skips both the redraw and the listener.
                    if (StringUtils.isEmpty(num))
                        num = "0";
                    try {
                        item.unitPrice = Double.parseDouble(num);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Redraws the list so the row shows the typed price, and notifies the listener
                    // right away without the buttons' delay.
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onPriceChanged();
                    }
                });
            }
        });

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.unitPrice++;
                // Only this row's text is updated, not the whole list, so quick taps do not rebind
                // rows.
                tv.setText(NumericFormat.formatDouble(item.unitPrice));
                SoundPlayer.playSound(FeedbackType.SUCCESS);

                // Debounce: notify the listener 500 ms after the last change
                if (handler == null) {
                    // The handler and runnable are created on the first tap and shared by every
                    // row and both buttons, so any tap restarts one 500 ms wait. For example,
                    // three taps 200 ms apart give a single onPriceChanged about 500 ms after the
                    // third.
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPriceChanged();
                            }
                        }
                    };
                }
                // Dropping the pending call before posting again is what merges rapid taps into
                // one notification.
                if (pendingRunnable != null)
                    handler.removeCallbacks(pendingRunnable);
                handler.postDelayed(pendingRunnable, 500);
            }
        });
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the plus button with a different sound and uses the same shared handler
                // and runnable.
                item.unitPrice--;
                tv.setText(NumericFormat.formatDouble(item.unitPrice));
                SoundPlayer.playSound(FeedbackType.MINUS);

                if (handler == null) {
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPriceChanged();
                            }
                        }
                    };
                }
                if (pendingRunnable != null)
                    handler.removeCallbacks(pendingRunnable);
                handler.postDelayed(pendingRunnable, 500);
            }
        });
    }

    public void setListener(OnPriceChangeListener listener) {
        this.listener = listener;
    }

    private OnPriceChangeListener listener;

    public interface OnPriceChangeListener {
        void onPriceChanged();

        void onItemsChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_purchase_order_detail;
    }

    @Override
    protected Observable createRequest() {
        presenter.setDataType(7);
        ReqPurchaseOrder req = new ReqPurchaseOrder();
        req.url = url;
        req.token = token;
        req.poId = poId;
        // With this limit and load-more turned off in initLayoutManager, one page is meant to hold
        // the whole order; page 0 starts at offset 0.
        req.limit = 9999;
        req.offset = pageNumber * req.limit;
        req.searchWord = searchWord;
        // The request goes straight to PurchaseApi rather than through the presenter.
        return new PurchaseApi(req.url, req.token).getPurchaseOrderDetails(req);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        getRecyclerView().addItemDecoration(new ColorDividerItemDecoration(getResources().getColor(R.color.kLineColor), 1));
        getRecyclerView().setLoadingMoreEnabled(false);
    }

    /**
     * Redraws rows from the current item objects, for example after recalculateTotal changed their
     * unit prices.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's list, whose items carry any edited unit prices, or a new empty list
     * before the adapter exists.
     */
    public List<PurchaseOrderDetail> getDetails() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    /**
     * The new endpoint and order id reach the next createRequest. Before the recycler view exists,
     * the refresh call is skipped.
     */
    public void setParams(String url, String token, String pvId) {
        this.url = url;
        this.token = token;
        this.poId = pvId;
        XRecyclerView rv = getRecyclerView();
        if (rv != null)
            rv.setRefreshingMoveDelta(true);
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    @Override
    public void onDataCount(int count) {

        // Decides from the adapter's row count rather than count, the same way as the orders list.
        if (adapter == null || adapter.getItemCount() <= 0){
            showNoDataImage(R.mipmap.empty_box, true);
        }
    }
}
