/*
 * Keeps the teaching platform token in a private shared preferences file named "teaching", where
 * TeachingBiz reads it back.
 */
package com.talnetec.ixvaren.ui.teaching.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetec.ixvaren.App;

/**
 * 教学平台的本地配置。
 */
public class TeachingPreference {

    private static final String NAME = "teaching";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveToken(String token) {
        // apply writes to disk asynchronously, but later getToken calls in the same process
        // already see the new value.
        getPreferences().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        // Returns null until a token has been saved.
        return getPreferences().getString(KEY_TOKEN, null);
    }
}
