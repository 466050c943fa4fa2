/*
 * Launches SurveyActivity to open a survey for one house, passing the house id, its id type, a
 * file id given by the caller and view type 5.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

public class PreviewDesignViewListener extends EditSurveyViewListener {
	protected String _fileId;
	public PreviewDesignViewListener(Context contex,
			String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback) {
		init( contex, houseId, idType,fileId, callback);
	}
	/**
	 * Stores the launch arguments and resets _complete and _isSyncing, so a reused object starts
	 * fresh.
	 */
	public void init(Context contex,
			String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_contex = contex;
		_houseId = houseId;
		_idType = idType;
		_fileId =fileId;
		_complete = false;
		_isSyncing = false;
	}
	@Override
	protected boolean doit() {
		_complete = true;
		Intent intent = new Intent(_contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId", _houseId);
		intent.putExtra("idType", _idType);
		intent.putExtra("fileId", _fileId);
		// This value is the only difference from the launch made by
		// PreviewDesignHumamViewListener, which passes 7.
		intent.putExtra("viewType", 5);
		_contex.startActivity(intent);
		return true;
	}

}
