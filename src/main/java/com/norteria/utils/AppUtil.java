/*
 * Gathers app-wide helpers behind one lazily created instance that holds the application context:
 * storage paths and recursive folder copying, screen and build info, network checks, phone number
 * validation, call and SMS intents, and checks for installed map apps. Every path getter returns a
 * string ending in "/", so callers can append file names directly. The copy routines stop at the
 * first failure and report it as false. Methods that start activities add FLAG_ACTIVITY_NEW_TASK,
 * because the held context is not an Activity.
 */
package com.norteria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.norteria.BuildConfig;
import com.norteria.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * 应用相关的工具：目录、版本、网络、电话短信、地图应用等
 */
public class AppUtil {

    /**
     * SD卡上本应用的数据目录名（SDK的户型数据也保存在这里）
     */
    private static final String SD_CARD_DIR_NAME = "norteria";

    /**
     * Matches "1", then a digit from 3 to 9, then nine more digits: an 11-digit string starting
     * "15" passes, while one starting "12", or one with 10 digits, fails.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Created once per process by getInstance; later calls ignore the context they pass.
     */
    private static AppUtil instance;

    private Context context;

    private AppUtil(Context context) {
        this.context = context;
    }

    public static synchronized AppUtil getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's context stops the
            // long-lived singleton from holding an Activity alive.
            instance = new AppUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 创建应用使用的目录
     */
    public void createPath() {
        // The results of mkdirs are ignored; directories that already exist are left as they are.
        new File(getSDCardDirPath()).mkdirs();
        new File(getSDCardDownloadPath()).mkdirs();
    }

    /**
     * SD卡上本应用的数据目录，以"/"结尾
     */
    public String getSDCardDirPath() {
        // The trailing "/" lets callers write getSDCardDirPath() + name.
        return new File(Environment.getExternalStorageDirectory(), SD_CARD_DIR_NAME).getAbsolutePath() + "/";
    }

    /**
     * 下载目录，以"/"结尾。不在数据目录内，所以不影响数据目录是否为空的判断。
     */
    public String getSDCardDownloadPath() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }

    /**
     * 应用私有的系统目录，以"/"结尾，其中的"swjia/"为初始数据
     */
    public String getMySystemPath() {
        // Internal app storage, which needs no external storage permission.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * 复制文件夹（含子文件夹）
     *
     * @param oldPath 源文件夹
     * @param newPath 目标文件夹，不存在时创建
     * @return 是否全部复制成功
     */
    public boolean copyFolder(String oldPath, String newPath) {
        File source = new File(oldPath);
        File target = new File(newPath);
        // Fails when the source is not a directory, or when the target neither exists as a
        // directory nor can be created.
        if (!source.isDirectory() || (!target.isDirectory() && !target.mkdirs())) {
            return false;
        }
        String[] names = source.list();
        // File.list returns null on an I/O error, which counts as a failed copy.
        if (names == null) {
            return false;
        }
        for (String name : names) {
            File from = new File(source, name);
            File to = new File(target, name);
            if (from.isDirectory()) {
                // Recurses depth first and returns at the first failure, so files copied before
                // that point stay in the target.
                if (!copyFolder(from.getAbsolutePath(), to.getAbsolutePath())) {
                    return false;
                }
            } else if (!copyFile(from, to)) {
                return false;
            }
        }
        return true;
    }

    /**
     * FileOutputStream truncates an existing target, so the copy overwrites it.
     */
    private boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Copies in 8 KB chunks and writes only `length` bytes, because the last read usually
            // fills the buffer only partly.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The finally block still runs after this return, so both streams are closed on
            // success and on failure.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Errors raised while closing are only logged, so they never change copyFile's result.
     */
    private void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 屏幕宽度（像素）
     */
    public int getDisplayWidth() {
        // Width in pixels for the current orientation, so the value changes when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 版本名，如"1.1.1"
     */
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 版本号
     */
    public int getVersionNo() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 隐藏导航栏
     */
    public void hideNavigation(Activity activity) {
        // Sticky immersive mode lets a swipe show the navigation bar briefly, after which it hides
        // again on its own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 网络是否可用
     *
     * @param isToast 不可用时是否提示
     */
    public boolean isNetworkAvailable(boolean isToast) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && isToast) {
            // The toast appears only when the device is offline and the caller asked for it.
            ToastUtil.longToast(context, context.getString(R.string.network_error));
        }
        return available;
    }

    /**
     * 是否为手机号：1开头，第二位3-9，共11位数字
     */
    public boolean isMobileNO(String mobile) {
        // The empty check also covers null, so a null number returns false.
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 拨打电话
     *
     * @param name   联系人，记入日志
     * @param mobile 电话号码
     */
    public void callPhone(String name, String mobile) {
        LogUtil.debug("callPhone " + name + " " + mobile);
        // ACTION_CALL dials straight away, and Android allows it only with the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        // Required because the held context is the application context, which cannot start an
        // activity in an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开短信界面
     *
     * @param mobile  收信人号码
     * @param content 短信内容
     */
    public void sendSMS(String mobile, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        // The "sms_body" extra fills in the message text; the user still sends it.
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否安装了高德地图
     */
    public boolean isGdMapInstalled() {
        // True only if the package manager knows this package name.
        return isInstalled("com.autonavi.minimap");
    }

    /**
     * 是否安装了百度地图
     */
    public boolean isBaiduMapInstalled() {
        return isInstalled("com.baidu.BaiduMap");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false.
     */
    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
