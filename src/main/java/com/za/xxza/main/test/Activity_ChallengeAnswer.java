/*
 * Shows the entry screen for a quiz round, configured from the intent extras title, size and
 * quesLibId. initData reads those extras and picks one of three displays by title. The title 失败
 * shows the "off" countdown and people icons plus the best-score line. The daily, weekly and
 * monthly titles show their own heading without the tip. Any other title shows the challenge
 * heading with the best score. The exit button just closes the screen for the periodic titles; for
 * every other title it posts an answer record and a local code before closing. onNewIntent reruns
 * both setup steps, so a reused instance shows the new extras.
 */
package com.za.xxza.main.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.za.xxza.R;
import com.za.xxza.bean.HistoryChallengeAnswer;
import com.za.xxza.bean.SaveAnswerRecord;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_ChallengeAnswer extends AppCompatActivity {

    private ImageView img_back;
    private RelativeLayout questions_esc;
    private TextView questions_number, tv_history, tv_tip;
    private ImageView countdown_yes_no, people_yes_no;
    private TextView tv_title;
    private LinearLayout history_questions;
    private String title;
    /**
     * Defaults to 0 when the extra is absent.
     */
    private int quesLibId;//题库id
    /**
     * Also 0 when the extra is absent; it is both shown on screen and sent when saving.
     */
    private int size = 0;//题数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__challenge_answer);
        //设置状态栏颜色
        StatusBarCompat.compat(Activity_ChallengeAnswer.this, getResources().getColor(R.color.red));
        initView();
        initData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, because initData reads getIntent(); without it the
        // previous extras would be shown again.
        setIntent(intent);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        size = intent.getIntExtra("size", 0);
        quesLibId = intent.getIntExtra("quesLibId", 0);
        // Concatenated to a String because setText(int) would treat the number as a resource id.
        questions_number.setText(size+"");
        // Cleared so that an earlier best score does not linger until the new request answers; for
        // the periodic titles it stays empty.
        tv_history.setText("");
        // Requires the title extra to be present, since equals is called on it directly.
        if (title.equals("失败")) {
            tv_title.setText("挑战答题");
            tv_tip.setVisibility(View.VISIBLE);
            countdown_yes_no.setImageResource(R.mipmap.countdown_no);//设置时间未开启图片
            people_yes_no.setImageResource(R.mipmap.people_no);//人员未开启人数
            getHisTory();
        } else if (title.equals("每日答题") || title.equals("每周答题") || title.equals("每月答题")) {
            tv_title.setText(title);
            tv_tip.setVisibility(View.INVISIBLE);
            countdown_yes_no.setImageResource(R.mipmap.countdown_yes);//设置时间已开启图片
            people_yes_no.setImageResource(R.mipmap.people_yes);//人员已开启的人数
        } else {
            tv_title.setText("挑战答题");
            tv_tip.setVisibility(View.VISIBLE);
            countdown_yes_no.setImageResource(R.mipmap.countdown_yes);//设置时间已开启图片
            people_yes_no.setImageResource(R.mipmap.people_yes);//人员已开启的人数
            getHisTory();
        }
    }

    //获取历史最高答对题数
    private void getHisTory() {
        Http_Request create = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<HistoryChallengeAnswer> answerCall = create.historyChallengeAnswer(Constant.token, 3);
        answerCall.enqueue(new Callback<HistoryChallengeAnswer>() {

            @Override
            public void onResponse(Call<HistoryChallengeAnswer> call, Response<HistoryChallengeAnswer> response) {
                HistoryChallengeAnswer historyChallengeAnswer = response.body();
                if (historyChallengeAnswer == null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                //判断异常
                if (Util_Retrofit.dataIsUnused(response.code(), historyChallengeAnswer.getCode(), Activity_ChallengeAnswer.this)) {
                    return;
                }
                // Example: a value of 12 shows "历史最高答对12题".
                int historyAnswer = historyChallengeAnswer.getData().getHistoryChallengeAnswer();
                tv_history.setText("历史最高答对" + historyAnswer + "题");
            }

            @Override
            public void onFailure(Call<HistoryChallengeAnswer> call, Throwable t) {

            }
        });
    }

    private void initView() {
        tv_tip = findViewById(R.id.tv_tip);
        img_back = findViewById(R.id.img_back);
        countdown_yes_no = findViewById(R.id.countdown_yes_no);
        people_yes_no = findViewById(R.id.people_yes_no);
        questions_number = findViewById(R.id.questions_number);
        history_questions = findViewById(R.id.history_questions);
        tv_history = findViewById(R.id.history_questions_number);
        questions_esc = findViewById(R.id.questions_esc);
        tv_title = findViewById(R.id.classificationdetails_name);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questions_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same title test as initData, so the periodic titles never save a record from
                // this button.
                if (title.equals("每日答题") || title.equals("每周答题") || title.equals("每月答题")) {
                    finish();
                } else {
                    challengeQuestionsNumber();
                    // addCode runs right after the save request is queued, without waiting for its
                    // reply.
                    LocalInterface.addCode(8, size, Constant.loginUser.getRole(), Constant.loginUser.getId(), -1);
                }
            }
        });
    }

    //挑战答题出去
    private void challengeQuestionsNumber() {
        Http_Request httpRequest = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // With size 10 the call sends 11 as the first count and 10 as the last, together with the
        // question bank id and the same 3 passed to historyChallengeAnswer.
        Call<SaveAnswerRecord> challengeCall = httpRequest.saveAnswerRecord(Constant.token, size + 1, quesLibId, 3, size);
        challengeCall.enqueue(new Callback<SaveAnswerRecord>() {
            @Override
            public void onResponse(Call<SaveAnswerRecord> call, Response<SaveAnswerRecord> response) {
                SaveAnswerRecord saveAnswerRecord = response.body();
                // Only a 200 status is examined; a true result toasts and closes, and a false
                // result only toasts.
                if (response.code() == 200) {
                    boolean data = saveAnswerRecord.isData();
                    if (data) {
                        // The application context is used because the activity may already be
                        // finishing by the time the reply arrives.
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SaveAnswerRecord> call, Throwable t) {
            }
        });
        // The activity finishes as soon as the request is queued, so the save result appears only
        // as a toast afterwards.
        finish();
    }
}
