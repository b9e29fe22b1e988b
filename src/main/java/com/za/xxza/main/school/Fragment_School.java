/*
 * Two-pane category browser in which the left list shows categories and the right list shows the
 * subcategories of the selected one. onCreateView looks up the views, binds both adapters to this
 * fragment's lists, and then initLeftData fetches the categories and loads the subcategories of
 * the first one. Clicking a left row reloads the right pane for that category's id and moves the
 * highlight. Clicking a right row opens Activity_ClassificationDetails with that subcategory's
 * name and id. The id lists run parallel to the displayed name lists and only map a clicked
 * position to an id.
 */
package com.za.xxza.main.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.za.xxza.R;
import com.za.xxza.bean.CourseLeftName;
import com.za.xxza.bean.CourseRightName;
import com.za.xxza.main.zacenter.Activity_Search;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_School extends Fragment
{

	private ListView                classification_left_list,classification_right_list;
	private ImageView               mImgSearch;
	/**
	 * Names shown by the left adapter; left_nameId_list holds the id at the same index.
	 */
	private List<String>            left_name_list    = new ArrayList<>();
	private List<Integer>           left_nameId_list  = new ArrayList<>();
	/**
	 * Image paths and names given to the right adapter; right_nameId_list holds the matching ids.
	 */
	private List<String>            right_img_list    = new ArrayList<>();
	private List<String>            right_name_list   = new ArrayList<>();
	private List<Integer>           right_nameId_list = new ArrayList<>();
	private ClassificationLeftAdapter classificationLeftAdapter;
	private ClassificationRightAdapter classificationRightAdapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frag_school, container, false);
		initView(view);
		// Must run before initLeftData, which calls notifyDataSetChanged on the adapters created
		// here.
		initData();
		initLeftData();
		return view;
	}



    private void initView(View view) {
		classification_left_list = (ListView) view.findViewById(R.id.classification_left_list);
		classification_left_list.setDivider(null);
		classification_right_list = (ListView) view.findViewById(R.id.classification_right_list);
		classification_right_list.setDivider(null);
		mImgSearch = (ImageView) view.findViewById(R.id.img_search);
		mImgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Activity_Search.class);
                startActivity(intent);
			}
		});
    }



	public void initData(){

		classificationLeftAdapter = new ClassificationLeftAdapter(getActivity(), left_name_list);
		classification_left_list.setAdapter(classificationLeftAdapter);

		classificationRightAdapter = new ClassificationRightAdapter(getActivity(), right_name_list, right_img_list);
		classification_right_list.setAdapter(classificationRightAdapter);
	}

	/**
	 * Clears all five lists and notifies both adapters before the request, so a repeated call
	 * starts from empty panes.
	 */
	public void initLeftData() {
		left_name_list.clear();
		left_nameId_list.clear();
		right_img_list.clear();
		right_name_list.clear();
		right_nameId_list.clear();
		classificationLeftAdapter.notifyDataSetChanged();
		classificationRightAdapter.notifyDataSetChanged();
		Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
		request.courseLeftList(Constant.token, 0).enqueue(new Callback<CourseLeftName>() {
			@Override
			public void onResponse(Call<CourseLeftName> call, Response<CourseLeftName> response) {
				// A missing body shows a no-data tip and leaves both panes empty.
				if (response.body() == null){
					Util.tip(getActivity(), getString(R.string.error_nodata));
					return;
				}
				// When this returns true the response is dropped and the panes stay empty.
				if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(),getActivity())) {
					return;
                }
				CourseLeftName courseLeftName = response.body();
				// An empty category list returns early, so no right-pane request is made.
				if (courseLeftName.getData().getCourseCate().size() == 0) {
					return;
				}
				for (int i = 0; i < courseLeftName.getData().getCourseCate().size(); i++) {
					left_name_list.add(courseLeftName.getData().getCourseCate().get(i).getCateName());
					left_nameId_list.add(courseLeftName.getData().getCourseCate().get(i).getId());
				}

				classificationLeftAdapter.notifyDataSetChanged();
				// Loads the first category's subcategories, matching the adapter's initial
				// selected position of 0.
				initRightData(left_nameId_list.get(0));
				classification_left_list.performClick();
			}

			@Override
			public void onFailure(Call<CourseLeftName> call, Throwable t) {
				Toast.makeText(getActivity().getApplicationContext(),"无网络",Toast.LENGTH_SHORT).show();
			}
		});
		// Clicks can only arrive once rows exist, which happens only after the response has filled
		// left_nameId_list.
		classification_left_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes left_nameId_list, which was filled in step with left_name_list.
				initRightData(left_nameId_list.get(position));
				classificationLeftAdapter.setSelectedPosition(position);
				classificationLeftAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fetches the subcategories of the given category id and replaces the right pane's contents;
	 * each call also sets the right list's click listener again.
	 */
	public void initRightData(int id){
		Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
		request.courseRightList(Constant.token,id).enqueue(new Callback<CourseRightName>() {
			@Override
			public void onResponse(Call<CourseRightName> call, Response<CourseRightName> response) {
				if (response.body() == null){
					Util.tip(getActivity(), getString(R.string.error_nodata));
					return;
				}
				if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(),getActivity())) {
                    return;
                }
                CourseRightName courseRightName = response.body();
				// The lists are cleared only after a usable response arrives, so a failed request
				// leaves the previous subcategories on screen.
				right_img_list.clear();
				right_name_list.clear();
				right_nameId_list.clear();
                for (int y = 0;y<courseRightName.getData().getCourseCate().size();y++){
                    right_img_list.add(courseRightName.getData().getCourseCate().get(y).getImagePath());
                    right_name_list.add(courseRightName.getData().getCourseCate().get(y).getCateName());
                    right_nameId_list.add(courseRightName.getData().getCourseCate().get(y).getId());
                }
                classificationRightAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(@NonNull Call<CourseRightName> call, @NonNull Throwable t) {
				Toast.makeText(getContext(),"无网络",Toast.LENGTH_SHORT).show();
			}
		});
		classification_right_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends the two extras the details screen reads: "name" for its title and "id" for
				// its course request.
				Intent intent = new Intent(getActivity(),Activity_ClassificationDetails.class);
				intent.putExtra("name",right_name_list.get(position));
				intent.putExtra("id",right_nameId_list.get(position));
				startActivity(intent);
			}
		});
	}
}
