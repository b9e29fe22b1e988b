/*
 * Runs a timed exam over one special-topic question library: it reads the time limit, library id
 * and points per question type from the launching intent, fetches the questions over Retrofit, and
 * shows them one at a time with tappable options. Each question's selections are kept in
 * userTotalAnswerList as a list of "YES"/"NO" strings, one per option, indexed in step with
 * questionList and questionsTypes. The countdown's end, the back key, the back image and the
 * submit button all lead to showResult, which counts correct answers per type and opens a
 * confirmation dialog. Confirming posts a JSON record of wrong answers first, and only when that
 * save succeeds does submitGrades post the score and show the final result dialog that closes the
 * screen.
 */
package com.za.xxza.main.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.za.xxza.bean.ErrorRecord;
import com.za.xxza.bean.Questions;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A question counts as correct only when its whole "YES"/"NO" list equals the server's
 * isRightAnswer values option by option, so the per-type counters below are always rebuilt from
 * that comparison rather than updated as the user taps.
 */
public class Activity_QuestionSpcial extends Activity {

    private ImageView mImgBack;
    private TextView mTvTitle;
    private TextView mTvTotal;
    private TextView mTvCompcount;
    private TextView mTvWrongcount;
    private TextView mTvRightcount;
    private LinearLayout mLinRightCount;
    private LinearLayout mLinWrongCount;
    private TextView mTvType;
    private TextView mTvContent;
    private RelativeLayout mRelaBottom;
    private ImageView mImg;
    private LinearLayout mLinContent;
    private Button mBtPause;
    private Button mBtNext;
    private Button mBtPref;
    private Button mBtPush;

    /**
     * Stays null until the fetch succeeds; showResult treats null as "nothing loaded" and simply
     * closes the screen.
     */
    private List<Questions.DataBean.QuesBeanX.QuesBean> questionList;
    /**
     * Time limit in minutes; 0 (also the default when the extra is missing) means no countdown is
     * created.
     */
    private int examtime;
    private CountDownTimer timer;
    /**
     * Option i on screen is labelled with the letter at index i, so the first option shows "A".
     */
    private static String[] answertips = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    private int spLibID;
    /**
     * 1-based number of the question on screen; every lookup into the per-question lists uses
     * questionPosition - 1.
     */
    private static int questionPosition;
    //总用户答题答案
    private ArrayList<ArrayList<String>> userTotalAnswerList = new ArrayList<>();
    //所有问题类型
    private List<String> questionsTypes = new ArrayList<>();
    /**
     * Points awarded per correct single-choice question, read from the intent and defaulting to 0;
     * multiplied by the matching correct count in submitGrades.
     */
    private int singleFractions;
    private int multipleFractions;
    private int judgeFractions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practics);
        // Views must be bound before initData, because the countdown ticks and the fetch callback
        // write into them.
        intiView();
        initData();
    }

    private void intiView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvCompcount = (TextView) findViewById(R.id.tv_compcount);
        mTvWrongcount = (TextView) findViewById(R.id.tv_wrongcount);
        mTvRightcount = (TextView) findViewById(R.id.tv_rightcount);
        mLinRightCount = (LinearLayout) findViewById(R.id.lin_rightcount);
        mLinWrongCount = (LinearLayout) findViewById(R.id.lin_wrongcount);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mRelaBottom = (RelativeLayout) findViewById(R.id.rela_bottom);
        mImg = (ImageView) findViewById(R.id.img);
        mLinContent = (LinearLayout) findViewById(R.id.lin_content);
        mBtPause = (Button) findViewById(R.id.bt_pause);
        mBtNext = (Button) findViewById(R.id.bt_next);
        mBtPref = (Button) findViewById(R.id.bt_pref);
        mBtPush = (Button) findViewById(R.id.bt_push);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image does not close the screen directly; it goes through scoring and
                // the submit confirmation like the other exits.
                showResult();
            }
        });

        //交卷
        mBtPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResult();
            }
        });
    }


    private void initData() {
        Intent intent = getIntent();

        // Every extra defaults to 0 when absent, so a missing point value makes that question type
        // score nothing.
        examtime = intent.getIntExtra("time", 0);//考试限制时长
        spLibID = intent.getIntExtra("id", 0);//专项ID
        singleFractions = intent.getIntExtra("single", 0);//专项单选题分数
        multipleFractions = intent.getIntExtra("mutiple", 0);//专项多选题分数
        judgeFractions = intent.getIntExtra("judge", 0);//专项判断题分数

        // With no time limit the timer field stays null, which is why onDestroy checks it before
        // cancelling.
        if (examtime != 0) {

            // Minutes become milliseconds with one tick per second, e.g. 30 minutes gives 30 * 60
            // * 1000 = 1,800,000 ms.
            timer = new CountDownTimer(examtime * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // The remaining milliseconds are cut to whole seconds before formatting, e.g.
                    // 1,799,000 ms becomes 1799 s and shows as "29:59".
                    mTvTitle.setText("倒计时：" + formatCountDownTime(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Once time is up the navigation buttons are hidden so no other question can
                    // be opened while the submit dialog is shown.
                    mBtNext.setVisibility(View.GONE);
                    mBtPref.setVisibility(View.GONE);

                    showResult();
                }
            }.start();
        }

        // This screen always runs in exam mode: pause hidden and submit shown; loadQuestion and
        // resultTip read the submit button's visibility to tell which mode they are in. The
        // right/wrong rows stay hidden until showResult reveals them.
        mBtPause.setVisibility(View.GONE);
        mBtPush.setVisibility(View.VISIBLE);
        mLinRightCount.setVisibility(View.GONE);
        mLinWrongCount.setVisibility(View.GONE);

        //查询所有问题
        int exams = 1;
        // The value 1 is passed as the last argument of the question query.
        getQuestion(exams);
    }


    /**
     * 查询数据题库
     *
     * @param exams
     */
    private void getQuestion(int exams) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The query sends the stored token, the logged-in user's id, the library id from the
        // intent, the constant 1 and the exams value.
        request.getQuestions(Constant.token, Constant.loginUser.getId(), spLibID, 1, exams).enqueue(new Callback<Questions>() {
            @Override
            public void onResponse(Call<Questions> call, Response<Questions> response) {

                //先判空，再判code
                if (response.body() == null) {
                    // A missing body is reported and the screen stays empty, so questionList
                    // remains null.
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }

                Questions body = (Questions) response.body();

                // When this helper returns true the response is not used and the callback stops
                // here.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionSpcial.this)) {
                    return;
                }

                if (body.getData() == null) {
                    Util.tip(Activity_QuestionSpcial.this, getString(R.string.error_nodata));
                    return;
                }

                // Questions are read from the nested data → ques → ques path; a null list at the
                // end is reported the same way as a missing body.
                questionList = body.getData().getQues().getQues();
                if (questionList == null) {
                    Util.tip(Activity_QuestionSpcial.this, getString(R.string.error_nodata));
                    return;
                }
                addQuestion();
            }

            @Override
            public void onFailure(Call<Questions> call, Throwable t) {
                Util.tip(Activity_QuestionSpcial.this, getString(R.string.error_net));

            }
        });
    }


    /**
     * 显示题目
     */
    private void addQuestion() {
        // An empty library cannot be answered, so the user is told and the screen closes; later
        // code relies on the list having at least one element.
        if (questionList.size() == 0) {
            Util.tip(this, "题库中没有题目");
            this.finish();
            return;
        }
        // Numbering restarts at the first question whenever a new list is loaded.
        questionPosition = 1;

        //可交互的questionList
        userTotalAnswerList = new ArrayList<ArrayList<String>>();

        // For each question an all-"NO" list sized to its option count is created and its type
        // recorded, so index i in questionList, userTotalAnswerList and questionsTypes always
        // describes the same question.
        for (int i = 0; i < questionList.size(); i++) {
            //当前答案
            ArrayList<String> answerlist = new ArrayList<>();
            for (int j = 0; j < questionList.get(i).getQuesOptDtos().size(); j++) {
                answerlist.add("NO");
            }
            //存储用户第i题的答案
            userTotalAnswerList.add(answerlist);

            questionsTypes.add(questionList.get(i).getQuesType());

        }
        // With a single question there is nowhere to move, so both navigation buttons are hidden
        // and only submitting remains.
        if (questionList.size() == 1) {
            mBtNext.setVisibility(View.GONE);
            mBtPref.setVisibility(View.GONE);
        }

        // The first question is drawn before the navigation listeners are attached;
        // loadButtonListener resets the position to 1 again, which matches what is shown.
        loadQuestion(questionList.get(0));
        loadButtonListener();

    }

    /**
     * 时间格式化
     */
    public String formatCountDownTime(long timeLeft) {

        // A negative remainder is shown as all zeros instead of negative digits.
        if (timeLeft < 0) {

            return "00:00:00";
        }
        DecimalFormat df = new DecimalFormat("00");

        // Hours appear only from 3600 s upward: 3725 s gives "01:02:05", while 125 s gives just
        // "02:05".
        String strHourLeft = timeLeft < 3600 ? "" : df.format(timeLeft / 3600) + ":";

        String strMinuteLeft = df.format(timeLeft % 3600 / 60);

        // Taking % 60 after % 3600 leaves the same seconds as timeLeft % 60, e.g. 3725 → 125 → 5.
        String strSecondLeft = df.format(timeLeft % 3600 % 60);

        return strHourLeft + strMinuteLeft + ":" + strSecondLeft;
    }

    private void loadButtonListener() {
        questionPosition = 1;
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 questions, Next advances from 1 to 5; at position 4 it warns that one
                // more press finishes, and pressing it at 5 opens the result instead of moving on.
                if (questionPosition == questionList.size()) {
                    Util.tip(Activity_QuestionSpcial.this, "您已经完成作答。");
                    showResult();
                } else if (questionPosition < questionList.size()) {
                    if (questionPosition == questionList.size() - 1) {
                        Util.tip(Activity_QuestionSpcial.this, "再次点击下一题完成作答。");
                    }
                    questionPosition++;
                    loadQuestion(questionList.get(questionPosition - 1));
                } else {
                    Util.tip(Activity_QuestionSpcial.this, "没有下一题了");
                }
            }
        });

        mBtPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The right-count row being visible serves as the "results shown" marker; choosing
                // not to submit hides it again, which re-enables going back.
                if (mLinRightCount.getVisibility() == View.VISIBLE) {
                    Util.tip(Activity_QuestionSpcial.this, "您已经完成作答，不可以再继续回顾上一题了。");
                    return;
                }
                if (questionPosition == 1) {
                    Util.tip(Activity_QuestionSpcial.this, "没有上一题了");
                } else {
                    questionPosition--;
                    loadQuestion(questionList.get(questionPosition - 1));
                }
            }
        });

    }

    private void showResult() {
        // Before questions have loaded there is nothing to score, so leaving skips the dialog
        // entirely.
        if (questionList == null) {
            finish();
            return;
        }

        //按此刻的答案重新计数（选“不交卷”后还可以继续作答）
        singleFractionsNumber = multipleFractionsNumber = judgeFractionsNumber = 0;
        {

            // The correct answers are rebuilt from the isRightAnswer field of every option, in the
            // same order the answer lists were created.
            ArrayList<ArrayList<String>> answers = new ArrayList<ArrayList<String>>();
            for (int i = 0; i < questionList.size(); i++) {
                ArrayList<String> answer = new ArrayList<String>();
                for (int j = 0; j < questionList.get(i).getQuesOptDtos().size(); j++) {
                    answer.add(questionList.get(i).getQuesOptDtos().get(j).getIsRightAnswer());
                }
                answers.add(answer);
            }

            for (int i = 0; i < userTotalAnswerList.size(); i++) {
                ArrayList<String> useranswer = userTotalAnswerList.get(i);

                // Partial answers score nothing: right answers YES,NO,YES against a selection of
                // YES,NO,NO is not equal, so a multiple-choice question must match on every
                // option.
                if (compareList(useranswer, answers.get(i))) {

                    // Only the three known type strings are counted; a correct question of any
                    // other type ends up in the wrong count computed below.
                    if (questionsTypes.get(i).equals("SINGLE")) {
                        singleFractionsNumber++;//单选题正确个数
                    }

                    if (questionsTypes.get(i).equals("MULTIPLE")) {
                        multipleFractionsNumber++;//多选题正确个数
                    }

                    if (questionsTypes.get(i).equals("JUDGE")) {
                        judgeFractionsNumber++;//判断题正确个数
                    }

                }
            }
        }
        mLinRightCount.setVisibility(View.VISIBLE);
        mLinWrongCount.setVisibility(View.VISIBLE);

        // The right count is the sum of the three per-type counters just rebuilt.
        int totalright = singleFractionsNumber + multipleFractionsNumber + judgeFractionsNumber;
        mTvRightcount.setText(totalright + "");//显示正确的答案数量

        // Wrong is everything not counted right, so unanswered questions are included, e.g. 10
        // questions with 7 right shows 3 wrong.
        int wrongcount = userTotalAnswerList.size() - (totalright);

        mTvWrongcount.setText(wrongcount + "");//显示错误的答案数量


        //交卷前弹窗处理
        resultTip();
    }

    private void loadQuestion(Questions.DataBean.QuesBeanX.QuesBean question) {
        // The title shows the question number only when the submit button is hidden; in this exam
        // mode the title is left to the countdown.
        if (mBtPush.getVisibility() == View.GONE) {
            mTvTitle.setText("第" + questionPosition + "题");
        }
        //总题数量
        mTvTotal.setText("/" + questionList.size() + "");
        //显示做的第几题
        mTvCompcount.setText(questionPosition + "");

        List<Questions.DataBean.QuesBeanX.QuesBean.QuesOptDtosBean> options = question.getQuesOptDtos();

        String content = question.getContent();

        mTvContent.setText("　　　　" + content);

        String quesType = question.getQuesType();
        //默认单选
        mTvType.setText("单选题");
        // Any type other than the two alternatives keeps the single-choice label, and because
        // addAnswerItem decides its behaviour from this label text, such questions also behave as
        // single-choice.
        if (quesType.equals("SINGLE")) {
            mTvType.setText("单选题");
        }
        if (quesType.equals("MULTIPLE")) {
            mTvType.setText("多选题");
        }
        if (quesType.equals("JUDGE")) {
            mTvType.setText("判断题");
        }

        // Options are drawn after the label is set, since their click handlers read the label to
        // choose single or multiple selection.
        addAnswerItem(options, mLinContent);

    }


    private void addAnswerItem(final List<Questions.DataBean.QuesBeanX.QuesBean.QuesOptDtosBean> answerList, final LinearLayout mLinContent) {
        // The previous question's option rows are removed so only the current question's rows
        // remain as children.
        mLinContent.removeAllViews();

        int size = answerList.size();

        for (int i = 0; i < size; i++) {

            final LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_choose, null);

            final Button mBtChoose = (Button) view.findViewById(R.id.bt_choose);
            final TextView mTvChoose = (TextView) view.findViewById(R.id.tv_choose);

            mBtChoose.setText(answertips[i]);

            mTvChoose.setText(answerList.get(i).getContent());

            // Revisiting a question restores its earlier selections from the stored "YES" entries.
            if (userTotalAnswerList.get(questionPosition - 1).get(i).equals("YES")) {
                mBtChoose.setBackground(getResources().getDrawable(R.drawable.shape_roundred15));
                mBtChoose.setTextColor(Color.rgb(255, 255, 255));
            }

            final int finalI = i;
            mBtChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    Drawable uncheck = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    // Tapping an unselected option selects it; tapping a selected one deselects
                    // it, so a question can be left with nothing selected.
                    if (userTotalAnswerList.get(questionPosition - 1).get(finalI).equals("NO")) {

                        // For any label except multiple choice, every row is cleared in both the
                        // view and the stored list before the new option is marked, so at most one
                        // option stays selected; multiple choice toggles each option
                        // independently.
                        if (!mTvType.getText().toString().equals("多选题")) {
                            int size = mLinContent.getChildCount();

                            for (int i = 0; i < size; i++) {
                                View view = mLinContent.getChildAt(i);
                                Button bt = (Button) view.findViewById(R.id.bt_choose);
                                bt.setBackground(uncheck);
                                bt.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition - 1).set(i, "NO");
                            }
                        }


                        mBtChoose.setBackground(check);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        //标记该选项为已选
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "YES");
                    } else {
                        mBtChoose.setBackground(uncheck);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "NO");

                    }
                }
            });

            // The whole row reacts exactly like its letter button, so tapping the option text also
            // selects it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选中
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    Drawable uncheck = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    if (userTotalAnswerList.get(questionPosition - 1).get(finalI).equals("NO")) {

                        if (!mTvType.getText().toString().equals("多选题")) {
                            int size = mLinContent.getChildCount();

                            for (int i = 0; i < size; i++) {
                                View view = mLinContent.getChildAt(i);
                                Button bt = (Button) view.findViewById(R.id.bt_choose);
                                bt.setBackground(uncheck);
                                bt.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition - 1).set(i, "NO");
                            }
                        }


                        mBtChoose.setBackground(check);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        //标记该选项为已选
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "YES");
                    } else {
                        mBtChoose.setBackground(uncheck);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "NO");

                    }

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each option row gets a 30-pixel bottom margin to separate it from the next one.
            layoutParams.setMargins(0, 0, 0, 30);
            view.setLayoutParams(layoutParams);


            mLinContent.addView(view);
        }
    }

    //离开时停止倒计时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped so it cannot call showResult after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    //返回键弹出交卷提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is routed to the scoring and confirmation path instead of to the
                // superclass handler.
                showResult();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 是否交卷的确认提示
     */
    public void resultTip() {
        AlertDialog.Builder builder_head = new AlertDialog.Builder(this);

        builder_head.setTitle("提示");
        // The positive button means "don't submit": the dialog closes and the count rows are
        // hidden again, which also clears the marker that blocks going back.
        builder_head.setMessage("您确认要交卷吗？").setPositiveButton("不交卷", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                mLinRightCount.setVisibility(View.GONE);
                mLinWrongCount.setVisibility(View.GONE);

            }
        });
        builder_head.setNegativeButton("确定交卷", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // In exam mode confirming builds the wrong-answer record and starts the upload;
                // the screen stays open until the grade request succeeds, while in the other mode
                // the screen simply closes.
                if (mBtPush.getVisibility() == View.VISIBLE) {
                    try {
                        JSONObject errorJson = getErrorJsonStr();
                        saveWrongQuestion(errorJson);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    dialog.cancel();
                    finish();
                }

            }

        });

        // No dialog is shown while the activity is already finishing, as a dialog cannot be
        // attached to a window that is going away.
        if (!isFinishing())
            builder_head.show();
    }

    /**
     * 获取所有问题的正确答案
     *
     * @return
     */
    private ArrayList<ArrayList<String>> getAllRightAnswer() {
        // Produces, per question, the isRightAnswer values in option order, the same shape as
        // userTotalAnswerList so compareList can match them index by index.
        ArrayList<ArrayList<String>> answers = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < questionList.size(); i++) {
            ArrayList<String> answer = new ArrayList<String>();
            for (int j = 0; j < questionList.get(i).getQuesOptDtos().size(); j++) {
                answer.add(questionList.get(i).getQuesOptDtos().get(j).getIsRightAnswer());
            }
            answers.add(answer);
        }
        return answers;
    }

    /**
     * 保存错题记录
     *
     * @param errorJson
     */
    private void saveWrongQuestion(JSONObject errorJson) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The error record is sent as a JSON string together with the token and the user's id.
        request.saveErrorRecord(Constant.token,Constant.loginUser.getId(), errorJson.toString()).enqueue(new Callback<ErrorRecord>() {
            @Override
            public void onResponse(Call<ErrorRecord> call, Response<ErrorRecord> response) {

                //先判空，再判code
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }

                ErrorRecord body = (ErrorRecord) response.body();

                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionSpcial.this)) {
                    return;
                }

                // Grades are submitted only after the error record is saved; on failure the user
                // is asked to submit again and nothing is scored.
                if (body.isData()) {
                    submitGrades();
                    Util.tip(Activity_QuestionSpcial.this, "您的错题记录已保存。");
                } else {
                    Util.tip(Activity_QuestionSpcial.this, "错题记录保存失败，请重新交卷。");
                }

            }

            @Override
            public void onFailure(Call<ErrorRecord> call, Throwable t) {
                Util.tip(Activity_QuestionSpcial.this, getString(R.string.error_net));
            }
        });

    }

    public void submitGrades() {
        // The counters still hold the values from the latest showResult, which ran before the
        // confirmation dialog.
        int totalright = singleFractionsNumber + multipleFractionsNumber + judgeFractionsNumber;

        // questionList cannot be empty here, because addQuestion closes the screen on an empty
        // list; e.g. 7 right out of 10 gives 0.7.
        double percent = totalright / (double) (questionList.size());

        // A fraction of 0.7 is sent as 70.0.
        double accuracyRate = percent * 100; //正确率

        // The integer total is turned into a string and parsed back to a double, e.g. 3 single × 2
        // points + 2 multiple × 4 points + 2 judge × 1 point = 16 → 16.0.
        double totalScore = Double.parseDouble(singleFractions * singleFractionsNumber + multipleFractions * multipleFractionsNumber + judgeFractions * judgeFractionsNumber + "");//总分


        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The library id sent here is taken from the first question rather than from the intent
        // extra.
        request.submitGrades(Constant.token, Constant.loginUser.getId(), questionList.get(0).getQuesLibId(), 1, totalScore, accuracyRate).enqueue(new Callback<ErrorRecord>() {
            @Override
            public void onResponse(Call<ErrorRecord> call, Response<ErrorRecord> response) {
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionSpcial.this)) {
                    return;
                }
                AlertDialog.Builder builder_head = new AlertDialog.Builder(Activity_QuestionSpcial.this);
                builder_head.setTitle("答题结果");
                int totalright = singleFractionsNumber + multipleFractionsNumber + judgeFractionsNumber;


                // The same right and wrong counts as the result rows are shown again together with
                // the score.
                int wrongcount = userTotalAnswerList.size() - totalright;

                String resultlist = "正确总数: " + totalright + "\n错题总数: " + wrongcount + "\n您的成绩为：" + totalScore + "分";
                builder_head.setMessage(resultlist);
                builder_head.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Acknowledging the result is what finally closes the exam screen.
                        finish();
                    }
                });

                builder_head.show();
            }

            @Override
            public void onFailure(Call<ErrorRecord> call, Throwable t) {
                Util.tip(Activity_QuestionSpcial.this, getString(R.string.error_net));
            }
        });
    }

    //单选题正确答案的数量
    private int singleFractionsNumber = 0;
    //多选题正确答案的数量
    private int multipleFractionsNumber = 0;
    //判断题正确答案的数量
    private int judgeFractionsNumber = 0;
    //错题的题型编号
    private int quesTypeNumber;

    /**
     * 生成错题记录Json
     *
     * @throws JSONException
     */
    private JSONObject getErrorJsonStr() throws JSONException {
        // Every question whose selection differs from its correct answers is collected by index,
        // including questions left unanswered.
        ArrayList<ArrayList<String>> rightAnswer = getAllRightAnswer();

        ArrayList<Integer> wronglist = new ArrayList<>();
        for (int i = 0; i < userTotalAnswerList.size(); i++) {
            ArrayList<String> useranswer = userTotalAnswerList.get(i);

            if (!compareList(useranswer, rightAnswer.get(i))) {
                wronglist.add(i);
            }
        }

        JSONObject jsonErrorRecord = new JSONObject();
        // The record looks like {"quesLibId": id, "errorQues": [{"questionType": 1, 2 or 3,
        // "questionId": id, "errorAnswerIds": "12,15"}]}.
        jsonErrorRecord.put("quesLibId", spLibID);
        JSONArray errorQues = new JSONArray();
        for (int i = 0; i < wronglist.size(); i++) {
            JSONObject jsonWrongQuesItem = new JSONObject();
            Integer wrongQuestionItem = wronglist.get(i);
            Questions.DataBean.QuesBeanX.QuesBean wrongQuestion = questionList.get(wrongQuestionItem);
            String questype = wrongQuestion.getQuesType();
            // Type codes are SINGLE → 1, MULTIPLE → 2, JUDGE → 3.
            if (questype.equals("SINGLE")) {
                quesTypeNumber = 1;
            } else if (questype.equals("MULTIPLE")) {
                quesTypeNumber = 2;
            } else if (questype.equals("JUDGE")) {
                quesTypeNumber = 3;
            }
            jsonWrongQuesItem.put("questionType", quesTypeNumber);//问题类型
            int quesid = wrongQuestion.getId();
            jsonWrongQuesItem.put("questionId", quesid);//问题ID
            ArrayList<String> userAnswer = userTotalAnswerList.get(wrongQuestionItem);
        String errorAnswerId = "";

            // The ids of the options the user selected are joined with commas, e.g. selected
            // option ids 12 and 15 build "12,15,".
            for (int j = 0; j < userAnswer.size(); j++) {
                if (userAnswer.get(j).equals("YES")) {
                   int answerid = questionList.get(wrongQuestionItem).getQuesOptDtos().get(j).getId();
                    //java中拼接字符串
                    errorAnswerId += answerid;
                    errorAnswerId += ",";

                }
            }
            // The trailing comma is cut, so "12,15," becomes "12,15"; with nothing selected the
            // string stays empty and is sent as is.
            if (errorAnswerId.contains(","))
                errorAnswerId = errorAnswerId.substring(0, errorAnswerId.lastIndexOf(","));

            jsonWrongQuesItem.put("errorAnswerIds", errorAnswerId);//错误答案ID

            errorQues.put(jsonWrongQuesItem);
        }
        jsonErrorRecord.put("errorQues", errorQues);
        return jsonErrorRecord;

    }

    /**
     * Returns true only for lists of equal length whose strings are equal at every index; the
     * first list's elements must be non-null, which holds for the "YES"/"NO" answer lists passed
     * first here.
     */
    private boolean compareList(ArrayList<String> list1, ArrayList<String> list2) {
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

}
