/*
 * Holds a response with a code string, an error message and a data section. The data holds a list
 * of libs, and each lib holds two ids, a name, a show-score-line flag and a list of score entries
 * with a date, a score and a ranking. Plain getters and setters are the only behaviour, and none
 * of them check their arguments.
 */
package com.talviria.xxza.zahbzayxy.beans;

import java.util.List;

public class NewMyChengJiBean {

    private String errMsg;
    private DataEntity data;
    private String code;

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public DataEntity getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    /**
     * DataEntity, LibsEntity and ScoresEntity are inner, non-static classes, so each instance is
     * created through an instance of the class that encloses it.
     */
    public class DataEntity {

        /**
         * Stays null until setLibs is called; getLibs hands back this same list reference.
         */
        private List<LibsEntity> libs;

        public void setLibs(List<LibsEntity> libs) {
            this.libs = libs;
        }

        public List<LibsEntity> getLibs() {
            return libs;
        }

        public class LibsEntity {

            private int userLibId;
            private int libId;
            private String libName;

            /**
             * isShowScoreLine is an int, not a boolean, and this class gives its values no
             * meaning.
             */
            public int getIsShowScoreLine() {
                return isShowScoreLine;
            }

            public void setIsShowScoreLine(int isShowScoreLine) {
                this.isShowScoreLine = isShowScoreLine;
            }

            private int isShowScoreLine;

            private List<ScoresEntity> scores;

            public void setUserLibId(int userLibId) {
                this.userLibId = userLibId;
            }

            public void setLibId(int libId) {
                this.libId = libId;
            }

            public void setLibName(String libName) {
                this.libName = libName;
            }

            public void setScores(List<ScoresEntity> scores) {
                this.scores = scores;
            }

            public int getUserLibId() {
                return userLibId;
            }

            public int getLibId() {
                return libId;
            }

            public String getLibName() {
                return libName;
            }

            public List<ScoresEntity> getScores() {
                return scores;
            }

            public class ScoresEntity {

                /**
                 * The date and ranking stay as the strings that were set; only score is numeric.
                 */
                private String scoreDate;
                private int score;
                private String ranking;

                public void setScoreDate(String scoreDate) {
                    this.scoreDate = scoreDate;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public void setRanking(String ranking) {
                    this.ranking = ranking;
                }

                public String getScoreDate() {
                    return scoreDate;
                }

                public int getScore() {
                    return score;
                }

                public String getRanking() {
                    return ranking;
                }
            }
        }
    }
}
