/*
 * Checks a remote build service for a newer app build and, if one exists, offers to download and
 * install it. checkVersion posts the installed version name, reads the reply's code and data, and
 * compares the remote buildVersionNo with the installed version number. Only a strictly greater
 * remote number leads to showUpdateDialog, whose confirm button calls downloadApk. downloadApk
 * saves the APK under the download path and hands it to the package installer through a
 * FileProvider URI. One shared instance holds the application context and the most recently passed
 * Activity, so getInstance must receive an Activity before checkVersion runs.
 */
package com.norteria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.net.callback.DefaultCallback;
import com.norteria.net.request.MyOkHttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新工具类
 */
public class VersionUpdateUtil {

    /**
     * Set only when getInstance receives an Activity; dialogs, toasts, request tagging and the
     * installer launch all use it, and it stays null if no Activity was ever passed.
     */
    private Activity activity;
    private Context context;
    /**
     * Created only when checkVersion is called with isDialog true; the callbacks dismiss it under
     * the same flag.
     */
    private SweetAlertDialog progress;
    public static VersionUpdateUtil mInstance;

    private VersionUpdateUtil(Context context){
        // The application context is kept so the shared instance does not hold a single screen's
        // context; strings and the package name are read from it.
        this.context = context.getApplicationContext();
    }

    public static VersionUpdateUtil getInstance(Context context){
        // Lazy, unsynchronized creation: the first caller's context fixes the stored application
        // context for the life of the process.
        if(mInstance == null){
            mInstance = new VersionUpdateUtil(context);
        }
        // Each call with an Activity replaces the stored one, so callbacks of a check already
        // running use whichever Activity called last.
        if(context instanceof Activity){
            mInstance.activity = (Activity)context;
        }

        return mInstance;
    }

    /**
     * 检查版本更新(需要在Activity使用)
     * @param isDialog 检查版本更新时是否显示进度对话框
     */
    public void checkVersion(final boolean isDialog){
        if(isDialog){
            progress = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            progress.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.color_primary));
            progress.setTitleText(activity.getResources().getString(R.string.prompt));
            progress.setContentText("正在检查更新...");
            progress.show();
        }

        // Tagging with the Activity lets the request be cancelled by that tag when the screen goes
        // away.
        OkHttpUtils.post()
                .tag(activity)
                .url("https://www.pgyer.com/apiv2/app/check")
                .addHeader("content-type", "application/json")
                .addParams("_api_key", "YOUR_API_KEY")
                .addParams("appKey", "YOUR_APP_KEY")
                .addParams("buildVersion", AppUtil.getInstance(activity).getVersion())
                .addParams("buildBuildVersion", "32")
                .build()
                .execute(new DefaultCallback<Object>(activity, Object.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are reported only for a dialog-driven check; silent checks drop
                        // them.
                        if(isDialog){
                            progress.dismiss();
                            if(e == null || e.getMessage() == null){
                                ToastUtil.longToast(activity, context.getString(R.string.unknown_error));
                            }else if(e.getMessage().contains("Failed to connect to") || e.getMessage().contains("No route to host")){
                                ToastUtil.longToast(activity, context.getString(R.string.network_error));
                            }else{
                                ToastUtil.longToast(activity, context.getString(R.string.unknown_error) + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onResponse(Object responseObj, int id) {
                        if(isDialog){
                            progress.dismiss();
                        }
                        // The body is parsed from its toString form; a non-zero code, or an
                        // unmatched branch, shows nothing further.
                        if(responseObj != null){
                            String responseStr = responseObj.toString();
                            try {
                                JSONObject response = new JSONObject(responseStr);
                                int code = response.getInt("code");
                                if(code == 0){
                                    JSONObject dataJson = response.getJSONObject("data");
                                    if (dataJson != null) {
                                        String buildVersion = dataJson.optString("buildVersion");
                                        int buildVersionNo = dataJson.optInt("buildVersionNo");
                                        int versionNo = AppUtil.getInstance(activity).getVersionNo();
                                        // Example: remote buildVersionNo 15 against installed 14
                                        // shows the update dialog; 14, or a missing field (optInt
                                        // gives 0), does not, and the up-to-date toast appears
                                        // only when isDialog is true.
                                        if(buildVersionNo > versionNo){
                                            String url = dataJson.optString("downloadURL");
                                            String content = dataJson.optString("buildUpdateDescription");
                                            showUpdateDialog(buildVersion, content, url);
                                        }else if(isDialog){
                                            ToastUtil.longToast(activity, "当前是最新版本");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // getInt and getJSONObject throw when code or data is absent or of
                                // the wrong type, so those replies end here too.
                                e.printStackTrace();
                                if(isDialog){
                                    ToastUtil.longToast(activity, context.getString(R.string.unknown_error));
                                }
                            }

                        }

                    }
                });
    }

    private void showUpdateDialog(final String buildVersion, String content, final String downloadUrl){
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("发现新版本");
        // An empty or null description is replaced by a fixed placeholder text.
        dialog.setContentText(TextUtils.isEmpty(content) ? "暂无更新描述。" : content);
        dialog.setConfirmText("下载并安装");
        dialog.setCancelText(context.getString(R.string.cancel));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The prompt is closed before the download starts so it does not stay on screen
                // during the transfer.
                sweetAlertDialog.dismiss();
                downloadApk(buildVersion, downloadUrl);
            }
        });
        dialog.show();
    }

    private void downloadApk(final String buildVersion, String downloadUrl){
        MyOkHttpUtil<File> myOkHttpUtil = new MyOkHttpUtil<File>(activity, downloadUrl, new OnNetResponseListener<File>() {
            @Override
            public void responseSucceed(int code, File result) {
                LogUtil.debug("fileResult = " + result.getAbsolutePath());
                ToastUtil.longToast(activity, "下载成功，开始安装...");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer open as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match a provider declared as the package name plus
                // ".fileprovider"; with the read-grant flag the installer can read a file it could
                // not otherwise open.
                Uri apkUri = FileProvider.getUriForFile(activity, context.getPackageName() + ".fileprovider", result);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, msg);
            }
        });
        // For buildVersion "1.2.0" the file is saved as the package name followed by "_1.2.0.apk"
        // in the download path.
        myOkHttpUtil.downloadFile(AppUtil.getInstance(activity).getSDCardDownloadPath(), context.getPackageName() + "_" + buildVersion + ".apk");
    }

}
