/*
 * Adapts a history list to rows that show an optional cover image and a title, recycling row views
 * through a ViewHolder kept in each view's tag. The adapter holds the caller's list itself, so
 * edits to that list show only after the adapter is told the data changed.
 */
package com.za.xxza.main.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.NewsHistory;
import com.za.xxza.util.GlideTool;

import java.util.ArrayList;

/**
 * 学习记录列表适配器：有图显示封面，课程显示课程名，其余显示标题
 */
public class Adapter_History extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewsHistory.DataBean> mList;

    public Adapter_History(Context context, ArrayList<NewsHistory.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Throws if the list passed in was null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsHistory.DataBean bean = mList.get(position);
        String imagePath = bean.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            // Both branches set visibility because a recycled row may still carry the previous
            // item's state.
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            GlideTool.displayQuadranglesImage(mContext, imagePath, holder.img);
        }
        // E.g. a course entry with a non-empty courseName shows that name, while a news entry with
        // an empty or null courseName shows its title.
        holder.tv_title.setText(TextUtils.isEmpty(bean.getCourseName()) ? bean.getTitle() : bean.getCourseName());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv_title;
    }
}
