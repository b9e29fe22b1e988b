/*
 * Wrong-answer record response: a status code and a list of questions, each with content, an int
 * question type and its options.
 */
package com.za.xxza.bean;

import java.util.List;

// 错误记录，选项 isRightAnswer 为 1/0
public class GetRrrorRecord {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ErrorRecordsBean> errorRecords;

        public List<ErrorRecordsBean> getErrorRecords() {
            return errorRecords;
        }

        public static class ErrorRecordsBean {

            /**
             * questionId identifies the question, not this record.
             */
            private int questionId;
            private String content;
            /**
             * quesType is an int code read by callers.
             */
            private int quesType;
            /**
             * Options belong to their question. Which ones are correct comes from each option's
             * isRightAnswer.
             */
            private List<OptsBean> opts;

            public int getQuestionId() {
                return questionId;
            }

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
                 * isRightAnswer is an int rather than a boolean.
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
