/*
 * The outer class only namespaces CateList, which is one first-level category row with an int id,
 * a display name and an image path, all read through getters.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 课程一级分类
 */
public class FirstCateBean {

    public static class CateList {

        private int id;
        private String cateName;
        private String imgPath;

        public int getId() {
            return id;
        }

        public String getCateName() {
            return cateName;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
