// Stand-in for the Weibo SDK, which can't be had: a text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

	public String text;
}
