/*
 * Sets up the app's shared libraries once when the process starts, then starts PreLoadX5Service to
 * load the X5 web kernel. The OkHttp client, with 20-second connect and read timeouts, is
 * registered with OkHttpUtils first. The Baidu map SDK is initialised before its coordinate type
 * is set to BD09LL.
 */
package com.norteria;

import android.app.Application;
import android.content.Intent;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.norteria.service.PreLoadX5Service;
import com.norteria.utils.AppUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用程序
 */
public class NorteRiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 创建OkHttpClient客户端并设置超时时间
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        // 初始化OkHttpClient客户端
        OkHttpUtils.initClient(okHttpClient);
        // 创建文件目录
        AppUtil.getInstance(this).createPath();
        // 初始化百度地图SDK
        SDKInitializer.initialize(this);
        // 设置定位和检索服务坐标系
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // 友盟统计分享
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", 1, "");
        // 微信平台设置
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The TBS settings map is applied before initX5, so the preload service starts with the
        // speedy class loader option already set.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);

        initX5();
    }
    
    /**
     * 初始化X5内核
     */
    private void initX5(){
        Intent intent = new Intent(this, PreLoadX5Service.class);
        startService(intent);
    }
}
