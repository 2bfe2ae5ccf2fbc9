/*
 * Pager adapter over parallel lists of titles and fragments. Index i of one list belongs with
 * index i of the other. The lists are the caller's own, held by reference, so changes made through
 * either side show on both.
 */
package com.brivofen.core;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> titles;
    List<Fragment> fragments;

    public ViewPagerAdapter(List<String> titles, List<Fragment> fragments, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. Without it,
        // removeItem would leave the removed fragment on screen.
        return POSITION_NONE;
    }

    /**
     * Removes the same index from both lists. With titles [A, B, C], removeItem(1) leaves [A, C],
     * and the fragments shift the same way.
     */
    public void removeItem(int position) {
        fragments.remove(position);
        titles.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
