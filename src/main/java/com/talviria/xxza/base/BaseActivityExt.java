/*
 * Base activity that logs each subclass's class name on creation and tints the status bar with the
 * red color resource. When the activity is destroyed, it unbinds a binder that subclasses assign.
 * getActivity and getContext both return the activity itself.
 */
package com.talviria.xxza.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.Unbinder;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;

public abstract class BaseActivityExt extends AppCompatActivity {

    protected Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("UI_LOG",getLocalClassName());
        StatusBarCompat.compat(getActivity(),getResources().getColor(R.color.red));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only subclasses set mUnbinder, so the null check lets activities that never bind views
        // skip the unbind.
        if (mUnbinder != null) mUnbinder.unbind();
    }

    protected Activity getActivity() {
        return this;
    }

    protected Context getContext(){
        return this;
    }


}
