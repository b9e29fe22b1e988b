package com.za.xxza.main.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.ExamScoreStatistics;
import com.za.xxza.bean.Title;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 组织科目模拟考试
 */

public class Activity_SpecialTest extends Activity {

    private ImageView mImgBack;
    private ImageView mImgHead;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvComptest;
    private TextView mTvTesttime;
    private TextView mRight;
    private TextView mPass;
    private TextView mWrong;
    private RelativeLayout mRelaTest;
    private RelativeLayout mRelaPractice;
    private RelativeLayout mRelaWrong;
    /**
     * Per-question scores for single-choice, multiple-choice and judge questions. Each is the
     * total score divided by the question count with integer division, or 0 when the count is 0.
     * They are sent to Activity_TestIntroduce as extras.
     */
    private int singleFractions;
    private int multipleFractions;
    private int judgeFractions;
    /**
     * The currently selected library. It is static so Activity_TestIntroduce can read it without
     * an extra, and it stays null until a non-empty list has arrived.
     */
    public static Title.DataBean.SpquestionlistBean Spquestion;
     /**
      * Latest value from statisticsNumber. It is passed to practice mode under the "mTvComptest"
      * key.
      */
     int userExerciseExamNum;
     /**
      * True only after the last loaded list had at least one library. Every button handler checks
      * it first. Being static, it keeps its value across instances until the next response.
      */
     private static boolean hasQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spcialtest);
        StatusBarCompat.compat(this,getResources().getColor(R.color.red));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the list, and addChooseDialog then resets the selection to the first
        // library, so an earlier pick from the dialog does not survive leaving this screen.
        addData();
    }

    private void addData() {
        mTvName.setText(Constant.loginUser.getUserName());
        final int userrole = Constant.loginUser.getRole();
        String path = Constant.loginUser.getPhotoPath();
        // A path stored as the literal text "null" counts as no photo, the same as a real null.
        if (path == null || path.equals("null")) {
            // Roles 0 to 4 map to the default avatars chooseid_01 to chooseid_05. Any other role
            // loads no image here.
            switch (userrole) {
                case 0:
                    GlideTool.displayCircleImage(this, R.mipmap.chooseid_01, mImgHead);
                    break;
                case 1:
                    GlideTool.displayCircleImage(this, R.mipmap.chooseid_02, mImgHead);
                    break;
                case 2:
                    GlideTool.displayCircleImage(this, R.mipmap.chooseid_03, mImgHead);
                    break;
                case 3:
                    GlideTool.displayCircleImage(this, R.mipmap.chooseid_04, mImgHead);
                    break;
                case 4:
                    GlideTool.displayCircleImage(this, R.mipmap.chooseid_05, mImgHead);
                    break;
            }
        } else {
            GlideTool.displayCircleHeadImage(this, path, mImgHead);
        }
        // The library type is fixed at 1, so this screen only ever asks for that type.
        int libtype = 1;
        int userid = Constant.loginUser.getId();
        getLibData(libtype, userid);

    }

    private void getLibData(final int libtype, final int userid) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<Title> call = request.getTitle(Constant.token, libtype, userid);
        call.enqueue(new Callback<Title>() {
            @Override
            public void onResponse(Call<Title> call, Response<Title> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses. Checking first
                // keeps the getCode call below from throwing.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                Title title = response.body();

                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SpecialTest.this)) {
                    return;
                }
                if (title.getData() == null) {
                    Util.tip(Activity_SpecialTest.this, getString(R.string.error_nodata));
                    return;
                }
                Title.DataBean data = title.getData();

                final List<Title.DataBean.SpquestionlistBean> spquestionlist = data.getSpquestionlist();
                // This is called before the empty check so that an empty or missing list still
                // shows the no-library text and sets hasQuestion to false.
                addChooseDialog(spquestionlist , userid);
                if(spquestionlist == null || spquestionlist.size() <= 0){
                    return;
                }
                // These scores are for entry 0, matching the Spquestion chosen in addChooseDialog.
                // For example, a single score of 50 over 25 questions gives 2, and 50 over 30
                // gives 1 because integer division drops the remainder.
                int single = spquestionlist.get(0).getSingleCount();
                if (single == 0) {
                    singleFractions = 0;
                } else {
                     singleFractions = spquestionlist.get(0).getSingleScore() / spquestionlist.get(0).getSingleCount();
                }

                int multi = spquestionlist.get(0).getMultipleCount();
                if (multi == 0) {
                    multipleFractions = 0;
                } else {
                      multipleFractions = spquestionlist.get(0).getMultipleScore() / spquestionlist.get(0).getMultipleCount();

                }
                int judge = spquestionlist.get(0).getJudgeCount();
                if (judge == 0) {
                    judgeFractions = 0;
                } else {
                    judgeFractions = spquestionlist.get(0).getJudgeScore() / spquestionlist.get(0).getJudgeCount();
                }
            }


            @Override
            public void onFailure(Call<Title> call, Throwable t) {
                Util.tip(Activity_SpecialTest.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * Chooses the first library, shows its name, attaches a picker dialog to mTvType and requests
     * its statistics. An empty or null list only shows the no-library text.
     */
    private void addChooseDialog(final List<Title.DataBean.SpquestionlistBean> spquestionlist , final int userid) {
       if(spquestionlist == null||spquestionlist.size() == 0 ){
           mTvType.setText("暂无题库");
           hasQuestion = false;
           return;
        }
        hasQuestion = true;
        Spquestion = spquestionlist.get(0);
        mTvType.setText(spquestionlist.get(0).getQuesLibName());
        // The names are kept in the same order as the list, so the dialog index arg1 points at the
        // matching entry in spquestionlist.
        final String questionlist[] = new String[spquestionlist.size()];
        for (int i = 0; i < spquestionlist.size(); i++) {
            questionlist[i] = spquestionlist.get(i).getQuesLibName();
        }
        // The listener captures this list. Each new load attaches a new listener that replaces the
        // previous one.
        mTvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Activity_SpecialTest.this)
                        .setTitle("请选择题库")
                        .setItems(questionlist, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                mTvType.setText(questionlist[arg1]);
                                Spquestion = spquestionlist.get(arg1);
                                // Same divide-or-zero rule as getLibData, applied to the chosen
                                // library. A count of 0 gives 0 and avoids a division by zero.
                                singleFractions = Spquestion.getSingleCount() == 0 ? 0 : Spquestion.getSingleScore() / Spquestion.getSingleCount();
                                multipleFractions = Spquestion.getMultipleCount() == 0 ? 0 : Spquestion.getMultipleScore() / Spquestion.getMultipleCount();
                                judgeFractions = Spquestion.getJudgeCount() == 0 ? 0 : Spquestion.getJudgeScore() / Spquestion.getJudgeCount();
                                statisticsNumber(userid);//所选题库的统计
                                arg0.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        // Loads statistics for the first library right away. The later picks from the dialog
        // reload them on their own.
        statisticsNumber(userid);
    }


    /**
     * Requests statistics for the given user and Spquestion. It needs Spquestion to be non-null,
     * which holds for its callers because addChooseDialog sets it first.
     */
    public void statisticsNumber(int userid) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<ExamScoreStatistics> call = request.examScoreStatistics(Constant.token, userid, Spquestion.getId());
        call.enqueue(new Callback<ExamScoreStatistics>() {
            @Override
            public void onResponse(Call<ExamScoreStatistics> call, Response<ExamScoreStatistics> response) {
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }

                // When dataIsUnused returns true, the statistics shown so far stay unchanged.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SpecialTest.this)) {
                    return;
                }
                ExamScoreStatistics.DataBean dataBean = response.body().getData();
                if (dataBean != null) {
                    mWrong.setText("" + dataBean.getErrorRecordNum());
                    // If the rates are fractional, the int cast drops the fraction, so 87.9 shows
                    // as 87. checkCode then caps the value at 100.
                    mPass.setText(checkCode((int) dataBean.getPassRate()) + "%");
                    mRight.setText(checkCode((int) dataBean.getCorrectRate()) + "%");
                    mTvTesttime.setText("" + dataBean.getExamNum());
                    // Stored in the field so the practice handler can send it without reading it
                    // back from the view.
                    userExerciseExamNum = dataBean.getUserExerciseExamNum();
                    mTvComptest.setText("" + userExerciseExamNum);
                }
            }

            @Override
            public void onFailure(Call<ExamScoreStatistics> call, Throwable t) {
                Util.tip(Activity_SpecialTest.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * 校验正确率，最大为100
     */
    public int checkCode(int code) {
        if (code > 100) code = 100;
        return code;
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgHead = (ImageView) findViewById(R.id.img_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvComptest = (TextView) findViewById(R.id.tv_comptest);
        mTvTesttime = (TextView) findViewById(R.id.tv_testtime);
        mRight = (TextView) findViewById(R.id.right);
        mPass = (TextView) findViewById(R.id.pass);
        mWrong = (TextView) findViewById(R.id.wrong);
        mRelaPractice = (RelativeLayout) findViewById(R.id.rela_practice);
        mRelaTest = (RelativeLayout) findViewById(R.id.rela_test);
        mRelaWrong = (RelativeLayout) findViewById(R.id.rela_wrong);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRelaPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks all three entries until a non-empty library list has loaded.
                if (!hasQuestion) {
                    Util.tip(Activity_SpecialTest.this, "请选择题库");
                    return;
                }
                Intent i = new Intent(Activity_SpecialTest.this, Activity_PracticeQuestions.class);
                i.putExtra("title", "练习模式");
                i.putExtra("id", Spquestion.getId());
                // The extra key is the literal "mTvComptest". The receiver has to use the same
                // key.
                i.putExtra("mTvComptest",userExerciseExamNum);
                startActivity(i);
            }
        });
        mRelaTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasQuestion) {
                    Util.tip(Activity_SpecialTest.this, "请选择题库");
                    return;
                }
                Intent i = new Intent(Activity_SpecialTest.this, Activity_TestIntroduce.class);
                // Only the scores are sent here. Activity_TestIntroduce reads the library itself
                // from the static Spquestion. The "mutiple" key must match the key the receiver
                // reads.
                i.putExtra("single", singleFractions);
                i.putExtra("mutiple", multipleFractions);
                i.putExtra("judge", judgeFractions);
                startActivity(i);
            }
        });
        mRelaWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasQuestion) {
                    Util.tip(Activity_SpecialTest.this, "请选择题库");
                    return;
                }
                Intent i = new Intent(Activity_SpecialTest.this, Activity_QuestionWrong.class);
                i.putExtra("count", mWrong.getText().toString());
                // The library id tells Activity_QuestionWrong which library's statistics to fetch.
                i.putExtra("id",Spquestion.getId());
                startActivity(i);
            }
        });
    }
}
