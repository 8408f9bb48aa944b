// Stand-in for the Weibo SDK, which can't be had: a Weibo failure (the stand-in raises none).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
