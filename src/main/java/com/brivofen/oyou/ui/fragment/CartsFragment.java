/*
 * Shows the logged-in user's shopping carts, one row per store, as a list. The list is loaded
 * through the presenter in a single oversized page. Tapping a row marks that store as current and
 * opens the cart details screen. Rows can be deleted in two ways: swiping reveals a button that
 * removes the cart only from the local database, and a long press asks for confirmation and then
 * deletes the store's cart on the server before removing it locally. CartListener tells the host
 * when carts exist and when a row was deleted.
 */
package com.brivofen.oyou.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.rep.CartsData;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.req.ReqCart;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.CartDetailsActivity1;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.brivofen.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Row type is Cart; the presenter builds the request in createRequest and the base list drives
 * paging and binding.
 */
public class CartsFragment extends BaseListFragment<StoreListPresenter, Cart> {
    /**
     * When false, this fragment starts the refresh spinner itself in onRefresh and stops it in
     * onDataLoaded; when true it leaves the spinner alone.
     */
    public boolean autoRefresh = true;
    private CartListener listener;
    private int loginUserId;
    /**
     * Store URL of the row drawn with the check mark; it starts as the application's store URL and
     * is replaced by the last tapped cart's URL.
     */
    private String storeUrl;
    private String unitLabel;

    /**
     * Runs with the server response and fires onCartsAvailable only when recordCount is above
     * zero; a null response only stops the spinner.
     */
    @Override
    public void onDataLoaded(int reqType, Object newData) {
        if (!autoRefresh) {
            getRecyclerView().refreshComplete();
        }
        if (newData != null) {
            ResData<CartsData> resData = (ResData<CartsData>) newData;
            if (resData.data.recordCount > 0) {
                if (listener != null) {
                    listener.onCartsAvailable();
                }
            }
        }


    }

    /**
     * The store URL, user id and unit label are read from the application once, here, so a
     * fragment keeps the values it was created with.
     */
    public static CartsFragment newInstance(CartListener listener) {
        CartsFragment fragment = new CartsFragment();
        fragment.storeUrl = KFTApplication.getInstance().getStoreUrl();
        fragment.loginUserId = KFTApplication.getInstance().getLoginUserID();
        fragment.listener = listener;
        // Unit text appended after each row's quantity; it is empty when the preference is unset.
        fragment.unitLabel = KFTApplication.getInstance().getAppStorePrefs().getString("appUnitUnit", "");
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onItemClick(View view, int position) {
        final Cart cart = adapter.getItem(position);

        // Moving storeUrl and rebinding makes convertItemAt move the check mark to the tapped row
        // before the details screen opens.
        storeUrl = cart.storeUrl;
        adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putLong("cartId", cart.ID);
        bundle.putString("fromType", "cartList");
        UIHelper.jumpActivityWithBundle(getActivity(), CartDetailsActivity1.class, bundle);
    }

    /**
     * Views are recycled, so every visible field is reset here, including the store image
     * placeholder and the check mark's visibility.
     */
    @Override
    protected void convertItemAt(BaseViewHolder helper, final Cart item, final int position) {
        helper.setText2(R.id.tv_store_name, item.storeName)
                .setText2(R.id.tv_total, NumericFormat.addThousandSeparator(NumericFormat.formatDouble(item.sumTotalPrice)) + item.currencyName);

        ImageView iv_store = (ImageView) helper.findView(R.id.iv_store);
        // The placeholder is set before the async load so a recycled row never shows the previous
        // store's logo.
        iv_store.setImageResource(R.mipmap.placeholder_shop);

        if (!StringUtils.isEmpty(item.storeLogoUrl)) {
            Glide.with(getActivity()).load
                    (item.storeLogoUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)})
                    .placeholder(R.mipmap.placeholder_shop)
                    .error(R.mipmap.placeholder_shop)
                    .into(iv_store);
        }

        TextView tv_quantity = (TextView) helper.findView(R.id.tv_quantity);
        String quantityStr = NumericFormat.formatDouble(item.sumNumber) + unitLabel;
        // When the cart's sale package is not the base unit, the package count is appended. For
        // example, 24 base units in 2 boxes gives the formatted 24 plus unitLabel, followed by 【2
        // box】.
        if (!item.defaultSalePackageUnit.equalsIgnoreCase(PackUnit.Unit.getLabel())) {
            quantityStr += String.format("【%s %s】",
                    NumericFormat.formatDouble(item.sumPackingNumber), item.defaultSalePackageUnit);
        }
        tv_quantity.setText(quantityStr);

        ImageView iv_check = (ImageView) helper.findView(R.id.iv_check);
        // The comparison ignores case, and an empty storeUrl hides the check on every row.
        if (!StringUtils.isEmpty(storeUrl) && storeUrl.equalsIgnoreCase(item.storeUrl)) {
            iv_check.setVisibility(View.VISIBLE);
        } else {
            iv_check.setVisibility(View.GONE);
        }

        SwipeItemLayout swipe = (SwipeItemLayout) helper.findView(R.id.swipe);
        // Swipe delete only touches the local database and this list. It drops the entry at the
        // position captured when the row was bound.
        helper.findView(R.id.delete).setOnClickListener(c -> {
            swipe.close();
            DaoHelper.getInstance().removeCart(item, true);
            adapter.getData().remove(position);
            if (listener != null) {
                listener.onCartDeleted(item);
            }
            adapter.notifyDataSetChanged();
        });

        helper.findView(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });
    }

    @Override
    public void onRefresh() {
        showNoDataImage(R.mipmap.empty_box, true);
        if (!autoRefresh) {
            getRecyclerView().setRefreshing(true);
        }
        super.onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_cart;
    }

    @Override
    protected Observable createRequest() {
        // The presenter's data type is set to 1 before the cart request is built.
        presenter.setDataType(1);
        ReqCart req = new ReqCart();
        // With this limit one page holds every cart, and the offset follows pageNumber: page 0
        // starts at 0, page 1 at 999999.
        req.limit = 999999;
        req.offset = pageNumber * req.limit;
        req.appUserId = loginUserId;
        return presenter.getCarts(req);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // Without this touch listener the swipe rows would not open to reveal their delete button.
        getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        hideNoDataText(getString(R.string.no_goods_go_add));
    }

    public int getItemCount() {
        // Returns 0 when the adapter has not been created yet, for example before the view exists.
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    @Override
    protected void onItemLongClick(View view, final int position) {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCustomView(getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_content, null));
        dialog.setTitleAndMessage(getString(R.string.delete_cart),
                getString(R.string.confirm_delete));
        // 8 is the value of View.GONE, so the dialog is shown without its icon.
        dialog.setIconVisibility(8);
        dialog.show();
        // Auto-dismiss is off, so the dialog stays open after a failed delete and is closed only
        // in the success branch below.
        dialog.setAutoDismiss(false);
        dialog.setRightButton(getString(R.string.confirm), v -> {
            try {
                final Cart cart = adapter.getItem(position);
                List<Long> storeIds = new ArrayList<>();
                // The server deletes by store, so the request carries a list holding just this
                // cart's appMallStoreId.
                storeIds.add(cart.appMallStoreId);
                StoreApi api = new StoreApi();
                rxManager.add(api.deleteCartStores(storeIds).compose(RxSchedulers.<ResData<SimpleData>>applySchedulers())
                        .subscribe(new ProgressSubscriber<ResData<SimpleData>>(getActivity(), getString(R.string.deleting)) {
                            @Override
                            protected void _onNext(ResData<SimpleData> result, int behavior) {
                                handleResult(result, behavior);
                            }

                            @Override
                            protected void _onError(String message) {
                                ToastUtil.getInstance().showToast(CartsFragment.this.getActivity(), "err:" + message);
                            }

                            protected void handleResult(ResData<SimpleData> result, int behavior) {
                                // Only error code 0 counts as success; any other code is shown as
                                // a toast in the same way as a transport error.
                                if (result.error.code == 0) {
                                    ToastUtil.getInstance().showToast(CartsFragment.this.getActivity(), CartsFragment.this.getString(R.string.success));
                                    DaoHelper.getInstance().removeCart(cart, true);
                                    adapter.getData().remove(position);
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    _onError(result.error.message);
                                }
                            }
                        }));
            } catch (Exception e) {

            }
        });


    }

    /**
     * Call this before the first refresh to choose who controls the spinner.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * The host implements this to react when carts are present and when a swipe delete removes
     * one.
     */
    public interface CartListener {
        public void onCartsAvailable();

        public void onCartDeleted(Cart cart);
    }
}
