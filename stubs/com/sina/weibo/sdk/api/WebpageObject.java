// Stand-in for the Weibo SDK, which can't be had: a web page to share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

	public String defaultText;
}
