/*
 * Grid adapter that renders one course card per index from four parallel string lists owned by the
 * caller: image path, course name, hours and lecturer. It keeps the caller's list references, so
 * items the caller adds appear after notifyDataSetChanged. The row count comes from the image list
 * alone, so all four lists must be the same length.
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
import com.za.xxza.util.GlideTool;

import java.util.List;

/**
 * 分类详细内容适配器
 */

public class ClassificationDetailsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> imgList;
	private List<String> coursesNameList;
	private List<String> lecturersList;
	private List<String> schoolhoursList;
	/**
	 * The arguments come in the order image, name, hours, lecturers, which differs from the order
	 * of the field declarations.
	 */
	public ClassificationDetailsAdapter(Context context, List<String> img_list, List<String> coursesName, List<String> schoolhours, List<String> Lecturers)
	{
		this.mContext = context;
		this.imgList = img_list;
		this.coursesNameList = coursesName;
		this.schoolhoursList = schoolhours;
		this.lecturersList = Lecturers;
		mInflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A different list that is shorter than imgList would make getView throw for the extra
		// positions.
		return imgList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return imgList.get(position);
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
		// Child views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.item_classificationdetails_grid, parent,false);
			holder = new ViewHolder();
			holder.cd_img = (ImageView)convertView.findViewById(R.id.cd_img);
			holder.cd_imgname = (TextView)convertView.findViewById(R.id.cd_imgname);
			holder.cd_schoolhours = (TextView)convertView.findViewById(R.id.cd_schoolhours);
			holder.cd_name = (TextView)convertView.findViewById(R.id.cd_name);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}		
		GlideTool.displayQuadranglesImage(mContext,imgList.get(position),holder.cd_img);

		holder.cd_imgname.setText(coursesNameList.get(position));
		// Appends the hours unit to the numeric text, so "12" is shown as 12 followed by the unit.
		holder.cd_schoolhours.setText(schoolhoursList.get(position) + "学时");
		holder.cd_name.setText(lecturersList.get(position));
		return convertView;
	}
	class ViewHolder
	{
		ImageView cd_img;
		TextView cd_imgname;
		TextView cd_schoolhours;
		TextView cd_name;
	}
}
