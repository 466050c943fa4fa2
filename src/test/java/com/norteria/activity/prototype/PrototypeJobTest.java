/*
 * Opens sample rooms and schemes from the prototype tab of MainActivity and checks what the lists
 * show. Sample rooms are filtered through the style and room type grids, whose position 0 means
 * all, and the row counts are traced through each choice. Schemes open ZoomImageViewActivity
 * without the 720 view. A last test scrolls to load page 2 and pulls to reload page 1 of the
 * sample list.
 */
package com.norteria.activity.prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.activity.ZoomImageViewActivity;
import com.norteria.model.SampleModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The prototype tab leads to the sample rooms, narrowed by style and room type, and (for user
 * types other than 0) to the schemes.
 */
public class PrototypeJobTest extends AppTestBase {

    @Test
    public void sampleRoomsNarrowByStyleAndRoomType() throws Exception {
        login("zhangsan", "123456");
        SampleListActivity samples = openFromPrototypeTab(R.id.layout_sample_room, SampleListActivity.class);
        RecyclerView list = samples.findViewById(R.id.recyclerview);
        // Six rows and four entries in each filter list, the first entry of each being the all
        // choice, must be loaded before any filter is clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 6
                && samples.filtrateRoomStyleList.size() == 4 && samples.filtrateRoomTypeList.size() == 4);

        // Style 1 alone leaves 2 of the 6 rows.
        choose(samples, R.id.layout_room_style, 1);
        assertEquals("现代简约", ((TextView) samples.findViewById(R.id.txt_room_style)).getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Style 1 and room type 2 leave 1 row, the modern two-room sample.
        choose(samples, R.id.layout_room_type, 2);
        assertEquals("两室", ((TextView) samples.findViewById(R.id.txt_room_type)).getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("现代简约两室样板间", nameAt(list, 0));

        // Position 0 of a filter is "all": the style is dropped, the room type stays.
        choose(samples, R.id.layout_room_style, 0);
        assertEquals("风格", ((TextView) samples.findViewById(R.id.txt_room_style)).getText().toString());
        // Room type 2 alone matches 3 rows, more than the 1 it gave together with style 1.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // A combination nothing matches empties the list.
        choose(samples, R.id.layout_room_style, 1);
        // Style 1 with room type 3 matches nothing, so the count reaches 0.
        choose(samples, R.id.layout_room_type, 3);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void schemesOpenInTheViewerWithoutThe720Link() throws Exception {
        login("lisi", "654321");
        SchemeListActivity schemes = openFromPrototypeTab(R.id.layout_scheme, SchemeListActivity.class);
        RecyclerView list = schemes.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("翠湖花园3-501方案", nameAt(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // peek leaves the intent queued, so startNext below can still take and start it.
        Intent zoom = shadowOf(app).peekNextStartedActivity();
        // The default is true, so this passes only if the extra was set to false.
        assertFalse(zoom.getBooleanExtra("intent_is_sample_page", true));
        // q1 is the id of the first scheme, the row that was clicked.
        assertEquals("q1", ((SampleModel) zoom.getSerializableExtra("intent_select_data")).id);
        ZoomImageViewActivity viewer = startNext(ZoomImageViewActivity.class);
        assertEquals(View.GONE, viewer.findViewById(R.id.show_720).getVisibility());
    }

    @Test
    public void loadingMoreAppendsAndPullingReloadsTheFirstPage() throws Exception {
        login("zhangsan", "123456");
        SampleListActivity samples = Robolectric.buildActivity(SampleListActivity.class).setup().get();
        RecyclerView list = samples.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        // Page 2 is empty: the six rows stay.
        drag(list, list.getHeight() - 10, 10);
        waitFor(() -> samples.page == 2);
        // A waitFor on a count that is already 6 would pass at once, so the pause gives a late
        // append time to land before the count is checked.
        Thread.sleep(500);
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        // Dragging from top to bottom is the pull that reloads page 1.
        drag(list, 10, list.getHeight() - 10);
        waitFor(() -> samples.page == 1);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    /**
     * The visibility check ties the entry to the login: asking for layout_sample_room expects the
     * scheme entry hidden and asking for layout_scheme expects it shown, so the caller's account
     * must fit the entry.
     */
    private <T extends android.app.Activity> T openFromPrototypeTab(int entry, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_button2).performClick();
        // Idling the main looper lets the tab switch finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The scheme entry is hidden for user type 0 only.
        int schemeShown = entry == R.id.layout_scheme ? View.VISIBLE : View.GONE;
        assertEquals(schemeShown, main.findViewById(R.id.layout_scheme).getVisibility());
        // Clearing the queue drops anything MainActivity started, so startNext gets the entry's
        // screen.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        return startNext(screen);
    }

    private void choose(SampleListActivity samples, int tab, int position) {
        samples.findViewById(tab).performClick();
        GridView grid = samples.findViewById(R.id.gv_filtrate_data);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The id passed equals the position, and no view is given; the grid only needs the
        // position to choose.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing closes the grid, and the chosen name replaces the tab's label.
        assertEquals(View.GONE, grid.getVisibility());
    }

    private String nameAt(RecyclerView list, int position) {
        // Idling lays out the rows, since findViewHolderForAdapterPosition finds only rows already
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
    }
}
