/*
 * Shows a course's lesson tree and picks which lesson the player should start with. The token and
 * ids passed through newInstance are read in onCreate and sent in the lesson-list request made by
 * downLoadData once the view exists. The reply is turned into a three-level tree of child course,
 * chapter and lesson, and the lessons are also collected into one flat list in play order. The
 * chosen lesson's branches are expanded and scrolled into view, and the flat list, the index and
 * the lesson go to CoursePlayActivity. When the view is destroyed, the adapter is set to null so
 * that replies arriving later are ignored.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.za.xxza.view.MyDialog;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseFragmentExt;
import com.talviria.xxza.zahbzayxy.activities.CoursePlayActivity;
import com.talviria.xxza.zahbzayxy.adapters.CourseTreeAdapter;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.talviria.xxza.zahbzayxy.widget.CenterLayoutManager;
import com.talviria.xxza.zahbzayxy.widget.MColorDrawable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 章节列表fragment
 */
public class CourseTreeFragment extends BaseFragmentExt {
    /**
     * Set once in onCreate from the arguments and only read when the request is built.
     */
    private String mToken;
    private int mCourseId, mUserCourseId, mCourseType;
    private CenterLayoutManager mCenterLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * 当前播放索引
     */
    private int mCurrentPlayIndex;
    public CourseTreeAdapter mTreeAdapter;
    private MyDialog mMyDialog;
    private Button determine;
    private TextView the_clues;
    /**
     * Every lesson across all child courses and chapters, in tree order. The activity receives
     * this list, and mCurrentPlayIndex indexes into it.
     */
    private List<PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean> mSelectionList = new ArrayList<>();

    public static CourseTreeFragment newInstance(String token, int courseId, int userCourseId, int courseType) {
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putInt("courseId", courseId);
        args.putInt("userCourseId", userCourseId);
        args.putInt("courseType", courseType);
        CourseTreeFragment fragment = new CourseTreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToken = mArguments.getString("token");
        // A missing id falls back to -1 and is sent to the server unchanged.
        mCourseId = mArguments.getInt("courseId", -1);
        mUserCourseId = mArguments.getInt("userCourseId", -1);
        mCourseType = mArguments.getInt("courseType", -1);
    }

    /**
     * The branch that holds the lesson to play. The two upper levels are kept so their rows can be
     * expanded to reveal that lesson.
     */
    private PMyLessonPlayBean.DataBean.ChildCourseListBean mCurrentChildCourseListBean;
    private PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean mCurrentChapterListBean;
    private PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean mCurrentSelectionListBean;
    /**
     * Holds only the top-level child courses. Chapters and lessons reach the adapter as sub-items
     * and appear only when their parent is expanded.
     */
    private List<MultiItemEntity> mMultiItemEntityList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here rather than in onCreate so that initViews has already created
        // the adapter, list and dialog that the reply uses.
        downLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null adapter marks the view as gone, and both network callbacks check it before
        // touching any views.
        mTreeAdapter = null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_tree;
    }

    @Override
    protected void initViews(View rootView) {

        // The dialog's content view is inflated without a parent. Its message text and confirm
        // button are kept so a server refusal can be shown later.
        final View inflate = getLayoutInflater().inflate(R.layout.end_of_the_video, null);
        mMyDialog = new MyDialog(getActivity(), 1000, 0, inflate, R.style.DialogTheme);
        the_clues = inflate.findViewById(R.id.the_clues);
        determine = inflate.findViewById(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.dismiss();
            }
        });
        mRecyclerView = rootView.findViewById(R.id.rv_course_tree);
        mCenterLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mCenterLayoutManager);
        mTreeAdapter = new CourseTreeAdapter(new ArrayList<MultiItemEntity>());
        mRecyclerView.setAdapter(mTreeAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(rootView.getContext(), LinearLayoutManager.VERTICAL);
        // Draws a 1-pixel grey line between rows in place of the default divider drawable.
        MColorDrawable drawable = new MColorDrawable(Color.parseColor("#999999"))
                .setIntrinsicWidth(1).setIntrinsicHeight(1);
        decoration.setDrawable(drawable);
        mRecyclerView.addItemDecoration(decoration);

    }

    private void downLoadData() {
        PersonGroupInterfac personGroupInterface = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        Call<PMyLessonPlayBean> myLessonPlayData = personGroupInterface.getPMyLessonPlayData(mCourseId, mToken, mUserCourseId,mCourseType);
        myLessonPlayData.enqueue(new Callback<PMyLessonPlayBean>() {
            @Override
            public void onResponse(Call<PMyLessonPlayBean> call, Response<PMyLessonPlayBean> response) {
                // 视图已销毁时不再处理
                if (mTreeAdapter == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    PMyLessonPlayBean body = response.body();

                    if (TextUtils.equals(body.getCode(), "00000")) {
                        List<PMyLessonPlayBean.DataBean.ChildCourseListBean>
                                childCourseListBeans = body.getData().getChildCourseList();
                        // Both lists are cleared before the reply is walked, so a repeated reply
                        // rebuilds them instead of adding to them.
                        mMultiItemEntityList.clear();
                        mSelectionList.clear();
                        for (int i = 0; i < childCourseListBeans.size(); i++) {
                            PMyLessonPlayBean.DataBean.ChildCourseListBean childCourseListBean =
                                    childCourseListBeans.get(i);
                            mMultiItemEntityList.add(childCourseListBean);
                            List<PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean> chapterListBeans = childCourseListBean.getChapterList();
                            for (int j = 0; j < chapterListBeans.size(); j++) {
                                PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean
                                        chapterListBean = chapterListBeans.get(j);
                                childCourseListBean.addSubItem(chapterListBean);
                                List<PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean>
                                        selectionListBeans = chapterListBean.getSelectionList();
                                for (int k = 0; k < selectionListBeans.size(); k++) {
                                    PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean
                                            selectionListBean = selectionListBeans.get(k);
                                    mSelectionList.add(selectionListBean);
                                    // 没有上次播放的小节时从第一个小节开始
                                    if (selectionListBean.isCurrPlay() || mSelectionList.size() == 1) {
                                        mCurrentChildCourseListBean = childCourseListBean;
                                        mCurrentChapterListBean = chapterListBean;
                                        mCurrentSelectionListBean = selectionListBean;
                                        mCurrentPlayIndex = mSelectionList.indexOf(mCurrentSelectionListBean);
                                    }
                                    chapterListBean.addSubItem(selectionListBean);
                                }
                            }
                        }

                        // Only the top-level rows are added here. The lower levels stay hidden
                        // until they are expanded below.
                        mTreeAdapter.addData(mMultiItemEntityList);
                        // A null lesson means the reply held no lessons at all, so the tree stays
                        // collapsed and nothing is sent to the player.
                        if (mCurrentSelectionListBean == null) {
                            return;
                        }


                        // Each position is looked up only after its parent has been expanded,
                        // because a chapter or lesson row is not in the adapter data before that.
                        // Looking it up earlier would give -1.
                        int posLevel0 = mTreeAdapter.getData().indexOf(mCurrentChildCourseListBean);
                        mTreeAdapter.expand(posLevel0, false);
                        int posLevel1 = mTreeAdapter.getData().indexOf(mCurrentChapterListBean);
                        mTreeAdapter.expand(posLevel1, false);
                        int posLevel2 = mTreeAdapter.getData().indexOf(mCurrentSelectionListBean);
                        mCenterLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), posLevel2);

                        if (getActivity() instanceof CoursePlayActivity) {
                            final CoursePlayActivity coursePlayActivity = (CoursePlayActivity) getActivity();
                            // The activity gets the full lesson order and the starting index, and
                            // then the lesson to load.
                            coursePlayActivity.updateSelectionListAndIndex(mSelectionList, mCurrentPlayIndex);
                            coursePlayActivity.changeVideo(mCurrentSelectionListBean);
                            if (mTreeAdapter!=null){
                                // Stores the playing lesson's id in the adapter and redraws every
                                // row, presumably so that row can be highlighted.
                                mTreeAdapter.setSectionId( mCurrentSelectionListBean.getSelectionId());
                                mTreeAdapter.notifyDataSetChanged();
                            }

                        }
                    } else if(TextUtils.equals(body.getCode(), "77777")){
                        if (body.getErrMsg()!=null){
                            the_clues.setText(body.getErrMsg());
                            mMyDialog.show();
                        }


                    }else {
                        // Any other code shows the server message as a short toast.
                        Toast.makeText(getContext(), body.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<PMyLessonPlayBean> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // The failure is always logged. The toast is skipped once the view is gone or the
                // fragment is detached.
                if (mTreeAdapter == null || getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
