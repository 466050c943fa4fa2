/*
 * Covers the splash screen in four tests. With a seed file in the system path it must show the
 * init dialog, copy the file to the SD-card path and open login. With a kept token it opens the
 * main screen instead. Pressing back before the delay opens nothing. Denied permissions must be
 * requested, named in a dialog, and close the screen when that dialog is cancelled.
 */
package com.norteria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.AppTestBase;
import com.norteria.utils.AppUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash screen copies the seed data to the SD card when its folder is empty, then opens
 * login or, with a kept token, the main screen; denied permissions are named and close the app.
 */
public class LaunchJobTest extends AppTestBase {

    @Test
    public void copiesTheSeedDataThenOpensLogin() throws Exception {
        AppUtil util = AppUtil.getInstance(app);
        // The seed sits under the system path; the splash is expected to copy it to the same
        // relative path under the SD-card directory.
        File seed = new File(util.getMySystemPath() + "swjia/house/h1/house.json");
        assertTrue(seed.getParentFile().mkdirs());
        Files.write(seed.toPath(), "{\"id\":\"h1\"}".getBytes("UTF-8"));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The copy and the next screen come after a delay and off the main thread, so the test
        // polls until the splash finishes.
        waitFor(launch::isFinishing);

        assertEquals("正在初始化数据，请稍候...", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals("{\"id\":\"h1\"}", new String(Files.readAllBytes(
                new File(util.getSDCardDirPath() + "swjia/house/h1/house.json").toPath()), "UTF-8"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensMainWhenATokenIsKept() throws Exception {
        // login stores the token through UserUtil, which the splash reads to choose the main
        // screen.
        login("zhangsan", "123456");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(launch::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNoScreen() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        launch.get().onBackPressed();
        launch.pause().stop().destroy();
        // Past the splash's 1.5 s delay.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the destroyed splash started no screen when its delay ran out.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void namesTheDeniedPermissionsAndClosesOnRequest() {
        // Three of the permissions granted in setUp are withdrawn; the request must list exactly
        // those three, in this order.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Only the phone and storage permissions are denied here; the granted camera is left out
        // of the dialog's text, which joins the two names with "、".
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拨打电话的权限、访问SD卡的权限被拒绝，应用无法使用。", dialog.getContentText());
        dialog.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertTrue(launch.isFinishing());
    }
}
