/*
 * Lets the user look up exam locations by region and name, showing the results as cards. onCreate
 * fills the first spinner with a single entry and requests the city list. Picking a city requests
 * that city's counties for the second spinner. The spinner listeners write the shared cityid and
 * countyid fields, which the search button reads to choose one of three searchSchool requests.
 * Every successful search goes through addView, which replaces the card list.
 */
package com.za.xxza.main.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.ExamAddress;
import com.za.xxza.bean.RegionName;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_SearchSchool extends Activity {
    private RelativeLayout mRelaTitle;
    private ImageView mImgBack;
    private LinearLayout mLinSearch;
    private Spinner mSp01, mSpCity, mSpCounty;
    private EditText mEtName;
    private LinearLayout mLinContent;
    private Button mBtSearch;

    /**
     * Region ids from the server, chosen in the city and county spinners. A value of -1 means
     * nothing is selected, and the search button uses it to decide how many filters to send.
     */
    private int cityid=-1, countyid=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchschool);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        // initView must run first, because addFirstSp and getCitys use the spinner fields it
        // assigns.
        initView();
        addFirstSp();
        // Passing -1 makes getCitys load the top-level city list into mSpCity rather than a county
        // list.
        getCitys(mSpCity, mSpCounty, -1);
    }

    /**
     * Gives mSp01 an adapter with exactly one fixed entry, so this spinner offers no real choice
     * and no listener reads it.
     */
    private void addFirstSp() {
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_SearchSchool.this,
                android.R.layout.simple_spinner_item, new String[]{"全部"});
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSp01.setAdapter(arr_adapter);
    }

    private void initView() {
        mRelaTitle = findViewById(R.id.rela_title);
        mImgBack = findViewById(R.id.img_back);
        mLinSearch = findViewById(R.id.lin_search);
        mSp01 = findViewById(R.id.sp_01);
        mSpCity = findViewById(R.id.sp_city);
        mSpCounty = findViewById(R.id.sp_county);
        mEtName = findViewById(R.id.et_name);
        mLinContent = findViewById(R.id.lin_content);
        mBtSearch = findViewById(R.id.bt_search);

        mBtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mEtName.getText().toString();
                // Picks the narrowest search the selections allow. For example, cityid 5 with
                // countyid -1 calls searchSchool(5, name). The typed name is sent as is, even when
                // it is empty.
                if (cityid==-1){
                    searchSchool(name);
                }else {
                    if (countyid==-1){
                        searchSchool(cityid,name);
                    }else {
                        searchSchool(cityid,countyid,name);
                    }
                }
            }
        });

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }




    //加载地区
    private void getCitys(Spinner spCity, Spinner SpCounty, int provinceid) {
        // With the -1 sentinel, provinceid becomes the fixed id 15 and the result fills the city
        // spinner. Any other id is treated as a chosen city, and its sub-regions fill the county
        // spinner instead.
        boolean showCity=false;
        if (provinceid==-1){
            provinceid=15;
            showCity=true;
        }
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The anonymous callback can only capture effectively final locals, so the flag is copied
        // before enqueue.
        boolean finalShowCity = showCity;
        request.regionName(Constant.token,provinceid).enqueue(new Callback<RegionName>() {
            @Override
            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                // A missing body shows a tip and returns, leaving the target spinner's previous
                // adapter and listener in place.
                if (response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                // When Util_Retrofit.dataIsUnused reports true for the HTTP code and body code,
                // the response is dropped without touching either spinner.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchSchool.this)) {
                    return;
                }


                RegionName body = response.body();
                final List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                // The array has one slot more than regionList, because slot 0 holds a prompt.
                // Spinner position i therefore maps to regionList.get(i - 1). With 3 regions there
                // are 4 entries, and position 2 selects regionList index 1.
                String[] citys=new String[regionList.size()+1];
                if (finalShowCity){
                    citys[0]="请选择所在地级市";
                }else {
                    citys[0]="请选择所在区/县/县级市";
                }
                for (int i = 0; i < citys.length-1; i++) {
                    citys[i+1]=regionList.get(i).getRegionName();
                }
                if (finalShowCity){
                    ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_SearchSchool.this,
                            android.R.layout.simple_spinner_item, citys);
                    arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCity.setAdapter(arr_adapter);
                    spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // A real city stores its id and starts a county request, whose
                            // response replaces the county spinner's adapter and listener.
                            // Position 0 clears cityid and, if the county spinner has been filled,
                            // moves it back to its prompt entry.
                            if (i!=0){
                                cityid = regionList.get(i - 1).getId();
                                countyid=-1;
                                getCitys(spCity,SpCounty,cityid);
                            }else {
                                cityid=-1;
                                if (mSpCounty.getAdapter()!=null){
                                    mSpCounty.setSelection(0);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }else {
                    ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_SearchSchool.this,
                            android.R.layout.simple_spinner_item, citys);
                    arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    SpCounty.setAdapter(arr_adapter);
                    SpCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Uses the same offset-by-one mapping as the city spinner. The prompt
                            // entry at position 0 clears countyid, so the search falls back to the
                            // city-only filter.
                            if (i!=0){
                                countyid = regionList.get(i - 1).getId();
                            }else {
                                countyid=-1;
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
                // A network failure only shows a tip, and the spinners keep whatever they showed
                // before.
                Util.tip(Activity_SearchSchool.this,getString(R.string.error_net));
            }
        });
    }

    //搜索学校
    private void searchSchool(int cityid,int countyid,String name){
        // Sends the city, county and name filters. All three searchSchool overloads handle the
        // response the same way: a null body or a rejected code returns early without clearing
        // earlier results, and otherwise the list goes to addView.
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getExamAddress(Constant.token,cityid,countyid,name).enqueue(new Callback<ExamAddress>() {
            @Override
            public void onResponse(Call<ExamAddress> call, Response<ExamAddress> response) {
                if (response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchSchool.this)) {
                    return;
                }

                ExamAddress body = response.body();
                List<ExamAddress.DataBean.ExamAddressBean> examAddress = body.getData().getExamAddress();
                addView(examAddress);
            }

            @Override
            public void onFailure(Call<ExamAddress> call, Throwable t) {
                Util.tip(Activity_SearchSchool.this,getString(R.string.error_net));
            }
        });
    }

    /**
     * Sends the city and name filters only. The button uses this when a city is chosen but no
     * county is.
     */
    private void searchSchool(int cityid,String name){
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getExamAddress(Constant.token,cityid,name).enqueue(new Callback<ExamAddress>() {
            @Override
            public void onResponse(Call<ExamAddress> call, Response<ExamAddress> response) {
                if (response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchSchool.this)) {
                    return;
                }

                ExamAddress body = response.body();
                List<ExamAddress.DataBean.ExamAddressBean> examAddress = body.getData().getExamAddress();
                addView(examAddress);
            }

            @Override
            public void onFailure(Call<ExamAddress> call, Throwable t) {
                Util.tip(Activity_SearchSchool.this,getString(R.string.error_net));
            }
        });
    }

    /**
     * Sends only the name filter. The button uses this when no city is selected.
     */
    private void searchSchool(String name){
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getExamAddress(Constant.token,name).enqueue(new Callback<ExamAddress>() {
            @Override
            public void onResponse(Call<ExamAddress> call, Response<ExamAddress> response) {
                if (response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchSchool.this)) {
                    return;
                }

                ExamAddress body = response.body();
                List<ExamAddress.DataBean.ExamAddressBean> examAddress = body.getData().getExamAddress();
                addView(examAddress);
            }

            @Override
            public void onFailure(Call<ExamAddress> call, Throwable t) {
                Util.tip(Activity_SearchSchool.this,getString(R.string.error_net));
            }
        });
    }

    private void addView(List<ExamAddress.DataBean.ExamAddressBean> examAddress) {
        // Clearing first makes each search replace the previous cards instead of adding to them.
        mLinContent.removeAllViews();
        // An empty list shows a tip and leaves the area empty, because the loop below does not
        // run.
        if (examAddress.size()==0){
            Util.tip(Activity_SearchSchool.this,"所选地区没有考试点");
        }
        for (int i = 0; i < examAddress.size(); i++) {
            final ExamAddress.DataBean.ExamAddressBean addressBean = examAddress.get(i);
            // Inflating with a null root drops the card layout's own root layout params, so they
            // are set explicitly below.
            View view = LayoutInflater.from(Activity_SearchSchool.this).inflate(R.layout.card_compsearch, null);
            TextView mTvName = view.findViewById(R.id.tv_name);
            TextView mTvAddress = view.findViewById(R.id.tv_address);
            TextView mTvPhone = view.findViewById(R.id.tv_phone);
            mTvName.setText(addressBean.getExamName());
            mTvAddress.setText(addressBean.getAddress());
            mTvPhone.setText(addressBean.getPhone());

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these gaps do not scale with screen density.
            params.setMargins(30,0,30,40);
            view.setLayoutParams(params);
            mLinContent.addView(view);
        }
    }



}
