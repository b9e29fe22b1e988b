/*
 * Single shared instance that builds Retrofit service interfaces by handing every createClass call
 * to Util_Retrofit's instance. Services created here therefore use that instance's configuration.
 */
package com.talviria.xxza.zahbzayxy.utils;

import com.za.xxza.util.Retrofit.Util_Retrofit;

/**
 * 网络请求，与 Util_Retrofit 同一个服务器
 */
public class RetrofitUtils {

    private static final RetrofitUtils instance = new RetrofitUtils();

    public static RetrofitUtils getInstance() {
        return instance;
    }

    public <T> T createClass(Class<T> service) {
        return Util_Retrofit.getInstance().createRequest(service);
    }
}
