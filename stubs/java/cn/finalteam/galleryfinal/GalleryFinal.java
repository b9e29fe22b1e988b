/*
 * 替身：GalleryFinal（cn.finalteam.galleryfinal）选图器，一个设备替身：没有选图界面，
 * openGalleryMuti 读取设备公共图片目录（Environment DIRECTORY_PICTURES）里的图片文件，
 * 按修改时间从新到旧取不超过多选上限的几张，在主线程通过回调交回；没有图片时回调失败。
 */
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens no picker, unlike GalleryFinal: openGalleryMuti takes the newest public Pictures images,
 * at most the limit (one without config), posting success, or failure if none, on the main looper.
 */
public class GalleryFinal {
    private static CoreConfig sCoreConfig;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (config == null && sCoreConfig != null) {
            config = sCoreConfig.functionConfig;
        }
        int maxSize = config == null ? 1 : config.mutiSelectMaxSize;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().matches(".+\\.(jpe?g|png|webp|gif|bmp)"));
        List<PhotoInfo> result = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = 0; i < files.length && i < maxSize; i++) {
                result.add(new PhotoInfo(files[i].getAbsolutePath()));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (result.isEmpty()) {
                callback.onHanlderFailure(requestCode, "没有找到图片");
            } else {
                callback.onHanlderSuccess(requestCode, result);
            }
        });
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
