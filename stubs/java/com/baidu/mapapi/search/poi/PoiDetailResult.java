// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiDetailResult); the stand-in
// makes no detail searches. Own code written from the app's calls.
package com.baidu.mapapi.search.poi;

/**
 * Details of one place.
 */
public class PoiDetailResult {
}
