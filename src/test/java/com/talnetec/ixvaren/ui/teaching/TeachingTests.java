package com.talnetec.ixvaren.ui.teaching;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the teaching tests. */
class TeachingTests {

    /** Logs the app in as user 1001 of users.json (the backend must be started); returns the token. */
    static String login() {
        for (Map<String, Object> u : BackendServer.users()) {
            if (((Number) u.get("id")).intValue() == 1001) {
                String token = BackendServer.issueToken(u);
                App.cacheAuthInfo(new Auth(token, new User(1001, (String) u.get("userName"), null)), false);
                return token;
            }
        }
        throw new IllegalStateException("user 1001 missing");
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Whether the loading view shows its "failed, tap to reload" text. */
    static boolean showsReload(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString()
                    .equals(v.getContext().getString(cn.ixvaren.R.string.lib_load_failure_click_reload));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsReload(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
