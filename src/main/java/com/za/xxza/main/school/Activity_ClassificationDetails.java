/*
 * Shows a paged grid of the courses in one category, whose name and id arrive as the "name" and
 * "id" intent extras. onCreate reads the extras, initView wires the back button, search button and
 * pull-to-refresh listener, and initData binds the adapter and starts an automatic refresh. Every
 * refresh or load-more calls initCourseDetailData, which fetches ten items for the current page.
 * On page 1 it replaces the contents of eight parallel lists, and on later pages it appends to
 * them. The adapter reads four of those lists directly, so the grid updates when they are filled
 * and notifyDataSetChanged is called; the other lists feed the item-click intent.
 */
package com.za.xxza.main.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.za.xxza.R;
import com.za.xxza.bean.CourseDetail;
import com.za.xxza.main.zacenter.Activity_Search;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类下所有课程详细
 */

public class Activity_ClassificationDetails extends AppCompatActivity {

    /**
     * Built in initData over the list instances below, so those lists must be changed in place and
     * never reassigned.
     */
    private ClassificationDetailsAdapter classificationDetailsAdapter;
    private String                       courseName;
    /**
     * Category id sent with every page request; it is 0 when the extra is absent.
     */
    private int                          detailId;
    private GridView                     classificationdetails_gridview;
    private SmartRefreshLayout           refresh;
    /**
     * Eight parallel lists in which index i of each describes the same course, so every append and
     * clear must touch all of them together or item clicks read mismatched values.
     */
    private final List<Integer>          idList            = new ArrayList<>();
    private final List<Integer>          countList         = new ArrayList<>();
    private final List<String>           descList          = new ArrayList<>();
    private final List<String>           imgList           = new ArrayList<>();
    private final List<String>           coursesNameList   = new ArrayList<>();
    private final List<String>           schoolhoursList   = new ArrayList<>();
    private final List<String>           lecturersList     = new ArrayList<>();
    /**
     * Holds the same image path as imgList and is sent as the "pic" extra on click.
     */
    private final List<String>           picList           = new ArrayList<>();
    /**
     * 1-based number of the page last requested; it is rolled back when a load-more fails or
     * returns nothing, so the next load-more retries that page.
     */
    private int                          page              = 1;
    private TextView                     classificationdetails_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__classification_details);

        StatusBarCompat.compat(this, getResources().getColor(R.color.red));


        Intent intent = getIntent();
        courseName = intent.getStringExtra("name");
        detailId = intent.getIntExtra("id",0);
        // initView must run first because initData uses the grid, title and refresh views that it
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener((v) -> finish());

        ImageView search = (ImageView) findViewById(R.id.classificationdetails_search);
        search.setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(),Activity_Search.class);
            startActivity(intent);
        });
        classificationdetails_gridview = (GridView) findViewById(R.id.classificationdetails_gridview);
        classificationdetails_name = (TextView) findViewById(R.id.classificationdetails_name);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        setRefreshListListener();
    }

    private void setRefreshListListener() {
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, and the callbacks decrement it again if that
                // page fails or is empty; for example, a failed page 3 leaves page at 2.
                page++;
                initCourseDetailData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response clear all lists before filling them instead of
                // appending.
                page = 1;
                initCourseDetailData();
            }
        });
    }

    private void initData() {
        classificationdetails_name.setText(courseName);
        classificationDetailsAdapter = new ClassificationDetailsAdapter(this, imgList, coursesNameList, schoolhoursList,lecturersList);
        classificationdetails_gridview.setAdapter(classificationDetailsAdapter);
        // The empty view is shown while the adapter's count is zero, such as before the first
        // response.
        classificationdetails_gridview.setEmptyView(findViewById(R.id.rl_empty_layout));
        // position indexes the parallel lists, which line up with the adapter's rows because every
        // list gets exactly one entry per course.
        classificationdetails_gridview.setOnItemClickListener((parent,view,position,id)->{
            // Implicit intent resolved by its action string; the extras carry the clicked course's
            // id, play count, description, image and name.
            Intent intent = new Intent(".zahbzayxy.activities.RecommendedCoursePlayActivity");
            intent.putExtra("courseid", idList.get(position));
            intent.putExtra("counts", countList.get(position));
            intent.putExtra("coursedesc", descList.get(position));
            intent.putExtra("pic",picList.get(position));
            intent.putExtra("name",coursesNameList.get(position));
            startActivity(intent);
        });
        // autoRefresh fires onRefresh, which performs the first page-1 load, so onCreate makes no
        // request directly.
        refresh.autoRefresh();
    }
    /**
     * Lets lambdas and callbacks pass this activity where an Activity is expected.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Requests page number page with a page size of 10 for detailId and the logged-in user's role.
     */
    private void initCourseDetailData(){
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The token is read from the "tokenDb" preferences only when the in-memory one is empty;
        // an absent stored value leaves it empty.
        if (TextUtils.isEmpty(Constant.token)){
            Constant.token = getSharedPreferences("tokenDb", Context.MODE_PRIVATE).getString("token", "");
        }
        request.courseCourseDetailList(Constant.token,detailId,page,10,Constant.loginUser.getRole())
                .enqueue(new Callback<CourseDetail>() {
                    @Override
                    public void onResponse(@NonNull Call<CourseDetail> call, @NonNull Response<CourseDetail> response) {
                        // Both finish calls run on every response, so whichever of the refresh
                        // header or load-more footer started this request stops, after a 1000 ms
                        // delay.
                        if (refresh != null) {
                            refresh.finishRefresh(1000);
                            refresh.finishLoadMore(1000);
                        }
                        if (!response.isSuccessful() || response.body() == null) {
                            // Page 1 is never decremented, while a failed load-more is rolled back
                            // so that it can be retried.
                            if (page > 1) {
                                page--;
                            }
                            Util.tip(getApplicationContext(),"请求失败");
                            return;
                        }
                        CourseDetail courseDetail = response.body();
                        // When this returns true the response is dropped without touching the
                        // lists or the page counter.
                        if (Util_Retrofit.dataIsUnused(response.code(),courseDetail.getCode(),getActivity())) {
                            return;
                        }

                        // Only the code "00000" counts as success; any other code shows the
                        // server's message and leaves the lists unchanged.
                        if (TextUtils.equals(courseDetail.getCode(),"00000")){
                            List<CourseDetail.DataBean.OpenCourseDtoListBean> list = courseDetail.getData().getOpenCourseDtoList();
                            // A null course list is treated as an empty page.
                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            if (page == 1) {
                                idList.clear();
                                countList.clear();
                                descList.clear();
                                imgList.clear();
                                coursesNameList.clear();
                                schoolhoursList.clear();
                                lecturersList.clear();
                                picList.clear();
                            } else {
                                // An empty later page means there is no more data; rolling page
                                // back keeps the next load-more asking for the same page.
                                if (list.isEmpty()) {
                                    page--;
                                }
                            }
                            for (int i=0;i<list.size();i++){
                                CourseDetail.DataBean.OpenCourseDtoListBean openCourseDtoListBean = list.get(i);
                                idList.add(openCourseDtoListBean.getId());
                                countList.add(openCourseDtoListBean.getPlayCounts());
                                descList.add(openCourseDtoListBean.getCourseDesc());
                                imgList.add(openCourseDtoListBean.getImagePath());
                                coursesNameList.add(openCourseDtoListBean.getCourseName());
                                // Hours are stored as text because the adapter appends a unit
                                // suffix.
                                schoolhoursList.add(openCourseDtoListBean.getTotalHours()+"");
                                // Only the first teacher's name is kept, and an empty teacher list
                                // adds an empty string so lecturersList stays the same length as
                                // the other lists.
                                lecturersList.add(openCourseDtoListBean.getTeachers().isEmpty() ? "" : openCourseDtoListBean.getTeachers().get(0).getTName());
                                picList.add(openCourseDtoListBean.getImagePath());
                            }
                            // Needed after both clearing and appending, because the adapter holds
                            // these list references but does not observe them.
                            classificationDetailsAdapter.notifyDataSetChanged();
                        }else {
                            Util.tip(getApplicationContext(),courseDetail.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CourseDetail> call, @NonNull Throwable t) {
                        if (refresh != null) {
                            refresh.finishRefresh(1000);
                            refresh.finishLoadMore(1000);
                        }
                        // Same rollback as for an unsuccessful response, so a failed load-more
                        // leaves page at the last page that loaded.
                        if (page > 1) {
                            page--;
                        }
                        Util.tip(getApplicationContext(),"请求失败");
                    }
                });

    }

}
