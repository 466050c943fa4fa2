/*
 * Parses a response body as JSON into the class given at construction and shows a progress dialog
 * while the request runs. onBefore shows the dialog, onAfter dismisses it, and subclasses supply
 * onError and onResponse. The dialog is built in the constructor, so the activity passed in must
 * be able to host it.
 */
package com.norteria.net.callback;

import android.app.Activity;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.norteria.R;
import com.norteria.utils.LogUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * <p>
 * 有加载动画的Callback，返回结果到Activity
 * </p>
 */
public abstract class DialogCallback<T> extends Callback<T> {

    private SweetAlertDialog progress;
    private Activity activity;
    private Class<T> c;

    public DialogCallback(Activity activity, Class<T> c) {
        initDialog(activity);
        this.c = c;
    }

    private void initDialog(Activity activity) {
        this.activity = activity;
        progress = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        progress.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.color_primary));
        progress.setTitleText(activity.getResources().getString(R.string.prompt));
    }


    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {

        String responseData = null;
        MediaType mediaType;
        Charset charset;
        mediaType = response.body().contentType();
        // The charset comes from the response's Content-Type when it names one, otherwise UTF-8;
        // for example "text/plain; charset=GBK" is decoded as GBK.
        charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
        responseData = new String(response.body().bytes(), charset.name());

        // An empty body returns null without parsing, and callers treat that null as a failed
        // result.
        if (TextUtils.isEmpty(responseData)) {
            return null;
        } else {
            LogUtil.debug("responseData = " + responseData);
            return JSON.parseObject(responseData, c);
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        // The isShowing check stops a second onBefore from showing the same dialog again.
        if (progress != null && !progress.isShowing()) {
            progress.show();
        }
    }
}
