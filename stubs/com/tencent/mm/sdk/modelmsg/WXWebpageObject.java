// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
