/*
 * Shows six star ratings for one course and either submits them or displays a stored evaluation,
 * depending on the CommentStatus intent extra. initArguments reads the token from the tokenDb
 * preferences and the course id, type and status from the intent. initView then binds each star
 * block, and each block's listener writes its score into one of six int fields. With status 1 the
 * button sends those six fields through getmyCourseSave once all are non-zero. With status 2,
 * getCommentList fetches the saved scores through getCourseQuery and fills the bars. Both requests
 * run asynchronously with Retrofit enqueue and report results with Util.tip.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.utils.ContextUtil;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.CommentBean;
import com.talviria.xxza.zahbzayxy.beans.CourseQueryBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.myviews.RatingBarView;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends BaseActivity {

    private static final String TAG = "CommentActivity";

    private RatingBarView custom_ratingbar1;
    private RatingBarView custom_ratingbar2;
    private RatingBarView custom_ratingbar3;
    private RatingBarView custom_ratingbar4;
    private RatingBarView custom_ratingbar5;
    private RatingBarView custom_ratingbar6;
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_title3;
    private TextView tv_title4;
    private TextView tv_title5;
    private TextView tv_title6;
    private TextView tvCommentName;
    private TextView ivCommentText;
    private ImageView ivCommentBack;
    private TextView tvComment;
    /**
     * Token from the tokenDb preferences, or an empty string when none is stored, passed unchanged
     * to both requests.
     */
    private String mToken;
    private int mCourseId; // 课程id
    private int mUserCourseType;// 课程分类
    private int mUserCommentStatus;// 1:无评论提交评论， 2:有评论 查看评论和关闭提交按钮

    //教师评价
    int teacherEvaluate = 0;
    //课程内容准确性评分
    int contentEvaluate = 0;
    //课件的试听效果
    int audioVisualEvaluate = 0;
    //课件运行稳定性
    int stableEvaluate = 0;
    //课件设计合理性
    int reasonableEvaluate = 0;
    //课件知识适用性
    int applicabilityEvaluate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // initArguments must run before initView, because initView branches on mUserCommentStatus
        // and may start getCommentList, which reads mCourseId, mToken and mUserCourseType.
        initArguments();
        initView();
    }

    private void initArguments() {
        SharedPreferences sharedPreferences = ContextUtil.getContext().getSharedPreferences("tokenDb", Context.MODE_PRIVATE);
        mToken = sharedPreferences.getString("token", "");
        // Defaults when extras are missing are course id 0, course type 1 and status 1, so an
        // intent without CommentStatus opens in submit mode.
        mCourseId = getIntent().getIntExtra("UserCourseId", 0);
        mUserCourseType = getIntent().getIntExtra("CourseType", 1);
        mUserCommentStatus = getIntent().getIntExtra("CommentStatus", 1);
    }

    private void initView() {

        // All six star blocks share the inner ids tv_title and custom_ratingbar, so each lookup
        // goes through its own block view rather than the activity to get the matching title and
        // bar.
        View viewStar1 = findViewById(R.id.star1);
        tv_title1 = viewStar1.findViewById(R.id.tv_title);
        tv_title1.setText("教师评价");
        custom_ratingbar1 = viewStar1.findViewById(R.id.custom_ratingbar);
        // The listener only stores the latest score and nothing is sent here; teacherEvaluate
        // stays 0 until the user rates this bar, which the submit check relies on.
        custom_ratingbar1.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                teacherEvaluate = RatingScore;
            }
        });

        View viewStar2 = findViewById(R.id.star2);
        tv_title2 = viewStar2.findViewById(R.id.tv_title);
        tv_title2.setText("课程内容准确性");
        custom_ratingbar2 = viewStar2.findViewById(R.id.custom_ratingbar);
        custom_ratingbar2.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                contentEvaluate = RatingScore;
            }
        });


        View viewStar3 = findViewById(R.id.star3);
        tv_title3 = viewStar3.findViewById(R.id.tv_title);
        tv_title3.setText("课件的试听效果");
        custom_ratingbar3 =  viewStar3.findViewById(R.id.custom_ratingbar);
        custom_ratingbar3.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                audioVisualEvaluate = RatingScore;
            }
        });

        View viewStar4 = findViewById(R.id.star4);
        tv_title4 = viewStar4.findViewById(R.id.tv_title);
        tv_title4.setText("课件运行稳定性");
        custom_ratingbar4 = viewStar4.findViewById(R.id.custom_ratingbar);
        custom_ratingbar4.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                stableEvaluate = RatingScore;
            }
        });

        View viewStar5 = findViewById(R.id.star5);
        tv_title5 = viewStar5.findViewById(R.id.tv_title);
        tv_title5.setText("课件设计合理性");
        custom_ratingbar5 = viewStar5.findViewById(R.id.custom_ratingbar);
        custom_ratingbar5.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                reasonableEvaluate = RatingScore;
            }
        });

        View viewStar6 = findViewById(R.id.star6);
        tv_title6 = viewStar6.findViewById(R.id.tv_title);
        tv_title6.setText("课件知识适用性");
        custom_ratingbar6 = viewStar6.findViewById(R.id.custom_ratingbar);
        custom_ratingbar6.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                applicabilityEvaluate = RatingScore;
            }
        });

        // These four views are shared by both modes; their texts and the button behaviour are set
        // by the status branch below.
        tvCommentName = (TextView) findViewById(R.id.tv_commentname);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        ivCommentText = (TextView) findViewById(R.id.tv_commenttext);
        ivCommentBack = (ImageView)findViewById(R.id.comment_back);

        ivCommentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 1:无评论提交评论， 2:有评论 查看评论和关闭提交按钮
        if (mUserCommentStatus == 1){
            tvCommentName.setText("课程评价");
            ivCommentText.setText("请选择1-5颗星，5星为非常满意");
            tvComment.setText("提交");

            // Submission needs all six scores non-zero: rating five bars and leaving the sixth
            // untouched keeps it at 0, shows the comment_too tip and sends nothing. A status other
            // than 1 or 2 matches neither branch, so the button keeps its layout text and gets no
            // listener.
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (teacherEvaluate == 0 || contentEvaluate == 0 || audioVisualEvaluate == 0
                            || stableEvaluate == 0 || reasonableEvaluate == 0 || applicabilityEvaluate == 0){
                        Util.tip(CommentActivity.this, getString(R.string.comment_too));
                    } else {
                        SaveCommentList();
                    }
                }
            });

        } else if (mUserCommentStatus == 2){
            tvCommentName.setText("查看评论");
            ivCommentText.setText("感谢您的评价！");
            tvComment.setText("关闭");

            //设置为不可操作
            getCommentList();
            // In view mode the button only closes the screen; the bars are filled and locked
            // later, inside getCommentList's callback, after the data arrives.
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
    }

    /**
     * 获取当前课程评论
     */
    private void getCommentList() {

        // A new service proxy is created per request; the query is keyed by mCourseId, mToken and
        // mUserCourseType as read in initArguments.
        PersonGroupInterfac aClass = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        Call<CourseQueryBean> request = aClass.getCourseQuery(mCourseId, mToken,mUserCourseType);

        request.enqueue(new Callback<CourseQueryBean>() {
            @Override
            public void onResponse(Call<CourseQueryBean> call, Response<CourseQueryBean> response) {
                // Retrofit leaves body null for unsuccessful HTTP statuses, so this check shows
                // the no-data tip and returns before getCode is read.
                if (response.body() == null){
                    Util.tip(CommentActivity.this, ContextUtil.getContext().getString(R.string.error_nodata));
                    return;
                }

                // When dataIsUnused returns true, given the HTTP code, the body code and this
                // activity, the callback stops without touching the bars.
                boolean needTip = Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), CommentActivity.this );
                if (needTip) {
                    return;
                }

                // Only code 00000 fills the bars, and any other code is ignored silently. Each bar
                // gets its stored score with false as the second argument, then setEnabled(false)
                // so the user cannot change the displayed values.
                if (response.body() != null && TextUtils.equals(response.body().getCode() ,"00000") ){
                    custom_ratingbar1.setStar(response.body().getData().getTeacherEvaluate(),false);
                    custom_ratingbar1.setEnabled(false);
                    custom_ratingbar2.setStar(response.body().getData().getContentEvaluate(),false);
                    custom_ratingbar2.setEnabled(false);
                    custom_ratingbar2.setStar(response.body().getData().getContentEvaluate(),false);
                    custom_ratingbar2.setEnabled(false);
                    custom_ratingbar3.setStar(response.body().getData().getAudioVisualEvaluate(),false);
                    custom_ratingbar3.setEnabled(false);
                    custom_ratingbar4.setStar(response.body().getData().getStableEvaluate(),false);
                    custom_ratingbar4.setEnabled(false);
                    custom_ratingbar5.setStar(response.body().getData().getReasonableEvaluate(),false);
                    custom_ratingbar5.setEnabled(false);
                    custom_ratingbar6.setStar(response.body().getData().getApplicabilityEvaluate(),false);
                    custom_ratingbar6.setEnabled(false);

                }
            }

            @Override
            public void onFailure(Call<CourseQueryBean> call, Throwable t) {
                // On a network or conversion failure only the error_net tip appears, and the bars
                // keep their initial state.
                Util.tip(CommentActivity.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * 提交评论
     */
    private void SaveCommentList() {
        PersonGroupInterfac aClass = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        // Passes the course id, course type and token, then the six scores in the same order as
        // the on-screen bars.
        Call<CommentBean> request = aClass.getmyCourseSave(mCourseId,mUserCourseType,mToken,teacherEvaluate
                ,contentEvaluate,audioVisualEvaluate,stableEvaluate,reasonableEvaluate,applicabilityEvaluate);

        request.enqueue(new Callback<CommentBean>() {
            @Override
            public void onResponse(Call<CommentBean> call, Response<CommentBean> response) {
                Log.e(TAG, "onResponse: " + response.body());
                if (response.body() == null){
                    Util.tip(CommentActivity.this, ContextUtil.getContext().getString(R.string.error_nodata));
                    return;
                }


                // As in getCommentList, a true result from dataIsUnused ends the callback before
                // the result codes are checked.
                boolean needTip = Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), CommentActivity.this );
                if (needTip) {
                    return;
                }

                if (response.body() != null){

                    String code = response.body().getCode();
                    // Code 00000 shows comment_true and closes the screen. Code 99999 shows
                    // comment_yes and keeps it open, and any other code changes nothing visible.
                    if (TextUtils.equals(code,"00000") ){
                        Util.tip(CommentActivity.this, getString(R.string.comment_true));
                        finish();

                    } else if (TextUtils.equals(code,"99999")){
                        Util.tip(CommentActivity.this, getString(R.string.comment_yes));
                    }

                }

            }

            @Override
            public void onFailure(Call<CommentBean> call, Throwable t) {
                // On failure the screen stays open with the entered scores intact, so pressing
                // submit again resends the same six values.
                Util.tip(CommentActivity.this, getString(R.string.error_net));
            }
        });
    }
}
