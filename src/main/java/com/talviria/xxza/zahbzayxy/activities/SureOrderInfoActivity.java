/*
 * Shows the course chosen on the previous screen and, on confirmation, creates an order on the
 * server before moving on to payment selection. The course and student id arrive as intent extras
 * through actionStart. initViews reads the course for display, and CreateOrder reads the same
 * extras again, plus a stored token, before sending the request. On a success code, the response's
 * amount and order number, together with all of this screen's extras, are passed to
 * SelectPaymentActivity and this screen closes.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.CourseSelBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.JsonUtil;
import com.talviria.xxza.zahbzayxy.utils.ProgressBarLayout;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SureOrderInfoActivity extends BaseActivity {

    ImageView mImg;
    TextView mTvAngle;
    TextView mZhuTitle;
    TextView mTvTime;
    TextView mTvPrice;
    TextView mTvAddress;
    TextView mTvAmount;
    TextView mTvSubmitOrder;
    ProgressBarLayout mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order_info);
        StatusBarCompat.compat(this,getResources().getColor(R.color.red));
        initViews();
    }

    /**
     * The caller's intent is reused, so any extras it already holds travel along and are later
     * forwarded to the payment screens.
     */
    public static void actionStart(Context context, String studentId, CourseSelBean.CourseData.CourseListBean course, Intent intent) {
        intent.setClass(context,SureOrderInfoActivity.class);
        intent.putExtra("studentInfoId",studentId);
        intent.putExtra("course",course);
        context.startActivity(intent);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    private void initViews() {
        ButterKnife.bind(this);

        CourseSelBean.CourseData.CourseListBean course = getIntent().getParcelableExtra("course");
        // Without a course extra, the screen keeps its layout defaults and nothing is filled in.
        if (course == null) return;
        // The price string must parse as a number. A price of "12.5" is shown as "12.50" here but
        // unchanged, as "￥12.5", in the price label.
        Double payMoney =Double.parseDouble(course.getCoursePrice());
        DecimalFormat df = new DecimalFormat("0.00");
        mTvAmount.setText(df.format(payMoney));
        // An image is loaded only for a non-empty path, with corners rounded by 6 pixels; a failed
        // load shows the app icon.
        if(!TextUtils.isEmpty(course.getImagePath())){
            Glide.with(this)
                    .load(course.getImagePath())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)).error(R.mipmap.icon_app))
                    .into(mImg);
        }
        // The badge is shown only when isSafetyInsurance is exactly "1". INVISIBLE keeps the
        // badge's space in the layout.
        mTvAngle.setVisibility("1".equals(course.getIsSafetyInsurance()) ? View.VISIBLE : View.INVISIBLE);
        mZhuTitle.setText(course.getCourseName());
        mTvTime.setText(course.getTotalHours()+"课时");
        mTvPrice.setText("￥"+course.getCoursePrice());
        mTvAddress.setText("课程提供方："+course.getProviderName());

    }

    /**
     * Returns without any message when the token, student id or course is missing, so a tap then
     * does nothing.
     */
    private void CreateOrder() {
        SharedPreferences pref = getSharedPreferences("tokenDb", MODE_PRIVATE);
        String token = pref.getString("token", "");
        if (TextUtils.isEmpty(token)) return;
        String studentId = getIntent().getStringExtra("studentInfoId");
        if (TextUtils.isEmpty(studentId)) return;
        final CourseSelBean.CourseData.CourseListBean course = getIntent().getParcelableExtra("course");
        if (course == null) return;

        // The progress bar is hidden again in both callbacks, covering success, error responses
        // and network failure.
        mProgressBar.show();
        PersonGroupInterfac personGroupInterfac = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        Call<Object> entityCall = personGroupInterfac.createOrder(token,
                studentId ,course.getCourseId());
        entityCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                mProgressBar.hide();
                if(response.isSuccessful() && response.body()!=null){

                    Gson gson = JsonUtil.getGson();
                    JsonParser parser = JsonUtil.getParser();
                    // The body arrives as an untyped Object, so it is serialized back to JSON and
                    // parsed again to read fields by name.
                    JsonObject object = parser.parse(gson.toJson(response.body())).getAsJsonObject();
                    // Only the code "00000" counts as success; any other code shows the server's
                    // errMsg.
                    if(object.get("code").getAsString().equals("00000")){
                        double payMoney = object.get("payMoney").getAsDouble();
                        String orderNum = object.get("orderNum").getAsString();
                        Bundle b;
                        // Reusing the extras keeps studentInfoId and course available to the
                        // following payment screens.
                        if(getIntent().getExtras()!=null){
                            b=getIntent().getExtras();
                        }else{
                            b=new Bundle();
                        }
                        // amount is built by plain string concatenation, so 12.5 becomes "12.5",
                        // unlike the formatted value shown on screen.
                        b.putString("amount",payMoney+"");
                        b.putString("orderNumber",orderNum);
                        b.putString("isSafetyInsurance",course.getIsSafetyInsurance());
                        SelectPaymentActivity.actionStart(SureOrderInfoActivity.this,payMoney,orderNum,b);
                        // Because this screen finishes here, Back from payment selection does not
                        // return to this confirmation.
                        SureOrderInfoActivity.this.finish();
                    }else{
                        String errMsg = object.get("errMsg").getAsString();
                        Toast.makeText(SureOrderInfoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(SureOrderInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mProgressBar.hide();
                Toast.makeText(SureOrderInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry point for the submit action; each call starts a new order request.
     */
    public void onViewClicked() {
        CreateOrder();
    }
}
