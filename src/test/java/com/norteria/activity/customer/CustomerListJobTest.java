/*
 * Drives the customer list on main tab 1. The numbers of measure customers (type 1) and design
 * customers (type 3) are first read from the server. The list then shows one extra leading row for
 * the add entry, plus 20 customers per page. Loading more by dragging upward grows it to at most
 * two pages, a pull down from the top goes back to page one, and switching to design loads that
 * list and opens a customer whose lfstate is 3. A user with no customers sees the no-data view.
 */
package com.norteria.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.constant.NetConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The customer tab pages its measure list (load more appends, a pull refresh starts again),
 * switches to the design list and opens a customer.
 */
public class CustomerListJobTest extends AppTestBase {

    @Test
    public void pagesRefreshesAndOpensADesignCustomer() throws Exception {
        login("zhangsan", "123456");
        int measured = post(NetConstant.CUSTOMER_LIST, "type", "1").getJSONArray("data").size();
        int designed = post(NetConstant.CUSTOMER_LIST, "type", "3").getJSONArray("data").size();
        View tab = openCustomerTab();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // The first row is the "add customer" entry.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // A load-more without a network fails; the next one asks for the same page.
        online(false);
        loadMore(list);
        online(true);
        // Back to the top, and a looper pass to lay out the rows before the drags.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Drags upward until row 20 is visible, at most ten times, so a short screen still reaches
        // the end of the first page.
        for (int i = 0; i < 10 && layout.findLastVisibleItemPosition() < 20; i++) {
            drag(list, 100, list.getHeight() - 10, 100, 10);
        }
        // Two pages give at most 40 customers. With fewer, the count is 1 + measured; for example,
        // 33 customers give 34 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + Math.min(40, measured));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A drag downward from the top is the pull refresh, which leaves only the first page, 21
        // rows.
        drag(list, 100, 10, 100, list.getHeight() - 10);
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        tab.findViewById(R.id.rb_design_state).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 + designed);
        assertEquals(View.GONE, tab.findViewById(R.id.btn_add_customer).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // In the design list, the add entry in the first row is hidden as well.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_add_customer).getVisibility());
        list.getChildAt(1).findViewById(R.id.layout_item).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
        String id = info.getStringExtra("intent_customer_id");
        // The opened customer is confirmed on the server to be in state 3.
        assertEquals("3", post(NetConstant.CUSTOMER_INFO, "id", id).getJSONObject("data").getString("lfstate"));
    }

    @Test
    public void anEmptyListShowsTheNoDataView() throws Exception {
        // This user has no customers, so the no-data view replaces the list.
        login("wangwu", "123456");
        View tab = openCustomerTab();
        waitFor(() -> tab.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.recyclerview).getVisibility());
    }

    private View openCustomerTab() {
        // Index 1 is the customer tab among the four pages.
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
    }
}
