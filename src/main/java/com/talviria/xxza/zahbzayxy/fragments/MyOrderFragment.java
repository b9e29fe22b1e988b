/*
 * Shows the user's orders in three swipeable tabs: all orders, paid and awaiting payment.
 * newInstance stores a payer-type value in the arguments. onViewCreated reads it, using -1 when it
 * is missing, and passes the same value to each of the three page fragments. The tab titles and
 * the pages are built in the same order, so tab i matches page i.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.adapters.LessonFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单fragment，按支付状态分为三个标签页
 */
public class MyOrderFragment extends Fragment {

    /**
     * Both views are found in onCreateView and set up in onViewCreated, which runs after it.
     */
    private TabLayout nBOrderTabLayout;
    private ViewPager nBOrderViewPager;

    /**
     * 创建带支付人员类型参数的实例
     *
     * @param payPersonnelType 支付人员类型
     * @return 对象
     */
    public static MyOrderFragment newInstance(int payPersonnelType) {

        Bundle bundle = new Bundle();
        bundle.putInt("payPersonnelType", payPersonnelType);
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        nBOrderTabLayout = view.findViewById(R.id.nB_order_tab);
        nBOrderViewPager = view.findViewById(R.id.nB_order_vp);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list gives the labels for the tabs added below and is also passed to the page
        // adapter, so both use the same order of titles.
        List<String> nbTabList = new ArrayList<>();
        nbTabList.add("全部订单");
        nbTabList.add("已支付");
        nbTabList.add("待支付");

        nBOrderTabLayout.addTab(nBOrderTabLayout.newTab().setText(nbTabList.get(0)));
        nBOrderTabLayout.addTab(nBOrderTabLayout.newTab().setText(nbTabList.get(1)));
        nBOrderTabLayout.addTab(nBOrderTabLayout.newTab().setText(nbTabList.get(2)));

        Bundle arguments;
        // Arguments are absent when the fragment is created without newInstance. An empty bundle
        // lets the lookup below fall back to -1.
        if (getArguments() != null) {
            arguments = getArguments();
        } else {
            arguments = new Bundle();
        }
        int payPersonnelType = arguments.getInt("payPersonnelType", -1);

        //对应viewpage中的布局
        List<Fragment> nbOrderVPList = new ArrayList<>();
        NewAllOrderFragment newAllOrderFragment = NewAllOrderFragment.newInstance(payPersonnelType);
        nbOrderVPList.add(newAllOrderFragment);
        NewHavePayOrderFragment newHavePayOrderFragment = NewHavePayOrderFragment.newInstance(payPersonnelType);
        nbOrderVPList.add(newHavePayOrderFragment);
        NewWaitPayOrderFragment newWaitPayOrderFragment = NewWaitPayOrderFragment.newInstance(payPersonnelType);
        nbOrderVPList.add(newWaitPayOrderFragment);

        // The child fragment manager is used because these pages are nested inside this fragment.
        LessonFragmentPageAdapter lessonFragmentPageAdapter = new LessonFragmentPageAdapter(getChildFragmentManager(), nbOrderVPList, nbTabList);
        nBOrderViewPager.setAdapter(lessonFragmentPageAdapter);

        // Links the tabs and the pager so that tapping a tab and swiping a page stay in step. In
        // the support library this also rebuilds the tabs from the adapter.
        nBOrderTabLayout.setupWithViewPager(nBOrderViewPager);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not recreate a page.
        nBOrderViewPager.setOffscreenPageLimit(2);

    }
}
