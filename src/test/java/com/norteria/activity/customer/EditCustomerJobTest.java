/*
 * Follows an edit started from CustomerInfoActivity. The edit screen is built from the intent the
 * details screen started for a result, and it must open filled in with the customer's data.
 * Clearing the community blocks saving. A community returned from the picker is then saved along
 * with a new name and a remark; the screen finishes with RESULT_OK, and the server record is
 * checked. Pausing and resuming the same details screen must then show the new name and community.
 */
package com.norteria.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.constant.NetConstant;
import com.norteria.model.CommunityModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * From the customer's details the edit form opens filled in; a cleared community stops the
 * save, a newly picked one is saved with the other changes and the details show them on return.
 */
public class EditCustomerJobTest extends AppTestBase {

    @Test
    public void editsFromTheDetailsAndShowsTheChangeOnReturn() throws Exception {
        login("lisi", "654321");
        String id = addCustomer("编辑戊", "13700000081");
        // The controller is kept so this same details screen can be paused and resumed after the
        // edit.
        ActivityController<CustomerInfoActivity> details = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent(app, CustomerInfoActivity.class).putExtra("intent_customer_id", id)).setup();
        CustomerInfoActivity info = details.get();
        waitFor(() -> "编辑戊".equals(text(info, R.id.txt_name)));

        info.findViewById(R.id.img_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        EditCustomerActivity edit = Robolectric.buildActivity(EditCustomerActivity.class, request.intent).setup().get();
        assertEquals("编辑戊", text(edit, R.id.edit_name));
        assertEquals("13700000081", text(edit, R.id.edit_phone));
        assertEquals("测试小区", text(edit, R.id.txt_community));
        // The customer from addCustomer has the gentleman option, so the form opens with it
        // checked.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_gentleman)).isChecked());

        // The community icon clears the chosen community, so the next save stops at the community
        // check.
        edit.findViewById(R.id.img_community_icon).performClick();
        assertEquals("", text(edit, R.id.txt_community));
        edit.findViewById(R.id.txt_right).performClick();
        assertEquals("请输入客户楼盘", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.txt_community).performClick();
        CommunityModel community = new CommunityModel();
        community.communityName = "翠湖花园";
        community.communityAddress = "翠湖路8号";
        // The picker's result carries a name and an address, which are saved as address and
        // detailedAddress.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_select_community", community));
        type(edit, R.id.edit_name, "编辑戊改");
        type(edit, R.id.edit_remark, "周末联系");
        // Reset so the awaited toast is the save's, not the earlier refusal.
        ShadowToast.reset();
        edit.findViewById(R.id.txt_right).performClick();
        assertEquals("修改成功。", waitForToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        JSONObject saved = post(NetConstant.CUSTOMER_INFO, "id", id).getJSONObject("data");
        assertEquals("翠湖花园", saved.getString("address"));
        assertEquals("翠湖路8号", saved.getString("detailedAddress"));
        assertEquals("周末联系", saved.getString("remarks"));

        // No result is passed back to the details screen; pausing and resuming alone must bring in
        // the new name and community.
        details.pause().resume();
        waitFor(() -> "编辑戊改".equals(text(info, R.id.txt_name)));
        assertEquals("楼盘：翠湖花园", text(info, R.id.txt_community));
    }
}
