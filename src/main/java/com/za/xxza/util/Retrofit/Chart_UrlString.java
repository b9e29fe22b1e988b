/*
 * Holds the base address of the app's training back end as one shared constant.
 */
package com.za.xxza.util.Retrofit;

public class Chart_UrlString {

    public static final String Base_Url = "https://api.training-app.example";

}
