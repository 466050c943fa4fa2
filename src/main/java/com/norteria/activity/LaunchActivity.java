/*
 * Runs the full-screen splash screen, which makes sure three runtime permissions are granted
 * before starting the app. It then hands work to a background thread. If the SD-card data
 * directory is empty and the system directory has content, that thread copies the seed data
 * across; otherwise it just waits. The thread reports back through MyHandler with message codes: 0
 * shows a progress dialog, 1 opens the login or main screen, and 2 reports a failed copy. The
 * volatile isBack flag is shared between the UI and worker threads and keeps a destroyed screen
 * from acting on late results.
 */
package com.norteria.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.utils.AppUtil;
import com.norteria.utils.BaseHandler;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 欢迎界面
 *
 **/
public class LaunchActivity extends BaseActivity {

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Sets the full-screen window flag and hides the navigation bar, so the splash covers the
     * whole display.
     */
    @Override
    public void initView() {
        // 隐藏手机状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏导航栏
        AppUtil.getInstance(activity).hideNavigation(this);
    }

    /**
     * Created on first use and then reused. It is made non-cancelable so the user cannot dismiss
     * it while the data copy is still running.
     */
    private SweetAlertDialog progressDialog;

    /**
     * 进度显示框
     */
    private void showProgressDialog(String content) {
        // Later calls only change the text and show the same dialog again.
        if (progressDialog == null) {
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCancelable(false);
        }
        progressDialog.setContentText(content);
        progressDialog.show();
    }

    /**
     * 取消进度显示框
     */
    private void dismissProgressDialog() {
        // The guard lets messages 1 and 2 dismiss safely even when message 0 never showed the
        // dialog, for example after the 1.5 s wait path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private MyHandler myHandler;
    /**
     * Checked by the worker thread before it posts a message. initData sets it to false and
     * onDestroy to true, so a screen left during the delay or the copy opens nothing.
     */
    private volatile boolean isBack;

    @Override
    public void initData() {
        isBack = false;
        // The handler must exist before startApp runs, because the worker thread posts to it.
        myHandler = new MyHandler(this);
        // When a permission is missing, startApp is deferred until onRequestPermissionsResult
        // reports that every permission was granted.
        if (getPermission()) {
            startApp();
        }
    }

    /**
     * 权限请求码
     */
    private static final int PERMISSION_STATE_REQUEST_CODE = 1;

    /**
     * 获取权限
     *
     * @return 是否已拥有全部权限
     */
    private boolean getPermission() {
        // Stays true below API 23, where permissions are granted at install time.
        boolean isPermission = true;
        //检测是否是6.0以上版本，判断是否需要动态请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测是否缺少权限
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The request is asynchronous, and the answer arrives in onRequestPermissionsResult
            // with request code 1.
            if (permissions != null && permissions.size() > 0) {
                // 请求权限
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_STATE_REQUEST_CODE);
                isPermission = false;
            }
        }
        return isPermission;
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getViewId() {
        return R.layout.ac_launch;
    }

    /**
     * 启动应用
     */
    private void startApp() {
        if (!isBack) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        File sdCardDir = new File(AppUtil.getInstance(activity).getSDCardDirPath());
                        File systemDir = new File(AppUtil.getInstance(activity).getMySystemPath() + "swjia/");
                        // Seed data is copied only when both directories exist, the system
                        // directory has entries and the SD directory has none. For example, 0 SD
                        // entries and 3 system entries leads to a copy. A single SD entry leads to
                        // the 1.5 s wait and then message 1.
                        if (sdCardDir.exists() && sdCardDir.isDirectory() &&
                                systemDir.exists() && systemDir.isDirectory() &&
                                systemDir.list().length > 0 && sdCardDir.list().length == 0) {
                            // SD卡目录为空，复制系统目录中的初始数据
                            myHandler.sendEmptyMessage(0);
                            // The copy runs on this worker thread, so the UI stays responsive
                            // while message 0 keeps the dialog up.
                            boolean isFinish = AppUtil.getInstance(activity).copyFolder(
                                    AppUtil.getInstance(activity).getMySystemPath() + "swjia/",
                                    AppUtil.getInstance(activity).getSDCardDirPath() + "swjia/");
                            if (!isBack) {
                                if (isFinish) {
                                    myHandler.sendEmptyMessage(1);
                                } else {
                                    myHandler.sendEmptyMessage(2);
                                }
                            }
                        } else {
                            // A fixed pause keeps the splash visible when there is nothing to
                            // copy.
                            sleep(1500);
                            if (!isBack) {
                                myHandler.sendEmptyMessage(1);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages, and stops the worker thread from posting later ones, so a 1
        // cannot open the next screen after this activity is gone.
        isBack = true;
        // Passing null removes every pending message and callback for this handler, not one
        // specific code.
        myHandler.removeCallbacksAndMessages(null);
    }

    //获取权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_STATE_REQUEST_CODE:
                // Collects a readable name for each denied permission. CAMERA and
                // WRITE_EXTERNAL_STORAGE add their names after a "、" separator when text already
                // exists.
                String msg = "";
                // grantResults lines up index by index with permissions, so entry i is the answer
                // for permissions[i].
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        switch (permissions[i]) {
                            case Manifest.permission.CAMERA:
                                if (TextUtils.isEmpty(msg)) {
                                    msg += "拍照权限";
                                } else {
                                    msg += "、拍照权限";
                                }
                                break;
                            case Manifest.permission.CALL_PHONE:
                                msg = "拨打电话的权限";
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if (TextUtils.isEmpty(msg)) {
                                    msg += "访问SD卡的权限";
                                } else {
                                    msg += "、访问SD卡的权限";
                                }
                                break;
                        }
                    }
                }
                // A non-empty message means at least one permission was denied, so the app does
                // not start.
                if (!TextUtils.isEmpty(msg)) {
                    msg += "被拒绝，应用无法使用。";
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("权限被拒绝");
                    sweetAlertDialog.setContentText(msg);
                    sweetAlertDialog.setConfirmText("获取权限");
                    sweetAlertDialog.setCancelText("关闭应用");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Asks again, and the new answer comes back to this same method. The
                            // user can repeat this until every permission is granted or they
                            // choose to close the app.
                            getPermission();
                        }
                    });
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Closing the app just finishes this activity without starting
                            // anything.
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                } else {
                    // Every permission is granted, so the seed-data check and navigation can
                    // begin.
                    startApp();
                }
                break;
        }
    }

    /**
     * Receives the activity alongside each message from BaseHandler and calls its private methods
     * according to the message code.
     */
    static class MyHandler extends BaseHandler<LaunchActivity> {

        public MyHandler(LaunchActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(LaunchActivity activity, Message msg) {
            switch (msg.what) {
                case 0:
                    activity.showProgressDialog("正在初始化数据，请稍候...");
                    break;
                case 1:
                    activity.dismissProgressDialog();
                    Intent intent;
                    // An empty stored token means no login has been saved. For example, a token
                    // written by LoginActivity's success callback sends the user straight to
                    // MainActivity on the next launch.
                    if (UserUtil.getInstance(activity.activity).getUserToken().isEmpty()) {
                        // 未登录
                        intent = new Intent(activity, LoginActivity.class);
                    } else {
                        // 已登录
                        intent = new Intent(activity, MainActivity.class);
                    }
                    activity.startActivity(intent);
                    // Finishing the splash means Back from the next screen does not return here.
                    activity.finish();
                    break;
                case 2:
                    activity.dismissProgressDialog();
                    // After a failed copy, the splash stays open with only a toast, and no screen
                    // is opened.
                    ToastUtil.longToast(activity.activity, "数据初始化失败。");
                    break;
            }
        }
    }

}
