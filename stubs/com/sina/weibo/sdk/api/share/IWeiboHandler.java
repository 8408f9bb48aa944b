// Stand-in for the Weibo SDK, which can't be had: what gets the answer to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
