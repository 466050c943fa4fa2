// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): an image named by a
// drawable resource. Own code written from the app's calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A thumbnail for a shared link.
 */
public class UMImage {

    private final Context context;
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }
}
