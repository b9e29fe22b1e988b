/*
 * Shows the rules of a mock exam before it starts: the user's profile, the library name, the time
 * limit and the pass mark. The start button then launches Activity_QuestionSpcial. The library
 * details come from the static Activity_SpecialTest.Spquestion, copied once in initData. The
 * per-question scores come from intent extras read in initView. The start button sends both on.
 * onCreate runs initView before initData because initData writes into views that initView binds.
 */
package com.za.xxza.main.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.Title;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.StatusBarCompat;

public class Activity_TestIntroduce extends Activity {

    private RelativeLayout mRelaTitle;
    private ImageView mImgBack;
    private TextView mTvTheme;
    private TextView mTvTime;
    private TextView mTvPassline;
    private TextView mTvTestrule;
    private Button mBtStart;
    private TextView mTvName;
    private TextView mTvCompany;
    private ImageView mImgHead;
    private RelativeLayout mRelaRule;
    private RelativeLayout mRelaPerson;
    private RelativeLayout mRelaTip;
    private View mLine;
    /**
     * Per-question scores received from Activity_SpecialTest. They are passed to the exam
     * unchanged and default to 0 when an extra is missing.
     */
    private int singleFractions;
    private int multipleFractions;
    private int judgeFractions;
    /**
     * Snapshot of Activity_SpecialTest.Spquestion taken in initData. A later change to the static
     * field does not affect this screen.
     */
    private Title.DataBean.SpquestionlistBean spquestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testintro);
        StatusBarCompat.compat(this,getResources().getColor(R.color.red));
        initView();
        // Must follow initView because the view fields are still null until findViewById has run.
        initData();

    }

    private void initData() {
        spquestion = Activity_SpecialTest.Spquestion;
        mTvName.setText(Constant.loginUser.getUserName());
        mTvCompany.setText(Constant.loginUser.getCompanyName());
        int userrole = Constant.loginUser.getRole();
        // Spquestion is null when Activity_SpecialTest never loaded a library. The exam texts then
        // keep their layout defaults, and the start button does nothing.
        if (spquestion != null) {
            mTvTheme.setText("考试主题：" + spquestion.getQuesLibName());
            mTvTime.setText("考试时间：" + spquestion.getExamTime() + "分钟");
            mTvPassline.setText("合格标准：" + spquestion.getPassScore() + "分");
            // Only the pass score comes from the library. The question count and the points per
            // question are fixed text.
            mTvTestrule.setText("考试条件下不得修改答案，共100道题。每道题1分，" + spquestion.getPassScore() + "分为考试及格。");
        }
        String path = Constant.loginUser.getPhotoPath();
        // Same avatar rule as Activity_SpecialTest. A missing path or the literal text "null"
        // falls back to a role avatar, and roles outside 0 to 4 show none.
        if (path == null || path.equals("null")) {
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

    }

    private void initView() {
        mRelaTitle = (RelativeLayout) findViewById(R.id.rela_title);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mRelaPerson = (RelativeLayout) findViewById(R.id.rela_person);
        mImgHead = (ImageView) findViewById(R.id.img_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mLine = (View) findViewById(R.id.line);
        mTvTheme = (TextView) findViewById(R.id.tv_theme);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPassline = (TextView) findViewById(R.id.tv_passline);
        mRelaRule = (RelativeLayout) findViewById(R.id.rela_rule);
        mRelaTip = (RelativeLayout) findViewById(R.id.rela_tip);
        mBtStart = (Button) findViewById(R.id.bt_start);
        mTvTestrule = (TextView) findViewById(R.id.tv_testrule);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent i = getIntent();
        // The keys, including the "mutiple" spelling, match the ones Activity_SpecialTest sends.
        // Renaming one side alone would silently yield 0.
        singleFractions = i.getIntExtra("single", 0);
        multipleFractions = i.getIntExtra("mutiple", 0);
        judgeFractions = i.getIntExtra("judge", 0);
        mBtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a library there is no id or exam time to send, so the tap is ignored.
                if (spquestion == null) {
                    return;
                }
                Intent intent = new Intent(Activity_TestIntroduce.this, Activity_QuestionSpcial.class);
                intent.putExtra("title", "模拟考试");
                intent.putExtra("id", spquestion.getId());
                // The same exam time that mTvTime shows with a minute unit.
                intent.putExtra("time", spquestion.getExamTime());
                intent.putExtra("single", singleFractions);
                intent.putExtra("mutiple", multipleFractions);
                intent.putExtra("judge", judgeFractions);
                startActivity(intent);
                // Finishing here means that pressing back in the exam skips this introduction and
                // returns to the screen before it.
                finish();
            }
        });

    }
}
