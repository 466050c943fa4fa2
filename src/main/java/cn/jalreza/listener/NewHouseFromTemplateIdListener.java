/*
 * Creates a new house from a template given by id and type. doit starts SurveyActivity with the
 * copy-id task and returns at once. The overridden doitResult reads an SDK reply that may name the
 * event to wait for. onSdkEvent waits for that event for this house, then sends the callback a
 * status message followed by the raw event. Both methods treat an exceptionError code -2 that
 * carries waitEvent as a change of the awaited event rather than a result.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用模板方案作为模板创建房屋
 *
 */
public class NewHouseFromTemplateIdListener extends VerifyHouseIdListener 
{
	private Context _contex;
	private String _createData;
	private String _templateId;
	private String _templateType;
	private boolean _cleanMeasurement;
	private boolean _toFind;
	
	
	public NewHouseFromTemplateIdListener(Context packageContext, String houseId, String idType
											,boolean toFind,String createData,String templateId,String templateType,boolean cleanMeasurement
			, MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,toFind,createData,templateId,templateType,cleanMeasurement,callback);
	}
	
	public void  init(Context packageContext, String houseId, String idType
								,boolean toFind,String createData,String templateId,String templateType,boolean cleanMeasurement
									, MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_toFind = toFind;
		_createData = createData;
		_templateId = templateId;
		_templateType = templateType;
		_cleanMeasurement = cleanMeasurement;
		_complete = false;
		_isSyncing = false;
	}
	
	protected boolean doit() {
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_COPY_ID_SURVEY);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("templateId",_templateId);
		intent.putExtra("templateType",_templateType);
		intent.putExtra("cleanMeasurement",_cleanMeasurement);
		intent.putExtra("createData",_createData);
		intent.putExtra("toFind",_toFind);
		_contex.startActivity(intent);
		return true;
	}
	
	/**
	 * Checks run in this order. A positive errorCode is sent to the callback, ends the listener
	 * and returns false. Next, a result holding waitEvent, or an exceptionError of -2 with a
	 * top-level waitEvent, stores _waitEvent and returns false. Otherwise startEvent and endEvent
	 * are stored if present. A missing or null result goes to after_doitResult instead. Exceptions
	 * are swallowed and the method returns true.
	 */
	@Override
	public boolean doitResult(String ret) { // 若没有任何事件的情况下执行此函数
		try {
			JSONObject jreq = new JSONObject(ret);
			int errorCode = jreq.optInt("errorCode");
			// Only positive codes count as failure here; 0 and negative codes such as -2 continue
			// to the result checks.
			if (errorCode > 0)
			{
				
				if (_callback != null)
					_callback.onEvent(ret);
				_complete = true;
				_isSyncing = false;
				
				return false;
			}
			
			if (!jreq.isNull("result"))
			{
				JSONObject result = jreq.optJSONObject("result");
				if (result.has("waitEvent"))
				{
					_waitEvent = result.optString("waitEvent");
					return false; // 反馈立即成功，不执行通过此路径，需要等待服务返回
				}
				if (jreq.has("exceptionError"))
				{
					JSONObject error = jreq.optJSONObject("exceptionError");
					errorCode = error.optInt("errorCode");
					// Here waitEvent is read from the top level of the reply, not from inside
					// result.
					if (errorCode == -2 && jreq.has("waitEvent"))
					{
						_waitEvent = jreq.optString("waitEvent");
						return false; // 反馈立即成功，不执行通过此路径，需要等待服务返回
					}
				}
				if (result.has("startEvent"))
					_startEvent = result.optString("startEvent");
				if (result.has("endEvent"))
					_endEvent = result.optString("endEvent");
				
				Log.d("DeleteHouseListener", ret);
			}else
			{
				after_doitResult(ret);
			}
			
		} catch (Exception e) {
			
		}
		
		return true;
	}
	
	// 需要添加监听反馈事件
	@Override
	public void onSdkEvent(String eventJson) 
	{
		if (!_complete)
		{
			try 
			{
				JSONObject jobj = new JSONObject(eventJson);
				if (jobj.has("event"))
				{
					// This uses the same -2 rule as doitResult: the awaited event is swapped, and
					// the method returns before any event-name check.
					if (jobj.has("exceptionError"))
					{
						JSONObject error = jobj.optJSONObject("exceptionError");
						int errorCode = error.optInt("errorCode");
						if (errorCode == -2 && jobj.has("waitEvent"))
						{
							_waitEvent = jobj.optString("waitEvent");
							return;
						}
					}
					
					
					
					
					String event = jobj.optString("event");
					if (event.equals(_waitEvent))
					{
						JSONObject identifer = jobj.getJSONObject("identifer");
						if (!testLose(identifer))
						{
							// A missing exceptionError sends no status message. With one, code 0
							// becomes the -1001 success message and any other code is sent as is.
							// Either way the raw eventJson follows, so a success produces two
							// callbacks.
							if (jobj.has("exceptionError"))
							{
								JSONObject error = jobj.optJSONObject("exceptionError");
								int errorCode = error.optInt("errorCode");
								String str = error.toString();
								if (errorCode == 0)
								{
									MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
									directer.errorCode = -1001;
									directer.errorMessage = "同步数据成功！";
									str = directer.getString();
								}
								if (_callback != null)
									_callback.onEvent(str);
							}
							
							if (_callback != null)
								_callback.onEvent(eventJson);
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
