package com.talnetec.ixvaren.ui.teaching;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;

import java.util.Map;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared steps of the teaching tests. */
class TeachingTests {

    /**
     * Logs the app in as user 1001 of users.json and returns the token; AsyncTasks then run their
     * background part at once, their results arriving when the main looper idles.
     */
    static String login() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Map<String, Object> u : BackendServer.users()) {
            if (((Number) u.get("id")).intValue() == 1001) {
                String token = BackendServer.issueToken(u);
                App.cacheAuthInfo(new Auth(token, new User(1001, (String) u.get("userName"), null)), false);
                return token;
            }
        }
        throw new IllegalStateException("user 1001 missing");
    }
}
