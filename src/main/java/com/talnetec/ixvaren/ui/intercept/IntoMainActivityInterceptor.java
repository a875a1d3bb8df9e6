/*
 * Runs the entries of CHECKERS one at a time before entering the main screen. check restarts at
 * index 0. A passing check posts an OnOneCheckCompletedEvent. onOneCheckCompleted has no
 * @Subscribe, so whoever receives that event must call it to move on. After the last check it
 * starts MainActivity and finishes the activity.
 */
package com.talnetec.ixvaren.ui.intercept;

import android.app.Activity;
import android.content.Intent;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.ui.MainActivity;
import com.talnetec.ixvaren.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.ixvaren.util.CommonOperation;

import org.greenrobot.eventbus.EventBus;

/**
 * 进入主界面前依次做的检查，全部通过后进入主界面
 */
public class IntoMainActivityInterceptor {
    public static final String CHECKER_BIND_MOBILE = "bind_mobile";

    private static final String[] CHECKERS = {CHECKER_BIND_MOBILE};

    private Activity activity;
    private int current;

    public IntoMainActivityInterceptor(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        current = 0;
        checkOne(CHECKERS[current]);
    }

    private void checkOne(String tag) {
        if (CHECKER_BIND_MOBILE.equals(tag)) {
            // 需要提示绑定手机时由提示框接管后续跳转
            if (!CommonOperation.checkNeedPromptBindMobile(App.getCurrentUser(), activity)) {
                EventBus.getDefault().post(new OnOneCheckCompletedEvent(tag));
            }
        }
    }

    public void onOneCheckCompleted(String tag) {
        // Ignores stale or unexpected completions: the tag must match the check now in progress,
        // and nothing happens once every check is done.
        if (current >= CHECKERS.length || !CHECKERS[current].equals(tag)) {
            return;
        }

        current++;
        if (current < CHECKERS.length) {
            checkOne(CHECKERS[current]);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
