/*
 * Runs a manual sync of a house's files and then chains further sync requests. doit sends the
 * file-sync request. onSdkEvent then reacts to two events for this house. event_begin_sync_house
 * yields an interim notice with code -100. _waitEvent triggers a base-info load and a photo sync,
 * and each reply is forwarded to the callback before the listener marks itself complete. A nonzero
 * exceptionError code on either event ends the listener with that error object.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

/// 同步方案文件，并且马上返回
public class ManualSyncHousefileListener extends VerifyHouseIdListener
{

	public ManualSyncHousefileListener(String houseId, String idType,
			MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}
	
	@Override
	protected boolean doit() 
	{
		MJReqBean.SdkManuaSyncFileReq req = new MJReqBean.SdkManuaSyncFileReq();
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}
	
	
	//参数eventJson中的event既有自己需要监听的SdkEvent室内的正在解析的事件
	@Override
	public void onSdkEvent(String eventJson) 
	{
		if (!_complete)
		{
			try {
				JSONObject jobj = new JSONObject(eventJson);
				if (jobj.has("event"))
				{
					String event = jobj.optString("event");
					// Events with any other name fall through untouched, and the listener keeps
					// waiting.
					if (event.equals(_waitEvent) || event.equals("event_begin_sync_house"))
					{
						JSONObject identifer = jobj.getJSONObject("identifer");
						if (!testLose(identifer))
						{
							JSONObject error = jobj.optJSONObject("exceptionError");
							if (error == null) error = new JSONObject();
							int errorCode = error.optInt("errorCode");
							// The error check comes before the event checks, so a nonzero code
							// ends the listener even when it arrives on the begin event.
							if (errorCode != 0)
							{
								if (_callback != null)
									_callback.onEvent(error.toString());
								_complete = true;
								_isSyncing = false;
								
								return ;
							}
							
							if (event.equals("event_begin_sync_house"))
							{
								
								if (_callback != null)
								{
									MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
									result.errorCode = -100;
									result.errorMessage = "手动同步量房数据开始";
									_callback.onEvent(result.getString());
								}
								
								// Returning without setting _complete keeps the listener open for
								// _waitEvent.
								return;
							}
							
							// The app receives three callbacks in this order: the code 0 notice,
							// then the base-info reply, then the photo reply. Each Execute call
							// returns its reply before the next step runs.
							if (event.equals(_waitEvent))
							{
								// 同步文件信息
								if (_callback != null)
								{
									MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
									result.errorCode = 0;
									result.errorMessage = "手动同步文件基本信息以及上传量房数据完成,接着开始同步房屋照片信息.";
									_callback.onEvent(result.getString());
								}
								
								
								// 再次同步户型图信息
								MJReqBean.SdkManuaHouseLaodBaseInfoReq req_load = new MJReqBean.SdkManuaHouseLaodBaseInfoReq();
								if (_idType.equals("_id"))
									req_load.identifer._id = _houseId;
								else
									req_load.identifer.contractNo = _houseId;
								String ret_loadInfo = MJSdk.getInstance().Execute(req_load.getString());
								
								// 因为原来监听要确认请求成功事件, 所以我们需要再分发
								if (_callback != null)
									_callback.onEvent(ret_loadInfo);
								
								// 接着同步照片数据
								MJReqBean.SdkManuaSyncPhotoReq req_photo = new MJReqBean.SdkManuaSyncPhotoReq();
								if (_idType.equals("_id"))
									req_photo.identifer._id = _houseId;
								else
									req_photo.identifer.contractNo = _houseId;
								// The element name is house_ plus the raw key, whatever the id
								// type. For example, key 123 gives house_123.
								req_photo.elementIdentifer = "house_"+_houseId;
								String ret_photo = MJSdk.getInstance().Execute(req_photo.getString());
								
								// 因为原来监听要确认请求成功事件, 所以我们需要再分发
								if (_callback != null)
									_callback.onEvent(ret_photo);
								
								_complete = true;
								_isSyncing = false;
							}
							
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
