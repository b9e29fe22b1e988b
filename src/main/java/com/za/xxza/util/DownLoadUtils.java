/*
 * Downloads an APK with OkHttp into an app download folder and shows progress on a ProgressBar.
 * All UI changes are posted to the main thread. When the download finishes, it either opens the
 * system installer or first sends the user to the unknown-sources setting. In that second case the
 * calling activity has to call installAPK with getSavePath() once it gets its result. One shared
 * instance keeps the last save path between these two steps.
 */
package com.za.xxza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包并显示进度，下载完成后打开安装界面。
 * 8.0 以上未允许安装未知来源时先打开设置页（请求码 10012），返回后由 Activity 调 installAPK。
 */
public class DownLoadUtils {
    /**
     * Request code for the unknown-sources settings page; the activity's onActivityResult has to
     * check for this value.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 10012;
    /**
     * Single shared instance created on first use by getInstance; later calls ignore their context
     * argument.
     */
    private static DownLoadUtils sInstance;
    /**
     * The application context is kept, so the shared instance never holds on to an activity.
     */
    private final Context mContext;
    /**
     * Bound to the main looper, because OkHttp callbacks run on a background thread and views may
     * only be changed on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set at the start of every downloadAPK call, so it points to the newest download even if that
     * download fails.
     */
    private String mSavePath;

    private DownLoadUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownLoadUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownLoadUtils(context);
        }
        return sInstance;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void downloadAPK(final Activity activity, String url, String verNum, final ProgressBar progressBar) {
        // Falls back to internal storage when external storage is not available.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        // The version number is part of the file name, so a download of the same version
        // overwrites the earlier file.
        final File file = new File(dir, "xxza_" + verNum + ".apk");
        mSavePath = file.getAbsolutePath();
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Shows a toast only; the progress bar keeps whatever value it had reached.
                mHandler.post(() -> Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // Non-2xx responses are closed and handled like network failures.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // contentLength is -1 when the server sends no length; progress then stays at 0
                // until it is set to 100 at the end.
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Done over total, scaled to 100. Example: 4096 of 8192 bytes gives
                            // 50. The multiplication is done in long, so large files do not
                            // overflow.
                            final int percent = (int) (done * 100 / total);
                            mHandler.post(() -> progressBar.setProgress(percent));
                        }
                    }
                } catch (IOException e) {
                    // The partial file is deleted so that installAPK cannot open a truncated APK.
                    file.delete();
                    onFailure(call, e);
                    return;
                }
                mHandler.post(() -> {
                    progressBar.setProgress(100);
                    // From Android 8.0 the app needs the user's permission to install packages;
                    // without it, the settings page for this app is opened instead of the
                    // installer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && !mContext.getPackageManager().canRequestPackageInstalls()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + mContext.getPackageName()));
                        // Opened from the activity passed in, so the result returns to that
                        // activity under REQUEST_INSTALL_PERMISSION.
                        activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
                    } else {
                        installAPK(mSavePath);
                    }
                });
            }
        });
    }

    //打开系统安装界面
    public void installAPK(String path) {
        // Returns without doing anything if there is no path or the file is gone, such as after a
        // failed download.
        if (path == null || !new File(path).exists()) {
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the installer is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a plain file URI cannot be given to another app, so a content URI
            // is made; the authority must match the FileProvider declared for this package.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            // Lets the installer read the file behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
