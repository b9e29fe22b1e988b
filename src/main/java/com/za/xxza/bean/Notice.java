/*
 * Read-only model of the announcement reply, nested as data.notice, which holds a name, content
 * and highlight text. It keeps no status code, and either level may be null when absent.
 */
package com.za.xxza.bean;

// 公告
public class Notice {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private NoticeBean notice;

        public NoticeBean getNotice() {
            return notice;
        }

        public static class NoticeBean {

            private String name;
            private String content;
            private String highLightText;

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getHighLightText() {
                return highLightText;
            }
        }
    }
}
