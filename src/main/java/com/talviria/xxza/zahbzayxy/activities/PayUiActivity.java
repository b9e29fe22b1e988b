/*
 * Takes an order number and amount from the intent and shows them. The pay button sends both, with
 * the chosen channel, to PayClient. A successful callback opens the success screen and finishes
 * this one, so back does not return to payment; a failure shows the callback's message.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;

import onlinepay.PayClient;

/**
 * 在线支付（微信/支付宝）：显示订单号和金额，支付成功后进入支付成功页.
 */
public class PayUiActivity extends BaseActivity {

    /**
     * One payment client per screen, created together with the activity.
     */
    PayClient mPayClient = new PayClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ui);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));

        String orderNumber = getIntent().getStringExtra("orderNumber");
        // Both extras are read as strings; a missing one is null and shows as the text "null".
        String amount = getIntent().getStringExtra("amount");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_pay);
        ((TextView) findViewById(R.id.tv_order_number)).setText("订单号：" + orderNumber);
        ((TextView) findViewById(R.id.tv_amount)).setText("￥" + amount);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());

        RadioGroup rgPayType = findViewById(R.id.rg_pay_type);
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            // The rb_zfb button selects "zfb"; any other choice, including none checked, falls
            // back to "wx".
            String channel = rgPayType.getCheckedRadioButtonId() == R.id.rb_zfb ? "zfb" : "wx";
            mPayClient.pay(channel, orderNumber, amount, (paid, message) -> {
                if (paid) {
                    startActivity(new Intent(this, PaySuccessActivity.class));
                    finish();
                } else {
                    ToastUtil.shortToast(message);
                }
            });
        });
    }
}
