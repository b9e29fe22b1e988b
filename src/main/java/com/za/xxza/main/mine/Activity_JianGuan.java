/*
 * Shows supervision statistics in a WebView with two toggle buttons, each loading a different
 * statistics page for the logged-in user. The static chooseTab, set through setChooseTab before
 * the activity opens, decides which label and page sit on the left. onResume binds both buttons to
 * match it and then clicks the left one, so every resume reloads the left page. Each click first
 * restyles the pair through setButton and then calls loadWebview, which reinitialises the WebView
 * before loading the URL.
 */
package com.za.xxza.main.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.za.xxza.R;
import com.za.xxza.util.Constant;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.webview.WebViewUtil;

import java.util.ArrayList;

//监管统计界面
public class Activity_JianGuan extends Activity {
    private WebView mWebView;
    private ImageView mImgBack;
    private Button mBtLeft, mBtRight;
    /**
     * Static, so one value is shared by all instances and outlives them; the default 0 takes the
     * else branch, which puts 学习铸安 on the left.
     */
    private static int chooseTab;

    public static void setChooseTab(int chooses) {//1为取证培训在左，其余为学习铸安在左
        chooseTab = chooses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianguan);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are rebuilt on every resume because chooseTab may have changed since the last
        // one; both branches bind the same two pages, only swapped between the buttons.
        String qzpx = "取证培训";
        String xxza = "学习铸安";
        if (chooseTab == 1) {//1为取证培训在左
            mBtLeft.setText(qzpx);
            mBtRight.setText(xxza);
            mBtLeft.setOnClickListener(new View.OnClickListener() {//实际为左
                @Override
                public void onClick(View view) {
                    setButton(1);
                    // The page URL carries the current user id and Constant.token as query
                    // parameters, so Constant.loginUser must be non-null by the time any tab is
                    // clicked.
                    loadWebview("http://training.example/static/html/zhtj.html?userId=" + Constant.loginUser.getId() + "&token=" + Constant.token);
                }
            });
            mBtRight.setOnClickListener(new View.OnClickListener() {//实际为右
                @Override
                public void onClick(View view) {
                    setButton(0);
                    loadWebview("http://training.example/static/html/safe_tj.html?userId=" + Constant.loginUser.getId() + "&token=" + Constant.token);
                }
            });
        } else {
            mBtLeft.setText(xxza);
            mBtRight.setText(qzpx);
            mBtLeft.setOnClickListener(new View.OnClickListener() {//实际为左
                @Override
                public void onClick(View view) {
                    setButton(1);
                    loadWebview("http://training.example/static/html/safe_tj.html?userId=" + Constant.loginUser.getId() + "&token=" + Constant.token);
                }
            });
            mBtRight.setOnClickListener(new View.OnClickListener() {//实际为右
                @Override
                public void onClick(View view) {
                    setButton(0);
                    loadWebview("http://training.example/static/html/zhtj.html?userId=" + Constant.loginUser.getId() + "&token=" + Constant.token);
                }
            });
        }
        // Simulates a tap on the left button, so the left page is highlighted and loaded without
        // user input.
        mBtLeft.callOnClick();
    }

    private boolean check(int suc, ArrayList<Integer> noSucList) {
        return noSucList.contains(suc);
    }

    private void initView() {
        mImgBack = findViewById(R.id.img_back);
        mBtRight = findViewById(R.id.bt_xxza);
        mBtLeft = findViewById(R.id.bt_zhpx);
        mWebView = findViewById(R.id.webview);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadWebview(String url) {
        // The token value, up to the next ampersand, is replaced with asterisks only in the log
        // line; the URL actually loaded keeps it.
        Log.e("URL", url.replaceAll("token=[^&]*", "token=***"));
        mWebView.removeAllViews();
        WebViewUtil.initWebView(mWebView, this);
        mWebView.loadUrl(url);
    }

    /**
     * Resets both buttons to their off background and white text, then switches only the chosen
     * one to on with black text: 0 selects the right button, any other value the left.
     */
    private void setButton(int num) {
        mBtRight.setBackground(getDrawable(R.drawable.shape_bt_raceoff));
        mBtLeft.setBackground(getDrawable(R.drawable.shape_bt_codeoff));
        mBtRight.setTextColor(getResources().getColor(R.color.white));
        mBtLeft.setTextColor(getResources().getColor(R.color.white));
        if (num == 0) {
            mBtRight.setBackground(getDrawable(R.drawable.shape_bt_raceon));
            mBtRight.setTextColor(getResources().getColor(R.color.txt_black));
        } else {
            mBtLeft.setBackground(getDrawable(R.drawable.shape_bt_codeon));
            mBtLeft.setTextColor(getResources().getColor(R.color.txt_black));
        }
    }
}
