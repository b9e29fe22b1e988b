/*
 * Shows two face pictures side by side. One is loaded by Glide from a string extra; the other is
 * decoded from a Base64 extra into a bitmap that this activity owns and recycles in onDestroy().
 * The back control is the only click handled.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.idl.face.platform.utils.Base64Utils;
import com.bumptech.glide.Glide;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.BaseActivity;

public class WarnDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so onDestroy() can recycle the decoded image; the Glide-loaded image is not held here.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_detail);

        initView();
    }

    private void initView() {
        findViewById(R.id.exam_archives_back).setOnClickListener(this);

        ImageView img_left = (ImageView) findViewById(R.id.ivPortrait_left);
        String face = getIntent().getStringExtra("face");
        // The left image stays unset when the face extra is null or empty.
        if (!TextUtils.isEmpty(face)) {
            Glide.with(this).load(face).into(img_left);
        }

        ImageView img_right = (ImageView) findViewById(R.id.ivPortrait_right);
        String faceImg = getIntent().getStringExtra("face_img");
        // flag 2: decode without line wrapping
        byte[] decode = Base64Utils.decode(faceImg, 2);
        // decodeByteArray returns null for bytes that are not a decodable image, in which case the
        // right view keeps its default.
        mBitmap =  BitmapFactory.decodeByteArray(decode, 0, decode.length);
        if (mBitmap != null) {
           img_right.setImageBitmap(mBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recycled check avoids recycling twice, and setting the field to null drops the
        // reference.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_archives_back:
                onBackPressed();
                break;
        }
    }
}
