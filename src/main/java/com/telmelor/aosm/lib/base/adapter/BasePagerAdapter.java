/*
 * ViewPager adapter over parallel lists of fragments and titles, with one title per fragment at
 * the same index. Both lists are held by reference. getCount and getPageTitle tolerate null lists
 * or a short title list. getItemPosition forces a full rebuild whenever the data changes.
 */
package com.telmelor.aosm.lib.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages with titles. setData/updateData replace both lists, and every page is rebuilt after that.
 */
public class BasePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // The caller's lists are stored as given. If they are changed later, setData or
        // notifyDataSetChanged must be called for the pager to notice.
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setData(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void updateData(List<Fragment> fragments, List<String> titles) {
        // Same as setData.
        setData(fragments, titles);
    }

    @Override
    public Fragment getItem(int position) {
        // Only called for positions below getCount, which is 0 when fragments is null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page with no matching title shows "". For example, three fragments with two titles
        // give page 2 an empty title.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid, so
        // notifyDataSetChanged destroys and recreates every page.
        return POSITION_NONE;
    }
}
