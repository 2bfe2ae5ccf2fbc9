/*
 * Runs a bottom bar of five tabs (home, category, cart, order, settings) with indices 0 to 4 in
 * that order. A click marks that tab's icon and text as selected and reports its index to an
 * OnTabSelectedListener. The listener comes from the setter or, failing that, from the hosting
 * activity when it implements the interface. initViews clicks the home tab, so index 0 is selected
 * and reported at start. The category tab is refused with a toast while no store URL is set.
 */
package com.brivofen.oyou.ui.fragment;

import android.view.View;

import com.brivofen.core.BaseFragment;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.global.KFTApplication;

import java.util.ArrayList;
import java.util.List;

public class TabBarFragment extends BaseFragment implements View.OnClickListener {

    private List<View> tabViews;
    private int selectedIndex = 0;

    private TabBarFragment.OnTabSelectedListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_bar;
    }

    @Override
    protected void initViews() {
        tabViews = new ArrayList<>();
        tabViews.add(rootView.findViewById(R.id.tab_home));
        tabViews.add(rootView.findViewById(R.id.tab_category));
        tabViews.add(rootView.findViewById(R.id.tab_shoppingcart));
        tabViews.add(rootView.findViewById(R.id.tab_order));
        tabViews.add(rootView.findViewById(R.id.tab_settings));

        tabViews.get(0).setOnClickListener(this);
        tabViews.get(1).setOnClickListener(this);
        tabViews.get(2).setOnClickListener(this);
        tabViews.get(3).setOnClickListener(this);
        tabViews.get(4).setOnClickListener(this);
        // The activity is used only when no listener was set earlier through
        // setOnTabSelectedListener.
        if (listener == null && getActivity() instanceof TabBarFragment.OnTabSelectedListener) {
            listener = (TabBarFragment.OnTabSelectedListener) getActivity();
        }
        // performClick goes through onClick, so the listener resolved above is told about index 0.
        tabViews.get(0).performClick();
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                updateTabSelection(0);
                if (listener != null) {
                    listener.onTabSelected(0);
                }
                break;
            case R.id.tab_category:
                // Without a store URL the click stops here, leaving the current selection
                // unchanged and the listener uncalled.
                if(StringUtils.isEmpty(KFTApplication.getInstance().getStoreUrl())){
                    ToastUtil.getInstance().showToast(getActivity(),getString(R.string.must_have_choose_shop));
                    return;
                }
                updateTabSelection(1);
                if (listener != null) {
                    listener.onTabSelected(1);
                }
                break;
            case R.id.tab_shoppingcart:
                updateTabSelection(2);
                if (listener != null) {
                    listener.onTabSelected(2);
                }
                break;
            case R.id.tab_order:
                updateTabSelection(3);
                if (listener != null) {
                    listener.onTabSelected(3);
                }
                break;
            case R.id.tab_settings:
                updateTabSelection(4);
                if (listener != null) {
                    listener.onTabSelected(4);
                }
                break;
        }
    }

    /**
     * Clears the selected state on every tab's icon and text, then sets it on the chosen tab;
     * index must be between 0 and 4.
     */
    private void updateTabSelection(int index){
        for(int i=0; i<tabViews.size(); i++){
            tabViews.get(i).findViewById(R.id.tab_icon).setSelected(false);
            tabViews.get(i).findViewById(R.id.tab_text).setSelected(false);
        }
        tabViews.get(index).findViewById(R.id.tab_icon).setSelected(true);
        tabViews.get(index).findViewById(R.id.tab_text).setSelected(true);
    }



    public void setOnTabSelectedListener(TabBarFragment.OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }

}
