/*
 * Shows a course's introduction: its name, lesson count, viewer count and a description rendered
 * from HTML. Lesson data arrive through the fragment arguments set by newInstance, the rest
 * through Intent extras of the host Activity, and nothing is filled in when the fragment is not
 * attached to one.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.za.xxza.bean.CourseDetil;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseFragmentExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程介绍
 */
public class CourseIntroductionFragment extends BaseFragmentExt {
    @BindView(R.id.introduction_name)
    TextView mIntroductionName;
    @BindView(R.id.introduction_bar)
    TextView mIntroductionBar;
    @BindView(R.id.introduction_number)
    TextView mIntroductionNumber;
    @BindView(R.id.introduction_text)
    TextView mIntroductionText;

    //使用工厂方法，传递数据
    public static CourseIntroductionFragment newInstance(List<CourseDetil.DataBean.CourseListBean> coursesList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("courseList", new ArrayList<>(coursesList));
        CourseIntroductionFragment fragment = new CourseIntroductionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.courses_introduction_vp;
    }

    @Override
    protected void initViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        if (getActivity() != null) {
            mIntroductionName.setText(getActivity().getIntent().getStringExtra("name"));//课程名称
            // Only the size of the lesson list is used here; when the arguments hold none, the
            // count line is left unchanged.
            List<CourseDetil.DataBean.CourseListBean> courceView = mArguments.getParcelableArrayList("courseList");
            if (courceView != null) {
                mIntroductionBar.setText("本课程共" + courceView.size() + "节");
            }
            // A missing counts extra shows as 0 viewers.
            mIntroductionNumber.setText(getActivity().getIntent().getIntExtra("counts", 0)  + "人已观看");
            String courseDesc = getActivity().getIntent().getStringExtra("coursedesc");//课程介绍
            // Html.fromHtml turns the description's markup into styled text; an empty or missing
            // description leaves the view's default text in place.
            if (!TextUtils.isEmpty(courseDesc)) {
                mIntroductionText.setText(Html.fromHtml(courseDesc));
            }
        }
    }

}
