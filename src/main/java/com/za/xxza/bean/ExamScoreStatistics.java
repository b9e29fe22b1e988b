/*
 * Models a statistics reply: a status code, an error message, and a data block of exam counts and
 * rates. The field names mirror the keys of the sample payload above.
 */
package com.za.xxza.bean;

public class ExamScoreStatistics {

    /**
     * code : 200
     * errMsg : null
     * data : {"errorRecordNum":4,"examNum":3,"passRate":66.7,"correctRate":41.8,"userExerciseExamNum":2}
     */

    private String code;
    /**
     * Typed as Object because the sample only shows null; callers must check its runtime type
     * before use.
     */
    private Object errMsg;
    private DataBean data;

    /**
     * The code is kept as a String, so the sample's 200 has to be compared as text, not as a
     * number.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(Object errMsg) {
        this.errMsg = errMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All fields are primitives, so each one reads 0 until it is set.
     */
    public static class DataBean {
        /**
         * errorRecordNum : 4
         * examNum : 3
         * passRate : 66.7
         * correctRate : 41.8
         * userExerciseExamNum : 2
         */

        private int errorRecordNum;
        private int examNum;
        /**
         * The sample values 66.7 and 41.8 show both rates on a 0–100 percentage scale, not as
         * fractions between 0 and 1.
         */
        private double passRate;
        private double correctRate;
        private int userExerciseExamNum;

        public int getErrorRecordNum() {
            return errorRecordNum;
        }

        public void setErrorRecordNum(int errorRecordNum) {
            this.errorRecordNum = errorRecordNum;
        }

        public int getExamNum() {
            return examNum;
        }

        public void setExamNum(int examNum) {
            this.examNum = examNum;
        }

        public double getPassRate() {
            return passRate;
        }

        public void setPassRate(double passRate) {
            this.passRate = passRate;
        }

        public double getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(double correctRate) {
            this.correctRate = correctRate;
        }

        public int getUserExerciseExamNum() {
            return userExerciseExamNum;
        }

        public void setUserExerciseExamNum(int userExerciseExamNum) {
            this.userExerciseExamNum = userExerciseExamNum;
        }
    }
}
