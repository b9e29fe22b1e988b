/*
 * Shows the quiz home screen: the logged-in user's name and circular avatar, their answer count
 * and points, and entries that open the daily, weekly and monthly quizzes, the special-topic quiz,
 * the challenge quiz and the answer record. onCreateView inflates the layout, and initView binds
 * the views and click handlers once. onResume then refreshes the profile from Constant.loginUser
 * and requests the counts over Retrofit each time the fragment becomes visible, so values changed
 * in a launched quiz show on return.
 */
package com.za.xxza.main.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.AnswerQuestionNumber;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Test extends Fragment {
    private RelativeLayout mRelaTitle;
    private ImageView mImgBack;
    private RelativeLayout mRelaHead;
    private TextView mTvName;
    private TextView mTvCodenum;
    private TextView mTvCodetxt;
    private TextView mTvTimenum;
    private TextView mTvTimetxt;
    private LinearLayout mLinDaytext;
    private LinearLayout mLinWeektext;
    private LinearLayout mLinMonthtext;
    private LinearLayout mLinTestzhuanxiang;
    private LinearLayout mLinOncetext;
    private Button answerSheet;//答题记录
    private ImageView mImgHead;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; initView must run here, before onResume writes to the views it finds.
        View view = inflater.inflate(R.layout.frag_test, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls read Constant.loginUser, so a user must be logged in before this fragment
        // resumes, or these lines throw a NullPointerException.
        addData();
        answerQuestionNumber(Constant.loginUser.getId());
    }

    private void initView(View view) {
        mRelaTitle = (RelativeLayout) view.findViewById(R.id.rela_title);
        mImgBack = (ImageView) view.findViewById(R.id.img_back);
        mRelaHead = (RelativeLayout) view.findViewById(R.id.rela_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvCodenum = (TextView) view.findViewById(R.id.tv_codenum);
        mTvCodetxt = (TextView) view.findViewById(R.id.tv_codetxt);
        mTvTimenum = (TextView) view.findViewById(R.id.tv_timenum);
        mTvTimetxt = (TextView) view.findViewById(R.id.tv_timetxt);
        mLinDaytext = (LinearLayout) view.findViewById(R.id.lin_daytext);
        mLinWeektext = (LinearLayout) view.findViewById(R.id.lin_weektext);
        mLinMonthtext = (LinearLayout) view.findViewById(R.id.lin_monthtext);
        mLinTestzhuanxiang = (LinearLayout) view.findViewById(R.id.lin_testzhuanxiang);
        mLinOncetext = (LinearLayout) view.findViewById(R.id.lin_oncetext);
        mImgHead = (ImageView) view.findViewById(R.id.img_head);
        answerSheet = (Button) view.findViewById(R.id.answerSheet);
        //答题按钮的点击事件
        mLinDaytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_QuestionNormal.class);
                intent.putExtra("title", "每日答题");
                startActivity(intent);
            }
        });
        mLinWeektext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_QuestionNormal.class);
                intent.putExtra("title", "每周答题");
                startActivity(intent);
            }
        });
        mLinMonthtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_QuestionNormal.class);
                intent.putExtra("title", "每月答题");
                startActivity(intent);
            }
        });
        mLinTestzhuanxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_SpecialTest.class);
                intent.putExtra("title", "专项答题");
                startActivity(intent);
            }
        });
        mLinOncetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_QuestionChallenge.class);
                intent.putExtra("title", "一站到底");
                startActivity(intent);
            }
        });
        answerSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_AnswerSheet.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 添加用户昵称和头像
     */
    private void addData() {
        mTvName.setText(Constant.loginUser.getUserName());
        int userrole = Constant.loginUser.getRole();
        String photoPath = Constant.loginUser.getPhotoPath();
        // A path equal to the literal text "null" is handled like a missing one, so both fall
        // through to the role-based default picture.
        if (photoPath != null && !photoPath.equals("null")) {
            GlideTool.displayCircleHeadImage(getActivity(), photoPath, mImgHead);
        } else {
            // 没有头像时按角色显示默认头像
            switch (userrole) {
                case 0:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_01, mImgHead);
                    break;
                case 1:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_02, mImgHead);
                    break;
                case 2:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_03, mImgHead);
                    break;
                case 3:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_04, mImgHead);
                    break;
                case 4:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_05, mImgHead);
                    break;
            }
        }

    }


    /**
     * 用户答题数量及积分数量
     */

    public void answerQuestionNumber(int userid) {
        // A new request is built on every call, and the enqueued callback runs later, after this
        // method has returned.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.answerQuestionsNumber(Constant.token, userid).enqueue(new Callback<AnswerQuestionNumber>() {
            @Override
            public void onResponse(Call<AnswerQuestionNumber> call, Response<AnswerQuestionNumber> response) {
                // There are three outcomes: no body shows the no-data tip; a body that
                // dataIsUnused rejects, judged from the HTTP status and the body's own code,
                // returns with nothing updated; otherwise the two counters are filled.
                if (response.body() == null) {
                    Util.tip(getActivity(), getString(R.string.error_nodata));
                } else {
                    if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), getActivity())) {
                        return;
                    } else {
                        AnswerQuestionNumber questionNumber = response.body();
                        // Concatenating with an empty string turns each number into text, so
                        // setText(CharSequence) is chosen; passing the int directly would pick
                        // setText(int) and treat the value as a string resource id. The answer
                        // count goes into mTvTimenum and the points into mTvCodenum.
                        mTvTimenum.setText(questionNumber.getData().getUserAnswerNum() + "");
                        mTvCodenum.setText(questionNumber.getData().getPoint() + "");
                    }
                }
            }

            @Override
            public void onFailure(Call<AnswerQuestionNumber> call, Throwable t) {
                // A transport failure only shows a tip, and the counters keep their previous
                // values.
                Util.tip(getContext(), "网络连接失败");
            }
        });

    }
}
