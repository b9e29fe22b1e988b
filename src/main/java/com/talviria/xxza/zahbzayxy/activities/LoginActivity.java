/*
 * Login screen that fills the phone and password fields, checks them, and signs in through a
 * Retrofit request that sends the phone with an MD5 hash of the password. On success, the
 * response's token, user and points become the shared session in Constant statics. The token,
 * phone and plain password are also committed to the "tokenDb" preferences, then the main ground
 * screen opens and this activity finishes. The same preferences file keeps a device uuid created
 * on first launch. The remaining links open the agreement pages, a registration choice dialog,
 * company registration and password recovery.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.za.xxza.bean.LoginBean;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.main.login_regist.Activity_Companyreg;
import com.za.xxza.main.login_regist.Activity_ForgetPass;
import com.za.xxza.main.login_regist.Activity_Regist;
import com.za.xxza.main.mine.Activity_TextShow;
import com.za.xxza.main.mine.WebViewActivity;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.MD5;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.AppUtils;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditText mEtPhonenum;
    private EditText mEtPassword;
    private Button mBtLoginXxza;
    private TextView mTvRegist;
    private CheckBox checkBox;
    private TextView tv_xieyi;
    private TextView tv_yinsi;
    private TextView mTvCompanyreg;
    private TextView mTvForgetpass;
    /**
     * Filled by initUUID from "tokenDb", or with a newly generated value on first launch.
     */
    private String uuid;
    /**
     * Snapshots of the two fields taken by checkInfo; loginToXXZA reads these, so checkInfo must
     * succeed before each login request.
     */
    private String mPhone;
    private String mPassWord;
    /**
     * Holds the most recently built registration dialog; its button listeners dismiss whatever
     * this field refers to when clicked.
     */
    AlertDialog alertDialog;//注册弹窗
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_xxza);
        // The uuid is resolved before any view or listener is set up.
        initUUID();
        initView();
    }

    private void initView() {
        checkBox = findViewById(R.id.check_box);
        // The agreement box is pre-checked and its whole row hidden, so the user cannot uncheck it
        // and checkInfo's agreement branch passes.
        checkBox.setChecked(true);
        LinearLayout parent = (LinearLayout) checkBox.getParent();
        parent.setVisibility(View.INVISIBLE);
        mEtPhonenum = (EditText) findViewById(R.id.et_phonenum);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        String phone = getIntent().getStringExtra("phone");//手机号
        String pwd = getIntent().getStringExtra("pwd");//密码
        mEtPhonenum.setText(phone);
        mEtPassword.setText(pwd);
        // Debug builds launched without intent credentials get test values; the later phone
        // setText is the one left in the field.
        if (AppUtils.isDebug() && TextUtils.isEmpty(phone) && TextUtils.isEmpty(pwd)){
            mEtPhonenum.setText("17900000000");
            mEtPhonenum.setText("13600000000");
            mEtPassword.setText("111111");
        }
        // A re-login request overrides both the intent and the debug values with the last saved
        // credentials; missing keys give empty fields.
        if (getIntent().getBooleanExtra("isReLogin", false)) {
            SharedPreferences tokenDb = getSharedPreferences("tokenDb", MODE_PRIVATE);
            mEtPhonenum.setText(tokenDb.getString("phone", ""));
            mEtPassword.setText(tokenDb.getString("passWord", ""));
        }
        mBtLoginXxza = (Button) findViewById(R.id.bt_login_xxza);
        mTvRegist = (TextView) findViewById(R.id.tv_regist);//注册
        mTvForgetpass = (TextView) findViewById(R.id.tv_forgetpass);
        mTvCompanyreg = (TextView) findViewById(R.id.bt_companyreg);
        tv_xieyi = findViewById(R.id.tv_xieyi);//隐私协议
        tv_yinsi = findViewById(R.id.tv_yinsi);//服务协议

        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // The privacy link opens an in-app web view given a url and title, while the
                // service link below opens a text screen given only a title.
                intent.putExtra("url", "http://privacy.example/static/html/privacy.html");
                intent.putExtra("title", "《隐私协议》");
                startActivity(intent);
            }
        });
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Activity_TextShow.class);
                intent.putExtra("title", "《服务协议》");
                startActivity(intent);
            }
        });

        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());


        mTvRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPayDialog();
            }
        });

        mTvCompanyreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_comp=new Intent(LoginActivity.this, Activity_Companyreg.class);
                startActivity(intent_comp);
            }
        });
        mTvForgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_forg = new Intent(LoginActivity.this, Activity_ForgetPass.class);
                intent_forg.putExtra("title", "忘记密码");
                startActivity(intent_forg);
            }
        });
        mBtLoginXxza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //请求登录
                if (checkInfo()){
                    // Taps within 3000 ms of the last accepted attempt are dropped. lastClick
                    // starts at 0, so the first valid tap always proceeds. Only taps that pass
                    // checkInfo reset the timer.
                    if (System.currentTimeMillis() - lastClick <= 3000) {
                        return;
                    }
                    lastClick = System.currentTimeMillis();
                    loginToXXZA();
                }
            }
        });

        // Replaces the password key listener so only ASCII letters and digits can be typed, while
        // getInputType reports a password variation.
        mEtPassword.setKeyListener(new DialerKeyListener() {


            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                // 允许输入以下的字符
                String regular = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
                char[] array = regular.toCharArray();
                return array;
            }
        });
    }

    private void loginToXXZA() {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The token currently in Constant is sent with the credentials, and only the hashed
        // password goes over the wire. The callback runs later, after this method has returned.
        request.login(Constant.token, mPhone, MD5.Encode(mPassWord)).enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                int code = response.code();
                LoginBean loginBean = response.body();
                // A non-200 status or an empty body is reported as a network error. A 200 response
                // whose errMsg is set shows that message instead.
                if (code == 200 && loginBean != null) {
                    if (loginBean.getErrMsg() == null) {
                        String token = loginBean.getData().getToken();
                        // These statics are the in-memory session. They are replaced wholesale on
                        // every successful login.
                        Constant.loginUser = loginBean.getData().getLoginUser();
                        Constant.USERPOINT = loginBean.getData().getUserPoint();
                        //存储个人信息
                        Constant.token = token;

                        if (Constant.loginUser.getRole()==4 && Constant.loginUser.getIsAudit()==0){
                            Constant.loginUser.setRole(4);
                        }

                        // Saved so a later re-login (isReLogin) can refill both fields and the
                        // token survives restarts.
                        SharedPreferences tokenDb = getSharedPreferences("tokenDb", MODE_PRIVATE);
                        SharedPreferences.Editor edit = tokenDb.edit();
                        edit.putBoolean("isLogin", true);
                        edit.putString("token", token);
                        edit.putString("passWord", mPassWord);
                        edit.putString("phone", mPhone);
                        // commit writes synchronously, so the values are on disk before the next
                        // screen starts.
                        edit.commit();

                        Log.e("保存个人信息","-------------------");

                Intent intent_zacenter = new Intent(LoginActivity.this, Activity_ZAGround.class);
                intent_zacenter.putExtra("xxpx", "1");
                startActivity(intent_zacenter);
                        // The next screen is started, then shared flags are set and a local code
                        // is recorded with the user's role and id.
                        Constant.turn2ZHPX=100;
                        LocalInterface.addCode(1,1,Constant.loginUser.getRole(),Constant.loginUser.getId(),-1);
                        // Finishing removes the login screen, so Back from the main screen does
                        // not return here.
                        finish();
                    } else {
                        Util.tip(LoginActivity.this, "" + loginBean.getErrMsg());
                    }
                } else {
                    Util.tip(LoginActivity.this, "网络异常");
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                // Transport failures such as no connection or a timeout get the same message as a
                // bad response.
                Util.tip(LoginActivity.this, "网络异常");
            }
        });

    }

    /**
     * Reads both fields into mPhone and mPassWord, then validates in order and stops at the first
     * problem. For example, an empty phone shows only the account toast and returns false without
     * checking the password. It returns true only when both fields are non-empty and the agreement
     * box is checked.
     */
    private boolean checkInfo() {
        mPhone = mEtPhonenum.getText().toString();
        mPassWord = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            Toast.makeText(this, "账户名不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassWord)) {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            if (checkBox.isChecked()) {
                return true;
            } else {
                Toast.makeText(this, "请勾选下方登录注册代表同意《服务协议》与《隐私协议》", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }


    /**
     * Only the first launch generates a uuid, committing it immediately so later launches reuse
     * it. Otherwise the else branch re-reads the same key, leaving uuid with the value already
     * loaded.
     */
    private void initUUID() {
        SharedPreferences tokenDb = getSharedPreferences("tokenDb", MODE_PRIVATE);
        uuid = tokenDb.getString("uuid", "");
        //如果uuid没保存的话,就生成,并保存到sp
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.getUUID();
            SharedPreferences.Editor edit = tokenDb.edit();
            edit.putString("uuid", uuid);
            edit.commit();
        } else {
            //之前已经设置过uuid的话,保存uuid至全局
            tokenDb = getSharedPreferences("tokenDb", MODE_PRIVATE);
            uuid = tokenDb.getString("uuid", "");
        }
    }

    private long lastClick;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so flows it started from this activity can
        // deliver their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    //注册选择弹窗
    private void showPayDialog() {
        // Each call builds and stores a new dialog from the register layout. The back image and
        // cancel text only dismiss it, while the register text dismisses it and then opens the
        // personal registration screen.
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(LoginActivity.this);
        alertDialog = customizeDialog.create();
        //设置提示框的布局
        View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_register, null);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_register = dialogView.findViewById(R.id.tv_register);
        ImageView img_back = dialogView.findViewById(R.id.img_return);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent_reg=new Intent(LoginActivity.this, Activity_Regist.class);
                startActivity(intent_reg);
            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The custom view is attached to the already created dialog before it is shown.
        alertDialog.setView(dialogView);
        alertDialog.show();
    }
}
