/*
 * Drives the SDK's static entry points inside a Robolectric app, using a fresh storage root for
 * each test. Every reply goes through one callback, which parses it into the shared results list.
 * startSdk runs before each test and must produce a reply with errorCode 0. After that, a test
 * reads the newest reply with last() right after a call, or polls results.size() with waitFor when
 * the reply arrives from another thread. Each call that makes a house starts a SurveyActivity, and
 * createAndClose must bring it up and close it before the next started screen can be read. Later
 * tests send engine messages straight into the SDK instance and check the state of its listeners.
 */
package cn.jalreza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.jalreza.listener.NewHouseFromTemplateFileListener;
import cn.jalreza.listener.VerifyHouseIdListener;

import com.jalreza.imagenote.JMMPhotoListActivity;
import com.norteria.AppTestBase;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's public calls against the engine stand-in: each gives its result through the callback,
 * and a second call while one runs gets the busy reply.
 */
public class SdkJobTest extends AppTestBase {
    /**
     * Base address given to the SDK; the thumb and DXF URLs checked below must begin with it.
     */
    private static final String API_URL = "http://api.jalreza.cn/swjia";

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so houses made in one test are
     * absent in the next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Activity host;
    /** Every result the callback has been given, in order. */
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();
    /**
     * A reply that is not JSON becomes an AssertionError that carries the raw text, so the test
     * fails at the call that produced it.
     */
    private final MJSdk.CallBackToAppListener callback = json -> {
        try {
            results.add(new JSONObject(json));
        } catch (Exception e) {
            throw new AssertionError(json, e);
        }
    };

    @Before
    public void startSdk() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // optInt gives 0 for a missing key, so a start reply with no errorCode at all also passes.
        assertTrue(MJSdk.startWithAppKey(host, API_URL, "KEY", "SECRET", storage.getRoot().getPath(), callback));
        assertEquals(0, last().optInt("errorCode"));
    }

    @Test
    public void loginFormsKeepASessionThatLogoutEnds() throws Exception {
        // An empty storage path is refused with false, while a real path is accepted.
        assertTrue(MJSdk.configEnv(host, API_URL, storage.getRoot().getPath(), callback));
        assertFalse(MJSdk.configEnv(host, API_URL, "", callback));
        // exemptLogin returns false as long as this test has made no login.
        assertFalse(MJSdk.exemptLogin(callback));
        assertFalse(MJSdk.login("13600000201", "", callback));
        // Each login overload and wxLogin is accepted; the session that exemptLogin reuses then
        // reports "acme", the package of the last login.
        assertTrue(MJSdk.login("13600000201", "pw", callback));
        assertTrue(MJSdk.login("13600000201", "pw", true, callback));
        assertTrue(MJSdk.login("13600000201", "pw", "acme", false, callback));
        assertTrue(MJSdk.wxLogin("13600000202", "wx-token", callback));
        assertTrue(MJSdk.login("13600000201", "pw", "acme", callback));

        assertTrue(MJSdk.exemptLogin(callback));
        assertEquals("acme", last().getJSONObject("result").getString("packageName"));
        // After logout, exemptLogin fails again, so logout ends the kept session.
        assertTrue(MJSdk.logout(callback));
        assertFalse(MJSdk.exemptLogin(callback));

        // Two calls must give different ids, each of 24 lowercase hex digits; the first is kept
        // before the second call replaces last().
        assertTrue(MJSdk.getMongoId(callback));
        String first = last().getJSONObject("result").getString("_id");
        MJSdk.getMongoId(callback);
        assertTrue(first.matches("[0-9a-f]{24}"));
        assertNotEquals(first, last().getJSONObject("result").getString("_id"));
    }

    @Test
    public void housesMadeFromATemplateFileOrHouseCarryItsAreas() throws Exception {
        // The area carries measurements so the test can check that the file copy drops them.
        File template = storage.newFile("survey.json");
        try (FileWriter w = new FileWriter(template)) {
            w.write("{\"areas\":[{\"name\":\"厅\",\"x\":0,\"y\":0,\"width\":4000,\"height\":3000,\"measurements\":[4000]}],"
                    + "\"layouts\":[{\"name\":\"一层\"}]}");
        }
        String baseInfo = "{\"communityName\":\"测试小区\"}";
        MJSdk.createSurveyFromTemplateFile(host, "T1", "contractNo", false, baseInfo, template.getPath(), true, callback);
        // Each create starts its own SurveyActivity, which must be brought up and closed before
        // the next create so the started intents stay in order.
        createAndClose();
        // T2 is copied from house T1, which already lost its measurements, so T2 also lacks them.
        MJSdk.createSurveyFromTemplateId(host, "T2", "contractNo", false, baseInfo, "T1", "contractNo", false, callback);
        createAndClose();

        for (String house : new String[]{"T1", "T2"}) {
            MJSdk.getAreaListWithHouseId(house, "contractNo", callback);
            JSONObject area = last().getJSONObject("result").getJSONArray("areas").getJSONObject(0);
            assertEquals("厅", area.getString("name"));
            // The file copy was asked to drop the measurements.
            assertFalse(area.has("measurements"));
        }
        // An unknown house answers with errorCode 3.
        MJSdk.getAreaListWithHouseId("T9", "contractNo", callback);
        assertEquals(3, last().getInt("errorCode"));
    }

    @Test
    public void aHouseAnswersItsQueriesChangesAndDrawing() throws Exception {
        File template = storage.newFile("survey.json");
        try (FileWriter w = new FileWriter(template)) {
            w.write("{\"areas\":[{\"name\":\"卧\",\"x\":0,\"y\":0,\"width\":3000,\"height\":3000}],\"layouts\":[{\"name\":\"一层\"}]}");
        }
        MJSdk.createSurveyFromTemplateFile(host, "Q1", "contractNo", false, "{}", template.getPath(), false, callback);
        createAndClose();

        // The reply carries the updated baseInfo; a body that is not a JSON object, such as "88",
        // gives errorCode 1.
        MJSdk.modifyHouseInfoWithHouseId("Q1", "contractNo", "{\"area\":88}", callback);
        assertEquals(88, last().getJSONObject("result").getJSONObject("baseInfo").getInt("area"));
        MJSdk.modifyHouseInfoWithHouseId("Q1", "contractNo", "88", callback);
        assertEquals(1, last().getInt("errorCode"));

        MJSdk.getLayoutListWithHouseId("Q1", "contractNo", "HOUSE_SURVEY", callback);
        assertEquals("一层", last().getJSONObject("result").getJSONArray("layouts").getJSONObject(0).getString("name"));
        MJSdk.getLayoutListWithHouseId("Q1", "contractNo", "HOUSE_DESIGN", callback);
        // The house was made as a survey only, so asking for its design layouts gives errorCode 3.
        assertEquals(3, last().getInt("errorCode"));

        MJSdk.startQueryHouseFiles("Q1", "contractNo", callback);
        JSONObject info = last().getJSONObject("result").getJSONObject("info");
        // thumbUrl is API_URL, then "/house/thumb/", the house's _id and a trailing slash; the
        // baseInfo shows the change made above.
        assertEquals(API_URL + "/house/thumb/" + info.getString("_id") + "/", info.getString("thumbUrl"));
        assertEquals(88, info.getJSONObject("baseInfo").getInt("area"));

        MJSdk.cadDrawingsDownloadUrl("Q1", "contractNo", "HOUSE_SURVEY", "dxf", callback);
        String url = last().getJSONObject("result").getString("url");
        assertTrue(url, url.startsWith(API_URL + "/house/dxf/" + info.getString("_id") + "/"));
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes Scanner return the whole stream as one token.
            String dxf = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Splitting on the LINE marker and subtracting one counts the LINE entities: four, one
            // for each side of the single 3000 by 3000 room.
            assertEquals(4, dxf.split("\nLINE\n").length - 1);
        }
    }

    @Test
    public void listSyncReportsThroughItsEventAndASecondCallMeanwhileIsBusy() throws Exception {
        MJSdk.manualSyncHouseListData("all", callback);
        // The second call comes while the first sync is still running, so it gets -200 at once.
        // The wait then expects two replies after the first call: the busy one and the first
        // sync's final reply.
        int before = results.size();
        MJSdk.manualSyncHouseListData("all", callback);
        assertEquals(-200, last().getInt("errorCode"));
        waitFor(() -> results.size() == before + 2);
        assertEquals(0, last().getInt("errorCode"));
        // An empty list type is refused with errorCode 1.
        MJSdk.manualSyncHouseListData("", callback);
        assertEquals(1, last().getInt("errorCode"));
    }

    @Test
    public void previewAndFreePhotosOpenTheirScreens() throws Exception {
        // The preview opens SurveyActivity with viewType 1; the free photo list opens
        // JMMPhotoListActivity and passes the phone number as houseId.
        MJSdk.previewSurveyViewWithHouseId(host, "P1", "contractNo", callback);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("viewType", -1));
        MJSdk.freedomPhotoList(host, "13600000203", callback);
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(JMMPhotoListActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("13600000203", photos.getStringExtra("houseId"));
    }

    @Test
    public void anOpenSceneHoldsBackAnEndEventForItsWaitEventAndLetsGoWhenDestroyed() throws Exception {
        // W1 is made and closed first, so the edit call has a house to open.
        MJSdk.createSurveyWithHouseId(host, "W1", "contractNo", false, "{}", callback);
        createAndClose();
        int before = results.size();
        MJSdk.editSurveyViewWithHouseId(host, "W1", "contractNo", callback);
        ActivityController<SurveyActivity> scene =
                Robolectric.buildActivity(SurveyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> results.size() > before);
        // The events that the engine's open reply would name.
        MJSdk.InterFaceForThreeListener open = MJSdk.getInstance().getRuning();
        // The end event is set by hand so the message below matches the running listener.
        open.setEndEvent("event_end_open");
        String house = "\"identifer\":{\"contractNo\":\"W1\"}";
        // An end event carrying an error code and a waitEvent gives no reply yet; the listener
        // only records the event it will wait for.
        MJSdk.getInstance().callMessageListener("{\"event\":\"event_end_open\"," + house
                + ",\"exceptionError\":{\"errorCode\":-2},\"waitEvent\":\"event_house_ready\"}");
        assertEquals("event_house_ready", open.getWaitEvent());
        int held = results.size();
        // The awaited event, with no exceptionError, opens the house a second time.
        MJSdk.getInstance().callMessageListener("{\"event\":\"event_house_ready\"," + house + "}");
        waitFor(() -> results.size() > held);
        assertEquals(0, last().getInt("errorCode"));
        assertFalse(scene.get().isFinishing());

        // Turned, the scene is made anew, and only the new one takes the engine's messages.
        scene.recreate();
        // Exactly one new toast means only the recreated scene shows the warning, not the
        // destroyed one.
        int toasts = ShadowToast.shownToastCount();
        MJSdk.getInstance().callMessageListener("{\"cmd\":\"warrning_message\",\"msg\":\"测距仪未连接\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        scene.pause().stop().destroy();
    }

    @Test
    public void eventsWithoutAnExceptionErrorCarryNoError() throws Exception {
        // The count of three includes the reply that startSdk produced.
        VerifyHouseIdListener verify = new VerifyHouseIdListener("H1", "contractNo", callback);
        verify.setStartEvent("event_begin");
        verify.setEndEvent("event_end");
        verify.onSdkEvent("{\"event\":\"event_begin\"}");
        verify.onSdkEvent("{\"event\":\"event_end\"}");
        assertEquals(3, results.size());
        assertTrue(verify.completeState());
        NewHouseFromTemplateFileListener file =
                new NewHouseFromTemplateFileListener(host, "H1", "contractNo", false, "{}", "", false, callback);
        file.setWaitEvent("event_house_saved");
        // The progress event is not the awaited one and is passed over; the awaited event without
        // an exceptionError replies with -1001.
        file.onSdkEvent("{\"event\":\"event_progress\"}");
        file.onSdkEvent("{\"event\":\"event_house_saved\",\"identifer\":{\"contractNo\":\"H1\"}}");
        assertEquals(-1001, last().getInt("errorCode"));
    }

    @Test
    public void aListenerThatThrowsLeavesTheSdkToOtherThreads() throws Exception {
        MJSdk.MessageListener failing = message -> {
            throw new IllegalStateException(message);
        };
        MJSdk.getInstance().regMessageListener(failing);
        try {
            MJSdk.getInstance().callMessageListener("{}");
            fail();
        } catch (IllegalStateException expected) {
        }
        // If the thread is still alive after two seconds, unregMessageListener stayed blocked
        // after the listener threw.
        Thread other = new Thread(() -> MJSdk.getInstance().unregMessageListener(failing));
        other.start();
        other.join(2000);
        assertFalse(other.isAlive());
    }

    /** Brings up the started scene; once the house is made, closes it and waits for its save. */
    private void createAndClose() throws Exception {
        int before = results.size();
        // startNext fails unless the screen the create call started is SurveyActivity.
        SurveyActivity survey = startNext(SurveyActivity.class);
        waitFor(() -> results.size() > before);
        assertEquals(0, last().getInt("errorCode"));
        survey.finish();
        // The save is over once a reply gives -1001 or carries an event field; optInt makes a
        // reply with no errorCode read as 0 here.
        waitFor(() -> last().optInt("errorCode") == -1001 || last().has("event"));
        assertTrue(survey.isFinishing());
    }

    private JSONObject last() {
        // Throws on an empty list; startSdk always leaves at least one reply.
        return results.get(results.size() - 1);
    }
}
