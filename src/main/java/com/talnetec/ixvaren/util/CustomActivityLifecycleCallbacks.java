/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped. When the count rises from zero after a real move to the background, it starts a
 * new-version check, unless the upgrade screen is already showing. It must be registered as the
 * Application's lifecycle callback, and open() must be called for the check to run. The counter
 * changes even while listening is closed, so it stays accurate if listening is opened later.
 */
package com.talnetec.ixvaren.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.ixvaren.android.utils.version.LatestVersionActivity;
import cn.ixvaren.android.utils.version.util.LatestVersionHelper;

import com.talnetec.ixvaren.App;

public class CustomActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /***************************
     * app前后台切换监听
     ***************************/
    private boolean isOpen;//用于开启与关闭监听
    /**
     * Count of started but not yet stopped activities, changed in onActivityStarted and
     * onActivityStopped regardless of isOpen.
     */
    private int activityAount;//activity的数量
    /**
     * Set only when the count drops to zero outside a configuration change, and cleared on the
     * next return to the foreground.
     */
    private boolean isInBackground;//是否为后台运行

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!isOpen) {
            App.Logger.e("AppLifecycle", "监听未开启！");
        }
        if (isOpen) {
            // Read before the increment below, so 0 means this is the first visible activity. A
            // cold start sees isInBackground false and skips the check. Leaving with home drops
            // the count from 1 to 0 and sets the flag, so reopening runs the check.
            if (activityAount == 0) {
                //若监听为开启状态，且activity的数量为0，证明app从后台切换到了前台
                if (isInBackground) {
                    //若app正属于后台状态，就需要切换到前台执行操作
                    isInBackground = false;
                    App.Logger.e("AppLifecycle", "app回到前台");

                    if (LatestVersionActivity.isOpen) {//当前页面已经进入"版本升级"界面，就不进行检测操作
                        App.Logger.e("AppLifecycle", "当前显示的是版本升级界面，不进行新版本检测");
                    } else {
                        LatestVersionHelper.checkNewVersion(App.getAppContext(), true, true);
                    }
                }
            }
        }
        activityAount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        App.Logger.e("AppLifecycle", activity.getClass().getSimpleName() + "  "
                + activity.getClass().getSimpleName() + "  onActivityStopped");
        activityAount--;
        // A rotation stops the activity with isChangingConfigurations true, so reaching zero then
        // is not treated as going to the background.
        if (activityAount == 0 && !activity.isChangingConfigurations()) {// 旋转等重建不算进入后台
            isInBackground = true;
            //若activity数量为0，证明app从前台切换到后台
            App.Logger.e("AppLifecycle", "app进入后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 开启监听
     */
    public void open() {
        isOpen = true;
    }

    /**
     * 关闭监听
     */
    public void close() {
        isOpen = false;
    }
}
