// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): keeps the start-up
// settings; no statistics are sent. Own code written from the app's calls.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Start-up of the share stand-in.
 */
public class UMConfigure {

    private static Context context;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
