/*
 * Shows and edits the logged-in user's profile. It fills the screen from the shared
 * Constant.loginUser object, loads the user's organization from the server, and lets the user
 * change the avatar or the region. An avatar change goes from a dialog through a permission check
 * to the camera or gallery; onActivityResult then compresses and rotates the image,
 * uploadCompanyImg posts it, and upLoadUserInfo saves the returned path together with the current
 * company and city. The region dialog calls upLoadUserInfo directly. After a successful update,
 * upLoadUserInfo writes the new values back into Constant.loginUser and refreshes the views, so
 * the next addData in onResume shows them.
 */
package com.za.xxza.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.za.xxza.R;
import com.za.xxza.bean.OrganizationInfo;
import com.za.xxza.bean.RegionName;
import com.za.xxza.bean.UpdateUserInfo;
import com.za.xxza.bean.UploadImgInfo;
import com.za.xxza.bean.UserInfoBean;
import com.za.xxza.main.login_regist.Activity_ForgetPass;
import com.za.xxza.util.Constant;
import com.za.xxza.util.FileUtil;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.ImageUtils;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息页面
 */

public class Activity_Personal extends Activity {
    /**
     * 拍照的请求码在requestCode
     */
    private static final int RC_TAKE_PHOTO = 1;
    /**
     * Request code for picking from the gallery. The literal values 1 and 2 are also passed as
     * permission request codes in requestPermission and matched in onRequestPermissionsResult, so
     * a change here must be made in those places too.
     */
    private static final int RC_CHOOSE_PHOTO = 2;

    private ImageView mImgBack;
    /**
     * 上传头像区域
     */
    private LinearLayout mLinHead;
    /**
     * 头像区
     */
    private ImageView mImgHead;
    /**
     * 姓名
     */
    private TextView mTvName;
    /**
     * 手机号
     */
    private TextView mTvPhone;
    /**
     * 身份证
     */
    private TextView mTvId;
    /**
     * 公司区域
     */
    private LinearLayout mLinCompany;
    /**
     * 公司名称
     */
    private TextView mTvCompany;
    /**
     * 修改地区
     */
    private LinearLayout mLinAddress;
    /**
     * 地区文本
     */
    private TextView mTvAddress;
    /**
     * 身份title
     */
    private TextView mTvIdentity;
    /**
     * 修改密码
     */
    private LinearLayout mLinChangepass;
    /**
     * Identity index picked in the identity dialog (0 to 3). It starts at 0, and upLoadUserInfo
     * switches on it to relabel mTvIdentity; the value 0 leaves the label as it is.
     */
    int role;
    /**
     * Last source bitmap decoded in onActivityResult, from either the camera file or the gallery
     * file path.
     */
    private Bitmap bmp;
    private String photourl;
    /**
     * Absolute path of the file the camera is told to write into. takePhoto sets it before the
     * camera starts, and onActivityResult reads it back to decode the photo and find its rotation.
     */
    private String mCurrentPhotoPath;
    /**
     * Shows the organization name. getOrganizationInfo enables it and gives it a click listener
     * only when the server returns a non-empty name.
     */
    private TextView tv_enterprise;
    /**
     * Organization contact phone and name from getOrganizationInfo. They are kept in fields so the
     * click listener reads them at the moment of the tap.
     */
    private String phone;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are bound once here. Filling them with data is left to onResume, so
        // it is redone on every return to this screen.
        setContentView(R.layout.activity_personal);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        intiView();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first. Values changed in Constant.loginUser while
        // away show up again, and the organization request is sent again each time.
        addData();
        getOrganizationInfo();
        super.onResume();
    }

    /**
     * 初始化view
     */
    private void intiView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mLinHead = (LinearLayout) findViewById(R.id.lin_head);
        mImgHead = (ImageView) findViewById(R.id.img_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvId = (TextView) findViewById(R.id.tv_id);
        mLinCompany = (LinearLayout) findViewById(R.id.lin_company);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mLinAddress = (LinearLayout) findViewById(R.id.lin_address);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvIdentity = (TextView) findViewById(R.id.tv_identity);
        tv_enterprise=(TextView)findViewById(R.id.tv_enterprise);
        mTvIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLinChangepass = (LinearLayout) findViewById(R.id.lin_changepass);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Personal.this.finish();
            }
        });
        mLinHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start of the avatar change: dialog, then requestPermission, then takePhoto or
                // choosePhoto, and finally onActivityResult.
                showPhotoDialog();
            }
        });
        mLinCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLinAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region list is requested with the fixed parent id 15, passed to the server
                // as it stands. The selection dialog opens only after the response arrives.
                showAddressDialog(15);
            }
        });
        mLinChangepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the forgot-password screen. The "title" extra sets its heading to the
                // change-password wording.
                Intent intent_forg = new Intent(Activity_Personal.this, Activity_ForgetPass.class);
                intent_forg.putExtra("title", "更改密码");
                startActivity(intent_forg);
            }
        });
    }

    /**
     * 填充数据
     */
    private void addData() {
        // Everything comes from the shared logged-in user object. No network call is made here, so
        // the screen shows whatever that object holds at resume time.
        String photoPath = Constant.loginUser.getPhotoPath();
        int userrole = Constant.loginUser.getRole();
        // A photo path counts as missing both when it is null and when it is the literal text
        // "null". Only then does the role pick a built-in avatar.
        if (photoPath != null && !photoPath.equals("null")) {
            GlideTool.displayCircleHeadImage(this, photoPath, mImgHead);
        } else {
            // Role -1 leaves the current image in place. Roles 0 to 4 each map to one built-in
            // picture, and any other value also leaves the image unchanged. For example, role 2
            // with no photo shows chooseid_03.
            if (userrole != -1) {
                switch (userrole) {
                    case 0:
                        GlideTool.displayCircleImage(this, R.mipmap.chooseid_01, mImgHead);
                        break;
                    case 1:
                        GlideTool.displayCircleImage(this, R.mipmap.chooseid_02, mImgHead);
                        break;
                    case 2:
                        GlideTool.displayCircleImage(this, R.mipmap.chooseid_03, mImgHead);
                        break;
                    case 3:
                        GlideTool.displayCircleImage(this, R.mipmap.chooseid_04, mImgHead);
                        break;
                    case 4:
                        GlideTool.displayCircleImage(this, R.mipmap.chooseid_05, mImgHead);
                        break;
                }

            }
        }
        Log.e("身份", "--------------" + userrole);
        // The same role numbers 0 to 4 choose the identity label. An unknown role keeps whatever
        // text the label already has.
        switch (userrole) {
            case 0:
                mTvIdentity.setText("企业主要负责人");
                break;
            case 1:
                mTvIdentity.setText("企业安全管理人员");
                break;
            case 2:
                mTvIdentity.setText("特种作业人员");
                break;
            case 3:
                mTvIdentity.setText("一般从业人员");
                break;
            case 4:
                mTvIdentity.setText("政府监管人员");
                break;
        }
        mTvName.setText(Constant.loginUser.getUserName());
        mTvPhone.setText(Constant.loginUser.getCellPhone());
        mTvId.setText(Constant.loginUser.getIdCard());

        // Captured as finals so the click listener below uses the values read during this fill.
        final String companyName = Constant.loginUser.getCompanyName();
        final String companyPhone = Constant.loginUser.getCompanyPhone();
        final String companyAdminName = Constant.loginUser.getCompanyAdminName();

        // With no company name the text reads "no company yet" and no listener is attached in this
        // pass. Otherwise the name becomes tappable and opens the contact dialog.
        if (TextUtils.isEmpty(companyName)) {
            mTvCompany.setText("暂无企业");
        } else {
            mTvCompany.setText(companyName);
            mTvCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when no company phone is known. A null admin name leaves
                    // the admin line blank. Both messages end with the phone, because
                    // showPhoneInfoDialog links from the phone's position to the end of the text.
                    if (TextUtils.isEmpty(companyPhone)) {
                        return;
                    }
                    if (companyAdminName == null) {
                        String message = "公司名称：" + companyName + "\n\n" + "企业超管：" + "\n\n" + "联系电话：" + companyPhone;
                        showPhoneInfoDialog(message, companyPhone);
                    } else {
                        String message = "公司名称：" + companyName + "\n\n" + "企业超管：" + companyAdminName + "\n\n" + "联系电话：" + companyPhone;
                        showPhoneInfoDialog(message, companyPhone);
                    }
                }
            });
        }

        // Shows the stored city name. upLoadUserInfo keeps it current after a region change.
        mTvAddress.setText(Constant.loginUser.getCityName());

    }

    private void initUserInfo() {
        // Reads the token saved under "token" in the private "tokenDb" preferences; an empty
        // string is sent when none is stored.
        SharedPreferences sp_token = getSharedPreferences("tokenDb", MODE_PRIVATE);
        String mToken = sp_token.getString("token", "");
        Http_Request userInfoInterface = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<UserInfoBean> userInfoCall = userInfoInterface.getUserInfoData(mToken);
        userInfoCall.enqueue(new Callback<UserInfoBean>() {
            @Override
            public void onResponse(@NonNull Call<UserInfoBean> call, @NonNull Response<UserInfoBean> response) {
                // Only an HTTP success with a body and the code "00000" updates the name, phone
                // and ID views. Failures and other codes leave the views unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    UserInfoBean userInfoBean = response.body();
                    if (TextUtils.equals(userInfoBean.getCode(), "00000")) {
                        UserInfoBean.DataBean userInfo = userInfoBean.getData();
                        mTvName.setText(userInfo.getUserName().toString());
                        mTvPhone.setText(userInfo.getPhone());
                        mTvId.setText(userInfo.getIdCard().toString());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserInfoBean> call, @NonNull Throwable t) {

            }
        });
    }


    /**
     * Builds a dialog whose text turns the phone number into a tel: link and offers a button to
     * copy the number.
     */
    private void showPhoneInfoDialog(String message, final String phoneNumber) {

        // The link span runs from the first occurrence of the number to the end of the message. It
        // covers just the number because every caller ends the message with it. For a message
        // ending "phone: 123", the span covers "123".
        SpannableString ss = new SpannableString(message);

        //得到String中的电话号码所在的第一个字符
        int start = message.indexOf(phoneNumber);

        //截取整个电话号码的长度(从 start 下标开始到最后)
        ss.setSpan(new URLSpan("tel:" + phoneNumber), start, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AppCompatTextView tv = new AppCompatTextView(this);
        tv.setText(ss);
        tv.setTextSize(16);
        //为超链接设置响应以及Span.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Links are red, and the tap highlight is transparent so a tap does not flash a coloured
        // background behind the number.
        tv.setLinkTextColor(getResources().getColor(R.color.red));
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // 16dp converted to pixels for the screen density, for example 48px at density 3.0. The
        // bottom padding is 0 because the dialog's button row follows the text.
        int padding16Dp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        ViewCompat.setPaddingRelative(tv, padding16Dp, padding16Dp, padding16Dp, 0);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(tv)
                .setPositiveButton("复制电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the bare number goes to the clipboard, not the whole message.
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData mClipData = ClipData.newPlainText("Label", phoneNumber);
                        cm.setPrimaryClip(mClipData);
                        Toast.makeText(Activity_Personal.this, "复制电话成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .create()
                .show();
    }

    /**
     * 选择地区
     */
    private void showAddressDialog(int provinceid) {

        // Asks the server for the regions under provinceid, using the global token.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<RegionName> call = request.regionName(Constant.token, provinceid);
        call.enqueue(new Callback<RegionName>() {
            @Override

            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                RegionName body = response.body();
                int code = response.code();
                // An empty body shows the "no data" tip and no dialog opens.
                if (body == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // When Util_Retrofit.dataIsUnused returns true for the HTTP status and body code,
                // the response is dropped.
                if (Util_Retrofit.dataIsUnused(code, body.getCode(), Activity_Personal.this)) {
                    return;
                }
                final List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                // Names are copied in the same order as regionList, so the tapped index "which"
                // picks the matching region's id and name.
                final String[] citys = new String[regionList.size()];
                for (int i = 0; i < regionList.size(); i++) {
                    citys[i] = regionList.get(i).getRegionName();
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_Personal.this);
                alertDialog.setTitle("请选择地区")
                        .setItems(citys, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the current company name, a null photo argument and the
                                // chosen region. The avatar shown afterwards comes from the
                                // photourl field, not from this argument. The toast appears as
                                // soon as the request is queued, before the server answers.
                                upLoadUserInfo(Constant.loginUser.getCompanyName(), null, regionList.get(which).getId(), regionList.get(which).getRegionName(), Constant.loginUser.getId());
                                dialog.dismiss();
                                Toast.makeText(Activity_Personal.this, "保存成功", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }


            @Override
            public void onFailure(Call<RegionName> call, Throwable t) {
                // A network failure shows the network error tip and opens no dialog.
                Util.tip(Activity_Personal.this, getString(R.string.error_net));

            }
        });

    }

    /**
     * 修改身份
     */
    private void showIdentity() {
        // Identity choices in index order, matching role values 0 to 3.
        String[] items = new String[]{"企业主要负责人", "企业安全管理人员", "特种作业人员", "一般从业人员"};
        new AlertDialog.Builder(this)
                .setTitle("修改身份信息")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is stored in the role field and in Constant.loginUser. The
                        // update request itself carries company, photo, city and id, not the role.
                        switch (which) {
                            case 0:
                                role = 0;
                                Constant.loginUser.setRole(0);
                                items[which] = "0";
                                break;
                            case 1:
                                role = 1;
                                Constant.loginUser.setRole(1);
                                items[which] = "1";
                                break;
                            case 2:
                                role = 2;
                                Constant.loginUser.setRole(2);
                                items[which] = "2";
                                break;
                            case 3:
                                role = 3;
                                Constant.loginUser.setRole(3);
                                items[which] = "3";
                                break;
                        }
                        Log.i("huwei", "下标是============" + role);

                        // Resends the current company and city with photourl, so upLoadUserInfo
                        // relabels mTvIdentity through the role field after the server accepts.
                        upLoadUserInfo(Constant.loginUser.getCompanyName(), photourl, Constant.loginUser.getCityId(), Constant.loginUser.getCityName(), Constant.loginUser.getId());
                        Toast.makeText(Activity_Personal.this, "修改成功", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 修改公司
     */
    private void showCompDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.dialog_edittext, null);
        // Single-line input from the dialog_edittext layout; its text is read when the confirm
        // button is pressed.
        final EditText edit = (EditText) view.findViewById(R.id.edit);

        new AlertDialog.Builder(this)
                .setTitle("修改信息")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = edit.getText().toString();
                        // Trimmed only for the length check, so 21 non-blank characters are
                        // rejected. The untrimmed text is what gets sent.
                        if (s.trim().length() > 20) {
                            Util.tip(Activity_Personal.this, "企业或机构名称不能超过20个汉字");
                            return;
                        }
                        // Only the company name changes. City and id are taken from the current
                        // user, and the photo argument is null.
                        upLoadUserInfo(s, null, Constant.loginUser.getCityId(), Constant.loginUser.getCityName(), Constant.loginUser.getId());
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 修改头像
     */
    private void showPhotoDialog() {
        // The positive button uses the camera and the negative button uses the gallery. Both go
        // through requestPermission before any intent is sent.
        AlertDialog.Builder builder_head = new AlertDialog.Builder(this);
        builder_head.setTitle("更换头像");
        builder_head.setMessage("请选择图片上传方式");
        builder_head.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestPermission(RC_TAKE_PHOTO);
            }
        });
        builder_head.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestPermission(RC_CHOOSE_PHOTO);
            }
        });
        builder_head.show();
    }


    /**
     * 根据不同动作请求相应权限
     */
    private void requestPermission(int requestCode) {
        // The camera needs both CAMERA and write storage, while the gallery needs only read
        // storage. If the permissions are already granted, the action runs at once. Otherwise the
        // system prompt opens, and onRequestPermissionsResult continues the flow.
        if (requestCode == RC_TAKE_PHOTO) {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int j = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 权限是否已经授权
            if (i == PackageManager.PERMISSION_GRANTED && j == PackageManager.PERMISSION_GRANTED) {
                // 跳转到相机Activity
                takePhoto();
            } else {
                // 请求获取存储和摄像头权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        } else if (requestCode == RC_CHOOSE_PHOTO) {
            // Without read access the prompt uses request code 2. choosePhoto then runs from
            // onRequestPermissionsResult once access is granted.
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                choosePhoto();
            }
        }
    }

    /**
     * 响应权限请求
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results come back in the order requested: write storage first, then camera. Code 1
        // proceeds only if both are granted. A denial, or an empty result from an interrupted
        // prompt, does nothing, and the user has to tap again.
        switch (requestCode) {
            case 1:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case 2:
                // Code 2 proceeds only if the single read permission is granted.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                }
                break;
        }
    }

    /**
     * 拍照的方法
     */
    private void takePhoto() {
        // If no app can handle the capture intent, resolveActivity returns null and nothing
        // happens.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = FileUtil.createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The path is stored before the camera opens, because the camera reports back
                // without a path and onActivityResult needs it.
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= 24) {
                    //如果是7.0以上的系统，使用FileProvider的方式创建一个Uri
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(
                            this,
                            "com.talviria.xxza.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                } else {
                    //7.0以下，如通常一样调用File.toUri()
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }

            }
            // The camera is started even if the file could not be created. In that case the intent
            // has no EXTRA_OUTPUT.
            startActivityForResult(takePictureIntent, RC_TAKE_PHOTO);
        }
    }

    /**
     * 打开相册的方法
     */
    private void choosePhoto() {
        // ACTION_PICK on the external image collection. The chosen item comes back as a content
        // Uri in data.getData().
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
    }

    /**
     * 监听相册/相机返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both branches run the same chain: decode the file, convert to bytes, rebuild, compress,
        // re-encode, decode, rotate by the file's stored angle, convert to bytes again and upload.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_TAKE_PHOTO:
                // A null bitmap from the stored camera path ends this branch and nothing is
                // uploaded.
                bmp = FileUtil.bmp(mCurrentPhotoPath);
                if (bmp == null) {
                    return;
                }
                byte[] head_img = FileUtil.getBitmapByte(bmp);
                Bitmap fact_img = ImageUtils.getBitmapFromByte(head_img);
                fact_img = ImageUtils.compressImage(fact_img);
                byte[] img = ImageUtils.getBitmapByte(fact_img);
                Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);

                // The angle is read from the file on disk through its path. The in-memory bitmaps
                // carry no path, and the rotated result is what gets uploaded.
                int degree = ImageUtils.readPictureDegree(mCurrentPhotoPath);
                Log.i("hw", "hw==========" + mCurrentPhotoPath);

                bitmap = ImageUtils.rotaingImageView(degree, bitmap);

                byte[] rotaingImageViewByte = ImageUtils.getBitmapByte(bitmap);
                uploadCompanyImg(rotaingImageViewByte);
                break;

            case RC_CHOOSE_PHOTO:
                // A null result intent, for example when the picker is closed, ends this branch.
                if (data == null) {
                    return;
                }
                Uri selectedImage = data.getData();
                // The content Uri is resolved to a file path. An empty path skips the upload,
                // because the decode and the rotation lookup both need the file.
                String filePath = FileUtil.getFilePathByUri(Activity_Personal.this, selectedImage);
                if (!TextUtils.isEmpty(filePath)) {
                    bmp = FileUtil.bmp(filePath);
                    byte[] head_imgg = FileUtil.getBitmapByte(bmp);
                    Bitmap fact_imgg = ImageUtils.getBitmapFromByte(head_imgg);
                    fact_imgg = ImageUtils.compressImage(fact_imgg);
                    byte[] imgg = ImageUtils.getBitmapByte(fact_imgg);
                    Bitmap bitmapp = BitmapFactory.decodeByteArray(imgg, 0, imgg.length);
                    int degreee = ImageUtils.readPictureDegree(filePath);
                    Log.i("hw", "hw==========" + filePath);
                    bitmapp = ImageUtils.rotaingImageView(degreee, bitmapp);

                    byte[] rotaingImageViewBytee = ImageUtils.getBitmapByte(bitmapp);
                    uploadCompanyImg(rotaingImageViewBytee);
                }
                break;

        }
    }

    /**
     * 头像上传
     */
    private void uploadCompanyImg(byte[] head_img) {
        // The whole byte array goes out as one multipart part named "photo" with the file name
        // "photo.jpg".
        final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), head_img);
        MultipartBody.Part part = MultipartBody.Part.createFormData("photo", "photo.jpg", requestBody);
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<UploadImgInfo> deletepie = request.compUploadImg(part);
        deletepie.enqueue(new Callback<UploadImgInfo>() {
            @Override
            public void onResponse(Call<UploadImgInfo> call, Response<UploadImgInfo> response) {
                // Only the HTTP status is checked here; an empty string is passed in place of a
                // body code.
                if (Util_Retrofit.dataIsUnused(response.code(), "", Activity_Personal.this)) {
                    return;
                }
                UploadImgInfo body = response.body();
                if (body == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // The server's URL is kept in photourl and saved through upLoadUserInfo, which
                // resends the current company and city with it.
                photourl = body.getUrl();
                upLoadUserInfo(Constant.loginUser.getCompanyName(), photourl, Constant.loginUser.getCityId(), Constant.loginUser.getCityName(), Constant.loginUser.getId());
            }

            @Override
            public void onFailure(Call<UploadImgInfo> call, Throwable t) {
                // An upload failure shows the network error tip. Neither the profile nor the
                // avatar changes.
                Util.tip(Activity_Personal.this, getString(R.string.error_net));

            }
        });
    }

    /**
     * 上传资料
     */
    private void upLoadUserInfo(final String CompanyName, final String photoPath, final int CityId, final String CityName, int id) {
        // Company, photo and city are all sent together, so each caller passes the current values
        // for the fields it does not change.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<UpdateUserInfo> call = request.updateUserInfo(Constant.token, CompanyName, photoPath, CityId, CityName, id);
        call.enqueue(new Callback<UpdateUserInfo>() {
            @Override
            public void onResponse(Call<UpdateUserInfo> call, Response<UpdateUserInfo> response) {
                // A missing body shows the "no data" tip. Nothing is written to Constant.loginUser
                // or the views.
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                Log.e("huwei", "返回=====" + response.body().getData());
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_Personal.this)) {
                    return;
                }
                if (photourl == null) {
                    photourl = Constant.loginUser.getPhotoPath();
                } else {
                    if (!photourl.contains("http://")) {
                        photourl = "http://images.example:8080/" + photourl;
                    }
                }
                // Relabels the identity using the role field. Role 0 changes nothing here.
                switch (role) {
                    case 0:
                        break;
                    case 1:
                        mTvIdentity.setText("企业安全管理人员");
                        break;
                    case 2:
                        mTvIdentity.setText("特种作业人员");
                        break;
                    case 3:
                        mTvIdentity.setText("一般从业人员");
                        break;
                }
                // The shared user is updated only after a successful response, so addData on the
                // next resume shows these values.
                Constant.loginUser.setPhotoPath(photourl);
                Constant.loginUser.setCityId(CityId);
                Constant.loginUser.setCityName(CityName);
                Constant.loginUser.setCompanyName(CompanyName);
                mTvAddress.setText(CityName);
                mTvCompany.setText(CompanyName);
                int userrole = Constant.loginUser.getRole();
                // Uses the same null and "null" rule as addData. With no photo, the user's role
                // picks both the built-in avatar and the label, and role 0 leaves both as they
                // are.
                if (photourl != null && !photourl.equals("null")) {
                    GlideTool.displayCircleHeadImage(Activity_Personal.this, Constant.loginUser.getPhotoPath(), mImgHead);
                } else {
                    switch (userrole) {
                        case 0:
                            break;
                        case 1:
                            GlideTool.displayCircleImage(Activity_Personal.this, R.mipmap.chooseid_02, mImgHead);
                            mTvIdentity.setText("企业安全管理人员");
                            break;
                        case 2:
                            GlideTool.displayCircleImage(Activity_Personal.this, R.mipmap.chooseid_03, mImgHead);
                            mTvIdentity.setText("特种作业人员");
                            break;
                        case 3:
                            GlideTool.displayCircleImage(Activity_Personal.this, R.mipmap.chooseid_04, mImgHead);
                            mTvIdentity.setText("一般从业人员");
                            break;
                        case 4:
                            GlideTool.displayCircleImage(Activity_Personal.this, R.mipmap.chooseid_05, mImgHead);
                            mTvIdentity.setText("政府监管人员");
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Call<UpdateUserInfo> call, Throwable t) {
                Util.tip(Activity_Personal.this, getString(R.string.error_net));
            }
        });
    }

    private void getOrganizationInfo() {
        // Asks the server for the user's organization, using the global token.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<OrganizationInfo> call = request.getUserOrganizationInfo(Constant.token);
        call.enqueue(new Callback<OrganizationInfo>() {
            @Override
            public void onResponse(Call<OrganizationInfo> call, Response<OrganizationInfo> response) {
                // No response or no body leaves the organization view untouched.
                if (response == null || response.body() == null) {
                    return;
                }
                // Only the code "00000" is used. Any other code leaves the view showing what it
                // had.
                if (response.body().getCode().equals("00000")) {
                    phone = response.body().getData().getPhone();
                    name = response.body().getData().getName();
                    // A non-empty name makes the view enabled and tappable. An empty name shows
                    // "no organization yet" and disables it.
                    if (!TextUtils.isEmpty(name)) {
                        tv_enterprise.setText(name);
                        tv_enterprise.setEnabled(true);
                        tv_enterprise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap does nothing without a phone. The message ends with the
                                // phone so showPhoneInfoDialog can link it.
                                if (TextUtils.isEmpty(phone)) {
                                    return;
                                }
                                String message = "机构名称：" + name + "\n\n" + "联系电话：" + phone;
                                showPhoneInfoDialog(message, phone);
                            }
                        });
                    } else {
                        tv_enterprise.setText("暂无机构");
                        tv_enterprise.setEnabled(false);

                    }
                }
            }

            @Override
            public void onFailure(Call<OrganizationInfo> call, Throwable t) {

            }
        });
    }

}
