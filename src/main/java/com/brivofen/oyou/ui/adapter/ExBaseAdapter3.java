/*
 * Pages SwipeProductFragment3 instances from a list that can be extended while the pager is on
 * screen.
 */
package com.brivofen.oyou.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivofen.oyou.ui.fragment.SwipeProductFragment3;

import java.util.List;

public class ExBaseAdapter3 extends FragmentStatePagerAdapter {

    List<SwipeProductFragment3> fragments;
    public ExBaseAdapter3(FragmentManager fm, List<SwipeProductFragment3> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as removed, so each notifyDataSetChanged rebuilds all pages from the
        // current list and picks up the new ones.
        return POSITION_NONE;
    }
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public void addFragments(List<SwipeProductFragment3> fragments) {
        // Adds to the very list given to the constructor, which the caller therefore sees grow as
        // well.
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public SwipeProductFragment3 getFragment(int position) {
        return fragments.get(position);
    }
}
