// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: the answer to a PayReq.
// The stand-in always answers unpaid (ERR_USER_CANCEL).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return 5;
	}
}
