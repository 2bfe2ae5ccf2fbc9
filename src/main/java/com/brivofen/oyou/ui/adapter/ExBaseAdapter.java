/*
 * Pages SwipeProductFragment instances from a list that can grow while the pager is on screen.
 */
package com.brivofen.oyou.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivofen.oyou.ui.fragment.SwipeProductFragment;

import java.util.List;

public class ExBaseAdapter extends FragmentStatePagerAdapter {

    List<SwipeProductFragment> fragments;
    public ExBaseAdapter(FragmentManager fm, List<SwipeProductFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages
        // from the list, so newly appended fragments show up.
        return POSITION_NONE;
    }
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public void addFragments(List<SwipeProductFragment> fragments) {
        // Appends to the list passed to the constructor, so the caller's list grows too.
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public SwipeProductFragment getFragment(int position) {
        return fragments.get(position);
    }
}
