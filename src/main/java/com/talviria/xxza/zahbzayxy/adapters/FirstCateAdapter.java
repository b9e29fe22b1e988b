/*
 * Shows course categories as rows of an icon and a name, loading each icon through GlideTool.
 * Tapping a row's image area opens LearnCentralActivity with the category's id and name in the
 * extras, under the keys "id" and "name". The adapter only reads the list it is given and has no
 * selection or other state of its own.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.za.xxza.util.GlideTool;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.activities.LearnCentralActivity;
import com.talviria.xxza.zahbzayxy.beans.FirstCateBean;

import java.util.ArrayList;
import java.util.List;

//课程分类列表适配器
public class FirstCateAdapter extends RecyclerView.Adapter<FirstCateAdapter.FirstCateViewHodler> {
    /**
     * The empty initial list is replaced by the constructor argument; if that argument is null,
     * getItemCount reports zero rows.
     */
    private List<FirstCateBean.CateList> firstCateBeans = new ArrayList<>();
    private Context mContext;

    public FirstCateAdapter(Context context, List<FirstCateBean.CateList> cateLists) {
        this.mContext = context;
        this.firstCateBeans = cateLists;
    }

    @Override
    public FirstCateViewHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FirstCateViewHodler(LayoutInflater.from(mContext).inflate(R.layout.item_cate, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FirstCateViewHodler hodler, final int i) {
        String cateImg = firstCateBeans.get(i).getImgPath();
        BitmapFactory.decodeFile(cateImg);
        GlideTool.displayImage(mContext,cateImg, hodler.imageView);
        hodler.tv_name.setText(firstCateBeans.get(i).getCateName());
        hodler.ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LearnCentralActivity.class);
                Bundle bundle = new Bundle();
                // Uses the position captured at bind time, so the list must not change order
                // without the adapter being notified, or a tap could open another category.
                bundle.putInt("id", firstCateBeans.get(i).getId());
                bundle.putString("name", firstCateBeans.get(i).getCateName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return firstCateBeans != null ? firstCateBeans.size() : 0;
    }

    static class FirstCateViewHodler extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_name;
        private LinearLayout ll_img;

        public FirstCateViewHodler(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_img = itemView.findViewById(R.id.ll_img);
        }
    }
}
