/*
 * Runs a daily, weekly or monthly quiz session chosen by the "title" extra. It fetches the
 * question set for today's date, shows one question at a time with tappable option rows, and
 * grades each answer when the user confirms. Per-question selections live in userTotalAnswerList
 * as 0/1 flags aligned with each question's options, and questionPosition (1-based) picks the
 * current entry for every click handler. The text of mBtNext doubles as the switch between
 * answering (确定) and moving on (下一题). Passing the last question, or leaving after confirming the
 * full count for the type, reports the correct count through LocalInterface.addCode and saves it
 * with thisrecord, which opens the result screen; leaving earlier asks for confirmation and
 * discards the session.
 */
package com.za.xxza.main.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.za.xxza.bean.SaveAnswerRecord;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* 每日、每周、每月答题页面
* 头部：当前题目，题型
* 题目内容及选项
* */

public class Activity_QuestionNormal extends Activity {
    private ImageView mImgBack;
    private TextView mTvTitle, mTvType, mTvContent;
    private RelativeLayout mRelaBottom;
    private LinearLayout mLinContent;
    /**
     * mBtPause and mBtPush are hidden in initData and mBtPref in intiView, so mBtNext is the only
     * navigation button in use.
     */
    private Button mBtPause, mBtNext, mBtPref, mBtPush;
    private TextView mTvAnswer;//显示答案 本题正确答案为
    private int questionBank;//题库id
    //用户答案，按题目位置存储，1为已选择
    private ArrayList<ArrayList<Integer>> userTotalAnswerList = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance of this activity; it is 1-based, hence the
     * questionPosition - 1 index wherever the per-question lists are read.
     */
    private static int questionPosition;//正在进行第几题
    private List<QuestionAnswer.DataBean.QuesDataBean> questionList = new ArrayList<>();
    /**
     * Option index i is labelled answertips[i], so a question can show at most these 11 labels,
     * both on the option rows and in the correct-answer tip.
     */
    private static String[] answertips = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};//选项标号
    /**
     * Incremented once per confirmed question whose selections match the key exactly; the same
     * count goes to addCode and to the saved record.
     */
    private int questionsNumberYes = 0; //待提交正确题个数
    /**
     * Counted on each confirm; the exit handlers compare it with 5 (daily, weekly) or 15 (monthly)
     * to decide whether to submit instead of asking.
     */
    private int questionsNumber = 0; //指当前做题个数
    /**
     * Set from the title extra in initData; a title that matches no case leaves it at 0.
     */
    private int questionsTypes = 0; // 0每日，1每周，2每月


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practics);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));//修改状态栏
        // Views must be bound before initData, which hides the bottom bar and whose request later
        // fills mLinContent.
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
        mTvAnswer = findViewById(R.id.tv_theanswer);

        // Previous is never offered; mBtNext starts labelled 确定 and stays hidden until an option
        // is selected.
        mBtPref.setVisibility(View.INVISIBLE);
        mBtNext.setText("确定");
        mBtNext.setVisibility(View.INVISIBLE);

        // The back arrow follows the same rule as the hardware back key in onKeyDown: submit only
        // once the full count for the type has been confirmed, otherwise ask before quitting. A
        // weekly session with questionsNumber 3 shows the dialog, while at 5 it reports and saves.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questionsTypes == 0) {
                    if(questionsNumber ==5) {
                        addTestCode();
                        thisrecord(5,0);
                    } else {
                        showPhotoDialog();
                    }
                } else if(questionsTypes ==1){
                    if(questionsNumber ==5) {
                        addTestCode();
                        thisrecord(5,1);
                    } else {
                        showPhotoDialog();
                    }
                } else {
                    if(questionsNumber ==15) {
                        addTestCode();
                        thisrecord(15,2);
                    } else {
                        showPhotoDialog();
                    }
                }
            }
        });
    }

    /**
     * Guards addTestCode so the last-question path and both exit paths can all reach it without
     * reporting twice for one activity instance.
     */
    private boolean testCodeAdded = false;

    /**
     * Maps the session type to the code type passed to LocalInterface.addCode along with the
     * correct count and the logged-in user's role and id; questionsTypes 1, for instance, yields
     * codetype 10.
     */
    private void addTestCode() {
        if (testCodeAdded) {
            return;
        }
        testCodeAdded = true;
        int codetype;
        if (questionsTypes == 0) {//题型（状态：0每日，1每周，2每月）
            codetype=6;
        } else if (questionsTypes == 1) {
            codetype=10;
        } else {
            codetype=7;
        }
        LocalInterface.addCode(codetype, questionsNumberYes, Constant.loginUser.getRole(),
                Constant.loginUser.getId(),-1);
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");//题目类型:每日型"每日答题",每周型"每周答题",每月型"每月答题"
        mRelaBottom.setVisibility(View.GONE);//底部隐藏
        mBtPause.setVisibility(View.GONE);
        mBtPush.setVisibility(View.GONE);
        // The request is keyed by today's local date formatted as yyyy-MM-dd.
        Date date = new Date();//日期对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式化对象
        String format = sdf.format(date);//将date类型转为String类型
        //状态：0每日，1每周，2每月
        switch (title) {
            case "每日答题":
                questionsTypes = 0;
                // The second argument is the library type, which is 0 for all three session types
                // on this screen.
                getQuestion(0, 0, format, Constant.loginUser.getId());
                break;
            case "每周答题":
                questionsTypes = 1;
                getQuestion(1, 0, format, Constant.loginUser.getId());
                break;
            case "每月答题":
                questionsTypes = 2;
                getQuestion(2, 0, format, Constant.loginUser.getId());
                break;
        }
    }

    /**
     * 获取某日的某题型
     *
     * @param answertype 题型（状态：0每日，1每周，2每月）
     * @param libtype    题库类型
     * @param answerdate 某天日期
     * @param userid     当前用户
     */
    private void getQuestion(int answertype, int libtype, String answerdate, int userid) {
        // The call is asynchronous, so the screen stays without a question until the callback
        // reaches addQuestion.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.questionAnswer(Constant.token, answertype, libtype, answerdate, userid + "")
                .enqueue(new Callback<QuestionAnswer>() {
                    @Override
                    public void onResponse(Call<QuestionAnswer> call, final Response<QuestionAnswer> response) {
                        // Checks run in order: empty body, a response that
                        // Util_Retrofit.dataIsUnused rejects, missing data, then a null question
                        // list; each one stops before any question is shown.
                        if (response.body() == null) {
                            Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                            return;
                        }
                        QuestionAnswer questionAnswer = response.body();
                        if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionNormal.this)) {
                            return;
                        }
                        if (questionAnswer.getData() == null) {
                            Util.tip(Activity_QuestionNormal.this, getString(R.string.error_nodata));
                            return;
                        }
                        questionList = questionAnswer.getData().getQuesData();//题目list
                        // Kept for thisrecord, which sends it as the question bank of the saved
                        // record.
                        questionBank = questionAnswer.getData().getQuesLibId();//题库id
                        if (questionList == null) {//没有数据
                            Util.tip(Activity_QuestionNormal.this, getString(R.string.error_nodata));
                            return;
                        }
                        // All three session types load the same way; any other answertype loads
                        // nothing.
                        if (answertype == 2) {//每月
                            addQuestion();
                        } else if (answertype == 1) {//每周
                            addQuestion();
                        } else if (answertype == 0) {//每日
                            addQuestion();
                        }
                    }

                    @Override
                    public void onFailure(Call<QuestionAnswer> call, Throwable t) {
                        Util.tip(Activity_QuestionNormal.this, getString(R.string.error_net));
                    }
                });
    }

    /**
     * Resets the session to the first question and builds one zeroed selection list per question,
     * sized to that question's options; questions with 4 and 2 options give [[0,0,0,0],[0,0]].
     */
    private void addQuestion() {
        if (questionList.size() == 0) {
            Util.tip(this, "题库中没有题目");
            return;
        }
        questionPosition = 1;//从第一题开始
        userTotalAnswerList = new ArrayList<>();//页面上所有选项自动归0
        for (int i = 0; i < questionList.size(); i++) {
            ArrayList<Integer> answerlist = new ArrayList<>();
            for (int a = 0; a < questionList.get(i).getOpts().size(); a++) {
                answerlist.add(0);
            }
            userTotalAnswerList.add(answerlist);
        }
        loadQuestion(questionList.get(0));//显示第一题
        // The listener is attached only after a successful load, so mBtNext does nothing until
        // questions exist.
        loadButtonListener();//更改下一题对应按钮监听
    }

    /**
     * 设置确定/下一题按钮事件
     */
    private void loadButtonListener() {
        // Set again so grading and advancing always start from the first question, matching
        // addQuestion.
        questionPosition = 1;
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Drawable right = getResources().getDrawable(R.mipmap.icon_right);
                final Drawable wrong = getResources().getDrawable(R.mipmap.icon_wrong);

                // The button label is the mode flag: 确定 grades the current question, and any other
                // label advances or ends the session.
                if (mBtNext.getText().toString().equals("确定")) {//点击确定
                    questionsNumber ++;//做了几题
                    // The key is rebuilt from questionList on every confirm; row k of mLinContent
                    // shows option k, so one index addresses the views, the key and the
                    // selections.
                    ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
                    ArrayList<Integer> answerNow = rightAnswer.get(questionPosition - 1);//此题正确答案
                    ArrayList<Integer> userAnswerNow = userTotalAnswerList.get(questionPosition - 1);//此题 用户输入
                    // Only options the user picked are marked: a picked option whose key flag is
                    // also 1 gets the right icon, otherwise the wrong icon; correct options left
                    // unpicked are revealed by the text tip instead.
                    for (int k = 0; k < userAnswerNow.size(); k++) {
                        if (userAnswerNow.get(k) == 1) {
                            View view = mLinContent.getChildAt(k);
                            Button bt = view.findViewById(R.id.bt_choose);
                            bt.setText("");
                            if (answerNow.get(k) == userAnswerNow.get(k)) {
                                bt.setBackground(right);
                            } else {
                                bt.setBackground(wrong);
                            }
                        }
                    }
                    // checkSingleAnswer requires every flag to match, so a multiple-choice answer
                    // that misses one correct option counts as wrong.
                    boolean b = checkSingleAnswer();
                    if(b){
                        questionsNumberYes ++;
                    }

                    if (!b) {
                        String tip = "";
                        // Letters of all correct options are joined in order; a key of [0,1,0,1]
                        // gives "BD".
                        for (int k = 0; k < answerNow.size(); k++) {
                            if (answerNow.get(k) == 1) {
                                tip += answertips[k];
                            }
                        }
                        mTvAnswer.setText("本题正确答案为" + tip);
                    }
                    // Changing the label also locks the option rows, whose listeners return early
                    // while it reads 下一题.
                    mBtNext.setText("下一题");
                    mBtNext.setVisibility(View.VISIBLE);
                } else {//判断题目是否做完，是否退出

                    // After the last question the result is reported and saved with the count for
                    // the session type: 5 daily, 5 weekly, 15 monthly.
                    if (questionPosition == questionList.size()) {//到底
                        addTestCode();
                        if(questionsTypes==0) {
                            thisrecord(5,0);
                        } else if(questionsTypes==1){
                            thisrecord(5,1);
                        } else {
                            thisrecord(15,2);
                        }
                    } else {
                        // Advancing clears the answer tip and hides mBtNext again until the new
                        // question gets a selection.
                        questionPosition = questionPosition + 1;
                        loadQuestion(questionList.get(questionPosition - 1));
                        mTvAnswer.setText("");
                        mBtNext.setText("确定");
                        mBtNext.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    /*
    判断当前题用户答案是否正确
    * */
    private boolean checkSingleAnswer() {
        // Both lists are built from the same getOpts() list, so their sizes match; a key of
        // [1,0,1] against picks [1,0,0] fails at index 2.
        ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
        ArrayList<Integer> answerNow = rightAnswer.get(questionPosition - 1);//此题正确答案
        ArrayList<Integer> userAnswerNow = userTotalAnswerList.get(questionPosition - 1);//此题 用户输入
        for (int i = 0; i < userAnswerNow.size(); i++) {
            if (answerNow.get(i) != userAnswerNow.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取所有题目的正确答案
     */
    private ArrayList<ArrayList<Integer>> getRightAnswer() {
        // One list per question, in option order, holding each option's getIsRightAnswer value.
        ArrayList<ArrayList<Integer>> answers = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            ArrayList<Integer> answer = new ArrayList<>();
            for (int a = 0; a < questionList.get(i).getOpts().size(); a++) {
                answer.add(questionList.get(i).getOpts().get(a).getIsRightAnswer());
            }
            answers.add(answer);
        }
        return answers;
    }


    /**
     * 传入题目并显示
     *
     * @param question 当前题目
     */
    private void loadQuestion(QuestionAnswer.DataBean.QuesDataBean question) {
        // questionPosition must be updated before this call, because the header prints it as the
        // question number.
        mTvTitle.setText("第" + questionPosition + "题");
        List<QuestionAnswer.DataBean.QuesDataBean.OptsBean> answerList = question.getOpts();
        String content = question.getContent();

        mTvContent.setText("　　　　　　" + content);
        int quesType = question.getQuesType();

        // The label doubles as the selection mode read by the option click handlers, where only
        // 多选题 allows several picks; a quesType other than 1, 2 or 3 keeps the previous question's
        // label and therefore its mode.
        if (quesType == 1) {
            mTvType.setText("单选题");
        }
        if (quesType == 2) {
            mTvType.setText("多选题");
        }
        if (quesType == 3) {
            mTvType.setText("判断题");
        }
        addAnswerItem(answerList, mLinContent);
    }

    /**
     * 添加选项布局
     */
    private void addAnswerItem(List<QuestionAnswer.DataBean.QuesDataBean.OptsBean> answerList, LinearLayout mLinContent) {
        // Rows of the previous question are removed first, so each child index equals its option
        // index.
        mLinContent.removeAllViews();//先清空父布局
        int size = answerList.size();
        for (int i = 0; i < size; i++) {
            // Each row is inflated from item_choose; its button shows the option letter and its
            // text view the option content.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_choose, null);
            final Button mBtChoose = view.findViewById(R.id.bt_choose);
            final TextView mTvChoose = view.findViewById(R.id.tv_choose);
            mBtChoose.setText(answertips[i]);
            mTvChoose.setText(answerList.get(i).getContent());//选项内容
            final int finalI = i;
            // The row and its letter button carry the same toggle logic, so tapping either one
            // selects or deselects option finalI.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtNext.getText().toString().equals("下一题")) {//不能再点击选项
                        return;
                    }
                    final Drawable unchoose = getResources().getDrawable(R.drawable.shape_roundred15);
                    final Drawable choose = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    // On a question that is not multiple choice, selecting first clears every row
                    // and flag; picking C after A turns [1,0,0,0] into [0,0,1,0].
                    if (userTotalAnswerList.get(questionPosition - 1).get(finalI) == 0) {//该选项未选择
                        if (!mTvType.getText().toString().equals("多选题")) {//先将不是题型为多选的其余选项取消，选中
                            int size = mLinContent.getChildCount();
                            for (int i = 0; i < size; i++) {
                                View view = mLinContent.getChildAt(i);
                                final Button bt = view.findViewById(R.id.bt_choose);
                                bt.setBackground(choose);
                                bt.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition -1).set(i, 0);

                            }
                        }
                        mBtNext.setVisibility(View.VISIBLE);
                        //选中
                        mBtChoose.setBackground(unchoose);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition -1).set(finalI, 1);
                    } else {//该选项已选择，取消选择
                        mBtChoose.setBackground(choose);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition -1).set(finalI, 0);
                        if (hasChecked()) {
                            mBtNext.setVisibility(View.VISIBLE);
                        } else {
                            mBtNext.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Same handling as the row listener, attached to the button because the button takes
            // its own clicks.
            mBtChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtNext.getText().toString().equals("下一题")) {
                        return;
                    }
                    final Drawable unchoose = getResources().getDrawable(R.drawable.shape_roundred15);
                    final Drawable choose = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    if (userTotalAnswerList.get(questionPosition -1).get(finalI) == 0) {
                        if (!mTvType.getText().toString().equals("多选题")) {//先将不是题型为多选的其余选项取消，选中
                            int size = mLinContent.getChildCount();
                            for (int i = 0; i < size; i++) {
                                View view = mLinContent.getChildAt(i);
                                final Button bt = view.findViewById(R.id.bt_choose);
                                bt.setBackground(choose);
                                bt.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition -1).set(i, 0);
                            }
                        }
                        mBtNext.setVisibility(View.VISIBLE);
                        //选中
                        mBtChoose.setBackground(unchoose);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition -1).set(finalI, 1);
                    } else {//该选项已选择，取消选择
                        mBtChoose.setBackground(choose);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition -1).set(finalI, 0);
                        if (hasChecked()) {
                            mBtNext.setVisibility(View.VISIBLE);
                        } else {
                            mBtNext.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 30-pixel bottom margin separates the option rows.
            layoutParams.setMargins(0, 0, 0, 30);
            view.setLayoutParams(layoutParams);
            mLinContent.addView(view);
        }
    }


    /**
     * 当前题是否有已选择的选项
     */
    private boolean hasChecked() {
        // Looks only at the flags of the current question.
        ArrayList<Integer> arrayList = userTotalAnswerList.get(questionPosition -1);
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键提示是否退出答题
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //对应每日每周每月
            if (questionsTypes == 0) {
                // Same thresholds as the back arrow; every back press is handled here without
                // calling super, so back either submits or shows the exit dialog.
                if(questionsNumber ==5) {
                    addTestCode();
                    thisrecord(5,0);
                } else {
                    showPhotoDialog();
                }
            } else if (questionsTypes == 1) {
                if(questionsNumber ==5) {
                    addTestCode();
                    thisrecord(5,1);
                } else {
                    showPhotoDialog();
                }
            } else {
                if(questionsNumber ==15) {
                    addTestCode();
                    thisrecord(15,2);
                } else {
                    showPhotoDialog();
                }
            }
            //拦截点击返回键
            return false;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交本次做题记录：
     */
    private void thisrecord(int answerCounrs ,int answerTypes) {
        // Posts the count for the session type, the question bank id, the type and the number of
        // correct answers.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.saveAnswerRecord(Constant.token, answerCounrs, questionBank, answerTypes, questionsNumberYes)
                .enqueue(new Callback<SaveAnswerRecord>() {
                    @Override
                    public void onResponse(Call<SaveAnswerRecord> call, Response<SaveAnswerRecord> response) {
                        if (response.isSuccessful()) {
                            // Only a successful HTTP status with a body whose code matches the
                            // expected value opens the result screen; every other outcome shows
                            // the network-error tip and stays on the quiz.
                            if (response.body() != null && TextUtils.equals(response.body().getCode(), "00000")) {
                                // The result screen gets the same title text that chose this
                                // session, plus the correct count as size.
                                Intent intent = new Intent(Activity_QuestionNormal.this, Activity_ChallengeAnswer.class);
                                switch (questionsTypes) {
                                    case 0:
                                        intent.putExtra("title", "每日答题");
                                        break;
                                    case 1:
                                        intent.putExtra("title", "每周答题");
                                        break;
                                    case 2:
                                        intent.putExtra("title", "每月答题");
                                        break;
                                }
                                intent.putExtra("size", questionsNumberYes);
                                // quesLibId is sent as 0 here, not the questionBank value.
                                intent.putExtra("quesLibId", 0);
                                startActivity(intent);
                                // finish() takes the quiz off the back stack once the result
                                // screen is started.
                                finish();
                                return;
                            }
                        }
                        Util.tip(Activity_QuestionNormal.this, getString(R.string.error_net));
                    }

                    @Override
                    public void onFailure(Call<SaveAnswerRecord> call, Throwable t) {
                        Util.tip(Activity_QuestionNormal.this, getString(R.string.error_net));
                    }
                });
    }

    /**
     * Shown when leaving before the full count is confirmed: 退出 finishes without reporting or
     * saving, and 取消 only closes the dialog.
     */
    private void showPhotoDialog() {
        AlertDialog.Builder builder_head = new AlertDialog.Builder(Activity_QuestionNormal.this);
        //设置对话框提示内容
        builder_head.setMessage("确定要退出答题？退出后做答历史将不会保存");
        //确定按钮事件监听
        builder_head.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        //取消按钮事件监听
        builder_head.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder_head.show();

    }

}
