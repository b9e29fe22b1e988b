/*
 * Feeds a grid of picked image paths followed by one "add" cell, up to five cells in total. Every
 * image cell shows a remove button. Tapping it deletes that path from the list the caller passed
 * in and redraws the grid.
 */
package com.za.xxza.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.za.xxza.R;
import com.za.xxza.util.GlideTool;

import java.util.List;

public class FeedbbackAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<String> imgList;

	public FeedbbackAdapter(Context context, List<String> list) {
	    this.context = context;
		this.imgList = list;
		this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	/**
	 * Counts one cell per image plus the add cell, but drops the add cell when the total would
	 * pass five. With 4 images there are 5 cells. With 5 images the total would be 6, so it
	 * returns 5 cells and no add cell. A null list gives only the add cell.
	 */
	public int getCount() {
		int imgCount = 1;
		if (this.imgList != null) {
			imgCount += this.imgList.size();
		}
		if (imgCount > 5) {
			return this.imgList.size();
		}
		return imgCount;
	}

	public Object getItem(int position) {
		return this.imgList.get(position);
	}

	public long getItemId(int id) {
		return (long) id;
	}

	/**
	 * These hold the views of the cell inflated last. Every getView call overwrites them, and they
	 * are only read inside that call.
	 */
	private ImageView iv_image;
	private ImageView cancels_img;

	/**
	 * Inflates a new cell on every call. Positions below the list size show their image, and the
	 * position just past the end is the add cell.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_published_grida, parent, false);
        iv_image = (ImageView) v.findViewById(R.id.iv_image);
        cancels_img = (ImageView) v.findViewById(R.id.cancels_img);

		if (this.imgList != null && position < this.imgList.size()) {
            GlideTool.displayImage(context, imgList.get(position), iv_image);
            cancels_img.setVisibility(View.VISIBLE);
		} else {
			iv_image.setImageResource(R.mipmap.image_add);
            cancels_img.setVisibility(View.GONE);
		}

        // The listener is attached to the add cell too, but its button is GONE there. Removing an
        // entry changes the caller's list, and notifyDataSetChanged recounts, so the add cell
        // comes back once fewer than five images remain.
        cancels_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgList.remove(position);
                notifyDataSetChanged();
            }
        });

		return v;
	}
}
