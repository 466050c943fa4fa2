/*
 * Writes debug messages under one fixed tag, and logs a null message as the text null.
 */
package com.norteria.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "norteria";

    /**
     * 输出调试日志
     *
     * @param msg 日志内容
     */
    public static void debug(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
