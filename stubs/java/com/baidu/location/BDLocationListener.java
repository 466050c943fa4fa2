// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener). Own code written
// from the app's calls.
package com.baidu.location;

/**
 * Receives fixes on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
