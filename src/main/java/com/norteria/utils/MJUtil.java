/*
 * Builds a two-field JSON object string from a community name and an address, behind a lazily
 * created shared instance.
 */
package com.norteria.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 量房SDK相关的工具
 */
public class MJUtil {

    private static MJUtil instance;

    private MJUtil() {
    }

    public static synchronized MJUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MJUtil();
        }
        return instance;
    }

    /**
     * 新建户型时的基本信息（SDK请求中的baseInfo），如
     * {"communityName":"某小区","address":"3栋2单元"}
     *
     * @param communityName 楼盘名称，null时为空字符串
     * @param address       详细地址，null时为空字符串
     * @return JSON字符串
     */
    public String createMeasure(String communityName, String address) {
        // Null arguments become empty strings, so both keys are present; e.g. (null, "Block 3")
        // gives {"communityName":"","address":"Block 3"}.
        JSONObject baseInfo = new JSONObject();
        try {
            baseInfo.put("communityName", communityName == null ? "" : communityName);
            baseInfo.put("address", address == null ? "" : address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseInfo.toString();
    }
}
