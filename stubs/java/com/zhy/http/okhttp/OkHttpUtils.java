// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): hands each request to OkHttp 3 and
// reports to the Callback on the main thread. Own code written from the app's calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point: keeps the OkHttp client and runs the built requests.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /**
     * Sets the client every later request goes through.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            initClient(null);
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Cancels the queued and running requests built with this tag; they report nothing more.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Runs onBefore, then the call; the response is parsed on OkHttp's thread and onResponse or
     * onError, then onAfter, run on the main thread.
     */
    public <T> void execute(RequestCall requestCall, final Callback<T> callback) {
        final Request request = requestCall.getRequest();
        // Every callback gets id 0 in this stub, unlike okhttputils, which passes on the id set on
        // the request builder.
        final int id = 0;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        finish(call, callback, null, e, id);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code() + " for " + request.url());
                            }
                            finish(call, callback, callback.parseNetworkResponse(response, id), null, id);
                        } catch (Exception e) {
                            finish(call, callback, null, e, id);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private <T> void finish(final Call call, final Callback<T> callback, final T result,
                        final Exception error, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled call reports nothing in this stub, not even onAfter, unlike
                // okhttputils, which hands a cancel to onError as an IOException.
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onError(call, error, id);
                } else {
                    callback.onResponse(result, id);
                }
                callback.onAfter(id);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
