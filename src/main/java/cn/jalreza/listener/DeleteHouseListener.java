/*
 * Deletes a house record by sending a delete request through the MJSdk singleton and handing the
 * reply to the inherited doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class DeleteHouseListener extends VerifyHouseIdListener{
	
	public DeleteHouseListener(String houseId, String idType,
			MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}
	
	protected boolean doit() {
		MJReqBean.SdkDeleteHouse req = new MJReqBean.SdkDeleteHouse();
		// Only the exact string _id fills the record-id field; every other idType, null aside,
		// fills contractNo.
		if (_idType.equals("_id"))
			req.identifer._id = _houseId;
		else
			req.identifer.contractNo = _houseId;
		String ret = MJSdk.getInstance().Execute(req.getString());
		
		return doitResult(ret);
	}
	
}
