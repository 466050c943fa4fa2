// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): keeps the context and
// coordinate type it is given. Own code written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start-up of the map stand-in.
 */
public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        SDKInitializer.coordType = coordType;
    }
}
