package com.norteria.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

    /**
     * 显示长时间的Toast
     *
     * @param context 上下文
     * @param msg     提示内容
     */
    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
