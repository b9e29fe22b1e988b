package com.talviria.xxza.zahbzayxy.beans;

/**
 * 首页轮播图（Home.homeBanner 的返回；内容无人读取）
 */
public class HomeBanner {
}
