// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocodes
// to the address of the nearest place in baidu/poi.json. Own code written from the app's calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiStore;

/**
 * The result reaches the listener on the main thread after the call returns.
 */
public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the geocoder: an answer still on its way reaches no listener.
     */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        PoiStore.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiStore.Place place : PoiStore.places()) {
            double d = PoiStore.distance(option.location, place.info.location);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        ReverseGeoCodeResult.AddressComponent detail = null;
        if (nearest != null) {
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = nearest.province;
            detail.district = nearest.district;
            detail.street = nearest.street;
            detail.adcode = nearest.adcode;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(detail);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
