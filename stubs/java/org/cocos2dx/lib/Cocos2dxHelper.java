// Stand-in for cocos2d-x's Java helper (org.cocos2dx.lib.Cocos2dxHelper): takes the SDK's init
// calls; the engine stand-in reads nothing through it. Own code written from the app's calls.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Where the engine would get the host app's context and assets.
 */
public class Cocos2dxHelper {

    public static void init(Context context) {
    }

    public static void SetContext(Context context, AssetManager assetManager) {
    }
}
