/*
 * Switches between two order lists, student and organisation, by selecting one of two tab text
 * views and placing a MyOrderFragment for that payer type into the container. onCreate opens the
 * student list first by passing its tab to onViewClicked.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseActivityExt;
import com.talviria.xxza.zahbzayxy.fragments.MyOrderFragment;

/**
 * 我的订单：学员订单、机构订单两个标签，各放一个 MyOrderFragment
 */
public class NewMyOrderActivity extends BaseActivityExt {

    TextView mTvStudentOrder;
    TextView mTvOrganOrder;
    FrameLayout mLayoutContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_order);
        mUnbinder = ButterKnife.bind(this);
        onViewClicked(mTvStudentOrder);
    }

    public void onViewClicked(View view) {
        // Tapping the tab that is already selected does nothing, so its fragment is not rebuilt.
        if (view.isSelected()) {
            return;
        }
        // Exactly one tab ends up selected: the tapped view is set and the other is cleared.
        mTvStudentOrder.setSelected(view == mTvStudentOrder);
        mTvOrganOrder.setSelected(view == mTvOrganOrder);
        //支付人员类型：1 学员，2 机构
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, MyOrderFragment.newInstance(view == mTvStudentOrder ? 1 : 2))
                .commitAllowingStateLoss();
    }
}
