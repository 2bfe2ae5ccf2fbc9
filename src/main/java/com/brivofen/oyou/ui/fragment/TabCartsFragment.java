/*
 * Hosts a cart list child fragment and adds a clear-all action that deletes each cart's store on
 * the server and then wipes the local cart table. initViews attaches the child into
 * R.id.container, routes its cart events to the hosting MainActivity, and wires the clear icon to
 * a confirm dialog. On confirm, one Rx chain reads the logged-in user's carts from DaoHelper and
 * sends their store ids in a batch delete. A delete error is rethrown, so the outer subscriber
 * either reports it or clears the local data and refreshes the child. refresh lets outside callers
 * reload the child list.
 */
package com.brivofen.oyou.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.MainActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TabCartsFragment extends BaseFragment{
    /**
     * Child list fragment, created once and reused when initViews runs again, so its listener and
     * state carry over to a recreated view.
     */
    private CartsFragment cartsFragment;
    /**
     * Holds the batch-delete response written by the inner subscriber's onDataResult; each
     * successful clear overwrites it.
     */
    private ResData<SimpleData> cartResponse;


    public static TabCartsFragment newInstance() {
        TabCartsFragment newFragment = new TabCartsFragment();
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", true);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_carts;
    }

    @Override
    protected void initViews() {

        // A new child gets the cart listener; a reused one has auto refresh switched off before it
        // is attached again.
        if (cartsFragment == null) {
            cartsFragment = CartsFragment.newInstance(new CartsFragment.CartListener() {
                // Both callbacks cast the host to MainActivity, so they throw ClassCastException
                // if this fragment sits in any other activity.
                @Override
                public void onCartsAvailable() {
                    ((MainActivity) getActivity()).uploadPendingCarts();
                }

                @Override
                public void onCartDeleted(Cart cart) {
                    ((MainActivity) getActivity()).clearCartOnServer(cart);
                }
            });
        }else{
            cartsFragment.setAutoRefresh(false);
        }
        // replace runs on every initViews, so a reused child moves into the new container; the
        // commit is asynchronous, and the visible hint is set right after it.
        getChildFragmentManager().beginTransaction().replace(R.id.container, cartsFragment).commit();
        cartsFragment.setUserVisibleHint(true);

        rootView.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty child list stops here with a no-data toast; a null child skips the
                // check and still opens the dialog.
                if (cartsFragment != null && cartsFragment.getItemCount() <= 0) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.no_data));
                    return;
                }

                final CommonDialog dialog = new CommonDialog(getActivity());
                View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_content, null);
                dialog.setCustomView(contentView);
                dialog.setTitleAndMessage(getString(R.string.confirm_clear_cart) + "?", "");
                dialog.setMessageVisibility(View.GONE);
                dialog.show();
                dialog.setCancelEnabled(false);

                dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The visible list is emptied as soon as the user confirms, before any
                        // database or server work starts; onClearResult reloads it.
                        if (cartsFragment != null){
                            cartsFragment.clearList();
                        }
                        dialog.dismiss();

                        // The one-item Observable puts the database read and the request setup
                        // inside the chain composed with RxSchedulers.applySchedulers().
                        rxManager.add(Observable.just("clearCarts").map(new Func1<String, ClearCacheResult>() {
                            @Override
                            public ClearCacheResult call(String query) {

                                StoreApi api = new StoreApi();


                                DaoHelper dbHelper = DaoHelper.getInstance();


                                // Reads the logged-in user's carts from the local database;
                                // because this runs inside map, it runs on whatever thread
                                // applySchedulers gives the chain.
                                List<Cart> carts = dbHelper.getCarts(KFTApplication.getInstance().getLoginUserID(), 0, 999999);
                                List<Long> storeSIds = new ArrayList<>();

                                if (!ListUtils.isEmpty(carts)) {
                                    for (int i = 0; i < carts.size(); i++) {
                                        Cart cart = carts.get(i);
                                        // Adds one id per cart, in list order; two carts of the
                                        // same store put that id in twice.
                                        storeSIds.add(cart.appMallStoreId);
                                    }
                                    // All store ids go out in a single batch request, answered
                                    // before subscribe returns. The chain fails if it fails; its
                                    // response is stored in cartResponse.
                                    Observable observable = api.deleteCartStores(storeSIds);
                                    // One-slot array so the anonymous subscriber can hand the
                                    // error message back to this method, whose locals must be
                                    // effectively final.
                                    final String[] deleteError = new String[1];
                                    final ProgressSubscriber<ResData<SimpleData>> subscriber = new ProgressSubscriber<ResData<SimpleData>>(getActivity()) {
                                        @Override
                                        protected void _onError(String message) {
                                            deleteError[0] = message;
                                        }

                                        @Override
                                        protected void _onNext(ResData<SimpleData> simpleDataResData, int apiCode) {
                                            onDataResult(simpleDataResData, apiCode);
                                        }

                                        protected void onDataResult(ResData<SimpleData> response, int apiCode) {
                                            cartResponse = response;
                                        }
                                    };
                                    observable.subscribe(subscriber);
                                    // Rethrowing turns a failed delete into an error of the outer
                                    // chain, so the local carts stay and the outer _onError shows
                                    // the message.
                                    if (deleteError[0] != null) {
                                        throw new RuntimeException(deleteError[0]);
                                    }
                                }
                                // The emitted value is always null and onClearResult ignores it;
                                // with no local carts no request is made, and the outer chain
                                // still reports success and clears the table.
                                return null;
                            }
                        }).compose(RxSchedulers.applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(getActivity(), getString(R.string.submitting)) {
                            @Override
                            protected void _onError(String message) {
                                // A failure only shows a toast with the message prefixed by err:,
                                // and the list emptied on confirm is not reloaded here.
                                ToastUtil.getInstance().showToast(getActivity(), "err:" + message);
                            }

                            @Override
                            protected void _onNext(ClearCacheResult clearCacheResult, int apiCode) {
                                onClearResult(clearCacheResult, apiCode);

                            }

                            protected void onClearResult(ClearCacheResult response, int apiCode) {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.success));
                                // Local carts are cleared once the outer chain emits, which happens
                                // only after the batch delete succeeds.
                                DaoHelper.getInstance().clearCarts(KFTApplication.getInstance().getLoginUserID());
                                // Refreshing after clearCarts reloads the child from the now empty
                                // local data.
                                if (cartsFragment != null) {
                                    cartsFragment.onRefresh();
                                }
                                dialog.dismiss();
                            }
                        }));


                    }
                });

            }
        });
    }

    /**
     * Public hook for the host to reload the carts; it does nothing until initViews has created
     * the child.
     */
    public void refresh(){
        if ( cartsFragment != null ){
            cartsFragment.onRefresh();
        }
    }
}
