/*
 * Lets the user pick one of five roles from a grid and submit it to the server. Tapping a grid
 * cell shows that role's round image in the header and stores the cell's position as the role in
 * the shared userData holder. Every dialog and spinner listener writes into that same object, and
 * changeRole reads it when a request is sent. Roles 0–3 go through a confirmation alert. Role 4
 * first opens a dialog to pick a permission level and a region from two server-loaded spinners. A
 * reply whose data equals 1 closes the screen.
 */
package com.za.xxza.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.ChangeRole;
import com.za.xxza.bean.RegionName;
import com.za.xxza.main.login_regist.Activity_IdentityChoose;
import com.za.xxza.main.login_regist.Activity_IdentityChoose.UserData;
import com.za.xxza.main.zacenter.adapter.ChooseidGridAdapter;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Identity extends Activity{
    private ImageView mImgBack;
    private ImageView mImgHead;
    private GridView mGridview;
    private Button mBtok;
    private ChooseidGridAdapter adapter;
    /**
     * Grid items, one for each role from 0 to 4; the adapter reads this list.
     */
    private ArrayList<UserData> mArrayList;
    /**
     * The current selection: the role, level, region ids and names written by the listeners and
     * sent by changeRole.
     */
    private Activity_IdentityChoose.UserData userData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseid);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        // initView must run first, because initData gives its adapter to mGridview, and mGridview
        // is only looked up in initView.
        initView();
        initData();
    }

    private void initData() {
        // A fresh holder for each onCreate, so the selection starts from UserData's defaults.
        userData = new UserData();
        mArrayList=new ArrayList<>();
        for (int i= 0;i<5;i++){
            // This local shadows the field, so each grid entry gets its own object and the field
            // keeps holding the user's selection.
            UserData userData=new UserData();
            userData.role =i;
            mArrayList.add(userData);
        }
        adapter=new ChooseidGridAdapter(this,mArrayList);
        mGridview.setAdapter(adapter);
    }

    private void initView() {
        mImgBack=findViewById(R.id.img_back);
        mImgHead=findViewById(R.id.img_head);
        mGridview=findViewById(R.id.gridview);
        mBtok=findViewById(R.id.bt_ok);
        mBtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A role of -1 is treated as meaning no grid item has been chosen yet.
                if (userData.role ==-1){
                    Util.tip(getApplicationContext(),"请选择角色");
                    return;
                }
                // Roles 0–3 are confirmed and sent as they are; role 4, the last grid cell, first
                // needs a level and a region.
                if (userData.role <4){
                    showNomalDialog(Activity_Identity.this,getString(R.string.regist_tip),getString(R.string.idchoose_dialogtitle));
                }else{
                    showChooseLevelDialog();
                }
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0–4 match the roles set in initData, so the image and the stored role
                // always refer to the same cell.
                switch (position){
                    case 0:
                        GlideTool.displayCircleImage(Activity_Identity.this, R.mipmap.chooseid_01,mImgHead);
                        break;
                    case 1:
                        GlideTool.displayCircleImage(Activity_Identity.this, R.mipmap.chooseid_02,mImgHead);
                        break;
                    case 2:
                        GlideTool.displayCircleImage(Activity_Identity.this, R.mipmap.chooseid_03,mImgHead);
                        break;
                    case 3:
                        GlideTool.displayCircleImage(Activity_Identity.this, R.mipmap.chooseid_04,mImgHead);
                        break;
                        case 4:
                            GlideTool.displayCircleImage(Activity_Identity.this, R.mipmap.chooseid_05,mImgHead);
                        break;
                }
                userData.role =position;

            }
        });
    }

    private void showChooseLevelDialog() {
        // Clears both region ids and the level each time the dialog opens, so values picked in an
        // earlier opening are not reused.
        userData.countyid =-1;
        userData.cityid =-1;
        userData.level =-1;
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_chooseid, null);
        mDialog.setContentView(dialogView);
        // Copies the window's attributes so that only width and height change, which makes the
        // dialog span the full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); //调整dialog背景大小
        Window window = mDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(lp);
        RadioGroup mRadiogroup = dialogView.findViewById(R.id.radiogroup);
        final Spinner mSpCounty = dialogView.findViewById(R.id.sp_county);
        final Spinner mSpCity = dialogView.findViewById(R.id.sp_city);
        Button mBtCancel = dialogView.findViewById(R.id.bt_cancel);
        Button mBtCommit = dialogView.findViewById(R.id.bt_commit);
        final TextView tvTip = dialogView.findViewById(R.id.tv_zonetip);
        // Starts the first-level load: -1 tells getCitys to fill mSpCounty, and a pick there then
        // loads mSpCity.
        getCitys(mSpCounty,mSpCity,-1);
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Level 0 needs no region and hides both spinners; level 1 shows mSpCounty only;
                // level 2 shows both spinners so that a second-level region can be picked.
                if (checkedId ==R.id.cb_province){
                    userData.level =0;
                    mSpCity.setVisibility(View.GONE);
                    mSpCounty.setVisibility(View.GONE);
                    tvTip.setVisibility(View.GONE);
                }else if (checkedId==R.id.cb_city){
                    userData.level =1;
                    mSpCity.setVisibility(View.GONE);
                    mSpCounty.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.VISIBLE);
                }else if (checkedId==R.id.cb_county){
                    userData.level =2;
                    mSpCity.setVisibility(View.VISIBLE);
                    mSpCounty.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.VISIBLE);
                }
            }
        });
        mBtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A level of -1 is treated as meaning no radio button is checked, and the dialog
                // stays open.
                if (userData.level ==-1){
                    Util.tip(Activity_Identity.this,"请选择权限级别");
                    return;
                }
                if (userData.level >=1 && userData.cityid ==-1){
                    Util.tip(Activity_Identity.this,"请选择所在地级市/县级市");
                    return;
                }
                if (userData.level ==2 && userData.countyid ==-1){
                    Util.tip(Activity_Identity.this,"请选择所在市辖区/县");
                    return;
                }
                // Sends the ids and names userData holds at this moment; a shown spinner must have
                // a pick.
                mDialog.dismiss();
                changeRole(userData.role, userData.level, userData.cityid, userData.cityname, userData.countyid, userData.countyname);
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private void getCitys(final Spinner spCounty, final Spinner mSpCity, final int provinceid) {
        int provinceid2=provinceid;
        boolean showcity=false;
        // -1 marks the first load: it queries the fixed id 15 and fills spCounty. Any other id
        // queries that region and fills mSpCity.
        if (provinceid ==-1){
            provinceid2=15;
            showcity=true;
        }
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // Copied into a final local so the anonymous callback can read it.
        final boolean isShowCity = showcity;
        request.regionName(Constant.token,provinceid2).enqueue(new Callback<RegionName>() {
            @Override
            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                if (!isShowCity && provinceid != userData.cityid){
                    return;
                }
                // A reply with no body only shows a tip and leaves the spinners as they were.
                if (response.body()==null){
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                }else if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_Identity.this)){
                    return;
                }else {
                    RegionName body = response.body();
                    final List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                    // One extra slot holds the hint at index 0, and region i goes into slot i+1.
                    // With 3 regions the array holds 4 strings, and spinner position 2 maps back
                    // to regionList.get(1).
                    String[] citys = new String[regionList.size() +1];
                    if (isShowCity){
                        citys[0] = "请选择所在地级市/县级市";
                    }else {
                        citys[0] = "请选择所在市辖区/县";
                    }
                    for (int i= 0;i< citys.length-1;i++){
                        citys[i +1] = regionList.get(i).getRegionName();
                    }
                    // isShowCity decides which spinner gets this list and which listener is
                    // attached to it.
                    if (isShowCity){
                        ArrayAdapter<String> arr_adapter=new ArrayAdapter<>(Activity_Identity.this,android.R.layout.simple_spinner_item, citys);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spCounty.setAdapter(arr_adapter);
                        userData.cityid =regionList.get(0).getId();
                        spCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Picking the hint entry clears the chosen city id and name.
                                if (i !=0){
                                    // spinner position 0 is the hint, so items are shifted by one
                                    userData.cityid =regionList.get(i - 1).getId();
                                    userData.cityname =regionList.get(i - 1).getRegionName();
                                    // This recursive call passes a real id, so isShowCity is false
                                    // there and the sub-regions of this pick fill mSpCity.
                                    getCitys(spCounty,mSpCity,userData.cityid);
                                }else {
                                    userData.cityid =-1;
                                    userData.cityname =null;
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }else {
                        ArrayAdapter<String> arr_adapter=new ArrayAdapter<String>(Activity_Identity.this,android.R.layout.simple_spinner_item, citys);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mSpCity.setAdapter(arr_adapter);
                        userData.countyid =-1;
                        mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (i !=0){
                                    // A second-level pick fills the county name and id that
                                    // changeRole sends.
                                    userData.countyname =regionList.get(i - 1).getRegionName();
                                    userData.countyid =regionList.get(i - 1).getId();
                                }else {
                                    userData.countyid =-1;
                                    userData.countyname =null;
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<RegionName> call, Throwable t) {
                // A network failure only shows a tip, and the spinner keeps its previous list.
                Util.tip(Activity_Identity.this,getString(R.string.error_net));
            }
        });
    }

    /**
     * Sends the selection with Constant.token through Retrofit's asynchronous enqueue, so the
     * reply arrives in a callback after this method has returned.
     */
    private void changeRole(final int role, int level, int cityid, String cityname, int countyid, String countyname) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.changeRole(Constant.token,role, level, cityid, cityname, countyid, countyname).enqueue(new Callback<ChangeRole>() {
            @Override
            public void onResponse(Call<ChangeRole> call, Response<ChangeRole> response) {
                Log.e("TAG", "-----1111----6----身份选择");
                // With no body, only a tip is shown and the screen stays open.
                if (response.body()==null){
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                }else if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_Identity.this)){
                    return;
                }else{
                    ChangeRole registerUser = response.body();
                    // A data value of 1 is treated as success and closes the screen; any other
                    // value shows the server's errMsg.
                    if (registerUser.getData() ==1){
                        finish();
                    }else {
                        // Concatenating with an empty string turns errMsg into text, and prints
                        // "null" when the reply has no message.
                        Util.tip(Activity_Identity.this,registerUser.getErrMsg()+"");
                    }
                }
            }
            @Override
            public void onFailure(Call<ChangeRole> call, Throwable t) {
                // Failures are logged and shown as a tip; the screen stays open.
                Log.e("TAG",call.toString()+"---------6----身份选择"+t);
                Util.tip(Activity_Identity.this,getString(R.string.error_net));
            }
        });
    }

    /**
     * The confirmation alert for roles 0–3: the positive button sends the current selection, and
     * the negative button only closes the alert.
     */
    private void showNomalDialog(Context context, String tip, String title) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(tip);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads userData when the button is pressed, not when the alert is built, so the
                // values sent are those held at that moment.
                changeRole(userData.role, userData.level, userData.cityid, userData.cityname, userData.countyid, userData.countyname );
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
}
