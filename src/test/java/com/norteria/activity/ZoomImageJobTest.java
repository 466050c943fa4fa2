/*
 * Covers ZoomImageViewActivity reached two ways: from the sample list and from a customer's
 * favourites. From a sample row, the viewer's 720 button sends an ACTION_VIEW intent for a pano
 * page under Config.BASE_URL. Its right image starts SelectCustomerActivity, where the tapped
 * customer is saved as a favourite. The tests also call the server directly through post, both to
 * choose customers and to check the stored favourites afterwards. Deletion goes through a confirm
 * dialog; a second viewer built from the same intent then gets the server's refusal.
 */
package com.norteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.customer.FavoriteListActivity;
import com.norteria.activity.prototype.SampleListActivity;
import com.norteria.activity.prototype.SelectCustomerActivity;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.model.BaseNetModel;
import com.norteria.model.CustomerModel;
import com.norteria.model.FavoriteModel;
import com.norteria.model.response.CustomerListResponse;
import com.norteria.model.response.FavoriteListResponse;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The image viewer favourites a sample to chosen customers, deletes a favourite and opens the
 * 720 link.
 */
public class ZoomImageJobTest extends AppTestBase {

    @Test
    public void sampleIsFavouritedToAChosenCustomerAndOpensIts720Link() throws Exception {
        login("zhangsan", "123456");
        SampleListActivity samples = Robolectric.buildActivity(SampleListActivity.class).setup().get();
        RecyclerView sampleList = samples.findViewById(R.id.recyclerview);
        // Rows arrive after a request. Idling the looper afterwards lets the RecyclerView lay them
        // out so that findViewHolderForAdapterPosition returns a holder.
        waitFor(() -> sampleList.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        sampleList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZoomImageViewActivity viewer = startNext(ZoomImageViewActivity.class);

        viewer.findViewById(R.id.show_720).performClick();
        Intent pano = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pano.getAction());
        // Row 0 is the sample with id s1, so its link is BASE_URL plus pano/s1.html.
        assertEquals(Config.BASE_URL + "pano/s1.html", pano.getDataString());

        viewer.findViewById(R.id.img_right).performClick();
        SelectCustomerActivity select = startNext(SelectCustomerActivity.class);
        RecyclerView customers = select.findViewById(R.id.recyclerview);
        waitFor(() -> customers.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        customers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The test takes element 1 of this query, page 1 of 20 with the newest createtime first,
        // to be the row tapped just above.
        CustomerModel chosen = post(NetConstant.CUSTOMER_FOR_FAVORITE, CustomerListResponse.class,
                "pageIndex", "1", "pageSize", "20", "sort", "desc", "order", "createtime").data.get(1);
        select.findViewById(R.id.txt_right).performClick();
        assertEquals("收藏成功！", waitForToast());
        assertTrue(select.isFinishing());

        // With type "1", the chosen customer's favourites must now include sample s1.
        assertTrue(favouritesOf(chosen.id, "1").stream().anyMatch(f -> "s1".equals(f.sampleId)));
    }

    @Test
    public void deletingAFavouriteClosesTheViewerAndAGoneOneIsReported() throws Exception {
        login("zhangsan", "123456");
        // The loop keeps the last customer with no favourites of either type. If none qualifies,
        // customerId stays null.
        String customerId = null;
        for (CustomerModel c : post(NetConstant.CUSTOMER_FOR_FAVORITE, CustomerListResponse.class).data) {
            if (favouritesOf(c.id, "1").isEmpty() && favouritesOf(c.id, "2").isEmpty()) {
                customerId = c.id;
            }
        }
        // This posts a scheme favourite, type "2" with id q3, straight to the server, so the
        // favourites screen has one scheme row to open.
        post(NetConstant.FAVORITE, BaseNetModel.class, "id", "q3", "ids", customerId, "type", "2",
                "fullFilePath", "scheme/q3.png", "schemeName", "H-C 方案");

        FavoriteListActivity favourites = Robolectric.buildActivity(FavoriteListActivity.class,
                new Intent(app, FavoriteListActivity.class).putExtra("intent_customer_id", customerId)).setup().get();
        // The default tab is empty for this customer, so the no-data view shows first; the scheme
        // tab must then show the list.
        waitFor(() -> favourites.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        favourites.findViewById(R.id.rb_scheme).performClick();
        RecyclerView list = favourites.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Peeked rather than taken, so startNext can still consume the intent and the same intent
        // later builds the stale viewer.
        Intent open = shadowOf(app).peekNextStartedActivity();
        ZoomImageViewActivity viewer = startNext(ZoomImageViewActivity.class);

        confirmDelete(viewer);
        assertEquals("删除成功", waitForToast());
        assertTrue(viewer.isFinishing());
        // After the delete, the customer's scheme favourites are empty on the server.
        assertTrue(favouritesOf(customerId, "2").isEmpty());

        // A second viewer of the same, now deleted, favourite stays open with the server's message.
        ZoomImageViewActivity stale = Robolectric.buildActivity(ZoomImageViewActivity.class, open).setup().get();
        ShadowToast.reset();
        confirmDelete(stale);
        assertEquals("收藏不存在", waitForToast());
        assertFalse(stale.isFinishing());
    }

    @Test
    public void customerChoiceNeedsOneCustomerPagesAndSearches() throws Exception {
        login("zhangsan", "123456");
        // total is the size of the full, unpaged list, the count the screen reaches once the next
        // page is appended.
        int total = post(NetConstant.CUSTOMER_FOR_FAVORITE, CustomerListResponse.class).data.size();
        SelectCustomerActivity select = Robolectric.buildActivity(SelectCustomerActivity.class,
                new Intent(app, SelectCustomerActivity.class).putExtra("intent_sample_id", "s2")).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerview);
        // The first page holds exactly 20 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // Saving with no customer chosen is refused by a toast, and the screen stays open.
        select.findViewById(R.id.txt_right).performClick();
        assertEquals("未选择客户，无法保存", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        // A load-more without a network fails; the next one asks for the same page.
        online(false);
        loadMore(list);
        online(true);
        // Scrolled to the end, the next page is appended.
        list.scrollToPosition(19);
        // After scrolling to row 19, a drag from near the bottom to near the top asks for the next
        // page.
        drag(list, list.getHeight() - 10, 10);
        waitFor(() -> list.getAdapter().getItemCount() == total);

        EditText search = select.findViewById(R.id.edit_content);
        search.setText("无此客户");
        // A search with no match hides the list, shows the no-data text and keeps the clear icon
        // visible.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> select.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.img_clear).getVisibility());
    }

    /**
     * Asks the viewer to delete, then presses the confirm button of the dialog that the tap
     * opened.
     */
    private void confirmDelete(ZoomImageViewActivity viewer) {
        viewer.findViewById(R.id.img_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /**
     * Reads one customer's favourites of one type straight from the server. The tests pass "1" for
     * samples and "2" for schemes.
     */
    private List<FavoriteModel> favouritesOf(String customerId, String type) throws Exception {
        return post(NetConstant.CUSTOMER_FOR_FAVORITE_LIST, FavoriteListResponse.class, "id", customerId, "type", type).data;
    }
}
