// Stand-in for okhttputils (com.zhy.http.okhttp.request.RequestCall): one built request, ready to
// run. Own code written from the app's calls.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * A built OkHttp request that runs through OkHttpUtils.
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Sends the request; the callback hears of it on the main thread.
     */
    public void execute(Callback<?> callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
