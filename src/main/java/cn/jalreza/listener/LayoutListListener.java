package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

/**
 * Gets the layouts of one file of the house as JSON. The reply goes to the app as it is; a reply
 * that names a waitEvent is asked again once that event comes.
 */
public class LayoutListListener extends VerifyHouseIdListener {
	private String _fileId;

	public LayoutListListener(String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, fileId, callback);
	}

	public void init(String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, callback);
		_fileId = fileId;
	}

	protected boolean doit() {
		MJReqBean.SdkLayoutListReq req = new MJReqBean.SdkLayoutListReq();
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		req.fileId = _fileId;
		String ret = MJSdk.getInstance().Execute(req.getString());
		return doitResult(ret);
	}
}
