/*
 * Saves a download into the given directory and file name. When isDialog is set, it shows a
 * progress dialog from onBefore until onAfter, and the dialog text tracks the percentage
 * downloaded. The dialog is always created but is shown and dismissed only when isDialog is true.
 */
package com.norteria.net.callback;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.zhy.http.okhttp.callback.FileCallBack;

import okhttp3.Request;

/**
 * <p>
 * 文件下载的Callback
 * </p>
 */
public abstract class FileDownloadCallback extends FileCallBack {

    private SweetAlertDialog progressDialog;
    private Activity activity;
    private boolean isDialog;

    public FileDownloadCallback(Activity activity, String destFileDir, String destFileName, boolean isDialog) {
        super(destFileDir, destFileName);
        this.isDialog = isDialog;
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        this.activity = activity;
        progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.color_primary));
        progressDialog.setTitleText("请稍候");
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        // progress is a fraction that is multiplied by 100, so 0.375 shows as 37% because the int
        // cast truncates rather than rounds. The text is updated even when the dialog is not
        // shown.
        progressDialog.setContentText("文件下载中，" + (int)(progress * 100) + "%");
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (isDialog && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        if (isDialog && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
