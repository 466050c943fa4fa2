/*
 * Parses each HTTP response body as JSON into the class given at construction and leaves success
 * and error handling to subclasses. An empty body yields null instead of being parsed.
 */
package com.norteria.net.callback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * <p>
 * 默认的Callback，返回结果到Activity
 * </p>
 */
public abstract class DefaultCallback<T> extends Callback<T> {

    private Context context;
    private Class<T> c;

    public DefaultCallback(Context context, Class<T> c) {
        this.context = context;
        this.c = c;
    }


    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {

        String responseData = response.body().string();

        if (TextUtils.isEmpty(responseData)) {
            return null;
        } else {
            return JSON.parseObject(responseData, c);
        }
    }



}
