/*
 * Shows one invoice's details, read-only, from the launching intent's extras, and offers actions
 * that depend on the integer status extra. initView copies the extras into disabled fields and
 * cached members, and initListener routes every button to the single onClick switch, which
 * branches on view id and then on status. Reissuing either opens InvoiceActivity directly (status
 * 5) or first asks the server through getCheckData. Resending mail goes from CommitSuccessDialog
 * into getMailData. Both network calls are enqueued by Retrofit and report their results only
 * through toasts in the callbacks.
 */
package com.za.xxza.main.mine;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovia.permission.DeniedResult;
import com.obnovia.permission.EasyPermission;
import com.obnovia.permission.OnRequestCallback;
import com.za.xxza.R;
import com.za.xxza.bean.CheckBean;
import com.za.xxza.bean.SendMailBean;
import com.za.xxza.main.login_regist.TXTCheck;
import com.za.xxza.manager.ShowFileManager;
import com.za.xxza.util.BToast;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.view.EditTextWithCancelIcon;
import com.za.xxza.view.ExpandView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceDeatilActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened and closed by img_shrink; its isExpand state decides which arrow icon is shown next.
     */
    ExpandView expandView;
    private TextView tv_orderIds;
    private TextView tvInvoiceStatus;
    private TextView tvTime;
    private EditTextWithCancelIcon et_name;
    private EditTextWithCancelIcon ed_ein;
    private EditTextWithCancelIcon ed_remark;
    private EditTextWithCancelIcon et_mail;
    private TextView tv_monery;
    private TextView tv_content;
    private Button btn_resendMail;
    private Button btn_resend;
    private CheckBox checkbox_persion;
    private CheckBox checkbox_enterprise;
    private TextView reload_open;
    private Button btn_local;
    private ImageView img_shrink;
    private ImageView exam_archives_back;
    private TextView tv_xin;
    ShowFileManager mShowFile;
    String pdfUrl;
    /**
     * Read once in initView with a default of 0, so a missing extra behaves like status 0 in every
     * branch. Values 0, 2, 3, 4 and 5 each get a blocking toast in the copy and download branches;
     * any other value, for example 1, allows the link actions.
     */
    int status;
    /**
     * Passed unchanged to the resend request; only the mail address can be edited in the dialog.
     */
    String swno;
    /**
     * Used only to prefill the resend dialog. The address actually sent is whatever the dialog's
     * field holds when send is tapped.
     */
    String mail;

    /**
     * Invoice id from the extras, defaulting to 0, sent to the server by getCheckData.
     */
    int id_2;
    /**
     * 3 checks the personal box and 1 checks the enterprise box; any other value leaves both boxes
     * unchecked.
     */
    int titleType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        setContentView(R.layout.activity_invoice_detail);
        // initView must run first because initListener calls setOnClickListener on fields that
        // only initView assigns.
        initView();
        initListener();
    }

    private void initView() {

        tv_orderIds = findViewById(R.id.tv_order_number);
        tv_orderIds.setText(getIntent().getStringExtra("orderNumber"));
        tvInvoiceStatus = findViewById(R.id.tv_invoice_status);
        tvInvoiceStatus.setText(getIntent().getStringExtra("reasons"));

        tvTime = findViewById(R.id.tv_time);
        tvTime.setText(getIntent().getStringExtra("createTimeFormat"));

        mShowFile = new ShowFileManager(InvoiceDeatilActivity.this);
        swno = getIntent().getStringExtra("swno");
        mail = getIntent().getStringExtra("mail");
        id_2 = getIntent().getIntExtra("id",0);
        titleType = getIntent().getIntExtra("titleType",0);
        reload_open = findViewById(R.id.reload_open);
        exam_archives_back = findViewById(R.id.exam_archives_back);

        et_name = findViewById(R.id.et_name);
        et_name.setText(getIntent().getStringExtra("title"));
        // The form fields are disabled so the screen only displays the invoice and cannot be
        // edited.
        et_name.setEnabled(false);
        ed_ein = findViewById(R.id.ed_ein);
        ed_ein.setText(getIntent().getStringExtra("dutyParagraph"));
        ed_ein.setEnabled(false);
        ed_remark = findViewById(R.id.ed_remark);
        ed_remark.setText(getIntent().getStringExtra("remark"));
        ed_remark.setEnabled(false);
        tv_monery = findViewById(R.id.tv_monery);
        // Wraps the amount in a red font tag and appends the currency unit, e.g. "12.50" renders
        // as a red 12.50 followed by 元.
        tv_monery.setText(Html.fromHtml(String.format("<font color='#FF0000'>%s</font>元",getIntent().getStringExtra("amount"))));
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra("content"));
        et_mail = findViewById(R.id.et_mail);
        et_mail.setText(getIntent().getStringExtra("mail"));
        et_mail.setEnabled(false);
        // Cached for the permission callback in the btn_local branch, which opens this URL.
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        status = getIntent().getIntExtra("status",0);
        btn_resend = findViewById(R.id.btn_resend);
        //重发邮件
        btn_resendMail = findViewById(R.id.btn_resendMail);
        // This listener is set here rather than in initListener, but it routes to the same onClick
        // switch.
        btn_resendMail.setOnClickListener(this);
        //发票种类
        checkbox_enterprise = findViewById(R.id.checkbox_enterprise);
        checkbox_persion = findViewById(R.id.checkbox_persion);
        checkbox_persion.setEnabled(false);
        checkbox_enterprise.setEnabled(false);
        btn_local = findViewById(R.id.btn_local);
        tv_xin = findViewById(R.id.tv_xin);
        expandView = findViewById(R.id.ex_expandview);
        img_shrink = findViewById(R.id.img_shrink);

        // Hiding tv_xin with INVISIBLE keeps its layout space, so the surrounding rows do not
        // shift for personal titles.
        if(titleType==3){
            checkbox_persion.setChecked(true);
            checkbox_enterprise.setChecked(false);
            tv_xin.setVisibility(View.INVISIBLE);
        }else if(titleType==1){
            checkbox_enterprise.setChecked(true);
            checkbox_persion.setChecked(false);
        }
        // For status 5 the button is relabelled "再次开票" (invoice again), and onClick gives it the
        // direct reissue path.
        if(status==5){
            reload_open.setText("再次开票");
        }

    }

    private void initListener() {
        reload_open.setOnClickListener(this);
        exam_archives_back.setOnClickListener(this);
        img_shrink.setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        btn_local.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reload_open:
                // Status 5 opens InvoiceActivity without a server check and with isReopen "1".
                // This screen is not finished, so back returns here. Unlike the checked path, no
                // content, pdfUrl, swno or id extras are passed.
                if (status==5){
                    Intent intent = new Intent(InvoiceDeatilActivity.this,InvoiceActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("amount",getIntent().getStringExtra("amount"));
                    bundle.putString("amount",getIntent().getStringExtra("amount"));
                    bundle.putString("orderNumber",getIntent().getStringExtra("orderNumber"));
                    bundle.putString("title",getIntent().getStringExtra("title"));
                    bundle.putString("dutyParagraph",getIntent().getStringExtra("dutyParagraph"));
                    // titleType travels as a String here, e.g. 3 becomes "3", although this
                    // activity received it as an int.
                    bundle.putString("titleType",String.valueOf(getIntent().getIntExtra("titleType",0)));
                    bundle.putString("mail",getIntent().getStringExtra("mail"));
                    bundle.putString("custPhone",getIntent().getStringExtra("custPhone"));
                    bundle.putString("custAddr",getIntent().getStringExtra("custAddr"));
                    bundle.putString("custBankAccount",getIntent().getStringExtra("custBankAccount"));
                    bundle.putString("account",getIntent().getStringExtra("account"));
                    bundle.putString("remark",getIntent().getStringExtra("remark"));
                    bundle.putString("isReopen","1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    // Every other status asks the server first; the next screen only opens if that
                    // check succeeds.
                    getCheckData();
                }
                break;
            case R.id.exam_archives_back:
                finish();
                break;
            case R.id.btn_resend:
                // Statuses 0, 2, 3, 4 and 5 only explain why no valid link exists; the clipboard
                // is touched only for other values.
                if (status==0){
                    BToast.showText(InvoiceDeatilActivity.this,"正在开票中，还未生成下载链接，请稍后重试。");
                }else if (status == 2){
                    BToast.showText(InvoiceDeatilActivity.this,"发票重开中，下载链接已失效，请重开成功后再试。");
                }else if (status == 3){
                    BToast.showText(InvoiceDeatilActivity.this,"发票已作废，下载链接已失效，请复制最新的发票链接。");
                }else if (status == 4){
                    BToast.showText(InvoiceDeatilActivity.this,"发票已重开，下载链接不可用，请复制最新的发票链接。");
                }else if (status==5){
                    BToast.showText(InvoiceDeatilActivity.this,"开票失败，下载链接不可用。");
                }else {

                    //将链接复制到剪贴板
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the URL straight from the intent extra, which is the same value
                    // cached in pdfUrl.
                    cmb.setText(getIntent().getStringExtra("pdfUrl"));
                    BToast.showText(InvoiceDeatilActivity.this,"链接已复制",Toast.LENGTH_LONG);
                }

                break;
            case R.id.btn_resendMail:
                // Only status 3 and status 5 block resending; every other status, including 0, 2
                // and 4, opens the resend dialog.
                if (status == 3){
                    BToast.showText(InvoiceDeatilActivity.this," 该发票已作废，不能继续使用，不支持重发邮箱。");
                }else if (status==5){
                    BToast.showText(InvoiceDeatilActivity.this," 开票失败，未生产电子发票，无法发送邮箱。");
                }else {
                    CommitSuccessDialog(swno,mail);
                }


                break;
            case R.id.img_shrink:
                // The icon is swapped together with the state, so it always shows down while
                // collapsed and up while expanded.
                if (expandView.isExpand()){
                    expandView.collapse();
                    img_shrink.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                }else {
                    expandView.expand();
                    img_shrink.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                }
                break;
            case R.id.btn_local:
                // Same status gate as btn_resend; only the status 5 message differs, since this
                // branch downloads instead of copying.
                if (status==0){
                    BToast.showText(InvoiceDeatilActivity.this,"正在开票中，还未生成下载链接，请稍后重试。");
                }else if (status == 2){
                    BToast.showText(InvoiceDeatilActivity.this,"发票重开中，下载链接已失效，请重开成功后再试。");
                }else if (status == 3){
                    BToast.showText(InvoiceDeatilActivity.this,"发票已作废，下载链接已失效，请复制最新的发票链接。");
                }else if (status == 4){
                    BToast.showText(InvoiceDeatilActivity.this,"发票已重开，下载链接不可用，请复制最新的发票链接。");
                }else if (status==5){
                    BToast.showText(InvoiceDeatilActivity.this,"开票失败，无法下载电子发票。");
                }else {
                    String[] arr = new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
                    };
                    // Asks for both storage permissions under request code 1; the PDF is opened
                    // only from onAllowed, after the user responds.
                    EasyPermission.with(InvoiceDeatilActivity.this)
                            .permissions(arr)
                            .request(1, new OnRequestCallback() {

                                @Override
                                public void onAllowed() {

                                    //动态权限同意
                                    Uri uri = Uri.parse(pdfUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // FLAG_ACTIVITY_NEW_TASK starts the external viewer for the
                                    // ACTION_VIEW URI in its own task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                }

                                @Override
                                public void onRefused(DeniedResult deniedResult) {
                                    // On refusal nothing is opened; the user only sees this toast.
                                    Toast.makeText(InvoiceDeatilActivity.this, "权限被拒绝，无法打开文件", Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                break;
                default:break;
        }


    }

    /**
     * Sends swno and the chosen address with Constant.token, then reports the outcome as a toast
     * once the asynchronous response arrives.
     */
    private void getMailData(String swno, String mail) {//重发邮箱

        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);

        Call<SendMailBean> call = http_request.getMain(Constant.token,swno,mail);
        call.enqueue(new Callback<SendMailBean>() {
            @Override
            public void onResponse(Call<SendMailBean> call, Response<SendMailBean> response) {
                // A response with no parsed body, such as an HTTP error, produces no message at
                // all.
                if (response.body() != null){
                  // "00000" is the success code; even then the boolean data field decides whether
                  // success or failure is shown. Any other code shows the server's errMsg.
                  if(response.body().getCode().equals("00000")){
                      boolean data = response.body().isData();
                      if (data){
                          BToast.showText(InvoiceDeatilActivity.this,"发送成功",Toast.LENGTH_SHORT);
                      }else {
                          BToast.showText(InvoiceDeatilActivity.this,"发送失败",Toast.LENGTH_SHORT);
                      }
                  }else {
                      BToast.showText(InvoiceDeatilActivity.this,response.body().getErrMsg(),Toast.LENGTH_SHORT);
                  }
                }
            }

            @Override
            public void onFailure(Call<SendMailBean> call, Throwable t) {
                // Network or parsing failures surface the throwable's message directly as a toast.
                BToast.showText(InvoiceDeatilActivity.this,t.getMessage(),Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * Asks the server, using id_2, whether this invoice may be reissued. Only on success does it
     * open InvoiceActivity; otherwise the user stays here and sees the server's errMsg.
     */
    private void getCheckData(){//判断是否可以开票

        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<CheckBean> call = http_request.getCheck(Constant.token,id_2);
        call.enqueue(new Callback<CheckBean>() {
            @Override
            public void onResponse(Call<CheckBean> call, Response<CheckBean> response) {
                if(response.body()!=null){
                    // On success it forwards the full set of invoice extras, including id as an
                    // int, with isReopen "2" to separate this path from the status 5 one.
                    if (response.body().getCode().equals("00000")){
                        Intent intent = new Intent(InvoiceDeatilActivity.this,InvoiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title",getIntent().getStringExtra("title"));
                        bundle.putString("titleType",String.valueOf(getIntent().getIntExtra("titleType",0)));
                        bundle.putString("dutyParagraph",getIntent().getStringExtra("dutyParagraph"));
                        bundle.putString("remark",getIntent().getStringExtra("remark"));
                        bundle.putString("amount",getIntent().getStringExtra("amount"));
                        bundle.putString("content", getIntent().getStringExtra("content"));
                        bundle.putString("mail",getIntent().getStringExtra("mail"));
                        bundle.putString("pdfUrl",getIntent().getStringExtra("pdfUrl"));
                        bundle.putString("swno",getIntent().getStringExtra("swno"));
                        bundle.putString("orderNumber",getIntent().getStringExtra("orderNumber"));
                        bundle.putInt("id",getIntent().getIntExtra("id",0));
                        bundle.putString("custPhone",getIntent().getStringExtra("custPhone"));
                        bundle.putString("custAddr",getIntent().getStringExtra("custAddr"));
                        bundle.putString("custBankAccount",getIntent().getStringExtra("custBankAccount"));
                        bundle.putString("account",getIntent().getStringExtra("account"));
                        bundle.putString("isReopen","2");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing removes this detail screen, so back from InvoiceActivity skips
                        // it.
                        finish();
                    }else {
                        BToast.showText(InvoiceDeatilActivity.this,response.body().getErrMsg(),Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckBean> call, Throwable t) {
                BToast.showText(InvoiceDeatilActivity.this,t.getMessage(),Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * Reassigned on every CommitSuccessDialog call; the click listeners read this field rather
     * than a local, so they act on the dialog built most recently.
     */
    AlertDialog alertDialog;//重发邮箱弹出框
    String content;
    /**
     * Builds and shows a dialog whose email field is prefilled with mail. Tapping send validates
     * the input, then hands swno and the trimmed address to getMailData.
     */
    private void CommitSuccessDialog(String swno ,String mail) {

        final AlertDialog.Builder customizeDialog = new AlertDialog.Builder(InvoiceDeatilActivity.this);
        alertDialog = customizeDialog.create();
        final View dialogView = LayoutInflater.from(InvoiceDeatilActivity.this).inflate(R.layout.layout_resend_mail, null);
        // This local field shadows the activity's et_mail, so all reads in the listeners use the
        // dialog's editable copy.
        final EditTextWithCancelIcon et_mail = dialogView.findViewById(R.id.et_mail);
        et_mail.setText(mail);
        TextView tv_send = dialogView.findViewById(R.id.tv_send);
        ImageView img_back = dialogView.findViewById(R.id.img_return);
        TextView tv_msg = dialogView.findViewById(R.id.tv_errMsg);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, empty first and then format. Each failure writes an error
                // into tv_msg and returns, so the dialog stays open for correction.
                if(TextUtils.isEmpty(et_mail.getText().toString().trim())){
                    tv_msg.setText("*请输入电子邮箱");
                    return;
                }else{

                    if (!TXTCheck.isMail(et_mail.getText().toString().trim())) {
                        tv_msg.setText("*邮箱格式不正确");
                        return;
                    }
                }
                // The dialog is dismissed right after the request is enqueued, without waiting for
                // it. The result appears later as a toast from getMailData.
                getMailData(swno,et_mail.getText().toString().trim());
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();


    }

}
