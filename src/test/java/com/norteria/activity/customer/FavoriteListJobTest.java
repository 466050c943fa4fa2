/*
 * Drives FavoriteListActivity under Robolectric against the backend. The first test logs in,
 * creates a customer and posts two favourites for it: type 1 with only an id, and type 2 with a
 * scheme name and image path. It then checks the row on each tab and the zoom intent that a tapped
 * scheme row starts. The second test opens a fresh customer with no favourites. Both tests build
 * the screen through open, which passes the customer id as the intent_customer_id extra.
 */
package com.norteria.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.ZoomImageViewActivity;
import com.norteria.constant.NetConstant;
import com.norteria.model.SampleModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A customer's favourites, samples on one tab and schemes on the other, each opening the
 * zoomed image; a customer without favourites sees the no-data view.
 */
public class FavoriteListJobTest extends AppTestBase {

    @Test
    public void listsSamplesAndSchemesAndOpensOne() throws Exception {
        login("lisi", "654321");
        String id = addCustomer("收藏壬", "13700000111");
        // The sample favourite sends only its id, so the row name asserted below must come from
        // the backend's own record for s1.
        post(NetConstant.FAVORITE, "type", "1", "id", "s1", "ids", id);
        // The scheme's name and fullFilePath sent here are what come back in the zoom intent's
        // SampleModel.
        post(NetConstant.FAVORITE, "type", "2", "id", "q1", "ids", id, "schemeName", "翠湖方案", "fullFilePath", "scheme/q1.png");
        FavoriteListActivity favorites = open(id);
        RecyclerView list = favorites.findViewById(R.id.recyclerview);
        // One row on the opening tab means the scheme favourite is not listed with the samples.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Idling the main looper lets the RecyclerView lay out its child before getChildAt(0) is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("现代简约两室样板间", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        // Both tabs hold one row, so the wait checks the first row's text rather than the item
        // count.
        favorites.findViewById(R.id.rb_scheme).performClick();
        waitFor(() -> {
            View row = list.getChildAt(0);
            return row != null && "翠湖方案".equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        });
        list.getChildAt(0).performClick();
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertEquals(ZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        // The default of true makes this fail when the extra is absent, so the scheme row has to
        // set it to false explicitly.
        assertFalse(zoom.getBooleanExtra("intent_is_sample_page", true));
        SampleModel scheme = (SampleModel) zoom.getSerializableExtra("intent_select_data");
        assertEquals("q1", scheme.id);
        // The scheme's fullFilePath arrives in the sampleImgs field.
        assertEquals("scheme/q1.png", scheme.sampleImgs);
    }

    @Test
    public void noFavouritesShowTheNoDataView() throws Exception {
        login("lisi", "654321");
        FavoriteListActivity favorites = open(addCustomer("收藏癸", "13700000112"));
        waitFor(() -> favorites.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        // The list is hidden, not merely left empty, when the no-data layout shows.
        assertEquals(View.GONE, favorites.findViewById(R.id.recyclerview).getVisibility());
    }

    private FavoriteListActivity open(String customerId) {
        return Robolectric.buildActivity(FavoriteListActivity.class,
                new Intent(app, FavoriteListActivity.class).putExtra("intent_customer_id", customerId)).setup().get();
    }
}
