/*
 * File helpers for taking and picking photos. createImageFile names a camera output file. bmp
 * decodes a path with power-of-two downsampling. getBitmapByte lowers JPEG quality to get under a
 * size limit. getFilePathByUri turns a picked Uri into a readable local path, copying the content
 * into the cache when no real path can be found.
 */
package com.za.xxza.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照/选图的文件处理：建临时图片文件、按路径读图、压缩成字节、由 Uri 得到文件路径
 */
public class FileUtil {
    /** 读图时长边的上限，超过按 2 的倍数缩小 */
    private static final int MAX_SIDE = 1280;
    /** 上传字节的上限 */
    private static final int MAX_BYTES = 200 * 1024;

    //拍照用的图片文件，放在公共图片目录
    public static File createImageFile() {
        // The timestamp is to the second, so two calls in the same second return the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "JPEG_" + timeStamp + ".jpg");
    }

    //按路径读图，大图先缩小；读不到返回 null
    public static Bitmap bmp(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Doubles the sample size until the long side fits. Example: 4000x3000 gives 4000, then
        // 2000, then 1000, so the sample size is 4. If the bounds pass fails, the size is -1 and
        // the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    //经文件流读图（流由这里关闭）
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on every path; a missing or unreadable file yields
        // null.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    //压缩成 JPEG 字节，质量逐步降低直到不超过上限
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Starts at quality 90 and steps down by 10, stopping at quality 10 even if the bytes are
        // still above MAX_BYTES, so the result can be larger than the limit.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    //由选图返回的 Uri 得到本地文件路径
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the media provider for its DATA column. The path is used only if that column exists
        // and the file it names is on disk.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // A failed query is logged and the method goes on to the copy fallback below.
            e.printStackTrace();
        }
        // 取不到真实路径时把内容复制到缓存目录
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(copy)) {
            // A null stream from the resolver gives null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
