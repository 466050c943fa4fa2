package cn.jalreza.listener;

import android.app.Activity;

import cn.jalreza.lib.MJSdk;

/**
 * Opens the photo screen for the photos kept under a phone number rather than a house.
 */
public class FreedomPhotoListener extends EditSurveyViewListener {

	public FreedomPhotoListener(Activity activity, String phone, MJSdk.CallBackToAppListener callback) {
		init(activity, phone, callback);
	}

	public void init(Activity activity, String phone, MJSdk.CallBackToAppListener callback) {
		init(activity, phone, "phone", callback);
	}

	/**
	 * Returns at once; the photo screen asks the engine for the phone's photos itself.
	 */
	protected boolean doit() {
		_complete = true;
		MJSdk.getInstance().OpenPhotoEditor((Activity) _contex, _houseId, _idType, null);
		return true;
	}
}
