// Stand-in for the Weibo SDK, which can't be had: the base of the share requests.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
