/*
 * Pager adapter that serves fragments and tab titles from the list and array given to its
 * constructor. The page count is the fragment count, so titles needs at least as many entries as
 * there are fragments.
 */
package com.brivofen.core.baselist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;
    private String[] titles;

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
        // instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    protected BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles){
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

}
