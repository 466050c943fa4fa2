// Stand-in for okhttputils (com.zhy.http.okhttp.callback.Callback): what a request reports to.
// Own code written from the app's calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * parseNetworkResponse runs off the main thread; every other method runs on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Called before the request is sent.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * Called after onResponse or onError.
     */
    public void onAfter(int id) {
    }

    /**
     * Progress of a transfer, as a fraction of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Turns a successful response into the result handed to onResponse.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
