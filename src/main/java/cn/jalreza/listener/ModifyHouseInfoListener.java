/*
 * Sends one modify_house_info request for a house named by _id or contract number, and passes the
 * engine's reply to doitResult when doit runs.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

/**
 * Changes the house's base info to the app's modifyData (a JSON object) and hands the reply on.
 */
public class ModifyHouseInfoListener extends VerifyHouseIdListener {
	private String _modifyData;

	public ModifyHouseInfoListener(String houseId, String idType, String modifyData, MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, modifyData, callback);
	}

	public void init(String houseId, String idType, String modifyData, MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, callback);
		_modifyData = modifyData;
	}

	protected boolean doit() {
		MJReqBean.SdkModifyHouseInfoReq req = new MJReqBean.SdkModifyHouseInfoReq();
		// Any idType other than "_id" sends houseId as contractNo; the other identifer field stays
		// null, and toJson leaves it out.
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		req.modifyData = _modifyData;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}
}
