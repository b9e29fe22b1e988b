/*
 * Lets the user pick one course from a list fetched from the server, then either binds it directly
 * or sends it on to order confirmation. onCreate reads the launch extras and wires the views. It
 * then calls initData, which fetches the list with the saved token, fills coureseSelBeanList and
 * notes whether any course carries the safety-insurance flag "1". The adapter reports taps through
 * clickOk, which keeps mCurrentCourse and the enabled state of the confirm button in step. onClick
 * then branches on the "isPay" extra. Company name and duty paragraph are written back onto this
 * activity's own Intent, and onClick and the forwarded Intent read them from there.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.adapters.CourseSelAdapter;
import com.talviria.xxza.zahbzayxy.beans.CourseSelBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.JsonUtil;
import com.talviria.xxza.zahbzayxy.utils.ProgressBarLayout;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseSelectActivity extends BaseActivity implements View.OnClickListener,CourseSelAdapter.onCheckBoxListener{
    private ImageView img_back;
    private TextView tv_pay;
    int id;
    private CourseSelAdapter courseSelAdapter;
    /**
     * Shared by reference with courseSelAdapter and filled once, in the first successful response;
     * clickOk searches it by course id.
     */
    private List<CourseSelBean.CourseData.CourseListBean> coureseSelBeanList = new ArrayList<>();
    private RecyclerView recyclerView;
    String subId;
    String stuType;
    String amount;
    String dutyParagraph;
    String companyName;
    String studentInfoId;
    String safetyInsurance;
    String token;
    /**
     * Starts from the "userCourseId" extra (default 0) and is replaced in clickOk by parsing the
     * chosen course id, so a non-numeric id there throws NumberFormatException.
     */
    int userCourseId;
    private ProgressBarLayout mProgressBar;
    private TextView mTvBottomTip;
    /**
     * True once any fetched course has isSafetyInsurance "1"; it is never reset, and it gates the
     * not-insured dialog in onClick.
     */
    private boolean mHasAZX;
    /**
     * Set by clickOk when a course is checked and cleared when it is unchecked; onClick passes it
     * to bindCourse or the order screen.
     */
    private CourseSelBean.CourseData.CourseListBean mCurrentCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);
        initView();
        initData();
    }

    /**
     * Extras are read here, before initData runs, because the request needs subId and stuType.
     */
    private void initView(){
        subId = getIntent().getStringExtra("subId");
        stuType = getIntent().getStringExtra("stuType");
        studentInfoId = getIntent().getStringExtra("studentInfoId");
        userCourseId = getIntent().getIntExtra("userCourseId",0);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvBottomTip = findViewById(R.id.tv_bottom_tip);
        // Both branches set the same label, so "isPay" does not change the button text.
        if (getIntent().getIntExtra("isPay",-1) == 1) {
            tv_pay.setText("确定");
        } else {
            tv_pay.setText("确定");
        }
    }


    private void initData() {
        mProgressBar.show();
        // A missing token yields an empty string, which is still sent with the request.
        SharedPreferences sharedPreferences = getSharedPreferences("tokenDb", 0);
        token = sharedPreferences.getString("token", "");
        PersonGroupInterfac personGroupInterfac = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        Call<CourseSelBean> call = personGroupInterfac.getSelectCourse(token,1,10,subId,stuType);
        call.enqueue(new Callback<CourseSelBean>() {
            @Override
            public void onResponse(Call<CourseSelBean> call, Response<CourseSelBean> response) {
                mProgressBar.hide();
                // On a null body or any code other than "00000" the method returns with the
                // progress bar hidden, no adapter is set and the list stays empty.
                if (response == null || response.body() == null || !response.body().getCode().equals("00000")) {
                    return;
                }

                List<CourseSelBean.CourseData.CourseListBean> data = response.body().getData().getData();
                if (data != null) {
                    // Stops at the first course flagged "1": the bottom tip is shown and mHasAZX
                    // is set. A list with no flagged course leaves both untouched.
                    for (int i = 0; i < data.size(); i++) {
                        CourseSelBean.CourseData.CourseListBean bean = data.get(i);
                        if (TextUtils.equals(bean.getIsSafetyInsurance(),"1")) {
                            mTvBottomTip.setVisibility(View.VISIBLE);
                            mHasAZX = true;
                            break;
                        }
                    }
                }

                companyName = response.body().getData().getCompanyName();
                dutyParagraph = response.body().getData().getDutyParagraph();
                // Stored on this activity's Intent so onClick can test them and
                // SureOrderInfoActivity receives them in the Intent forwarded to it.
                getIntent().putExtra("companyName", companyName);
                getIntent().putExtra("dutyParagraph", dutyParagraph);
                LinearLayoutManager layoutManager = new LinearLayoutManager(CourseSelectActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                int isPay = getIntent().getIntExtra("isPay", -1);
                // The adapter gets the same list object that data is appended to below, plus the
                // "isPay" extra (default -1).
                courseSelAdapter = new CourseSelAdapter(CourseSelectActivity.this, coureseSelBeanList,id, isPay);
                recyclerView.setAdapter(courseSelAdapter);
                courseSelAdapter.setOncheckListener(CourseSelectActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                if (data != null) {
                    coureseSelBeanList.addAll(data);
                }
            }



            @Override
            public void onFailure(Call<CourseSelBean> call, Throwable t) {
                mProgressBar.hide();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_pay:
                // isPay 1 binds the course straight away; any other value, including the -1
                // default, goes through order confirmation.
                int isPay = getIntent().getIntExtra("isPay",-1);
                final String studentInfoId = getIntent().getStringExtra("studentInfoId");
                if(isPay == 1){
                    bindCourse(studentInfoId, mCurrentCourse.getCourseId());
                }else{
                    // The dialog appears only when all four hold. Example: the list has an insured
                    // course, both company fields are non-empty and the chosen course's flag is
                    // "0", so the dialog shows. If companyName is empty, the order screen opens
                    // directly.
                    if (mHasAZX
                            && !TextUtils.isEmpty(getIntent().getStringExtra("dutyParagraph"))
                            && !TextUtils.isEmpty(getIntent().getStringExtra("companyName"))
                            && !TextUtils.equals(mCurrentCourse.getIsSafetyInsurance(), "1")) {
                        showNotAZXDialog(this, studentInfoId, mCurrentCourse, getIntent());
                        return;
                    }
                    SureOrderInfoActivity.actionStart(this,studentInfoId, mCurrentCourse, getIntent());
                    // Finishing after the start keeps this screen out of the back stack once an
                    // order begins.
                    finish();
                }
                break;
        }
    }

    /**
     * The positive button does the same as the direct path in onClick. The negative button has no
     * listener, so it only dismisses and leaves the current selection in place.
     */
    private void showNotAZXDialog(Context context, String studentInfoId, CourseSelBean.CourseData.CourseListBean courseListBean, Intent intent) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您选择的课程不支持安责险免费学习，发起付款后无法重选课程，请确定是否付费进行学习。")
                .setPositiveButton("付费学习", (dialogInterface, i ) -> {
                    SureOrderInfoActivity.actionStart(context, studentInfoId, courseListBean, intent);
                    finish();
                })
                .setNegativeButton("返回修改", null)
                .create()
                .show();
    }

    /**
     * Returns silently, before the progress bar is shown, when the token, studentInfoId or
     * courseId is empty.
     */
    private void bindCourse(String studentInfoId,String courseId) {
        SharedPreferences sh = getSharedPreferences("tokenDb", 0);
        final String token = sh.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (TextUtils.isEmpty(studentInfoId)) {
            return;
        }
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        mProgressBar.show();
        PersonGroupInterfac personGroupInterfac = RetrofitUtils.getInstance()
                .createClass(PersonGroupInterfac.class);
        Call<Object> tCall = personGroupInterfac.bindCourse(token,studentInfoId,courseId);
        tCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                mProgressBar.hide();
                // The body arrives as a generic Object. It is turned back into JSON text with Gson
                // and parsed into a JsonObject so that "code" and "errMsg" can be read.
                if (response.isSuccessful() && response.body() != null) {
                     Gson gson = JsonUtil.getGson();
                     JsonParser jsonParser = JsonUtil.getParser();

                    JsonObject jsonObject = jsonParser.parse(gson.toJson(response.body())).getAsJsonObject();

                    // "00000" is treated as success; any other code shows the server's errMsg as a
                    // toast.
                    if (jsonObject.get("code").getAsString().equals("00000")) {

                        showBingCourseSuccessDialog();

                    } else {
                        String msg = jsonObject.get("errMsg").getAsString();
                        Toast.makeText(CourseSelectActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-2xx response or an empty body gets the same generic toast as a network
                    // failure.
                    Toast.makeText(CourseSelectActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mProgressBar.hide();
                Toast.makeText(CourseSelectActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Not cancelable, so the user must press the button, which finishes this screen.
     */
    private void showBingCourseSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("选课成功，您可以在课程列表点击【开始学习】开启学习之旅了！")
                .setCancelable(false)
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    finish();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Finds the list entry whose course id equals value, moves the adapter's selector to it and
     * redraws. When isOk is true, that course becomes current and the button turns red and
     * enabled. When false, the selection is cleared and the button turns grey and disabled.
     * Example: value "12" at index 3 gives selector 3 and userCourseId 12.
     */
    @Override
    public void clickOk(boolean isOk, String price, String isSafetyInsurance, String value) {
            for (int i = 0; i < coureseSelBeanList.size(); i++) {
                if(value.equals(coureseSelBeanList.get(i).getCourseId())){
                    courseSelAdapter.setSelectorPos(i);
                    courseSelAdapter.notifyDataSetChanged();
                    if(isOk){
                        mCurrentCourse = coureseSelBeanList.get(i);
                        tv_pay.setBackgroundColor(Color.parseColor("#ce1616"));
                        tv_pay.setEnabled(true);
                        amount = price;
                        safetyInsurance = isSafetyInsurance;
                        userCourseId = Integer.parseInt(value);
                    }else{
                        mCurrentCourse = null;
                        tv_pay.setEnabled(false);
                        tv_pay.setBackgroundColor(Color.parseColor("#a2a2a2"));
                    }
                }
            }

    }

}
