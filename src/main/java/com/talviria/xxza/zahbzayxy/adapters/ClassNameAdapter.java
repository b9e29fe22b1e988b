/*
 * Lists class names, one row per class, and puts the course list at the same index of courses into
 * each row's grid. Taps on a row's "more" view are passed to the registered listener with the row
 * position.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.AllClasses;

import java.util.List;

public class ClassNameAdapter extends BaseAdapter{

    private Context context;
    private List<String> classNameList;
    private List<List<AllClasses.DataBean.CoursesBean>> courses;

    private LayoutInflater mInflater;
    private onItemMoreCoursesListener mOnItemMoreCoursesListener;

    /**
     * This must be called before any "more" view is tapped, because the click handler calls the
     * listener without a null check.
     */
    public void setOnItemDeleteClickListener(onItemMoreCoursesListener mOnItemMoreCoursesListener) {
        this.mOnItemMoreCoursesListener = mOnItemMoreCoursesListener;
    }


    public ClassNameAdapter(Context context, List<String> classNameList, List<List<AllClasses.DataBean.CoursesBean>> courses) {
        this.context = context;
        this.classNameList = classNameList;
        this.courses = courses;
    }


    @Override
    public int getCount() {
        return classNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return classNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = mInflater.from(context).inflate(R.layout.item_class_name,parent,false);

        TextView courses_name = view.findViewById(R.id.courses_name);
        TextView more_courses = view.findViewById(R.id.more_courses);
        GridView more_courses_gv = view.findViewById(R.id.more_courses_gv);
        courses_name.setText(classNameList.get(position));

        more_courses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemMoreCoursesListener.onMoreCoursesClick(position);
            }
        });
        // Rows whose index is past the end of courses keep an empty grid instead of throwing.
        if(position < courses.size()){
            HomeGridAdapter homeGridAdapter = new HomeGridAdapter(context,courses.get(position));
            more_courses_gv.setAdapter(homeGridAdapter);
            homeGridAdapter.notifyDataSetChanged();
        }


        return view;

    }

    public interface onItemMoreCoursesListener {
        void onMoreCoursesClick(int position);
    }

}
