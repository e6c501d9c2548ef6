/*
 * Feeds a ViewPager from two arrays that are passed in once at construction and kept by reference
 * rather than copied. The page count comes from fragments alone, so titles needs at least as many
 * entries, or getPageTitle throws for the last pages.
 */
package com.lanvedor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over fixed pages: page i is fragments[i], titled titles[i].
 */
public class FragmentDashboard extends FragmentPagerAdapter {
    private Fragment[] fragments;
    private String[] titles;

    public FragmentDashboard(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
