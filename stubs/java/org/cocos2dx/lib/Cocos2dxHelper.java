// Stand-in for cocos2d-x's Java helper (org.cocos2dx.lib.Cocos2dxHelper): keeps the context and
// asset manager for the engine stand-in. Own code written from the app's calls.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Holds what the engine reads from the host app.
 */
public class Cocos2dxHelper {

    private static Context context;
    private static AssetManager assetManager;

    public static void init(Context context) {
        Cocos2dxHelper.context = context.getApplicationContext();
    }

    public static void SetContext(Context context, AssetManager assetManager) {
        Cocos2dxHelper.context = context.getApplicationContext();
        Cocos2dxHelper.assetManager = assetManager;
    }

    public static Context getContext() {
        return context;
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }
}
