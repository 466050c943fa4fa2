// Stand-in for the image picker library (com.jaiky.imagespickers.ImageSelector): opens the picker
// screen. Own code written from the app's calls.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;

/**
 * The picker answers the activity with RESULT_OK and the chosen paths under "select_result".
 */
public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        // The config holds the app's ImageLoader, which may keep a Context, so it is handed over
        // in memory rather than in the Intent.
        ImageSelectorActivity.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.requestCode);
    }
}
