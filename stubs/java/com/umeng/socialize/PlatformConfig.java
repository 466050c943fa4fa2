// Stand-in for the Umeng share SDK (com.umeng.socialize.PlatformConfig): keeps the WeChat app id
// and secret. Own code written from the app's calls.
package com.umeng.socialize;

/**
 * Per-platform keys.
 */
public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
