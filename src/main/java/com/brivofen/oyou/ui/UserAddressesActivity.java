/*
 * Shows the user's saved addresses in a fragment and lets the user pick one, edit one or add one.
 * A chosen address goes back to the caller through setResult under the "userAddress" extra.
 * initViews reads "userAddressId" and "addNew" from the launching intent and places the fragment
 * with that id preselected. It then wires three entry points: the fragment's edit callback, which
 * uses request code 1; the bottom button; and the title bar's right text, which uses
 * addRequestCode. onActivityResult either refreshes the list after an edit or passes a newly added
 * address straight back and closes.
 */
package com.brivofen.oyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.core.util.UIHelper;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.fragment.UserAddressesFragment;

public class UserAddressesActivity extends TitleBaseActivity {

    /**
     * When true, the bottom button reads "add address" and opens the editor instead of confirming
     * a selection. It stays false when the intent is null or lacks the extra.
     */
    private boolean addNew;
    /**
     * Id of the address to preselect in the fragment, or 0 when the intent gives none.
     */
    private long userAddressId;
    UserAddressesFragment addressesFragment;
    /**
     * Kept distinct from the 1 used for edits so onActivityResult can tell a new address from an
     * edited one.
     */
    private int addRequestCode = 2;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_addresses;
    }


    @Override
    public int getTitleText() {
        return R.string.wd_user_address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK fall through and change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // An edit changed the stored list, so the fragment reloads it.
                addressesFragment.onRefresh();
            } else if (requestCode == addRequestCode) {
                // 新添加的地址直接返回给调用方
                UserAddress address = (UserAddress) data.getSerializableExtra("userAddress");

                Intent intent = new Intent();
                intent.putExtra("userAddress", address);
                setResult(RESULT_OK, intent);
                terminate(null);
            }
        }
    }


    @Override
    protected void initViews() {
        super.initViews();

        Intent intent = getIntent();
        if (intent != null) {
            userAddressId = intent.getLongExtra("userAddressId", 0);
            addNew = intent.getBooleanExtra("addNew", false);
        }
        addressesFragment = UserAddressesFragment.newInstance();
        // Set on the fragment before the transaction is committed.
        addressesFragment.setSelectedSid(userAddressId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, addressesFragment).commit();
        addressesFragment.setUserVisibleHint(true);

        addressesFragment.setEditListener(new UserAddressesFragment.OnEditListener() {
            @Override
            public void onEdit(int position, UserAddress address) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userAddress", address);
                // Request code 1 routes the editor's OK result to the refresh branch in
                // onActivityResult.
                UIHelper.jumpActivityWithBundleForResult(activity, EditAddressActivity.class, bundle, 1);
            }
        });

        btnSubmit.setText(addNew ? R.string.add_address : R.string.confirm);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode the editor is opened and terminate runs without any result being
                // set.
                if (addNew) {
                    UIHelper.jumpActivity(activity, EditAddressActivity.class);
                } else {

                    UserAddress userAddress = addressesFragment.getSelectedAddress();
                    // With nothing selected the screen stays open and no result is set.
                    if (userAddress == null) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("userAddress", userAddress);
                    setResult(RESULT_OK, intent);
                }
                terminate(null);
            }
        });

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.add);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor's OK result comes back with addRequestCode, so the new address is
                // handed on to this screen's caller.
                UIHelper.jumpActivityForResult(activity, EditAddressActivity.class, addRequestCode);
            }
        });

    }
}
