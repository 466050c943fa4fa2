/*
 * Follows one house-id request from its reply through later SDK events, passing results to the app
 * callback. request calls doit only when the work is neither complete nor already syncing.
 * doitResult then either finishes at once or keeps a wait event name and leaves the request open.
 * onSdkEvent matches later events against the stored names and ignores everything once _complete
 * is set.
 */
package cn.jalreza.listener;

import android.util.Log;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyHouseIdListener extends MJSdk.InterFaceForThreeListener {
	protected String _houseId;
	protected String _idType;


	public VerifyHouseIdListener() { }


	public VerifyHouseIdListener(String houseId,  String idType,MJSdk.CallBackToAppListener callback) {
		init(  houseId,idType,callback);

	}

	public void init( String houseId, String idType,
	                  MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_houseId = houseId;
		_idType = idType;
		_complete = false;
		_isSyncing = false;
	}

	public void request() {
		// A finished request is ignored, and a second call while one is in flight returns without
		// calling doit again.
		if (!_complete) {
			if (_isSyncing) {
				return;
			}
			_isSyncing = true;
			doit();
		}
	}

	protected boolean doit() {
		return true;
	}

	@Override
	public boolean doitResult(String ret) {
		try {
			JSONObject jreq = new JSONObject(ret);
			int errorCode = jreq.optInt("errorCode");
			// optInt reads a missing errorCode as 0, which counts as success, so only a positive
			// code is passed to the callback as a failure.
			if (errorCode > 0) {
				if (_callback != null) {
					_callback.onEvent(ret);
				}
				_complete = true;
				_isSyncing = false;
				return false;
			}

			if (jreq.isNull("result")) {
				after_doitResult(ret);
				return true;
			}
			JSONObject result = jreq.optJSONObject("result");
			// A waitEvent defers the outcome: its name is kept for onSdkEvent, and the request
			// stays open without notifying the callback.
			if (result.has("waitEvent")) {
				_waitEvent = result.optString("waitEvent");
				return false;
			}
			after_doitResult(ret);
			if (result.has("startEvent")) {
				_startEvent = result.optString("startEvent");
			}
			if (result.has("endEvent")) {
				_endEvent = result.optString("endEvent");
			}
			Log.d("DeleteHouseListener", ret);
		} catch (Exception ex) {
			// A reply that does not parse, or whose result is no object, ends the request as a
			// failure does.
			if (_callback != null) {
				_callback.onEvent(ret);
			}
			_complete = true;
			_isSyncing = false;
			return false;
		}
		return true;
	}

	@Override
	protected void after_doitResult(String ret) {
		if (_callback != null) {
			_callback.onEvent(ret);
		}
		_complete = true;
		_isSyncing = false;
	}

	@Override
	public void onSdkEvent(String eventJson) {
		if (_complete) {
			return;
		}
		try {

			JSONObject jobj = new JSONObject(eventJson);
			if (jobj.has("event")) {
				String event = jobj.optString("event");
				if (event.equals(_waitEvent)) {
					if (jobj.has("identifer")) {
						JSONObject identifer = jobj.getJSONObject("identifer");
						// An event for another house is reported through testLose and then
						// skipped, which leaves the request open for the matching one.
						if (testLose(identifer)) {
							return;
						}
					}

					if (jobj.has("exceptionError")) {
						JSONObject error = jobj.optJSONObject("exceptionError");
						int errorCode = error.optInt("errorCode");
						if (errorCode != 0) {
							if (_callback != null) {
								_callback.onEvent(error.toString());
							}
							_complete = true;
							_isSyncing = false;
							return;
						}
					}
					doit();
				} else if (event.equals(_endEvent))  {
					if (_callback != null) {
						JSONObject error = jobj.optJSONObject("exceptionError");
						// Sends an empty JSON object when the event carries no exceptionError, so
						// the callback always receives a JSON string.
						_callback.onEvent(error != null ? error.toString() : "{}");
					}
					_complete = true;
					_isSyncing = false;
				} else if (event.equals(_startEvent))  {
					if (_callback != null) {
						JSONObject error = jobj.optJSONObject("exceptionError");
						_callback.onEvent(error != null ? error.toString() : "{}");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Reports and returns true when the event belongs to a different house than this request
	protected boolean testLose(JSONObject identifer) {
		// For example, with _idType "_id" and _houseId "A1", an _id of "B2" gives true. Other id
		// types compare contractNo instead, and a missing field reads as an empty string.
		boolean loseEfficacy = false;
		if (_idType.equals("_id")) {
			String _id = identifer.optString("_id");
			loseEfficacy = !(_houseId.equals(_id));
		} else {
			String contractNo = identifer.optString("contractNo");
			loseEfficacy = !(_houseId.equals(contractNo));
		}
		if (loseEfficacy) {
			MJReqBean.SdkMsgInfo msg = new MJReqBean.SdkMsgInfo();
			msg.errorCode = -1;
			msg.errorMessage = "请求失效！";
			msg.result.message = "请求失效！";
			if (_callback != null) {
				_callback.onEvent(msg.getString());
			}
		}
		return loseEfficacy;
	}
}
