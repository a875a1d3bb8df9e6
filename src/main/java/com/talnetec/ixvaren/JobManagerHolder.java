/*
 * Process-wide holder that lazily creates the job manager for publishing service messages. It
 * recreates the manager whenever the app context instance has changed.
 */
package com.talnetec.ixvaren;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

public class JobManagerHolder {
    private static JobManagerHolder instance = new JobManagerHolder();

    private JobManager publishServingMessageJobManager;
    private Context context;

    public static JobManagerHolder getInstance() {
        return instance;
    }

    /**
     * 发送服务号消息的任务队列；App 重新创建后随之重建
     */
    public synchronized JobManager getPublishServingMessageJobManager() {
        // The contexts are compared by reference. synchronized keeps two threads from creating two
        // managers at once.
        if (publishServingMessageJobManager == null || context != App.getAppContext()) {
            context = App.getAppContext();
            publishServingMessageJobManager = new JobManager(context);
        }
        return publishServingMessageJobManager;
    }
}
