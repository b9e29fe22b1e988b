/*
 * Read-only model of the home page reply holding two news lists. rollList holds headline entries
 * with only id, title and content, and safeList holds safety news that also carry a source and a
 * cover path. Missing lists stay null and missing ids read 0.
 */
package com.za.xxza.bean;

import java.util.List;

// 首页头条和安全资讯
public class MainPagenews {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RollListBean> rollList;
        private List<SafeListBean> safeList;

        public List<RollListBean> getRollList() {
            return rollList;
        }

        public List<SafeListBean> getSafeList() {
            return safeList;
        }

        public static class RollListBean {

            private int id;
            private String title;
            private String content;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Has the same five fields as Search's NewsListForSearchBean, and as NewsList's
         * NewsListBean without createTime, but it is a distinct type, so code that shows them
         * together must convert between them.
         */
        public static class SafeListBean {

            private int id;
            private String title;
            private String source;
            private String content;
            private String coverPath;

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
        }
    }
}
