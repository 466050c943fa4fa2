/*
 * Opens SurveyActivity on an existing house with the open-survey task and returns at once. It
 * forwards a caller-chosen file id, an option string and view type 8.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

/**
 * 编辑方案
 *
 */
public class EditDesignView2Listener extends EditSurveyViewListener {
	
	public EditDesignView2Listener(Context packageContext, String houseId, String idType, String fileId,String option
			, MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,fileId,option,callback);
	}
	
	public void init(Context packageContext, String houseId, String idType, String fileId,String option,	MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_fileId = fileId;
		_option = option;
		_complete = false;
		_isSyncing = false;
	}
	
	/**
	 * Both are passed through unchanged as the fileId and option extras; this class does not read
	 * them otherwise.
	 */
	protected String _fileId;
	protected String _option;
	
	protected boolean doit() {
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("fileId",_fileId);
		intent.putExtra("option",_option);
		// View type 8 sets this launch apart from the 0 used by EditSurveyViewListener and the 6
		// used by PreviewDesignBirdViewListener, which share the same task constant.
		intent.putExtra("viewType",8);
		_contex.startActivity(intent);
		return true;
	}
	
}
