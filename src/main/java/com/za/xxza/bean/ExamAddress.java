/*
 * Exam site response: a status code and a list of sites, each with a name, address and phone.
 */
package com.za.xxza.bean;

import java.util.List;

// 考试点
public class ExamAddress {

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

        /**
         * All three fields are strings, including phone, so the number's format is kept exactly as
         * the server sent it.
         */
        public static class ExamAddressBean {

            private String examName;
            private String address;
            private String phone;

            public String getExamName() {
                return examName;
            }

            public String getAddress() {
                return address;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
