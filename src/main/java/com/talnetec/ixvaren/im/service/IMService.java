/*
 * A service with no binding support that stays registered on the default EventBus for its whole
 * lifetime and only logs when a teaching start event arrives.
 */
package com.talnetec.ixvaren.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talnetec.ixvaren.im.event.OnStartManageTeachingMqttEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * IM服务：随登录启动、随退出停止
 */
public class IMService extends Service {
    private static final String TAG = "IMService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here is paired with the unregister in onDestroy; without it the subscriber
        // below never receives events.
        EventBus.getDefault().register(this);
        Log.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients cannot bind, so the service can only be started.
        return null;
    }

    @Subscribe
    public void onStartManageTeachingMqttEvent(OnStartManageTeachingMqttEvent event) {
        Log.i(TAG, "start manage teaching mqtt");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
