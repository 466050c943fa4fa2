// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiSearch): searches the places
// of baidu/poi.json. Own code written from the app's calls.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keyword and nearby searches; the result reaches the listener on the main thread after the call
 * returns. A place matches a keyword by its name, address or category tag.
 */
public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the search: its listener is dropped, so results still on their way reach no one.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * Places matching the keyword within the radius, nearest first, at most pageCapacity.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null) {
            return false;
        }
        List<PoiStore.Place> found = new ArrayList<>();
        for (PoiStore.Place place : PoiStore.places()) {
            if (matches(place, option.keyword)
                    && PoiStore.distance(option.location, place.info.location) <= option.radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiStore.Place>() {
            @Override
            public int compare(PoiStore.Place a, PoiStore.Place b) {
                return Double.compare(PoiStore.distance(option.location, a.info.location),
                        PoiStore.distance(option.location, b.info.location));
            }
        });
        deliver(found, option.pageCapacity);
        return true;
    }

    /**
     * Places of the city matching the keyword, those matching by name first, at most
     * pageCapacity.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiStore.Place> byName = new ArrayList<>();
        List<PoiStore.Place> byOther = new ArrayList<>();
        boolean wholeCountry = option.city == null || option.city.isEmpty() || "全国".equals(option.city);
        for (PoiStore.Place place : PoiStore.places()) {
            if (!wholeCountry && !place.info.city.startsWith(option.city)) {
                continue;
            }
            if (place.info.name.contains(option.keyword)) {
                byName.add(place);
            } else if (matches(place, option.keyword)) {
                byOther.add(place);
            }
        }
        byName.addAll(byOther);
        deliver(byName, option.pageCapacity);
        return true;
    }

    private static boolean matches(PoiStore.Place place, String keyword) {
        return keyword == null || keyword.isEmpty() || place.info.name.contains(keyword)
                || place.info.address.contains(keyword) || place.tag.contains(keyword);
    }

    private void deliver(List<PoiStore.Place> found, int pageCapacity) {
        List<PoiInfo> page = new ArrayList<>();
        for (int i = 0; i < found.size() && i < pageCapacity; i++) {
            page.add(found.get(i).info);
        }
        final PoiResult result = new PoiResult(page);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
