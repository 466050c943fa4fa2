/*
 * Tests SelectCommunityActivity's two ways of picking a community. A GPS fix simulated through the
 * shadow LocationManager before the screen starts yields a nearby list, whose first row is tapped.
 * A keyword typed into edit_key either shows a hint quoting it or lists one match. Both paths tap
 * through pick, which checks the screen finishes with RESULT_OK and returns the CommunityModel
 * from the result's intent_select_community extra, so its address parts can be compared. A third
 * test feeds an empty permission result and expects the screen to stay open.
 */
package com.norteria.activity.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.model.CommunityModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A community is picked from the places near the location fix or from a keyword search, and
 * comes back with the district, province and street of its address.
 */
public class SelectCommunityJobTest extends AppTestBase {

    @Test
    public void locationFixListsNearbyCommunitiesNearestFirstAndReturnsTheTappedOne() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5150);
        fix.setLongitude(113.9380);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the activity is built, so it is already known when the
        // screen starts asking for a location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        SelectCommunityActivity activity = Robolectric.buildActivity(SelectCommunityActivity.class).setup().get();
        // Idling runs whatever the screen posted after the fix, so the list is filled before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the three communities within 1000 m; the park nearby and the other city are left out.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Checking the first row by name pins the order as well as the contents.
        assertEquals("后海湾名苑", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        CommunityModel community = pick(activity, list, 0);
        assertEquals("后海湾名苑", community.communityName);
        assertEquals("深圳市", community.cityName);
        assertEquals("南山区", community.districtName);
        assertEquals("广东省", community.provinceName);
        assertEquals("后海大道", community.street);
        assertEquals(440305, community.areaId);
        // The returned latitude is the community's own, 22.5139, not the fix's 22.5150.
        assertEquals(22.5139, community.latitude, 1e-9);
    }

    @Test
    public void keywordSearchReturnsTheMatchingCommunityOrSaysNoneMatch() {
        SelectCommunityActivity activity = Robolectric.buildActivity(SelectCommunityActivity.class).setup().get();
        EditText key = activity.findViewById(R.id.edit_key);
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        key.setText("无此小区名");
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = activity.findViewById(R.id.txt_no_search_hint);
        assertTrue(hint.isShown());
        // The hint quotes the keyword in double quotes.
        assertTrue(hint.getText().toString().contains("\"无此小区名\""));

        // setText fires the field's text change; idling lets the search finish before the count is
        // read.
        key.setText("花城");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        CommunityModel community = pick(activity, list, 0);
        assertEquals("珠江花城", community.communityName);
        assertEquals("天河区", community.districtName);
        assertEquals("广东省", community.provinceName);
        assertEquals("华夏路", community.street);
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheScreenOpen() {
        SelectCommunityActivity activity = Robolectric.buildActivity(SelectCommunityActivity.class).setup().get();
        // Request code 1 with empty permission and result arrays models a request that ended
        // without an answer.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
    }

    /**
     * Taps a row and returns the community the screen hands back.
     */
    private CommunityModel pick(SelectCommunityActivity activity, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing with RESULT_OK is checked first, because reading the extra alone cannot tell a
        // cancelled pick from a returned one.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (CommunityModel) shadowOf(activity).getResultIntent().getSerializableExtra("intent_select_community");
    }
}
