/*
 * Fills grid cells with courses for an AdapterView, reusing recycled cell views through a holder
 * kept in each view's tag. Each cell shows the course image with GlideTool's quadrangle display,
 * its name, hours and provider. Tapping a cell opens LessonThiredActivity with the course id as an
 * int extra.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.za.xxza.util.GlideTool;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.activities.LessonThiredActivity;
import com.talviria.xxza.zahbzayxy.beans.AllClasses;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
    private List<String> courses_img = new ArrayList<>();
    private List<String> courses_names = new ArrayList<>();
    private List<String> courses_hours = new ArrayList<>();
    private List<String> courses_lecturers = new ArrayList<>();
    private List<String> coursesId = new ArrayList<>();
    private List<AllClasses.DataBean.CoursesBean> courses;
    private Context mContext;
    private LayoutInflater mInflater;

    public HomeGridAdapter(Context context, List<AllClasses.DataBean.CoursesBean> courses) {
        this.mContext = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // The course list must not be null, since its size is read directly.
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a new cell is inflated; a recycled cell reuses the
        // holder stored in its tag.
        if (convertView == null) {
            // LayoutInflater.from is static, so the inflater is obtained from mContext regardless
            // of the field it is called through.
            convertView = mInflater.from(mContext).inflate(R.layout.item_classificationdetails_grid, parent, false);
            holder = new ViewHolder();
            holder.cd_img = (ImageView) convertView.findViewById(R.id.cd_img);
            holder.cd_imgname = (TextView) convertView.findViewById(R.id.cd_imgname);
            holder.cd_schoolhours = (TextView) convertView.findViewById(R.id.cd_schoolhours);
            holder.cd_name = (TextView) convertView.findViewById(R.id.cd_name);
            holder.courses_ll = (LinearLayout) convertView.findViewById(R.id.courses_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideTool.displayQuadranglesImage(mContext, courses.get(position).getCourseImagePath(), holder.cd_img);
        holder.cd_imgname.setText(courses.get(position).getCourseName());//课程名称
        holder.cd_schoolhours.setText(courses.get(position).getCourseHours() + "学时");
        holder.cd_name.setText(courses.get(position).getProviderName());
        holder.courses_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LessonThiredActivity.class);
                Bundle bundle = new Bundle();
                // The id is turned into a string and parsed back, e.g. 37 becomes "37" and then
                // 37; a value outside the int range would throw NumberFormatException on tap.
                bundle.putInt("courseId", Integer.parseInt(courses.get(position).getId() + ""));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches a cell's child views so that rebinding does not repeat the findViewById lookups.
     */
    class ViewHolder {
        ImageView cd_img;
        TextView cd_imgname;
        TextView cd_schoolhours;
        TextView cd_name;
        LinearLayout courses_ll;
    }
}
