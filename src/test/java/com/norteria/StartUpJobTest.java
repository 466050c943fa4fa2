/*
 * Checks that starting the application creates the app's SD-card folder and download folder and
 * starts PreLoadX5Service. The service is then built by hand from the started intent. Once the
 * main looper has run its posted work, the service must have stopped itself.
 */
package com.norteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norteria.service.PreLoadX5Service;
import com.norteria.utils.AppUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The application makes the app's folders and starts the X5 preload service, which stops
 * itself once the kernel reports its views ready.
 */
public class StartUpJobTest extends AppTestBase {

    @Test
    public void makesTheFoldersAndPreloadsX5InAServiceThatStopsItself() {
        assertTrue(new File(AppUtil.getInstance(app).getSDCardDirPath()).isDirectory());
        assertTrue(new File(AppUtil.getInstance(app).getSDCardDownloadPath()).isDirectory());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreLoadX5Service.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test creates this one from the
        // recorded intent.
        PreLoadX5Service service = Robolectric.buildService(PreLoadX5Service.class, started).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
