package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

/**
 * Gets the house's areas as JSON. The reply goes to the app as it is; a reply that names a
 * waitEvent is asked again once that event comes.
 */
public class AreaListListener extends VerifyHouseIdListener {

	public AreaListListener(String houseId, String idType, MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}

	protected boolean doit() {
		MJReqBean.SdkAreaListReq req = new MJReqBean.SdkAreaListReq();
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}
}
