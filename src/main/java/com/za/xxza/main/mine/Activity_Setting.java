/*
 * Settings screen with a back button and links to the about and feedback pages. It keeps its live
 * instance in a static field so that finishMyself can close it from another screen; onCreate sets
 * the field and onDestroy clears it.
 */
package com.za.xxza.main.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.util.StatusBarCompat;

/**
 * 设置页面：关于我们、意见反馈
 */
public class Activity_Setting extends AppCompatActivity {
    /**
     * 注销账号后由 Activity_About 关闭本页面
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    /**
     * Does nothing when no instance is live, so calling it after the page is gone has no effect.
     */
    public static void finishMyself() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        // A newer instance overwrites an older one here, so finishMyself closes only the latest.
        activity = this;
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_setting);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Setting.this, Activity_About.class));
            }
        });
        findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Setting.this, Activity_Feedback.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so an older instance that is destroyed
        // late does not drop a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
