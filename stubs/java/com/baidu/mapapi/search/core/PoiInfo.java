// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.PoiInfo): one place found by a
// search. Own code written from the app's calls.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A point of interest.
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
