/*
 * Read-only model of today's points breakdown: a bare list pairing an int point type with its
 * points, both reading 0 when absent.
 */
package com.za.xxza.bean;

import java.util.List;

// 当日积分明细，type 为积分类型
public class UserPoint {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int type;
        private int point;

        public int getType() {
            return type;
        }

        public int getPoint() {
            return point;
        }
    }
}
