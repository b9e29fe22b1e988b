/*
 * Shows a course's lesson list with its name, lesson count and viewer count, and tracks which
 * lesson is playing. Lessons come from the fragment arguments, the rest from the host Activity's
 * Intent extras. The row at mCurrentIndex is highlighted, and each selection, including the one
 * made at startup, is passed on to the listener registered through setOnItemClickListener.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.za.xxza.bean.CourseDetil;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseFragmentExt;
import com.talviria.xxza.zahbzayxy.utils.CompatHelper;
import com.talviria.xxza.zahbzayxy.widget.MColorDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录
 */

public class CourseDirectoryFragment extends BaseFragmentExt {

    @BindView(R.id.contents_name)
    TextView mContentsName;
    @BindView(R.id.contents_bar)
    TextView mContentsBar;
    @BindView(R.id.contents_number)
    TextView mContentsNumber;
    @BindView(R.id.contents_rv)
    RecyclerView mContentsRv;
    /**
     * Stays null when the arguments hold no lesson list, since initRecyclerView returns early
     * then.
     */
    public BaseQuickAdapter<CourseDetil.DataBean.CourseListBean, BaseViewHolder> mAdapter;

    /**
     * Adapter position of the highlighted lesson; it defaults to 0, so the first lesson is
     * highlighted when no secondId matches.
     */
    public int mCurrentIndex;//当前播放课程

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener;

    //与Activity通信
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //使用工厂方法，传递数据
    public static CourseDirectoryFragment newInstance(List<CourseDetil.DataBean.CourseListBean> course) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("courseList", new ArrayList<>(course));
        CourseDirectoryFragment fragment = new CourseDirectoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.courses_contents_vp2;
    }

    @Override
    protected void initViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        if (getActivity() != null) {
            mContentsName.setText(getActivity().getIntent().getStringExtra("name"));

            List<CourseDetil.DataBean.CourseListBean> courceView = mArguments.getParcelableArrayList("courseList");
            if (courceView != null) {
                mContentsBar.setText("本课程共" + courceView.size() + "节");
            }
            mContentsNumber.setText(getActivity().getIntent().getIntExtra("counts", 0) + "人已观看");
            //可播放课程ID
            int id = getActivity().getIntent().getIntExtra("secondId", -1);
            initRecyclerView(courceView, id);
        }
    }

    private void initRecyclerView(List<CourseDetil.DataBean.CourseListBean> courseBeans, int id) {
        if (courseBeans == null) {
            return;
        }
        mContentsRv.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(mContentsRv.getContext(), LinearLayoutManager.VERTICAL);
        MColorDrawable colorDrawable = new MColorDrawable(CompatHelper.getColor(R.color.gray_color));
        colorDrawable.setIntrinsicWidth(1).setIntrinsicHeight(1);
        divider.setDrawable(colorDrawable);
        mContentsRv.addItemDecoration(divider);
        mAdapter = new BaseQuickAdapter<CourseDetil.DataBean.CourseListBean, BaseViewHolder>(R.layout.courses_list, courseBeans) {
            @Override
            protected void convert(BaseViewHolder helper, CourseDetil.DataBean.CourseListBean item) {
                // Only the row at mCurrentIndex gets the play_on icon and a visible courses_play
                // view; every other row shows play_off and hides that view.
                helper.setText(R.id.courses_name,
                        item.getCourseName()
                )
                        .setImageResource(R.id.img_play, helper.getAdapterPosition() == mCurrentIndex ? R.mipmap.play_on : R.mipmap.play_off)
                        .setVisible(R.id.courses_play, helper.getAdapterPosition() == mCurrentIndex);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // notifyDataSetChanged rebinds every row so the old highlight is cleared and the new
            // one drawn before the host is told.
            mCurrentIndex = position;
            mAdapter.notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mAdapter, view, position);
            }
        });
        mContentsRv.setAdapter(mAdapter);

        // Looks up the first lesson whose id equals secondId; for example, ids [5, 8, 9] with
        // secondId 8 set mCurrentIndex to 1.
        if (id != -1) {
            for (int i = 0; i < courseBeans.size(); i++) {
                if (courseBeans.get(i).getId() == id) {
                    this.mCurrentIndex = i;
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Reports the startup selection to the host with a null view, so a listener must not rely
        // on the view argument; a listener set after initViews misses this call.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mAdapter, null, mCurrentIndex);
        }
    }
}
