/*
 * Shows a three-level expandable tree of child courses, chapters and sections, with each item's
 * view type choosing both its layout and the bean class it is cast to. Child-course and chapter
 * rows expand or collapse their children when tapped and show an up or down arrow from their
 * expanded state. Section rows show name, total play time and study progress, and the section
 * whose id equals mSectionId is drawn red. Tapping a section inside CoursePlayActivity asks that
 * activity to switch video, records the section id and redraws every row so only the new one stays
 * red.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.activities.CoursePlayActivity;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean;
import com.talviria.xxza.zahbzayxy.utils.DateUtil;

import java.util.List;

public class CourseTreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL0 = 0;
    public static final int TYPE_LEVEL1 = 1;
    public static final int TYPE_LEVEL2 = 2;

    /**
     * -1 leaves every section black until a section id is set, by a tap or by setSectionId.
     */
    private int mSectionId = -1;

    public CourseTreeAdapter(List<MultiItemEntity> data) {
        super(data);

        // Each item's type must match the bean class cast for that type in convert, otherwise
        // binding throws ClassCastException.
        addItemType(TYPE_LEVEL0, R.layout.item_plesson_expanded_layout);
        addItemType(TYPE_LEVEL1, R.layout.item_expanded_iv_layout);
        addItemType(TYPE_LEVEL2, R.layout.item_chid_lesson_chapt_layout);
    }

    public int getSectionId() {
        return mSectionId;
    }

    public void setSectionId(int mSectionId) {
        this.mSectionId = mSectionId;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        Context context = holder.itemView.getContext();
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL0:
                PMyLessonPlayBean.DataBean.ChildCourseListBean childCourseListBean = (PMyLessonPlayBean.DataBean.ChildCourseListBean) item;
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time rather than bind time because expanding
                    // or collapsing rows above shifts positions.
                    int pos = holder.getAdapterPosition();
                    if (childCourseListBean.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }

                });
                holder.setText(R.id.zLessonNum_tv, "本课程" + childCourseListBean.getChildCourseHours() + "学时")
                        .setText(R.id.lesson_group_name_tv, childCourseListBean.getChildCourseName())
                        .setImageResource(R.id.group_lesson_navagation_iv, childCourseListBean.isExpanded() ? R.mipmap.open_up : R.mipmap.close_down);
                break;
            case TYPE_LEVEL1:
                PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean chapterListBean = (PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean) item;
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (chapterListBean.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }

                });
                holder.setText(R.id.ziLessonName_tv, chapterListBean.getChapterName())
                        .setImageResource(R.id.ziLesson_iv, chapterListBean.isExpanded() ? R.mipmap.open_up : R.mipmap.close_down);
                break;
            case TYPE_LEVEL2:
                PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean f2Bean = (PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean) item;
                holder.setText(R.id.item_lesson_chaptName_tv, f2Bean.getSelectionName())
                        .setText(R.id.item_lesson_time_tv, DateUtil.secondFormat(f2Bean.getTotalPlayTime()));
                // The fraction is scaled to a whole percent with truncation, e.g. 0.456 gives 45;
                // values at or above 1.0, such as 1.2 giving 120, are shown as 100%.
                int percent = (int) (f2Bean.getPlayPercent() * 100);
                if (percent >= 100) {
                    holder.setText(R.id.item_lesson_study_percent_tv, "学习进度" + "100" + "%");
                } else {
                    holder.setText(R.id.item_lesson_study_percent_tv, "学习进度" + percent + "%");
                }
                if (f2Bean.getSelectionId() == mSectionId) {
                    // 当前选中的小节标红
                    holder.setTextColor(R.id.item_lesson_chaptName_tv, ContextCompat.getColor(context, R.color.red));
                } else {
                    // 其他小节为黑色
                    holder.setTextColor(R.id.item_lesson_chaptName_tv, ContextCompat.getColor(context, R.color.black));
                }
                holder.itemView.setOnClickListener(v -> {
                    // Any other hosting context makes the tap do nothing, and the highlight does
                    // not move.
                    if (context instanceof CoursePlayActivity) {
                        CoursePlayActivity coursePlayActivity = (CoursePlayActivity) context;
                        coursePlayActivity.changeVideo(f2Bean);
                        setSectionId(f2Bean.getSelectionId());

                        // The whole list is refreshed because the previously red row may be
                        // anywhere, and it must be redrawn black.
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }
}
