/*
 * Invoice list response: a status code and a data object holding the invoice list. Each invoice
 * carries its status as both a number and display text, buyer and billing details, an amount, a
 * PDF location and related order ids, all read-only.
 */
package com.za.xxza.bean;

import java.util.List;

// 发票列表，status 0 开票中、1 已开票、2 重开票、3 已作废、4 发票冲红、5 发票失败
public class BillListBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The list inside DataBean holds InvoiceBean items, which are declared beside DataBean rather
     * than inside it.
     */
    public static class DataBean {

        private List<InvoiceBean> invoiceList;

        public List<InvoiceBean> getInvoiceList() {
            return invoiceList;
        }
    }

    public static class InvoiceBean {

        private int id;
        private int status;
        /**
         * Ready-made display text for the status, sent alongside the numeric code.
         */
        private String statusStr;
        private String swno;
        private String title;
        /**
         * titleType is an int code kept separately from the title text.
         */
        private int titleType;
        private String dutyParagraph;
        private String remark;
        /**
         * The amount is a string, so no rounding happens on the client; parse it before any
         * arithmetic.
         */
        private String amount;
        private String content;
        private String email;
        /**
         * pdfUrls and orderIds are each a single string despite their plural names; any splitting
         * is up to the reader.
         */
        private String pdfUrls;
        private String orderIds;
        /**
         * reasons is free text from the server and may be null when absent.
         */
        private String reasons;
        /**
         * Creation time arrives preformatted as text, not as a timestamp, so it cannot be sorted
         * or compared numerically without parsing.
         */
        private String createTimeFormat;
        private String custAddr;
        private String custBankAccount;
        private String account;
        private String custPhone;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getSwno() {
            return swno;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleType() {
            return titleType;
        }

        public String getDutyParagraph() {
            return dutyParagraph;
        }

        public String getRemark() {
            return remark;
        }

        public String getAmount() {
            return amount;
        }

        public String getContent() {
            return content;
        }

        public String getEmail() {
            return email;
        }

        public String getPdfUrls() {
            return pdfUrls;
        }

        public String getOrderIds() {
            return orderIds;
        }

        public String getReasons() {
            return reasons;
        }

        public String getCreateTimeFormat() {
            return createTimeFormat;
        }

        public String getCustAddr() {
            return custAddr;
        }

        public String getCustBankAccount() {
            return custBankAccount;
        }

        public String getAccount() {
            return account;
        }

        public String getCustPhone() {
            return custPhone;
        }
    }
}
