/*
 * Fills a list of right-side category items, each a name and a rounded image. Two parallel lists
 * give the data, and rows are recycled through a ViewHolder stored in the view's tag.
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
 * 分类右边内容适配器
 */

public class ClassificationRightAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Parallel to img_list: the entry at a position in each list describes the same item.
	 */
	private List<String> name_list;
	/**
	 * Must be at least as long as name_list, because getView reads img_list at every position
	 * counted from name_list.
	 */
	private List<String> img_list;

	public ClassificationRightAdapter(Context context, List<String> name_ls, List<String> img_ls)
	{
		this.mContext = context;
		this.name_list = name_ls;
		this.img_list = img_ls;
	}

	@Override
	public int getCount()
	{
		// The count comes from name_list alone, so img_list is never checked for length.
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
		// A new row is inflated only when there is none to reuse; its views are looked up once and
		// kept in the tag, so recycled rows skip findViewById.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classification_right_list, parent, false);
			holder = new ViewHolder();
			holder.classification_right_img = (ImageView) convertView.findViewById(R.id.classification_right_img);
			holder.classification_right_name = (TextView) convertView.findViewById(R.id.classification_right_name);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.classification_right_name.setText(name_list.get(position));
		// The image is drawn center-cropped with 5dp rounded corners through GlideTool.
		GlideTool.displayQuadranglesImage(mContext, img_list.get(position), holder.classification_right_img);
		return convertView;
	}

	class ViewHolder
	{
		ImageView classification_right_img;
		TextView classification_right_name;
	}
}
