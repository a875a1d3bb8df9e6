/*
 * Stores the given JSON under one key in a private preferences file. apply writes asynchronously,
 * and putting null removes the key.
 */
package com.talnetec.ixvaren.util;

import android.content.Context;

import com.talnetec.ixvaren.App;

public class TerminalConfigUtil {
    /**
     * 保存终端配置（json），null 则清除
     */
    public static void saveTerminalConfig(String json) {
        App.getAppContext().getSharedPreferences("terminal_config", Context.MODE_PRIVATE)
                .edit().putString("config", json).apply();
    }
}
