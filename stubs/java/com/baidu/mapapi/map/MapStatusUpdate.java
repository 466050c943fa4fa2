// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate). Own code written from
// the app's calls.
package com.baidu.mapapi.map;

/**
 * A change of the map status.
 */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
