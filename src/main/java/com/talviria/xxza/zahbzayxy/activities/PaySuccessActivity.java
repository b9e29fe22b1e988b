/*
 * Payment success screen with a red status bar; the back arrow and the finish button both just
 * close it, going back to whichever screen sits below.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;

/**
 * 支付成功，返回我的课程.
 */
public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_pay_success);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_finish).setOnClickListener(v -> finish());
    }
}
