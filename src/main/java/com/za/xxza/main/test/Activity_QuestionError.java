/*
 * Fetches the logged-in user's wrong-answer records for one question bank from the server and
 * shows them one question at a time, in one of two modes chosen by the "title" intent extra. With
 * "错题再做答" the user re-answers each question, gets a verdict at once and sees a right/wrong tally
 * at the end. With "错题回顾" the correct options are highlighted and cannot be selected. Control runs
 * from onCreate through intiView and initData to an async fetch, then addQuestion, loadQuestion
 * and addAnswerItem. The static 1-based questionPosition indexes questionList and
 * userTotalAnswerList as position - 1 everywhere, and the delete icon removes the current record
 * on the server and locally.
 */
package com.za.xxza.main.test;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.za.xxza.R;
import com.za.xxza.bean.DeleteErrorQuestion;
import com.za.xxza.bean.GetRrrorRecord;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_QuestionError extends AppCompatActivity {

    //初始化控件
    private ImageView mImgBack;                                                                     //返回图片按钮

    private TextView mTvTitle;                                 //标题栏
    private TextView mTvTotal;                                 //题目总数
    private TextView mTvCompcount;                             //当前题号
    private TextView mTvWrongcount;                            //%d答错
    private TextView mTvRightcount;                            //%d答对

    private LinearLayout mLinRightCount;                       //正确数量
    private LinearLayout mLinWrongCount;                       //错误数量

    private TextView mTvType;                                  //题目类型
    private TextView mTvContent;                               //题干

    private RelativeLayout mRelaBottom;                        //下拉窗口的布局
    private ImageView mImg;                                    //展开下拉布局图片按钮

    private LinearLayout mLinContent;                          //题目内容

    private Button mBtPause;                                   //暂停
    private Button mBtNext;                                    //下一题
    private Button mBtPref;                                    //上一题
    private Button mBtPush;                                    //交卷

    /**
     * Verdict line under the options; it also acts as a lock, because both option click handlers
     * return while its text is non-empty, and loadQuestion clears it for each new question.
     */
    private TextView tv_theanswer;
    private ImageView delete_question;

    //网络请求得到题库参数
    private List<GetRrrorRecord.DataBean.ErrorRecordsBean> questionList;              //题目集合
    /**
     * Question bank id from the "id" extra, 0 when the extra is absent; it is sent with both the
     * fetch and the delete request.
     */
    private int spLibID;                                                                            //题库id
    /**
     * Compared with two literal strings in addQuestion and addAnswerItem to pick the re-answer or
     * review behaviour.
     */
    private String title;
    /**
     * Server id of the question currently on screen; loadQuestion sets it and deleteQuestion sends
     * it, so a delete always targets the question last loaded.
     */
    private int questionId;

    /**
     * 1-based and static, so it is shared by every instance of this screen; addQuestion and
     * loadButtonListener reset it to 1, and list lookups use questionPosition - 1.
     */
    private static int questionPosition = 1;                                                        //默认从第一题开始


    /**
     * One inner list per question with one "0"/"1" entry per option. It stays empty in review
     * mode, and the click handlers and the echo check in addAnswerItem test that emptiness to
     * disable selection.
     */
    private ArrayList<ArrayList<String>> userTotalAnswerList = new ArrayList<>();                   //保存用户的答案

    /**
     * Option labels indexed by option position, so they cover at most eleven options per question;
     * the same index builds the correct-answer letters in the verdict.
     */
    private static String[] answertips = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};   //选项标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__question_error);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        //初始化控件
        intiView();
        // Must run after intiView because it hides views and attaches listeners to the fields
        // intiView fills.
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

        tv_theanswer = (TextView) findViewById(R.id.tv_theanswer);

        delete_question = (ImageView) findViewById(R.id.delete_question);
    }

    private void initData() {
        Intent intent = getIntent();
        spLibID = intent.getIntExtra("id", 0);
        title = intent.getStringExtra("title");

        //隐藏下拉窗口、暂停和交卷按钮
        mRelaBottom.setVisibility(View.GONE);
        // Pause and submit are hidden here and nothing shown re-shows them; mBtPush staying GONE
        // is what lets loadQuestion write "第N题" into the title bar.
        mBtPause.setVisibility(View.GONE);
        mBtPush.setVisibility(View.GONE);

        // Asynchronous, so the listeners below are attached before any data exists; the delete
        // guard relies on questionList still being null until the response arrives.
        getErrorRecord();

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //删除当前题目
        delete_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the records load or after the list has been emptied, so
                // deleteQuestion never runs without a current question.
                if(questionList == null){
                    return;
                }
                if(questionList.size() == 0){
                    return;
                }
                deleteQuestion();
            }
        });

    }

    //获取错题数据
    private void getErrorRecord() {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The request carries the stored token, the logged-in user's id and the bank id.
        retrofit2.Call<GetRrrorRecord> call = request.getErrorRecord(Constant.token,Constant.loginUser.getId(),spLibID);
        call.enqueue(new Callback<GetRrrorRecord>() {
            @Override
            public void onResponse(Call<GetRrrorRecord> call, Response<GetRrrorRecord> response) {
                // A missing body is checked before getCode is read from it, which would otherwise
                // dereference null.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                GetRrrorRecord questionpojo = response.body();
                // When this helper reports the response as unusable, processing stops without
                // touching the list.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionError.this)) {
                    return;
                }

                if (questionpojo.getData() == null) {
                    Util.tip(Activity_QuestionError.this, getString(R.string.error_nodata));
                    return;
                }

                // The returned list is kept as-is and later shrunk in place by deleteQuestion.
                questionList = questionpojo.getData().getErrorRecords();

                if (questionList == null) {
                    Util.tip(Activity_QuestionError.this, getString(R.string.error_nodata));
                    return;
                }

                // An empty record list only shows a toast, so the screen stays open with no
                // question and no navigation listeners.
                if(questionList.size() > 0){
                    addQuestion();
                }else {
                    Toast.makeText(getApplicationContext(), "您还没有错题", Toast.LENGTH_SHORT).show();
                } 
            }
            @Override
            public void onFailure(Call<GetRrrorRecord> call, Throwable t) {
                Util.tip(Activity_QuestionError.this, getString(R.string.error_net));
            }
        });

    }

    //进入页面加载第一道题目
    private void addQuestion() {
        // A guard inside addQuestion itself: an empty list closes the screen.
        if (questionList.size() == 0) {
            Util.tip(this, "题库中没有题目");
            finish();
            return;
        }
        // Start at the first question each time records are loaded.
        questionPosition = 1;

        //需要保存答题数据
        if (title.equals("错题再做答")){
            //初始化，每个选项默认未选中
            userTotalAnswerList = new ArrayList<>();
            // Every option of every question starts unselected ("0"), giving the grid the same
            // shape as questionList and its options.
            for (int i = 0; i < questionList.size(); i++) {
                ArrayList<String> answerlist = new ArrayList<>();
                for (int a = 0; a < questionList.get(i).getOpts().size(); a++) {
                    answerlist.add("0");
                }
                userTotalAnswerList.add(answerlist);
            }
            // With a single question there is nowhere to move, so both navigation buttons are
            // hidden.
            if (questionList.size() == 1) {
                mBtNext.setVisibility(View.GONE);
                mBtPref.setVisibility(View.GONE);
            }

            loadQuestion(questionList.get(0));                      //加载第一题
            loadButtonListener();                                   //按钮监听事件
        }else{
            // Review branch: userTotalAnswerList is not filled, which keeps the options read-only
            // and makes showResult count zero right and zero wrong.
            if (questionList.size() == 1) {
                mBtNext.setVisibility(View.GONE);
                mBtPref.setVisibility(View.GONE);
            }
            if(questionList.size() > 0){
                loadQuestion(questionList.get(0));                      //加载第一题
                loadButtonListener();                                   //按钮监听事件
            }else {
                Util.tip(this,"您还没有错题");
            }
        }
    }

    //加载题目内容
    private void loadQuestion(GetRrrorRecord.DataBean.ErrorRecordsBean question) {
        //数量比例相关控件
        if (mBtPush.getVisibility() == View.GONE) {
            // The question number goes into the title bar only while the submit button is hidden.
            mTvTitle.setText("第" + questionPosition + "题");
        }
        mTvTotal.setText("/" + questionList.size());
        mTvCompcount.setText("" + questionPosition);

        String content = question.getContent();
        // Four full-width spaces indent the first line of the stem.
        mTvContent.setText("　　　　"+content);

        //保存题目id
        questionId = question.getQuestionId();
        
        List<GetRrrorRecord.DataBean.ErrorRecordsBean.OptsBean> opts = question.getOpts();
        int quesType = question.getQuesType();
        // Any type other than 1, 2 or 3 keeps the single-choice label.
        mTvType.setText("单选题");
        if (quesType == 1) {
            mTvType.setText("单选题");
        }
        if (quesType == 2) {
            mTvType.setText("多选题");
        }
        if (quesType == 3) {
            mTvType.setText("判断题");
        }

        // Rebuilds the option rows for this question, using questionPosition for the echo and for
        // the correct-answer lookup.
        addAnswerItem(opts, mLinContent);
        // Clearing the verdict unlocks the new question's options.
        tv_theanswer.setText("");
    }


    //下一题、上一题
    private void loadButtonListener() {

        questionPosition = 1;

        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last question, Next ends the run. With 3 questions, pressing Next at
                // position 2 shows the "press again" hint and loads question 3; pressing it again
                // calls showResult.
                if (questionPosition == questionList.size()) {
                    Util.tip(Activity_QuestionError.this, "您已经完成作答。");
                    showResult();
                } else if (questionPosition < questionList.size()) {
                    if (questionPosition == questionList.size() - 1) {
                        Util.tip(Activity_QuestionError.this, "再次点击下一题完成作答。");
                    }
                    questionPosition++;
                    loadQuestion(questionList.get(questionPosition - 1));
                } else {
                    Util.tip(Activity_QuestionError.this, "没有下一题了");
                }
            }
        });

        mBtPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-count row becomes visible only in showResult, so going back is blocked
                // once the tally is shown.
                if (mLinRightCount.getVisibility() == View.VISIBLE) {
                    Util.tip(Activity_QuestionError.this, "您已经完成作答，不可以再继续回顾上一题了。");
                    return;
                }
                if (questionPosition == 1) {
                    Util.tip(Activity_QuestionError.this, "没有上一题了");
                } else {
                    questionPosition--;
                    loadQuestion(questionList.get(questionPosition - 1));
                }
            }
        });
    }

    //添加答案选项
    private void addAnswerItem(List<GetRrrorRecord.DataBean.ErrorRecordsBean.OptsBean> answerList, LinearLayout mLinContent){
        // Clears the previous question's rows before adding new ones.
        mLinContent.removeAllViews();

        int size = answerList.size();
        for (int i = 0; i < size; i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_choose, null);
            Button mBtChoose = (Button) view.findViewById(R.id.bt_choose);
            final TextView mTvChoose = (TextView) view.findViewById(R.id.tv_choose);

            mBtChoose.setText(answertips[i]);
            mTvChoose.setText(answerList.get(i).getContent());

            //回显用户已选的答案
            if (userTotalAnswerList.size() > 0 && userTotalAnswerList.get(questionPosition - 1).get(i).equals("1")) {
                mBtChoose.setBackground(getResources().getDrawable(R.drawable.shape_roundred15));
                mBtChoose.setTextColor(Color.rgb(255, 255, 255));
            }


            //供监听器内使用的选项下标
            final int finalI = i;

            //错题回顾
            if (title.equals("错题回顾")) {

                //选项文字不能点击
                mTvChoose.setClickable(false);

                //获取本道题目的正确答案 list
                ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
                // The whole correct-answer grid is rebuilt from questionList on every call, then
                // the row for the current question is taken.
                ArrayList<Integer> integers = rightAnswer.get(questionPosition - 1);

                //回显答案
                if (integers.get(i) == 1) {
                    // In review mode, correct options get the red selected style.
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    mBtChoose.setBackground(check);
                    mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                }
            }
            //给每道题设置监听事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a verdict is shown, further taps on this question do nothing.
                    if (!tv_theanswer.getText().toString().equals("")) {
                        return;
                    }
                    // An empty answer grid means review mode, where taps are ignored.
                    if (userTotalAnswerList.size() == 0) {
                        return;
                    }
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    Drawable uncheck = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    // A "0" entry means the option was unselected, so this tap selects it and
                    // judges the answer; otherwise the tap deselects.
                    if (userTotalAnswerList.get(questionPosition - 1).get(finalI).equals("0")) {
                        mBtChoose.setBackground(check);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "1");

                        //获取本道题目的正确答案 list
                        ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
                        // Correct flags for the current question, one per option, in the same
                        // order as the answer grid.
                        ArrayList<Integer> integers = rightAnswer.get(questionPosition - 1);
                        //通过isRightAnswer来判断正确答案
                        String rightTips = "";
                        // Collects the letters of all correct options and whether each of them is
                        // now selected.
                        boolean allChosen = true;
                        for (int a = 0; a < integers.size(); a++) {
                            if (integers.get(a) == 1) {
                                rightTips += answertips[a];
                                if (userTotalAnswerList.get(questionPosition - 1).get(a).equals("0")) {
                                    allChosen = false;
                                }
                            }
                        }
                        //显示对答案
                        if (integers.get(finalI) == 1) {
                            // A correct pick shows success only once every correct option is
                            // chosen. Example: correct options A and C; tapping A sets no text,
                            // then tapping C shows the success message; tapping B at any point
                            // shows the failure message with "AC".
                            if (allChosen) {
                                tv_theanswer.setText("恭喜您回答正确。");
                            }
                        } else {
                            // A wrong pick shows the verdict at once with every correct letter,
                            // which also locks the question.
                            tv_theanswer.setText("很遗憾,回答错误。本题的正确答案为:" + rightTips);
                        }
                    } else {
                        // Deselecting reverts the entry to "0" and restores the white style and
                        // dark text.
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "0");
                        mBtChoose.setBackground(uncheck);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                    }
                }
            });
            //给对应的Button设置监听
            mBtChoose.setOnClickListener(new View.OnClickListener() {
                // The option button repeats the row's logic so that a tap on either the button or
                // the row behaves the same.
                @Override
                public void onClick(View v) {
                    if (!tv_theanswer.getText().toString().equals("")) {
                        return;
                    }
                    if (userTotalAnswerList.size() == 0) {
                        return;
                    }
                    Drawable check = getResources().getDrawable(R.drawable.shape_roundred15);
                    Drawable uncheck = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    if (userTotalAnswerList.get(questionPosition - 1).get(finalI).equals("0")) {
                        mBtChoose.setBackground(check);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "1");

                        //获取本道题目的正确答案 list
                        ArrayList<ArrayList<Integer>> rightAnswer = getRightAnswer();
                        ArrayList<Integer> integers = rightAnswer.get(questionPosition - 1);
                        //通过isRightAnswer来判断正确答案
                        String rightTips = "";
                        boolean allChosen = true;
                        for (int a = 0; a < integers.size(); a++) {
                            if (integers.get(a) == 1) {
                                rightTips += answertips[a];
                                if (userTotalAnswerList.get(questionPosition - 1).get(a).equals("0")) {
                                    allChosen = false;
                                }
                            }
                        }
                        //显示对答案
                        if (integers.get(finalI) == 1) {
                            if (allChosen) {
                                tv_theanswer.setText("恭喜您回答正确。");
                            }
                        } else {
                            tv_theanswer.setText("很遗憾,回答错误。本题的正确答案为:" + rightTips);
                        }
                    } else {
                        userTotalAnswerList.get(questionPosition - 1).set(finalI, "0");
                        mBtChoose.setBackground(uncheck);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 30-pixel bottom margin separates the option rows.
            layoutParams.setMargins(0, 0, 0, 30);
            view.setLayoutParams(layoutParams);
            mLinContent.addView(view);
        }
    }

    //获取本次题库题目答案
    private ArrayList<ArrayList<Integer>> getRightAnswer() {
        // Builds a grid shaped like questionList, holding each option's correct flag.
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

    //展示答题结果
    private void showResult() {
        // Revealing these rows also blocks the Previous button.
        mLinRightCount.setVisibility(View.VISIBLE);
        mLinWrongCount.setVisibility(View.VISIBLE);

        int rightcount = 0;
        ArrayList<ArrayList<String>> answers = new ArrayList<>();
        // Same grid as getRightAnswer but as strings, so it can be compared entry by entry with
        // the user's "0"/"1" strings.
        for (int i = 0; i < questionList.size(); i++) {
            ArrayList<String> answer = new ArrayList<>();
            for (int a = 0; a < questionList.get(i).getOpts().size(); a++) {
                answer.add(questionList.get(i).getOpts().get(a).getIsRightAnswer() + "");
            }
            answers.add(answer);
        }
        // Only exact matches count. Example: 3 questions, two answered exactly and one with a
        // correct option left unticked gives 2 right and 1 wrong.
        for (int i = 0; i < userTotalAnswerList.size(); i++) {
            ArrayList<String> useranswer = userTotalAnswerList.get(i);
            if (compareList(useranswer, answers.get(i))) {
                rightcount++;
            }
        }
        mTvRightcount.setText(rightcount + "");
        // Wrong count is every question that is not an exact match, unanswered ones included.
        mTvWrongcount.setText((userTotalAnswerList.size() - rightcount) + "");

    }

    //比较两个list,相同返回true,不同返回false
    private boolean compareList(ArrayList<String> list1, ArrayList<String> list2) {
        // Lists of different lengths are unequal; otherwise they are equal only when every
        // position matches by equals.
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

    /*
        请求服务器删除当前题目
        如果当前题目是最后一题，删除之后 finish();
        如果当前题目不是最后一题，删除之后 继续加载下一题
     */
    private void deleteQuestion(){
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // Deletes the record for questionId, the question last passed to loadQuestion.
        retrofit2.Call<DeleteErrorQuestion> call = request.DeleteErrorQuestion(Constant.token,Constant.loginUser.getId(),spLibID,questionId);
        call.enqueue(new Callback<DeleteErrorQuestion>() {
            @Override
            public void onResponse(Call<DeleteErrorQuestion> call, Response<DeleteErrorQuestion> response) {
                if(response.body() == null){
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }

                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionError.this)) {
                    return;
                }

                // The server's boolean result decides success; the local list changes only when it
                // is true.
                boolean data = response.body().isData();
                if(data){
                    // Removing index position - 1 shifts the next question into that slot, so
                    // reloading the same position shows it. Example: 4 questions at position 2;
                    // index 1 is removed, 3 remain, and the old third question loads as number 2.
                    if (questionPosition < questionList.size()) {
                        questionList.remove(questionPosition - 1);
                        if (userTotalAnswerList.size() > 0) {
                            // The answer grid loses the same row so its indices stay aligned with
                            // questionList.
                            userTotalAnswerList.remove(questionPosition - 1);
                        }
                        loadQuestion(questionList.get(questionPosition - 1));
                    } else {
                        // Deleting the last question in the list closes the screen instead of
                        // loading another.
                        finish();
                    }
                    Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeleteErrorQuestion> call, Throwable t) {
                Util.tip(Activity_QuestionError.this,"网络连接失败");
            }
        });
    }
}
