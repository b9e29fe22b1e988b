/*
 * Shows the news-history list with type 2. A tap starts the activity for the implicit action
 * ".zahbzayxy.activities.RecommendedCoursePlayActivity" and passes the row's course id, play
 * count, description, name, image path and secondId as extras.
 */
package com.za.xxza.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

public class SecuritySchoolFragment extends SecurityConsultingFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so it replaces the parent's 1 before onCreateView starts the
        // first load.
        mType = 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转课程播放页播放视频
        Intent muIntent = new Intent(".zahbzayxy.activities.RecommendedCoursePlayActivity");
        Bundle bundle = new Bundle();
        muIntent.putExtra("courseid", newsList.get(position).getVideoId());
        muIntent.putExtra("counts", newsList.get(position).getPlayCounts());
        muIntent.putExtra("coursedesc", newsList.get(position).getCourseDesc());
        muIntent.putExtra("name", newsList.get(position).getCourseName());
        muIntent.putExtra("pic", newsList.get(position).getImagePath());
        muIntent.putExtra("secondId", newsList.get(position).getSecondId());
        muIntent.putExtras(bundle);
        startActivity(muIntent);
    }
}
