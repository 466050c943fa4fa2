/*
 * Tests the measure tab of MainActivity, whose RecyclerView lists the logged-in user's customers
 * with a state icon per row. The first test binds a new customer to a measure id and syncs from
 * the right-hand menu, and checks the row's icon turns from not-measured to measured. It then
 * opens the row, swipes it open and deletes it, and follows the search entry. The second test logs
 * in a user with no customers and expects the no-data view with an add button. The third deletes a
 * customer on the backend first, so deleting the row is refused and the row stays.
 */
package com.norteria.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.activity.customer.AddCustomerActivity;
import com.norteria.activity.customer.SearchCustomerActivity;
import com.norteria.constant.NetConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The measure tab lists the user's customers, opens its "+" menu, syncs, swipes a row open to
 * delete it and leads to the search.
 */
public class MeasureJobTest extends AppTestBase {

    @Test
    public void listsSyncsAndDeletesASwipedRow() throws Exception {
        login("lisi", "654321");
        String id = addCustomer("测删甲", "13700000061");
        // Binding alone does not mark the customer measured: the row still shows the not-measured
        // icon until the sync below.
        post(NetConstant.MEASURE_BIND_CUSTOMER, "id", id, "measureId", id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "测删甲") != null);

        assertEquals(R.mipmap.ic_not_measure, stateIcon(row(list, "测删甲")));

        // userType 3 sees the sync entry; a sync marks the bound customer measured and reloads the list.
        main.findViewById(R.id.img_right).performClick();
        // Both the add entry and the sync entry show in the opened menu.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_add_customer).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_synchronize).getVisibility());
        main.findViewById(R.id.txt_synchronize).performClick();
        assertEquals("同步成功！", waitForToast());
        // The sync also closes the menu.
        assertEquals(View.GONE, main.findViewById(R.id.layout_add_customer).getVisibility());
        // The wait re-finds the row on each check, since the reload after the sync can replace its
        // view.
        waitFor(() -> row(list, "测删甲") != null && stateIcon(row(list, "测删甲")) == R.mipmap.ic_is_measure);

        View row = row(list, "测删甲");
        row.findViewById(R.id.layout_item).performClick();
        assertEquals(MeasureInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A right-to-left drag at the row's height swipes it open; a positive scrollX shows the
        // delete button is exposed.
        drag(list, list.getWidth() - 10, row.getTop() + 20, 10, row.getTop() + 20);
        assertTrue(row.getScrollX() > 0);
        // Clearing earlier toasts keeps the sync's message from being taken for the delete's
        // answer.
        ShadowToast.reset();
        row.findViewById(R.id.delete).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals("删除客户成功", waitForToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the deleted customer's row is gone from the list.
        assertNull(row(list, "测删甲"));

        // The search entry on the tab starts SearchCustomerActivity.
        main.findViewById(R.id.layout_search).performClick();
        assertEquals(SearchCustomerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyListOffersTheAddButton() throws Exception {
        login("wangwu", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        // With no customers the list itself is hidden and the no-data layout offers the add
        // button.
        assertEquals(View.GONE, main.findViewById(R.id.recyclerview).getVisibility());
        main.findViewById(R.id.btn_add_customer).performClick();
        assertEquals(AddCustomerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeleteTheServerRefusesIsToastedAndTheRowStays() throws Exception {
        login("lisi", "654321");
        String id = addCustomer("测删乙", "13700000062");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "测删乙") != null);
        // Deleting the customer on the backend directly leaves the row on screen while its delete
        // must now fail.
        post(NetConstant.DELETE_CUSTOMER, "id", id);

        row(list, "测删乙").findViewById(R.id.delete).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        // The server's refusal text is what the toast shows.
        assertEquals("客户不存在", waitForToast());
        shadowOf(Looper.getMainLooper()).idle();
        // A refused delete keeps the row in the list.
        assertNotNull(row(list, "测删乙"));
    }

    private static int stateIcon(View row) {
        // The shadow records which resource the row's icon was loaded from, so it can be compared
        // with the mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.img_state)).getDrawable()).getCreatedFromResId();
    }
}
