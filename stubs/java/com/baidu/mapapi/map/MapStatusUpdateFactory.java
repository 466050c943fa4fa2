// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory). Own code written
// from the app's calls.
package com.baidu.mapapi.map;

/**
 * Makes map status changes.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
