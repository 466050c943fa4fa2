package com.jalreza.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalreza.imagenote.JMMPhotoListActivity;

/**
 * Opens the SDK's own screens.
 */
public class SystemIntentUtils {
	private static SystemIntentUtils instance;

	private SystemIntentUtils() {
	}

	public static synchronized SystemIntentUtils getInstance() {
		if (instance == null) {
			instance = new SystemIntentUtils();
		}
		return instance;
	}

	/**
	 * Opens the photo list of a house element, or of a phone when idType is "phone".
	 */
	public void toOpenPhotoList(Activity activity, String houseId, String idType, String elementModel) {
		Intent intent = new Intent(activity, JMMPhotoListActivity.class);
		intent.putExtra("houseId", houseId);
		intent.putExtra("idType", idType);
		intent.putExtra("elementModel", elementModel);
		activity.startActivity(intent);
	}
}
