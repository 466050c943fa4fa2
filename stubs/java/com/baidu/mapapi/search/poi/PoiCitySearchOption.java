// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiCitySearchOption). Own code
// written from the app's calls.
package com.baidu.mapapi.search.poi;

/**
 * A search for places matching the keyword in a city ("全国" for the whole country).
 */
public class PoiCitySearchOption {

    String city = "";
    String keyword = "";
    int pageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
