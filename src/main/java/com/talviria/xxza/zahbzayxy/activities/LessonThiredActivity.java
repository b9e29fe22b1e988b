/*
 * Shows one course's chapter directory. onCreate sets the title and back button, reads the token
 * saved in the "tokenDb" preferences and the courseId extra (-1 when absent), and requests the
 * course detail. On the success code, the course list is handed to a CourseDirectoryFragment
 * placed into fl_content; any other outcome shows a toast.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseActivityExt;
import com.talviria.xxza.zahbzayxy.fragments.CourseDirectoryFragment;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;
import com.za.xxza.bean.CourseDetil;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 课程详情：按 extra "courseId" 显示课程目录.
 */
public class LessonThiredActivity extends BaseActivityExt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_thired);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_lesson);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());

        // An empty token is sent when none has been saved.
        String token = getSharedPreferences("tokenDb", Context.MODE_PRIVATE).getString("token", "");
        int courseId = getIntent().getIntExtra("courseId", -1);
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.courseDetil(token, courseId).enqueue(new Callback<CourseDetil>() {
            @Override
            public void onResponse(Call<CourseDetil> call, Response<CourseDetil> response) {
                // Skips a reply that arrives after the page has closed, since committing a
                // fragment on a destroyed activity throws.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    CourseDetil detil = response.body();
                    if (TextUtils.equals(detil.getCode(), "00000")) {
                        // replace keeps a single directory fragment in the container;
                        // commitAllowingStateLoss avoids an exception when the reply arrives after
                        // state was saved.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_content, CourseDirectoryFragment.newInstance(detil.getData().getCourseList()))
                                .commitAllowingStateLoss();
                    } else {
                        ToastUtil.shortToast(detil.getErrMsg());
                    }
                } else {
                    // Covers HTTP errors and empty bodies; onFailure shows the same message for
                    // network failures.
                    ToastUtil.shortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<CourseDetil> call, Throwable t) {
                ToastUtil.shortToast("请求失败");
            }
        });
    }
}
