/*
 * Runs a company registration screen: three spinners and several text fields fill a shared Company
 * holder, and one button checks every field in a fixed order before sending them all in one
 * Retrofit call. The region spinners load in two stages, because picking a city requests its
 * counties from the server. Picking a photo by camera or gallery goes through a permission check,
 * then an activity result, then a multipart upload. The upload replaces the stored local path with
 * the URL the server returns. A second button checks the phone number, starts a countdown and asks
 * the server to send a verification code.
 */
package com.za.xxza.main.login_regist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.za.xxza.R;
import com.za.xxza.bean.RegionName;
import com.za.xxza.bean.RegistCompany;
import com.za.xxza.bean.RegisterCompanyCode;
import com.za.xxza.bean.UploadImgInfo;
import com.za.xxza.main.mine.Activity_TextShow;
import com.za.xxza.util.Constant;
import com.za.xxza.util.FileUtil;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Companyreg extends Activity {
    private ImageView mImgBack;
    private RelativeLayout mRelaTitle;
    private RelativeLayout mRelaAddressmsg;
    private Spinner mSpCity;
    private Spinner mSpCounty;
    private RelativeLayout mRelaCompmsg;
    private Spinner mSpType;
    private Spinner mSpInduetry;
    private EditText mEtName;
    private EditText mEtId;
    private ImageView mImgIconPhoto;
    private ImageView mImgPhoto;
    private LinearLayout mLinInput;
    private EditText mEtPname;
    private EditText mEtPid;
    private EditText mEtPhone;
    private Button mTvPcode;
    private EditText mEtPcode;
    private CheckBox mCbRead;
    private Button mBtRegist;
    private TextView mTvXY;
    private TextView mTvYS;
    /**
     * Holds the user's choices until submission; -1 marks "not chosen" for city, county and
     * registration type, while industryid has no initializer and starts at 0 until the industry
     * spinner reports a selection.
     */
    class Company{
        public int cityid=-1;
        public String cityname;
        public int countyid=-1;
        public String countyname;
        public int registType=-1;
        public int industryid;
        public String industryname;
        //营业执照地址
        public String photoPath;
    }
    /**
     * Each of these values serves three roles at once: the type passed from the dialog to
     * requestPermission, the permission request code, and the activity request code that
     * onActivityResult switches on.
     */
    private static final int RC_TAKE_PHOTO = 1;
    private static final int RC_CHOOSE_PHOTO = 2;
    /**
     * Set by takePhoto before the camera starts and read back in onActivityResult, because the
     * camera writes to the EXTRA_OUTPUT file and the result intent does not carry that path.
     */
    private String mCurrentPhotoPath;
    private LinearLayout mLinType;
    /**
     * Created in initData; the listeners set up in initView and initData read and write it, so
     * both must run before the user can interact.
     */
    private Company company;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compreg);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        // initView must run first because the spinner listeners registered in initData change
        // mLinType, which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
         company=new Company();
        // Passing -1 asks getCitys for the first-level list; the first spinner argument gets the
        // cities and the second gets the counties.
        getCitys(mSpCity,mSpCounty,-1);
        getRegistType(mSpType);
        getCompanyIndustry(mSpInduetry);
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mRelaTitle = (RelativeLayout) findViewById(R.id.rela_title);
        mRelaAddressmsg = (RelativeLayout) findViewById(R.id.rela_addressmsg);
        mSpCity = (Spinner) findViewById(R.id.sp_city);
        mSpCounty = (Spinner) findViewById(R.id.sp_county);
        mRelaCompmsg = (RelativeLayout) findViewById(R.id.rela_compmsg);
        mSpType = (Spinner) findViewById(R.id.sp_type);
        mSpInduetry = (Spinner) findViewById(R.id.sp_induetry);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtId = (EditText) findViewById(R.id.et_id);
        mImgIconPhoto = (ImageView) findViewById(R.id.img_icon_photo);
        mImgPhoto = (ImageView) findViewById(R.id.img_photo);
        mLinInput = (LinearLayout) findViewById(R.id.lin_input);
        mEtPname = (EditText) findViewById(R.id.et_pname);
        mEtPid = (EditText) findViewById(R.id.et_pid);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvPcode = (Button) findViewById(R.id.bt_pcode);
        mEtPcode = (EditText) findViewById(R.id.et_pcode);
        mCbRead = (CheckBox) findViewById(R.id.cb_read);
        mBtRegist = (Button) findViewById(R.id.bt_regist);
        mBtRegist = (Button) findViewById(R.id.bt_regist);
        mLinType=(LinearLayout)findViewById(R.id.lin_type);
        mTvXY=(TextView) findViewById(R.id.tv_text1);
        mTvYS=(TextView) findViewById(R.id.tv_text2);
        // Both agreement links open the same text screen and pass their own label text as its
        // title.
        mTvXY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Activity_Companyreg.this, Activity_TextShow.class);
                intent.putExtra("title",mTvXY.getText().toString());
                startActivity(intent);
            }
        });
        mTvYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Activity_Companyreg.this, Activity_TextShow.class);
                intent.putExtra("title",mTvYS.getText().toString());
                startActivity(intent);
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run top to bottom and stop at the first failure, which shows a tip; regCompany is
        // called only when every check passes.
        mBtRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityid and countyid are both set to the first list entry as soon as each region
                // list loads, so this tip shows only while a list is still loading or its request
                // has failed.
                if(company.cityid==-1||company.countyid==-1){
                    Util.tip(Activity_Companyreg.this,"请完善您的地区信息");
                }else {
                    if(company.registType==-1){
                        Util.tip(Activity_Companyreg.this,"请确认您的注册类别");
                    }else {
                        // Industry is required only for registType 0, the first real option in the
                        // type spinner; with registType 1 an unset industry is allowed and sent as
                        // it stands.
                        if(company.industryid==-1&&company.registType==0){
                            Util.tip(Activity_Companyreg.this,"请选择您的企业行业");
                        }else{
                            String name= mEtName.getText().toString();
                            if(name.equals("")){
                                Util.tip(Activity_Companyreg.this,"请填写您的企业或机构名称");
                            }else {
                                // Counts characters after trimming, not bytes, so 20 Latin letters
                                // pass just as 20 Chinese characters do and 21 of either fail.
                                if(name.trim().length()>20){
                                    Util.tip(Activity_Companyreg.this,"企业或机构名称不能超过20个汉字");
                                }else{
                                    String id= mEtId.getText().toString();
                                    if(!ValidSocialCreditCode.isValidSocialCreditCode(id)){
                                        Util.tip(Activity_Companyreg.this,"请输入有效的统一社会信用代码");
                                    }else {
                                        // photoPath is set only by a successful upload, so this
                                        // check passes once the server has returned the image URL.
                                        if (company.photoPath==null){
                                            Util.tip(Activity_Companyreg.this,"请上传您的营业执照");
                                        }else {
                                            String pname=mEtPname.getText().toString();
                                            if(pname.equals("")){
                                                Util.tip(Activity_Companyreg.this,"请填写您的姓名");
                                            }else {
                                                if(pname.trim().length()>8){
                                                    Util.tip(Activity_Companyreg.this,"姓名不能超过8个汉字");
                                                }else {
                                                    String pid=mEtPid.getText().toString();
                                                    if(TXTCheck.isNull(pid)){
                                                        Util.tip(Activity_Companyreg.this,"请输入身份证号码");
                                                    }else {
                                                        if(!IDCardValidate.validate_effective(pid)){
                                                            Util.tip(Activity_Companyreg.this,"请填写您的有效身份证号码");
                                                        }else {
                                                            String phone=mEtPhone.getText().toString();
                                                            if(TXTCheck.isNull(phone)){
                                                                Util.tip(Activity_Companyreg.this,"请输入手机号码");
                                                            }else {
                                                                // The length check runs before the format check so
                                                                // that a short number gets its own message; the code
                                                                // button below runs the same three checks in the
                                                                // same order.
                                                                if(phone.trim().length()<11){
                                                                    Util.tip(Activity_Companyreg.this,"手机号码不能少于11位");
                                                                }else {
                                                                    if(!TXTCheck.isMobile(phone)){
                                                                        Util.tip(Activity_Companyreg.this,"手机号码格式错误");
                                                                    }else {
                                                                        String pcode=mEtPcode.getText().toString();
                                                                        if(pcode.equals("")){
                                                                            Util.tip(Activity_Companyreg.this,"请填写您的验证码");
                                                                        }else {
                                                                            if(!mCbRead.isChecked()){
                                                                                Util.tip(Activity_Companyreg.this,"请同意相关协议条款");
                                                                            }else {
                                                                                //提交注册信息
                                                                                regCompany(company.cityid,company.cityname,company.countyid,company.countyname,company.registType,
                                                                                        company.industryid,company.industryname,name,id,company.photoPath,pname,pid,phone,pcode
                                                                                        );

                                                                            }
                                                                        }


                                                                    }

                                                                }
                                                            }
                                                        }

                                                    }


                                                }
                                            }


                                        }
                                    }

                                }

                            }


                        }
                    }
                }
            }
        });
        mImgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        // Created once and shared by every tap on the code button; the button itself is handed
        // over so the timer can drive it.
        myCountDownTimer = new MyCountDownTimer(60000, 1000, mTvPcode);//倒计时60秒，每隔一秒回调一次

        mTvPcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=mEtPhone.getText().toString();
                if(TXTCheck.isNull(phone)){
                    Util.tip(Activity_Companyreg.this,"请输入手机号码");
                }else {
                    if(phone.trim().length()<11){
                        Util.tip(Activity_Companyreg.this,"手机号码不能少于11位");
                    }else {

                        if(!TXTCheck.isMobile(phone)){
                            Util.tip(Activity_Companyreg.this,"手机号码格式错误");
                        }else {
                            // The timer starts before the request is sent, so it keeps running
                            // even if getCode later shows a network or server error.
                            myCountDownTimer.start();
                            getCode(phone);

                        }

                    }
                }

            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1=s.toString();
                // Recolours the button only while its text equals its idle label, so text set on
                // it elsewhere is left alone; 11 or more trimmed characters turn it red, fewer
                // turn it grey.
                if (mTvPcode.getText().toString().equals("获取验证码")) {
                    if(s1.trim().length()<11){
                        mTvPcode.setTextColor(Color.rgb(99,99,99));
                    }else {
                        mTvPcode.setTextColor(getResources().getColor(R.color.red));
                    }
                }

            }
        });
        mEtPname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is run through filterChinese and written back only when it
                // changed; setText fires this callback again, but the second pass finds the text
                // unchanged and stops. For example "张a" becomes "张 " and then "张", so the field is
                // reset to "张" with the cursor at its end.
                String editable = mEtPname.getText().toString().trim();
                String str   = filterChinese(editable);
                if(!TextUtils.equals(editable,str)){
                    mEtPname.setText(str);
                    mEtPname.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Replaces the default dialer characters with ASCII letters and digits only, so the credit
        // code field rejects spaces and punctuation at key-entry time.
        mEtId.setKeyListener(new DialerKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                String regular="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
                char[] ac=regular.toCharArray();
                return ac;
            }
        });
        // The ID card field gets the same letters-and-digits filter, which lets the trailing X of
        // an ID number be typed.
        mEtPid.setKeyListener(new DialerKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                String regular="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
                char[] ac=regular.toCharArray();
                return ac;
            }
        });

    }
    /**
     * 只保留汉字
     */
    private String filterChinese(String str){
        // Matches every character outside U+4E00 to U+9FA5 and turns it into a space, then trims
        // the ends only: "a张b" gives "张", while "张x三" keeps its inner space as "张 三".
        String regEx  = "[^\u4e00-\u9fa5]";
        Pattern p   = Pattern.compile(regEx);
        Matcher m   = p.matcher(str);
        return m.replaceAll(" ").trim();
    }

    /**
     * 注册
     */
    private void regCompany(int cityid, String cityname, int countyid, String countyname, int registtype, int industryid, String industryname,
                            String companyname, String creditcode, String imgpath, String admin, String idcard,String phone,String vercode) {
        // Sends the token and all fourteen fields in one call; Retrofit runs the callback on the
        // main thread, so it can show tips and call finish directly.
        Http_Request request= Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.registCompany(Constant.token,cityid,cityname,countyid,countyname,registtype,industryid,industryname,companyname,creditcode
        ,imgpath,admin,idcard,phone,vercode).enqueue(new Callback<RegistCompany>() {
            @Override
            public void onResponse(Call<RegistCompany> call, Response<RegistCompany> response) {
                if(response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                }else{
                    // When the shared status check returns true it has already dealt with the
                    // response, so nothing more is done here.
                    if(Util_Retrofit.dataIsUnused(response.code(),response.body().getCode(),Activity_Companyreg.this)){
                        return;
                    }
                    RegistCompany registCompany=response.body();
                    // The boolean data field alone decides the result: true closes the screen
                    // after a tip, false shows the server's error message and keeps the form so it
                    // can be fixed.
                    boolean verCodeData =registCompany.isData();
                    if(verCodeData==true){
                        Util.tip(Activity_Companyreg.this,"注册成功");
                        finish();
                    }else{
                        Util.tip(Activity_Companyreg.this,"  注册失败  "+registCompany.getErrMsg());

                    }
                }
            }

            @Override
            public void onFailure(Call<RegistCompany> call, Throwable t) {
                Util.tip(Activity_Companyreg.this,getString(R.string.error_net));
            }
        });

    }

    /**
     * Assigned in initView and started only after the phone number passes its checks.
     */
    private MyCountDownTimer myCountDownTimer;

    /**
     * Reports only failures; a successful send gives no tip, and the running countdown is the only
     * sign the code was requested.
     */
    private void getCode(String phone) {
        Http_Request request= Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.registerCompanyCode(Constant.token,phone).enqueue(new Callback<RegisterCompanyCode>() {
            @Override
            public void onResponse(Call<RegisterCompanyCode> call, Response<RegisterCompanyCode> response) {
                if(response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                }else{
                    if(Util_Retrofit.dataIsUnused(response.code(),response.body().getCode(),Activity_Companyreg.this)){
                        return;
                    }
                    RegisterCompanyCode body=response.body();
                    if(body.getData()==null){
                        Util.tip(Activity_Companyreg.this,getString(R.string.error_nodata));
                    }else {
                        // Any code string other than "00000" counts as failure here and shows the
                        // server's error message.
                        if(!body.getCode().equals("00000")){
                            Util.tip(Activity_Companyreg.this,""+body.getErrMsg());

                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterCompanyCode> call, Throwable t) {
                Util.tip(Activity_Companyreg.this,getString(R.string.error_net));
            }
        });
    }

    /**
     * 显示选择图片的dialog
     */
    private void showPhotoDialog() {
        // The positive button passes type 1 and the negative button type 2, which match
        // RC_TAKE_PHOTO and RC_CHOOSE_PHOTO.
        android.app.AlertDialog.Builder builder_head = new android.app.AlertDialog.Builder(this);
        builder_head.setTitle("更换头像");
        builder_head.setMessage("请选择图片上传方式");
        builder_head.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(1);
            }
        });
        builder_head.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(2);
            }
        });
        builder_head.show();

    }

    private void requestPermission(int type) {
        // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE, because the photo is
        // written to a file this app creates; if either is missing, both are asked for and the
        // flow resumes in onRequestPermissionsResult.
        if(type==RC_TAKE_PHOTO){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, RC_TAKE_PHOTO);
            }

        }else if(type==RC_CHOOSE_PHOTO){
            // The gallery path needs only READ_EXTERNAL_STORAGE, so the photo can be decoded from
            // the path that the picker's URI resolves to.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_CHOOSE_PHOTO);
            } else {
                choosePhoto();
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_TAKE_PHOTO:
                // grantResults follows the order of the requested array (storage, then camera),
                // and both must be granted; the length check also covers an interrupted request,
                // which returns an empty array. A denial simply ends the flow without a tip.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case RC_CHOOSE_PHOTO:
                // Exactly one result is expected here because only one permission was requested
                // for the gallery.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                }
                break;
        }
    }

    /**
     * Creates the target file first and remembers its path, then tells the camera to write there,
     * so the full-size image lands in that file and no thumbnail in the result is needed.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = FileUtil.createImageFile();
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上要通过FileProvider将File转化为Uri
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "com.talviria.xxza.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {//7.0以下则直接使用Uri的fromFile方法将File转化为Uri
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(takePictureIntent, RC_TAKE_PHOTO);
        }
    }

    /**
     * 选择图片
     */
    private void choosePhoto() {
        // ACTION_PICK on the external images URI limits the picker to images; the chosen item
        // comes back as a content URI in the result intent.
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
    }
    private Bitmap bmp;

    /**
     * 照相或选择照片完成后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The camera branch stops on a cancelled result; the picker branch stops when no data
        // comes back.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_TAKE_PHOTO:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // photoPath is cleared first, so it holds only the URL of a finished upload.
                company.photoPath=null;
                //本地路径 压缩字节 上传服务器
                bmp = FileUtil.bmp(mCurrentPhotoPath);
                // The upload is sent only if the file decodes to a bitmap; the original path is
                // passed along so the preview loads the local file rather than the server URL.
                if(bmp!=null){
                    byte[] bitmapByte = FileUtil.getBitmapByte(bmp);
                    uploadCompanyImg(bitmapByte,mCurrentPhotoPath);

                }
                break;

            case RC_CHOOSE_PHOTO:
                // Picker results carry the image URI in data, so without an intent there is
                // nothing to resolve and the method returns.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                //获取文件绝对路径
                String filePath = FileUtil.getFilePathByUri(this, uri);
                company.photoPath=null;
                if (!TextUtils.isEmpty(filePath)) {
                    bmp = FileUtil.bmp(filePath);
                    //压缩字节
                    byte[] bitmapByte = FileUtil.getBitmapByte(bmp);
                    //上传服务器
                    uploadCompanyImg(bitmapByte,filePath);

                }
                break;

        }
    }

    /**
     * 上传营业执照信息
     */
    private void uploadCompanyImg(byte[] bitmapByte, String mPhotoPath) {

        // The compressed bytes go out as one multipart part named "photo" with the file name
        // photo.jpg, whatever format the source image had.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),bitmapByte);
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", "photo.jpg", requestBody);
        Http_Request request= Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.compUploadImg(body).enqueue(new Callback<UploadImgInfo>() {
            @Override
            public void onResponse(Call<UploadImgInfo> call, Response<UploadImgInfo> response) {
                if(response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                }else{
                    UploadImgInfo uploadImgInfo=response.body();
                    // An empty string is passed as the code because UploadImgInfo is not read for
                    // a code here; only the HTTP status takes part in the check.
                    if(Util_Retrofit.dataIsUnused(response.code(),"",Activity_Companyreg.this)){
                        return;
                    }
                    // This URL is what regCompany later sends as imgpath; until this line runs,
                    // photoPath stays null.
                    company.photoPath=uploadImgInfo.getUrl();
                    // Skipping both caches makes Glide read the file each time, so the preview
                    // shows what is on disk now and not an image cached for the same path.
                    RequestOptions options1 = new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE); // 不缓存任何内容
                    Glide.with(Activity_Companyreg.this).load( mPhotoPath).apply(options1).into(mImgPhoto);

                }
            }

            @Override
            public void onFailure(Call<UploadImgInfo> call, Throwable t) {
                Util.tip(Activity_Companyreg.this,getString(R.string.error_net));
            }
        });

    }

    /**
     * 所属行业
     * @param mSpIndustry
     */
    @SuppressLint("UseSparseArrays")
    private void getCompanyIndustry(Spinner mSpIndustry) {
        // Keys 0 to 10 are the industry ids sent to the server; the spinner array is one slot
        // longer so index 0 can hold the prompt.
        HashMap<Integer,String> map=new HashMap<>();
        map.put(0,"非煤矿山");
        map.put(1,"危险化学品");
        map.put(2,"烟花爆竹");
        map.put(3,"有色");
        map.put(4,"建材");
        map.put(5,"机械");
        map.put(6,"轻工");
        map.put(7,"纺织");
        map.put(8,"烟草");
        map.put(9,"商贸行业");
        map.put(10,"冶金");
        String[] industrys=new String[map.size()+1];
        // Shifts each name up by one slot: key 0 goes to industrys[1] and key 10 to industrys[11].
        for (int i = 0; i < map.size(); i++) {
            industrys[i+1]=map.get(i);
        }
        industrys[0]="请选择企业行业";
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, industrys);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpIndustry.setAdapter(arr_adapter);
        mSpIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Undoes the shift: choosing position 3 gives industryid 2 and the name
                // map.get(2); going back to the prompt resets the id to -1 and the name to null.
                if(position!=0){
                    company.industryid=position-1;
                    company.industryname= map.get(position-1);
                }else {
                    company.industryid=-1;
                    company.industryname=null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * 注册类别
     * @param mSpType
     */
    private void getRegistType(Spinner mSpType) {
        // Position 0 is a prompt; positions 1 and 2 become registType 0 and 1 after subtracting
        // one.
        String[] types={"注册类别","企业","培训机构"};
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpType.setAdapter(arr_adapter);
        mSpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The industry row (mLinType) is hidden only for the second option, registType 1,
                // which matches the submit check that requires an industry only for registType 0.
                if(position!=0){
                    if(position==1){
                        mLinType.setVisibility(View.VISIBLE);
                    }else{
                        mLinType.setVisibility(View.GONE);
                    }
                    company.registType=position-1;
                }else{
                    mLinType.setVisibility(View.VISIBLE);
                    company.registType=-1;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clears the type so the submit check reports it as missing.
                company.registType=-1;
            }
        });

    }

    /**
     * 地址信息 网络获取数据
     * @param spCounty
     */
    private void getCitys(Spinner spCounty ,Spinner mSpCity,int provinceid) {
        // A provinceid of -1 selects the first-level load: the fixed id 15 is queried and the
        // result goes to the first spinner argument; any other id loads its child list into the
        // second spinner argument.
        boolean isProvinc=false;
        if(provinceid==-1){
            isProvinc=true;
            provinceid=15;
        }
        // Copied into a final local so the anonymous callback can read which stage this response
        // belongs to.
        final boolean showcity=isProvinc;
        final int regionid=provinceid;
        Http_Request request= Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.regionName(Constant.token,provinceid).enqueue(new Callback<RegionName>() {
            @Override
            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                if(response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                }else{
                    if(Util_Retrofit.dataIsUnused(response.code(),response.body().getCode(),Activity_Companyreg.this)){
                        return;
                    }
                    RegionName body = response.body();
                    if(body.getData()==null){
                        Util.tip(Activity_Companyreg.this,getString(R.string.error_nodata));
                    }else {
                        // Region names are copied into an array for the adapter, while regionList
                        // keeps the ids so a selected position can be mapped back to its id.
                        List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                        String[] citys=new String[regionList.size()];
                        for (int i = 0; i < citys.length; i++) {
                            citys[i]=regionList.get(i).getRegionName();
                        }
                        if(showcity){
                            // Defaults the city to the first entry so the region check passes
                            // without the user touching the spinner.
                            company.cityid=regionList.get(0).getId();
                            company.cityname=regionList.get(0).getRegionName();
                            ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(Activity_Companyreg.this, android.R.layout.simple_spinner_item, citys);
                            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCounty.setAdapter(arr_adapter);
                            // Each city selection, including the one Spinner reports for its
                            // initial position, stores the city and calls getCitys with that
                            // city's id, which loads and replaces the county list.
                            spCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    company.cityid=regionList.get(position).getId();
                                    company.cityname=regionList.get(position).getRegionName();
                                    //再次请求数据 转换县区
                                    getCitys(spCounty,mSpCity,company.cityid);
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });

                        }else{
                            if(regionid!=company.cityid){
                                return;
                            }
                            // Defaults the county to the first entry of each new list (to none when
                            // the list is empty), so changing the city also resets the chosen county.
                            company.countyid=regionList.isEmpty()?-1:regionList.get(0).getId();
                            company.countyname=regionList.isEmpty()?null:regionList.get(0).getRegionName();
                            ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(Activity_Companyreg.this, android.R.layout.simple_spinner_item, citys);
                            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpCity.setAdapter(arr_adapter);
                            mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // County selections only update company; nothing further is
                                    // loaded.
                                    company.countyid=regionList.get(position).getId();
                                    company.countyname=regionList.get(position).getRegionName();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }


                    }

                }
            }

            @Override
            public void onFailure(Call<RegionName> call, Throwable t) {
                // A failed region request leaves the matching id at its previous value, which is
                // -1 if no list has loaded yet, so submission is blocked by the region check.
                Util.tip(Activity_Companyreg.this,getString(R.string.error_net));

            }
        });

    }

}
