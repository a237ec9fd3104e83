/*
 * Supplies the two tabs of a prescription pager, pairing each title in mTitles with a fragment
 * created on request.
 */
package com.taldario.net.xhchis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldario.net.xhchis.fragment.AvailableFragment;
import com.taldario.net.xhchis.fragment.HistoricalFragment;

/**
 *  购买记录适配器
 */
public class MyPurchasedRecordAdapter extends FragmentPagerAdapter {
    private String[] mTitles = {"可购处方", "历史处方"};

    public MyPurchasedRecordAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gets HistoricalFragment and every other position AvailableFragment, matching
        // the order of mTitles.
        return position == 1?new HistoricalFragment():new AvailableFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by index, so a position outside 0 to 1 throws
        // ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}
