/*
 * Creates a new house from a survey file used as a template. It starts SurveyActivity with the
 * copy-file task, passing the creation data, template file and two flags as extras, then waits for
 * a finishing SDK event. In onSdkEvent, an error code -2 that carries waitEvent replaces
 * _waitEvent. A later matching event for this house reports success or the error to the callback
 * once.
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
 * 使用量房文件作为模板创建房屋
 *
 */
public class NewHouseFromTemplateFileListener extends VerifyHouseIdListener {
	
	private Context _contex;
	private String _createData;
	private String _templateFile;
	private boolean _cleanMeasurement;
	/**
	 * _cleanMeasurement and _toFind are only forwarded as boolean intent extras.
	 */
	private boolean _toFind;
	
	public NewHouseFromTemplateFileListener(Context packageContext, String houseId, String idType
											,boolean toFind,String createData,String templateFile,boolean cleanMeasurement
			, MJSdk.CallBackToAppListener callback) 
	{
		init(packageContext,houseId,idType,toFind,createData,templateFile,cleanMeasurement,callback);
	}
	
	public void init(Context packageContext, String houseId, String idType
											,boolean toFind,String createData,String templateFile,boolean cleanMeasurement
			, MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_toFind = toFind;
		_createData = createData;
		_templateFile = templateFile;
		_cleanMeasurement = cleanMeasurement;
		_complete = false;
		_isSyncing = false;
	}
	
	protected boolean doit() 
	{
		//此方法立即返回，App无需等待SDK事件
		_complete = true;
		Intent intent = new Intent(_contex,SurveyActivity.class);
		intent.putExtra("task",SurveyActivity.TASK_COPY_FILE_SURVEY);
		intent.putExtra("houseId",_houseId);
		intent.putExtra("idType",_idType);
		intent.putExtra("createData",_createData);
		intent.putExtra("templateFile",_templateFile);
		intent.putExtra("cleanMeasurement",_cleanMeasurement);
		intent.putExtra("toFind",_toFind);
		_contex.startActivity(intent);
		return true;
	}
	
	// 需要添加监听反馈事件
	@Override
	public void onSdkEvent(String eventJson) {
		if (!_complete)
		{
			try {
				JSONObject jobj = new JSONObject(eventJson);
				if (jobj.has("event"))
				{
					JSONObject error = jobj.optJSONObject("exceptionError");
					if (error == null) error = new JSONObject();
					int errorCode = error.optInt("errorCode");
					// Code -2 with a waitEvent field changes which event is awaited and returns
					// without a callback. Example: errorCode -2 and waitEvent E2 mean only a later
					// event named E2, for this house, can finish the listener. The -2 check runs
					// before the event-name check, so it applies whatever the event is named.
					if (errorCode == -2 && jobj.has("waitEvent"))
					{
						_waitEvent = jobj.optString("waitEvent");
						return;
					}

					String event = jobj.optString("event");
					if (event.equals(_waitEvent))
					{
						JSONObject identifer = jobj.getJSONObject("identifer");
						if (!testLose(identifer))
						{
							String str = error.toString();
							// Code 0, which includes a missing exceptionError, becomes the -1001
							// success message. Any other code forwards the error object as is.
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
