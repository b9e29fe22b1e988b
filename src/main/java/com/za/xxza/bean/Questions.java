/*
 * Read-only model of an exam paper reply. Questions sit two levels deep, at data.ques.ques,
 * because DataBean wraps a QuesBeanX whose own ques field is the list. Each QuesBean carries its
 * library id, its text, a String type and its options, whose right-answer flags are also Strings.
 */
package com.za.xxza.bean;

import java.util.List;

// 考试题目，quesType 为 "SINGLE"/"MULTIPLE"/"JUDGE"，选项 isRightAnswer 为 "YES"/"NO"
public class Questions {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private QuesBeanX ques;

        public QuesBeanX getQues() {
            return ques;
        }

        public static class QuesBeanX {

            private List<QuesBean> ques;

            public List<QuesBean> getQues() {
                return ques;
            }

            public static class QuesBean {

                private int id;
                private int quesLibId;
                private String content;
                /**
                 * A String, so branching on SINGLE, MULTIPLE or JUDGE needs equals or a string
                 * switch; an absent key gives null, and a string switch throws on null.
                 */
                private String quesType;
                private List<QuesOptDtosBean> quesOptDtos;

                public int getId() {
                    return id;
                }

                public int getQuesLibId() {
                    return quesLibId;
                }

                public String getContent() {
                    return content;
                }

                public String getQuesType() {
                    return quesType;
                }

                public List<QuesOptDtosBean> getQuesOptDtos() {
                    return quesOptDtos;
                }

                public static class QuesOptDtosBean {

                    private int id;
                    private String content;
                    /**
                     * Compared as text, so "YES".equals(...) is the form that tolerates null.
                     */
                    private String isRightAnswer;

                    public int getId() {
                        return id;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getIsRightAnswer() {
                        return isRightAnswer;
                    }
                }
            }
        }
    }
}
