/*
 * Supplies a list of SwipeFragment pages to a ViewPager through FragmentStatePagerAdapter, reading
 * pages and the page count straight from the held list. addFragments appends pages and refreshes;
 * clear empties the list and drops it.
 */
package com.brivofen.oyou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivofen.oyou.fragment.SwipeFragment;

import java.util.List;

/**
 * <p> Description   : ViewPager适配器
 */

public class SwipeAdapter extends FragmentStatePagerAdapter {

    List<SwipeFragment> fragments;

    public SwipeAdapter(FragmentManager fm, List<SwipeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager rebuild all pages
        // instead of keeping old ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public void addFragments(List<SwipeFragment> fragments) {
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public SwipeFragment getFragment(int i) {
        return fragments.get(i);
    }

    public void clear() {
        fragments.clear();
        fragments = null;
    }
}
