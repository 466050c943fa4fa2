/*
 * Exercises SearchCustomerActivity. Text typed into edit_content searches customers, and the
 * results fill a RecyclerView after a hidden first row, so every count checked here is one above
 * the matches. One test finds a single new customer and checks that a tap starts
 * CustomerInfoActivity with its id and finishes the search. The other pages through a broad
 * keyword and checks three things: a load-more that failed offline is asked again, a page answer
 * arriving after a retype is dropped, and no matches, a blank keyword and the clear icon each
 * behave as expected.
 */
package com.norteria.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.constant.NetConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Typing a keyword lists the matching customers (20 a page) and a tap opens one; a keyword
 * without matches shows the no-data text.
 */
public class SearchCustomerJobTest extends AppTestBase {

    @Test
    public void findsByKeywordAndOpensTheCustomer() throws Exception {
        login("lisi", "654321");
        String id = addCustomer("搜寻己", "13700000091");
        SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        type(search, R.id.edit_content, "搜寻");
        // The clear icon shows once the field holds text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.img_clear).getVisibility());
        // The hidden "add customer" entry stays the first row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 skips the hidden first row, so this is the only matching customer.
        list.getChildAt(1).findViewById(R.id.layout_item).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(id, info.getStringExtra("intent_customer_id"));
        // Opening a customer also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aBroadKeywordPagesAndANarrowOneFindsNothing() throws Exception {
        login("zhangsan", "123456");
        // The backend's own answer for the keyword gives the match count, so the expected totals
        // follow whatever seeded customers share the prefix.
        int matches = post(NetConstant.CUSTOMER_LIST, "qstr", "1390000").getJSONArray("data").size();
        SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        type(search, R.id.edit_content, "1390000");
        // 21 is the hidden row plus the first page of 20.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // A load-more without a network fails; the next one asks for the same page.
        online(false);
        loadMore(list);
        online(true);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Drags up at most ten times until position 20, the last loaded row, is visible, so the
        // list reaches its end and asks for the next page again.
        for (int i = 0; i < 10 && layout.findLastVisibleItemPosition() < 20; i++) {
            drag(list, 100, list.getHeight() - 10, 100, 10);
        }
        // With 35 matches the list ends at 36 rows; with 50 it stops at 41, two pages of 20 plus
        // the hidden row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + Math.min(40, matches));

        // The keyword is typed again before the next page's answer comes: that late answer
        // neither fills the list nor keeps it from loading more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Posting to the main handler defers the retype until the looper next runs, after the drag
        // below has asked for the next page.
        new Handler(Looper.getMainLooper()).post(() -> type(search, R.id.edit_content, "1390000 "));
        drag(list, 100, list.getHeight() - 10, 100, 10);
        // The retype reloads the list from its first page.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // A further load-more still completes, showing the late answer left no loading state
        // behind.
        loadMore(list);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + Math.min(40, matches));

        type(search, R.id.edit_content, "无此客户");
        waitFor(() -> search.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        // With no matches the list is hidden, not just emptied.
        assertEquals(View.GONE, list.getVisibility());

        type(search, R.id.edit_content, " ");
        // A keyword of only a space is refused with a toast instead of a search.
        assertEquals("请输入需要搜索客户的关键词。", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.img_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.img_clear).getVisibility());
    }
}
