/*
 * Read-only model of the training organisation reply: a status code and data whose examAddress
 * list holds entries with only a trainName. An absent list stays null.
 */
package com.za.xxza.bean;

import java.util.List;

// 培训机构
public class TrainOrg {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ExamAddressBean> examAddress;

        public List<ExamAddressBean> getExamAddress() {
            return examAddress;
        }

        public static class ExamAddressBean {

            private String trainName;

            public String getTrainName() {
                return trainName;
            }
        }
    }
}
