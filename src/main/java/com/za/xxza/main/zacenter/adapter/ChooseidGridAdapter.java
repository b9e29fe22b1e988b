/*
 * Supplies a grid view with one cell per UserData entry, each showing a circular image and a text
 * label picked by the entry's role number. getCount and getItem treat a null list as empty.
 * getView reuses recycled cells through a ViewHolder kept in the view's tag, so the child views
 * are looked up only when a cell is first inflated.
 */
package com.za.xxza.main.zacenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.login_regist.Activity_IdentityChoose;
import com.za.xxza.util.GlideTool;

import java.util.ArrayList;

public class ChooseidGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Activity_IdentityChoose.UserData> mArrayList;

    public ChooseidGridAdapter(Context context, ArrayList<Activity_IdentityChoose.UserData> arrayList) {
        mContext = context;
        this.mArrayList = arrayList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid draws nothing instead of failing.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    /**
     * The position itself serves as the id, so an id stays tied to an entry only while the list
     * order is unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Activity_IdentityChoose.UserData mUserData = (Activity_IdentityChoose.UserData) getItem(position);
        ViewHolder viewHolder;
        // Only a fresh cell is inflated and searched for its children; a recycled cell already
        // carries its holder in its tag, set at the end of this branch.
        if (convertView == null) {
            LayoutInflater from = mInflater;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chooseid_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Roles 0 to 4 each get their own image and label. Any other value sets neither, so the
        // cell keeps whatever a recycled view showed before, or the layout defaults for a fresh
        // one.
        int ids = mUserData.role;
        switch (ids) {
            case 0:
                GlideTool.displayCircleImage(mContext,R.mipmap.chooseid_01, viewHolder.imageView);
                viewHolder.textView.setText("企业主要负责人");
                break;
            case 1:
                GlideTool.displayCircleImage(mContext,R.mipmap.chooseid_02, viewHolder.imageView);
                viewHolder.textView.setText("企业安全管理人员");
                break;
            case 2:
                GlideTool.displayCircleImage(mContext,R.mipmap.chooseid_03, viewHolder.imageView);
                viewHolder.textView.setText("特种作业人员");
                break;
            case 3:
                GlideTool.displayCircleImage(mContext,R.mipmap.chooseid_04, viewHolder.imageView);
                viewHolder.textView.setText("一般从业人员");
                break;
            case 4:
                GlideTool.displayCircleImage(mContext,R.mipmap.chooseid_05, viewHolder.imageView);
                viewHolder.textView.setText("政府监管人员");
                break;
        }
        return convertView;

    }

    /**
     * Caches the two child views of one cell so that rebinding a recycled cell skips the view
     * lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
