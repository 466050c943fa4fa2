/*
 * Holds one lazily created shared instance that supplies the minute-precision pattern and turns a
 * Date into text with that or any other SimpleDateFormat pattern, using Chinese locale
 * conventions.
 */
package com.norteria.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static DateUtil instance;

    private DateUtil() {
    }

    public static synchronized DateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * 年月日时分的格式
     *
     * @return "yyyy-MM-dd HH:mm"
     */
    public String getDateFormatByYYYYMMddHHmm() {
        return "yyyy-MM-dd HH:mm";
    }

    /**
     * 按格式把日期转成字符串
     *
     * @param date   日期
     * @param format SimpleDateFormat的格式
     * @return 格式化后的字符串
     */
    public String getStringByDate(Date date, String format) {
        // A new SimpleDateFormat is built on each call, so calls from different threads share no
        // formatter state.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
