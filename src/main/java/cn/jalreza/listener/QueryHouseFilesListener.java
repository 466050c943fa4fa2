package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

/**
 * Gets the house's record and files. The reply goes to the app as it is, with the thumbnail
 * address under result.info.thumbUrl; a reply that names a waitEvent is asked again once that
 * event comes.
 */
public class QueryHouseFilesListener extends VerifyHouseIdListener {

	public QueryHouseFilesListener(String houseId, String idType, MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}

	protected boolean doit() {
		MJReqBean.SdkQueryHouseFilesReq req = new MJReqBean.SdkQueryHouseFilesReq();
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}
}
