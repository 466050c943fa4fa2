/*
 * Tests ShowCommunityMapActivity, which is built with a CommunityModel in the
 * intent_select_community extra. The first test checks that the Baidu map holds one marker at the
 * community's coordinates and is centred there, then opens the navigation panel. With no Gaode
 * package installed, the Gaode button only shows a toast. After the Baidu map package is installed
 * through the shadow PackageManager, its button starts a baidumap URI. The second test installs
 * Gaode, checks its route carries converted coordinates, then drives the lifecycle to destroy and
 * expects the map's overlays cleared.
 */
package com.norteria.activity.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.model.CommunityModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The map shows the community's marker and hands navigation to an installed map app, or
 * says the app is missing; closing the screen releases the map.
 */
public class CommunityMapJobTest extends AppTestBase {

    @Test
    public void showsTheMarkerAndHandsNavigationToAnInstalledMapApp() {
        CommunityModel community = new CommunityModel();
        community.communityName = "珠江花城";
        community.communityAddress = "广州市天河区华夏路36号";
        community.latitude = 23.1196;
        community.longitude = 113.3268;
        Intent intent = new Intent(app, ShowCommunityMapActivity.class)
                .putExtra("intent_select_community", community);
        ShowCommunityMapActivity activity = Robolectric.buildActivity(ShowCommunityMapActivity.class, intent).setup().get();

        MapView map = activity.findViewById(R.id.bmapView);
        // Exactly one overlay, so the community marker is the only thing drawn.
        assertEquals(1, map.getMap().getOverlays().size());
        MarkerOptions marker = (MarkerOptions) map.getMap().getOverlays().get(0);
        assertEquals(23.1196, marker.getPosition().latitude, 1e-9);
        assertEquals(113.3268, marker.getPosition().longitude, 1e-9);
        assertEquals(R.mipmap.ic_center_location, marker.getIcon().getResourceId());
        // The map status target shows the camera centred on the community, not just marked.
        assertEquals(23.1196, map.getMap().getMapStatus().target.latitude, 1e-9);

        activity.findViewById(R.id.img_go_navigation).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_navigation).getVisibility());

        // Gaode is not installed: a hint, no hand-off.
        activity.findViewById(R.id.btn_gaode).performClick();
        assertEquals("您还没有安装高德地图。", ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the missing app stopped any hand-off.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // The package is installed only now, so the earlier Gaode check ran with no map app
        // present.
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        activity.findViewById(R.id.btn_baidu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String uri = shadowOf(activity).getNextStartedActivity().getDataString();
        // The destination keeps the model's own numbers, latitude first; the URI is the failure
        // message, so a mismatch shows the whole string.
        assertTrue(uri, uri.startsWith("baidumap://map/direction?destination=23.1196,113.3268&"));
    }

    @Test
    public void gaodeGetsTheCommunityInItsOwnCoordinatesAndClosingReleasesTheMap() {
        CommunityModel community = new CommunityModel();
        community.communityName = "珠江花城";
        community.latitude = 23.1196;
        community.longitude = 113.3268;
        ActivityController<ShowCommunityMapActivity> controller = Robolectric.buildActivity(ShowCommunityMapActivity.class,
                new Intent(app, ShowCommunityMapActivity.class).putExtra("intent_select_community", community)).setup();
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(gaode);
        controller.get().findViewById(R.id.btn_gaode).performClick();
        // Gaode reads gcj02, whose numbers for the same place are some 0.006 below bd09ll's.
        Uri route = shadowOf(controller.get()).getNextStartedActivity().getData();
        // 23.1196 becomes about 23.1138 and 113.3268 about 113.3203, shifts of 0.0058 and 0.0065,
        // each checked to within 1e-4.
        assertEquals(23.1138, Double.parseDouble(route.getQueryParameter("dlat")), 1e-4);
        assertEquals(113.3203, Double.parseDouble(route.getQueryParameter("dlon")), 1e-4);

        // The MapView is fetched before teardown so its overlays can still be read after destroy.
        MapView map = controller.get().findViewById(R.id.bmapView);
        controller.pause().stop().destroy();
        assertTrue(map.getMap().getOverlays().isEmpty());
    }
}
