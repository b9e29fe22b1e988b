/*
 * Shows the signed-in user's answer history as a list. onCreate colours the status bar, then
 * initView binds an adapter to three string lists, and initData fetches the records with the
 * stored token. The callback appends one entry per record to each list and then refreshes the
 * adapter. The adapter is built from the same three list objects that the callback fills. The
 * result header stays hidden until a non-empty record list arrives.
 */
package com.za.xxza.main.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.za.xxza.R;
import com.za.xxza.bean.GetAnswerRecord;
import com.za.xxza.main.test.adapter.AnswerSheetAdapter;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_AnswerSheet extends AppCompatActivity {
    private ListView sheet_lv;
    /**
     * The three lists are index-aligned: entry i in each comes from the same record, so they must
     * always grow together.
     */
    private List<String> questionTypes = new ArrayList<>();//答题类型
    private List<String> questionTime = new ArrayList<>();//答对数/答题数和答题时间
    private List<String> questionIntegral = new ArrayList<>();//积分
    private ImageView img_back;
    private RelativeLayout rela_result;
    private AnswerSheetAdapter answerSheetAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__answer_sheet);
        //设置状态栏颜色
        StatusBarCompat.compat(Activity_AnswerSheet.this, getResources().getColor(R.color.red));
        // initView must run before initData, because the response callback uses rela_result and
        // answerSheetAdapter, which initView sets up.
        initView();
        initData();
    }

    private void initView() {
        sheet_lv = findViewById(R.id.sheet_lv);
        rela_result = findViewById(R.id.rela_result);
        img_back = findViewById(R.id.img_back);
        answerSheetAdapter = new AnswerSheetAdapter(Activity_AnswerSheet.this, questionTypes, questionTime,questionIntegral);
        sheet_lv.setAdapter(answerSheetAdapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Hidden while the request is in flight; it is shown again only when the server returns a
        // non-empty list.
        rela_result.setVisibility(View.GONE);
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<GetAnswerRecord> getAnswerRecordCall = request.getAnswerRecord(Constant.token);
        getAnswerRecordCall.enqueue(new Callback<GetAnswerRecord>() {

            @Override
            public void onResponse(Call<GetAnswerRecord> call, Response<GetAnswerRecord> response) {
                // Retrofit gives a null body for a non-2xx status, so that case and an empty reply
                // both show the no-data tip and leave the list empty.
                if (response.body()==null){
                    Util.tip(Activity_AnswerSheet.this,getString(R.string.error_nodata));
                    return;
                }
                List<GetAnswerRecord.DataBean> answerRecordData = response.body().getData();
                if (answerRecordData != null) {

                    rela_result.setVisibility(View.VISIBLE);
                    // An empty list hides the header with GONE, while a null list further down
                    // uses INVISIBLE, which keeps the header's layout space.
                    if (answerRecordData.size() == 0){
                        rela_result.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < answerRecordData.size(); i++) {//填充答题记录
                        questionTypes.add(answerRecordData.get(i).getAnswerType());
                        // Example: 8 right out of 10 answers at time T becomes "8/10题  T", and 5
                        // points become "+5" on the next line.
                        questionTime.add(""+answerRecordData.get(i).getRightCounts()+"/"+ answerRecordData.get(i).getAnswerCounts()+"题"+"  "+
                                answerRecordData.get(i).getAnswerTime());
                        questionIntegral.add("+"+answerRecordData.get(i).getPoints());
                    }
                } else {
                    rela_result.setVisibility(View.INVISIBLE);
                    Util.tip(Activity_AnswerSheet.this,"您没有答题记录");
                }
                // Runs after both the filled branch and the null-data branch; Retrofit on Android
                // delivers this callback on the main thread, so touching the adapter here is
                // allowed.
                answerSheetAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<GetAnswerRecord> call, Throwable t) {
                Util.tip(Activity_AnswerSheet.this,getString(R.string.error_net));

            }
        });
    }
}
