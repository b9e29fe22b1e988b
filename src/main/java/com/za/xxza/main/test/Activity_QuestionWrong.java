/*
 * Shows how many wrong answers are on record for one question library and offers two ways into
 * Activity_QuestionError, one to review those questions and one to answer them again. The library
 * id arrives in the "id" intent extra. onCreate binds the views and click handlers once through
 * intiView. onResume calls initData every time the screen comes back, so it fetches the statistics
 * again. The count therefore reflects any retest done in Activity_QuestionError in the meantime.
 */
package com.za.xxza.main.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.ExamScoreStatistics;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_QuestionWrong extends Activity {

    private ImageView mImgBack;
    private TextView mTvWrongcount;
    private RelativeLayout mRelaCheck;
    private RelativeLayout mRelaRetest;
    /**
     * Library id read from the launching intent in initData, or 0 when the extra is absent. Both
     * click handlers pass it on.
     */
    private int spLibID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionwrong);
        StatusBarCompat.compat(this,getResources().getColor(R.color.red));
        intiView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate means that coming back from Activity_QuestionError
        // requests the wrong-answer count again.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // getIntExtra falls back to 0 when the caller sent no "id". The request still goes out
        // with that 0.
        spLibID = intent.getIntExtra("id", 0);
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<ExamScoreStatistics> call = request.examScoreStatistics(Constant.token, Constant.loginUser.getId(), spLibID);
        call.enqueue(new Callback<ExamScoreStatistics>() {
            @Override
            public void onResponse(Call<ExamScoreStatistics> call, Response<ExamScoreStatistics> response) {
                // Retrofit leaves the body null for unsuccessful HTTP responses, so this guard
                // stops the getCode call below from throwing.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // When dataIsUnused returns true, the response is dropped and the count shown so
                // far is left as it is.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_QuestionWrong.this)) {
                    return;
                }
                ExamScoreStatistics.DataBean data = response.body().getData();
                if (data != null) {
                    // Concatenating with "" turns the number into a String, so setText shows the
                    // digits instead of treating the number as a resource id.
                    mTvWrongcount.setText("" + data.getErrorRecordNum());
                }
            }

            @Override
            public void onFailure(Call<ExamScoreStatistics> call, Throwable t) {
                Util.tip(Activity_QuestionWrong.this, getString(R.string.error_net));
            }
        });

    }

    private void intiView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvWrongcount = (TextView) findViewById(R.id.tv_wrongcount);
        mRelaCheck = (RelativeLayout) findViewById(R.id.rela_check);
        mRelaRetest = (RelativeLayout) findViewById(R.id.rela_retest);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRelaCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The review entry and the retest entry start the same activity. They differ only
                // in the "title" extra.
                Intent i = new Intent(Activity_QuestionWrong.this, Activity_QuestionError.class);
                i.putExtra("title", "错题回顾");
                i.putExtra("id", spLibID);
                startActivity(i);
            }
        });
        mRelaRetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_QuestionWrong.this, Activity_QuestionError.class);
                i.putExtra("title", "错题再做答");
                i.putExtra("id", spLibID);
                startActivity(i);
            }
        });
    }
}
