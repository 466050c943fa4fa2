/*
 * Launches SurveyActivity for a house survey with the fixed file id HOUSE_SURVEY and view type 3,
 * using the house id and id type stored by the parent constructor.
 */
package cn.jalreza.listener;

import android.app.Activity;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

public class PreviewSurveyHumamViewListener extends EditSurveyViewListener {
	public PreviewSurveyHumamViewListener( Activity contex, String houseId, String idType,
	                               MJSdk.CallBackToAppListener callback) {
		super( contex, houseId, idType, callback);
	}

	@Override
	protected boolean doit() {
		_complete = true;
		Intent intent = new Intent(_contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId", _houseId);
		intent.putExtra("idType", _idType);
		// Fixed here rather than taken from the caller, unlike the design previews, which accept a
		// file id.
		intent.putExtra("fileId", "HOUSE_SURVEY");
		intent.putExtra("viewType", 3);
		_contex.startActivity(intent);
		return true;
	}

}
