/*
 * Converts the titles list into the array that TextAdapter takes, passing the fragments through
 * unchanged.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.za.xxza.main.zacenter.adapter.TextAdapter;

import java.util.List;

/**
 * 标题列表 + Fragment 的分页适配器
 */
public class LessonFragmentPageAdapter extends TextAdapter {

    public LessonFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, titles.toArray(new String[0]), fragments);
    }
}
