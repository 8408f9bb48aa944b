// Stand-in for the Weibo SDK, which can't be had: a share of one object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
