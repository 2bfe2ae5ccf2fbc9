/*
 * Lets the user pick a mall zone from a MallZonesFragment and confirm it with the right-hand title
 * text. Confirming saves the zone's code and name to global preferences. It then either opens
 * MallStoresActivity (actionType 0, the default) or returns the pair to the caller as a result
 * (actionType 1), and the screen closes whichever path runs. An incoming mallZoneCode is passed to
 * the fragment so that zone starts out selected.
 */
package com.brivofen.oyou.ui.shop;

import android.content.Intent;
import android.view.View;

import com.brivofen.api.bean.mallStore.MallZone;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.fragment.MallZonesFragment;
import com.brivofen.ptutu.global.KFTApplication;

public class MallZonesActivity extends TitleBaseActivity {
    MallZonesFragment mallZonesFragment;
    /**
     * Read from the "actionType" extra; stays 0 when the extra or the intent is missing.
     */
    private int actionType = 0;
    private String initialZoneCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_zones;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if(intent != null){
            actionType = intent.getIntExtra("actionType", 0);
            initialZoneCode = intent.getStringExtra("mallZoneCode");
        }
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.confirm);
        tvRight.setTextColor(getResources().getColor(R.color.themeColor));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection nothing is saved and no result is set, yet the screen still
                // closes, so a caller waiting for a result gets RESULT_CANCELED.
                MallZone mallZone = mallZonesFragment.getSelectedZone();
                if(mallZone != null){
                    // Written for every actionType before branching, so returning a result also
                    // changes the zone that MallStoresActivity reads.
                    KFTApplication.getInstance().getGlobalPrefs()
                            .put("mallZoneCode", mallZone.code)
                            .put("mallZoneName", mallZone.name)
                            .commit();
                    if(actionType == 0){
//                      跳转门店列表
                        UIHelper.jumpActivity(activity, MallStoresActivity.class);
                    }else if(actionType == 1){
//                        返回带商场区域CODE、名字
                        Intent intent = new Intent();
                        intent.putExtra("mallZoneName", mallZone.name);
                        // The extras use the same keys as the preferences and the incoming intent,
                        // so a caller can pass mallZoneCode back when reopening this screen.
                        intent.putExtra("mallZoneCode", mallZone.code);
                        setResult(RESULT_OK, intent);
                    }
                }
                terminate(null);
            }
        });
        mallZonesFragment = MallZonesFragment.newInstance();
        // show the zone list in the container
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mallZonesFragment).commit();
        mallZonesFragment.setUserVisibleHint(true);
        // Called right after the asynchronous commit, so the fragment gets the preselected code
        // before it is attached; the code is null when the extra is absent.
        mallZonesFragment.setSelectedCode(initialZoneCode);
    }

    @Override
    public int getTitleText() {
        return R.string.select_mall_zone;
    }
}
