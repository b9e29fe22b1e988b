/*
 * Screen that collects a company name and tax number, prefilled from the launching intent, and
 * submits them in two chained network calls. The first call checks the company; only when it
 * returns code "00000" with a true result does the second call submit the order. On a successful
 * order it opens a success screen and finishes. Order details read from the intent in initView are
 * kept in fields and reused both by the order call and by the button that forwards them to a
 * separate payment screen. Server error messages are shown in the error text view.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.SafetyBean;
import com.talviria.xxza.zahbzayxy.beans.SafetyOrderBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.DoubleClickUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AzxPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private EditText et_name;
    private EditText et_ein;
    private Button zfb_or_wx;
    private TextView tv_errMsg;
    private Button btn_commit;
    String token;
    String dutyParagraph;
    String companyName;
    String studentInfoId;
    int userCourseId;
    private String orderNumber;
    String subId;
    String stuType;
    String amount;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azx);
        initView();
    }

    private void initView() {
        SharedPreferences tokenDbToken = getSharedPreferences("tokenDb", Context.MODE_PRIVATE);
        // The token comes from the private "tokenDb" preferences, is an empty string when absent,
        // and is sent as the first argument of both requests.
        token = tokenDbToken.getString("token", "");
        dutyParagraph = getIntent().getStringExtra("dutyParagraph");
        companyName = getIntent().getStringExtra("companyName");
        studentInfoId = getIntent().getStringExtra("studentInfoId");
        // Passing the field itself as the default keeps its initial value of 0 when the extra is
        // missing.
        userCourseId = getIntent().getIntExtra("userCourseId", userCourseId);
        subId = getIntent().getStringExtra("subId");
        stuType = getIntent().getStringExtra("stuType");
        amount = getIntent().getStringExtra("amount");
        orderNumber = getIntent().getStringExtra("orderNumber");
        type = getIntent().getStringExtra("type");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setText(companyName);
        et_ein = (EditText) findViewById(R.id.et_ein);
        et_ein.setText(dutyParagraph);
        tv_errMsg = (TextView) findViewById(R.id.tv_errMsg);
        zfb_or_wx = (Button) findViewById(R.id.bt_wxAndzfb);
        zfb_or_wx.setOnClickListener(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DoubleClickUtil.shakeClick(v, 1000L);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_wxAndzfb:
                // Forwards the stored order details to the payment screen, ignoring what the user
                // typed; this activity is not finished, so it stays on the back stack.
                Intent intent = new Intent(this, PayUiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", amount);
                bundle.putInt("userCourseId", userCourseId);
                bundle.putString("studentInfoId", studentInfoId);
                bundle.putString("stuType", stuType);
                bundle.putString("subId", subId);
                bundle.putString("orderNumber", orderNumber);
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.btn_commit:
                // Both fields are trimmed before the check, so whitespace-only input counts as
                // empty. On failure the error text is cleared, a toast is shown, and no request is
                // sent.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    tv_errMsg.setText("");
                    Toast.makeText(this, "请输入企业名称", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(et_ein.getText().toString().trim())) {
                    Toast.makeText(this, "请输入企业税号", Toast.LENGTH_LONG).show();
                    tv_errMsg.setText("");
                    return;
                }
                getSafety();
                break;
        }
    }

    /**
     * 判断企业信息是否参与安心学
     */
    private void getSafety() {
        // A request interface is created from the shared Retrofit instance on every call.
        PersonGroupInterfac personGroupInterfac = Util_Retrofit.getInstance().
                createRequest(PersonGroupInterfac.class);
        // Sends the trimmed name and tax number as currently typed, which may differ from the
        // values the intent supplied.
        Call<SafetyBean> call = personGroupInterfac.getSafetyData(token,
                et_name.getText().toString().trim(), et_ein.getText().toString().trim());
        call.enqueue(new Callback<SafetyBean>() {
            @Override
            public void onResponse(Call<SafetyBean> call, Response<SafetyBean> response) {
                // A null body, as Retrofit gives for non-2xx HTTP responses, falls through without
                // any message to the user.
                if (response != null) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        // For code "00000" the data flag decides the outcome: true moves on to
                        // submitting the order, and false shows the server message. Codes "00143"
                        // and "00144" also show the message, and any other code is ignored.
                        if (code.equals("00000")) {
                            boolean aTrue = response.body().getData().isTrue();
                            if (aTrue) {
                                getSafetyOrder();
                            } else {
                                tv_errMsg.setText(response.body().getErrMsg());
                            }
                        } else if (code.equals("00143")) {
                            tv_errMsg.setText(response.body().getErrMsg());
                        } else if (code.equals("00144")) {
                            tv_errMsg.setText(response.body().getErrMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SafetyBean> call, Throwable t) {
                // Network or parsing failures show the exception message as a toast and leave the
                // error text view unchanged.
                Toast.makeText(AzxPayActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("hw", "hu==========" + t.getMessage());
            }
        });

    }

    /**
     * 提交安心学订单
     */
    private void getSafetyOrder() {
        PersonGroupInterfac personGroupInterfac = Util_Retrofit.getInstance().
                createRequest(PersonGroupInterfac.class);
        // userCourseId is sent as text; for example, a missing intent extra leaves it at 0, which
        // is sent as "0".
        Call<SafetyOrderBean> call = personGroupInterfac.getSafetyOrder(token, String.valueOf(userCourseId),
                studentInfoId, orderNumber, type);
        call.enqueue(new Callback<SafetyOrderBean>() {
            @Override
            public void onResponse(Call<SafetyOrderBean> call, Response<SafetyOrderBean> response) {
                if (response != null) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        if (code.equals("00000")) {
                            boolean data = response.body().isData();
                            // Success needs both code "00000" and a true data flag. The success
                            // screen opens with an empty extras bundle, and finish removes this
                            // screen so back does not return to it.
                            if (data) {
                                Intent intent = new Intent(AzxPayActivity.this, PaySuccessActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                tv_errMsg.setText(response.body().getErrMsg());
                            }
                        } else if (code.equals("00153")) {
                            tv_errMsg.setText(response.body().getErrMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SafetyOrderBean> call, Throwable t) {
                Toast.makeText(AzxPayActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
