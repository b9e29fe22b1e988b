/*
 * Binds each course entry of a BaseQuickAdapter list: logo, name, hours, sync status, start or
 * stop date, countdown and progress. It then sets up the comment button and the main action
 * button. The main button's label and enabled state come from stop, pay and exists status. Taps go
 * to the OnItemClickListener together with the item and the row's context.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.za.xxza.util.CustomClickListener;
import com.za.xxza.util.MGlideUtil;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonBean;
import com.talviria.xxza.zahbzayxy.utils.CompatHelper;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;

public class CourseListAdapter extends BaseQuickAdapter<PMyLessonBean.DataBean.CourseListBean, BaseViewHolder> {
  private OnItemClickListener mOnItemClickListener;

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  public CourseListAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  protected void convert(BaseViewHolder helper, PMyLessonBean.DataBean.CourseListBean item) {
    // Taken from the row view so that the click callbacks below get a usable context.
    mContext = helper.itemView.getContext();
    MGlideUtil.loadImage(mContext,item.getLogo(), R.mipmap.loading_png,R.mipmap.loading_png,6f, (ImageView) helper.getView(R.id.iv_icon));
    TextView countDownTv = helper.getView(R.id.tv_count_down);
    // Saves the countdown view's original colours once per view. When a reused row stops needing
    // the accent colour, those colours are put back.
    if (countDownTv.getTag(R.id.tv_count_down) == null) {
      countDownTv.setTag(R.id.tv_count_down, countDownTv.getTextColors());
    }
    helper.setText(R.id.tv_name,item.getCourseName())
        .setText(R.id.tv_course_time,"课时："+item.getTotalHours())
        .setText(R.id.synInstitution,item.getSynInstitution())
        .setText(R.id.tv_syn_status, item.getSynStatus() == 1 ? "已推送考试系统" : "待推送考试系统")
        .setEnabled(R.id.tv_syn_status,item.getSynStatus() == 1)
        .setText(R.id.tv_start_time,item.getStopStatus() == 1 ? "停学时间："+getDateStr(item.getStopTime()): "开始时间："+getDateStr(item.getBeginDate()))
        .setText(R.id.tv_count_down,item.getStopStatus() == 1 ? "停学超时倒计时："+item.getStopRemainingTime()+"天": "课程过期倒计时："+item.getRemainingTime() + "天")
        .setText(R.id.tv_percent,item.getPercent());
    ProgressBar percentPb = helper.getView(R.id.pb_percent);
    // A maximum of 10000 keeps two decimal places of the percent; see getPercent.
    percentPb.setMax(10000);
    percentPb.setProgress(getPercent(item));
    // Only 1 to 10 remaining days are highlighted. Zero is treated as expired by the button logic
    // and keeps the normal colour.
    if (item.getRemainingTime() <=10 && item.getRemainingTime() >0){
      countDownTv.setTextColor(CompatHelper.getColor(R.color.colorAccent));
    } else {
      countDownTv.setTextColor((ColorStateList) countDownTv.getTag(R.id.tv_count_down));
    }
    updateCommentBtnStatus(helper.getView(R.id.tv_comment),item);
    updateCourseBtnStatus(helper,item);
  }

  /**
   * Keeps the first ten characters, the date part of the server string. A non-empty value must
   * therefore be at least ten characters long.
   */
  private String getDateStr(String beginDate) {
    if (TextUtils.isEmpty(beginDate)) {
      return "";
    }
    return beginDate.substring(0, 10);
  }

  /**
   * Turns a text such as "45.5%" into hundredths of a percent: 45.5 × 100 = 4550 on the 0–10000
   * bar. Results are clamped to that range, and null or empty input gives 0.
   */
  private int getPercent(PMyLessonBean.DataBean.CourseListBean item){
    if (item == null) {
      return 0;
    }
    if (TextUtils.isEmpty(item.getPercent())) {
      return 0;
    }
    String replace = item.getPercent().replace("%", "");
    double v = Double.parseDouble(replace);
    int percent = (int) (v * 100);
    if (percent < 0) {
      return 0;
    }
    if (percent > 10000) {
      return 10000;
    }
    return percent;
  }

  /**
   * Status 1 shows "rate", status 2 shows "view rating", and any other value hides the button.
   * Both visible states use the same callback, so the receiver must read the item's comment status
   * to tell them apart.
   */
  private void updateCommentBtnStatus(TextView commentBtn,PMyLessonBean.DataBean.CourseListBean item){
    int commentStatus = item.getCommentStatus();
    commentBtn.setBackgroundResource(R.drawable.shape_border_gold_corners_5dp);
    if (commentStatus == 1) {
      commentBtn.setVisibility(View.VISIBLE);
      commentBtn.setText("去评价");
      commentBtn.setEnabled(true);
    } else if (commentStatus == 2) { //已评价
      commentBtn.setVisibility(View.VISIBLE);
      commentBtn.setText("查看评价");
      commentBtn.setEnabled(true);
    } else {
      commentBtn.setVisibility(View.GONE);
      commentBtn.setText("");
      commentBtn.setEnabled(false);
    }
    commentBtn.setOnClickListener(new CustomClickListener() {
      @Override
      protected void onSingleClick() {
        if (mOnItemClickListener != null) {
          mOnItemClickListener.onCourseCommentClick(item,mContext);
        }
      }

      @Override
      protected void onFastClick() {
      }
    });
  }

  /**
   * Passing true shows the sync, date, countdown and progress views; passing false hides them.
   */
  private void updateCourseStatusVisible(BaseViewHolder helper,boolean isShow){
    helper.setGone(R.id.tv_syn_status,isShow)
        .setGone(R.id.tv_start_time,isShow)
        .setGone(R.id.tv_count_down,isShow)
        .setGone(R.id.tv_percent,isShow)
        .setGone(R.id.pb_percent,isShow);
  }

  /**
   * Chooses the button's label, look and click action from stop status first, then isPay, then
   * isExists and remaining days. The chosen status is captured for the click handler.
   */
  private void updateCourseBtnStatus(BaseViewHolder helper, PMyLessonBean.DataBean.CourseListBean item){
    final int STOP = 1; // 停学
    final int SHOP = 0; // 去选课
    final int PAY = 2; // 去支付
    final int STUDY = 3; // 开始学习
    final int OVERDUE = 4; // 已过期
    TextView button = helper.getView(R.id.tv_button);
    int status = -1;
    // A stopped course gets a disabled button and returns before a click listener is set.
    if (item.getStopStatus() == STOP) {
      updateCourseStatusVisible(helper,true);
      button.setBackgroundResource(R.drawable.shape_gray_corners_5dp);
      button.setText("已停学");
      button.setEnabled(false);
      return;
    } else if (item.getIsPay() == 0) { // 未购买
      updateCourseStatusVisible(helper,false);
      if (item.getIsExists() == 0) { // 去选课
        if (TextUtils.isEmpty(item.getOrderNumber())) { // 没有订单号可以立即前往选课
          status = SHOP;
          button.setBackgroundResource(R.drawable.shape_gold_corners_5dp);
          button.setText("去选课");
          button.setEnabled(true);
        } else { // 有订单号，前往支付
          status = PAY;
          button.setBackgroundResource(R.drawable.shape_gold_corners_5dp);
          button.setText("去支付");
          button.setEnabled(true);
        }
      } else if (item.getIsExists() == 1) { // 等待机构完成付款
        // The STOP code is reused here for a course waiting on the institution's payment. The
        // button stays enabled so that a tap shows the waiting toast.
        status = STOP;
        button.setBackgroundResource(R.drawable.shape_gray_corners_5dp);
        button.setText("去选课");
        button.setEnabled(true);
      }
    } else if (item.getIsPay() == 1) {  // 已购买
      if (item.getIsExists() == 2) {
        updateCourseStatusVisible(helper,false);
        status = SHOP;
        button.setBackgroundResource(R.drawable.shape_gold_corners_5dp);
        button.setText("去选课");
        button.setEnabled(true);
      } else {
        updateCourseStatusVisible(helper,true);
        if (item.getRemainingTime() == 0) { // 已过期
          status = OVERDUE;
          button.setBackgroundResource(R.drawable.shape_gray_corners_5dp);
          button.setText("已过期");
          button.setEnabled(false);
        } else { // 正常
          status = STUDY;
          button.setBackgroundResource(R.drawable.shape_gold_corners_5dp);
          button.setText("开始学习");
          button.setEnabled(true);
        }
      }
    }

    // If no branch matched, status stays -1 and a tap does nothing.
    final int finalStatus = status;
    button.setOnClickListener(new CustomClickListener() {
      @Override
      protected void onSingleClick() {
        if (finalStatus == SHOP) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onCourseSelectClick(item,mContext);
          }
        } else if (finalStatus == STOP) {
          ToastUtil.shortToast("请等待培训机构完成付款后重试");
        } else if (finalStatus == PAY) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onCoursePayClick(item,mContext);
          }
        } else if (finalStatus == STUDY) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onCourseStudyClick(item,mContext);
          }
        }
      }

      @Override
      protected void onFastClick() {

      }
    });
  }

  /**
   * Each callback receives the bound item and the row's context. Comment clicks come from either
   * comment state, and the other three come from the main button.
   */
  public interface OnItemClickListener {
    void onCourseCommentClick(PMyLessonBean.DataBean.CourseListBean item,Context context);
    void onCourseSelectClick(PMyLessonBean.DataBean.CourseListBean item,Context context);
    void onCourseStudyClick(PMyLessonBean.DataBean.CourseListBean item,Context context);
    void onCoursePayClick(PMyLessonBean.DataBean.CourseListBean item,Context context);
  }
}
