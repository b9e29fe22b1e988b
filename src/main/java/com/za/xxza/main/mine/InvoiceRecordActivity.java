/*
 * Shows the user's invoice records page by page in a RecyclerView and lets them have an invoice
 * e-mailed again. getBillList requests the current page with Constant.token. Pull-to-refresh
 * resets it to page 1, and stopping a scroll on the last row moves it to the next page. The
 * callback either replaces or appends to invoiceBeanList, which InvoiceAdapter shares. mIsLoading
 * and mIsHasData keep the scroll listener to one pending request and stop paging after an empty
 * page. A resend click from the adapter opens a dialog that checks the address before getMailData
 * sends it.
 */
package com.za.xxza.main.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.za.xxza.R;
import com.za.xxza.bean.BillListBean;
import com.za.xxza.bean.SendMailBean;
import com.za.xxza.main.login_regist.TXTCheck;
import com.za.xxza.main.zacenter.adapter.InvoiceAdapter;
import com.za.xxza.util.BToast;
import com.za.xxza.util.Constant;
import com.za.xxza.util.ProgressBarLayout;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.view.EditTextWithCancelIcon;
import com.za.xxza.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered with InvoiceAdapter as its onReopenClick listener, so resend taps on a row come back
 * here through onItemClick.
 */
public class InvoiceRecordActivity extends AppCompatActivity implements View.OnClickListener, InvoiceAdapter.onReopenClick {

    private ImageView image_back;
    private RecyclerView recyclerView;
    /**
     * Handed to InvoiceAdapter at construction and passed again through setList after each load; a
     * page-1 response clears it, later pages append to it.
     */
    private List<BillListBean.InvoiceBean> invoiceBeanList = new ArrayList<>();
    private SwipeRefreshLayout my_exam_refresh_layout;
    private LinearLayout ll_visible;

    private LoadingDialog mLoading;
    private ProgressBarLayout mLoadingBar;
    private InvoiceAdapter invoiceAdapter;
    private LinearLayoutManager mLayoutManager;
    private BillListBean.InvoiceBean invoiceBean;
    /**
     * Set false when a later page comes back empty, which makes the scroll listener return early;
     * only pull-to-refresh sets it back to true.
     */
    private boolean mIsHasData = true;
    private TextView tv_order;
    /**
     * One-based page sent with each request; the scroll listener increments it and pull-to-refresh
     * resets it to 1.
     */
    private int page = 1;            //初始的页码
    private int pageSize = 10;         //每页包含的数据数
    /**
     * True from the moment refresh or scroll starts a request until either callback runs, so a
     * second scroll to the bottom cannot start an overlapping request.
     */
    private boolean mIsLoading;
    /**
     * Held as a field so the dialog's own click listeners can dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        setContentView(R.layout.activity_invoice_record);
        mLoading = new LoadingDialog(this);
        mLoading.setShowText("加载中...");
        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.exam_archives_back);
        image_back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.my_exam_recycler_view);
        my_exam_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.my_exam_refresh_layout);
        my_exam_refresh_layout.setColorSchemeResources(R.color.red);
        ll_visible = (LinearLayout) findViewById(R.id.ll_visible);

        mLoadingBar = (ProgressBarLayout) findViewById(R.id.progressBar);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is built over the same list object that the response callback later clears
        // and refills.
        invoiceAdapter = new InvoiceAdapter(this, invoiceBeanList);
        invoiceAdapter.setOnReopenClick(this);
        View emptyView = View.inflate(this, R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(invoiceAdapter);
        mIsHasData = true;
        my_exam_refresh_layout.setRefreshing(false);
        initEvent();
    }

    /**
     * Checks isRefreshing first so it can be called from every callback path whether or not a pull
     * started the request.
     */
    private void closeSwipeRefresh() {
        if (my_exam_refresh_layout != null && my_exam_refresh_layout.isRefreshing()) {
            my_exam_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.exam_archives_back: {
                InvoiceRecordActivity.this.finish();
            }
            break;
            // Starts whichever activity handles the implicit action "com.orderActivity", then
            // finishes this screen so going back does not return here.
            case R.id.tv_order: {
                Intent intent = new Intent();
                intent.setAction("com.orderActivity");
                startActivity(intent);
                InvoiceRecordActivity.this.finish();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate, so this is also the first
        // load; it reloads from page 1, so coming back shows the current state without repeating
        // a page.
        page = 1;
        mIsHasData = true;
        getBillList();

    }

    private void initEvent() {
        my_exam_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts from page 1 and re-enables paging; mIsLoading stops
                // scroll paging from overlapping this request.
                page = 1;
                mIsHasData = true;
                mIsLoading = true;
                getBillList();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // After an empty later page, scrolling never loads more until a refresh resets the
                // flag.
                if (!mIsHasData) {
                    return;
                }
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition(); // 获取最后一个可见项的位置
                // Triggers only when scrolling has settled, the last adapter position is on screen
                // and nothing is loading; with 10 rows and last visible index 9, 9 + 1 == 10
                // requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == invoiceAdapter.getItemCount() && !mIsLoading) {
                    showLoadingBar(false);
                    page++;
                    mIsLoading = true;
                    getBillList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void onItemClick(int position, String swno,String mail) {
        // The invoice's swno and its current address are handed to the resend dialog.
        CommitSuccessDialog(swno,mail);

    }

    /**
     * 重新发送邮件
     */

    private void getMailData(String swno, String mail) {
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // A "00000" code means the server took the request; isData then says whether the mail was
        // sent, and any other code shows the server's errMsg.
        http_request.getMain(Constant.token,swno, mail).enqueue(new retrofit2.Callback<SendMailBean>() {
            @Override
            public void onResponse(Call<SendMailBean> call, Response<SendMailBean> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                if (response.body().getCode().equals("00000")) {
                    boolean data = response.body().isData();
                    if(data){
                        BToast.showText(InvoiceRecordActivity.this, "电子发票稍后将发送到您的邮箱，请注意查收");
                    }else{
                        BToast.showText(InvoiceRecordActivity.this, "发送失败");
                    }


                } else
                    BToast.showText(InvoiceRecordActivity.this, response.body().getErrMsg());
            }

            @Override
            public void onFailure(Call<SendMailBean> call, Throwable t) {
                // Network or conversion failures show the throwable's message.
                BToast.showText(InvoiceRecordActivity.this, t.getMessage());
            }
        });
    }

    public void showLoadingBar(boolean isNeedTransparent) {
        // With false the bar gets the main_bg colour and hides the list behind it; with true it
        // gets colour 0, fully transparent.
        mLoadingBar.setBackgroundColor(isNeedTransparent ? 0 : getResources().getColor(R.color.main_bg));
        mLoadingBar.show();
    }

    public void hideLoadingBar() {
        mLoadingBar.hide();
    }

    /**
     * true shows the refreshable list and hides ll_visible, false does the reverse, so exactly one
     * of the two is visible.
     */
    private void isFlag(boolean flag) {

        if (flag) {
            my_exam_refresh_layout.setVisibility(View.VISIBLE);
            ll_visible.setVisibility(View.GONE);

        } else {
            ll_visible.setVisibility(View.VISIBLE);
            my_exam_refresh_layout.setVisibility(View.GONE);

        }

    }

    /**
     * 开票记录
     */
    private void getBillList() {
        showLoadingBar(false);
        final int requestPage = page;
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        http_request.getBillData(Constant.token, pageSize, requestPage).enqueue(new retrofit2.Callback<BillListBean>() {
            @Override
            public void onResponse(Call<BillListBean> call, Response<BillListBean> response) {
                // A next page that comes back after a refresh went back to page 1 is dropped;
                // the refresh's own reply resets the indicators.
                if (requestPage > 1 && page != requestPage) {
                    return;
                }
                // Indicators and mIsLoading are reset before any other check, so every outcome,
                // including the early returns below, allows the next request.
                closeSwipeRefresh();
                hideLoadingBar();
                mIsLoading = false;
                // A missing body, data or invoice list shows the empty view and leaves the current
                // rows untouched.
                if (response == null || response.body() == null || response.body().getData() == null || response.body().getData().getInvoiceList() == null) {

                    isFlag(false);
                    return;
                }

                // Only an empty first page switches to the empty view; an empty later page keeps
                // the rows already shown.
                if (requestPage == 1 && response.body().getData().getInvoiceList().size() == 0) {
                    isFlag(false);
                } else
                    isFlag(true);
                // On a success code the list is shown, overriding the choice above; page 1 may
                // switch back to the empty view just below.
                if (response.body().getCode().equals("00000")) {
                    isFlag(true);

                    List<BillListBean.InvoiceBean> datasBeanList = response.body().getData().getInvoiceList();
                    // Page 1 replaces the whole list, so a refresh drops earlier pages instead of
                    // repeating them.
                    if (requestPage == 1) {
                        if (datasBeanList == null || datasBeanList.size() == 0) {
                            isFlag(false);
                        }
                        invoiceBeanList.clear();
                        invoiceBeanList.addAll(datasBeanList);
                        invoiceAdapter.setList(invoiceBeanList);

                    } else {
                        // An empty later page ends paging: mIsHasData goes false and page keeps
                        // its advanced value.
                        if (datasBeanList == null || datasBeanList.size() == 0) {
                            BToast.showText(InvoiceRecordActivity.this, "没有更多数据", Toast.LENGTH_SHORT);
                            mIsHasData = false;
                            return;
                        }
                        invoiceBeanList.addAll(datasBeanList);
                        invoiceAdapter.setList(invoiceBeanList);
                    }
                } else
                    isFlag(false);
            }

            @Override
            public void onFailure(Call<BillListBean> call, Throwable t) {
                closeSwipeRefresh();
                hideLoadingBar();
                mIsLoading = false;
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                BToast.showText(InvoiceRecordActivity.this, t.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Builds the resend dialog with the current address filled in; Send writes validation errors
     * into tv_errMsg and leaves the dialog open until the input passes.
     */
    private void CommitSuccessDialog(final String swno,final String mail) {

        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(this);
        alertDialog = customizeDialog.create();
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.layout_resend_mail, null);
        final EditTextWithCancelIcon et_mail = (EditTextWithCancelIcon) dialogView.findViewById(R.id.et_mail);
        et_mail.setText(mail);
        TextView tv_send = (TextView) dialogView.findViewById(R.id.tv_send);
        ImageView img_back = (ImageView) dialogView.findViewById(R.id.img_return);
        final TextView tv_msg = (TextView) dialogView.findViewById(R.id.tv_errMsg);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only input is rejected before TXTCheck.isMail checks the
                // format, both on trimmed text.
                if (TextUtils.isEmpty(et_mail.getText().toString().trim())) {
                    tv_msg.setText("*请输入电子邮箱");
                    return;
                }
                if (!TXTCheck.isMail(et_mail.getText().toString().trim())) {
                    tv_msg.setText("*邮箱格式不正确");
                    return;
                }

                // The trimmed address is sent and the dialog closes at once; the result arrives
                // later as a toast from getMailData.
                getMailData(swno, et_mail.getText().toString().trim());
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }
}
