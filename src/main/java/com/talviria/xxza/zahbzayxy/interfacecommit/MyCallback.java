/*
 * Base Retrofit callback that checks every successful response for a login-expired code and then
 * asks the user to log in again. onResponse turns the typed body back into a JSON tree to read a
 * top-level code field. It shows an alert on the held activity, and the alert's button returns to
 * Activity_ZAGround and fires the login action. Subclasses that override onResponse must call
 * super for this check to run.
 */
package com.talviria.xxza.zahbzayxy.interfacecommit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.za.xxza.main.Activity_ZAGround;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 父类回调
 */
public class MyCallback<T> implements Callback<T> {
    private Activity mActivity;
    private Gson mGson;
    private JsonParser mParser;

    /**
     * Protected, so callers outside the package create it as a subclass; a null activity only
     * suppresses the dialog.
     */
    protected MyCallback(Activity activity) {
        this.mActivity = activity;
        mGson = new Gson();
        mParser = new JsonParser();
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                // Re-serialising the body lets any T be inspected without knowing its class; a
                // body that is not a JSON object throws here and is caught below.
                String json = mGson.toJson(response.body());
                JsonObject object = mParser.parse(json).getAsJsonObject();
                if (object.has("code")) {
                    // The code is compared as a string, so a numeric 3 would not match "00003".
                    if (TextUtils.equals(object.get("code").getAsString(), "00003")) {
                        // An alert cannot be shown on a destroyed or finishing activity, so the
                        // prompt is skipped then.
                        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mActivity);
                            builder.setTitle("提示")
                                    .setMessage("登录失效，请重新登录")
                                    .setPositiveButton("确定", (dialog, which) -> {
                                        Intent intent = new Intent(mActivity, Activity_ZAGround.class);
                                        // These flags reuse an existing Activity_ZAGround and
                                        // clear activities stacked above it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        mActivity.startActivity(intent);
                                        Intent intent2 = new Intent(com.za.xxza.util.Constant.ACTION_LOGIN);
                                        intent2.putExtra("isReLogin", true);
                                        (Activity_ZAGround.activity != null ? Activity_ZAGround.activity : mActivity).startActivity(intent2);
                                        Activity_ZAGround.finishMyself();
                                    }).create().show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Network failures do nothing here; subclasses override this to handle them.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {

    }
}
