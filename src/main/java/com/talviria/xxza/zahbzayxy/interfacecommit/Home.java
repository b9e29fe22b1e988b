/*
 * Declares Retrofit GET calls for course first categories, home carousel pictures and the course
 * category list; the relative paths resolve against the Retrofit instance's base URL.
 */
package com.talviria.xxza.zahbzayxy.interfacecommit;

import com.talviria.xxza.zahbzayxy.beans.AllClasses;
import com.talviria.xxza.zahbzayxy.beans.FirstCateBean;
import com.talviria.xxza.zahbzayxy.beans.HomeBanner;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Home {
    /**
     * Paths are constants because Java annotation values must be compile-time constants.
     */
    String firstCate = "course/shop/firstCate/list";
    String homeBanner = "index/carousel/picture";
    String allClasses = "v1/CourseController/courseFirstCateList";

    @GET(firstCate)
    Call<FirstCateBean> getFirstCate();

    @GET(homeBanner)
    Call<HomeBanner> homeBanner();
    @GET(allClasses)
    Call<AllClasses> allClasses();
}
