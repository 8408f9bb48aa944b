// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: the base of the answers
// that IWXAPI.handleIntent hands to the app's IWXAPIEventHandler.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Result codes; compile-time constants, the app switches on them. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
	}

	public int errCode;

	/** 1 sign-in, 2 share, 5 pay. */
	public abstract int getType();
}
