/*
 * List adapter for category names that highlights one selected row. The adapter holds the selected
 * index, which starts at 0. Callers change it through setSelectedPosition and must then call
 * notifyDataSetChanged for the rows to redraw. A selected row gets a white background and a
 * visible strip; every other row gets a light gray background with the strip removed.
 */
package com.za.xxza.main.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;

import java.util.List;

/**
 * 分类左边内容适配器
 */

public class ClassificationLeftAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> name_list;
	/**
	 * Index of the highlighted row; it is not checked against the list size, so an index outside
	 * the list highlights nothing.
	 */
	private int selectedPosition = 0;
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public ClassificationLeftAdapter(Context context,List<String> name_ls)
	{
		this.mContext = context;
		// Keeps the caller's list reference rather than a copy, so names added later appear after
		// notifyDataSetChanged.
		this.name_list = name_ls;
	}


	@Override
	public int getCount()
	{
		return name_list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return name_list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		
		if (convertView == null) 
		{
			// Inflates and looks up the row's views only when there is no recycled view; recycled
			// views return their cached holder from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classification_left_list, parent,false);
			holder = new ViewHolder();
			holder.classification_left_rl = (RelativeLayout) convertView.findViewById(R.id.classification_left_rl);
			holder.classification_left_name = (TextView)convertView.findViewById(R.id.classification_left_name);
			holder.classification_left_redStrip = (TextView) convertView.findViewById(R.id.classification_left_redStrip);
			convertView.setTag(holder);//绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}

		holder.classification_left_name.setText( name_list.get(position));

		// Both branches set the background and the strip visibility, because a recycled row may
		// still show the other state from its previous position.
		if (position == getSelectedPosition()) {
			holder.classification_left_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.classification_left_redStrip.setVisibility(View.VISIBLE);
		}else{
			holder.classification_left_rl.setBackgroundColor(mContext.getResources().getColor(R.color.lightGray));
			holder.classification_left_redStrip.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	class ViewHolder 
	{
		RelativeLayout classification_left_rl;
		TextView classification_left_name;
		TextView classification_left_redStrip;
	}
}
