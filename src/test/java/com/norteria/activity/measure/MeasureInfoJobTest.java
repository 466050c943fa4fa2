package com.norteria.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalreza.imagenote.JMMImgNoteBaseGroup;
import com.jalreza.imagenote.JMMPhotoListActivity;
import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.activity.customer.CustomerInfoActivity;
import com.norteria.constant.NetConstant;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerInfoResponse;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * With the engine stand-in: the house drawing tile creates the customer's house and
 * later opens it, back closes it; bird view and roam preview it; opening a seeded measured record
 * syncs its house from the engine's server and shows its thumbnail; the photos tile shows the
 * photos with their notes and saves a moved note; deleting the customer deletes the house.
 */
public class MeasureInfoJobTest extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        login("zhangsan", "123456");
        // MainActivity starts the SDK with the engine's server address and the SD card folder.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void drawingTileCreatesTheHouseThenOpensItForEditingAndBackClosesIt() throws Exception {
        String id = addCustomer("测房甲", "13600000101");
        AtomicInteger refreshes = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.incrementAndGet();
            }
        }, new IntentFilter("action_refresh_measure"));
        MeasureInfoActivity info = open(customer(id));

        info.findViewById(R.id.layout_sketch).performClick();
        SurveyActivity creator = startNext(SurveyActivity.class);
        // The engine creates the house, the customer is bound to it and the lists reload.
        waitFor(() -> refreshes.get() == 1);
        assertEquals(id, customer(id).measureId);
        assertEquals(0, record(id).getInt("errorCode"));
        // Back on a screen above the record ends in finish(), which asks the engine to close.
        creator.finish();
        waitFor(creator::isFinishing);
        assertTrue(shadowOf(creator).getResultIntent().getStringExtra("houseId").matches("[0-9a-f]{24}"));

        info.findViewById(R.id.layout_sketch).performClick();
        SurveyActivity editor = startNext(SurveyActivity.class);
        assertEquals(SurveyActivity.TASK_OPEN_SURVEY, editor.getIntent().getIntExtra("task", -1));
        waitForScene(editor);
        assertFalse(editor.isFinishing());
        editor.finish();
        waitFor(editor::isFinishing);
        assertEquals(1, refreshes.get());
    }

    @Test
    public void birdViewAndRoamPreviewTheHouseOnlyOnceMeasured() throws Exception {
        String id = addCustomer("测房乙", "13600000102");
        MeasureInfoActivity unmeasured = open(customer(id));
        unmeasured.findViewById(R.id.layout_aerial_view).performClick();
        assertEquals("还未量尺，请先测量房屋。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        MeasureInfoActivity info = open(customer("c23"));
        waitFor(() -> image(info) != null);
        int[] views = {R.id.layout_aerial_view, R.id.layout_roam};
        for (int i = 0; i < views.length; i++) {
            info.findViewById(views[i]).performClick();
            SurveyActivity preview = startNext(SurveyActivity.class);
            assertEquals(i + 2, preview.getIntent().getIntExtra("viewType", -1));
            waitForScene(preview);
            assertFalse(preview.isFinishing());
            preview.finish();
            waitFor(preview::isFinishing);
        }
    }

    @Test
    public void openingASeededMeasuredRecordBringsItsHouseAndShowsItsThumbnail() throws Exception {
        // 周女士's house is on the engine's server only: the sync on open brings it.
        assertEquals(3, record("c23").getInt("errorCode"));
        MeasureInfoActivity info = open(customer("c23"));
        waitFor(() -> image(info) != null);
        assertEquals(400, image(info).getWidth());
        assertEquals(300, image(info).getHeight());
    }

    @Test
    public void aRecordWhoseHouseTheEngineLacksReportsTheFailedSync() throws Exception {
        String id = addCustomer("测房丁", "13600000104");
        post(NetConstant.MEASURE_BIND_CUSTOMER, "id", id, "measureId", id);
        MeasureInfoActivity info = open(customer(id));
        assertEquals("同步失败，house not found", waitForToast());
        assertNull(image(info));
    }

    @Test
    public void deletingACustomerDeletesTheirHouseInTheEngine() throws Exception {
        String id = addCustomer("测房戊", "13600000105");
        measuredCustomer(id);
        CustomerInfoActivity detail = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent(app, CustomerInfoActivity.class).putExtra("intent_customer_id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_delete).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        assertEquals("删除客户成功", waitForToast());
        assertEquals(3, record(id).getInt("errorCode"));
    }

    @Test
    public void photosTileShowsTheHousePhotosWithTheirNotesAndSavesAMovedNote() throws Exception {
        // lisi's 陈先生: his house comes from the engine's server with a photo and two notes.
        login("lisi", "654321");
        MeasureInfoActivity info = open(customer("c32"));
        waitFor(() -> image(info) != null);
        info.findViewById(R.id.layout_photo).performClick();
        JMMPhotoListActivity photos = startNext(JMMPhotoListActivity.class);
        ListView list = photos.findViewById(R.id.mjsdk_photo_listview);
        waitFor(() -> list.getChildCount() == 1
                && ((ImageView) list.getChildAt(0).findViewById(R.id.mjsdk_photo_thumb)).getDrawable() != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ViewGroup board = photos.findViewById(R.id.mjsdk_photo_board);
        ViewGroup layer = (ViewGroup) board.getChildAt(board.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        JMMImgNoteBaseGroup arrow = (JMMImgNoteBaseGroup) layer.getChildAt(0);
        assertEquals("4800", arrow.getNoteValue());
        assertEquals(2, layer.getChildCount());

        int x = (arrow.sttPos.x + arrow.endPos.x) / 2;
        int y = arrow.sttPos.y;
        drag(layer, x, y, x + 40, y + 20);
        // A touch right on the start point takes the start.
        assertEquals("hit-START", arrow.hitTest(new Point(arrow.sttPos)));
        photos.onBackPressed();
        MJReqBean.SdkPhotoListReq photosRequest = new MJReqBean.SdkPhotoListReq();
        photosRequest.identifer.contractNo = "c32";
        JSONArray notes = new JSONObject(MJSdk.getInstance().Execute(photosRequest.getString()))
                .getJSONObject("result").getJSONArray("photos").getJSONObject(0).getJSONArray("notes");
        JSONObject saved = notes.getJSONObject(0);
        assertTrue(saved.toString(), saved.getDouble("su") > 0.1 && saved.getDouble("sv") > 0.5);
        assertEquals(saved.getDouble("eu") - saved.getDouble("su"), 0.7, 0.01);
        // Viewing keeps each note's colour, zero-padded ones included.
        assertEquals("#00BCD4", saved.getString("color"));
        assertEquals("#FF5722", notes.getJSONObject(1).getString("color"));
    }

    /** The customer as the backend holds it. */
    private CustomerModel customer(String id) throws Exception {
        return post(NetConstant.CUSTOMER_INFO, CustomerInfoResponse.class, "id", id).data;
    }

    /** A customer whose house the engine holds: made as the SDK makes it, then bound on the backend. */
    private CustomerModel measuredCustomer(String id) throws Exception {
        MJReqBean.SdkCreateSurvey create = new MJReqBean.SdkCreateSurvey();
        create.identifer.contractNo = id;
        JSONObject request = new JSONObject(create.getString()).put("baseInfo", new JSONObject());
        assertEquals(0, new JSONObject(MJSdk.getInstance().Execute(request.toString())).getInt("errorCode"));
        MJSdk.getInstance().Execute(new MJReqBean.SdkCloseHouse().getString());
        post(NetConstant.MEASURE_BIND_CUSTOMER, "id", id, "measureId", id);
        return customer(id);
    }

    /** The engine's record of the customer's house. */
    private static JSONObject record(String id) throws Exception {
        MJReqBean.SdkHouseRecordWholeInfoReq req = new MJReqBean.SdkHouseRecordWholeInfoReq();
        req.identifer.contractNo = id;
        return new JSONObject(MJSdk.getInstance().Execute(req.getString()));
    }

    private MeasureInfoActivity open(CustomerModel customer) {
        return Robolectric.buildActivity(MeasureInfoActivity.class,
                new Intent(app, MeasureInfoActivity.class).putExtra("intent_select_data", customer)).setup().get();
    }

    private static Bitmap image(MeasureInfoActivity info) {
        Object d = ((ImageView) info.findViewById(R.id.img_floor_image)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Waits until the engine has answered the scene's task: the view drops its cover colour. */
    private void waitForScene(SurveyActivity survey) throws InterruptedException {
        waitFor(() -> {
            Object background = survey.findViewById(R.id.m_JalreZaView).getBackground();
            return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == 0;
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
