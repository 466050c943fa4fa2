// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCodeResult); the
// stand-in makes no forward geocoding. Own code written from the app's calls.
package com.baidu.mapapi.search.geocode;

/**
 * The point of an address.
 */
public class GeoCodeResult {
}
