/*
 * Answer history response. Unlike most responses here it has no code field, only a list of
 * records, each with type, right and total counts, time and points.
 */
package com.za.xxza.bean;

import java.util.List;

// 用户的答题记录
public class GetAnswerRecord {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * answerType and answerTime are strings, so time comes preformatted rather than as a
         * timestamp.
         */
        private String answerType;
        /**
         * rightCounts and answerCounts are separate ints, so any accuracy ratio is computed by the
         * caller.
         */
        private int rightCounts;
        private int answerCounts;
        private String answerTime;
        private int points;

        public String getAnswerType() {
            return answerType;
        }

        public int getRightCounts() {
            return rightCounts;
        }

        public int getAnswerCounts() {
            return answerCounts;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public int getPoints() {
            return points;
        }
    }
}
