/*
 * Parameters for sending a chat message, with text in content and an image in pic. Only pic can be
 * read back. A File holds a path, not the bytes, so the file must still exist when the request is
 * sent.
 */
package com.android.carwashing.netdata.param;

import java.io.File;

/** 发送聊天消息(文字或图片) */
public class ChatParam extends BaseParam {
	private String user_id;
	private String merchant_id;
	private String content;
	private File pic;
	private String publisher;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public File getPic() {
		return pic;
	}

	public void setPic(File pic) {
		this.pic = pic;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

}
