/*
 * Requests Android runtime permissions through a fluent chain: with stores the activity,
 * permissions stores the names, and request keeps only those not yet granted. If none remain, or
 * the device runs below Android 6.0, the callback's onAllowed runs at once. Otherwise a
 * RequestFragment with no view is attached to the activity's framework fragment manager. It asks
 * for the remaining permissions in its onCreate, splits the results into granted and denied,
 * reports through the same callback and then removes itself.
 */
package com.obnovia.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限请求：EasyPermission.with(activity).permissions(...).request(code, callback)。
 * 结果由一个不带界面的 Fragment 接收，调用方的 Activity 不必转发 onRequestPermissionsResult。
 */
public class EasyPermission {
    private static final String TAG = "EasyPermission";
    private final Activity mActivity;
    /**
     * Starts empty, so calling request without setting permissions goes straight to onAllowed.
     */
    private String[] mPermissions = new String[0];

    private EasyPermission(Activity activity) {
        mActivity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(int requestCode, OnRequestCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Below API 23 no runtime request is made, so onAllowed runs whatever the check found.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAllowed();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied.toArray(new String[0]);
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        FragmentManager fm = mActivity.getFragmentManager();
        // Attaching the fragment is what starts the request, in its onCreate;
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        /**
         * These three fields are filled in by request before the fragment is added, and are not
         * saved anywhere else.
         */
        String[] permissions;
        int requestCode;
        OnRequestCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // 页面重建后回调已丢失
                remove();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            if (code != requestCode) {
                return;
            }
            List<String> denied = new ArrayList<>();
            // An empty perms array means the request was interrupted, so the names originally
            // asked are used instead; with no grant results, each of them counts as denied.
            String[] asked = perms.length == 0 ? permissions : perms;
            for (int i = 0; i < asked.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (denied.isEmpty()) {
                callback.onAllowed();
            } else {
                callback.onRefused(new DeniedResult(denied));
            }
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
