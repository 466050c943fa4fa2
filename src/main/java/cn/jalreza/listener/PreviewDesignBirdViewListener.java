/*
 * Opens SurveyActivity on an existing house with the open-survey task, a caller-given file id and
 * view type 6, and returns at once.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

public class PreviewDesignBirdViewListener extends EditSurveyViewListener {

	public PreviewDesignBirdViewListener(Context packageContext, String houseId, String idType, String fileId
			, MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,fileId,callback);
	}
	
	public void init(Context packageContext, String houseId, String idType, String fileId,	MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_fileId = fileId;
		_complete = false;
		_isSyncing = false;
	}
	
	/**
	 * Sent as the fileId extra. The parent always sends HOUSE_SURVEY, but here the caller chooses
	 * the file.
	 */
	protected String _fileId;
	protected boolean doit() {
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("fileId",_fileId);
		intent.putExtra("viewType",6);
		_contex.startActivity(intent);
		return true;
	}
}
