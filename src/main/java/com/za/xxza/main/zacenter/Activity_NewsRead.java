/*
 * Displays one news article whose HTML body, title and id arrive as intent extras, rendered in a
 * WebView at 250 percent text zoom. The font button opens a bottom dialog that switches the zoom
 * among five levels. Leaving through either the back arrow or the system back key reports the read
 * to the server through readNews. It also records a local code with LocalInterface.addCode, whose
 * first argument depends on whether the title equals one fixed headline string.
 */
package com.za.xxza.main.zacenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.NewsRead;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;
import com.za.xxza.webview.WebViewUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点击新闻资讯跳转详情
 */
public class Activity_NewsRead extends Activity {
    private ImageView mImgBack;
    private WebView webview;
    private TextView title;
    private ImageView fontSize;
    /**
     * The article id comes from the id extra and is 0 when the extra is absent; it is sent with
     * both the read report and the local code.
     */
    private int id_2;
    /**
     * Kept so that the dialog handlers can change the zoom of the same WebView after initView has
     * run.
     */
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsread);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        webview = (WebView) findViewById(R.id.webview);
        title = (TextView) findViewById(R.id.tv_title);
        fontSize = (ImageView) findViewById(R.id.fontSize);
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        id_2 = intent.getIntExtra("id", 0);
        title.setText(intent.getStringExtra("title"));
        WebViewUtil.initWebView(webview, this);
        webview.setVerticalScrollBarEnabled(false);//垂直滚动条
        // A null base URL makes the page load with about:blank as its origin, so relative links
        // and images in the content have no base to resolve against.
        webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        settings = webview.getSettings();
        // 250 percent is the starting level and matches the middle choice in the font dialog.
        settings.setTextZoom(250);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is enqueued before finish, so the request still goes out while the
                // activity closes.
                readNews(Constant.loginUser.getId(), id_2);
                // The headline title sends 2 as the first addCode argument, and every other title
                // sends 4; onBackPressed repeats the same branching.
                if (title.getText().toString().equals("铸安头条")) {
                    LocalInterface.addCode(2, 1, Constant.loginUser.getRole(), Constant.loginUser.getId(), id_2);
                } else {
                    LocalInterface.addCode(4, 1, Constant.loginUser.getRole(), Constant.loginUser.getId(), id_2);
                }
                finish();
            }
        });
        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, but the report and local code below
        // still run in this same call.
        super.onBackPressed();
        readNews(Constant.loginUser.getId(), id_2);
        if (title.getText().toString().equals("铸安头条")) {
            LocalInterface.addCode(2, 1, Constant.loginUser.getRole(), Constant.loginUser.getId(), id_2);
        } else {
            LocalInterface.addCode(4, 1, Constant.loginUser.getRole(), Constant.loginUser.getId(), id_2);
        }
    }

    /**
     * 浏览新闻加积分
     */
    private void readNews(int userid, int newsid) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.addNewsRead(Constant.token, userid, newsid, 1).enqueue(new Callback<NewsRead>() {
            @Override
            public void onResponse(Call<NewsRead> call, Response<NewsRead> response) {
                // Nothing is shown on success; the callback only reports a missing body, or leaves
                // an error code that dataIsUnused recognises to that helper.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                } else {
                    if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_NewsRead.this)) {
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsRead> call, Throwable t) {
                Log.e("Activity_NewsRead", "addNewsRead failed", t);
                Util.tip(getApplicationContext(), getString(R.string.error_net));
            }
        });

    }

    /**
     * 字体大小的dialog
     */
    public void show() {
        // A new Dialog is built on every tap of the font button, and each option sets the zoom and
        // dismisses it.
        final Dialog dialog = new Dialog(Activity_NewsRead.this, R.style.NormalDialogStyle);
        View view = View.inflate(Activity_NewsRead.this, R.layout.dialog_bottom, null);
        LinearLayout tv_superRog = (LinearLayout) view.findViewById(R.id.tv_superRog);
        LinearLayout tv_rog = (LinearLayout) view.findViewById(R.id.tv_rog);
        LinearLayout tv_normal = (LinearLayout) view.findViewById(R.id.tv_normal);
        LinearLayout tv_big = (LinearLayout) view.findViewById(R.id.tv_big);
        LinearLayout tv_superBig = (LinearLayout) view.findViewById(R.id.tv_superBig);
        LinearLayout cancels = (LinearLayout) view.findViewById(R.id.cancels);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //获取屏幕的宽度
        Display display = windowManager.getDefaultDisplay();
        //将dialog 显示在底部
        lp.gravity = Gravity.BOTTOM;
        // The width is 90 percent of the display, for example 972 pixels on a 1080-pixel-wide
        // screen, and gravity BOTTOM pins the dialog to the lower edge.
        lp.width = (int) (display.getWidth() * 0.9);//设置宽度为屏幕的0.9
        //将属性设置给窗口
        window.setAttributes(lp);
        dialog.show();
        // The five options step the zoom by 50, from 150 to 350 percent, and the middle one
        // restores the 250 default. The change applies to the loaded page at once, and this code
        // does not store it beyond the activity.
        tv_superRog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(150);
                dialog.dismiss();
            }
        });

        tv_rog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(200);
                dialog.dismiss();
            }
        });
        tv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(250);
                dialog.dismiss();
            }
        });
        tv_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(300);
                dialog.dismiss();
            }
        });
        tv_superBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(350);
                dialog.dismiss();
            }
        });
        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves the zoom unchanged.
                dialog.dismiss();
            }
        });

    }
}
