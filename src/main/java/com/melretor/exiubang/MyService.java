/*
 * Keeps a service with no work of its own running and asks the system to restart it after killing
 * it.
 */
package com.melretor.exiubang;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录后启动的常驻服务，被系统结束后重新启动
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it and call this again,
        // possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
