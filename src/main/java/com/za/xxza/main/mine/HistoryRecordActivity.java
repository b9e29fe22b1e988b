/*
 * Shows learning history as three swipeable tabs. Three fragments go into a ViewPager through
 * TextAdapter, and a TabLayout styled black and red is bound to that pager. The header and back
 * button work as on the other screens in this package.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.zacenter.adapter.TextAdapter;
import com.za.xxza.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录：资讯(类型1)、课程(类型2)、视频(类型3)三个列表
 */
public class HistoryRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_history);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order of fragments here must match the order of the title array passed to
        // TextAdapter, because the adapter pairs list.get(position) with titles[position].
        List<Fragment> list = new ArrayList<>();
        list.add(new SecurityConsultingFragment());
        list.add(new SecuritySchoolFragment());
        list.add(new VideoFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The array has three titles for three fragments. A fragment added without a title would
        // make getPageTitle index past the array.
        viewPager.setAdapter(new TextAdapter(getSupportFragmentManager(), new String[]{"资讯", "课程", "视频"}, list));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.red));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
        // Called last, because the tabs are built from the adapter's page titles, so the adapter
        // has to be set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
