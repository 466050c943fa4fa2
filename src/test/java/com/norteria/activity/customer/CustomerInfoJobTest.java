/*
 * Exercises CustomerInfoActivity opened with a customer id in its intent. The first test adds a
 * customer through the base class and checks the loaded fields. It then checks the call and SMS
 * intents from the contact panel and the intents for the map, favourites and measuring. It also
 * checks a reload after a server-side edit and a local broadcast, and deletion through a
 * SweetAlertDialog. The other tests cover a customer saved with only name and phone, whose measure
 * button is hidden, and an unknown id, for which delete and measure are refused by toasts.
 */
package com.norteria.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.house.ShowCommunityMapActivity;
import com.norteria.activity.measure.MeasureInfoActivity;
import com.norteria.constant.NetConstant;
import com.norteria.model.CommunityModel;
import com.norteria.model.CustomerModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The details of a customer load; the phone row offers a call and an SMS, the community row
 * opens the map, the other rows the favourites and the measuring; delete removes the customer.
 */
public class CustomerInfoJobTest extends AppTestBase {

    @Test
    public void showsContactsMapAndDeletes() throws Exception {
        login("lisi", "654321");
        String id = addCustomer("详情庚", "13700000101");
        CustomerInfoActivity info = open(id);
        // Details arrive after a request, so the name is awaited before the other fields are read.
        waitFor(() -> "详情庚".equals(text(info, R.id.txt_name)));
        assertEquals("电话：13700000101", text(info, R.id.txt_phone));
        // The customer from addCustomer is ready for measuring, so the measure button shows.
        assertEquals("待量尺", text(info, R.id.txt_infostate));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_go_measure).getVisibility());

        info.findViewById(R.id.layout_phone).performClick();
        // The phone row opens the contact panel, and choosing call closes it again.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_contact_customer).getVisibility());
        info.findViewById(R.id.btn_call_phone).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000101", call.getDataString());
        assertEquals(View.GONE, info.findViewById(R.id.layout_contact_customer).getVisibility());
        info.findViewById(R.id.layout_phone).performClick();
        info.findViewById(R.id.btn_send_sms).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000101", sms.getDataString());

        info.findViewById(R.id.layout_community).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowCommunityMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries a whole CommunityModel, named after the community addCustomer
        // gives.
        assertEquals("测试小区", ((CommunityModel) map.getSerializableExtra("intent_select_community")).communityName);
        info.findViewById(R.id.layout_favorite).performClick();
        Intent favorites = shadowOf(app).getNextStartedActivity();
        assertEquals(FavoriteListActivity.class.getName(), favorites.getComponent().getClassName());
        assertEquals(id, favorites.getStringExtra("intent_customer_id"));
        info.findViewById(R.id.btn_go_measure).performClick();
        Intent measure = shadowOf(app).getNextStartedActivity();
        assertEquals(MeasureInfoActivity.class.getName(), measure.getComponent().getClassName());
        // Measuring receives the whole CustomerModel, not just the id.
        assertEquals(id, ((CustomerModel) measure.getSerializableExtra("intent_select_data")).id);

        // The refresh broadcast reloads the details.
        post(NetConstant.EDIT_CUSTOMER, "id", id, "name", "详情庚二", "mobile", "13700000101");
        // The action string must match the one the screen listens for through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_refresh_head"));
        waitFor(() -> "详情庚二".equals(text(info, R.id.txt_name)));

        info.findViewById(R.id.btn_delete).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        assertEquals("删除客户成功", waitForToast());
        assertTrue(info.isFinishing());
        // Once deleted, the customer is reported as missing by the info query.
        assertEquals("客户不存在", post(NetConstant.CUSTOMER_INFO, "id", id).getString("message"));
    }

    @Test
    public void incompleteDetailsHideMeasuring() throws Exception {
        login("lisi", "654321");
        // Saved with name and phone only, unlike addCustomer, so the record stays incomplete.
        post(NetConstant.ADD_CUSTOMER, "name", "详情辛", "mobile", "13700000102");
        // The new id is read back by phone from the list query.
        String id = post(NetConstant.CUSTOMER_LIST, "qstr", "13700000102").getJSONArray("data").getJSONObject(0).getString("id");
        CustomerInfoActivity info = open(id);
        waitFor(() -> "详情辛".equals(text(info, R.id.txt_name)));
        assertEquals("待完善资料", text(info, R.id.txt_infostate));
        assertEquals(View.GONE, info.findViewById(R.id.btn_go_measure).getVisibility());
    }

    @Test
    public void anUnknownCustomerIsToastedAndCannotBeDeleted() throws Exception {
        login("lisi", "654321");
        // The server knows no such id, and its message is shown as a toast.
        CustomerInfoActivity info = open("c-none");
        assertEquals("客户不存在", waitForToast());
        // Reset so each later assertion reads only the toast of the click just before it.
        ShadowToast.reset();
        info.findViewById(R.id.btn_delete).performClick();
        assertEquals("客户信息为空，无法删除，请退出后再试。", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.btn_go_measure).performClick();
        assertEquals("客户信息为空，无法进入量尺页，请退出后再试。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh details screen for one id, passed in the intent_customer_id extra.
     */
    private CustomerInfoActivity open(String id) {
        return Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent(app, CustomerInfoActivity.class).putExtra("intent_customer_id", id)).setup().get();
    }
}
