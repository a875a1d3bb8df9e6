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
     * Logs the app in as user 1001 of users.json; AsyncTasks then run their
     * background part at once, their results arriving when the main looper idles.
     */
    static void login() {
        // Set again on every login, so the executor is in place even when a test logs in a second
        // time.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Map<String, Object> u : BackendServer.users()) {
            // The id is cast to Number, not Integer, so the check matches whatever numeric type
            // the parsed map holds.
            if (((Number) u.get("id")).intValue() == 1001) {
                App.cacheAuthInfo(new Auth(BackendServer.issueToken(u), new User(1001, (String) u.get("userName"), null)), false);
                return;
            }
        }
        // Fails at once if the fixture lacks this user, rather than letting later requests fail.
        throw new IllegalStateException("user 1001 missing");
    }
}
