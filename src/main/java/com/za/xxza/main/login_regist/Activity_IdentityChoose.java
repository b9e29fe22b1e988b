/*
 * Lets a newly registering user pick one of five roles and, for the last role, a permission level
 * with a region, then submits the registration. The account details arrive as intent extras and
 * are gathered with every later choice into one UserData held in userData. Role picks come from
 * the grid. For role 4 a dialog chains region requests: the fixed id 15 fills the first spinner, a
 * choice there loads the second, and a choice there loads the third. Region ids and names are
 * written into userData as the spinners change. The commit button checks these against the chosen
 * level before calling registUser.
 */
package com.za.xxza.main.login_regist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.za.xxza.bean.RegionName;
import com.za.xxza.bean.RegisterUser;
import com.za.xxza.main.zacenter.adapter.ChooseidGridAdapter;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.MD5;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in userData: grid clicks, radio checks and spinner picks write to it, and
 * both submit paths read it whole when they call registUser.
 */
public class Activity_IdentityChoose extends Activity {

    private GridView mGridview;
    private ChooseidGridAdapter adapter;
    /**
     * Five UserData entries whose only set field is role 0 to 4; the grid position of each entry
     * equals its role.
     */
    private ArrayList<UserData> mArrayList;
    private ImageView mImgHead;
    /**
     * Package-private rather than local because getTown, running in a network callback, fills this
     * spinner. Each opening of the level dialog reassigns it.
     */
    Spinner   mTown;
    private ImageView mImgBack;
    private Button mBtok;

    /**
     * Holds the form being built; -1 in its int fields and null in its names mean "not chosen".
     */
    private UserData userData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseid);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
        initData();

    }

    /**
     * Must run after initView, since it sets the adapter on the grid that initView looked up.
     */
    private void initData() {
        Intent intent = getIntent();
        // The account fields come from intent extras; an extra that is absent leaves its field
        // null.
        userData = new UserData();
        userData.phone = intent.getStringExtra("phone");
        userData.username = intent.getStringExtra("username");
        userData.idcard = intent.getStringExtra("idcard");
        userData.passord = intent.getStringExtra("passord");
        userData.vercode = intent.getStringExtra("vercode");
        mArrayList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            UserData userData = new UserData();
            userData.role = i;
            mArrayList.add(userData);
        }
        adapter = new ChooseidGridAdapter(this, mArrayList);
        mGridview.setAdapter(adapter);
    }


    /**
     * Looks up the views and wires the listeners. Every listener reads or writes the userData that
     * initData creates afterwards; none of them fires before onCreate returns.
     */
    private void initView() {
        mImgBack = findViewById(R.id.img_back);
        mImgHead = findViewById(R.id.img_head);
        mGridview = findViewById(R.id.gridview);
        mBtok = findViewById(R.id.bt_ok);
        mBtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role starts at -1 until a grid item is tapped, so pressing the button first
                // shows a prompt and nothing is sent.
                if (userData.role == -1) {
                    Util.tip(getApplicationContext(), "请选择角色");
                } else if (userData.role < 4) {
                    showNomalDialog(Activity_IdentityChoose.this, getString(R.string.regist_tip), getString(R.string.idchoose_dialogtitle));
                } else {
                    // Only role 4 reaches the level and region dialog.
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
        // Positions 0 to 4 each show their own head picture. The role is stored after the switch
        // for any position, so role equals the tapped position.
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        GlideTool.displayCircleImage(Activity_IdentityChoose.this, R.mipmap.chooseid_01, mImgHead);
                        break;
                    case 1:
                        GlideTool.displayCircleImage(Activity_IdentityChoose.this, R.mipmap.chooseid_02, mImgHead);
                        break;
                    case 2:
                        GlideTool.displayCircleImage(Activity_IdentityChoose.this, R.mipmap.chooseid_03, mImgHead);
                        break;
                    case 3:
                        GlideTool.displayCircleImage(Activity_IdentityChoose.this, R.mipmap.chooseid_04, mImgHead);
                        break;
                    case 4:
                        GlideTool.displayCircleImage(Activity_IdentityChoose.this, R.mipmap.chooseid_05, mImgHead);
                        break;
                }
                userData.role = position;
            }
        });
    }

    /**
     * Builds the level dialog. Its radio group sets userData.level, 0 to 3, and shows one spinner
     * more per level. Spinner callbacks fill cityid, countyid and townid. Commit refuses to
     * register until each field the level needs is set.
     */
    private void showChooseLevelDialog() {
        // Each opening starts with no city or county chosen, so ids left from an earlier cancelled
        // dialog are not sent.
        userData.countyid = -1;
        userData.cityid = -1;
        Spinner mSpCounty;
        Spinner mSpCity;

        RadioGroup mRadiogroup;
        TextView tvTip;
        Button mBtCancel;
        Button mBtCommit;
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_chooseid, null);
        mDialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        // Copies the window's current attributes so that only width and height change; the dialog
        // then spans the screen width and wraps its content height.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(lp);
        mRadiogroup = dialogView.findViewById(R.id.radiogroup);
        mSpCounty = dialogView.findViewById(R.id.sp_county);
        mSpCity = dialogView.findViewById(R.id.sp_city);
        mTown = dialogView.findViewById(R.id.sp_town);
        mBtCancel = dialogView.findViewById(R.id.bt_cancel);
        mBtCommit = dialogView.findViewById(R.id.bt_commit);
        tvTip = dialogView.findViewById(R.id.tv_zonetip);
        // The -1 argument makes getCitys request the first-level list; the result goes into
        // mSpCounty, despite its name.
        getCitys(mSpCounty, mSpCity, mTown, -1);
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Province level needs no region, so every spinner and the hint are hidden.
                    case R.id.cb_province:
                        userData.level = 0;
                        mSpCity.setVisibility(View.GONE);
                        mSpCounty.setVisibility(View.GONE);
                        mTown.setVisibility(View.GONE);
                        tvTip.setVisibility(View.GONE);
                        break;
                    case R.id.cb_city:
                        // Going back to the prompt row makes that spinner's listener clear cityid,
                        // so a city from an earlier pick must be chosen again.
                        mSpCounty.setSelection(0);
                        userData.level = 1;
                        mSpCity.setVisibility(View.GONE);
                        mSpCounty.setVisibility(View.VISIBLE);
                        mTown.setVisibility(View.GONE);

                        tvTip.setVisibility(View.VISIBLE);

                        break;
                    case R.id.cb_county:
                        // Both spinners return to their prompt rows, clearing the city and county
                        // ids through their listeners. The second spinner may have no adapter yet
                        // if no city was ever picked.
                        mSpCity.setSelection(0);
                        mSpCounty.setSelection(0);
                        userData.level = 2;
                        mSpCity.setVisibility(View.VISIBLE);
                        mSpCounty.setVisibility(View.VISIBLE);
                        mTown.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        break;
                    case R.id.cb_town:
                        // Only the town spinner is reset here; the city and county choices are
                        // kept.
                        mTown.setSelection(0);
                        userData.level = 3;
                        mSpCity.setVisibility(View.VISIBLE);
                        mSpCounty.setVisibility(View.VISIBLE);
                        mTown.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mBtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order of level and each stops at the first gap. For example, level
                // 2 with cityid set and countyid -1 skips the city message and shows the county
                // one. Level 3 tests townname rather than townid.
                if (userData.level == -1) {
                    Util.tip(Activity_IdentityChoose.this, "请选择权限级别");
                } else if (userData.level >= 1 && userData.cityid == -1) {
                    Util.tip(Activity_IdentityChoose.this, "请选择所在地级市/县级市");
                } else if (userData.level >= 2 && userData.countyid == -1) {
                    Util.tip(Activity_IdentityChoose.this, "请选择所在市辖区/县");
                } else if (userData.level == 3 && TextUtils.isEmpty(userData.townname)) {
                        Util.tip(Activity_IdentityChoose.this, "请选择乡镇/街道");
                }

                else {

                    // The dialog closes before the request is sent, so a failed registration shows
                    // a tip with the dialog gone; the OK button reopens it.
                    mDialog.dismiss();
                    registUser(userData.phone, userData.username, userData.passord, userData.vercode,userData.role,  userData.level, userData.photoPath, userData.cityid, userData.cityname, userData.countyid, userData.countyname,userData.townid,userData.townname);
                }
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Loads one level of regions into a spinner. A provinceid of -1 means the top request: it uses
     * the fixed id 15 and fills spCounty, whose picks load the next level. Any other id fills
     * mSpCity with that region's children, whose picks call getTown. The mTown parameter hides the
     * field of the same name and is not read.
     */
    private void getCitys(final Spinner spCounty, final Spinner mSpCity, final Spinner mTown, int provinceid) {
        final boolean showcity;
        if (provinceid == -1) {
            provinceid = 15;
            showcity = true;
        } else {
            showcity = false;
        }
        // Copied into a final local so the anonymous callback can compare it with the city chosen
        // when the reply arrives.
        final int regionid = provinceid;
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.regionName(Constant.token, provinceid).enqueue(new Callback<RegionName>() {
            @Override
            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                // A child-list reply for a city that is no longer selected is dropped, so a slow
                // reply cannot replace the list of the newer choice.
                if (!showcity && regionid != userData.cityid) {
                    return;
                }
                if (response.body() == null) {
                    Util.tip(Activity_IdentityChoose.this.getApplicationContext(), getString(R.string.error_nodata));
                } else {
                    // When this helper returns true the reply is dropped with no further handling
                    // here.
                    if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_IdentityChoose.this)) {
                        return;
                    }
                    final RegionName body = response.body();
                    final List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                    // The array has one extra slot for the prompt row. With 3 regions it has
                    // length 4: index 0 is the prompt and indexes 1 to 3 hold regionList items 0
                    // to 2.
                    String citys[] = new String[regionList.size() + 1];
                    if (showcity) {
                        citys[0] = "请选择所在地级市/县级市";
                    } else {
                        citys[0] = "请选择所在市辖区/县";
                    }

                    for (int i = 0; i < citys.length - 1; i++) {
                        citys[i + 1] = regionList.get(i).getRegionName();
                    }
                    if (showcity) {
                        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_IdentityChoose.this, android.R.layout.simple_spinner_item, citys);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spCounty.setAdapter(arr_adapter);
                        // Sets cityid to the first listed id before any pick; the listener below
                        // then overwrites it, with -1 whenever the prompt row is selected.
                        userData.cityid = regionList.get(0).getId();
                        spCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Log.e("市的长度1",i+"-----------------");
                                // Spinner position i maps to regionList index i - 1 because of the
                                // prompt row; position 0 means nothing chosen.
                                if (i!=0) {

                                    userData.cityid = regionList.get(i - 1).getId();
                                    userData.cityname = regionList.get(i - 1).getRegionName();
                                    Log.e("liming",userData.cityid+"----111-------------"+userData.cityname);
                                    // Requests the chosen city's children. A non -1 id takes the
                                    // county branch, which ignores the null town argument.
                                    getCitys(spCounty, mSpCity, null, userData.cityid);
                                }
                                else {

                                    userData.cityid = -1;
                                    userData.cityname =null;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } else {
                        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_IdentityChoose.this, android.R.layout.simple_spinner_item, citys);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mSpCity.setAdapter(arr_adapter);
                        // This spinner lists the children of the chosen city, so its picks set
                        // countyid and countyname.
                        mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Any change of county clears the town first, so a town from
                                // another county can never be submitted.
                                userData.townid = -1;
                                userData.townname = null;
                                if (i != 0) {
                                    userData.countyname = regionList.get(i - 1).getRegionName();
                                    userData.countyid = regionList.get(i - 1).getId();
                                    getTown(userData.countyid);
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
                Util.tip(Activity_IdentityChoose.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * Fills the town spinner with the children of the given county. The parameter holds a county
     * id despite its name. The reply is used only if that county is still the one selected.
     */
    private void getTown(final int provinceid) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.regionName(Constant.token, provinceid).enqueue(new Callback<RegionName>() {
            @Override
            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                // Compared with countyid, which the county spinner updates before calling here, so
                // replies for older picks are dropped.
                if (provinceid != userData.countyid) {
                    return;
                }
                if (response.body() == null) {
                    Util.tip(Activity_IdentityChoose.this.getApplicationContext(), getString(R.string.error_nodata));
                } else {
                    if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_IdentityChoose.this)) {
                        return;
                    }
                    final RegionName body = response.body();
                    final List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                    // Same layout as in getCitys: prompt at index 0 and regions shifted up by one.
                    String citys[] = new String[regionList.size() + 1];
                    citys[0]="请选择所属街道/乡镇";


                    for (int i = 0; i < citys.length - 1; i++) {
                        citys[i + 1] = regionList.get(i).getRegionName();
                    }

                        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_IdentityChoose.this, android.R.layout.simple_spinner_item, citys);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mTown.setAdapter(arr_adapter);
                    // A new town list means no town is chosen yet; the listener sets the id and
                    // name again on a pick.
                    userData.townid = -1;
                        mTown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Log.e("市的长度1",i+"-----------------");
                                // Position 0 is the prompt and clears the town; any other position
                                // i takes regionList item i - 1.
                                if (i!=0) {

                                    userData.townid = regionList.get(i - 1).getId();
                                    userData.townname = regionList.get(i - 1).getRegionName();
                                }
                                else {

                                    userData.townid = -1;
                                    userData.townname =null;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                }
            }


            @Override
            public void onFailure(Call<RegionName> call, Throwable t) {
                Util.tip(Activity_IdentityChoose.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * Sends one registration request for the given fields. On success it closes this screen; on a
     * server refusal it shows the server's message; on transport failure it shows a network error
     * tip.
     */
    private void registUser(String phone, String username, String password, String vercode, int role, int level, String photoPath, int cityid, String cityname, int countyid, String countyname, int streetId, String streetName) {
        // Only the MD5 digest of the password goes into the request; the plain text is not sent.
        String Encode = MD5.Encode(password);
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Log.e("市id","-----------------市"+cityid);
        Log.e("市名字","--------------市"+cityname);
        Log.e("区id","---------------区"+countyid);
        Log.e("区名字","--------------区"+countyname);


        Log.e("乡镇id","==============="+streetId);
        Log.e("乡镇名称","==============="+streetName);
        // The literal 1 is sent as a fixed argument between the password digest and the role.
        request.registerUser(Constant.token, phone, username, Encode, 1, role, vercode, photoPath, level, cityid, cityname, countyid, countyname, streetId, streetName).enqueue(new Callback<RegisterUser>() {
            @Override
            public void onResponse(Call<RegisterUser> call, Response<RegisterUser> response) {

                if (response.body() == null) {
                    Util.tip(Activity_IdentityChoose.this.getApplicationContext(), getString(R.string.error_nodata));
                } else {
                    // As in the region requests, a true result ends handling without a further
                    // tip.
                    if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_IdentityChoose.this)) {
                        return;
                    }
                    RegisterUser registerUser = response.body();
                    // The boolean data field carries the result: true means registered; false
                    // means the server's errMsg is shown.
                    boolean data = registerUser.isData();
                    if (data) {
                        Util.tip(Activity_IdentityChoose.this, "注册成功");
                        turnToLogin();
                    } else {
                        // The empty-string concatenation turns a null errMsg into the text "null"
                        // instead of passing null to the tip.
                        Util.tip(Activity_IdentityChoose.this, "" + registerUser.getErrMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<RegisterUser> call, Throwable t) {
                Util.tip(Activity_IdentityChoose.this, getString(R.string.error_net));
            }
        });
    }

    /**
     * Closing this activity returns to whichever screen started it.
     */
    private void turnToLogin() {
        finish();
    }

    /**
     * Confirm dialog for roles 0 to 3: the positive button runs the same registUser call as the
     * region dialog's commit, and the negative button only closes.
     */
    private void showNomalDialog(Context context, String tip, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(tip);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads userData when the button is pressed, not when the dialog is built, so the
                // latest role is the one sent.
                registUser(userData.phone, userData.username, userData.passord, userData.vercode,userData.role,  userData.level, userData.photoPath, userData.cityid, userData.cityname, userData.countyid, userData.countyname,userData.townid,userData.townname);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Serves both as the form being submitted and as the item model for the role grid, where only
     * role is set.
     */
    public static class UserData {
        public String phone;
        public String username;
        /**
         * -1 until a grid item is tapped; 0 to 4 afterwards.
         */
        public int role = -1;
        public String idcard;
        public String passord;
        public String vercode;
        /**
         * Region ids use -1 for "not chosen"; the commit checks and the spinner prompt rows rely
         * on this value.
         */
        public int countyid = -1;
        public String countyname;
        public int cityid = -1;
        public String cityname;
        public String photoPath;
        /**
         * 0 to 3 once a radio button in the level dialog is checked; -1 before that, which the
         * commit check rejects.
         */
        public int level = -1;
        public int townid = -1;
        public String townname;

    }
}
