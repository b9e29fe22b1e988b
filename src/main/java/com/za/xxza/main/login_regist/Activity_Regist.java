/*
 * Runs the sign-up screen: it collects name, ID number, phone, verification code and password,
 * limits what each field accepts while typing, and on the register button validates the form
 * before passing the values to the identity-choice screen. The code button checks the phone number
 * and then asks the server, asynchronously, to send a code. Only a success reply starts the
 * 60-second MyCountDownTimer, which relabels and locks that button. A register click copies the
 * field texts into the string fields first, because CheckInfo and turnToIdentity read those fields
 * rather than the views.
 */
package com.za.xxza.main.login_regist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.RegestVerCode;
import com.za.xxza.main.mine.Activity_TextShow;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Regist extends Activity {

    private CheckBox mCbRead;
    private Button mBtCode;
    private Button mBtRegist;
    private ImageView mImgBack;
    private EditText mEtName;
    private EditText mEtId;
    private EditText mEtPhone;
    private EditText mEtCode;
    /**
     * Created once in initView and started only after a successful code request; while it runs it
     * controls mBtCode's label and clickability.
     */
    private MyCountDownTimer myCountDownTimer;
    private EditText mEtPassword;
    private TextView tv_text;

    /**
     * Filled from the views on every register click, then read by CheckInfo and turnToIdentity.
     */
    private String phone;
    private String username;
    private String idcard;
    private String password;
    private String vercode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avctivity_regist);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        // Must follow setContentView, because every findViewById in initView looks up views in
        // that layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        mImgBack = findViewById(R.id.img_back);
        mEtName = findViewById(R.id.et_name);
        mEtId = findViewById(R.id.et_id);
        mEtPhone = findViewById(R.id.et_phone);
        mBtCode = findViewById(R.id.bt_code);
        mEtCode = findViewById(R.id.et_code);
        mCbRead = findViewById(R.id.cb_read);
        mBtRegist = findViewById(R.id.bt_regist);
        mEtPassword = findViewById(R.id.et_password);
        tv_text = findViewById(R.id.tv_text);
        //隐藏密码
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //计时器
        myCountDownTimer = new MyCountDownTimer(60000, 1000, mBtCode);

        //返回
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Regist.this.finish();
            }
        });
        //注册
        mBtRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken afresh on each click, so validation always sees the
                // current text.
                phone = mEtPhone.getText().toString();
                username = mEtName.getText().toString();
                idcard = mEtId.getText().toString();
                password = mEtPassword.getText().toString();
                vercode = mEtCode.getText().toString();
                // CheckInfo stops at the first rule that fails and shows its tip, so only a form
                // that passes every rule moves on.
                if (CheckInfo()) {
                    turnToIdentity();
                }
            }
        });
        //获取验证码
        mBtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local copy shadows the phone field, so requesting a code leaves the field
                // untouched.
                String phone = mEtPhone.getText().toString();
                if (TXTCheck.isNull(phone)) {
                    Util.tip(Activity_Regist.this, "请输入手机号码");
                    return;
                }
                // The length test runs before isMobile so that a short number gets its own
                // message. For example, ten digits stop here, while eleven characters that
                // isMobile rejects reach the format message.
                if (phone.trim().length() < 11) {
                    Util.tip(Activity_Regist.this, "手机号码不能少于11位");
                    return;
                }
                if (!TXTCheck.isMobile(phone)) {
                    Util.tip(Activity_Regist.this, "手机号码格式错误");
                    return;
                }

                getCode(phone);
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // Colour changes only while the button shows its initial label, so typing during a
                // countdown never recolours it.
                if (mBtCode.getText().toString().equals("获取验证码")) {
                    if (s1.trim().length() < 11) {
                        // Below eleven characters the button is greyed to show the number is
                        // incomplete. It still accepts clicks, and the click handler rejects the
                        // short number.
                        mBtCode.setTextColor(Color.rgb(99, 99, 99));
                    } else {
                        mBtCode.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        });
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads the whole trimmed text rather than just the changed span, so
                // filterChinese always sees the full name.
                String s1 = mEtName.getText().toString().trim();
                String s2 = TXTCheck.filterChinese(s1);
                if (!TextUtils.equals(s1, s2)) {
                    // setText fires this watcher again. Once filtering leaves the text unchanged,
                    // the equality check above ends that re-entry.
                    mEtName.setText(s2);
                    // Replacing the text would otherwise reset the cursor, so it is moved to the
                    // end of the filtered name.
                    mEtName.setSelection(s2.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Subclassing DialerKeyListener lets getAcceptedChars decide which typed characters are
        // kept.
        mEtId.setKeyListener(new DialerKeyListener() {
            @Override public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
            // Only ASCII letters and digits are accepted, so any other character typed into the ID
            // field is dropped.
            @Override protected char[] getAcceptedChars() {
                char[] numberChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
                return numberChars;
            }
        });

        mEtPassword.setKeyListener(new DialerKeyListener() {
            @Override public int getInputType() {
                // Unlike the ID field, this reports a password input type, so the keyboard treats
                // the field as a password.
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            @Override protected char[] getAcceptedChars() {
                char[] numberChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
                return numberChars;
            }
        });

        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text screen and uses the agreement link's own label as its title.
                Intent intent = new Intent(Activity_Regist.this, Activity_TextShow.class);
                intent.putExtra("title", tv_text.getText().toString());
                startActivity(intent);
            }
        });


    }


    /**
     * Rules are checked in on-screen order: name, phone, code, password, then agreement. Each
     * failure shows one tip and returns false.
     */
    private boolean CheckInfo() {
        if (TXTCheck.isNull(username)) {
            Util.tip(Activity_Regist.this, "请输入姓名");
            return false;
        }
        // Length is counted after trimming, so a nine-character name is rejected even when it has
        // trailing spaces.
        if (username.trim().length() > 8) {
            Util.tip(Activity_Regist.this, "姓名不能超过8个汉字");
            return false;
        }
        if (TXTCheck.isNull(phone)) {
            Util.tip(Activity_Regist.this, "请输入手机号码");
            return false;
        }
        if (phone.trim().length() < 11) {
            Util.tip(Activity_Regist.this, "手机号码不能少于11位");
            return false;
        }
        if (!TXTCheck.isMobile(phone)) {
            Util.tip(Activity_Regist.this, "手机号码格式错误");
            return false;
        }
        if (TXTCheck.isNull(vercode)) {
            Util.tip(Activity_Regist.this, "请输入验证码");
            return false;
        }
        // vercode was read from this same view on the click that triggered the check.
        if (!mEtCode.getText().toString().equals(vercode)) {
            Util.tip(Activity_Regist.this, "验证码错误");
            return false;
        }

        if (TXTCheck.isNull(password)) {
            Util.tip(Activity_Regist.this, "请输入密码");
            return false;
        }
        // pwd holds the full password rule. For example, "abc123" fails because it has no
        // uppercase letter.
        if (!pwd(password)) {
            Util.tip(Activity_Regist.this, "请输入6-8位大小写字母加数字密码");
            return false;
        }

        // The agreement box is checked last, so its tip appears only after every text field has
        // passed.
        if (!mCbRead.isChecked()) {
            Util.tip(Activity_Regist.this, "请阅读并同意相关协议");
            return false;
        }

        return true;
    }

    private void turnToIdentity() {
        // Values go forward as intent extras, and the receiving screen must read them under these
        // exact keys.
        Intent intent = new Intent(Activity_Regist.this, Activity_IdentityChoose.class);
        intent.putExtra("phone", phone);
        intent.putExtra("username", username);
        intent.putExtra("idcard", idcard);
        // The key is used exactly as written here.
        intent.putExtra("passord", password);
        intent.putExtra("vercode", vercode);
        startActivity(intent);
        // Finishing removes this screen, so pressing back on the next screen does not return to
        // the filled form.
        Activity_Regist.this.finish();
    }


    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        // Util_Retrofit builds the Http_Request service, and regestVerCode sends the token
        // together with the phone number.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<RegestVerCode> call = request.regestVerCode(Constant.token, phone);
        // enqueue returns immediately, and Retrofit calls onResponse or onFailure later on the
        // Android main thread, which is why both callbacks can show tips directly.
        call.enqueue(new Callback<RegestVerCode>() {
            @Override
            public void onResponse(Call<RegestVerCode> call, Response<RegestVerCode> response) {
                // A missing body is checked first, because the calls below dereference it.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // When dataIsUnused returns true, handling stops here without any further tip.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_Regist.this)) {
                    return;
                }
                RegestVerCode regestVerCode = response.body();
                // Only the code "00000" counts as success; any other code shows the server's
                // errMsg.
                if (!regestVerCode.getCode().equals("00000")) {
                    Util.tip(Activity_Regist.this, "" + regestVerCode.getErrMsg());
                    return;
                } else {
                    Util.tip(Activity_Regist.this, "验证码已发送");
                    // Starting the timer locks the button until the countdown finishes, which
                    // limits how often a code can be requested.
                    myCountDownTimer.start();
                }

            }

            @Override
            public void onFailure(Call<RegestVerCode> call, Throwable t) {
                Util.tip(Activity_Regist.this, getString(R.string.error_net));
            }
        });
    }


    public static boolean pwd(String inputText) {
        // The regex needs at least one uppercase letter, one lowercase letter and one digit, and
        // six to eight characters that are all letters or digits. "Abc123" matches, while
        // "Abcdef123" fails because it has nine characters.
        Pattern p = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[a-zA-Z0-9]{6,8}$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }


}
