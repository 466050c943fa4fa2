package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动同步房屋列表：请求立即返回，同步结果随 waitEvent 事件到来
 */
public class ManualSyncHouseListListener extends VerifyHouseIdListener {
	private String _listName;

	public ManualSyncHouseListListener(String listName, MJSdk.CallBackToAppListener callback) {
		init(listName, callback);
	}

	public void init(String listName, MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_listName = listName;
		_complete = false;
		_isSyncing = false;
	}

	protected boolean doit() {
		MJReqBean.SdkManuaSyncHouseListReq req = new MJReqBean.SdkManuaSyncHouseListReq();
		req.listName = _listName;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}

	/**
	 * The list names no house, so the event is not matched by identifer. Its exceptionError goes
	 * to the app and ends the sync.
	 */
	@Override
	public void onSdkEvent(String eventJson) {
		if (_complete) {
			return;
		}
		try {
			JSONObject jobj = new JSONObject(eventJson);
			if (jobj.optString("event").equals(_waitEvent)) {
				JSONObject error = jobj.optJSONObject("exceptionError");
				if (_callback != null && error != null)
					_callback.onEvent(error.toString());
				_complete = true;
				_isSyncing = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
