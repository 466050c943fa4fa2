package cn.jalreza.listener;

import android.app.Activity;

import cn.jalreza.lib.MJSdk;

/**
 * Opens the photo screen of the house element ("house_" + houseId).
 */
public class EditPhotoListListener extends EditSurveyViewListener {

	public EditPhotoListListener(Activity activity, String houseId, String idType, MJSdk.CallBackToAppListener callback) {
		super(activity, houseId, idType, callback);
	}

	/**
	 * Returns at once; the photo screen talks to the engine itself.
	 */
	protected boolean doit() {
		_complete = true;
		MJSdk.getInstance().OpenPhotoEditor((Activity) _contex, _houseId, _idType, "house_" + _houseId);
		return true;
	}
}
