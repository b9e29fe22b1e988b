/*
 * Response of getOrderList, as used by NewAllOrderFragment: code and errMsg, plus the OrderBean
 * rows, one per list item. The fragment shows the rows only when code is "00000"; otherwise it
 * toasts errMsg.
 */
package com.talviria.xxza.zahbzayxy.beans;

import java.util.List;

/**
 * 我的订单列表
 */
public class OrderListBean {

    private String code;
    private String errMsg;
    private List<OrderBean> data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<OrderBean> getData() {
        return data;
    }

    public static class OrderBean {

        private String orderNumber;
        private String courseName;
        private String payMoney;
        private int payStatus;//1已支付 0待支付
        /**
         * This value may be empty, and the order row then drops the parenthesised pay type that
         * would follow the amount.
         */
        private String payType;
        private String createTime;

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getPayType() {
            return payType;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
