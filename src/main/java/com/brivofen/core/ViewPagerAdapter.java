package com.brivofen.core;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.g;
import android.support.v4.app.j;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> titles;
    List<g> fragments;

    /**
     * The lists are held, not copied, and must stay the same length and order. removeItem drops
     * the same position from both.
     */
    public ViewPagerAdapter(List<String> titles, List<g> fragments, j fragmentManager) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public g a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    public void removeItem(int position) {
        fragments.remove(position);
        titles.remove(position);
        c();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
