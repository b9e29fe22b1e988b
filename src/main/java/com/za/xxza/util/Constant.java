package com.za.xxza.util;

import com.za.xxza.bean.LoginBean;

/**
 * 全局登录状态
 */
public class Constant {
    //登录令牌
    public static String token = "";
    //当前登录用户
    public static LoginBean.DataBean.LoginUserBean loginUser;
    //用户总积分
    public static int USERPOINT;
    //登录后跳转标记
    public static int turn2ZHPX;
    //重新登录（LoginActivity 的 action）
    public static final String ACTION_LOGIN = "com.talviria.xxza.ACTION_LOGIN";
}
