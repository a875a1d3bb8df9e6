/*
 * Logs at error level, and String.valueOf turns a null message into the text "null" before passing
 * it to Log.
 */
package cn.ixvaren.android.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
