/*
 * Binds course entries into RecyclerView rows showing an image, name, price, class hours, provider
 * and a corner tag for courses flagged for safety insurance. Tapping the row body opens
 * LessonThiredActivity with the course id as an int extra, while tapping the checkbox passes
 * price, insurance flag and course id to the registered onCheckBoxListener. Which row appears
 * checked comes only from selectorPos, set from outside through setSelectorPos. Whether prices are
 * shown is decided once by the isPay flag given at construction and applies to every row alike.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.activities.LessonThiredActivity;
import com.talviria.xxza.zahbzayxy.beans.CourseSelBean;

import java.util.List;

public class CourseSelAdapter extends RecyclerView.Adapter<CourseSelAdapter.CoureseSelViewHodler> {
    private Context mContext;
    private onCheckBoxListener mCheckboxListener;
    /**
     * -1 matches no adapter position, so no row shows a checked box until setSelectorPos is
     * called.
     */
    private int selectorPos = -1;
    private List<CourseSelBean.CourseData.CourseListBean> coureseSelBeanList;
    int id;
    private int mIsPay;//0为没有购买，1代表购买

    /*
     * 当item被选中时，会在选中的地方添加一个checkbox为勾选状态
     * */
    public void setSelectorPos(int pos) {
        // Only stores the position and does not notify the adapter, so the new checked state
        // appears on rows bound after this call.
        selectorPos = pos;
    }



    /**
     * The list is kept as given, not copied, so changes made to it elsewhere show up once the
     * adapter is notified.
     */
    public CourseSelAdapter(Context context, List<CourseSelBean.CourseData.CourseListBean> coureseSelBeanList, int id,int isPay) {
        this.mContext = context;
        this.coureseSelBeanList = coureseSelBeanList;
        this.id = id;
        this.mIsPay = isPay;
    }

    /**
     * Must be set before any row's checkbox can be tapped, because the checkbox handler calls it
     * without checking for null.
     */
    public void setOncheckListener(CourseSelAdapter.onCheckBoxListener checkboxListener) {
        this.mCheckboxListener = checkboxListener;
    }

    @Override
    public CoureseSelViewHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CoureseSelViewHodler(LayoutInflater.from(mContext).inflate(R.layout.item_course_sel, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final CoureseSelViewHodler hodler, final int i) {
        String imagePath = coureseSelBeanList.get(i).getImagePath();
        // With a null or empty path, any Glide request still tied to this recycled ImageView is
        // cleared before the app icon is set, so a late load started for an earlier row cannot
        // overwrite the icon.
        if (!TextUtils.isEmpty(imagePath)) {
            RequestBuilder<Drawable> apply = Glide.with(mContext).load(imagePath);
            // Rounds the corners with a radius of 6 px and falls back to the app icon if the load
            // fails.
            apply.apply(new RequestOptions().bitmapTransform(new RoundedCorners(6)).error(R.mipmap.icon_app))
                    .into(hodler.imageView);
        } else {
            Glide.with(mContext).clear(hodler.imageView);
            hodler.imageView.setImageResource(R.mipmap.icon_app);
        }
        hodler.tv_title.setText(coureseSelBeanList.get(i).getCourseName());
        // The price text is shown as it comes from the bean, prefixed with the yuan sign, e.g.
        // "199" becomes "￥199".
        hodler.tv_amount.setText("￥" + coureseSelBeanList.get(i).getCoursePrice());
        //已购买时不显示价钱
        if(mIsPay==1){
            // INVISIBLE keeps the price's space in the layout so bought and unbought rows keep the
            // same shape; any mIsPay other than 1 shows the price.
            hodler.tv_amount.setVisibility(View.INVISIBLE);
        }else{
            hodler.tv_amount.setVisibility(View.VISIBLE);
        }
        hodler.tv_course_time.setText(coureseSelBeanList.get(i).getTotalHours() + "课时");
        hodler.tv_address.setText("课程提供方:" + coureseSelBeanList.get(i).getProviderName());
        // These values are captured at bind time so both click handlers use this row's data rather
        // than reading the list when clicked.
        String courseId = coureseSelBeanList.get(i).getCourseId();
        String isSafetyInsurance = coureseSelBeanList.get(i).getIsSafetyInsurance();
        String price = coureseSelBeanList.get(i).getCoursePrice();
        hodler.ll_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LessonThiredActivity.class);
                Bundle bundle = new Bundle();
                // The string id is parsed when tapped, so a non-numeric id throws
                // NumberFormatException at that moment.
                bundle.putInt("courseId", Integer.parseInt(courseId));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Only the exact string "1" shows the tag; GONE also removes the tag's space from the
        // layout.
        if (coureseSelBeanList.get(i).getIsSafetyInsurance().equals("1")) {//1代表是
            hodler.tv_angle.setVisibility(View.VISIBLE);
        } else {
            hodler.tv_angle.setVisibility(View.GONE);
        }
        // Both branches are needed because a recycled view may still carry the checked state of
        // the row it showed before.
        if (selectorPos != i) {//判断是否为被选中的position
            hodler.zhuRb.setChecked(false);
        } else {
            hodler.zhuRb.setChecked(true);
        }
        hodler.zhuRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always reports true whatever the box's current state; the box's lasting checked
                // state is set from selectorPos at the next bind.
                mCheckboxListener.clickOk(true, price, isSafetyInsurance, courseId);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return coureseSelBeanList != null ? coureseSelBeanList.size() : 0;
    }

    static class CoureseSelViewHodler extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_title;
        private TextView tv_amount;
        private TextView tv_course_time;
        private TextView tv_address;
        private CheckBox zhuRb;
        private LinearLayout ll_onclick;
        private TextView tv_angle;

        public CoureseSelViewHodler(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            tv_angle = itemView.findViewById(R.id.tv_angle);
            tv_title = itemView.findViewById(R.id.zhuTitle);
            tv_course_time = itemView.findViewById(R.id.tv_time);
            tv_amount = itemView.findViewById(R.id.tv_price);
            tv_address = itemView.findViewById(R.id.tv_address);
            zhuRb = itemView.findViewById(R.id.weChat_cb);
            ll_onclick = itemView.findViewById(R.id.ll_onclick);
        }
    }

    /**
     * Receives the chosen course's price, insurance flag and id when a row's checkbox is tapped.
     */
    public interface onCheckBoxListener {
        void clickOk(boolean isChecked, String price, String isSafetyInsurance, String courseId);
    }
}
