/*
 * Pairs a list of fragments with a title array so that a ViewPager pages through the fragments and
 * a TabLayout can label them.
 */
package com.za.xxza.main.zacenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标题 + Fragment 的分页适配器
 */
public class TextAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> list;

    public TextAdapter(FragmentManager fm, String[] titles, List<Fragment> list) {
        super(fm);
        this.titles = titles;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance passed in the list, so each page keeps the same fragment object.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as list, because positions run up to
        // getCount() - 1.
        return titles[position];
    }
}
