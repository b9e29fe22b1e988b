/*
 * Read-only model of the daily, weekly, monthly or challenge quiz reply. It holds one question
 * library id for the whole set plus a list of questions, each with text, an int type and options.
 */
package com.za.xxza.bean;

import java.util.List;

// 每日/每周/每月/挑战答题，选项 isRightAnswer 为 1/0
public class QuestionAnswer {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int quesLibId;
        private List<QuesDataBean> quesData;

        public int getQuesLibId() {
            return quesLibId;
        }

        public List<QuesDataBean> getQuesData() {
            return quesData;
        }

        public static class QuesDataBean {

            private String content;
            private int quesType;
            private List<OptsBean> opts;

            public String getContent() {
                return content;
            }

            public int getQuesType() {
                return quesType;
            }

            public List<OptsBean> getOpts() {
                return opts;
            }

            public static class OptsBean {

                private String content;
                /**
                 * An int here, unlike the "YES"/"NO" strings in Questions and PracticeQuestions,
                 * so a right option is tested with == 1; a missing key reads 0 and so counts as
                 * wrong.
                 */
                private int isRightAnswer;

                public String getContent() {
                    return content;
                }

                public int getIsRightAnswer() {
                    return isRightAnswer;
                }
            }
        }
    }
}
