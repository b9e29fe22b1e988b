/*
 * Response of getPMyLessonData, the list of my courses: code and errMsg, then a DataBean with the
 * company details, a face verification switch and the course rows. Each row carries the
 * identifiers that other PersonGroupInterfac calls need (course ids, course type, student info id,
 * order number) along with its payment, comment, sync and pause flags. A screen can therefore
 * choose its next request from a single row.
 */
package com.talviria.xxza.zahbzayxy.beans;

import java.util.List;

/**
 * 我的课程列表
 */
public class PMyLessonBean {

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

        /**
         * These are the two values, both Strings, that getSafetyData takes to ask whether the
         * company joins the insurance scheme.
         */
        private String companyName;
        private String dutyParagraph;//企业税号
        /**
         * Kept as a String, whereas UserInfoBean reports verification as the int needVerify, so
         * the two cannot be compared without converting one of them.
         */
        private String faceVerifyVal;//人脸认证开关
        private List<CourseListBean> courseList;

        public String getCompanyName() {
            return companyName;
        }

        public String getDutyParagraph() {
            return dutyParagraph;
        }

        public String getFaceVerifyVal() {
            return faceVerifyVal;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public static class CourseListBean {

            /**
             * This is an int here and in getPMyLessonPlayData, getCourseQuery and getmyCourseSave.
             * getSafetyOrder takes userCourseId as a String, so that call needs String.valueOf.
             */
            private int userCourseId;
            /**
             * Spelled coruseId, with getter getCoruseId. Its int matches the courseId parameter of
             * getPMyLessonPlayData, but bindCourse and createOrder take courseId as a String.
             */
            private int coruseId;
            private String courseName;
            private String logo;
            private String totalHours;
            /**
             * Passed on unchanged as an int to getPMyLessonPlayData, getCourseQuery and
             * getmyCourseSave.
             */
            private int courseType;
            private int courseSource;//1直接播放
            /**
             * subId and stuType are Strings, the same types that getSelectCourse takes as query
             * parameters.
             */
            private String subId;
            private String stuType;
            /**
             * A String, matching bindCourse, createOrder and getSafetyOrder, which all take
             * studentInfoId as a query string.
             */
            private String studentInfoId;
            /**
             * Together with userCourseId and studentInfoId, this is what getSafetyOrder needs to
             * place an insurance order for this row.
             */
            private String orderNumber;
            private String payMoney;
            private int isPay;//0未购买 1已购买
            private int isExists;//0去选课 1等待机构付款 2已购买待选课
            private String isSafetyInsurance;
            private int commentStatus;//1去评价 2查看评价
            private String synInstitution;
            private int synStatus;//1已推送考试系统
            private int stopStatus;//1停学
            private String stopTime;
            private String beginDate;
            private int stopRemainingTime;
            private int remainingTime;
            /**
             * Progress arrives as text, so it must be parsed before any arithmetic.
             */
            private String percent;

            public int getUserCourseId() {
                return userCourseId;
            }

            public int getCoruseId() {
                return coruseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getLogo() {
                return logo;
            }

            public String getTotalHours() {
                return totalHours;
            }

            public int getCourseType() {
                return courseType;
            }

            public int getCourseSource() {
                return courseSource;
            }

            public String getSubId() {
                return subId;
            }

            public String getStuType() {
                return stuType;
            }

            public String getStudentInfoId() {
                return studentInfoId;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public String getPayMoney() {
                return payMoney;
            }

            public int getIsPay() {
                return isPay;
            }

            public int getIsExists() {
                return isExists;
            }

            public String getIsSafetyInsurance() {
                return isSafetyInsurance;
            }

            public int getCommentStatus() {
                return commentStatus;
            }

            public String getSynInstitution() {
                return synInstitution;
            }

            public int getSynStatus() {
                return synStatus;
            }

            public int getStopStatus() {
                return stopStatus;
            }

            public String getStopTime() {
                return stopTime;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public int getStopRemainingTime() {
                return stopRemainingTime;
            }

            public int getRemainingTime() {
                return remainingTime;
            }

            public String getPercent() {
                return percent;
            }
        }
    }
}
