/*
 * Runs the about screen: it shows the app's version name, opens the service agreement and privacy
 * pages, and handles account deletion behind two confirmation dialogs. Deletion runs through
 * showPayDialog, then showTwoDialog, then deleteUser, which sends Constant.token. On success it
 * clears the saved login in the "tokenDb" preferences, sets Constant.turn2ZHPX to 100, and closes
 * this screen along with Activity_Setting and Activity_ZAGround. Both dialogs share the
 * alertDialog field, so it holds whichever dialog was created last. A tap counter on the app icon
 * tracks quick successive clicks.
 */
package com.za.xxza.main.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.DeleteUser;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @explain：关于我们页面
 */
public class Activity_About extends Activity {
    private ImageView mImgBack;  //返回按钮
    /**
     * Rows for the privacy page, the service agreement and account deletion, all bound in
     * initView.
     */
    private LinearLayout mLinSecret,mLinServicefile,mBtDelete;
    private long mInterval =300L;// 点击最大间隔时间：毫秒
    private int mClickCount = 0;// 已点击的次数
    private long mFirstTime, mSecondTime;// 第一次点击的时间，第二次点击的时间
    private TextView mTvVersioncode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        //沉浸色设置
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();

        // 统计图标的连续快速点击，满三次后重置计数
        findViewById(R.id.iv_app_icon).setOnClickListener(v -> {
            // Example: taps at 1000, 1200 and 1450 ms are 200 and 250 ms apart, both within 300,
            // so the count goes 1, 2, 3 and then resets to 0. A gap of 301 ms restarts the count
            // at 1. mFirstTime starts at 0, so the first tap always counts as 1.
            mSecondTime = System.currentTimeMillis();
            if (mSecondTime - mFirstTime <= mInterval) {
                mClickCount++;
            } else {
                mClickCount = 1;
            }
            mFirstTime = mSecondTime;
            if (mClickCount >= 3) {
                mClickCount = 0;
            }
        });
    }

    /**
     * Must run after setContentView, because every view here is looked up in the inflated layout.
     */
    private void initView(){
        mImgBack = (ImageView)findViewById( R.id.img_back);
        mTvVersioncode = findViewById(R.id.tv_versioncode);
        mLinServicefile = findViewById(R.id.lin_servicefile);
        mLinSecret = findViewById(R.id.lin_secret);
        mBtDelete =findViewById(R.id.bt_deleteuser);
        //返回监听事件
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLinServicefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_About.this,Activity_TextShow.class);
                intent.putExtra("title","《服务协议》");
                startActivity(intent);
            }
        });

        mLinSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_About.this,WebViewActivity.class);
                intent.putExtra("url", "http://docs.example/static/html/privacy.html");
                intent.putExtra("title", "《隐私协议》");
                startActivity(intent);
            }
        });

        // packagename returns an empty string when the lookup fails, so the label then shows only
        // the prefix.
        mTvVersioncode.setText("版本号： "+packagename(Activity_About.this));


        mBtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only the first of the two confirmations; nothing is sent to the server
                // until the second dialog confirms.
                showPayDialog();
            }
        });

    }

    /**
     * Sends the delete request asynchronously; the local state changes only inside onResponse.
     */
    private void deleteUser() {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<DeleteUser> call = request.deleteUser(Constant.token);
        call.enqueue(new Callback<DeleteUser>() {
            @Override
            public void onResponse(Call<DeleteUser> call, Response<DeleteUser> response) {
                int responseCode = response.code();
                DeleteUser body = response.body();
                // Retrofit leaves the body null, for example on a non-2xx reply, so the user sees
                // the no-data tip and nothing is cleared.
                if (body == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // When dataIsUnused returns true for the HTTP status and server code, handling
                // stops here.
                if (Util_Retrofit.dataIsUnused(responseCode, body.getCode(), Activity_About.this)) return;
                // Server code "00126" shows the server's message and leaves the stored login
                // untouched.
                if (body.getCode().equals("00126")) {
                    Util.tip(getApplicationContext(), body.getErrMsg());
                    return;
                }
                // Empties the stored token, password and phone and marks the user logged out;
                // commit writes these synchronously before the screens are closed.
                SharedPreferences sp = getSharedPreferences("tokenDb", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("token", "");
                edit.putString("passWord", "");
                edit.putString("phone", "");
                edit.putBoolean("isLogin",false);
                edit.commit();
                // Sets the shared static flag to 100 before the screens close.
                Constant.turn2ZHPX = 100;
                // Closes this screen, then asks both Activity_Setting and Activity_ZAGround to
                // finish themselves.
                finish();
                Activity_Setting.finishMyself();
                Activity_ZAGround.finishMyself();
            }

            @Override
            public void onFailure(Call<DeleteUser> call, Throwable t) {
                // A network failure only shows a tip; the stored login stays as it was.
                Util.tip(getApplicationContext(),getString( R.string.error_net));
            }
        });
    }
    /**
     * 获取软件版本号
     */
    public static String packagename(Context mContext) {
        // Reads versionName for this app's own package; it returns an empty string if
        // NameNotFoundException is thrown.
        PackageManager manager = mContext.getPackageManager();
        String vname="";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            vname = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vname;
    }

    /**
     * Shared by both confirmation dialogs; showTwoDialog overwrites it with the second dialog.
     */
    AlertDialog alertDialog;
    /*
     * 注销账号  第一次确认弹窗
     */
    private void showPayDialog() {
        // The return icon and the cancel text only dismiss; the logout text moves on to the second
        // confirmation.
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        alertDialog = customizeDialog.create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_xx = dialogView.findViewById(R.id.tv_logout);
        ImageView img_back = dialogView.findViewById(R.id.img_return);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss must come before showTwoDialog. That call reassigns alertDialog, so
                // dismissing afterwards would close the new dialog instead of this one.
                alertDialog.dismiss();
                showTwoDialog();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /*
     * 注销账号  第二次确认弹窗
     */
    private void showTwoDialog() {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        alertDialog = customizeDialog.create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_two_dialog, null);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_xx = dialogView.findViewById(R.id.tv_logout);
        ImageView img_back = dialogView.findViewById(R.id.img_return);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteUser only enqueues the call, so the dialog closes at once and the result
                // arrives later in the callback.
                deleteUser();
                alertDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

}
