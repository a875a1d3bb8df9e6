/*
 * Reads the installed app's version code, giving 0 and a log entry when the lookup fails. It
 * reports root by probing a fixed list of su binary paths.
 */
package cn.ixvaren.android.utils;

import android.content.Context;

import java.io.File;

public class DeviceUtil {

    // su 常见的位置
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/.su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", "getVersionCode", e);
            return 0;
        }
    }

    // 存在 su 可执行文件即视为已 root
    public static boolean isRootDevice() {
        // Stops at the first path that exists, and returns false only after every path is missing.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
