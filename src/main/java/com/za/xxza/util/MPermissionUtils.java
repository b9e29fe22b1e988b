/*
 * Turns an EasyPermission request into a two-way listener, and offers a dialog that sends the user
 * to this app's system settings page. The two methods do not call each other, so callers decide
 * when the dialog is shown.
 */
package com.za.xxza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.obnovia.permission.DeniedResult;
import com.obnovia.permission.EasyPermission;
import com.obnovia.permission.OnRequestCallback;

/**
 * 权限请求：全部授予走 onPermissionGranted，否则走 onPermissionDenied
 */
public class MPermissionUtils {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                final OnPermissionListener listener) {
        // The listener is called without a null check, so it must not be null. The DeniedResult is
        // dropped, so the listener cannot tell which permission was refused.
        EasyPermission.with(activity).permissions(permissions).request(requestCode, new OnRequestCallback() {
            @Override
            public void onAllowed() {
                listener.onPermissionGranted();
            }

            @Override
            public void onRefused(DeniedResult deniedResult) {
                listener.onPermissionDenied();
            }
        });
    }

    //提示去设置里开启权限
    public static void showTipsDialog(final Context context) {
        // The cancel button has no handler and only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The details screen needs a package: URI naming this app, or it cannot tell
                    // which app to show.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                })
                .show();
    }
}
