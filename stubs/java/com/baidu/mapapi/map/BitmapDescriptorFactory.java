// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory). Own code written
// from the app's calls.
package com.baidu.mapapi.map;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
