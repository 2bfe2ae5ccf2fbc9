/*
 * Hosts an orders list child fragment and feeds it two filters: a search word from the text field
 * or the search icon, and a one-day date range picked with a DatePickerDialog. The picked date is
 * kept in fields, so reopening the picker starts from the last choice. The close icon clears the
 * range. refresh and refreshOrders both just reload the child.
 */
package com.brivofen.oyou.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.calc.EnterKeyListener;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;

import java.util.Calendar;

public class TabOrdersFragment extends BaseFragment{
    private OrdersFragment ordersFragment;
    EditText searchEdit;
    TextView dateText;
    ImageView closeIcon;
    /**
     * Date the picker opens on; month is zero-based, as in Calendar and DatePicker.
     */
    private int year, month, dayOfMonth;

    public static TabOrdersFragment newInstance() {
        TabOrdersFragment newFragment = new TabOrdersFragment();
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", true);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_order;
    }

    @Override
    protected void initViews() {
        // Each initViews call resets the picker date to today, dropping an earlier pick.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // The child is created once and attached again on later calls.
        if (ordersFragment == null){
            ordersFragment = OrdersFragment.newInstance();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.container, ordersFragment).commit();
        ordersFragment.setUserVisibleHint(true);

        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        // The keyboard's enter action sends the typed text as the search word and hides the
        // keyboard; the search icon below does the same.
        searchEdit.setOnEditorActionListener(new EnterKeyListener() {
            @Override
            protected void onTextSubmitted(String text) {
                if ( ordersFragment != null ){
                    ordersFragment.setSearchWord(text);
                }

                UIHelper.hideSystemKeyBoard(searchEdit);
            }
        });

        rootView.findViewById(R.id.iv_search).setOnClickListener(v -> {
            if ( ordersFragment != null ){
                ordersFragment.setSearchWord(searchEdit.getText().toString());
            }
            UIHelper.hideSystemKeyBoard(searchEdit);
        });

        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
        // No date filter is set at start, so the clear icon stays hidden until a date is picked.
        closeIcon.setVisibility(View.GONE);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeIcon.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                if ( ordersFragment != null ){
                    // Empty strings for both bounds clear the date filter.
                    ordersFragment.setDateRange("", "");
                }
            }
        });

        rootView.findViewById(R.id.ll_date).setOnClickListener(v ->
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The parameters shadow the fields, so year and dayOfMonth need
                        // TabOrdersFragment.this; month needs no prefix because its parameter is
                        // named monthOfYear.
                        TabOrdersFragment.this.year = year;
                        month = monthOfYear;
                        TabOrdersFragment.this.dayOfMonth = dayOfMonth;
                        // monthOfYear is zero-based, so the third month arrives as 2 and is
                        // written as 3, giving year-3-5 for its fifth day. The parse and format
                        // round trip then writes that date with the yyyy-MM-dd pattern.
                        String datestr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        String dateStr = DateUtil.date2Str(DateUtil.str2Date(datestr, "yyyy-MM-dd"), "yyyy-MM-dd");
                        dateText.setText(dateStr);

                        if ( ordersFragment != null ){
                            // The range spans the whole picked day, from its first second to its
                            // last.
                            ordersFragment.setDateRange(dateStr + " 00:00:00", dateStr + " 23:59:59");
                        }

                        closeIcon.setVisibility(View.VISIBLE);
                        dateText.setVisibility(View.VISIBLE);
                    }
                }, year, month, dayOfMonth).show());

    }

    @Override
    protected void lazyLoadData() {

    }

    public void refresh(){
        if (ordersFragment != null ){
            ordersFragment.onRefresh();
        }
    }

    /**
     * Same as refresh: it reloads the child when the child exists.
     */
    public void refreshOrders(){
        if ( ordersFragment != null ) {
            ordersFragment.onRefresh();
        }
    }
}
