/*
 * Opens SurveyActivity with the new-design task for a house, passing the key, its id type and the
 * design name as intent extras, and returns at once.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

/**
 * 方案创建
 *
 */
public class CreateDesignListener extends EditSurveyViewListener {
	
	private String _name;
	
	public CreateDesignListener(Context packageContext, String houseId, String idType, String name
			, MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,name,callback);
	}
	
	public void init(Context packageContext, String houseId, String idType, String name,	MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_name= name;
		_complete = false;
		_isSyncing = false;
	}
	
	protected boolean doit() {
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_NEW_DESIGN);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("name",_name);
		_contex.startActivity(intent);
		return true;
	}
	
}
