/*
 * Video list response for a course. Each entry implements Parcelable so it can be placed in a
 * Bundle and rebuilt on another page. Only id and courseName are stored and sent through the
 * parcel.
 */
package com.za.xxza.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 课程的视频列表，各节放进 Bundle 交给课程简介和目录页
public class CourseDetil {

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

        private List<CourseListBean> courseList;

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public static class CourseListBean implements Parcelable {

            private int id;
            private String courseName;

            public int getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }

            /**
             * Reads id and then courseName, the same order writeToParcel writes them. Adding a
             * field means changing both places together, or the values shift.
             */
            protected CourseListBean(Parcel in) {
                id = in.readInt();
                courseName = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(courseName);
            }

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are written into the parcel.
                return 0;
            }

            /**
             * Android requires this static CREATOR to rebuild instances and arrays from a Parcel.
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
