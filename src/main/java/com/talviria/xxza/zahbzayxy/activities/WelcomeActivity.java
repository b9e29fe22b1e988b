/*
 * Runs the launch screen: it asks once for privacy-policy consent, then either logs in again with
 * the phone and password saved in the "tokenDb" preferences or sends the user to LoginActivity.
 * Consent is stored under "agree_privacy" in the "check" preferences, and afterAgree is only
 * reached once that flag is set or the user accepts the dialog. Every failure path posts a message
 * to the handler, and the handler opens the login screen. A successful login fills the shared
 * Constant fields and opens the main screen after one second. Pending handler work is cleared in
 * onDestroy.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.za.xxza.bean.LoginBean;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.main.mine.WebViewActivity;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.MD5;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.talviria.xxza.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends AppCompatActivity {

  /**
   * Read from preferences in afterAgree, sent by loginToXXZA, and written back to preferences
   * after a successful login.
   */
  private String name;
  private String pass;

  /**
   * Any message, with any `what`, leads to the login screen. Senders choose only the delay: 0 ms
   * or 2000 ms.
   */
  Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Delayed messages can arrive after the activity is gone; this check stops a finished
      // activity from starting another one.
      if (isDestroyed()) return;
      initToken();
    }
  };

  /**
   * Opens LoginActivity, sets Constant.turn2ZHPX to 100 as the success path also does, and closes
   * the launch screen so Back does not return to it.
   */
  private void initToken() {
    Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
    startActivity(intent);
    Constant.turn2ZHPX = 100;


    finish();

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);

    //如果当前Activity已存在主页二次创建，则关闭当前Activity
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0){
      finish();
      return;
    }

    // A missing key reads as false, so a fresh install always gets the dialog.
    SharedPreferences spAgreePrivacy = getSharedPreferences("check", MODE_PRIVATE);
    boolean agree_privacy = spAgreePrivacy.getBoolean("agree_privacy", false);

    if (agree_privacy){
      afterAgree();
    }else{
      showPrivacyDialog();
    }
  }

  /**
   * Builds the consent text in a padded TextView so the policy title can be tapped. The dialog is
   * shown again each time the refusal dialog asks to view the policy.
   */
  private void showPrivacyDialog(){
    SpannableString spanStr = new SpannableString(
        "感谢您信任并使用知行课堂！知行课堂非常重视您的个人信息保护，特就《隐私权政策》向您说明如下：\n"
            + "1、为向您提供培训全流程的数字化管理功能，我们会收集、使用必要的信息。\n"
            + "2、为保障您的账号与使用安全，我们需要获取读取本机识别码权限；为进行日志缓存，或为您提供语音、图片、视频等下载，我们需要获取本机存储权限。您也有权拒绝或者取消授权。\n"
            + "3、我们会采取业界先进的安全措施保护您的信息安全，包括您所在企业组织的企业控制数据以及您的个人信息。\n"
            + "4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n"
            + "5、您可以查询、更正您的个人信息，我们也提供账户注销的渠道。");

    TextView msgView = new TextView(this);
    final int padding = dp2px(16);
    msgView.setPaddingRelative(padding ,padding ,padding ,padding);
    msgView.setTextSize(16);
    msgView.setTextColor(Color.parseColor("#333333"));

    makePrivacyClickable(spanStr,msgView);

    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setView(msgView)
        .setPositiveButton("同意",(dialog1,which) ->{
          // apply() writes in the background. afterAgree runs right away and does not depend on
          // this write.
          getSharedPreferences("check",MODE_PRIVATE).edit()
              .putBoolean("agree_privacy",true).apply();
          afterAgree();
        })
        .setNegativeButton("不同意",(dialog1,which) ->refusePrivacyDialog())
        .create();

    // Both flags are cleared, so the user can leave the dialog only through Agree or Disagree.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Links the first occurrence of the policy title in spanStr so it opens WebViewActivity. The
   * title must appear in the text for the span range to be valid.
   */
  private void makePrivacyClickable(SpannableString spanStr, TextView msgView) {
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
        intent.putExtra("url","http://app.example/static/html/privacy.html");
        intent.putExtra("title","《隐私协议》");
        startActivity(intent);
      }
    };

    String clickStr = "《隐私权政策》";
    int start = spanStr.toString().indexOf(clickStr);
    spanStr.setSpan(clickableSpan, start, start + clickStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    msgView.setText(spanStr);
    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
    msgView.setMovementMethod(LinkMovementMethod.getInstance());
    msgView.setHighlightColor(Color.TRANSPARENT);
  }

  /**
   * Offers a second chance: "view policy" reopens the consent dialog, and a second refusal only
   * finishes this activity.
   */
  private void refusePrivacyDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle("您需要同意本隐私政策才能继续使用知行课堂")
        .setMessage("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。")
        .setPositiveButton("查看协议",(dialog1,which) ->showPrivacyDialog())
        .setNegativeButton("仍不同意",(dialog1,which) ->finish())
        .create();

    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override protected void onDestroy() {
    // Passing null drops every pending message and runnable, including the one-second jump to the
    // main screen.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Uses the system display density and adds 0.5 before truncating, which rounds. For example, 16
   * dp at density 3.0 gives 48.5, which becomes 48 px.
   */
  public static int dp2px(float dpValue) {
    final float scale = Resources.getSystem().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * With both saved credentials present it logs in silently. Otherwise it goes to the login
   * screen, at once if "isLogin" is true and after a two-second splash if not.
   */
  private void afterAgree(){
    SharedPreferences sp4TokenDB = getSharedPreferences("tokenDb",MODE_PRIVATE);
    name = sp4TokenDB.getString("phone","");
    pass = sp4TokenDB.getString("passWord","");

    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
      loginToXXZA();
    }else{
      if (sp4TokenDB.getBoolean("isLogin",false)){
        handler.sendEmptyMessageDelayed(0,0);
      }else{
        handler.sendEmptyMessageDelayed(0,2000);
      }
    }
  }

  /**
   * 前往登录
   * */
  private void loginToXXZA(){
    // Sends Constant.token with the saved phone and the MD5 of the saved password. Only a
    // successful HTTP response whose body has no errMsg and code "00000" counts as success; every
    // other outcome reaches the login screen after 2000 ms.
    Http_Request xxza_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
    xxza_request.login(Constant.token,name,MD5.Encode(pass)).enqueue(new Callback<LoginBean>() {
      @Override
      public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
        if (isDestroyed()) return;
        LoginBean body = response.body();
        if (!(!response.isSuccessful() || body == null)) {
          if (body.getErrMsg() != null || !body.getCode().equals("00000")) {
            handler.sendEmptyMessageDelayed(0,2000);
            return;
          }
          String token = body.getData().getToken();
          Constant.loginUser = body.getData().getLoginUser();
          Constant.USERPOINT = body.getData().getUserPoint();
          Constant.token = token;
          if(Constant.loginUser.getRole() == 4){
            if(Constant.loginUser.getIsAudit() == 0){
              Constant.loginUser.setRole(4);
            }
          }
          // commit() writes synchronously, so the credentials are stored before the main screen
          // starts.
          SharedPreferences sp = getSharedPreferences("tokenDb", MODE_PRIVATE);
          SharedPreferences.Editor editor = sp.edit();
          editor.putBoolean("isLogin",true);
          editor.putString("token",token);
          editor.putString("passWord",pass);
          editor.putString("phone",name);
          editor.commit();

          Intent intent_zacenter = new Intent(WelcomeActivity.this, Activity_ZAGround.class);
          intent_zacenter.putExtra("xxpx","1");
          Constant.turn2ZHPX = 100;


          LocalInterface.addCode(1,1,Constant.loginUser.getRole(),Constant.loginUser.getId(),-1);

          // Posting through the same handler lets onDestroy cancel this jump. The one-second delay
          // keeps the welcome layout on screen.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              startActivity(intent_zacenter);
              finish();
            }
          }, 1000);

        }else{
          handler.sendEmptyMessageDelayed(0,2000);
        }
      }


      @Override
      public void onFailure(Call<LoginBean> call, Throwable t) {
        // This callback has no isDestroyed check itself; the handler performs that check when the
        // message arrives.
        handler.sendEmptyMessageDelayed(0,2000);
      }
    });
  }
}
