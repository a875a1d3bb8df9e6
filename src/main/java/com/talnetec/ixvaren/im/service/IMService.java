package com.talnetec.ixvaren.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnetec.ixvaren.App;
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
        EventBus.getDefault().register(this);
        App.Logger.e(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onStartManageTeachingMqttEvent(OnStartManageTeachingMqttEvent event) {
        App.Logger.e(TAG, "start manage teaching mqtt");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        App.Logger.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
