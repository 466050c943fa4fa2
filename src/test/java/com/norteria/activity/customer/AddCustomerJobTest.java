/*
 * Adds a customer starting from the main screen's "+" menu. AddCustomerActivity starts
 * SelectCommunityActivity for a result, and the test answers with a hand-built CommunityModel. The
 * appointment dialog's first NumberPicker moves one year back through a key press. After submit,
 * the main screen's list must show the new name, and the record read back with post is checked
 * field by field. The second test submits step by step and sees each check in order. find searches
 * a view tree for a widget of a given type and, optionally, a given text.
 */
package com.norteria.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.activity.house.SelectCommunityActivity;
import com.norteria.constant.NetConstant;
import com.norteria.model.CommunityModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the measure tab's "+" menu, a new customer with a picked community and a picked
 * appointment day reaches the server and the tab; the form's checks stop at the first missing or
 * wrong field.
 */
public class AddCustomerJobTest extends AppTestBase {

    @Test
    public void addsACustomerWithAPickedCommunityAndDate() throws Exception {
        login("lisi", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The right image opens the add menu, and its entry starts the add screen.
        main.findViewById(R.id.img_right).performClick();
        main.findViewById(R.id.txt_add_customer).performClick();
        AddCustomerActivity add = startNext(AddCustomerActivity.class);
        type(add, R.id.edit_name, "新客丙");
        type(add, R.id.edit_phone, "13700000071");
        add.findViewById(R.id.rb_lady).performClick();

        add.findViewById(R.id.txt_community).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SelectCommunityActivity.class.getName(), pick.intent.getComponent().getClassName());
        CommunityModel community = new CommunityModel();
        community.communityName = "珠江花城";
        community.communityAddress = "华夏路36号";
        community.latitude = 23.1196;
        community.longitude = 113.3268;
        // The result's extra carries the community. Its name fills the community field, and its
        // address lands in the detail field, as the later detailedAddress check shows.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_select_community", community));
        assertEquals("珠江花城", text(add, R.id.txt_community));
        // The suffix is appended to what the community filled in, so the saved detail is the
        // address plus the suffix.
        type(add, R.id.edit_address, text(add, R.id.edit_address) + "5栋");

        // One year back on the year wheel, as a key press and the wheel's scroll would do.
        String shown = text(add, R.id.txt_time);
        add.findViewById(R.id.txt_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With null text, find returns the first NumberPicker in the dialog's tree, which the test
        // treats as the year wheel.
        NumberPicker year = find(window, NumberPicker.class, null);
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // The key press starts a scroll. One second of looper time and computeScroll let the
        // picker settle before confirm is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        year.computeScroll();
        find(window, Button.class, add.getString(R.string.confirm)).performClick();
        // Only the leading four-character year drops by one; the rest of the shown text is kept.
        String picked = (Integer.parseInt(shown.substring(0, 4)) - 1) + shown.substring(4);
        assertEquals(picked, text(add, R.id.txt_time));

        add.findViewById(R.id.txt_right).performClick();
        assertEquals("新增客户成功。", waitForToast());
        assertTrue(add.isFinishing());
        // The measure tab hears of the new customer and lists it.
        waitFor(() -> row(main.findViewById(R.id.recyclerview), "新客丙") != null);
        // Looking up the customer by phone returns the saved record. Community, detail, sex,
        // latitude, infostate 1 and appointment time are then checked.
        JSONObject saved = post(NetConstant.CUSTOMER_LIST, "qstr", "13700000071").getJSONArray("data").getJSONObject(0);
        assertEquals("珠江花城", saved.getString("address"));
        assertEquals("华夏路36号5栋", saved.getString("detailedAddress"));
        assertEquals("女", saved.getString("sex"));
        assertEquals(23.1196, saved.getDoubleValue("latitude"), 1e-9);
        assertEquals(1, saved.getIntValue("infostate"));
        // appointmenttime is epoch milliseconds. Formatted in the default zone with the same
        // yyyy-MM-dd HH:mm pattern, it must equal the picked text.
        assertEquals(picked, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(saved.getLongValue("appointmenttime"))));
    }

    @Test
    public void checksStopAtTheFirstMissingField() throws Exception {
        login("lisi", "654321");
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        // Each submit reports only the first failing check, so filling one more field moves on to
        // the next message.
        assertEquals("请输入客户姓名", submit(add));
        type(add, R.id.edit_name, "新客丁");
        assertEquals("请输入客户电话", submit(add));
        // Eleven digits starting with 12 fail the mobile-number check.
        type(add, R.id.edit_phone, "12345678901");
        assertEquals("请输入11位的手机号码", submit(add));
        type(add, R.id.edit_phone, "13700000072");
        assertEquals("请输入客户楼盘", submit(add));
        // The phone field has text, so its clear icon shows; tapping it empties the field and
        // hides the icon.
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_clear).getVisibility());
        add.findViewById(R.id.img_clear).performClick();
        assertEquals("", text(add, R.id.edit_phone));
        assertEquals(View.GONE, add.findViewById(R.id.img_clear).getVisibility());
    }


    /**
     * Clears old toasts so the result belongs to this click only. It returns null if the click
     * toasts nothing.
     */
    private String submit(Activity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.txt_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view of the type (and text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given, a view of the right type must also show exactly that text; the view
        // is read as a TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Children are searched in order and the first match wins, a depth-first, pre-order
        // search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in the tree matches.
        return null;
    }
}
