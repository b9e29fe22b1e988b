/*
 * Read-only model of a region lookup reply: data holds a regionList pairing each int id with a
 * regionName, with the list null and ids 0 when absent.
 */
package com.za.xxza.bean;

import java.util.List;

// 省市区Id查名字
public class RegionName {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RegionListBean> regionList;

        public List<RegionListBean> getRegionList() {
            return regionList;
        }

        public static class RegionListBean {

            private int id;
            private String regionName;

            public int getId() {
                return id;
            }

            public String getRegionName() {
                return regionName;
            }
        }
    }
}
