/*
 * Drives a password-reset screen: the user enters a phone number, asks the server for a
 * verification code, then submits that code with a new password typed twice. initView wires every
 * listener; the code button and the can't-receive link both check the phone, start
 * myCountDownTimer and call getCode, whose async reply stores the expected code in verCodeData.
 * The save handler checks the inputs in a fixed order, compares the typed code with verCodeData,
 * and only then calls forgetPassword, which sends the MD5-encoded password and closes the screen
 * on success. onDestroy cancels the shared timer.
 */
package com.za.xxza.main.login_regist;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.Repwd;
import com.za.xxza.bean.RepwdVerCode;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.MD5;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码界面
 *
 */

public class Activity_ForgetPass extends Activity {

    private EditText mEtPhonenum; // 电话号码
    private Button mBtCode; // 获取验证码
    private EditText mEtCode; // 验证码
    private EditText mEtPassword; // 密码
    private EditText mEtPassword2; // 重复密码
    private Button mBtSave; // 保存
    private ImageView mImgback; // 返回
    private TextView mTvreceive; // 收不到验证码
    private TextView mTvTitle;
    private ImageView icon;

    /**
     * Created once in initView and reused for every code request; onDestroy cancels it when the
     * screen is torn down.
     */
    private MyCountDownTimer myCountDownTimer; // 计时器
    /**
     * Expected code from the latest getCode reply; it stays null until a reply arrives, and
     * String.equals(null) is false, so until then save always stops at the code check.
     */
    private String verCodeData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
    }

    @Override
    protected void onDestroy() {
        // The timer is only created in initView, hence the null check.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }


    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title);
        mEtPhonenum = (EditText) findViewById(R.id.et_phonenum);
        mBtCode = (Button) findViewById(R.id.bt_code);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPassword2 = (EditText) findViewById(R.id.et_password2);
        mTvreceive = (TextView) findViewById(R.id.tv_receivefail);
        mBtSave = (Button) findViewById(R.id.bt_save);
        mImgback = (ImageView) findViewById(R.id.img_back);
        icon = (ImageView) findViewById(R.id.login_logo);

        // Title comes from the launching intent's "title" extra and is null when that extra is
        // absent.
        String title = getIntent().getStringExtra("title");
        mTvTitle.setText(title);

        // Masks both password fields; the key listeners set further down limit which characters
        // can be typed.
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 60000 and 1000 are milliseconds, passed with the code button; this single instance is
        // restarted by each code request.
        myCountDownTimer = new MyCountDownTimer(60000, 1000, mBtCode);

        mImgback.setOnClickListener(new View.OnClickListener() { // 返回
            @Override
            public void onClick(View v) {
                Activity_ForgetPass.this.finish();
            }
        });

        mBtSave.setOnClickListener(new View.OnClickListener() { // 保存
            @Override
            public void onClick(View v) {

                String phone = mEtPhonenum.getText().toString();
                String code = mEtCode.getText().toString();
                String pass1 = mEtPassword.getText().toString();
                String pass2 = mEtPassword2.getText().toString();

                // Checks run in this order and stop at the first failure with one tip, so a
                // missing phone is reported before a wrong code or a bad password.
                if (TXTCheck.isNull(phone)) {
                    Util.tip(Activity_ForgetPass.this, "请输入手机号码");
                    return;
                }

                // Only the trimmed length is checked here; the isMobile check below handles the
                // number's format.
                if (phone.trim().length() < 11) {
                    Util.tip(Activity_ForgetPass.this, "请输入正确的手机号码");
                    return;
                }

                /**
                 * 对手机号码进行验证
                 */
                if (!TXTCheck.isMobile(phone)) {
                    Util.tip(Activity_ForgetPass.this, "手机号码格式错误");
                    return;
                }

                /**
                 * 验证验证码是否为空
                 */
                if (TXTCheck.isNull(code)) {
                    Util.tip(Activity_ForgetPass.this, "请输入验证码");
                    return;
                }


                // The typed code is compared locally with the value stored by getCode; no reset
                // request is sent until they match exactly, case included.
                if (!code.equals(verCodeData)) {
                    Util.tip(Activity_ForgetPass.this, "验证码错误");
                    return;
                }

                if (TXTCheck.isNull(pass1) || TXTCheck.isNull(pass2)) {
                    Util.tip(Activity_ForgetPass.this, "请输入密码");
                    return;
                }

                // Both entries must be 6 to 10 characters long: a 5-character or 11-character
                // password is rejected here even when the two entries match.
                if (pass1.length() > 10 || pass1.length() < 6 || pass2.length() > 10 || pass2.length() < 6) {
                    Util.tip(Activity_ForgetPass.this, "请输入6-10位密码");
                    return;
                }

                if (!pass1.equals(pass2)) {
                    Util.tip(Activity_ForgetPass.this, "请重新确认密码");
                    return;
                }
                // The plain password is passed on; it is encoded with MD5 inside forgetPassword.
                forgetPassword(phone, code, pass1);

            }

        });

        mBtCode.setOnClickListener(new View.OnClickListener() { // 获取验证码
            @Override
            public void onClick(View v) {
                String phone = mEtPhonenum.getText().toString();
                if (TXTCheck.isNull(phone)) {
                    Util.tip(Activity_ForgetPass.this, "请输入手机号码");
                    return;
                }

                if (phone.trim().length() < 11) {
                    Util.tip(Activity_ForgetPass.this, "手机号码不能少于11位");
                    return;
                }

                /**
                 * 对手机号码进行验证
                 */
                if (!TXTCheck.isMobile(phone)) {
                    Util.tip(Activity_ForgetPass.this, "手机号码格式错误");
                    return;
                }

                // The timer starts before the request is sent, so it runs even if getCode later
                // fails.
                myCountDownTimer.start();
                getCode(phone);
            }
        });

        mTvreceive.setOnClickListener(new View.OnClickListener() { // 收不到验证码
            @Override
            public void onClick(View v) {
                String phone = mEtPhonenum.getText().toString();
                // A button still showing its idle text 获取验证码 is taken to mean no code was
                // requested yet, so resending is refused; otherwise the same phone checks as the
                // code button follow.
                if (mBtCode.getText().toString().equals("获取验证码")) {
                    Util.tip(Activity_ForgetPass.this, "未点击获取验证码");
                    return;
                }
                if (TXTCheck.isNull(phone)) {
                    Util.tip(Activity_ForgetPass.this, "请输入手机号码");
                    return;
                }

                if (phone.trim().length() < 11) {
                    Util.tip(Activity_ForgetPass.this, "手机号码不能少于11位");
                    return;
                }

                /**
                 * 对手机号码进行验证
                 */
                if (!TXTCheck.isMobile(phone)) {
                    Util.tip(Activity_ForgetPass.this, "手机号码格式错误");
                    return;
                }

                myCountDownTimer.start();
                getCode(phone);
            }

        });

        // The custom key listener limits typed characters to ASCII letters and digits, and
        // getInputType reports a password text variation.
        mEtPassword.setKeyListener(new DialerKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                String regular = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "1234567890";
                char[] ac = regular.toCharArray();
                return ac;
            }
        });

        // Same filter on the confirmation field, so both entries accept the same character set.
        mEtPassword2.setKeyListener(new DialerKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                String regular = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "1234567890";
                char[] ac = regular.toCharArray();
                return ac;
            }
        });

        //电话号码输入监听
        mEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button colour follows the phone length only while the button shows its idle
                // text: grey rgb(99,99,99) below 11 trimmed characters, red from 11 up, so 10
                // digits stay grey and 11 turn red.
                String s1 = s.toString();
                if(mBtCode.getText().toString().equals("获取验证码")){
                    if (s1.trim().length() < 11) {
                        mBtCode.setTextColor(Color.rgb(99, 99, 99));
                    } else {
                        mBtCode.setTextColor(getResources().getColor(R.color.red));
                    }
                }

            }
        });

    }

    /**
     * Sends the reset request asynchronously with Constant.token, the phone, the code and the
     * MD5-encoded password; the callback checks for an empty body, then
     * Util_Retrofit.dataIsUnused, then reads isData to choose between a success tip plus finish
     * and a failure tip.
     */
    private void forgetPassword(String phone, String code, String pass1) {
        String s2 = MD5.Encode(pass1); // md5加密后
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class); // 创建请求对象
        Call<Repwd> call = request.repwd(Constant.token, phone, code, s2);
        call.enqueue(new Callback<Repwd>() {
            @Override
            public void onResponse(Call<Repwd> call, Response<Repwd> response) {
                // The null-body check must come first because the next check dereferences the
                // body.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata)); // 无数据
                    return;
                }

                // When dataIsUnused returns true the callback stops without a tip of its own; the
                // helper receives the HTTP status, the server code and this activity.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_ForgetPass.this))
                    return;

                Repwd body = response.body();
                boolean data = body.isData();
                // Only a true data flag closes the screen; false keeps the inputs so the user can
                // retry.
                if (data) {
                    Util.tip(Activity_ForgetPass.this, "密码重置成功");
                    Activity_ForgetPass.this.finish();
                } else {
                    Util.tip(Activity_ForgetPass.this, "重置失败");
                }
            }

            @Override
            public void onFailure(Call<Repwd> call, Throwable t) {
                // Transport failures show a generic network-error tip and leave the screen open.
                Util.tip(Activity_ForgetPass.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * Requests a code for the phone; the reply's data field becomes verCodeData and its code field
     * chooses the tip shown.
     */
    private void getCode(String phone) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class); // 创建请求对象
        Call<RepwdVerCode> call = request.repwdVerCode(Constant.token, phone);
        call.enqueue(new Callback<RepwdVerCode>() {
            @Override
            public void onResponse(Call<RepwdVerCode> call, Response<RepwdVerCode> response) {
                // The same empty-body and dataIsUnused gates as forgetPassword run before the body
                // is read.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata)); // 无数据
                    return;
                }

                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_ForgetPass.this))
                    return;

                RepwdVerCode regestVerCode = response.body();
                String code = regestVerCode.getCode();
                // verCodeData is assigned before the 00000 check, so a reply carrying any other
                // code still replaces the expected value.
                verCodeData = regestVerCode.getData();

                // 00000 is treated as success; any other value shows the server's error message,
                // and the empty-string prefix makes a null message print as "null".
                if (code.equals("00000")) {
                    Util.tip(Activity_ForgetPass.this, "验证码已发送");
                } else {
                    Util.tip(Activity_ForgetPass.this, "" + regestVerCode.getErrMsg());
                }
            }

            @Override
            public void onFailure(Call<RepwdVerCode> call, Throwable t) {
                // On a network failure verCodeData keeps its previous value, so a code from an
                // earlier successful request still passes the save check.
                Util.tip(Activity_ForgetPass.this, getString(R.string.error_net));
            }
        });
    }

}
