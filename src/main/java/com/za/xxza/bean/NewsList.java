/*
 * Read-only model of a news list reply with a code, an error message and data wrapping newsList.
 * Each item has an id, title, source, content, cover path and a long createTime.
 */
package com.za.xxza.bean;

import java.util.List;

// 新闻列表
public class NewsList {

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

        private List<NewsListBean> newsList;

        public List<NewsListBean> getNewsList() {
            return newsList;
        }

        /**
         * Also the element type of NewsCateListAll's newsList, so fields added or renamed here
         * change both replies.
         */
        public static class NewsListBean {

            private int id;
            private String title;
            private String source;
            private String content;
            private String coverPath;
            /**
             * A long, unlike the int ids, so it can hold values beyond the int range; an absent
             * key reads 0.
             */
            private long createTime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public String getContent() {
                return content;
            }

            public String getCoverPath() {
                return coverPath;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
