// Part of the Baidu search stand-in (no such class in the SDK): the places the searches answer
// from, read from the class-path file baidu/poi.json.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the POI data file once and measures distances.
 */
public class PoiStore {

    private static List<Place> places;

    /**
     * One record of the file: the PoiInfo plus the address parts reverse geocoding gives.
     */
    public static class Place {
        public final PoiInfo info = new PoiInfo();
        public String tag;
        public String province;
        public String district;
        public String street;
        public int adcode;
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PoiStore.class.getResourceAsStream("/baidu/poi.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(bytes.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Place place = new Place();
                    place.info.name = o.getString("name");
                    place.info.address = o.getString("address");
                    place.info.city = o.getString("city");
                    place.info.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                    place.tag = o.optString("tag");
                    place.province = o.getString("province");
                    place.district = o.getString("district");
                    place.street = o.getString("street");
                    place.adcode = o.getInt("adcode");
                    list.add(place);
                }
            } catch (Exception e) {
                throw new IllegalStateException("baidu/poi.json unreadable", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
