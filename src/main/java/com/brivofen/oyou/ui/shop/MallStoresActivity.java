/*
 * Shows the stores of the mall zone saved in global preferences, which MallZonesActivity writes
 * when a zone is confirmed. initViews warns when offline but still builds the list. It titles the
 * screen with the zone code followed directly by its name, and puts a MallStoresFragment for that
 * code into the container.
 */
package com.brivofen.oyou.ui.shop;

import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.fragment.MallStoresFragment;
import com.brivofen.ptutu.global.KFTApplication;

public class MallStoresActivity extends TitleBaseActivity {
    private MallStoresFragment mallStoresFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (!KFTApplication.getInstance().hasNetwork()) {
            showToastById(R.string.no_network);
        }
        SharePreferenceUtils prefs = KFTApplication.getInstance().getGlobalPrefs();
        // With nothing saved, both values are empty, which gives an empty title and a fragment
        // with an empty zone code.
        String mallZoneCode = prefs.getString("mallZoneCode", "");
        String mallZoneName = prefs.getString("mallZoneName", "");

        tvRight.setText(R.string.confirm);
        // Overwrites the title text; for example, code "A1" and name "North" show as "A1North".
        tvTitle.setText(mallZoneCode + mallZoneName);
        mallStoresFragment = MallStoresFragment.newInstance(mallZoneCode, "", "");
        // show the store list in the container
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mallStoresFragment).commit();
        mallStoresFragment.setUserVisibleHint(true);
    }

    @Override
    public int getTitleText() {
        return R.string.select_mall_zone;
    }
}
