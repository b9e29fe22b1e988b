/*
 * Read-only model of one reply that returns a list of second-level categories, each with a
 * relevance id, a path and a name, together with a news list.
 */
package com.za.xxza.bean;

import java.util.List;

// 二级菜单和其下的新闻列表
public class NewsCateListAll {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BNavigationCateListBean> bNavigationCateList;
        /**
         * Elements are NewsList.DataBean.NewsListBean, so a field change there reshapes this reply
         * as well, and one item type serves both replies.
         */
        private List<NewsList.DataBean.NewsListBean> newsList;

        public List<BNavigationCateListBean> getBNavigationCateList() {
            return bNavigationCateList;
        }

        public List<NewsList.DataBean.NewsListBean> getNewsList() {
            return newsList;
        }

        public static class BNavigationCateListBean {

            private int relevanceId;
            private String catePath;
            private String cateName;

            public int getRelevanceId() {
                return relevanceId;
            }

            public String getCatePath() {
                return catePath;
            }

            public String getCateName() {
                return cateName;
            }
        }
    }
}
