// Stand-in for the Weibo SDK, which can't be had: the answer to a share request
// (WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
