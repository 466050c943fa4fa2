/*
 * Builds a download address for a house's DXF drawing and sends it to the app callback. doit sends
 * a whole-record info request for the house through the MJSdk singleton and passes the reply to
 * the inherited doitResult. after_doitResult then turns that reply into a JSON payload holding the
 * URL. getUrl picks a file id from the reply's files array by tag and joins it with the record id
 * and the API base read at init.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CADDrawingsDownloadListener extends VerifyHouseIdListener{
	
	public CADDrawingsDownloadListener(String houseId, String idType,String fileId, String cadType, MJSdk.CallBackToAppListener callback) 
	{
		
		init(houseId,idType,fileId, cadType,callback);
	}
	
	public void init(String houseId, String idType,String fileId,String cadType, MJSdk.CallBackToAppListener callback)
	{
		_callback = callback;
		_houseId = houseId;
		_idType = idType;
		_fileId = fileId;
		_cadType = cadType;
		_complete = false;
		_isSyncing = false;
		// The base is copied when init runs, so a later change to SurveyActivity.apiUrl does not
		// affect a listener that already exists.
		_apiUrl = SurveyActivity.apiUrl;
	}
	
	protected boolean doit() {
		MJReqBean.SdkHouseRecordWholeInfoReq req = new MJReqBean.SdkHouseRecordWholeInfoReq();
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}
	
	String _fileId;
	String _cadType;
	String _apiUrl;
	
	protected void after_doitResult(String ret) 
	{
		try {
			// If the reply has no files array or cannot be parsed, url is empty, but the payload
			// still carries errorCode 0.
			String url = getUrl(ret);
			JSONObject result = new JSONObject();
			result.put("errorCode", 0);
			result.put("errorMessage", "获取地址正常");
			
			JSONObject result_result = new JSONObject();
			result_result.put("url", url);
			result.putOpt("result", result_result);
			
			
			if (_callback != null)
				_callback.onEvent(result.toString());
			_complete = true;
			_isSyncing = false;
		} catch (Exception e) {
			
		}
	}
	private String getUrl(String reply)
	{
		String url = "";
		try {
		
			JSONObject jobj = new JSONObject(reply);
			JSONArray jfiles = jobj.optJSONArray("files");
			if (jfiles != null)
			{
				for(int i=0; i < jfiles.length(); i++)
				{
					JSONObject jfile = jfiles.getJSONObject(i);
					// An empty _fileId or HOUSE_SURVEY selects the file tagged HOUSE_SURVEY, and
					// HOUSE_DESIGN selects the one tagged HOUSE_DESIGN. Any other value is used as
					// a literal file id. The matched entry's _id overwrites _fileId, so the
					// listener keeps the resolved id afterwards.
					if (!_fileId.isEmpty() && !_fileId.equals("HOUSE_SURVEY"))
					{
						if (_fileId.equals("HOUSE_DESIGN"))
						{
							String jtag = jfile.optString("tag");
							if(jtag.equals("HOUSE_DESIGN") ){
								_fileId = jfile.optString("_id");
								break;
							}
						}
					}else
					{
						String jtag = jfile.optString("tag");
						if (jtag.equals("HOUSE_SURVEY"))
						{
							_fileId = jfile.optString("_id");
							break;
						}
					}
				}
				JSONObject identifer = jobj.optJSONObject("identifer");
				if (identifer == null)
					return "";
				String recordId = identifer.optString("_id");
				// Example: base B, record r1, file f2 and cadType 2 give
				// B/house/dxf/r1/f2/cad.dxf?cadType=2, and an empty cadType drops the query part.
				url = _apiUrl + "/house/dxf/"+recordId+"/"+_fileId+"/cad.dxf";
				
				if (!_cadType.isEmpty())
				{
					url += "?cadType="+_cadType;
				}
				return url;
			}
		} catch (JSONException e) {
			
		}
		
		return url;
	}
	

}
