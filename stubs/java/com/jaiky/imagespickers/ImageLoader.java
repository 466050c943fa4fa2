// Stand-in for the image picker library (com.jaiky.imagespickers.ImageLoader): how the picker
// shows an image file. Own code written from the app's calls.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Loads the image at path into the view; the app supplies it.
 */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
