/*
 * Lets the user edit and resubmit an invoice request. Each input field is filled from an intent
 * extra of the same meaning. On submit, the required fields are checked in order and only the
 * first failure is shown as a toast. The form then goes to the server through Retrofit, together
 * with the order number, reopen flag and id taken unchanged from the intent. A "00000" code closes
 * the screen; any other code shows the server's message.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.SubmitBillBean;
import com.za.xxza.main.login_regist.TXTCheck;
import com.za.xxza.util.BToast;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 重新开票：由 InvoiceDeatilActivity 带入原发票信息，修改后提交。
 * titleType "3" 为个人抬头，"1" 为企业抬头；isReopen "1" 为开票失败后再次开票，"2" 为重开。
 */
public class InvoiceActivity extends AppCompatActivity {
    /**
     * Invoice form fields, set once in initView and read again at submit time in commit.
     */
    private EditText et_name, ed_ein, et_mail, et_phone, et_addr, et_bank, et_account, ed_remark;
    private RadioButton rb_persion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_invoice);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_order_number)).setText("订单号：" + getIntent().getStringExtra("orderNumber"));
        ((TextView) findViewById(R.id.tv_amount)).setText("开票金额：" + getIntent().getStringExtra("amount") + "元");
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        rb_persion = (RadioButton) findViewById(R.id.rb_persion);
        // The personal-title radio button starts checked only for titleType "3"; every other
        // value, including a missing extra, starts on the enterprise title.
        rb_persion.setChecked("3".equals(getIntent().getStringExtra("titleType")));
        et_name = fill(R.id.et_name, "title");
        ed_ein = fill(R.id.ed_ein, "dutyParagraph");
        et_mail = fill(R.id.et_mail, "mail");
        et_phone = fill(R.id.et_phone, "custPhone");
        et_addr = fill(R.id.et_addr, "custAddr");
        et_bank = fill(R.id.et_bank, "custBankAccount");
        et_account = fill(R.id.et_account, "account");
        ed_remark = fill(R.id.ed_remark, "remark");
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Finds an EditText and pre-fills it with the string extra under key, so each field starts
     * with the original invoice's value.
     */
    private EditText fill(int id, String key) {
        EditText editText = (EditText) findViewById(id);
        editText.setText(getIntent().getStringExtra(key));
        return editText;
    }

    /**
     * Trims the text, so input made only of spaces counts as empty in the checks below.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Checks run in this order: title, tax number (enterprise only), mail present, then mail
     * format. The request is sent only if all of them pass.
     */
    private void commit() {
        boolean persion = rb_persion.isChecked();
        if (TextUtils.isEmpty(text(et_name))) {
            BToast.showText(this, "请输入发票抬头");
            return;
        }
        // Only an enterprise title needs a tax number; for a personal title this check is skipped.
        if (!persion && TextUtils.isEmpty(text(ed_ein))) {
            BToast.showText(this, "请输入企业税号");
            return;
        }
        if (TextUtils.isEmpty(text(et_mail))) {
            BToast.showText(this, "请输入电子邮箱");
            return;
        }
        if (!TXTCheck.isMail(text(et_mail))) {
            BToast.showText(this, "邮箱格式不正确");
            return;
        }
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // Sends "3" for a personal title and "1" for an enterprise one, and sends an empty tax
        // number for a personal title even if the field holds text. The id extra is read as an int
        // and sent as text, so a missing id is sent as "0".
        Call<SubmitBillBean> call = http_request.getCommitBill(Constant.token, persion ? "3" : "1", text(et_name),
                persion ? "" : text(ed_ein), text(et_mail), getIntent().getStringExtra("orderNumber"),
                getIntent().getStringExtra("isReopen"), text(ed_remark), String.valueOf(getIntent().getIntExtra("id", 0)),
                text(et_addr), text(et_phone), text(et_bank), text(et_account));
        call.enqueue(new Callback<SubmitBillBean>() {
            @Override
            public void onResponse(Call<SubmitBillBean> call, Response<SubmitBillBean> response) {
                SubmitBillBean body = response.body();
                // A response with no body, such as one that could not be parsed, shows the no-data
                // message and stops.
                if (body == null) {
                    BToast.showText(InvoiceActivity.this, getString(R.string.error_nodata));
                    return;
                }
                // When dataIsUnused returns true for the HTTP and body codes, the response is left
                // to that helper and nothing else happens here.
                if (Util_Retrofit.dataIsUnused(response.code(), body.getCode(), InvoiceActivity.this)) {
                    return;
                }
                // Only code "00000" counts as success and closes the screen; any other code shows
                // the server's errMsg and keeps the form open for another try.
                if (body.getCode().equals("00000")) {
                    BToast.showText(InvoiceActivity.this, "提交成功，电子发票稍后将发送到您的邮箱");
                    finish();
                } else {
                    BToast.showText(InvoiceActivity.this, body.getErrMsg());
                }
            }

            @Override
            public void onFailure(Call<SubmitBillBean> call, Throwable t) {
                // Network or parse failures show the generic network error, and the form stays
                // filled in.
                BToast.showText(InvoiceActivity.this, getString(R.string.error_net));
            }
        });
    }
}
