/*
 * Read-only model of the exam library list. Each entry gives a library's id, name, exam time and
 * pass score, and for single, multiple and judge questions a count and a per-question score.
 */
package com.za.xxza.bean;

import java.util.List;

// 考试题库列表
public class Title {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SpquestionlistBean> spquestionlist;

        public List<SpquestionlistBean> getSpquestionlist() {
            return spquestionlist;
        }

        public static class SpquestionlistBean {

            private int id;
            private String quesLibName;
            private int examTime;
            private int passScore;
            /**
             * If each count is scored at its matching score, full marks come to
             * singleCount*singleScore + multipleCount*multipleScore + judgeCount*judgeScore, e.g.
             * 20*2 + 10*3 + 10*1 = 80. An absent key reads 0 and drops that type out of the total.
             */
            private int singleCount;
            private int singleScore;
            private int multipleCount;
            private int multipleScore;
            private int judgeCount;
            private int judgeScore;

            public int getId() {
                return id;
            }

            public String getQuesLibName() {
                return quesLibName;
            }

            public int getExamTime() {
                return examTime;
            }

            public int getPassScore() {
                return passScore;
            }

            public int getSingleCount() {
                return singleCount;
            }

            public int getSingleScore() {
                return singleScore;
            }

            public int getMultipleCount() {
                return multipleCount;
            }

            public int getMultipleScore() {
                return multipleScore;
            }

            public int getJudgeCount() {
                return judgeCount;
            }

            public int getJudgeScore() {
                return judgeScore;
            }
        }
    }
}
