package com.tencent.bugly.crashreport;

import android.util.Log;

/** Stand-in for Bugly's log, which is not served: it writes to the Android log only. */
public class BuglyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
