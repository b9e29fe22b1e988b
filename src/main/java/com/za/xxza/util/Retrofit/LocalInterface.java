/*
 * Wraps four Http_Request calls as static helpers. Each builds a service from the Util_Retrofit
 * singleton, attaches the shared Constant.token and enqueues the request without returning
 * anything. Results show up only as side effects: a running total in Constant.USERPOINT, or the
 * checked state of a CheckBox the caller hands in, which is set to match what the server confirms.
 */
package com.za.xxza.util.Retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;

import com.za.xxza.bean.AddPoint;
import com.za.xxza.bean.PlaCountsAdd;
import com.za.xxza.bean.VideoCollection;
import com.za.xxza.util.Constant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalInterface {

    /**
     * Reports a point award through addPoint. The award is added to Constant.USERPOINT only when
     * the body's data equals SUCCESS exactly, case included. An HTTP error, a null body, any other
     * data or a network failure leaves the total unchanged.
     */
    public static void addCode(final int pointType, final int num, int role,
                               int userid, int newid){
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<AddPoint> call = http_request.addPoint(Constant.token,pointType,num,role,
                userid,newid);
        call.enqueue(new Callback<AddPoint>() {
            @Override
            public void onResponse(Call<AddPoint> call, Response<AddPoint> response) {
                AddPoint response1 = response.body();
                if (response1 != null) {
                    String Message = response1.getData();
                    Log.e("tester", "tester=========" + Message);
                    if (Message != null) {
                        if (Message.equals("SUCCESS")){
                            // The ternary is evaluated before the +=, so num -1 adds 1 and num 5
                            // adds 5.
                            Constant.USERPOINT += num == -1 ? 1 : num;
                            Log.e("tester", "分数====" + num);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AddPoint> call, Throwable t) {
            }
        });
    }

    /**
     * The box ends checked only for a successful response with code 00000 and data 1. Other data,
     * another code, a null body or a failure all uncheck it.
     */
    public static void addVideoCollection(int id, final CheckBox cb, final Context context){
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<VideoCollection> call = http_request.addVideoCollection(Constant.token,id);
        call.enqueue(new Callback<VideoCollection>() {
            @Override
            public void onResponse(Call<VideoCollection> call, Response<VideoCollection> response) {

                VideoCollection collection = response.body();
                if (response.isSuccessful() && collection != null && TextUtils.equals(collection.getCode(),"00000")) {
                    if (collection.getData() == 1){
                        cb.setChecked(true);
                    }else{
                        cb.setChecked(false);
                    }
                }else {
                    cb.setChecked(false);
                }
            }

            @Override
            public void onFailure(Call<VideoCollection> call, Throwable t) {
                cb.setChecked(false);
            }
        });
    }

    /**
     * Mirrors addVideoCollection: data 1 unchecks the box, and every other outcome, failure
     * included, sets it back to checked.
     */
    public static void deleteVideoCollection(int id, final CheckBox cb, final Context context){
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<VideoCollection> call = http_request.deleteVideoCollection(Constant.token,id);
        call.enqueue(new Callback<VideoCollection>() {
            @Override
            public void onResponse(Call<VideoCollection> call, Response<VideoCollection> response) {
                VideoCollection collection = response.body();
                if (response.isSuccessful() && collection != null && TextUtils.equals(collection.getCode(),"00000")) {
                    if (collection.getData() == 1){
                        cb.setChecked(false);
                    }else{
                        cb.setChecked(true);
                    }
                }else {
                    cb.setChecked(true);
                }
            }

            @Override
            public void onFailure(Call<VideoCollection> call, Throwable t) {
                cb.setChecked(true);
            }
        });
    }

    /**
     * Bumps the course's play count. The reply and any failure are ignored.
     */
    public static void addVideoCount(int id){
        Http_Request http_request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<PlaCountsAdd> call = http_request.playCountsAdd(Constant.token, id);
        call.enqueue(new Callback<PlaCountsAdd>() {
            @Override
            public void onResponse(Call<PlaCountsAdd> call, Response<PlaCountsAdd> response) {

            }

            @Override
            public void onFailure(Call<PlaCountsAdd> call, Throwable t) {

            }
        });
    }
}
