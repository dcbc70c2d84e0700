// Stand-in for the Getui push SDK service com.igexin.getuiext.service.GetuiExtService: a plain
// service with no work to do, which stops itself when started.
package com.igexin.getuiext.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GetuiExtService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
