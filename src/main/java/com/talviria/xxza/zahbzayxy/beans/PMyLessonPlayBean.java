/*
 * Models the course-play response as a three-level tree for BaseRecyclerViewAdapterHelper
 * multi-type lists: child courses, chapters and sections return item types 0, 1 and 2. The two
 * upper levels extend AbstractExpandableItem typed to the level below, so an adapter can expand
 * them, while a section is a leaf. The JSON lists chapterList and selectionList are ordinary
 * fields, separate from the sub-item list that AbstractExpandableItem keeps.
 */
package com.talviria.xxza.zahbzayxy.beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 课程章节树：子课程 - 章 - 节（层级与 CourseTreeAdapter.TYPE_LEVEL0/1/2 对应）
 */
public class PMyLessonPlayBean {

    private String code;
    private String errMsg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ChildCourseListBean> childCourseList;

        public List<ChildCourseListBean> getChildCourseList() {
            return childCourseList;
        }

        /**
         * Level 0, typed to ChapterListBean, so that expanding a course yields chapter rows.
         */
        public static class ChildCourseListBean extends AbstractExpandableItem<ChildCourseListBean.ChapterListBean>
                implements MultiItemEntity {

            private String childCourseName;
            private String childCourseHours;
            private List<ChapterListBean> chapterList;

            public String getChildCourseName() {
                return childCourseName;
            }

            public String getChildCourseHours() {
                return childCourseHours;
            }

            public List<ChapterListBean> getChapterList() {
                return chapterList;
            }

            @Override
            public int getItemType() {
                // Every child course returns 0. An adapter picks a row layout from these values,
                // so levels 0, 1 and 2 must stay distinct.
                return 0;
            }

            public static class ChapterListBean extends AbstractExpandableItem<ChapterListBean.SelectionListBean>
                    implements MultiItemEntity {

                private String chapterName;
                private List<SelectionListBean> selectionList;

                public String getChapterName() {
                    return chapterName;
                }

                public List<SelectionListBean> getSelectionList() {
                    return selectionList;
                }

                @Override
                public int getItemType() {
                    // Type 1 sits between course rows (0) and section rows (2).
                    return 1;
                }

                /**
                 * Implements only MultiItemEntity, not AbstractExpandableItem, so a section cannot
                 * be expanded further.
                 */
                public static class SelectionListBean implements MultiItemEntity {

                    private int selectionId;
                    private String selectionName;
                    private int totalPlayTime;//秒
                    private double playPercent;//0-1
                    private boolean currPlay;//上次播放到此节

                    public int getSelectionId() {
                        return selectionId;
                    }

                    public String getSelectionName() {
                        return selectionName;
                    }

                    /**
                     * The value is in seconds, while ParamsUtil.millsecondsToStr expects
                     * milliseconds, so multiply by 1000 first: 125 s becomes 125000 ms.
                     */
                    public int getTotalPlayTime() {
                        return totalPlayTime;
                    }

                    /**
                     * A fraction, so multiply by 100 for display: 0.35 shows as 35%.
                     */
                    public double getPlayPercent() {
                        return playPercent;
                    }

                    public boolean isCurrPlay() {
                        return currPlay;
                    }

                    @Override
                    public int getItemType() {
                        return 2;
                    }
                }
            }
        }
    }
}
