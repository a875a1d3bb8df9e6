package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report service, which is not served: it logs what the app hands
 * over and sends nothing.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init " + appId);
    }

    /**
     * Does nothing here, while Bugly marks the reports from this device as coming from a
     * development device.
     */
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
