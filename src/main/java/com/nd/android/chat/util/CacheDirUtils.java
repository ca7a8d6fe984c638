/*
 * Resolves cache directory paths as strings: external storage through the app's external cache
 * directory, and internal storage through the app cache directory. Both public getters return ""
 * when no directory is available. Otherwise the path ends with File.separator through
 * appendPathSeparator, so callers can append file names directly. Neither getter creates the
 * directory.
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class CacheDirUtils {

    /**
     * SD卡是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 在 Android 2.2 版本及更高版本中，使用 getExternalCacheDir() 获取 SD 卡上用于存储缓存文件的目录，
     * 更低版本则拼出 SD 卡上的缓存目录路径；不可用时返回空串
     * <p>
     * <strong> 注意： </strong> 返回的路径不一定已经存在<br>
     * (此时，需要使用{@link java.io.File#exists()})
     */
    public static String getExternalCacheDirPath(Context context) {
        String path;
        // Context.getExternalCacheDir exists from API level 8. A null result from it yields "".
        if (Build.VERSION.SDK_INT >= 8) {
            path = (context.getExternalCacheDir() == null) ? ""
                    : appendPathSeparator(context.getExternalCacheDir().getPath());
        } else {
            if (!isExternalStorageMounted())
                return "";
            // Older releases build the per-package cache path under the external storage root,
            // already ending with a slash.
            path = String.format(Locale.getDefault(),
                    Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/", context.getPackageName());
        }

        return path;
    }

    /**
     * 在 内部存储 中返回 cache 路径
     * <p>
     * <strong> 注意： </strong> 返回的路径不一定已经存在<br>
     * (此时，需要使用{@link java.io.File#exists()})
     */
    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getCacheDir();
        return (cacheDir == null) ? "" : appendPathSeparator(cacheDir.getAbsolutePath());
    }

    /**
     * 检查是否包含系统文件夹分隔符（File.separator），如果没有就添加
     */
    private static String appendPathSeparator(String path) {
        // An empty path stays empty, so callers still get "" for unavailable storage rather than a
        // bare separator.
        if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator))
            return String.format("%s%s", path, File.separator);
        else
            return path;
    }
}
