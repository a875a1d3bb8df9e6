/*
 * Service with no behavior of its own; it refuses binding because onBind returns null.
 */
package com.talnetec.ixvaren.service.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 配置服务
 */
public class ADConfigService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
