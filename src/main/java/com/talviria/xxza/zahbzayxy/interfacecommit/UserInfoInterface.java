/*
 * Declares Retrofit calls that fetch user info and submit a face verification record, both passing
 * the login token as a query parameter.
 */
package com.talviria.xxza.zahbzayxy.interfacecommit;

import com.talviria.xxza.zahbzayxy.beans.UserInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInfoInterface {
    String getUserInfoPath = "userCenter/getUserInfo";

    @GET(getUserInfoPath)
    Call<UserInfoBean> getUserInfoData(@Query("token") String token);

    String getFaceRecord = "verify/face/record";

    /**
     * Even on this POST, every value goes in the query string. The parameter names differ from the
     * keys sent: role is sent as playTime, token2 as similarity.
     */
    @POST(getFaceRecord)
    Call<Object> MyFaceRecord(@Query("token") String token,
                              @Query("sectionId") int courseId,
                              @Query("userCourseId") int typeId,
                              @Query("playTime") int role,
                              @Query("status") int status,
                              @Query("recordInfo") String icon,
                              @Query("similarity") String token2,
                              @Query("faceUrl") String token3);

}
