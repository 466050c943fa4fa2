// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions). Own code written from
// the app's calls.
package com.baidu.mapapi.map;

/**
 * Something drawn on the map.
 */
public abstract class OverlayOptions {
}
