/*
 * Builds the cache directory tree from Config's context and root name, with document and media
 * directories under the root. Each level is created on every call. A directory that cannot be
 * created is only logged and still returned, so callers may get a path that does not exist.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import cn.ixvaren.config.Config;

// 缓存目录：外部（或内部）files 目录下的配置根目录
public class StorageUtil {

    public static File getAppRootCacheDir() {
        Context ctx = Config.getInstance().getContext();
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = ctx.getExternalFilesDir(null);
        }
        // getExternalFilesDir() can return null even when storage is mounted, so internal storage
        // is the fallback.
        if (base == null) {
            base = ctx.getFilesDir();
        }
        return mkdirs(new File(base, Config.getInstance().getStorageConfiguration().getCacheRootName()));
    }

    public static File getDocumentCacheDir() {
        return mkdirs(new File(getAppRootCacheDir(), "document"));
    }

    public static File getMediaCacheDir() {
        return mkdirs(new File(getAppRootCacheDir(), "media"));
    }

    private static File mkdirs(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.e("StorageUtil", "无法创建目录 " + dir);
        }
        return dir;
    }
}
