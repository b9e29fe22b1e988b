/*
 * Shows the names of second-level news categories in a grid, one text view per entry of the given
 * list, reusing views handed back by the grid.
 */
package com.za.xxza.main.zacenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.NewsCateListAll;

import java.util.ArrayList;

/**
 * 资讯二级分类网格适配器
 */
public class ZAGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewsCateListAll.DataBean.BNavigationCateListBean> mList;

    public ZAGridAdapter(Context context, ArrayList<NewsCateListAll.DataBean.BNavigationCateListBean> list) {
        this.mContext = context;
        // The list is kept by reference, so changes to it show up only after the grid is told to
        // refresh.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is handed back for reuse; a reused view just gets its
        // text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_za_grid, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getCateName());
        // The cast above needs the root of item_za_grid to be a TextView; any other root would
        // fail here with a ClassCastException.
        return convertView;
    }
}
