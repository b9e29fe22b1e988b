/*
 * List adapter for courseware rows, built from three lists owned by the caller: names, times and
 * one play flag per row. Each row shows its name, and its play flag switches both the icon and the
 * visibility of a play label. The row count comes from the name list, and the adapter keeps the
 * caller's references, so changes appear after notifyDataSetChanged.
 */
package com.za.xxza.main.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.za.xxza.R;

import java.util.List;

/**
 * 课件列表内容适配器
 */

public class CoursesListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> coursres_name_ls;
	private List<String> coursres_time_ls;
	/**
	 * One flag per row, indexed like the names; it must be at least as long as the name list or
	 * getView throws.
	 */
	private final List<Boolean> isplay;
	public CoursesListAdapter(Context context,List<String> coursres_name, List<String> coursres_time,List<Boolean> isplay)
	{
		this.mContext = context;
		this.coursres_name_ls = coursres_name;
		this.coursres_time_ls = coursres_time;
		this.isplay = isplay;
		mInflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return coursres_name_ls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return coursres_name_ls.get(position);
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
			// The row layout is inflated only when no recycled view is supplied; otherwise the
			// cached holder is taken from the tag.
			convertView = mInflater.inflate(R.layout.courses_list, parent,false);
			holder = new ViewHolder();
			holder.courses_name = (TextView)convertView.findViewById(R.id.courses_name);
			holder.img_play = (ImageView)convertView.findViewById(R.id.img_play);
			holder.txt_play = (TextView) convertView.findViewById(R.id.courses_play);
			convertView.setTag(holder);//绑定ViewHolder对象
		} else
		{
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}

		holder.courses_name.setText( coursres_name_ls.get(position));
		// Both branches set the icon and the label, because recycled rows may carry the other
		// state; INVISIBLE keeps the label's space, so the row layout does not shift.
		if (isplay.get(position)) {
			holder.img_play.setImageResource(R.mipmap.play_on);
			holder.txt_play.setVisibility(View.VISIBLE);
		}else{
			holder.img_play.setImageResource(R.mipmap.play_off);
			holder.txt_play.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	class ViewHolder 
	{
		TextView courses_name;
		ImageView img_play;
		TextView txt_play;
	}
}
