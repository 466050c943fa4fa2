package com.norteria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norteria.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Preloads the X5 browser kernel away from the application's start-up and stops itself once the
 * kernel's views are ready.
 */
public class PreLoadX5Service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.debug("X5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // isX5Core is false when the kernel could not be loaded and the system WebView is
                // used instead.
                LogUtil.debug("X5 view init finished, isX5Core = " + isX5Core);
                stopSelf();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
