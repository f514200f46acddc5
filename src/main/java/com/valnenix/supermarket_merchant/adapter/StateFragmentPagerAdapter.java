/*
 * Serves ViewPager pages from a fragment list given at construction. getItem returns the fragment
 * at the position and getCount returns the list size. The list is held by reference, so its
 * contents decide the pages.
 */
package com.valnenix.supermarket_merchant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面：给定的 Fragment 列表
 */
public class StateFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> mFragments;

    public StateFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
