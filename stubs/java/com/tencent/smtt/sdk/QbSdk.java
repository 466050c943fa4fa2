// Stand-in for Tencent X5 (com.tencent.smtt.sdk.QbSdk): keeps the TBS settings and reports that
// no X5 kernel is present, so pages use the system WebView. Own code written from the app's calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Browser-kernel set-up.
 */
public class QbSdk {

    private static final Map<String, Object> settings = new HashMap<>();

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    /**
     * Reports the kernel's init on the main thread after the call returns: the core is done and
     * the view is the system one (isX5Core false).
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }

    /**
     * Told when the kernel's init has finished.
     */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
