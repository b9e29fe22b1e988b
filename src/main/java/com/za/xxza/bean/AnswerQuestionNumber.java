/*
 * Read-only response model with a status code and a data object holding the user's
 * answered-question count and points. There are no setters, so values come only from
 * deserialization.
 */
package com.za.xxza.bean;

// 答题个数和积分
public class AnswerQuestionNumber {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int userAnswerNum;
        private int point;

        public int getUserAnswerNum() {
            return userAnswerNum;
        }

        public int getPoint() {
            return point;
        }
    }
}
