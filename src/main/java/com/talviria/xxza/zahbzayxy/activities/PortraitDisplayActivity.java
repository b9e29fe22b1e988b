/*
 * Shows the signed-in user's stored portrait photo, fetched from the server with the saved login
 * token. onCreate looks up its views and starts getFaceUrl, which shows a progress overlay, reads
 * the token and sends the request. The callback hides the overlay and then loads the photo with
 * Glide, swaps in a no-photo notice when the path is empty, or shows a toast on failure. The back
 * button only closes the screen.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.FaceImgBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;
import com.talviria.xxza.zahbzayxy.utils.ProgressBarLayout;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PortraitDisplayActivity extends BaseActivity {

    private ImageView backEditMessage;
    private ImageView ivPortrait;
    private TextView tvExplain,tv_face;
    private LinearLayout ll_face;
    private ProgressBarLayout ProgressBarLayout;
    private String token;
    /**
     * Filled from the response and read only by the Glide load in the same callback.
     */
    String facePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_display);
        tvExplain=findViewById(R.id.tvExplain);
        backEditMessage=findViewById(R.id.back_editMessage);
        ivPortrait=findViewById(R.id.ivPortrait);
        ll_face=findViewById(R.id.ll_face);
        ProgressBarLayout=findViewById(R.id.nb_allOrder_load_bar_layout);
        tv_face=findViewById(R.id.tv_face);
        // Must come after the view lookups, because getFaceUrl shows the overlay at once and its
        // callback uses the result views.
        getFaceUrl();
        backEditMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void getFaceUrl() {
        showLoadingBar(false);
        SharedPreferences faceDb = getSharedPreferences("tokenDb", Context.MODE_PRIVATE);
        // Same preference file and key as the course list. An absent token is sent as the empty
        // string.
        token = faceDb.getString("token", "");
        PersonGroupInterfac personGroupInterfac = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        Call<FaceImgBean> faceUrl = personGroupInterfac.getFaceUrl(1, token);
        faceUrl.enqueue(new Callback<FaceImgBean>() {
            @Override
            public void onResponse(Call<FaceImgBean> call, Response<FaceImgBean> response) {
                hideLoadingBar();
                // Success needs a body carrying code "00000". A non-2xx status, a missing body or
                // any other code ends in the generic failure toast.
                if (response != null && response.body() != null && "00000".equals(response.body().getCode())) {
                    facePath =  response.body().getData().getFacePath();
                    if(!TextUtils.isEmpty(facePath)){
                        Glide.with(PortraitDisplayActivity.this).load(facePath).into(ivPortrait);
                    }else {
                        tv_face.setVisibility(View.VISIBLE);
                        tvExplain.setVisibility(View.GONE);
                        ll_face.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(PortraitDisplayActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<FaceImgBean> call, Throwable t) {
                hideLoadingBar();
                // Network or parsing failures show the exception's own message.
                Toast.makeText(PortraitDisplayActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }


        });
    }
    public void showLoadingBar(boolean isTransparent) {
        // getFaceUrl passes false, which paints the overlay in the main background colour and
        // hides the content under it. Passing true leaves the overlay see-through.
        ProgressBarLayout.setBackgroundColor(isTransparent ? Color.TRANSPARENT : getResources().getColor(R.color.main_bg));
        ProgressBarLayout.show();
    }
    public void hideLoadingBar() {
        ProgressBarLayout.hide();
    }
}
