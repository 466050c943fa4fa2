/*
 * Checks the update offer twice: the quiet check MainActivity makes on start, which is cancelled,
 * and the check from the personal tab's version row, which first shows a progress dialog.
 * Confirming the second offer downloads the build and starts an ACTION_VIEW install intent with a
 * FileProvider content URI and read permission. The downloaded file is opened as a zip to prove it
 * is an archive.
 */
package com.norteria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen checks quietly for a newer build; the personal tab's entry checks with a
 * progress dialog; the newer build is offered, downloaded and handed to the installer through the
 * app's FileProvider.
 */
public class VersionUpdateJobTest extends AppTestBase {

    @Test
    public void offersTheNewerBuildDownloadsItAndAsksToInstall() throws Exception {
        login("zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SweetAlertDialog offer = waitForOffer();
        // Cancelling the quiet offer clears it so the next offer comes from the tab's check.
        offer.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();

        tab(main, 3).findViewById(R.id.layout_version).performClick();
        // The latest dialog is the progress dialog shown while the tab's check runs.
        assertEquals("正在检查更新...", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        offer = waitForOffer();
        assertEquals("新增方案收藏，修复已知问题。", offer.getContentText());
        offer.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        assertEquals("下载成功，开始安装...", waitForToast());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content URI, which it otherwise could not
        // read.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String uri = install.getDataString();
        // The name joins the package name and version, the same file the download path below
        // holds.
        assertTrue(uri, uri.startsWith("content://com.norteria.fileprovider/") && uri.endsWith("/com.norteria_1.2.0.apk"));
        File apk = new File(AppUtil.getInstance(app).getSDCardDownloadPath(), "com.norteria_1.2.0.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            // A manifest entry shows the file is a real archive, not an error page saved under the
            // apk name.
            assertNotNull(zip.getEntry("META-INF/MANIFEST.MF"));
        }
    }

    private SweetAlertDialog waitForOffer() throws InterruptedException {
        // Waits for a SweetAlertDialog with the new-version title, so a progress dialog still on
        // screen does not count as the offer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "发现新版本".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }
}
