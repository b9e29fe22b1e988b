/*
 * Shows an order number and amount passed in by intent and lets the user pick one of two payment
 * screens. The whole incoming intent is forwarded to the chosen screen. actionStart builds the
 * intent, onCreate sets up the views, and onViewClicked hands over to the next screen and closes
 * this one.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;

import java.text.DecimalFormat;

public class SelectPaymentActivity extends BaseActivity {

     TextView mTvOrderNumber;
    TextView mTvAmount;
    TextView mTvAzx;
    TextView mTvWxAndZfb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment);
        StatusBarCompat.compat(this,getResources().getColor(R.color.red));
        initViews();
    }

    public static void actionStart(Context context,double payMoney, String orderNum,Bundle b) {
        Intent in = new Intent(context, SelectPaymentActivity.class);
        in.putExtra("payMoney",payMoney);
        in.putExtra("orderNum",orderNum);
        // Extras in b are added after payMoney and orderNum, so a key of the same name in b would
        // replace them.
        in.putExtras(b);
        context.startActivity(in);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    private void initViews() {
        ButterKnife.bind(this);
        String orderNum = getIntent().getStringExtra("orderNum");

        mTvOrderNumber.setText("订单号："+orderNum);


        // A missing payMoney becomes 0 and is shown as "0.00"; a value of 12.5 is shown as
        // "12.50".
        Double payMoney =getIntent().getDoubleExtra("payMoney",0);
        DecimalFormat df = new DecimalFormat("0.00");

        mTvAmount.setText(df.format(payMoney));

        String payType = getIntent().getStringExtra("isSafetyInsurance");
        // TextUtils.equals returns false for a null extra, so this payment option stays enabled
        // unless the value is exactly "0".
        if(TextUtils.equals("0",payType)){
            mTvAzx.setEnabled(false);
            mTvAzx.setBackgroundResource(R.drawable.shape_bt_login_gray);
        }

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_azx:
                // getIntent() itself is retargeted, so every extra received here, including the
                // course and student data, reaches the next screen. finish() keeps this selection
                // screen off the back stack.
                Intent intent = getIntent();
                intent.setClass(this,AzxPayActivity.class);
                startActivity(intent);
                finish();

                break;
            case R.id.tv_wx_and_zfb:
                Intent intent2 = getIntent();
                intent2.setClass(this,PayUiActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }
}
