/*
 * Read-only model of a practice question reply whose data is a bare list of questions, each with
 * an id, an int type, the question text and its options.
 */
package com.za.xxza.bean;

import java.util.List;

// 练习题，正确选项 correctAnswer 为 "YES"/"NO"
public class PracticeQuestions {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int questionsid;
        private int questype;
        private String ques;
        private List<OptionsBean> options;

        public int getQuestionsid() {
            return questionsid;
        }

        public int getQuestype() {
            return questype;
        }

        public String getQues() {
            return ques;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {

            private int answerid;
            private String answer;
            /**
             * Held as a String, so checking an option needs "YES".equals(...) rather than ==; an
             * absent key gives null, which that form handles without throwing.
             */
            private String correctAnswer;

            public int getAnswerid() {
                return answerid;
            }

            public String getAnswer() {
                return answer;
            }

            public String getCorrectAnswer() {
                return correctAnswer;
            }
        }
    }
}
