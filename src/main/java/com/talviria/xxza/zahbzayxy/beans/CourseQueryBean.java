/*
 * Response of getCourseQuery: a code string plus a DataBean holding six int scores. The six field
 * names match the query parameters that getmyCourseSave sends, so a saved rating reads back one
 * field for one field.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 查看课程评价（1-5 星）
 */
public class CourseQueryBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * When the response leaves out a score, the int stays at its default 0, and
         * RatingBarView.setStar(0) shows 0 as no lit stars.
         */
        private int teacherEvaluate;
        private int contentEvaluate;
        private int audioVisualEvaluate;
        private int stableEvaluate;
        private int reasonableEvaluate;
        private int applicabilityEvaluate;

        public int getTeacherEvaluate() {
            return teacherEvaluate;
        }

        public int getContentEvaluate() {
            return contentEvaluate;
        }

        public int getAudioVisualEvaluate() {
            return audioVisualEvaluate;
        }

        public int getStableEvaluate() {
            return stableEvaluate;
        }

        public int getReasonableEvaluate() {
            return reasonableEvaluate;
        }

        public int getApplicabilityEvaluate() {
            return applicabilityEvaluate;
        }
    }
}
