/*
 * Models the selectable-course response: a code and a CourseData holding the company name, the
 * duty paragraph and the course rows. Only the row type implements Parcelable, so a single course
 * can be put into an Intent or Bundle and rebuilt on the other side, but the response and company
 * data cannot. The Parcel constructor and writeToParcel must handle the seven strings in the same
 * order.
 */
package com.talviria.xxza.zahbzayxy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 可选课程
 */
public class CourseSelBean {

    private String code;
    private CourseData data;

    public String getCode() {
        return code;
    }

    public CourseData getData() {
        return data;
    }

    public static class CourseData {

        private String companyName;
        private String dutyParagraph;//企业税号
        /**
         * This field shares the name data with the outer field, so callers reach the rows through
         * getData().getData(), and the list is null if the response leaves it out.
         */
        private List<CourseListBean> data;

        public String getCompanyName() {
            return companyName;
        }

        public String getDutyParagraph() {
            return dutyParagraph;
        }

        public List<CourseListBean> getData() {
            return data;
        }

        /**
         * Every field is a String, including the price and the hours, so formatting or arithmetic
         * on them needs parsing first.
         */
        public static class CourseListBean implements Parcelable {

            private String courseId;
            private String courseName;
            private String coursePrice;
            private String imagePath;
            private String totalHours;
            private String providerName;
            private String isSafetyInsurance;//"1"支持安责险

            public String getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCoursePrice() {
                return coursePrice;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getTotalHours() {
                return totalHours;
            }

            public String getProviderName() {
                return providerName;
            }

            public String getIsSafetyInsurance() {
                return isSafetyInsurance;
            }

            /**
             * Reads the seven strings back in exactly the order writeToParcel wrote them. Every
             * field is a String, so a mismatch does not fail; it simply moves values, for example
             * putting the course name into courseId.
             */
            protected CourseListBean(Parcel in) {
                courseId = in.readString();
                courseName = in.readString();
                coursePrice = in.readString();
                imagePath = in.readString();
                totalHours = in.readString();
                providerName = in.readString();
                isSafetyInsurance = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This write order is the layout the Parcel constructor reads. A new field must be
                // added at the same position in both methods.
                dest.writeString(courseId);
                dest.writeString(courseName);
                dest.writeString(coursePrice);
                dest.writeString(imagePath);
                dest.writeString(totalHours);
                dest.writeString(providerName);
                dest.writeString(isSafetyInsurance);
            }

            @Override
            public int describeContents() {
                // Returns 0 because only strings are written, so no file descriptors are inside.
                return 0;
            }

            /**
             * Parcelable readers look up this static CREATOR; newArray only allocates an array,
             * and createFromParcel delegates to the Parcel constructor.
             */
            public static final Creator<CourseListBean> CREATOR = new Creator<CourseListBean>() {
                @Override
                public CourseListBean createFromParcel(Parcel in) {
                    return new CourseListBean(in);
                }

                @Override
                public CourseListBean[] newArray(int size) {
                    return new CourseListBean[size];
                }
            };
        }
    }
}
