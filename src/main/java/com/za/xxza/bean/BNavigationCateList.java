/*
 * Navigation category response that wraps one list of categories. Each category carries an id, a
 * type, a related id and a display name.
 */
package com.za.xxza.bean;

import java.util.List;

// 导航分类，type 为 0 是新闻，否则是视频
public class BNavigationCateList {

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
         * Field names drive the JSON mapping, so the key must be bNavigationCateList even though
         * the getter is capitalized as getBNavigationCateList.
         */
        private List<BNavigationCateListBean> bNavigationCateList;

        public List<BNavigationCateListBean> getBNavigationCateList() {
            return bNavigationCateList;
        }

        public static class BNavigationCateListBean {

            private int id;
            private int type;
            /**
             * relevanceId is a separate number from id and points to another record.
             */
            private int relevanceId;
            private String cateName;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getRelevanceId() {
                return relevanceId;
            }

            public String getCateName() {
                return cateName;
            }
        }
    }
}
