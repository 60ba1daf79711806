package com.netease.amj.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.netease.amj.ui.fragment.CardListFragment;

/**
 * Pages of CardActivity: one CardListFragment per card status. Positions 0..3 are the query types
 * 1, 0, 2 and -1 of CardListFragment.
 */
public class VpCardAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"未使用", "待发放", "已使用", "全部"};

    public VpCardAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return CardListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
