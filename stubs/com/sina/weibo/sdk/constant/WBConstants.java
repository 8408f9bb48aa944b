// Stand-in for the Weibo SDK, which can't be had: the result codes of a share.
package com.sina.weibo.sdk.constant;

public class WBConstants {

	/** Compile-time constants: the app switches on them. */
	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
