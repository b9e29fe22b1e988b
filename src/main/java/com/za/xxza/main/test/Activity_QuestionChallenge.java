/*
 * A timed quiz screen. It fetches today's question set for the logged-in user and shows one
 * question at a time as tappable option rows, recording each option as 1 (chosen) or 0 in a
 * per-question list. Each tap schedules a grading message one second later; a correct answer
 * advances to the next question, while a wrong answer or a correct last answer ends the run. A
 * 60-second countdown, restarted for every question, also ends the run when it expires. Every
 * ending goes through toPage, which hands the count of matching answers and the question-library
 * id to the result screen.
 */
package com.za.xxza.main.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.QuestionAnswer;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_QuestionChallenge extends AppCompatActivity {

    /**
     * Option labels by position: addAnswerItem labels option i with entry i, so up to eleven
     * options per question get a letter.
     */
    private static String[] answertips = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    private ImageView mImgBack;
    private TextView mTvTitle;
    private TextView mTvType;
    private TextView mTvContent;
    private RelativeLayout mRelaBottom;
    private LinearLayout mLinContent;
    private Button mBtPause;
    private Button mBtNext;
    private Button mBtPref;
    private Button mBtPush;
    /**
     * 1-based index of the question on screen, so list lookups subtract 1. Because it is static,
     * every instance of this activity shares one value.
     */
    private static int questionPosition;
    private int quesLibId;
    /**
     * One inner list per question with one entry per option, 1 if chosen and 0 if not. It has the
     * same shape as getRightAnswer's result, so compareList can match them entry by entry.
     */
    private ArrayList<ArrayList<Integer>> userTotalAnswerList = new ArrayList<>();
    private List<QuestionAnswer.DataBean.QuesDataBean> questionList = new ArrayList<>();

    /**
     * 跳转到挑战结果页面
     */
    private void toPage() {
        // Drops any pending grading message so the handler cannot grade again after the result
        // page opens. Success requires every question's selections to equal its right-answer
        // flags. For example, with 5 questions and a wrong third answer, later questions stay all
        // zeros and do not count as right.
        handler.removeMessages(0);
        if (rightCount() == questionList.size()) {
            mTvTitle.setText("成功");
            Intent intent = new Intent(Activity_QuestionChallenge.this, Activity_ChallengeAnswer.class);
            intent.putExtra("title", "成功");
            intent.putExtra("size", rightCount());
            intent.putExtra("quesLibId", quesLibId);
            startActivity(intent);
            timer.cancel();
            finish();
        } else {
            mTvTitle.setText("失败");
            Intent intent = new Intent(Activity_QuestionChallenge.this, Activity_ChallengeAnswer.class);
            intent.putExtra("title", "失败");
            intent.putExtra("quesLibId", quesLibId);
            intent.putExtra("size", rightCount());
            startActivity(intent);
            timer.cancel();
            finish();
        }
    }

    /**
     * Counts 60 seconds down in 1-second ticks and shows the remaining time in the title.
     * loadQuestion cancels and restarts it, so the limit applies to each question, and expiry ends
     * the run through toPage.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvTitle.setText("倒计时：" + formatCountDownTime(millisUntilFinished / 1000));
        }

        public String formatCountDownTime(long timeLeft) {
            if (timeLeft < 0) {
                return "00:00:00";
            }
            DecimalFormat df = new DecimalFormat("00");
            // For example, timeLeft 75 gives 75 % 3600 / 60 = 1 and 75 % 3600 % 60 = 15, shown as
            // "01:15". The timer never exceeds 60 seconds, so hours are never needed.
            String mStrMinutes = df.format(timeLeft % 3600 / 60);
            String mStrSeconds = df.format(timeLeft % 3600 % 60);
            return mStrMinutes + ":" + mStrSeconds;
        }

        @Override
        public void onFinish() {
            toPage();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //多选题：选够正确答案的个数才判
            ArrayList<Integer> chosen = userTotalAnswerList.get(questionPosition - 1);
            // A multiple-choice question is not graded until at least as many options are chosen
            // as are right. For example, with right flags [1,0,1,0] and one option chosen, the
            // method returns and waits for more taps.
            if (mTvType.getText().toString().equals("多选题")
                    && Collections.frequency(chosen, 1) < Collections.frequency(getRightAnswer().get(questionPosition - 1), 1)) {
                return;
            }
            ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
            ArrayList<Integer> useranswer = userTotalAnswerList.get(questionPosition - 1);
            boolean answer = compareList(useranswer, rightAnswer.get(questionPosition - 1));

            if (answer) {//用户答案和正确答案相等
                // A correct answer on the last question ends the run as a success; any earlier
                // correct answer moves on.
                if (questionPosition == questionList.size()) {
                    timer.cancel();
                    mTvTitle.setText("成功");
                    toPage();
                } else {
                    // loadQuestion restarts the countdown and rebuilds the option rows for the new
                    // position.
                    questionPosition++;
                    loadQuestion(questionList.get(questionPosition - 1));
                }
            } else {//用户错误
                // A single wrong grading ends the whole challenge.
                timer.cancel();
                mTvTitle.setText("失败");
                toPage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__question_challenge);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));//设置状态栏颜色
        // The views must be looked up before initData, because it hides them and the network
        // callback fills them.
        intiView();

        initData();
    }

    private void intiView() {
        mImgBack = findViewById(R.id.img_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvType = findViewById(R.id.tv_type);
        mTvContent = findViewById(R.id.tv_content);
        mRelaBottom = findViewById(R.id.rela_bottom);
        mLinContent = findViewById(R.id.lin_content);
        mBtPause = findViewById(R.id.bt_pause);
        mBtNext = findViewById(R.id.bt_next);
        mBtPref = findViewById(R.id.bt_pref);
        mBtPush = findViewById(R.id.bt_push);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
    }

    private void initData() {
        //初始化都不可见
        mRelaBottom.setVisibility(View.GONE);
        mBtPause.setVisibility(View.GONE);
        mBtPush.setVisibility(View.GONE);
        mBtPref.setVisibility(View.GONE);
        mBtNext.setVisibility(View.GONE);
        Date date = new Date();
        // The current date, formatted year-month-day, is sent as the answer date together with the
        // logged-in user's id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(date);
        getQuestion(format, Constant.loginUser.getId());
    }

    /**
     * 请求网络获取题目信息
     */
    private void getQuestion(String answerdate, int userid) {
        //耗时操作，异步请求
        Http_Request request = Util_Retrofit.getInstance()
                .createRequest(Http_Request.class);
        Call<QuestionAnswer> questionAnswerCall = request.questionAnswer(Constant.token, 3, 0,
                answerdate, userid + "");
        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views directly.
        questionAnswerCall.enqueue(new Callback<QuestionAnswer>() {
            @Override
            public void onResponse(Call<QuestionAnswer> call, Response<QuestionAnswer> response) {
                // Each guard below (a missing body, dataIsUnused returning true, missing data, a
                // missing question list) stops processing. Apart from dataIsUnused, each also
                // shows a tip, and the screen stays without questions.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                QuestionAnswer questionAnswer = response.body();
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode()
                        , Activity_QuestionChallenge.this)) {
                    return;
                }
                if (questionAnswer.getData() == null) {
                    Util.tip(Activity_QuestionChallenge.this, getString(R.string.error_nodata));
                    return;
                }
                // Stored so that toPage can pass it to the result screen.
                quesLibId = questionAnswer.getData().getQuesLibId();
                questionList = questionAnswer.getData().getQuesData();
                if (questionList == null) {
                    Util.tip(Activity_QuestionChallenge.this, getString(R.string.error_nodata));
                    return;
                }
                addQuestion();
            }

            @Override
            public void onFailure(Call<QuestionAnswer> call, Throwable t) {
                Util.tip(Activity_QuestionChallenge.this, getString(R.string.error_net));
            }
        });
    }


    private void addQuestion() {
        // With no questions there is nothing to grade, so the screen closes instead of indexing an
        // empty list.
        if (questionList.size() == 0) {
            Util.tip(this, "题库中没有题目");
            finish();
            return;
        }
        //题的位置
        questionPosition = 1;
        //记录用户答题信息
        userTotalAnswerList = new ArrayList<>();
        // Each question starts with every option unchosen, sized to that question's option count
        // so it lines up with getRightAnswer.
        for (int i = 0; i < questionList.size(); i++) {
            ArrayList<Integer> answerlist = new ArrayList<>();
            for (int j = 0; j < questionList.get(i).getOpts().size(); j++) {
                answerlist.add(0);
            }
            userTotalAnswerList.add(answerlist);
        }

        //只有一道题目时隐藏下一题按钮
        if (questionList.size() == 1) {
            mBtNext.setVisibility(View.GONE);
        }
        //加载第一道题目
        loadQuestion(questionList.get(0));
        //底部按钮点击事件
        loadButtonListener();
    }

    /**
     * 加载底部按钮监听器
     */
    private void loadButtonListener() {
        //题的位置
        questionPosition = 1;
        //下一题
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 加载题目信息
     */
    private void loadQuestion(QuestionAnswer.DataBean.QuesDataBean question) {
        //重新开始倒计时
        timer.cancel();
        timer.start();
        //显示答案
        List<QuestionAnswer.DataBean.QuesDataBean.OptsBean> answerList = question.getOpts();
        String content = question.getContent();
        mTvContent.setText("　　　　" + content);
        int quesType = question.getQuesType();
        // The type label also acts as the mode flag: the tap handlers and the grading handler
        // compare this text with the multiple-choice label. A type other than 1, 2 or 3 keeps the
        // previous label.
        if (quesType == 1) {
            mTvType.setText("单选题");
        }
        if (quesType == 2) {
            mTvType.setText("多选题");
        }
        if (quesType == 3) {
            mTvType.setText("判断题");
        }
        //添加选项信息并添加监听器
        addAnswerItem(answerList, mLinContent);
    }


    /**
     * 添加答案选项
     */
    private void addAnswerItem(final List<QuestionAnswer.DataBean.QuesDataBean.OptsBean> answerList
            , final LinearLayout mLinContent) {
        // Removes the previous question's rows, so child index j matches option index j in the
        // selection list.
        mLinContent.removeAllViews();
        final int size = answerList.size();
        for (int i = 0; i < size; i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_choose, null);
            final Button mBtChoose = view.findViewById(R.id.bt_choose);
            final TextView mTvChoose = view.findViewById(R.id.tv_choose);
            mBtChoose.setText(answertips[i]);
            mTvChoose.setText(answerList.get(i).getContent());
            final int finalI = i;
            // The row and its letter button have identical listeners, so tapping either toggles
            // the same option.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    Drawable uncheck = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    // Reads whether this option is currently chosen for the question on screen.
                    int intValue = userTotalAnswerList.get(questionPosition - 1).get(finalI);
                    //用户未选择
                    if (intValue == 0) {
                        //非多选：先将所有项设为未选
                        if (!mTvType.getText().toString().equals("多选题")) {
                            int size = mLinContent.getChildCount();
                            for (int j = 0; j < size; j++) {
                                View viewChoose = mLinContent.getChildAt(j);
                                Button choose = viewChoose.findViewById(R.id.bt_choose);
                                choose.setBackground(uncheck);
                                choose.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition - 1).set(j, Integer.valueOf(0));
                            }
                        }

                        mBtChoose.setBackground(check);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, 1);
                    } else { //用户已经选择，将此项设为未选
                        mBtChoose.setBackground(uncheck);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, 0);
                    }
                    // Restarts the one-second grading delay. For example, taps at 0.0 s and 0.6 s
                    // lead to a single grading at 1.6 s, using both selections.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            });
            mBtChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    Drawable uncheck = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    int intValue = userTotalAnswerList.get(questionPosition - 1).get(finalI);
                    //用户未选择
                    if (intValue == 0) {
                        //非多选：先将所有项设为未选
                        if (!mTvType.getText().toString().equals("多选题")) {
                            int size = mLinContent.getChildCount();
                            for (int j = 0; j < size; j++) {
                                View viewChoose = mLinContent.getChildAt(j);
                                Button choose = viewChoose.findViewById(R.id.bt_choose);
                                choose.setBackground(uncheck);
                                choose.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition - 1).set(j, Integer.valueOf(0));
                            }
                        }

                        mBtChoose.setBackground(check);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, 1);
                    } else { //用户已经选择，将此项设为未选
                        mBtChoose.setBackground(uncheck);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, 0);
                    }
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            });
            //设置按钮和显示文字距离
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds a 30-pixel gap below each option row.
            layoutParams.setMargins(0, 0, 0, 30);
            view.setLayoutParams(layoutParams);

            mLinContent.addView(view);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back shows the exit confirmation instead of leaving directly. Returning false means
            // the key is not passed on to the default back handling.
            showPhotoDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Counts questions with at least one chosen option, whether or not the choice is correct.
     */
    private int userChalquestionSize() {
        //统计用户已作答的题目数
        int useranswerSize = 0;
        int size = userTotalAnswerList.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Integer> userAnswer = userTotalAnswerList.get(i);
            if (userAnswer.contains(1)) {
                useranswerSize += 1;
            }
        }
        return useranswerSize;
    }

    //答对的题数
    private int rightCount() {
        int right = 0;
        ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
        for (int i = 0; i < userTotalAnswerList.size(); i++) {
            if (compareList(userTotalAnswerList.get(i), rightAnswer.get(i))) {
                right++;
            }
        }
        return right;
    }

    /**
     * 获取正确答案
     */
    private ArrayList<ArrayList<Integer>> getRightAnswer() {
        // Rebuilt from the option data on every call, giving one list per question of each
        // option's right-answer flag, in option order.
        ArrayList<ArrayList<Integer>> answers = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            ArrayList<Integer> answer = new ArrayList<>();
            for (int j = 0; j < questionList.get(i).getOpts().size(); j++) {
                answer.add(questionList.get(i).getOpts().get(j).getIsRightAnswer());
            }
            answers.add(answer);
        }
        return answers;
    }

    /**
     * 比较两个list是否相等
     */
    private boolean compareList(ArrayList<Integer> list1, ArrayList<Integer> list2) {
        // Lists of different length never match. Otherwise the entries are compared with equals,
        // position by position, and must all agree.
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Confirming exit stops the countdown and the pending grading message before finishing, so
     * neither can call toPage afterwards. Cancelling only closes the dialog.
     */
    private void showPhotoDialog() {
        AlertDialog.Builder builder_head = new AlertDialog.Builder(this);
        builder_head.setMessage("确定要退出答题？退出后做答历史将不会保存");
        builder_head.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                timer.cancel();
                handler.removeMessages(0);
                finish();
            }
        });
        builder_head.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder_head.show();
    }
}
