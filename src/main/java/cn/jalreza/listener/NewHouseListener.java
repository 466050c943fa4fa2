/*
 * Starts a new house survey by opening SurveyActivity with the new-survey task, passing the key,
 * its id type, the creation data and the toFind flag. onSdkEvent waits for _waitEvent for this
 * house and sends one result to the callback. That result is the -1001 success message when
 * exceptionError is absent or has code 0, and the error object otherwise.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseListener extends VerifyHouseIdListener {
	
	private Context _contex;
	private boolean _toFind;
	private String _createData;
	public NewHouseListener(Context packageContext, String houseId, String idType
							, boolean toFind, String createData,MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,toFind,createData,callback);
	}
	
	public void init(Context packageContext, String houseId, String idType, boolean toFind,String createData,	MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_toFind = toFind;
		_createData = createData;
		_complete = false;
		_isSyncing = false;
	}
	
	protected boolean doit() {
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_NEW_SURVEY);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("createData",_createData);
		intent.putExtra("toFind",_toFind);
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
				// Events without an event field, or with a name other than _waitEvent, are ignored
				// and leave the listener waiting.
				if (jobj.has("event"))
				{
					String event = jobj.optString("event");
					if (event.equals(_waitEvent))
					{
						JSONObject identifer = jobj.getJSONObject("identifer");
						// identifer must be a JSON object; if it is missing, getJSONObject throws,
						// and the event is only printed by the catch below.
						if (!testLose(identifer))
						{
							JSONObject error = jobj.optJSONObject("exceptionError");
							if (error == null) error = new JSONObject();
							String str = error.toString();
							int errorCode = error.optInt("errorCode");
							if (errorCode == 0)
							{
								MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
								directer.errorCode = -1001;
								directer.errorMessage = "同步数据成功！";
								str = directer.getString();
							}
							if (_callback != null)
								_callback.onEvent(str);
							// Setting _complete after the single report means any duplicate event
							// is dropped by the check at the top.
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
