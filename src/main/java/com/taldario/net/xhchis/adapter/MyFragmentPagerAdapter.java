/*
 * Supplies the two tabs of a pager, pairing each title in mTitles with a fragment created on
 * request.
 */
package com.taldario.net.xhchis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldario.net.xhchis.fragment.NoticeFragment;
import com.taldario.net.xhchis.fragment.SetMealFragment;

/**
 *  体检套餐 / 体检须知 页面适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles = {"体检套餐", "体检须知"};

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gets NoticeFragment and every other position SetMealFragment, so this order
        // must match mTitles.
        return position == 1?new NoticeFragment():new SetMealFragment();
    }

    @Override
    public int getCount() {
        // The page count comes from the title array, so adding a title adds a page that getItem
        // must also handle.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
