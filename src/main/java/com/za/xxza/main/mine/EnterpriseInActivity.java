/*
 * Shows a QR code for a fixed link with the app icon as its logo, plus a region name taken from
 * the "superviseRegion" intent extra. One row copies the same link to the clipboard. Another asks
 * for camera and storage permission and then saves the QR bitmap to the gallery. initData runs
 * after initView because it writes into img_pic. The qrCode field is shared between initData and
 * the save handler.
 */
package com.za.xxza.main.mine;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.za.xxza.R;
import com.za.xxza.util.ImageUtils;
import com.za.xxza.util.MPermissionUtils;
import com.za.xxza.util.QRCodeUtil;
import com.za.xxza.util.StatusBarCompat;

public class EnterpriseInActivity extends AppCompatActivity {

    private ImageView img_back;
    private ImageView img_pic;
    /**
     * Set once in initData and read by the save handler. It is null only if the save runs before
     * initData.
     */
    private Bitmap qrCode;
    private LinearLayout save_img;
    /**
     * Request code handed to MPermissionUtils for the save permission request.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private LinearLayout ll_copy;
    private TextView tv_city;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
        initData();
    }

    private void initView() {
        img_pic = (ImageView) findViewById(R.id.img_pic);
        ll_copy = (LinearLayout) findViewById(R.id.ll_copy);
        tv_city = (TextView) findViewById(R.id.tv_city);
        String superviseRegion = getIntent().getStringExtra("superviseRegion");
        tv_city.setText(superviseRegion);


        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击复制入驻链接
                ClipboardManager copyqq = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // This is the same link that initData encodes into the QR code, so the two strings
                // must change together.
                String url = "http://app.training.example/static/html/enterprisesSettledIn.html";
                copyqq.setText(url);
                Toast.makeText(EnterpriseInActivity.this, "链接已复制", Toast.LENGTH_LONG).show();
            }
        });

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterpriseInActivity.this.finish();
            }
        });
        //保存二维码
        save_img = (LinearLayout) findViewById(R.id.save_img);
        save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above, saving happens through the permission-granted callback.
                // On older versions the image is saved directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //申请相机和存储权限
                    MPermissionUtils.requestPermissionsResult(EnterpriseInActivity.this, RC_CHOOSE_PHOTO,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    saveImg(qrCode);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(EnterpriseInActivity.this, "图片保存失败，请先开启存储权限", Toast.LENGTH_LONG ).show();
                                    try {
                                        // Any exception thrown while showing the tips dialog is
                                        // printed and swallowed, so the denial path cannot crash
                                        // the activity.
                                        MPermissionUtils.showTipsDialog(EnterpriseInActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                } else {
                    saveImg(qrCode);
                }
            }
        });
    }


    private void initData() {
        //获取带logo的二维码
        Drawable path = getResources().getDrawable(R.mipmap.icon_us);
        // The cast requires the icon resource to decode as a BitmapDrawable. Any other drawable
        // type throws a ClassCastException here during onCreate.
        BitmapDrawable bd = (BitmapDrawable) path;
        Bitmap bm = bd.getBitmap();

        qrCode = QRCodeUtil.createQRCodeWithLogo("http://app.training.example/static/html/enterprisesSettledIn.html", bm);
        //回显二维码
        img_pic.setImageBitmap(qrCode);
    }

    /**
     * 保存二维码图片
     **/
    private void saveImg(Bitmap bitmap) {
        // A millisecond timestamp gives each save its own name, such as qr_ followed by the
        // current millis and .jpg, so earlier images are not overwritten.
        String fileName = "qr_" + System.currentTimeMillis() + ".jpg";
        boolean isSaveSuccess = ImageUtils.saveImageToGallery(this, bitmap, fileName);
        // The boolean from ImageUtils is the only signal used, and it picks which toast appears.
        if (isSaveSuccess) {
            Toast.makeText(this, "图片已保存至本地", Toast.LENGTH_LONG ).show();
        } else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
