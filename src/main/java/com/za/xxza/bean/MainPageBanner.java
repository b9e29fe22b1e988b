/*
 * Read-only model of the home page banner reply: a code plus data whose bannerChart list pairs
 * each image path with a title. It has no setters, so it is filled by reflection, and absent keys
 * stay null.
 */
package com.za.xxza.bean;

import java.util.List;

// 首页轮播图
public class MainPageBanner {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BannerChartBean> bannerChart;

        public List<BannerChartBean> getBannerChart() {
            return bannerChart;
        }

        public static class BannerChartBean {

            private String imagePath;
            private String title;

            public String getImagePath() {
                return imagePath;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
