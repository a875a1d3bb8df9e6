/*
 * Static wrappers over one private SharedPreferences file holding login state, credentials, screen
 * and keyboard sizes, and feature flags. Every call fetches the preferences again through
 * App.getAppContext, so the application context must exist before any of them runs. Writes use
 * apply, which updates the in-memory copy at once and saves to disk later.
 */
package com.talnetec.ixvaren.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.local.data.UserDao;

/**
 * 本地缓存（SharedPreferences "app_local_cache"）
 */
public class AppLocalCache {
    private static SharedPreferences sp() {
        return App.getAppContext().getSharedPreferences("app_local_cache", Context.MODE_PRIVATE);
    }

    public static void saveToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static String getToken() {
        // Returns null, not an empty string, when no token was ever saved.
        return sp().getString("token", null);
    }

    public static void savePassword(String password) {
        sp().edit().putString("password", password).apply();
    }

    public static String getPassword() {
        return sp().getString("password", null);
    }

    public static void setLogin() {
        sp().edit().putBoolean("login", true).apply();
    }

    /**
     * 登录过且本地还存有登录用户（注销时 UserDao.clearUser 删掉用户）
     */
    public static boolean isLogin() {
        // Both must hold: nothing in this class resets the login flag to false, so a missing
        // stored user is what turns this false.
        return sp().getBoolean("login", false) && UserDao.getInstance().getLoginedUser() != null;
    }

    public static int getScreenWidth() {
        // Zero means no width was ever stored, so callers must treat 0 as unknown rather than as a
        // real size.
        return sp().getInt("screen_width", 0);
    }

    public static void setScreenWidth(int width) {
        sp().edit().putInt("screen_width", width).apply();
    }

    public static int getScreenHeight() {
        return sp().getInt("screen_height", 0);
    }

    public static void setScreenHeight(int height) {
        sp().edit().putInt("screen_height", height).apply();
    }

    public static void saveLastKeyboardHeight(int height) {
        sp().edit().putInt("last_keyboard_height", height).apply();
    }

    public static boolean isGestureInput() {
        return sp().getBoolean("gesture_input", false);
    }

    /**
     * 上次手势密码验证通过的时间（毫秒），0 表示没有
     */
    public static long getGesturePasswordTimeOut() {
        return sp().getLong("gesture_password_timeout", 0);
    }

    public static boolean needCheckDeviceRoot() {
        // This flag and the two flags below default to true, so each feature is on until a stored
        // false turns it off.
        return sp().getBoolean("check_device_root", true);
    }

    public static boolean isGlobalShakeOpen() {
        return sp().getBoolean("global_shake_open", true);
    }

    public static boolean needPromptBindMobile() {
        return sp().getBoolean("prompt_bind_mobile", true);
    }

    public static void setNoLongerPromptBindMobile() {
        sp().edit().putBoolean("prompt_bind_mobile", false).apply();
    }
}
