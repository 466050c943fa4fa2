/*
 * Builds and sends POST requests and file downloads for one URL and reports results through an
 * OnNetResponseListener. A caller constructs it, adds form parameters or sets a JSON body or
 * files, then calls one of the execute methods; each of these first checks connectivity and
 * reports code -2 when offline. Once a JSON body is set, it takes precedence over form parameters.
 * Parsed responses pass through response(), which treats a non-200 statusCode as failure and sends
 * a 303 to the login screen. The dialog and download variants cast the context to Activity, so
 * they need an Activity context.
 */
package com.norteria.net.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norteria.R;
import com.norteria.activity.LoginActivity;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.net.callback.DefaultCallback;
import com.norteria.net.callback.DialogCallback;
import com.norteria.net.callback.FileDownloadCallback;
import com.norteria.utils.AppUtil;
import com.norteria.utils.LogUtil;
import com.norteria.utils.UserUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * <p>
 * 对OkHttp进一步封装的工具类
 * </p>
 */
public class MyOkHttpUtil<T> {

    private Context context;
    private String url;
    /**
     * Created in the constructor and used by the plain execute methods only while no JSON body has
     * been set.
     */
    private PostFormBuilder postFormBuilder;
    /**
     * Created lazily by setFileParams; the file execute methods send nothing while it is null.
     */
    private PostFormBuilder postFileBuilder;
    /**
     * Created lazily by setJsonParams; when it is non-null it replaces the form builder in
     * executeDialogRequest and executeDefaultRequest.
     */
    private PostStringBuilder postStringBuilder;
    /**
     * Receives results as a code and payload: 200 with the parsed object or file on success, -2
     * for network errors, -1 for unknown errors, or the server's own statusCode.
     */
    private OnNetResponseListener listener;

    /**
     * 构造方法封装OkHttp为post请求
     *
     * @param context
     * @param url
     * @param listener
     */
    public MyOkHttpUtil(Context context, String url, OnNetResponseListener<T> listener) {
        LogUtil.debug("url = " + url);
        this.context = context;
        this.url = url;
        this.listener = listener;

        postFormBuilder = OkHttpUtils.post()
                .tag(context)
                .url(url);

        postFormBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * 添加post请求的参数
     *
     * @param key
     * @param value
     * @return
     */
    public MyOkHttpUtil addParams(String key, String value) {
        // Returns this for chaining. Parameters go only into the form body, so they are not sent
        // once setJsonParams has been called.
        postFormBuilder.addParams(key, value);
        return this;
    }

    /**
     * post请求的参数初始化
     * @param apiVersion
     */
    private void getBaseParams(String apiVersion) {
        // Runs just before a form request is built, so the app version and user token are read at
        // send time rather than at construction.
        postFormBuilder.addParams("appVersion", AppUtil.getInstance(context).getVersion())
                .addParams("osType" , "2")
                .addParams("springraintoken", UserUtil.getInstance(context).getUserToken());
    }

    /**
     * 添加请求参数（json）
     *
     * @param jsonObject
     */
    public void setJsonParams(JSONObject jsonObject) {
        setJsonParams(jsonObject, "1");
    }

    /**
     * 添加请求参数（json）
     *
     * @param jsonObject
     * @param apiVersion
     */
    public void setJsonParams(JSONObject jsonObject, String apiVersion) {
        // The string builder is reused, so a later call sets the URL and content again on the same
        // builder instead of creating a second request.
        if (postStringBuilder == null) {
            postStringBuilder = OkHttpUtils.postString().mediaType(MediaType.parse("application/x-www-form-urlencoded"));
        }
        postStringBuilder.url(url);
        // The shared fields are written into the caller's own JSONObject, overwriting any keys of
        // the same name, before it is serialised.
        jsonObject.put("appVersion", AppUtil.getInstance(context).getVersion());
        jsonObject.put("osType", "2");
        jsonObject.put("springraintoken", UserUtil.getInstance(context).getUserToken());
        postStringBuilder.content(jsonObject.toJSONString());
    }

    /**
     * 添加需要请求的文件，如拍照。
     *
     * @param key
     * @param file
     */
    public void setFileParams(String key, File file) {

        // The builder is created once with a Content-Disposition header, and later calls add more
        // files to the same request.
        if (postFileBuilder == null) {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Disposition", "application/x-www-form-urlencoded;charset=UTF-8");
            postFileBuilder = OkHttpUtils.post()
                    .tag(context) // 请求的tag,用于中断请求
                    .url(url).headers(map);
        }
        // Each call attaches the token and one file part, using the file's own name as the upload
        // file name.
        postFileBuilder.addParams("springraintoken", UserUtil.getInstance(context).getUserToken());
        postFileBuilder.addFile(key, file.getName(), file);
    }

    /**
     * 带有Loading的Request请求
     *
     * @param c
     */
    public void executeDialogFileRequest(Class<T> c) {
        // When offline, reports -2 with the network error text and sends nothing.
        if (!AppUtil.getInstance(context).isNetworkAvailable(false)) {
            listener.responseFail(-2, context.getString(R.string.network_error));
        } else {
            // Without a prior setFileParams call, nothing is sent and the listener is not called.
            if (postFileBuilder != null) {
                postFileBuilder.build().execute(new DialogCustomCallBack((Activity) context, c));
            }
        }
    }

    /**
     * 不带Loading的Request请求
     *
     * @param c
     */
    public void executeDefaultFileRequest(Class<T> c) {
        if (!AppUtil.getInstance(context).isNetworkAvailable(false)) {
            listener.responseFail(-2, context.getString(R.string.network_error));
        } else {
            if (postFileBuilder != null) {
                postFileBuilder.build().execute(new DefaultCustomCallBack(context, c));
            }
        }
    }

    /**
     * 带有Loading的Request请求
     *
     * @param c
     */
    public void executeDialogRequest(Class<T> c) {
        executeDialogRequest(c, "1");
    }

    /**
     * 带有Loading的Request请求
     *
     * @param c
     * @param apiVersion
     */
    public void executeDialogRequest(Class<T> c, String apiVersion) {
        if (!AppUtil.getInstance(context).isNetworkAvailable(false)) {
            listener.responseFail(-2, context.getString(R.string.network_error));
        } else {
            // A JSON body set by setJsonParams wins, and the parameters added through addParams
            // are then not sent.
            if (postStringBuilder != null) {
                postStringBuilder.build().execute(new DialogCustomCallBack((Activity)context, c));
            } else {
                // Shared fields are added only on the form path, because setJsonParams already put
                // them into the JSON.
                getBaseParams(apiVersion);
                postFormBuilder.build().execute(new DialogCustomCallBack((Activity)context, c));
            }
        }
    }

    /**
     * 不带Loading的Request请求
     *
     * @param c
     */
    public void executeDefaultRequest(Class<T> c) {
        executeDefaultRequest(c, "1");
    }

    /**
     * 不带Loading的Request请求
     * 
     * @param c
     * @param apiVersion
     */
    public void executeDefaultRequest(Class<T> c, String apiVersion) {
        if (!AppUtil.getInstance(context).isNetworkAvailable(false)) {
            listener.responseFail(-2, context.getString(R.string.network_error));
        } else {
            // Makes the same JSON-or-form choice as executeDialogRequest, but shows no dialog and
            // does not require an Activity context.
            if (postStringBuilder != null) {
                postStringBuilder.build().execute(new DefaultCustomCallBack(context, c));
            } else {
                getBaseParams(apiVersion);
                postFormBuilder.build().execute(new DefaultCustomCallBack(context, c));
            }
        }
    }

    /**
     * 下载文件
     *
     * @param dirStr   文件存放目录
     * @param fileName 文件名
     */
    public void downloadFile(String dirStr, String fileName) {
        downloadFile(dirStr, fileName, true, null);
    }

    /**
     * 下载文件，总是以Get请求下载
     *
     * @param dirStr        文件存放目录
     * @param fileName      文件名
     * @param isGetRequest  未使用
     * @param params        未使用
     */
    public void downloadFile(String dirStr, String fileName, boolean isGetRequest, Map<String, String> params) {
        if (!AppUtil.getInstance(context).isNetworkAvailable(false)) {
            listener.responseFail(-2, context.getString(R.string.network_error));
        } else {
            // An existing file at the target path is reported as success with code 200 without
            // contacting the server, so an earlier file with the same name is returned as it is.
            File file = new File(dirStr, fileName);
            if (file.exists()) {
                listener.responseSucceed(200, file);
                return;
            }

            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileDownloadCallback((Activity)context, dirStr, fileName,true) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            if ( listener != null ) {
                                // Messages about a refused connection, an unreachable host or a
                                // failed hostname lookup map to -2; any other error, including one
                                // with a null message, maps to -1.
                                if ( e.getMessage() != null
                                        && ( e.getMessage().contains("Failed to connect to")
                                        || e.getMessage().contains("No route to host")
                                        || e.getMessage().contains("No address associated with hostname")) ) {
                                    listener.responseFail(-2,
                                            "下载失败，" + context.getString(R.string.network_error));
                                } else {
                                    listener.responseFail(-1,
                                            "下载失败，" + context.getString(R.string.unknown_error));
                                }
                            }
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            // A null file is reported as -1; otherwise the downloaded file goes to
                            // the listener with code 200.
                            if ( response == null ) {
                                if ( listener != null ) {
                                    listener.responseFail(-1,
                                            "下载失败，" + context.getString(R.string.unknown_error));
                                }
                            } else {
                                listener.responseSucceed(200, response);
                            }
                        }
                    });
        }
    }

    /**
     * <p>
     * 带有加载动画点击回调
     * </p>
     */
    private class DialogCustomCallBack extends DialogCallback<T> {

        /**
         * Kept here because the superclass's copy of the class is private.
         */
        Class<T> c;

        public DialogCustomCallBack(Activity activity, Class<T> c) {
            super(activity, c);
            this.c = c;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.debug("error = " + e.getMessage());
            if ( listener != null ) {
                // Uses the same message matching as the download error handler: the three
                // connection messages give -2 and everything else gives -1.
                if ( e.getMessage() != null
                        && ( e.getMessage().contains("Failed to connect to")
                        || e.getMessage().contains("No route to host")
                        || e.getMessage().contains("No address associated with hostname")) ) {
                    listener.responseFail(-2, context.getString(R.string.network_error));
                } else {
                    listener.responseFail(-1, context.getString(R.string.unknown_error));
                }
            }
        }

        @Override
        public void onResponse(T response, int id) {
            // Hands successful parses to response(), which it shares with the default callback, so
            // both apply the same statusCode handling.
            response(response, id, c);
        }
    }

    /**
     * <p>
     * 不带加载动画回调
     * </p>
     */
    private class DefaultCustomCallBack extends DefaultCallback<T> {

        Class<T> c;

        public DefaultCustomCallBack(Context context, Class<T> c) {
            super(context, c);
            this.c = c;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if ( e != null ) {
                LogUtil.debug("error = " + e.getMessage());
                e.printStackTrace();
            }
            if ( listener != null ) {
                // Unlike the dialog callback, this does not match the hostname lookup message, so
                // that error is reported as -1.
                if ( e.getMessage() != null
                        && ( e.getMessage().contains("Failed to connect to")
                        || e.getMessage().contains("No route to host")) ) {
                    listener.responseFail(-2, context.getString(R.string.network_error));
                } else {
                    listener.responseFail(-1, context.getString(R.string.unknown_error));
                }
            }
        }

        @Override
        public void onResponse(T response, int id) {
            response(response, id, c);
        }
    }

    /**
     * 统一数据返回处理
     *
     * @param response
     * @param id
     */
    private void response(T response, int id, Class<T> c) {

        // A null result comes from an empty body in either callback's parsing and is reported as
        // -1.
        if ( response == null ) {
            if ( listener != null ) {
                listener.responseFail(-1, context.getString(R.string.unknown_error));
            }
        } else {
            // Every parsed type is cast to BaseNetModel, so the class passed to an execute method
            // must extend it, and statusCode must hold a decimal integer; for example "303"
            // becomes 303.
            BaseNetModel commonResponse = (BaseNetModel)response;
            int intCode = Integer.parseInt(commonResponse.statusCode);
            // Any code other than 200, including other 2xx values, is a failure passed to the
            // listener along with that code.
            if ( intCode != 200 ) {
                String tips;
                // 303：用户令牌过期，跳转登录页
                if (intCode == 303) {
                    tips = "用户令牌已过期，请重新登录。";
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // non-Activity context. An Activity context is finished so that going back
                    // does not return to it.
                    Intent intent = new Intent(context, LoginActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } else {
                    // Other failures pass on the server's own message text.
                    tips = commonResponse.message;
                }

                if (listener != null) {
                    listener.responseFail(intCode, tips);
                }
            } else {
                // The data text is only logged; the listener receives the whole parsed object, not
                // just its data.
                String resultStr = null;
                if (commonResponse.data != null) {
                    resultStr = commonResponse.data.toString();
                    LogUtil.debug("resultStr = " + resultStr);
                } else {
                    LogUtil.debug("resultStr = " + resultStr);
                }
                if (listener != null) {
                    listener.responseSucceed(200, response);
                }
            }
        }
    }
}
