// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiIndoorResult); the stand-in
// makes no indoor searches. Own code written from the app's calls.
package com.baidu.mapapi.search.poi;

/**
 * Places inside a building.
 */
public class PoiIndoorResult {
}
