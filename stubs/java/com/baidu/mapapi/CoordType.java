// Stand-in for the Baidu map SDK (com.baidu.mapapi.CoordType). Own code written from the app's
// calls.
package com.baidu.mapapi;

/**
 * Coordinate systems; the stand-in uses the same frame for fixes, POIs and the map.
 */
public enum CoordType {
    BD09LL,
    GCJ02
}
