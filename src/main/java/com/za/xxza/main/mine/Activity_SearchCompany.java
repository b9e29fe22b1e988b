/*
 * Searches training institutions, optionally narrowed to one prefecture-level city, and lists
 * their names as cards. onCreate fetches the cities for province id 15 into the spinner, and the
 * selected spinner position is tracked in cityid, where -1 means no city is chosen. The search
 * button reads the name field and calls the city-filtered or the unfiltered overload of
 * searchSchool depending on cityid. Both overloads pass the returned institution list to addView,
 * which replaces the previous results. Every request sends Constant.token and shows a tip on a
 * null body or a network failure.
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
import com.za.xxza.bean.RegionName;
import com.za.xxza.bean.TrainOrg;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//查询培训机构
public class Activity_SearchCompany extends Activity {

    private RelativeLayout mRelaTitle;
    private ImageView mImgBack;
    private LinearLayout mLinSearch;
    private Spinner mSpCity;
    private EditText mEtName;
    private LinearLayout mLinContent;
    private Button mBtSearch;

    /**
     * -1 marks the prompt entry; any other value is a region id taken from the most recently
     * fetched city list.
     */
    private int cityid = -1;//当前被选中的地级市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcomp);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
        // The spinner gets its adapter only when this asynchronous request responds, so until then
        // a search runs with cityid still -1.
        getCitys(mSpCity, 15);
    }

    //获取地级市信息
    private void getCitys(Spinner mSpCity, int provinceid) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.regionName(Constant.token, provinceid).enqueue(new Callback<RegionName>() {
            @Override
            public void onResponse(Call<RegionName> call, Response<RegionName> response) {
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                // Checked only after the null test because it reads the body's own code; when it
                // returns true, the handler stops without touching the spinner.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchCompany.this)) {
                    return;
                }
                RegionName body = response.body();
                List<RegionName.DataBean.RegionListBean> regionList = body.getData().getRegionList();
                // The array is one longer than the region list so position 0 can hold the prompt.
                // With three regions it has four entries, and spinner position i shows region i-1.
                String[] citys = new String[regionList.size() + 1];
                citys[0] = "请选择所在地级市";
                for (int i = 0; i < citys.length - 1; i++) {
                    citys[i + 1] = regionList.get(i).getRegionName();
                }
                ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(Activity_SearchCompany.this, android.R.layout.simple_spinner_item, citys);
                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpCity.setAdapter(arr_adapter);
                cityid = regionList.get(0).getId();//存地级市ID
                mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the prompt and maps back to -1; position 3, for example,
                        // stores the id of regionList.get(2).
                        if (i != 0) {
                            cityid = regionList.get(i - 1).getId();
                        } else {
                            cityid = -1;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onFailure(Call<RegionName> call, Throwable t) {
                // On failure no adapter or listener is installed, so cityid keeps its initial -1
                // and every search goes through the unfiltered overload.
                Util.tip(Activity_SearchCompany.this, getString(R.string.error_net));
            }
        });
    }

    private void initView() {
        mRelaTitle = findViewById(R.id.rela_title);
        mImgBack = findViewById(R.id.img_back);
        mLinSearch = findViewById(R.id.lin_search);
        mSpCity = findViewById(R.id.sp_city);
        mEtName = findViewById(R.id.et_name);
        mLinContent = findViewById(R.id.lin_content);
        mBtSearch = findViewById(R.id.bt_search);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mEtName.getText().toString();
                // The name is sent as typed, even when empty; which overload runs depends only on
                // cityid.
                if (cityid == -1) {
                    searchSchool(name);
                } else {
                    searchSchool(cityid, name);
                }
            }
        });
    }

    //选定地级市搜索
    private void searchSchool(int cityid, String name) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getTrainOrg(Constant.token, cityid, name).enqueue(new Callback<TrainOrg>() {
            @Override
            public void onResponse(Call<TrainOrg> call, Response<TrainOrg> response) {
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchCompany.this)) {
                    return;
                }
                TrainOrg body = response.body();
                // getData() and getExamAddress() are used without null checks; the list then
                // replaces whatever cards addView built for the previous search.
                List<TrainOrg.DataBean.ExamAddressBean> examAddress = body.getData().getExamAddress();
                addView(examAddress);
            }

            @Override
            public void onFailure(Call<TrainOrg> call, Throwable t) {
                Util.tip(Activity_SearchCompany.this, getString(R.string.error_net));
            }
        });
    }

    //所有地级市搜索
    private void searchSchool(String name) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // Differs from the city search only in calling getTrainOrg without a cityid; the response
        // handling is identical.
        request.getTrainOrg(Constant.token, name).enqueue(new Callback<TrainOrg>() {
            @Override
            public void onResponse(Call<TrainOrg> call, Response<TrainOrg> response) {
                if (response.body() == null) {
                    Util.tip(getApplicationContext(), getString(R.string.error_nodata));
                    return;
                }
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), Activity_SearchCompany.this)) {
                    return;
                }
                TrainOrg body = response.body();
                List<TrainOrg.DataBean.ExamAddressBean> examAddress = body.getData().getExamAddress();
                addView(examAddress);
            }

            @Override
            public void onFailure(Call<TrainOrg> call, Throwable t) {
                Util.tip(Activity_SearchCompany.this, getString(R.string.error_net));
            }
        });
    }

    private void addView(List<TrainOrg.DataBean.ExamAddressBean> examAddress) {
        // Old results are cleared first so that repeated searches do not stack cards; an empty
        // list leaves the area blank and shows a tip instead.
        mLinContent.removeAllViews();
        if (examAddress.size() == 0) {
            Util.tip(this, "所选地区没有培训机构");
        }
        for (int i = 0; i < examAddress.size(); i++) {
            TrainOrg.DataBean.ExamAddressBean addressBean = examAddress.get(i);
            // Each card is inflated with a null parent, which is why its layout params are set
            // explicitly before it is added.
            View view = LayoutInflater.from(this).inflate(R.layout.card_compsearch, null);
            TextView mTvName = view.findViewById(R.id.tv_name);
            mTvName.setText("机构名称：" + addressBean.getTrainName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels rather than dp, so the 30 px side margins and the 40 px
            // bottom gap look smaller on denser screens.
            params.setMargins(30, 0, 30, 40);
            view.setLayoutParams(params);
            mLinContent.addView(view);
        }
    }
}
