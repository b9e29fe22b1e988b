/*
 * Holds one practice question: its bank id, question id, text, a numeric type code and a list of
 * answer options. Each option records whether it is correct and whether the user picked it. Both
 * classes implement Serializable, so Java serialization writes a question together with its
 * options. The getters and setters pass the same field references in and out, so callers share the
 * stored objects.
 */
package com.za.xxza.bean;

import java.io.Serializable;
import java.util.List;

public class DB_Practice implements Serializable{
    private int questionsLibid;//题库id
    private int questionsid;//题目id
    private String ques;//题目内容
    private int questype;//题目类型

    public DB_Practice() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getOptions.
     */
    public DB_Practice(int questionsLibid, int questionsid, String ques, int questype, List<Options> options) {
        this.questionsLibid = questionsLibid;
        this.questionsid = questionsid;
        this.ques = ques;
        this.questype = questype;
        this.options = options;
    }

    /**
     * 选项内容
     * answerid :85007
     * answer : 选estsets
     * rightAnswer : false
     * userAnswer : false
     */

    private List<Options> options;

    public int getQuestionsLibid() {
        return questionsLibid;
    }

    public void setQuestionsLibid(int questionsLibid) {
        this.questionsLibid = questionsLibid;
    }

    public int getQuestionsid() {
        return questionsid;
    }

    public void setQuestionsid(int questionsid) {
        this.questionsid = questionsid;
    }


    public String getQues() {
        return ques;
    }

    public void setQues(String ques) {
        this.ques = ques;
    }

    public int getQuestype() {
        return questype;
    }

    public void setQuestype(int questype) {
        this.questype = questype;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        // Walks the options list, so options must be non-null here; the no-argument constructor
        // leaves it null until setOptions is called.
        String option="";
        for (int i=0;i<options.size();i++){
            option+= options.get(i).toString();
            if (i < options.size() - 1) {
                option+=",";
            }
        }
        return "DB_Practice{" +
                "questionsLibid=" + questionsLibid +
                "questionsid=" + questionsid +
                ", ques='" + ques + '\'' +
                ", questype=" + questype +
                ", options=[" + option +
                "]}";
    }

    /**
     * Must stay Serializable, because serializing a DB_Practice also writes every element of its
     * options list.
     */
    public static class Options implements Serializable{
        private int questionsid;//题目id
        private int answerid;//选项id
        private String answer;//选项内容
        /**
         * Both flags are Boolean wrappers rather than primitives, so they can be null; unboxing
         * one in a condition needs a null check first.
         */
        private Boolean rightAnswer;//是否是正确 选项 flase：不是正确选项/  true：是正确选项
        private Boolean userAnswer;//是否是用户所选 选项 false：用户没选/true：用户所选

        public Options() {
        }

        /**
         * Leaves questionsid at 0; call setQuestionsid when an option must carry the id of its
         * question.
         */
        public Options(int answerid, String answer, Boolean rightAnswer, Boolean userAnswer) {
            this.answerid = answerid;
            this.answer = answer;
            this.rightAnswer = rightAnswer;
            this.userAnswer = userAnswer;
        }

        public int getQuestionsid() {
            return questionsid;
        }

        public void setQuestionsid(int questionsid) {
            this.questionsid = questionsid;
        }

        public int getAnswerid() {
            return answerid;
        }

        public void setAnswerid(int answerid) {
            this.answerid = answerid;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public Boolean getRightAnswer() {
            return rightAnswer;
        }

        public void setRightAnswer(Boolean rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public Boolean getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(Boolean userAnswer) {
            this.userAnswer = userAnswer;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "answerid=" + answerid +
                    ", answer='" + answer + '\'' +
                    ", rightAnswer=" + rightAnswer +
                    ", userAnswer=" + userAnswer +
                    ", questionsid=" + questionsid +
                    '}';
        }
    }
}
