/*
 * Collects feedback text, one of three feedback types and optional photos, then posts them to the
 * server. Photos come from the camera (takePhoto, then onActivityResult) or from the GalleryFinal
 * multi-select callback; both append file paths to creamList, which FeedbbackAdapter renders in
 * the grid. With no photos, submit posts directly; otherwise submitPicture uploads each image,
 * each upload response appends its URL to urlList, and submit runs once urlList is as long as
 * creamList. Both photo entry points go through requestPermission, which shows the camera-or-album
 * choice once camera permission is held. GalleryFinal and the image loader are set up in onCreate
 * before super.onCreate.
 */
package com.za.xxza.main.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.za.xxza.R;
import com.za.xxza.bean.FeedBack;
import com.za.xxza.bean.UploadImgInfo;
import com.za.xxza.main.FeedbbackAdapter;
import com.za.xxza.util.Constant;
import com.za.xxza.util.FileUtil;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.UILImageLoader;
import com.za.xxza.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @explain：意见反馈
 */
public class Activity_Feedback extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{
    private ImageView img_back;//返回按钮
    private EditText classificationdetails_name;//输入的数据
    private RadioGroup feedback_types;
    private CheckBox feedback_types_one, feedback_types_two, feedback_types_three;//反馈类型
    private RelativeLayout feedback_submit;//提交
    private RelativeLayout feedback_camera;//相机拍照
    private GridView feedback_gv;//图库
    /**
     * Reused for each image decoded in submitPicture.
     */
    private Bitmap bmp;
    private List<String> pathList = new ArrayList<>();
    /**
     * URLs returned by the uploads, in the order responses arrive rather than the order of
     * creamList; cleared at the start of each submitPicture.
     */
    private List<Object> urlList = new ArrayList<>();
    /**
     * Null until one of the checkboxes is checked; sent to the server as it is.
     */
    private String type;
    private Map<String, String> map = new HashMap<>();
    private FeedbbackAdapter feedbbackAdapter;
    private final int REQUEST_CODE_GALLERY = 1001;
    private List<String> creamList = new ArrayList<>();  //存放相册和拍照的图片
    /**
     * Serves both as the permission request code and as the camera activity request code.
     */
    private static final int RC_TAKE_PHOTO = 1;
    /**
     * Absolute path of the file created for the camera, set just before launching it and read back
     * in onActivityResult.
     */
    private String mCurrentPhotoPath;
    private FunctionConfig config;
    //  定义接口
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            // Appends every selected path after any photos already in the list, then refreshes the
            // grid.
            if (resultList != null) {
                for (int i = 0; i < resultList.size(); i++) {
                    creamList.add(resultList.get(i).getPhotoPath());
                }
                refreshAdapter(creamList);
                Log.e("onHanlderSuccess: ", resultList.get(0).getPhotoPath());
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

            Log.e("onHanlderSuccess: ", errorMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialises the Universal Image Loader singleton with default settings for this context.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(56, 66, 72))
                .setFabNornalColor(Color.rgb(56, 66, 72))
                .setFabPressedColor(Color.rgb(32, 37, 40))
                .setCheckSelectedColor(Color.rgb(56, 66, 72))
                .setCropControlColor(Color.rgb(56, 66, 72))
                .build();
        // Default function config registered with GalleryFinal; showDialog opens the picker with
        // the config field built in initView instead.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(false)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .build();
        //获取图片资源
        cn.finalteam.galleryfinal.ImageLoader imageloader = new UILImageLoader();

        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, theme)
                .setDebug(false)// 关闭debug模式
                .setFunctionConfig(functionConfig)
                .build();
        // GalleryFinal must be initialised before openGalleryMuti is called from showDialog.
        GalleryFinal.init(coreConfig);
        super.onCreate(savedInstanceState);
        //沉浸色设置
        StatusBarCompat.compat(this, getResources().getColor(R.color.see_red));
        setContentView(R.layout.activity__feedback);
        // initView must come first, because initData attaches the adapter to feedback_gv.
        initView();
        initData();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        classificationdetails_name = findViewById(R.id.feedback_words);
        feedback_types_one = findViewById(R.id.feedback_types_one);
        // All three checkboxes share this activity's onCheckedChanged, which keeps them mutually
        // exclusive.
        feedback_types_one.setOnCheckedChangeListener(this);
        feedback_types_two = findViewById(R.id.feedback_types_two);
        feedback_types_two.setOnCheckedChangeListener(this);
        feedback_types_three = findViewById(R.id.feedback_types_three);
        feedback_types_three.setOnCheckedChangeListener(this);
        feedback_submit = findViewById(R.id.feedback_submit);
        feedback_gv = findViewById(R.id.feedback_gv);
        feedback_camera = findViewById(R.id.feedback_camera);
        //返回监听事件
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gallery picker config: up to 5 photos per selection, with the camera option enabled.
        // Repeated selections keep appending to creamList.
        config = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(5)
                .setEnableCamera(true)
                .build();
        //拍照上传
        feedback_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        //提交
        feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty photo list goes straight to submit with an empty URL list; otherwise
                // the post waits for the uploads.
                if (creamList.size() == 0) {
                    submit();
                } else {
                    submitPicture();
                }
            }
        });
        feedback_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the position just after the last photo opens the picker. Example:
                // with 2 photos, only position 2 reacts; taps on 0 or 1 do nothing.
                if (creamList.size() == position) {
                    requestPermission();
                }
            }
        });
    }

    /**
     * The positive button takes a new photo with the camera, and the negative button opens the
     * album multi-picker.
     */
    public void showDialog() {
        AlertDialog.Builder builder_head = new AlertDialog.Builder(this);
        builder_head.setTitle("上传图片");
        builder_head.setMessage("请选择图片上传方式");
        builder_head.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                takePhoto();
            }
        });
        builder_head.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
            }
        });
        builder_head.show();
    }

    private void initData() {
        feedbbackAdapter = new FeedbbackAdapter(this, creamList);
        feedback_gv.setAdapter(feedbbackAdapter);
    }

    /**
     * Decodes and uploads each image in turn; the calls are enqueued back to back, so they run
     * concurrently and finish in any order.
     */
    private void submitPicture() {
        urlList.clear();
        for (int i = 0; i < creamList.size(); i++) {
            bmp = FileUtil.bmp(creamList.get(i));
            byte[] bitmapByte = FileUtil.getBitmapByte(bmp);
            upLoadPicture(bitmapByte);
        }
    }

    /**
     * 上传图片
     *
     * @param bitmapByte
     */
    public void upLoadPicture(byte[] bitmapByte) {
        // Each image goes up as a multipart part named "photo" with the file name "photo.jpg".
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bitmapByte);
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", "photo.jpg", requestBody);
        //回调
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<UploadImgInfo> call = request.compUploadImg(body);
        call.enqueue(new retrofit2.Callback<UploadImgInfo>() {
            @Override
            public void onResponse(Call<UploadImgInfo> call, Response<UploadImgInfo> response) {
                int responseCode = response.code();
                String code = "";
                UploadImgInfo body = response.body();
                if (body == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // The code passed here is always the empty string, so only the HTTP status varies
                // in this check.
                if (Util_Retrofit.dataIsUnused(responseCode, code, Activity_Feedback.this))
                    return;
                //回调地址
                String url = response.body().getUrl();
                urlList.add(url);
                // Example: with 3 photos, the third successful response makes both sizes 3 and
                // triggers a single submit. An upload that fails never adds a URL, so submit is
                // not reached from here.
                if (urlList.size() == creamList.size()) {
                    submit();
                }
            }

            @Override
            public void onFailure(Call<UploadImgInfo> call, Throwable t) {
                Util.tip(getApplicationContext(), getString(R.string.error_net));
            }
        });
    }

    /**
     * 提交反馈
     */
    public void submit() {
        // Only an empty string is rejected; text made only of spaces passes.
        String userFeeback = classificationdetails_name.getText().toString();
        if (userFeeback.equals("")) {
            Util.tip(getApplicationContext(), "请输入意见反馈");
        } else {
            Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
            // Serialises the uploaded URLs as a JSON array, which is "[]" when there are no
            // photos.
            String json = new Gson().toJson(urlList);
            Log.e("hw", json);
            // Sends the token, the logged-in user's id as a string, the text, the URL JSON and the
            // selected type.
            Call<FeedBack> call = request.FeedbacklList(Constant.token, "" + Constant.loginUser.getId(), userFeeback, json, type);
            //回调
            call.enqueue(new retrofit2.Callback<FeedBack>() {
                @Override
                public void onResponse(Call<FeedBack> call, Response<FeedBack> response) {
                    int responseCode = response.code();
                    String code = "";
                    FeedBack body = response.body();
                    if (body == null) {
                        Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                        return;
                    }
                    if (Util_Retrofit.dataIsUnused(responseCode, code, Activity_Feedback.this))
                        return;
                    // On success, clears the input, confirms with a toast and closes the screen.
                    classificationdetails_name.setText("");
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    finish();

                }

                @Override
                public void onFailure(Call<FeedBack> call, Throwable t) {
                    Util.tip(Activity_Feedback.this, getString(R.string.error_net));
                }

            });
        }
    }

    /**
     * 刷新适配器
     *
     * @param picList
     */
    private void refreshAdapter(List<String> picList) {
        // The adapter holds creamList itself, so notifying picks up the new entries. The work
        // repeats for each non-empty path, but the result is the same as doing it once: the grid
        // is shown and the camera button hidden.
        for (String localMedia : picList) {
            if (!localMedia.equals("")) {
                Log.e("11", "refreshAdapter: " + localMedia);
                feedback_gv.setVisibility(View.VISIBLE);
                feedback_camera.setVisibility(View.GONE);
                feedbbackAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 拍照返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves creamList unchanged, although mCurrentPhotoPath was already
        // set.
        if (requestCode == RC_TAKE_PHOTO && resultCode == RESULT_OK) {
            creamList.add(mCurrentPhotoPath);
            refreshAdapter(creamList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera permission is checked here; the storage permissions requested alongside
        // it do not affect whether the dialog opens.
        if (requestCode == RC_TAKE_PHOTO && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showDialog();
        }
    }

    private void requestPermission() {
        // Without camera permission, all three permissions are requested and the dialog waits for
        // onRequestPermissionsResult; with it, the dialog opens straight away.
        if (ContextCompat.checkSelfPermission(Activity_Feedback.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activity_Feedback.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, RC_TAKE_PHOTO);
        } else {
            showDialog();
        }
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机应用
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            // 创建临时图片文件
            File photoFile = FileUtil.createImageFile();
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            if (photoFile != null) {
                // From Android 7.0 (API 24) on, the file is handed over as a FileProvider content
                // URI with a write grant; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 兼容Android 7.0，需要FileProvider
                    Uri photoURI = FileProvider.getUriForFile(this, "com.talviria.xxza.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    // 使用普通的Uri来指定路径
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
            }
            startActivityForResult(takePictureIntent, RC_TAKE_PHOTO);
        }
    }

    // 反馈类型互斥选择
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other two; each of those calls re-enters this method with
        // the box unchecked, which changes nothing. Unchecking the current box leaves type at its
        // last value.
        int id = buttonView.getId();
        if (id == R.id.feedback_types_one) {
            if (feedback_types_one.isChecked()) {
                feedback_types_two.setChecked(false);
                feedback_types_three.setChecked(false);
                type = "功能吐槽";
            }
        } else if (id == R.id.feedback_types_two) {
            if (feedback_types_two.isChecked()) {
                feedback_types_one.setChecked(false);
                feedback_types_three.setChecked(false);
                type = "系统故障";
            }
        } else if (id == R.id.feedback_types_three) {
            if (feedback_types_three.isChecked()) {
                feedback_types_one.setChecked(false);
                feedback_types_two.setChecked(false);
                type = "内容建议";
            }
        }
    }
}
