/*
 * Opens the survey editor for a house and relays one finishing SDK event to the app. doit starts
 * SurveyActivity with the open-survey task, fileId HOUSE_SURVEY and view type 0. onSdkEvent
 * matches incoming events against _waitEvent and the house identifier, then reports the result
 * through the callback. CreateDesignListener, EditDesignView2Listener and
 * PreviewDesignBirdViewListener extend it, replacing init and doit while keeping onSdkEvent.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑量房数据
 *
 */
public class EditSurveyViewListener extends VerifyHouseIdListener {
	
	protected Context _contex;
	
	/**
	 * No-argument constructor for subclasses, which fill the fields through their own init
	 * instead.
	 */
	public EditSurveyViewListener()
	{
		
	}

	public EditSurveyViewListener(Context packageContext, String houseId, String idType, MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,callback);
	}
	
	public void init(Context packageContext, String houseId, String idType, MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_complete = false;
		_isSyncing = false;
	}
	
	protected boolean doit() {
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("fileId","HOUSE_SURVEY");
		intent.putExtra("viewType",0);
		_contex.startActivity(intent);
		return true;
	}
	
	/// 需要添加监听反馈事件
	@Override
	public void onSdkEvent(String eventJson) {
		if (!_complete)
		{
			try {
				JSONObject jobj = new JSONObject(eventJson);
				if (jobj.has("event"))
				{
					String event = jobj.optString("event");
					if (event.equals(_waitEvent))
					{
						JSONObject identifer = jobj.getJSONObject("identifer");
						if (!testLose(identifer))
						{
							JSONObject error = jobj.optJSONObject("exceptionError");
							// A missing exceptionError is treated as errorCode 0, so an event
							// without one is reported as success.
							if (error == null) error = new JSONObject();
							String str = error.toString();
							int errorCode = error.optInt("errorCode");
							// Code 0 is replaced by a DirecterCallBackConfig with errorCode -1001
							// and a success message. Any other code forwards the raw
							// exceptionError JSON.
							if (errorCode == 0)
							{
								MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
								directer.errorCode = -1001;
								directer.errorMessage = "同步数据成功！";
								str = directer.getString();
							}
							if (_callback != null)
								_callback.onEvent(str);
							_complete = true;
							_isSyncing = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
}
