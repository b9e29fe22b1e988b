/*
 * Shows one of a few fixed web pages in a WebView under a title passed in the launching intent.
 * The title text chooses both the page and its starting text zoom. A font-size button opens a
 * bottom dialog whose options change the zoom through the WebSettings held in a field.
 */
package com.za.xxza.main.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.webview.WebViewUtil;

public class Activity_TextShow extends Activity {
    private ImageView mImgBack,fontSize;
    private WebView webview;
    private TextView title;
    /**
     * This is kept as a field so the dialog listeners built in show() can change the zoom later.
     * show() therefore depends on initView having run.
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
        mImgBack = findViewById(R.id.img_back);
        webview = findViewById(R.id.webview);
        title = findViewById(R.id.tv_title);
        fontSize = findViewById(R.id.fontSize);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("title"));
        WebViewUtil.initWebView(webview, Activity_TextShow.this);
        settings = webview.getSettings();
        // This 200 percent default only survives when the title matches no case below. In that
        // case no URL is loaded at all.
        settings.setTextZoom(200);

        // A switch on a String compares with equals, so the title extra must match a case exactly,
        // including its book-title brackets.
        switch (title.getText().toString()) {
            case "《使用手册》":
                settings.setTextZoom(300);
                webview.loadUrl("http://app.training.example/static/manual/SC.htm");
                break;
            case "《服务协议》":
                settings.setTextZoom(100);
                webview.loadUrl("http://app.training.example/index/serve");
                break;
            case "《信息保护政策》":
                settings.setTextZoom(100);
                webview.loadUrl("http://app.training.example/index/privacy");
                break;
        }
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //字体大小
        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    /**
     * Builds a new dialog on every call, anchored to the bottom edge at 90 percent of the display
     * width. Five rows set the text zoom from 100 to 300 percent in steps of 50 and close the
     * dialog. The cancel row only closes it.
     */
    public void show() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View view = View.inflate(this, R.layout.dialog_bottom, null);
        LinearLayout tv_superRog = (LinearLayout) view.findViewById(R.id.tv_superRog);
        LinearLayout tv_rog = (LinearLayout) view.findViewById(R.id.tv_rog);
        LinearLayout tv_normal = (LinearLayout) view.findViewById(R.id.tv_normal);
        LinearLayout tv_big = (LinearLayout) view.findViewById(R.id.tv_big);
        LinearLayout tv_superBig = (LinearLayout) view.findViewById(R.id.tv_superBig);
        LinearLayout cancels = (LinearLayout) view.findViewById(R.id.cancels);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display display = windowManager.getDefaultDisplay();
        lp.gravity = Gravity.BOTTOM;
        // For example, a 1080-pixel-wide display gives a 972-pixel-wide dialog after the int cast
        // truncates.
        lp.width = (int) (display.getWidth() * 0.9); //设置宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
        tv_superRog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(100);
                dialog.dismiss();
            }
        });
        tv_rog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(150);
                dialog.dismiss();
            }
        });
        tv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 200 percent is the same zoom initView starts with for unmatched titles, so this
                // row restores that default.
                settings.setTextZoom(200);
                dialog.dismiss();
            }
        });
        tv_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(250);
                dialog.dismiss();
            }
        });
        tv_superBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setTextZoom(300);
                dialog.dismiss();
            }
        });
        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
