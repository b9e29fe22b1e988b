/*
 * A mutable record of six values: a long id, two int tags, two strings and the quanxuan flag. The
 * only constructor takes all six at once, so there is no empty instance, and each field then has
 * its own getter and setter.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 购物车（greenDAO 表 BUY_CAR_BEAN）
 */
public class BuyCarBean {

    private long id;
    private int tag;
    private int tag1;
    private String text1;
    private String text2;
    private boolean quanxuan;

    /**
     * Arguments are assigned in declaration order, and tag/tag1 and text1/text2 share a type, so
     * swapping either pair still compiles and silently stores the values crosswise.
     */
    public BuyCarBean(long id, int tag, int tag1, String text1, String text2, boolean quanxuan) {
        this.id = id;
        this.tag = tag;
        this.tag1 = tag1;
        this.text1 = text1;
        this.text2 = text2;
        this.quanxuan = quanxuan;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag1() {
        return tag1;
    }

    public void setTag1(int tag1) {
        this.tag1 = tag1;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public boolean getQuanxuan() {
        return quanxuan;
    }

    public void setQuanxuan(boolean quanxuan) {
        this.quanxuan = quanxuan;
    }
}
