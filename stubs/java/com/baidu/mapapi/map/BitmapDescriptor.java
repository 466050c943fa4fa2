// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor). Own code written from
// the app's calls.
package com.baidu.mapapi.map;

/**
 * A marker image, named by its drawable resource; the MapView loads it when drawing.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
