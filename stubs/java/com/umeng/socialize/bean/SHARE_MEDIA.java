// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA). Own code written from
// the app's calls.
package com.umeng.socialize.bean;

/**
 * Share targets.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SMS
}
