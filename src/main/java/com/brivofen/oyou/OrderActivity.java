/*
 * Lists the user's orders in an OrderFragment, with a row of four status tabs above it and an
 * optional search bar for an order number. Tapping a tab calls filterByStatus with the tab's
 * status value, and submitting the search text calls search. The fragment reports empty results so
 * the activity can swap the container for an empty view. initViews builds everything once; the
 * fragment is created last and starts with the All status, which matches the first tab.
 */
package com.brivofen.oyou;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.adapter.NavBarAdapter;
import com.brivofen.oyou.bean.NavBar;
import com.brivofen.oyou.fragment.OrderFragment;
import com.brivofen.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.search_bar)
    FrameLayout searchBar;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_nav)
    RecyclerView rvNav;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    OrderFragment orderFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.my_order);

        etSearch.setHint(R.string.order_no);

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminate(v);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                UIHelper.showSystemKeyBoard(etSearch);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the text and hides the keyboard but does not call
                // orderFragment.search, so no new query reaches the fragment.
                searchBar.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                UIHelper.hideSystemKeyBoard(etSearch);
            }
        });
        etSearch.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String value) {
                UIHelper.hideSystemKeyBoard(etSearch);
                // There is no null check here: this relies on orderFragment being assigned further
                // down in initViews before the user can submit text.
                orderFragment.search(value);
            }
        });

        // The second argument of each NavBar is the value later handed to filterByStatus; for
        // example, the NotPaid tab filters with NotPaid. The third argument is 0 for all four
        // tabs.
        List<NavBar> navBarList = new ArrayList<>();
        navBarList.add(new NavBar(getString(R.string.order_all), "All", 0));
        navBarList.add(new NavBar(getString(R.string.order_wait_pay), "NotPaid", 0));
        navBarList.add(new NavBar(getString(R.string.order_wait_ship), "NotShipped", 0));
        navBarList.add(new NavBar(getString(R.string.order_finish), "Finished", 0));

        NavBarAdapter navBarAdapter = new NavBarAdapter(activity, navBarList);
        navBarAdapter.setListener(new NavBarAdapter.NavBarSelectListener() {
            @Override
            public void onItemSelected(int position, NavBar navBar) {
                // Guards against a tab selection arriving before orderFragment is assigned.
                if (null != orderFragment) {
                    orderFragment.filterByStatus(navBar.value);
                }
            }
        });
        rvNav.setAdapter(navBarAdapter);


        orderFragment = OrderFragment.newInstance("All");
        orderFragment.setListener(new OrderFragment.OrderFilterListener() {
            @Override
            public void onEmptyStateChanged(boolean empty) {
                // The empty view and the fragment container are always shown opposite each other.
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                container.setVisibility(empty ? View.GONE : View.VISIBLE);

            }
        });
        orderFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, orderFragment).commit();

    }
}
