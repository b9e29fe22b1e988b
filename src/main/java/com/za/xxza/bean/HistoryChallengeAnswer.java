/*
 * Challenge response: a status code plus one int, the user's historical best count of correct
 * answers.
 */
package com.za.xxza.bean;

// 挑战答题历史最高答对数
public class HistoryChallengeAnswer {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int historyChallengeAnswer;

        public int getHistoryChallengeAnswer() {
            return historyChallengeAnswer;
        }
    }
}
