// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI): keeps the activity results
// forwarded to it. Own code written from the app's calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The share service of the app.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastData;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Shares end when the target app takes the Intent, so a later result is only kept.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }
}
