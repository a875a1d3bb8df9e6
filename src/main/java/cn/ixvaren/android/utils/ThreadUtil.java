/*
 * Returns true only on the main thread. A thread without a Looper gets null, so it returns false.
 */
package cn.ixvaren.android.utils;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
