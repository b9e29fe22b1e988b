/*
 * Runs a search screen: the button sends the typed text and the spinner's category to the server
 * through Retrofit, saves the text as a history row in a local SQLite table, and fills two panes
 * from the reply. Course and news cards are inflated into the linear content pane, courses first.
 * Small videos go to an embedded MicroVideoFragment, which also receives the nested scroll view's
 * scroll events. Past searches are read once at creation, de-duplicated newest first, and shown as
 * tags that copy their text into the input field.
 */
package com.za.xxza.main.zacenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.Search;
import com.za.xxza.bean.SmallVideo;
import com.za.xxza.main.test.PracticeDBHelper;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideLoadUtils;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Search extends AppCompatActivity{

    private ImageView mImgBack;
    private TextView mTvDelete;
    private Button mBtSearch;
    private Spinner mSp;
    private FrameLayout lin_video;
    private EditText mEtName;
    private LinearLayout mLinContent,lin_tags;
    private SQLiteDatabase db;
    private String chooseitem;
    /**
     * Created and attached in initView, which onCreate runs, so onPause and addAqkt can rely on it
     * being set.
     */
    private MicroVideoFragment mMicroVideoFragment;
    /**
     * Spinner entries; position 0 is "全部", which maps chooseId to -1.
     */
    private String[] strs = {"全部","课程"};
    /**
     * Category sent with every search; starts at -1 to match the spinner's first entry before any
     * selection arrives.
     */
    private int chooseId = -1;
    /**
     * Nothing in this class changes these, so every search requests page 1 with 20 items.
     */
    private int page =1,pagesize =20;
    private PracticeDBHelper helper = new PracticeDBHelper(this);
    /**
     * History names in newest-first order with no duplicates or empty strings, filled by
     * queryData.
     */
    private List<String> searchHistoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        // initView must run before addData, because addData uses mSp and lin_tags, which are
        // looked up there.
        initView();
        addData();
    }
    @Override
    protected void onPause() {
        // Stops playback in the fragment before the activity leaves the foreground.
        mMicroVideoFragment.pauseAllPlayer();
        super.onPause();
    }
    private void initView() {
        mImgBack      = findViewById(R.id.img_back);
        mTvDelete     = findViewById(R.id.img_delete);
        mSp           = findViewById(R.id.sp_city);
        mEtName       = findViewById(R.id.et_name);
        mLinContent   = findViewById(R.id.lin_content);
        lin_video     = findViewById(R.id.lin_video);
        mMicroVideoFragment     = MicroVideoFragment.newInstance(3,-1);
        // The fragment lives inside lin_video, the same container the search button later makes
        // visible.
        getSupportFragmentManager().beginTransaction().add(R.id.lin_video,mMicroVideoFragment).commitAllowingStateLoss();
        NestedScrollView scrollView = findViewById(R.id.nested_scroll_view);
        // Registering the fragment as the listener lets it react to scrolling of the outer nested
        // scroll view.
        scrollView.setOnScrollChangeListener(mMicroVideoFragment);
        mBtSearch     = findViewById(R.id.bt_search);
        lin_tags      = findViewById(R.id.lin_tags);
        mEtName.setHint("请输入搜索内容");
        mTvDelete.setOnClickListener(v -> {
            // deleteData only empties the table, so the tag views are removed here;
            // searchHistoryList keeps its entries in memory.
            deleteData();
            lin_tags.removeAllViews();
        });
        mImgBack.setOnClickListener(v -> finish());
        mBtSearch.setOnClickListener(v -> {
            // Stays disabled until onResponse or onFailure re-enables it, so a second tap cannot
            // start overlapping requests.
            mBtSearch.setEnabled(false);
            String text =mEtName.getText().toString();
            mLinContent.setVisibility(View.VISIBLE);
            lin_video.setVisibility(View.VISIBLE);
            search(text,page,pagesize);
            // Saved right after the request is queued, whatever its outcome and even when empty;
            // queryData filters empty names when listing.
            insertData(text);
        });
        // "全部" searches everything (-1), any other choice restricts to courses (0)
        mSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chooseitem = strs[position];
                if (chooseitem.equals("全部")){
                    chooseId = -1;
                }else{
                    chooseId = 0;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                chooseitem = strs[0];
                if (chooseitem.equals("全部")){
                    chooseId = -1;
                }else{
                    chooseId = 0;
                }
            }
        });
    }

    private void search(String text,int page,int pageSize ) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.search(Constant.token,chooseId,text,page,pageSize).enqueue(new Callback<Search>() {
            @Override
            public void onResponse(@NonNull Call<Search> call, @NonNull Response<Search> response) {
                // Re-enabling first means every early return below still leaves the button usable.
                mBtSearch.setEnabled(true);
                Search result = response.body();
                if (result == null) {
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                // When this returns true the reply is not displayed; how the codes are judged is
                // decided inside Util_Retrofit.
                if (Util_Retrofit.dataIsUnused(response.code(), result.getCode(), Activity_Search.this))
                    return;
                Search.DataBean data =result.getData();
                if (data == null){
                    Util.tip(Activity_Search.this,"暂无数据");
                    return;
                }
                List<Search.DataBean.NewsListForSearchBean> newsListForSearch =  data.getNewsListForSearch();
                List<Search.DataBean.CourseListBean> courseList =  data.getCourseList();
                List<SmallVideo.DataBean> smallList =  data.getSmallList();
                int size = 0;
                // Cards from the previous search are cleared first, so the pane shows courses,
                // then news, from this reply only.
                mLinContent.removeAllViews();
                if (courseList != null&&courseList.size()>0){
                    size += courseList.size();
                    addTjkc(mLinContent,courseList);
                }
                if (newsListForSearch != null&&newsListForSearch.size()>0){
                    size += newsListForSearch.size();
                    addAqzx(mLinContent,newsListForSearch);
                }
                if (smallList !=null && smallList.size()>0){
                    size += smallList.size();
                    addAqkt(lin_video,smallList);
                }else{
                    // An empty list still goes to the fragment so videos from an earlier search
                    // are replaced rather than left showing.
                    addAqkt(lin_video,new ArrayList<SmallVideo.DataBean>());
                }
                // size sums the three lists; for example 2 courses, 0 news and 3 videos give 5, so
                // no tip is shown.
                if (size ==0){
                    Util.tip(Activity_Search.this,"暂无数据");
                }
            }
            @Override
            public void onFailure(@NonNull Call<Search> call, @NonNull Throwable t) {
                Util.tip(Activity_Search.this,"网络连接失败");
                mBtSearch.setEnabled(true);
            }
        });
    }

    /**
     * The videos are shown by the fragment inside lin_video, through its replaceData.
     */
    private void addAqkt(FrameLayout mLinContent, List<SmallVideo.DataBean> newsListForSearch) {
        mMicroVideoFragment.replaceData(newsListForSearch);
    }

    /**
     * Builds one clickable card per news item, choosing a text-only layout when coverPath is null
     * and an image layout otherwise; both open Activity_NewsRead with the item's content and id.
     */
    private void addAqzx(LinearLayout mLinContent, List<Search.DataBean.NewsListForSearchBean> newsListForSearch) {
        int size = newsListForSearch.size();
        for (int i = 0; i < size; i++) {
            Search.DataBean.NewsListForSearchBean newsListForSearchBean = newsListForSearch.get(i);
            if (newsListForSearchBean.getCoverPath() ==null){
                View view1 =  LayoutInflater.from(this).inflate(R.layout.card_aqzx,null);
                RelativeLayout.LayoutParams LayoutParams1 = new  RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 10 above and below each card.
                LayoutParams1.setMargins(0,10,0,10);
                view1.setLayoutParams(LayoutParams1);
                view1.setOnClickListener(v -> {
                    Intent intent = new Intent(Activity_Search.this, Activity_NewsRead.class);
                    intent.putExtra("content",newsListForSearchBean.getContent());
                    intent.putExtra("id",newsListForSearchBean.getId());
                    intent.putExtra("title","安全资讯");
                    startActivity(intent);
                });
                TextView mTvTitle = view1.findViewById(R.id.tv_title);
                TextView mTvAddress = view1.findViewById(R.id.tv_address);
                mTvTitle.setText(newsListForSearchBean.getTitle());
                // Only the text-only card prefixes the source with "来源:"; the image card shows the
                // bare source.
                mTvAddress.setText("来源:"+newsListForSearchBean.getSource());
                mLinContent.addView(view1);
            }else{
                View view =  LayoutInflater.from(this).inflate(R.layout.card_aqzx_tj,null);
                RelativeLayout.LayoutParams LayoutParams1 = new  RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutParams1.setMargins(0,10,0,10);
                view.setLayoutParams(LayoutParams1);
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(Activity_Search.this, Activity_NewsRead.class);
                    intent.putExtra("content",newsListForSearchBean.getContent());
                    intent.putExtra("id",newsListForSearchBean.getId());
                    intent.putExtra("title","安全资讯");
                    startActivity(intent);
                });
                ImageView mImg = view.findViewById(R.id.img);
                TextView mTvTitle = view.findViewById(R.id.tv_title);
                TextView mTvAddress = view.findViewById(R.id.tv_address);
                // Concatenating with "" hands the loader a String form of the cover path.
                GlideLoadUtils.getInstance().glideLoad(this,""+newsListForSearchBean.getCoverPath(),mImg,1);
                mTvTitle.setText(newsListForSearchBean.getTitle());
                mTvAddress.setText(newsListForSearchBean.getSource());
                mLinContent.addView(view);
            }
        }
    }

    /**
     * Inflates one course card per entry, showing image, name, play count and duration, with a
     * study button that starts the course player.
     */
    private void addTjkc(LinearLayout mLinContent, List<Search.DataBean.CourseListBean> courseList) {
        int size = courseList.size();
        for (int i = 0; i < size; i++) {
            Search.DataBean.CourseListBean courseListBean =courseList.get(i);
            View view =  LayoutInflater.from(this).inflate(R.layout.card_tjkc,null);
            RelativeLayout.LayoutParams LayoutParams1 = new  RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutParams1.setMargins(0,10,0,10);
            view.setLayoutParams(LayoutParams1);
            ImageView imgCourses = view.findViewById(R.id.img);
            TextView mTvTitle = view.findViewById(R.id.tv_title);
            TextView mTvWatchtimes = view.findViewById(R.id.tv_watchtimes);
            TextView mTvAddress = view.findViewById(R.id.tv_address);
            Button mBtStudy = view.findViewById(R.id.bt_study);
            GlideLoadUtils.getInstance().glideLoad(this,courseListBean.getImgPath(),imgCourses,1);
            mTvTitle.setText(courseListBean.getCourseName());
            mTvWatchtimes.setText(courseListBean.getPlayCounts()+" 人  已观看");
            // The total time is divided by 60 before " min" is appended; with an integer getter,
            // 150 shows as "2 min".
            mTvAddress.setText(courseListBean.getVideoTotalTime()/60+" min");
            mBtStudy.setOnClickListener(v -> {
                // The target activity is found by matching this action name, and receives the
                // course's id, play count, description, image and name as extras.
                Intent intent = new Intent(".zahbzayxy.activities.RecommendedCoursePlayActivity");
                intent.putExtra("courseid",courseListBean.getId());
                intent.putExtra("counts",courseListBean.getPlayCounts());
                intent.putExtra("coursedesc",courseListBean.getCourseDesc());
                intent.putExtra("pic",courseListBean.getImgPath());
                intent.putExtra("name",courseListBean.getCourseName());
                startActivity(intent);
            });
            mLinContent.addView(view);
        }
    }


    private void addData(){
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, strs);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSp.setAdapter(arr_adapter);
        // An empty filter makes the LIKE pattern "%%", which matches every non-null name.
        queryData("");
    }
    private void insertData(String tempName) {
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        db.close();
    }
    private void queryData(String tempName) {
        // Ordering by descending id lists the most recent searches first.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + tempName + "%"});
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            // Skipping names already present keeps only the newest occurrence; rows a(1), b(2),
            // a(3) yield [a, b].
            if (name.equals("")||searchHistoryList.contains(name)){
            }else{
                searchHistoryList.add(name);
            }
        }
        cursor.close();
        // queryData is only called from addData, so searches made on this screen appear as tags
        // the next time it is created.
        ScrollViewLayout(this,searchHistoryList,lin_tags);
    }

    private boolean hasData(String tempName){
        // Reports whether any row has exactly this name, by whether the cursor yields a first row.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        return cursor.moveToNext();
    }

    private void deleteData() {
        db = helper.getWritableDatabase();
        // Removes every history row in one statement.
        db.execSQL("delete from records");
        db.close();
    }

    public void ScrollViewLayout(Context context, List<String> list, LinearLayout lay_gallery) {
        // Clearing first keeps repeated calls from stacking duplicate tags.
        lay_gallery.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Inflating against the parent gives the tag proper layout params without
                // attaching it; it is added explicitly below.
                View view = mInflater.inflate(R.layout.item_grid_search_tag, lay_gallery, false);
                TextView tv_search_tag_name = view.findViewById(R.id.tv_search_tag_name);
                tv_search_tag_name.setText(list.get(i));
                // A tap only fills the input and shows the panes; the search runs when the button
                // is pressed.
                tv_search_tag_name.setOnClickListener(v -> {
                    mLinContent.setVisibility(View.VISIBLE);
                    lin_video.setVisibility(View.VISIBLE);
                    mEtName.setText(tv_search_tag_name.getText().toString());
                });
                lay_gallery.addView(view); }}
    }
}
